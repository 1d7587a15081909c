/*
 * Declares stage operations on a group: deprecated on and off switches, inviting and removing
 * guests by sets of ids, and starting or ending a stage identified by stage id.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.Response;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.Set;

@ServiceInterface
public interface GroupStageFacade {


    /**
     * Deprecated, as is stageOff. Both return a String inside a Response.
     */
    @ServiceMethod(description = "舞台模式开")
    @Deprecated
    Response<String> stageOn(String groupId, String userId);
    @ServiceMethod(description = "舞台模式关")
    @Deprecated
    Response<String> stageOff(String groupId, String userId);
    @ServiceMethod(description = "删除嘉宾")
    Response<String> removeGuest(String groupId, String guestId, Set<String> ids);

    @ServiceMethod(description = "邀请嘉宾")
    Response<String> inviteGuest(String groupId, String guestId, Set<String> ids);

    /**
     * stageStart and stageEnd take the user id first and return a bare Boolean.
     */
    @ServiceMethod(description = "开启讲座")
    Boolean stageStart(String userId, String groupId, String stageId);

    @ServiceMethod(description = "关闭讲座")
    Boolean stageEnd(String userId, String groupId, String stageId);
}
