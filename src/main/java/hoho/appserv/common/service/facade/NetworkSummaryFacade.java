/*
 * Declares a gateway service contract with one operation that turns a string key into a string
 * result.
 */
package hoho.appserv.common.service.facade;

import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

/**
 * 归属真相查询接口
 */
@ServiceInterface
public interface NetworkSummaryFacade {


    /**
     * Declared with needLogin = false and gatewayNames "igw".
     */
    @ServiceMethod(description = "归属真相查询", needLogin = false, gatewayNames = "igw")
    String getNetworkSummary(String key);
}
