/*
 * Declares two remote calls for buying topics: purchaseTopic takes a TopicPurchaseRequest and
 * returns a String, and getTopicOrder reads a TopicOrderDTO by order id. It is the only facade in
 * this set that is also marked with ServiceInterface.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.TopicOrderDTO;
import hoho.appserv.common.service.facade.model.TopicPurchaseRequest;
import hoho.gateway.common.service.client.annotation.ServiceInterface;

@ServiceInterface
public interface TopicPurchaseFacade {

    @OperationType("hoho.appserv.common.service.facade.TopicPurchaseFacade.getTopicOrder")
    TopicOrderDTO getTopicOrder(String orderId);

    @OperationType("hoho.appserv.common.service.facade.TopicPurchaseFacade.purchaseTopic")
    String purchaseTopic(TopicPurchaseRequest topicPurchaseRequest);

}
