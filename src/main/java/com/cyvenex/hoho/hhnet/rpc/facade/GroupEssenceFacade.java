package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.EssenceDTO;

import java.util.List;

/**
 * 分组精华Facade接口
 */
public interface GroupEssenceFacade {
    /**
     * 添加精华，type1
     *
     * @param essenceDTO 添加的精华
     */
    @OperationType("hoho.appserv.common.service.facade.GroupEssenceFacade.addEssence")
    void addEssence(EssenceDTO essenceDTO);

    /**
     * 添加精华回复消息，type2
     *
     * @param essenceDTO 精华引用的消息
     */
    @OperationType("hoho.appserv.common.service.facade.GroupEssenceFacade.addEssenceReply")
    void addEssenceReply(EssenceDTO essenceDTO);

    /**
     * 获取当前精华TopList
     *
     * @param groupId
     * @param page
     * @param pageSize
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.GroupEssenceFacade.getEssenceMessageIdList")
    List<String> getEssenceMessageIdList(String groupId, int page, int pageSize);

    /**
     * 根据精华MessageId获取精华信息
     *
     * @param groupId
     * @param messageIdList
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.GroupEssenceFacade.getEssenceByMessageIdList")
    List<EssenceDTO> getEssenceByMessageIdList(String groupId, List<String> messageIdList);

    /**
     * 设置精华置顶
     *
     * @param groupId
     * @param messageId
     * @param operator  操作者figureId
     */
    @OperationType("hoho.appserv.common.service.facade.GroupEssenceFacade.setTopEssence")
    boolean setTopEssence(String groupId, String messageId, String operator);

    /**
     * 删除精华
     *
     * @param groupId
     * @param messageId
     * @param operator  操作者figureId
     */
    @OperationType("hoho.appserv.common.service.facade.GroupEssenceFacade.deleteEssence")
    Boolean deleteEssence(String groupId, String messageId, String operator);

    /**
     * 精华置顶下撤
     *
     * @param groupId
     * @param messageId
     * @param operator  操作者figureId
     */
    @OperationType("hoho.appserv.common.service.facade.GroupEssenceFacade.removeTopEssence")
    boolean removeTopEssence(String groupId, String messageId, String operator);

    /**
     * 获取精华Reply TopList
     *
     * @param groupId
     * @param page
     * @param pageSize
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.GroupEssenceFacade.getEssenceReplyMessageIdList")
    List<String> getEssenceReplyMessageIdList(String groupId, int page, int pageSize);

    /**
     * 根据精华ReplyMessageId获取精华ReplyInfo
     *
     * @param groupId
     * @param messageIdList
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.GroupEssenceFacade.getEssenceReplyByMessageIdList")
    List<EssenceDTO> getEssenceReplyByMessageIdList(String groupId, List<String> messageIdList);

    /**
     * 根据精华ID获取精华内容
     *
     * @param esssenceId 精华id
     ***/
    @OperationType("hoho.appserv.common.service.facade.GroupEssenceFacade.getEssenceByMessageId")
    public EssenceDTO getEssenceByMessageId(String groupId, String esssenceId);
}
