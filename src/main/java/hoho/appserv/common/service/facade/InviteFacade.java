/*
 * Declares invitations: an SMS invite to an outside mobile number, joining a channel or a network
 * through a join code, and sending an invitation to join either one.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.InviteRequest;
import hoho.appserv.common.service.facade.model.Response;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface InviteFacade {
    /**
     * Takes an access token and a mobile number directly and returns a String inside a Response.
     * The other three methods return a bare Boolean.
     */
    @ServiceMethod(description="发送短信邀请给外部用户")
    Response<String> inviteBySMS(String accessToken, String mobile);
    
    /**
     * 通过邀请加入频道
     * @param joinCode
     * @return
     */
    @ServiceMethod(description = "通过邀请加入频道")
    Boolean joinGroupByInvite(String joinCode);

    /**
     * 通过邀请加入专属网络
     * @param joinCode
     * @return
     */
    @ServiceMethod(description = "通过邀请加入专属网络")
    Boolean joinNetworkByInvite(String joinCode);
    
    /**
     * 邀请用户加入频道或者专属网络
     * @param request
     * @return
     */
    @ServiceMethod(description = "邀请用户加入频道或者专属网络")
    Boolean inviteJoin(InviteRequest request);
}
