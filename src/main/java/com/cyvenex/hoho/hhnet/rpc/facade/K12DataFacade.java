package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

/**
 * K12系统相关接口
 */
public interface K12DataFacade {
    /**
     * k12Data初始化网络关系
     *
     * @param userId
     * @param networkId
     */
    @OperationType("appk12.k12Data.initData")
    boolean initData(String userId, String networkId);
}
