/*
 * Declares admin reads of board send records by date range or id, paged network and individual
 * board lists, and a save of board send info.
 */
package hoho.appk12.common.service.facade;

import hoho.appk12.common.service.facade.model.BlackboardDTO;
import hoho.appk12.common.service.facade.model.BoardManageDTO;
import hoho.appk12.common.service.facade.model.BoardSendDetailDTO;
import hoho.appk12.common.service.facade.model.NetworkBoardDTO;

import java.util.Date;
import java.util.List;

public interface BoardAdminFacade {
    List<BoardSendDetailDTO> getBoardManageList(Date startDate, Date endDate);

    BoardSendDetailDTO getBoardSendDetail(String id);

    /**
     * Paging takes int pageNo then pageSize, the reverse order of CustomerFacade.getCustomers.
     */
    List<NetworkBoardDTO> getNetworkList(int pageNo, int pageSize);

    List<BlackboardDTO> getIndividualBoardList(int pageNo, int pageSize);

    Boolean saveSendBoardInfo(BoardManageDTO boardManageDTO);
}
