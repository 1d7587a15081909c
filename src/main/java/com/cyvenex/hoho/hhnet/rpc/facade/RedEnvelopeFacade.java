/*
 * Declares red envelope calls: creating one in a topic, either returning a String or, when paid
 * from balance, a BalanceOrderDTO; grabbing one directly or through WeChat; removing one from a
 * topic; and reading it by id, guid or order guid.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.BalanceOrderDTO;
import hoho.appserv.common.service.facade.model.CreateTopicRedEnvelopeRequest;
import hoho.appserv.common.service.facade.model.GrabByWechatRequest;
import hoho.appserv.common.service.facade.model.RedEnvelopeDTO;
import hoho.appserv.common.service.facade.model.RedEnvelopeDetailResponse;
import hoho.gateway.common.service.client.annotation.ServiceInterface;

@ServiceInterface
public interface RedEnvelopeFacade {

	@OperationType("hoho.appserv.common.service.facade.RedEnvelopeFacade.createRedEnvelopeInTopic")
	public String createRedEnvelopeInTopic(CreateTopicRedEnvelopeRequest request);

	/**
	 * Takes the same CreateTopicRedEnvelopeRequest as createRedEnvelopeInTopic but returns a
	 * BalanceOrderDTO instead of a String.
	 */
	@OperationType("hoho.appserv.common.service.facade.RedEnvelopeFacade.createRedEnvelopeInTopicByBalance")
	public BalanceOrderDTO createRedEnvelopeInTopicByBalance(CreateTopicRedEnvelopeRequest request);

	/**
	 * Needs both the envelope id and the message id; the WeChat variant below takes a single
	 * GrabByWechatRequest instead, yet both return RedEnvelopeDetailResponse.
	 */
	@OperationType("hoho.appserv.common.service.facade.RedEnvelopeFacade.grabRedEnvelope")
	public RedEnvelopeDetailResponse grabRedEnvelope(String redEnvelopeId ,String messageId);

	@OperationType("hoho.appserv.common.service.facade.RedEnvelopeFacade.grabRedEnvelopeByWechat")
	public RedEnvelopeDetailResponse grabRedEnvelopeByWechat(GrabByWechatRequest request);

	@OperationType("hoho.appserv.common.service.facade.RedEnvelopeFacade.getRedEnvelope")
	public RedEnvelopeDTO getRedEnvelope(String redEnvelopeId);

	/**
	 * Removes by messageId and topicId, not by the envelope id used in the lookups.
	 */
	@OperationType("hoho.appserv.common.service.facade.RedEnvelopeFacade.removeRedEnvelopeInTopic")
	public boolean removeRedEnvelopeInTopic(String messageId, String topicId);

	@OperationType("hoho.appserv.common.service.facade.RedEnvelopeFacade.getRedEnvelopeDetail")
	public RedEnvelopeDetailResponse getRedEnvelopeDetail(String redEnvelopeGuid);

	@OperationType("hoho.appserv.common.service.facade.RedEnvelopeFacade.getRedEnvelopeByOrder")
	public RedEnvelopeDTO getRedEnvelopeByOrder(String orderGuid);
}
