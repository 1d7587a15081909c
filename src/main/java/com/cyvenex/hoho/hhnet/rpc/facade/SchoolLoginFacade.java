/*
 * Declares school login calls: finding nearby schools by coordinates, saving credentials, checking
 * login success, recording a login-message click, listing schools, reading one school, and an
 * error-message check.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.SchoolDTO;
import hoho.appserv.common.service.facade.model.SchoolNetworkDTO;
import hoho.appserv.common.service.facade.model.SchoolRequest;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;
import java.util.Map;

public interface SchoolLoginFacade {
    /**
     * longitude comes before latitude and both are double, so swapped arguments compile without
     * error.
     */
    @OperationType("hoho.appserv.common.service.facade.SchoolLoginFacade.getNearSchool")
    public List<String> getNearSchool(double longitude, double latitude);
    @OperationType("hoho.appserv.common.service.facade.SchoolLoginFacade.saveUserPwd")
    public SchoolNetworkDTO saveUserPwd(SchoolRequest schoolRequest);
    /**
     * Result values are boxed Boolean, so Map.get on a missing key yields null rather than false.
     */
    @OperationType("hoho.appserv.common.service.facade.SchoolLoginFacade.isLoginSuccessById")
    public Map<String, Boolean> isLoginSuccessById(String userId, String networkId);
    @OperationType("hoho.appserv.common.service.facade.SchoolLoginFacade.saveClickLoginMsgById")
    public Boolean saveClickLoginMsgById(String messageId, String mobile, String networkId, String userName);

    /**
     * Marked with ServiceMethod instead of an OperationType name, the only such method in this
     * interface.
     */
    @ServiceMethod(description = "获取学校列表")
    public List<String> getSchoolList();

    @OperationType("hoho.appserv.common.service.facade.SchoolLoginFacade.getSchoolMsgById")
    public SchoolDTO getSchoolMsgById(String schoolId);

    @OperationType("hoho.appserv.common.service.facade.SchoolLoginFacade.getErrorMsg")
    public Boolean getErrorMsg(String userName, String schoolId);
    
}
