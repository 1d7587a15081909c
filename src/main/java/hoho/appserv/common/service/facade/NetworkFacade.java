package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.NetworkApplyRequest;
import hoho.appserv.common.service.facade.model.NetworkConactsDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.ShareContactApplyRequest;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;
import java.util.Set;

/**
 * 归属接口
 */
@ServiceInterface
public interface NetworkFacade {

    /**
     * 用户归属申请-通过邮件
     */
    @ServiceMethod(description = "用户归属申请-通过邮件")
    NetworkDTO applyByEmail(NetworkApplyRequest request);

    /**
     * 用户归属申请-通过好友
     */
    @ServiceMethod(description = "用户归属申请-通过好友")
    NetworkDTO applyByFriends(NetworkApplyRequest request);

    /**
     * 归属圈确认
     */
    @ServiceMethod(description = "归属圈确认", needLogin = false, gatewayNames = "igw")
    NetworkDTO emailValidate(String token);

    /**
     * 专属网络认证信息(APP内部H5使用)
     *
     * @param type 申请类型
     */
    @ServiceMethod(description = "专属网络认证信息(APP内部H5使用)", needLogin = false, gatewayNames = "igw")
    String applyMsgForhoho(String type, String groupId);

    /**
     * 通过微信联系好友
     */
    @ServiceMethod(description = "归属申请-通过微信联系好友")
    NetworkConactsDTO networkApplyWechat(NetworkApplyRequest request);

    /**
     * 解除个人归属
     *
     * @param networkId 归属Id
     */
    @ServiceMethod(description = "解除个人归属")
    boolean removeNetworkForUserById(String networkId);

    /**
     * 解除频道归属
     *
     * @param groupId 群Id
     * @param networkIds 归属Id集合
     */
    @ServiceMethod(description = "解除频道归属")
    boolean removeNetworkForGroupById(String groupId,
                                      Set<String> networkIds);

    /**
     * 修改归属信息
     */
    @ServiceMethod(description = "修改归属信息")
    NetworkDTO updateNetworkById(NetworkApplyRequest request);


    /**
     * 归属圈确认（重发邮件）
     *
     * @param type 申请类型
     * @param groupId 群Id
     */
    @ServiceMethod(description = "归属圈确认（重发邮件）")
    boolean reSendEmailById(String type,
                            String groupId);

    /**
     * 查询某个归属圈
     *
     * @param networkId 归属Id
     */
    @ServiceMethod(description = "查询某个归属圈")
    NetworkDTO getNetworkById(String networkId);

    /**
     * 查询某个归属频道的归属
     *
     * @param groupId 群Id
     */
    @ServiceMethod(description = "查询某个归属频道的归属")
    List<NetworkDTO> networkByGroupId(String groupId);

    /**
     * 与归属关联的频道
     *
     * @param networkId 归属Id
     */
    @ServiceMethod(description = "与归属关联的频道")
    List<GroupDTO> networkGroupsById(String networkId);

    /**
     * 我的归属列表
     */
    @ServiceMethod(description = "我的归属列表")
    List<NetworkDTO> list();

    /**
     * 查询所有完整成功的归属
     */
    @ServiceMethod(description = "查询所有完整成功的归属")
    List<NetworkDTO> validNetworkGroupsForUser();

    /**
     * 与归属关联的频道（我已加入）
     *
     * @param networkId 归属Id
     */
    @ServiceMethod(description = "与归属关联的频道（我已加入）")
    List<GroupDTO> networkGroupsForUserById(String networkId);

    /**
     * 频道拉人时展示的归属
     *
     * @param groupId 群Id
     */
    @ServiceMethod(description = "频道拉人时展示的归属")
    List<NetworkDTO> myGroupNetwork(String groupId);

    /**
     * 微信联系人是否是hoho用户
     */
    @ServiceMethod(description = "微信联系人是否是hoho用户", needLogin = false, gatewayNames = "igw")
    String wechatValidate(ShareContactApplyRequest networkAttrRequest);

    /**
     * 微信联系人点击是否确认
     *
     * @param networkId 归属id
     * @param confirm   是否确认
     */
    @ServiceMethod(description = "微信联系人点击是否确认", needLogin = false, gatewayNames = "igw")
    boolean wechatContactsNetworkCofirm(String networkId,
                                        boolean confirm);

    /**
     * 添加频道归属
     *
     * @param groupId    群Id
     * @param networkIds 归属Id集合
     */
    @ServiceMethod(description = "添加频道归属")
    boolean addNetworkForGroupById(String groupId,
                                   Set<String> networkIds);

    /**
     * 群Id查询归属Id
     *
     * @param groupId 群Id
     */
    List<String> getNetworkIdByGroupId(String groupId);

    /**
     * 创建机器人群
     *
     * @param groupId  群ID
     * @param openGid  机器人对应的群id
     */
    boolean createBotGroup(String groupId,
                           String openGid);

    /**
     * 修改群
     *
     * @param groupId  群ID
     * @param openGid  机器人对应的群ID
     * @param groupName 群名称
     */
    boolean updateBotGroup(String groupId,
                           String openGid,
                           String groupName);

    /**
     * 解散群
     *
     * @param groupId  群ID
     * @param openGid  机器人对应的群ID
     */
    boolean dismissBotGroup(String groupId,
                            String openGid);

    /**
     * 群管理员
     *
     * @param networkId  归属ID
     */
    NetworkDTO getAdministratorByNetworkId(String networkId);

    /**
     * 归属创建人
     *
     * @param networkId  归属ID
     */
    NetworkDTO getDefaultByNetworkId(String networkId);

    /**
     * 用户Id查询成功的归属
     *
     * @param userId  用户ID
     */
    List<NetworkDTO> getSuccessNetworkByUserId(String userId);

    /**
     * 群Id查询归属
     *
     * @param groupId  群ID
     */
    NetworkDTO getNetworkDTOByGroupId(String groupId);


    /**
     * 根据归属id查询头像
     *
     * @param networkId  归属ID
     */
    String getLogoByNetworkId(String networkId);

    /**
     * 根据归属id查询名称
     *
     * @param networkId  归属ID
     */
    String getNeworkNameByNetworkId(String networkId);
}
