package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.GroupRecommendResponse;

import java.util.List;

/**
 * 分组Facade接口
 */
public interface GroupRecommendFacade {


    /**
     * 获得推荐分组
     *
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.GroupRecommendFacade.getRecommendList")
    List<GroupRecommendResponse> getRecommendList(int preJoinCount);


    /***
     * 获取群的详细信息
     * @param groupId
     * @return GroupDetailDTO
     */
    @OperationType("hoho.appserv.common.service.facade.GroupRecommendFacade.getGroupInfo")
    GroupDetailDTO getGroupInfo(String groupId);
}
