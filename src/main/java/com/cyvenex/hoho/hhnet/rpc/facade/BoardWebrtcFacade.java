/*
 * Declares three RPC calls, connect, connectCamera and connectScreen, for a board WebRTC session,
 * each taking the same BoardWebrtcRequest.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appk12.common.service.facade.model.BoardWebrtcRequest;
import hoho.gateway.common.service.client.annotation.ServiceParam;

public interface BoardWebrtcFacade {

    /**
     * ServiceParam attaches the name request to the argument, since Java keeps no parameter names
     * at runtime by default.
     */
    @OperationType("appk12.boardwebrtc.connect")
    Boolean connect(@ServiceParam("request") BoardWebrtcRequest request);

    @OperationType("appk12.boardwebrtc.connectCamera")
    Boolean connectCamera(@ServiceParam("request") BoardWebrtcRequest request);

    @OperationType("appk12.boardwebrtc.connectScreen")
    Boolean connectScreen(@ServiceParam("request") BoardWebrtcRequest request);
}
