package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.UploadLogRequest;

/**
 * Html客戶端日志收集
 *
 */
public interface ClientLogFacade {


    /**
     * 收集客户端日志信息
     *
     * @param uploadLogRequest
     * @return boolean 上传成功，失败状态
     */

    @OperationType("hoho.appserv.common.service.facade.ClientLogFacade.uploadLog")
    boolean uploadLog(UploadLogRequest uploadLogRequest);


}
