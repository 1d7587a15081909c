package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.GroupMemberDTO;

import java.util.Map;
import java.util.Set;

/**
 * Group membership and figure operations. Each method maps to a remote operation through its
 * OperationType string, which must stay identical to the server's name.
 */
public interface GroupFigureFacade {

    /**
     * Gets one group member record for a figure and user pair. Note the argument order is figureId
     * first, then userId; swapping them still compiles because both are strings.
     */
    @OperationType("hoho.appserv.common.service.facade.GroupFigureFacade.getGroupMember")
    GroupMemberDTO getGroupMember(String figureId, String userId);

    /**
     * 获取网络中两个用户之间的关联用户ID，或者双方关联的共同群
     *
     * @param userId 用户ID
     * @param friendId 用户ID
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.GroupFigureFacade.getRelationEstablishInfo")
    String getRelationEstablishInfo(String userId, String friendId);

    /**
     * 老板转让
     *
     * @param groupId 群ID
     * @param userId 用户ID
     * @param receiverId 老板身份
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.GroupFigureFacade.ownershipTransfer")
    Boolean ownershipTransfer(String groupId, String userId, String receiverId);

    /**
     * 设置是否自动退群
     *
     * @param autoQuit 是否自动退群
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.GroupFigureFacade.setAutoQuit")
    Boolean setAutoQuit(String userId, String figureId, String autoQuit);

    /**
     * 批量获取群身份群目录
     *
     * @param groupId 群ID
     * @param figureIds 身份Id列表
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.GroupFigureFacade.getGroupCatalogOfMembers")
    Map<String, String> getGroupCatalogOfMembers(String groupId, Set<String> figureIds);

    /**
     * 初始化進群時間
     *
     * @param figureId 群ID
     * @param userIds 用戶Id列表
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.GroupFigureFacade.setEnterTime")
    Boolean setEnterTime(String figureId, String userIds);

}
