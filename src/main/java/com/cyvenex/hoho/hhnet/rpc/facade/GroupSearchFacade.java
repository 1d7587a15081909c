package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.ArchiveGroupSearchResponse;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.WebformDTO;

import java.util.List;

/**
 * 分组搜索
 */
public interface GroupSearchFacade {
    /**
     * 获得分组List
     *
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.GroupSearchFacade.list")
    List<GroupDTO> list();

    /***
     * 根据关键字搜索加入的群聊和班级信息
     * @param keyword
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.GroupSearchFacade.searchGroupAndForms")
    List<WebformDTO> searchGroupAndForms(String keyword);

    /***
     * 获取用户所在的同学录列表
     * @param userId
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.GroupSearchFacade.searchAchiveGroupsInNetwork")
    List<ArchiveGroupSearchResponse> searchAchiveGroupsInNetwork(String userId);

    /**
     * 根据月份筛选同学录
     *
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.GroupSearchFacade.getAchiveGroupsByMonth")
    List<GroupDTO> getAchiveGroupsByMonth(String month, String networkId, int page, int pageSize);


    /***
     * 获取猜你喜欢的
     * @return GroupDTO
     */
    @OperationType("hoho.appserv.common.service.facade.GroupSearchFacade.getGuessGroups")
    List<GroupDTO> getGuessGroups();
}
