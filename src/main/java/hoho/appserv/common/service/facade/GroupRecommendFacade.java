/*
 * Declares two reads for channel discovery, each wrapped in a Response. One returns a recommended
 * channel list whose size is requested through recommendCount, and the other returns one channel's
 * public basic information.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.GroupRecommendResponse;
import hoho.appserv.common.service.facade.model.Response;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;

@ServiceInterface
public interface GroupRecommendFacade {

    @ServiceMethod(description = "获取频道推荐列表")
    Response<List<GroupRecommendResponse>> getRecommendList(int recommendCount);

    @ServiceMethod(description = "获取频道公开的基本信息")
    Response<GroupDetailDTO> getGroupInfo(String groupId);
}
