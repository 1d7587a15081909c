/*
 * Declares network operations around figures: updating which figureId can be searched, switching a
 * figure's network on or off, finding schoolmates and workmates, and reading network membership by
 * network or by figure.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.FigureNetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;

@ServiceInterface
public interface FigureNetworkFacade {

    @ServiceMethod(description = "更新可被搜索的figureId")
    boolean updateFigureIdById(String networkId, String figureId, String userId);

    /**
     * isNetwork is passed as a String rather than a boolean, and isForUpdateFigureId is a separate
     * flag on the same call.
     */
    @ServiceMethod(description = "身份network开关")
    boolean updateFigureNetworkById(String networkId, String isNetwork, String userId, boolean isForUpdateFigureId);

    /**
     * The methods marked old page with start and pageSize, while findSchoolmates takes the same
     * kind of filters and no paging arguments.
     */
    @ServiceMethod(description = "根据条件查找校友(old)")
    List<NetworkFriendsDTO> findSchoolmateById(String province, String city, String schoolName, String networkId, int start, int pageSize);

    @ServiceMethod(description = "根据条件查找校友")
    List<NetworkFriendsDTO> findSchoolmates(String province, String city, String school, String networkId);

    @ServiceMethod(description = "根据条件查找同事(old)")
    List<NetworkFriendsDTO> findWorkmateById(String figureId, String company, String province, int start, int pageSize);

    /**
     * 和用户的关系
     */
    @ServiceMethod(description = "归属查询-和用户的关系")
    NetworkDTO networkAndMeById(String networkId);

    /**
     * 按照身份
     */
    @ServiceMethod(description = "归属查询-按照身份")
    List<NetworkDTO> networkByFigure(String figureId);

    /**
     * Shares its description with networkByFigure but returns FigureNetworkDTO items instead of
     * NetworkDTO.
     */
    @ServiceMethod(description = "归属查询-按照身份")
    List<FigureNetworkDTO> networkByFigureId(String figureId);

}
