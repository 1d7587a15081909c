/*
 * Declares a gateway service contract for slide files, keyed by user and file id, that processes
 * or converts a file with an access token and lists image file ids per user.
 */
package hoho.appserv.common.service.facade;

import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;

/**
 * ppt操作处理
 */
@ServiceInterface
public interface PptDataFacade {


    boolean process(
            String userId,
            String pptId,
            String fileId,
            String accessToken,
            String callbackUrl
    );

    @ServiceMethod(description = "ppt转图片")
    boolean PptToImage(
            String userId,
            String fileId,
            String accessToken
    );

    @ServiceMethod(description = "获取ppt图片")
    List<String> getImageFileIds(
            String userId
    );
}
