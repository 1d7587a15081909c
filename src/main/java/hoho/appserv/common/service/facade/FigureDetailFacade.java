/*
 * Declares two reads that wrap their result in a Response. One returns a figure's detail from
 * figureId alone, and the other returns the figure's member view within a channel, which also
 * needs groupId and userId.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.FigureDetailDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.appserv.common.service.facade.model.Response;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface FigureDetailFacade {

    @ServiceMethod(description = "获取身份角色详情")
    Response<FigureDetailDTO> getFigureDetail(String figureId);

    /**
     * 获取频道内身份角色信息
     */
    @ServiceMethod(description = "获取频道内身份角色信息")
    Response<GroupMemberDTO> getGroupFigure(String figureId, String groupId, String userId);

}
