package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

/**
 * 呼呼相关事件
 */
public interface HohoEventFacade {
    /**
     * 发送事件
     * @param gfeventJson  事件JSON
     *
     */
    @OperationType("hoho.appserv.common.service.facade.HohoEventFacade.sendEvent")
    Boolean sendEvent(String gfeventJson);
}
