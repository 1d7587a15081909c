/*
 * Declares user account operations: creation, mobile and password login, password and mobile
 * management, and lookups by user id. Only hasPassword and getAdvancedFunctions carry gateway
 * annotations. hasPassword needs no login and takes a userId, while getAdvancedFunctions takes no
 * parameters.
 */
package hoho.cif.common.service.facade;

import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.LoginRequest;
import hoho.cif.common.service.facade.model.MobileSocialVo;
import hoho.cif.common.service.facade.model.RegisterRequest;
import hoho.cif.common.service.facade.model.UserDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;
import hoho.gateway.common.service.client.annotation.ServiceParam;

import java.util.List;
import java.util.Map;
import java.util.Set;

@ServiceInterface
public interface UserFacade {
    /**
     * 创建用户
     *
     * @param reg 注册信息
     */
    String create(RegisterRequest reg, DeviceInfo di);

    /**
     * 手机号密码登录
     */
    boolean login(LoginRequest loginRequest,DeviceInfo di);

    /**
     * 判断用户是否有密码
     */
    @ServiceMethod(description = "用户是否有密码", needLogin = false)
    UserDTO hasPassword(@ServiceParam("userId") String userId);

	/**
	 * 设置密码
	 * @param password 未加密的
	 */
    boolean setPassword(String userId,String password);
    
    /**
     * 更换手机号
     * @param smsCode 短信验证码
     */
    boolean changeMobile(String userId,String smsCode);
    
    /**
     * 绑定手机号
     */
    boolean bindMobile(String userId,String mobile,String smsCode);

    /**
     * Batch lookup by a set of user ids, returning a Map.
     */
    Map<String,UserDTO> getByUserIds(Set<String> userIds);
    
    String getMobileByUserId(String userId);

    String getUnionIdByUserId(String userId);

    /**
     * Returns the mobile and social ids together as a MobileSocialVo, whereas the two calls above
     * fetch each one separately.
     */
    MobileSocialVo getMobileSocialId(String userId);
    
    /**
     * 获取用户高级功能
     */
    @ServiceMethod(description = "获取用户高级功能")
    Map<String,String> getAdvancedFunctions();

    /**
     * Returns every user id in one List, with no paging parameters.
     */
    List<String> getAllUserIds();
}
