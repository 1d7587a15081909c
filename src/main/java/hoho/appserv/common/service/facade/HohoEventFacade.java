/*
 * Declares one call that sends an event passed as a String and reports the outcome as a boolean.
 */
package hoho.appserv.common.service.facade;

import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface HohoEventFacade {
    @ServiceMethod(description = "发送事件")
    boolean sendEvent(String data);
}
