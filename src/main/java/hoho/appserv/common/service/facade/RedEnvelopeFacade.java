package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.BalanceOrderDTO;
import hoho.appserv.common.service.facade.model.CreateTopicRedEnvelopeRequest;
import hoho.appserv.common.service.facade.model.GrabByWechatRequest;
import hoho.appserv.common.service.facade.model.RedEnvelopeDTO;
import hoho.appserv.common.service.facade.model.RedEnvelopeDetailResponse;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

/**
 * 红包相关接口
 */
@ServiceInterface
public interface RedEnvelopeFacade {



    /**
     * 主题内创建红包
     */
    @ServiceMethod(description = "主题内创建红包")
    String createRedEnvelopeInTopic(CreateTopicRedEnvelopeRequest request);


    /**
     * 主题内创建红包,余额支付
     */
    @ServiceMethod(description = "主题内创建红包,余额支付")
    BalanceOrderDTO createRedEnvelopeInTopicByBalance(CreateTopicRedEnvelopeRequest request);

    /**
     * 删除主题内红包
     */
    @ServiceMethod(description = "删除主题内红包")
    boolean removeRedEnvelopeInTopic(String redId, String topicId);

    /**
     * 抢红包
     *
     * @param userId 用户的id
     * @param redId 红包的id
     */
    @ServiceMethod(description = "抢红包")
    RedEnvelopeDetailResponse grabRedEnvelope(String userId, String redId);

    /**
     * wechat抢红包
     */
    @ServiceMethod(description = "wechat抢红包", needLogin = false, gatewayNames = "igw")
    RedEnvelopeDetailResponse grabRedEnvelopeByWechat(GrabByWechatRequest request);

    /**
     * 查询详细信息，含领取信息
     */
    @ServiceMethod(description = "查询详细信息，含领取信息")
    RedEnvelopeDetailResponse getRedEnvelopeDetail(String redId);

    /**
     * 查询红包信息
     *
     * @param redId 红包的Id
     */
    @ServiceMethod(description = "查询红包信息")
    RedEnvelopeDTO getRedEnvelope(String redId);

    /**
     * 支付成功后查询红包信息
     *
     * @param orderId 支付红包时的订单id
     */
    @ServiceMethod(description = "支付成功后查询红包信息")
    RedEnvelopeDTO getRedEnvelopeByOrder(String orderId);


}
