/*
 * Declares a single call returning list entries for an id and view type, each entry a
 * String-to-String map.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import java.util.List;
import java.util.Map;

public interface NetworkListViewFacade {

	@OperationType("hoho.appserv.common.service.facade.NetworkListViewFacade.getEntryList")
	public List<Map<String, String>> getEntryList(String id, String viewType);
}
