/*
 * Declares withdrawal calls: submitting a WithdrawalRequest and sending an SMS verification code.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.WithdrawalRequest;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface PingxxWithdrawalFacade {

	@OperationType("hoho.appserv.common.service.facade.PingxxWithdrawalFacade.getWithdrawal")
	public boolean getWithdrawal(WithdrawalRequest withdrawalRequest);
	
    /**
     * The only method here with both annotations; per its description, the code is sent before a
     * status query request is started.
     */
    @OperationType("hoho.appserv.common.service.facade.PingxxWithdrawalFacade.sendWithdrawSMS")
    @ServiceMethod(description = "发起状态查询请求前发送短信验证码")	
    public boolean sendWithdrawSMS();

}
