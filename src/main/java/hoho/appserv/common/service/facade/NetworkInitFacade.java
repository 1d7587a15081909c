package hoho.appserv.common.service.facade;

import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.Map;

/**
 * 归属初始化接口
 */
@ServiceInterface
public interface NetworkInitFacade {


    /**
     * 获取归属初始化扫描button需要信息
     *
     * @param networkId 归属Id
     * @param userId 用户Id
     */
    @ServiceMethod(description = "获取归属初始化扫描butto需要信息")
    Map<String, String> getScanInfo(String networkId,
                                    String userId);


    /**
     * 扫码后开始初始化归属设置
     *
     * @param settings 设置
     * @param userId 用户Id
     * @param inviteCode 邀请码
     */
    @ServiceMethod(description = "扫码后开始初始化归属设置")
    boolean initNetworkSettings(String settings,
                                String userId,
                                String inviteCode);


    /**
     * 输入邀请码
     *
     * @param inviteCode 邀请码
     * @param userId 用户ID
     */
    @ServiceMethod(description = "输入邀请码")
    boolean inputInviteCode(String userId, String inviteCode);

}
