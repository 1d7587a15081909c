/*
 * Declares one @ServiceInterface call that saves callback data after a user action, keyed by a
 * token with string pairs, and marked with the gateway name appgw.
 */
package hoho.appserv.common.service.facade;

import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.Map;

@ServiceInterface
public interface ActionEventFacade {
    @ServiceMethod(description = "保存用户操作后回调信息", gatewayNames = "appgw")
    boolean saveActionByToken(String token, Map<String, String> param);
}
