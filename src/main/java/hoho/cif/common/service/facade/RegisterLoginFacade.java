/*
 * Declares a single registration call that builds a user from a mobile, nickname and avatar URL
 * and returns a FigureDTO. It is limited to the igw gateway, needs no login, and is described as
 * for PHP callers only.
 */
package hoho.cif.common.service.facade;

import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

@ServiceInterface
public interface RegisterLoginFacade {

    /**
     * 注册新用户
     * @param mobile nickName avatarUrl
     */
    @ServiceMethod(gatewayNames={"igw"},description="注册新用户（仅限于php接口调用，客户端禁用）",needLogin = false)
    FigureDTO register(@ServiceParam("mobile") String mobile,@ServiceParam("nickName") String nickName,@ServiceParam("avatarUrl") String avatarUrl);
}
