package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

import hoho.appserv.common.service.facade.model.InviteRequest;
import hoho.appserv.common.service.facade.model.Response;

/**
 * 邀请入群/邀请加入师门Facade
 */
public interface InviteFacade {
    /**
     * 邀请加入群
     *
     * @param request 邀请的请求实体 
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.InviteFacade.inviteJoin")
    Boolean inviteJoin(InviteRequest request);

    /**
     * 加入群 
     * 
     * @param inviteId 邀请发起的请求id
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.InviteFacade.joinGroupByInvite")
    Boolean joinGroupByInvite(String inviteId);

    /**
     *  加入群网络
     *
     * @param inviteId 
     * @return
     */
    @OperationType("hoho.appserv.common.service.facade.InviteFacade.joinNetworkByInvite")
    Boolean joinNetworkByInvite(String inviteId);

    /***
     *  短信邀请
     *
     */
    Response<String> inviteBySMS(String token, String phone);
}
