/*
 * Declares one call that returns a trade status as a plain String for an order number.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.gateway.common.service.client.annotation.ServiceInterface;

@ServiceInterface
public interface PingxxTradeFacade {
	@OperationType("hoho.appserv.common.service.facade.PingxxTradeFacade.getTradeStatus")
	String getTradeStatus(String orderNo);
}
