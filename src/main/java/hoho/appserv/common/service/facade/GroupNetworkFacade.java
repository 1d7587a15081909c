/*
 * Declares a channel's network switch: setting it, reading it, and checking whether joining is
 * allowed. Setting and reading are described as limited to owner and speaker roles, though no
 * method takes a user argument.
 */
package hoho.appserv.common.service.facade;

import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface GroupNetworkFacade {

    @ServiceMethod(description = "频道归属开关设置, 只有频道主和发言人权限")
    boolean updateGroupNetworkStatus(String networkGroupId, boolean enable);

    @ServiceMethod(description = "归属查询-按照频道id， 只有频道主和发言人权限")
    boolean getByGroupId(String networkGroupId);

    @ServiceMethod(description = "用户是否可以加入归属频道")
    boolean allowJoinByGroupId(String networkGroupId);

}
