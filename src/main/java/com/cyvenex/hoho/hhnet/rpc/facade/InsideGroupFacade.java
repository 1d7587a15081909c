package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;

import java.util.List;

/***
 * 班群相关操作
 */
public interface InsideGroupFacade {

    /***
     * 申请创建班群
     * @param requestId
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.InsideGroupFacade.create")
    GroupDTO create(GroupCreateRequest requestId);

    /**
     * 根据老师群Id，获得老师可维护的班群群
     *
     * @param tGroupId
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.InsideGroupFacade.getInsideGroupList")
    List<GroupDTO> getInsideGroupList(String tGroupId);

}
