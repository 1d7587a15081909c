/*
 * Declares sharing of video screenshot files and lookup of their info. The share call takes a
 * request and returns a response object, and the two lookups each return a ScreenShareDTO.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.ScreenShareDTO;
import hoho.appserv.common.service.facade.model.ScreenShareRequest;
import hoho.appserv.common.service.facade.model.ScreenShareResponse;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

@ServiceInterface
public interface ImageDataFacade {
    @ServiceMethod(description="视频截屏文件分享")
    ScreenShareResponse screenShotShare(ScreenShareRequest dto);

    /**
     * Takes the raw file bytes together with a file id, while getInfoByFileId works from the id
     * alone.
     */
    @ServiceMethod(description="通过视频截屏文件获取信息")
    ScreenShareDTO getInfoByFile(byte[] bytes, String fileId);
	
	@ServiceMethod(description="通过视频截屏文件Id获取信息")
    ScreenShareDTO getInfoByFileId(String fileId);
}
