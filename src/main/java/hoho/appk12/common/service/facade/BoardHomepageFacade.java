/*
 * Declares reads, updates and deletion of a board homepage by network or board user id, and of a
 * device's browser value.
 */
package hoho.appk12.common.service.facade;

import hoho.appk12.common.service.facade.model.BoardHomepageDTO;

public interface BoardHomepageFacade {
    BoardHomepageDTO getByNetworkId(String networkId);

    BoardHomepageDTO getByBoardUserId(String boardUserId);

    String getBrowserByDeviceId(String deviceId);

    /**
     * Returns a BoardHomepageDTO rather than a success flag.
     */
    BoardHomepageDTO deleteByNetworkId(String networkId);

    Boolean updateByNetworkId(BoardHomepageDTO request);

    Boolean updateBrowserByDeviceId(String deviceId, String browser);
}
