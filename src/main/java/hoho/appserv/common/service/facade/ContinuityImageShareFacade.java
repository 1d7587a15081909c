/*
 * Declares calls to trigger a share of a clip, get its share detail URL, and read lecture info by
 * key through the igw gateway with needLogin false.
 */
package hoho.appserv.common.service.facade;

import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface ContinuityImageShareFacade {
    @ServiceMethod(description = "分享事件触发")
    String share(String continuityId);

    @ServiceMethod(description = "获取分享的详情url")
    String getDetailUrl(String continuityId);

    @ServiceMethod(description = "获取讲座信息", gatewayNames = "igw", needLogin = false)
    String getContinuityInfo(String key);
}
