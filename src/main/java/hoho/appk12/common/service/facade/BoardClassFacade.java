/*
 * Declares reads, cleanup, bulk import and update of board-class details keyed by class, network,
 * device or record id.
 */
package hoho.appk12.common.service.facade;

import hoho.appk12.common.service.facade.model.BoardClassDetailDTO;

import java.util.List;
import java.util.Map;

public interface BoardClassFacade {

    List<BoardClassDetailDTO> getClassMsg(String classId, String networkId);

    List<BoardClassDetailDTO> getByDeviceId(String deviceId);

    Boolean cleanBoardClass(String id);

    /**
     * Imports raw String[] rows for one network and returns a String-to-String map.
     */
    Map<String, String> initBoardClassMsg(List<String[]> list, String networkId);

    Boolean updateBoardClass(List<BoardClassDetailDTO> boardClassDetails);
}
