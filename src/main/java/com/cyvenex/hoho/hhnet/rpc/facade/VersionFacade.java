/*
 * Declares one remote call, getAndroidVersion, which takes no arguments and returns the version as
 * a String.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

public interface VersionFacade {

    @OperationType("hoho.appserv.common.service.facade.VersionFacade.getAndroidVersion")
    String getAndroidVersion();

}
