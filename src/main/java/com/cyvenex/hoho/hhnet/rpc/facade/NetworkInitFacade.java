/*
 * Declares three setup calls for a user's network: submitting an invite code, resolving a scanned
 * code into a String-to-String map, and initializing settings from a type, guid and network
 * string.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import java.util.Map;

public interface NetworkInitFacade {

	@OperationType("hoho.appserv.common.service.facade.NetworkInitFacade.inputInviteCode")
	public boolean inputInviteCode(String userGuid, String inviteCode);
	
	@OperationType("hoho.appserv.common.service.facade.NetworkInitFacade.getScanInfo")
	public Map<String, String> getScanInfo(String userGuid, String scanCode);
	
	@OperationType("hoho.appserv.common.service.facade.NetworkInitFacade.initNetworkSettings")
	public boolean initNetworkSettings(String type, String guid, String network);
}
