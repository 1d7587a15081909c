package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.gateway.common.service.client.annotation.ServiceInterface;

import java.util.Set;

/**
 * 讲台Facade接口
 */
@ServiceInterface
public interface GroupStageFacade {

    /**
     * 开启讲台权限
     * @param groupId  群ID
     * @param figureId 群内用户
     */
    @OperationType("hoho.appserv.common.service.facade.GroupStageFacade.stageOn")
    String stageOn(String groupId, String figureId);

    /**
     *开始玩法
     * @param groupId  群ID
     * @param figureId 群内用户
     * @param stageCode 玩法code
     */
    @OperationType("hoho.appserv.common.service.facade.GroupStageFacade.stageStart")
    Boolean stageStart(String groupId, String figureId, String stageCode);

    /**
     *结束玩法
     * @param groupId  群ID
     * @param figureId 群内用户
     * @param stageId 玩法ID
     */
    @OperationType("hoho.appserv.common.service.facade.GroupStageFacade.stageEnd")
    Boolean stageEnd(String groupId, String figureId, String stageId);

    /**
     *关闭讲台权限
     * @param groupId  群ID
     * @param figureId 群内用户
     */
    @OperationType("hoho.appserv.common.service.facade.GroupStageFacade.stageOff")
    String stageOff(String groupId, String figureId);

    /**
     *玩法给嘉宾开权限
     * @param groupId  群ID
     * @param operateId 操作者群内Id
     * @param guestIds 嘉宾ID列表
     */
    @OperationType("hoho.appserv.common.service.facade.GroupStageFacade.inviteGuest")
    String inviteGuest(String groupId, String operateId, Set<String> guestIds);

    /**
     *嘉宾权限移除
     * @param groupId  群ID
     * @param operateId 操作者群内Id
     * @param guestIds 嘉宾ID列表
     */
    @OperationType("hoho.appserv.common.service.facade.GroupStageFacade.removeGuest")
    String removeGuest(String groupId, String operateId, Set<String> guestIds);
}
