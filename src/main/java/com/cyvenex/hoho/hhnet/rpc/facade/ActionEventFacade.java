/*
 * Declares one RPC call that saves an action for a token, carrying its details as a
 * string-to-string map.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import java.util.Map;

public interface ActionEventFacade {
    @OperationType("hoho.appserv.common.service.facade.ActionEventFacade.saveActionByToken")
    boolean saveActionByToken(String token, Map<String, String> data);
}
