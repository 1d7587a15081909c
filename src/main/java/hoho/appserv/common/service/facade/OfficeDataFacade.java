/*
 * Declares a gateway service contract for office files, taking user and group ids, a file id and a
 * callback URL, and returning either image file ids or an OfficeDataDTO built at a requested ppi.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.OfficeDataDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;

/**
 * 响应操作office文件后的处理
 */
@ServiceInterface
public interface OfficeDataFacade {


    boolean process(
            String userId,
            String groupId,
            String fileId,
            String accessToken,
            String callbackUrl,
            String pptFileName
    );


    @ServiceMethod(description = "获取ppt图片")
    List<String> getImageFileIds(
            String userId
    );

    @ServiceMethod(description = "ppt转图片")
    OfficeDataDTO officeToImage(String userId, String groupId, String callbackUrl, String fileId, int ppi);
}
