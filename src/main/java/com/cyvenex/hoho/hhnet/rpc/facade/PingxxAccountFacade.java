/*
 * Declares account calls for recharging, reading the balance, listing transaction details page by
 * page, and fetching one transaction by order number. The interface carries ServiceInterface, and
 * each method also carries an OperationType name.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.AccountBalanceDTO;
import hoho.appserv.common.service.facade.model.RechargeRequest;
import hoho.appserv.common.service.facade.model.TransactionDetailDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;

import java.util.List;

@ServiceInterface
public interface PingxxAccountFacade {

	@OperationType("hoho.appserv.common.service.facade.PingxxAccountFacade.reCharge")
	public String reCharge(RechargeRequest chargeGoodsVo);

	@OperationType("hoho.appserv.common.service.facade.PingxxAccountFacade.getAccountBalance")
	public AccountBalanceDTO getAccountBalance();

	@OperationType("hoho.appserv.common.service.facade.PingxxAccountFacade.getTransactionDetails")
	public List<TransactionDetailDTO> getTransactionDetails(int page,int size);

	/**
	 * Keyed by order number, the same kind of key that PingxxTradeFacade.getTradeStatus takes.
	 */
	@OperationType("hoho.appserv.common.service.facade.PingxxAccountFacade.getTransactionDetailByOrderId")
	public TransactionDetailDTO getTransactionDetailByOrderId(String orderNo);
}
