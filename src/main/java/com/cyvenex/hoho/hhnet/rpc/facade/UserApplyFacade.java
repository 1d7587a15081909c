/*
 * Declares three remote calls about a user's applications: counting them for a user id, listing
 * the caller's applications with no argument, and updating a user's apply catalog String. The
 * count comes back as Integer, so it can be null where an int could not.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.MyApplyDTO;

import java.util.List;

public interface UserApplyFacade {

    @OperationType("hoho.appserv.common.service.facade.UserApplyFacade.getApplyCount")
    public Integer getApplyCount(String userId);

    @OperationType("hoho.appserv.common.service.facade.UserApplyFacade.getMyApplyList")
    public List<MyApplyDTO> getMyApplyList();

    @OperationType("hoho.appserv.common.service.facade.UserApplyFacade.updateApplyCatalog")
    public Boolean updateApplyCatalog(String userId, String applyCatalog);
}
