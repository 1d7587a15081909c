/*
 * Declares one call that takes a HotFixRequest and returns a String file id, described as the
 * video hot-fix file.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.HotFixRequest;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface HotFixFacade {
    @ServiceMethod(description = "获取video HotFix文件")
    String getVideoHotFixFileId(HotFixRequest request);
}
