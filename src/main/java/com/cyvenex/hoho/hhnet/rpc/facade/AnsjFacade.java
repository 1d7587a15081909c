package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.AnsjSearchResultDTO;

/**
 * 搜索对话接口。
 *
 *
 */
public interface AnsjFacade {

    /**
     * 获取淘宝下单口令和搜索结果列表(只支持物品类（type=2）;返回结果为推广链接和口令)。
     * type=1时，只返回口令。
     * @param question
     * @param displayCount
     * @param pageNo
     * @param type
     * @param promotionType
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.AnsjFacade.getTaobaoSearchLink")
    AnsjSearchResultDTO getTaobaoSearchLink(String question, int displayCount, int pageNo, int type, int promotionType);
}
