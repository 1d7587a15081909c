package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.FavoriteMessageDTO;

import java.util.List;

/**
 * 处理收藏的服务接口。
 *
 */
public interface FavoriteFacade {

    /**
     * 收藏消息，消息类型source为 chat: 聊天信息 feeds: 动态信息
     *
     * @param messageId
     * @param title
     * @param textContent
     * @param source
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.FavoriteFacade.add")
    boolean add(String messageId, String title, String textContent, String source);


    /**
     * 取消收藏
     *
     * @param uuid
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.FavoriteFacade.delete")
    boolean delete(String uuid);

    /**
     * 获取收藏信息。
     *
     * @param lastUpdateTs 上次更新时间戳。
     * @param limit        返回的记录数量。
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.FavoriteFacade.getByPage")
    List<FavoriteMessageDTO> getByPage(int lastUpdateTs, int limit);

}
