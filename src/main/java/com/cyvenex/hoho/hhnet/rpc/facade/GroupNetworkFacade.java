/*
 * Remote interface for the join settings of class networks. Two methods answer yes or no for a
 * given id, and one sets the allowJoin flag for a network id.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

/**
 * Each operation string keeps the GroupNetworkFacade service prefix. getByGroupId is passed a
 * networkId and returns only a boolean, not a network record.
 */
public interface GroupNetworkFacade {

    /***
     * 查询网络下是否有可加入的班级
     */
    @OperationType("hoho.appserv.common.service.facade.GroupNetworkFacade.allowJoinByGroupId")
    boolean allowJoinByGroupId(String groupId);

    /**
     * 根据网络id查询对应的班级网络
     * @param networkId
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.GroupNetworkFacade.getByGroupId")
    boolean getByGroupId(String networkId);

    /**
     * 修改对应班级网络的加入状态
     *
     * @param networkId
     * @param allowJoin
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.GroupNetworkFacade.updateGroupNetworkStatus")
    boolean updateGroupNetworkStatus(String networkId, boolean allowJoin);
}
