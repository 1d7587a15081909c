package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.FeedsDTO;

import java.util.List;

/**
 * 消息推荐信息
 *
 */
public interface FeedsRecommendFacade {

    /**
     * 基于协同过滤Item的过滤
     *
     * @return 协同过滤结果
     */
    @OperationType("hoho.appserv.common.service.facade.FeedsRecommendFacade.itemForItem")
    List<FeedsDTO> itemForItem(String boardId, int limit, int skip);

    /**
     * 根据消息id获取推荐List
     * @param reqMessageId 请求动态message的id
     * @param boardId
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.FeedsRecommendFacade.itemForItemByMessage")
    List<FeedsDTO> itemForItemByMessage(String reqMessageId, String boardId, int limit, int skip);
}
