/*
 * Declares location features. A user reports a LocationInfoDTO, and the same DTO type is the query
 * for finding nearby users. The location report returns a Boolean and the nearby search a list of
 * UserFigureDTO, each wrapped in Response.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.LocationInfoDTO;
import hoho.appserv.common.service.facade.model.Response;
import hoho.appserv.common.service.facade.model.UserFigureDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;

@ServiceInterface
public interface LBSService {

    /**
     * 用户主动上报地理位置
     * @param request 请求
     */
    @ServiceMethod(description = "上报地理位置")
    Response<Boolean> reportLocation(LocationInfoDTO request);

    /**
     * 查找附近的人
     * @return 附近人列表
     */
    @ServiceMethod(description = "查找附近的人")
    Response<List<UserFigureDTO>> findNearbyUsers(LocationInfoDTO request);
}
