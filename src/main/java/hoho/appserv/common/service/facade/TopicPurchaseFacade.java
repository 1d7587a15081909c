/*
 * Declares the remote contract for reading a topic's order information and starting a purchase,
 * which returns the charge object as a String. Each operation comes in two forms: one that takes
 * only the topic id or request, and an H5 form declared on the igw gateway with needLogin = false.
 * The H5 read also takes openid and msgId as explicit arguments.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.TopicOrderDTO;
import hoho.appserv.common.service.facade.model.TopicPurchaseRequest;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

/**
 * Each H5 method keeps the same description text as its logged-in twin, so only the method name
 * tells the two apart.
 */
@ServiceInterface
public interface TopicPurchaseFacade {

    /**
     * 某个主题的交易信息
     *
     * @param topicId
     * @return
     */
    @ServiceMethod(description = "获取某个主题的交易信息")
    TopicOrderDTO getTopicOrder(String topicId);

    /**
     * 未登录的情况下，获取购买信息
     *
     * @param topicId
     * @param openid
     * @param msgId
     * @return
     */
    @ServiceMethod(description = "获取某个主题的交易信息", gatewayNames = "igw", needLogin = false)
    TopicOrderDTO getTopicOrderH5(String topicId, String openid, String msgId);


    /**
     * 发起一个购买请求
     *
     * @param topicPurchaseRequest 主题和用户信息
     * @return charge对象
     */
    @ServiceMethod(description = "发起购买请求，获取一个charge对象")
    String purchaseTopic(TopicPurchaseRequest topicPurchaseRequest);

    /**
     * 未登录的情况下
     *
     * @param request
     * @return
     */
    @ServiceMethod(description = "发起购买请求，获取一个charge对象", gatewayNames = "igw", needLogin = false)
    String purchaseTopicH5(TopicPurchaseRequest request);

}
