/*
 * Declares user lookups: all user ids as one String, the mobile number, union id and social ids of
 * one user, a map of UserDTO for a set of ids, password state, advanced function flags, and
 * setting a password. Only hasPassword and getAdvancedFunctions carry an OperationType name.
 */
package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.cif.common.service.facade.model.MobileSocialVo;
import hoho.cif.common.service.facade.model.UserDTO;

import java.util.Map;
import java.util.Set;

public interface UserFacade {

    public String getAllUserIds();

    public String getMobileByUserId(String userId);

    public String getUnionIdByUserId(String userId);

    public MobileSocialVo getMobileSocialId(String userId);

    public Map<String, UserDTO> getByUserIds(Set<String> userAkkIds);

    @OperationType("hoho.cif.common.service.facade.UserFacade.hasPassword")
    UserDTO hasPassword(String userId);

    @OperationType("hoho.cif.common.service.facade.UserFacade.getAdvancedFunctions")
    Map<String,String> getAdvancedFunctions();

    public boolean setPassword(String uid, String user_name);

}
