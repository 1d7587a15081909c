/*
 * Declares one RPC call that fetches app data for a given long version number, bound by its
 * operation name string.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.cif.common.service.facade.model.AppData;

public interface AppDataFacade {

    @OperationType("hoho.cif.common.service.facade.AppDataFacade.getAppData")
    AppData getAppData(long version);
}
