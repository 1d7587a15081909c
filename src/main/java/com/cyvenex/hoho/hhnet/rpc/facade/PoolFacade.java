package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appftok.common.service.facade.model.PasswordResponse;

/**
 * The operation string uses the appftok namespace, not appserv.
 */
public interface PoolFacade {
    /**
     * Input password checking service
     * @param userId click encrypted info userId
     * @param message clicked encrypted info information
     * @return password response info
     */
    @OperationType("hoho.appftok.common.service.facade.PoolFacade.inputPassword")
    public PasswordResponse inputPassword(String message, String userId);
}
