package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.FeedbackRequest;

/**
 * 意见反馈,客户端日志收集
 *
 */
public interface FeedbackFacade {


    /**
     * 用户反馈信息
     *
     * @param feedbackRequest
     * @return boolean 上传成功，失败状态
     */
    @OperationType("hoho.appserv.common.service.facade.FeedbackFacade.userFeedback")
    boolean userFeedback(FeedbackRequest feedbackRequest);

}
