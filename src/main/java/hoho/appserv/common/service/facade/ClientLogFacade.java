/*
 * Declares one call that collects a client log upload, whose argument is bound to the service
 * param name "request", and returns a Boolean.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.UploadLogRequest;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

@ServiceInterface
public interface ClientLogFacade {
    @ServiceMethod(description = "客户端日志收集")
    Boolean uploadLog(
            @ServiceParam("request") UploadLogRequest request);
}
