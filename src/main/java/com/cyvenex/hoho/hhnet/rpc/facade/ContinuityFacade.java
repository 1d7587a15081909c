/*
 * Declares the RPC calls for continuities within a group: creating, deleting, fetching by id,
 * listing by page, and finding the latest, unstarted or in-progress one. create builds a
 * continuity from a group, cover and start and end timestamps and returns a String, while
 * createContinuity takes a whole ContinuityDTO. Content is fetched separately, through getContent
 * or getInProgress, as ContinuityContentDTO.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.ContinuityContentDTO;
import hoho.appserv.common.service.facade.model.ContinuityDTO;

import java.util.List;

public interface ContinuityFacade {

    @OperationType("hoho.appserv.common.service.facade.ContinuityFacade.create")
    String create(String groupId, String cover, long startTs, long endTs);

    @OperationType("hoho.appserv.common.service.facade.ContinuityFacade.delete")
    boolean delete(String continuityId);

    @OperationType("hoho.appserv.common.service.facade.ContinuityFacade.getByContinuityId")
    ContinuityDTO getByContinuityId(String continuityId);

    /**
     * 用于App切换或Pad序列生成。位于结束时间之后continuity，若有多个按结束时间降序。
     *
     * @param groupId 会议ID
     */
    @OperationType("hoho.appserv.common.service.facade.ContinuityFacade.getLatestInGroup")
    ContinuityDTO getLatestInGroup(String groupId);

    /**
     * pageNo and pageSize are passed through unchecked, and the interface fixes neither a base for
     * pageNo nor a limit on pageSize.
     */
    @OperationType("hoho.appserv.common.service.facade.ContinuityFacade.list")
    List<ContinuityDTO> list(String groupId, int pageNo, int pageSize);

    @OperationType("hoho.appserv.common.service.facade.ContinuityFacade.createContinuity")
    String createContinuity(ContinuityDTO continuity);

    @OperationType("hoho.appserv.common.service.facade.ContinuityFacade.getUnstarted")
    List<ContinuityDTO> getUnstarted(String groupId, String userId);

    @OperationType("hoho.appserv.common.service.facade.ContinuityFacade.getInProgress")
    ContinuityContentDTO getInProgress(String groupId);

    @OperationType("hoho.appserv.common.service.facade.ContinuityFacade.getContent")
    ContinuityContentDTO getContent(String continuityId);

    @OperationType("hoho.appserv.common.service.facade.ContinuityFacade.updateContinuity")
    boolean updateContinuity(ContinuityDTO continuity);
}
