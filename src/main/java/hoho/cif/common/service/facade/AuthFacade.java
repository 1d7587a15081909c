/*
 * Declares a single check of a sessionId against a figureId that returns a Boolean. It is limited
 * to the igw gateway, needs no login, and is described as for PHP callers only and not for
 * clients.
 */
package hoho.cif.common.service.facade;

import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

@ServiceInterface
public interface AuthFacade {

    /**
     * 验证用户身份信息（php专用，客户端禁止使用）
     */
    @ServiceMethod(gatewayNames={"igw"},description="验证用户身份信息（php专用，客户端禁止使用）",needLogin = false)
    Boolean shareValidation(@ServiceParam("sessionId") String sessionId,
                            @ServiceParam("figureId") String figureId);
}
