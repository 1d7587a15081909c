/*
 * Declares one RPC call that fetches a ChoiceDTO for a token string, bound by its operation name.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.ChoiceDTO;

public interface ChoiceFacade {

    @OperationType("hoho.appserv.common.service.facade.ChoiceFacade.getChoice")
    ChoiceDTO getChoice(String token);

}
