package hoho.appserv.common.service.facade;

import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

/**
 * 二维码请求接口
 */
@ServiceInterface
public interface QrcodeFacade {

    /**
     * 客户端扫码之后，获取协议或其他动作
     *
     * @param urlInfo 扫码之后获取的信息
     */
    @ServiceMethod(description = "客户端扫码之后，获取协议或其他动作")
    String getAction(@ServiceParam("urlInfo") String urlInfo);
}
