/*
 * Declares one call that maps a scanned code string to an action string.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.gateway.common.service.client.annotation.ServiceInterface;

@ServiceInterface
public interface QrcodeFacade {

	@OperationType("hoho.appserv.common.service.facade.QrcodeFacade.getAction")
	public String getAction(String code);
}
