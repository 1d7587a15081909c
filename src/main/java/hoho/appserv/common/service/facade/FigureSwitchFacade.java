/*
 * Declares switching a figure's role in two scopes, within a point-to-point dialog toward a target
 * figure and within a channel for a user, each returning a String in a Response.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.Response;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface FigureSwitchFacade {

    @ServiceMethod(description = "点到点切换身份角色")
    Response<String> dialogFigureSwitch(String figureId, String targetFigureId, String dialogId);

    @ServiceMethod(description = "频道内切换身份角色")
    Response<String> groupFigureSwitch(String figureId, String groupId, String userId);

}
