/*
 * Declares the danmuku service: sending a danmuku, and reading a video's total danmuku count, its
 * hot points and the roles of friends who sent danmuku. It also declares fetching the danmuku
 * themselves.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.DanmukuDTO;
import hoho.appserv.common.service.facade.model.DanmukuRequest;
import hoho.appserv.common.service.facade.model.GetDanmukuRequest;
import hoho.appserv.common.service.facade.model.SendDanmukuRequest;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;

@ServiceInterface
public interface DanmukuFacade {
    @ServiceMethod(description = "发送弹幕")
    boolean sendDanmuku(SendDanmukuRequest request);

    /**
     * getCount, getHotPoint and getContactsList all take the same DanmukuRequest, while sending
     * and fetching each use their own request type.
     */
    @ServiceMethod(description = "查询总弹幕数")
    int getCount(DanmukuRequest request);

    @ServiceMethod(description = "查询视频弹幕热点")
    List<Long> getHotPoint(DanmukuRequest request);

    @ServiceMethod(description = "查询发送视频弹幕的好友的身份角色列表")
    List<String> getContactsList(DanmukuRequest request);

    @ServiceMethod(description = "查询弹幕")
    List<DanmukuDTO> getDanmuku(GetDanmukuRequest request);
}
