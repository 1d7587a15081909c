package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.LocationInfoDTO;
import hoho.appserv.common.service.facade.model.UserFigureDTO;

import java.util.List;

/**
 * (位置服务)
 */
public interface LBSService {
    /**
     * 上报位置信息
     * @param locationInfoDTO 相应参数
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.LBSService.reportLocation")
    Boolean reportLocation(LocationInfoDTO locationInfoDTO);
    
    
    /**
     * 查找附近的人
     * @param locationInfoDTO 相应参数
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.LBSService.findNearbyUsers")
    List<UserFigureDTO> findNearbyUsers(LocationInfoDTO locationInfoDTO);
}
