/*
 * Declares board registration and updates, lookups by device or network, OTA info, status for a
 * set of devices, and the creation or lookup of a network's board manage group.
 */
package hoho.appk12.common.service.facade;

import hoho.appk12.common.service.facade.model.BlackboardDTO;
import hoho.appk12.common.service.facade.model.BoardDTO;
import hoho.appk12.common.service.facade.model.OtaDTO;

import java.util.List;
import java.util.Set;

public interface BoardFacade {

    /**
     * Returns a Boolean wrapper, which can be null, whereas updateBoardLocalPhotos and
     * sendAddBoardMsg return a primitive boolean.
     */
    Boolean registerBoard(BoardDTO dto);

    int updateBoard(BoardDTO boardDTO);

    boolean updateBoardLocalPhotos(String boardId, String localPhotos);

    BoardDTO getByDeviceId(String deviceId);

    Boolean cleanBoardRegisterMsg(String deviceId);

    OtaDTO getOtaInfoByDeviceId(String deviceId, String deviceType, String version);

    /**
     * figureIds arrives as one String, not a list.
     */
    boolean sendAddBoardMsg(String figureIds, String networkId);

    List<BlackboardDTO> getStatus(Set<String> deviceIds);

    List<BoardDTO> getByNetworkId(String networkId);

    String getBoardManageGroupIdByNetworkId(String networkId);

    String createBoardManageGroup(String networkId, String name, String userId, String boardManager);

    List<BlackboardDTO> getBoardList(String networkId);

    List<BlackboardDTO> getBoardListByManageGroupId(String manageGroupId);
}
