package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.FigureNetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;

import java.util.List;

/**
 * (网络关系服务)
 */
public interface FigureNetworkFacade {
    /**
     * 获取我和用户的共同网络
     *
     * @param userId         用户id
     * @param meId           我的id
     * @param networkGroupId
     * @return 网络信息
     */
    @OperationType("hoho.appserv.common.service.facade.FigureNetworkFacade.networkAndMeById")
    NetworkDTO networkAndMeById(String userId, String meId, String networkGroupId);


    /**
     * 校友圈二级界面
     *
     * @param networkId        网络id
     * @param userId           用户id
     * @param schoolmateUserId 校友id
     * @param figureId         身份id
     * @param subNetWorkId
     * @param subNetWorkNo
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.FigureNetworkFacade.findSchoolmateById")
    List<NetworkFriendsDTO> findSchoolmateById(String networkId, String userId, String schoolmateUserId, String figureId, int subNetWorkId, int subNetWorkNo);

    /**
     * 获取自创班级网络
     *
     * @param userId 用户ID
     * @return 网络列表
     */
    @OperationType("hoho.appserv.common.service.facade.FigureNetworkFacade.networkByFigure")
    List<NetworkDTO> networkByFigure(String userId);

    /**
     * 更新网络关系对应的身份ID
     *
     * @param figureId
     * @param userId
     * @param networkId
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.FigureNetworkFacade.updateFigureIdById")
    boolean updateFigureIdById(String figureId, String userId, String networkId);

    /**
     * 更新网络关系是否开启身份隔离
     *
     * @param isIsolate
     * @param userId
     * @param figureId
     * @param isMultique
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.FigureNetworkFacade.updateFigureNetworkById")
    boolean updateFigureNetworkById(String isIsolate, String userId, String figureId, boolean isMultique);

    /**
     * 根据身份Id查询对应的网络关系
     *
     * @param figureId
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.FigureNetworkFacade.networkByFigureId")
    List<FigureNetworkDTO> networkByFigureId(String figureId);
}
