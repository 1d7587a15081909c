/*
 * Publishes three gateway calls under the alias appk12.boardwebrtc that link the app to a large
 * screen as a plain connection, a camera feed or a screen cast.
 */
package hoho.appk12.common.service.facade;

import hoho.appk12.common.service.facade.model.BoardWebrtcRequest;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

@ServiceInterface(alias = "appk12.boardwebrtc")
public interface BoardWebrtcFacade {

    /**
     * All three take the same BoardWebrtcRequest, bound as "request", and answer with a Boolean.
     */
    @ServiceMethod(description = "hoho连接到大屏幕")
    Boolean connect(@ServiceParam(value = "request") BoardWebrtcRequest request);

    @ServiceMethod(description = "hoho把摄像头连接到大屏幕")
    Boolean connectCamera(@ServiceParam(value = "request") BoardWebrtcRequest request);

    @ServiceMethod(description = "hoho把屏幕投射到大屏幕")
    Boolean connectScreen(@ServiceParam(value = "request") BoardWebrtcRequest request);
}
