/*
 * Declares adding and deleting custom tabs. Both are annotated for the igw gateway with needLogin
 * false, and both return a bare String.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.GroupTabAddRequest;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface GroupTabFacade {
	
	@ServiceMethod(description="自定义Tab添加", gatewayNames = "igw", needLogin = false)
	String add(GroupTabAddRequest request);

    /**
     * Identifies the tab by app, group and member ids rather than by a request object.
     */
    @ServiceMethod(description="删除自定义tab", gatewayNames = "igw", needLogin = false)
    String delete(String appId, String groupId, String memberId);
}
