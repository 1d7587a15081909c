package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.RedEnvelopeDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

/**
 * 支付交易
 */
@ServiceInterface
public interface PingxxTradeFacade {

    /**
     * 发起状态查询请求，获取交易状态
     *
     * @param redId 红包ID
     */
    @ServiceMethod(description = "发起状态查询请求，获取交易状态")
    RedEnvelopeDTO getRedEnvelopeTradeStatus(String redId);

    /**
     * 发起状态查询请求，获取交易状态
     *
     * @param orderId 支付号
     */
    @ServiceMethod(description = "发起状态查询请求，获取交易状态")
    String getTradeStatus(String orderId);

    /**
     * 发起状态查询请求，获取交易状态
     *
     * @param orderId 支付号
     */
    @ServiceMethod(description = "发起状态查询请求，获取交易状态", needLogin = false, gatewayNames = "igw")
    String getTradeStatusH5(String orderId);
}
