/*
 * Declares lookups and settings for channel members: a user's figure in the channel, a single
 * member or the owner, and the catalog of members. It also covers entry reporting, owner transfer,
 * the auto-quit setting and how a member joined.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.GroupFigureDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.Map;
import java.util.Set;

@ServiceInterface
public interface GroupFigureFacade {

    /**
     * 获取用户在频道内的身份角色ID
     */
    GroupFigureDTO getFigureId(String groupId, String userId);

    /**
     * 查询群成员信息
     */
    @ServiceMethod(description = "获取单个频道成员")
    GroupMemberDTO getGroupMember(String groupId, String userId);

    /**
     * 查询频道主
     */
    GroupMemberDTO getOwnerByGroupId(String groupId);

    /**
     * 获取群成员所在目录
     */
    public Map<String, String> getGroupCatalogOfMembers(String groupId, Set<String> filterMemberIds);

    /**
     * 进入频道上报
     */
    @ServiceMethod(description = "进入频道上报")
    public Boolean setEnterTime(String groupId, String userId);

    /**
     * 频道主转让
     */
    @ServiceMethod(description = "频道主转让")
    Boolean ownershipTransfer(String groupId, String userId, String ownerId);

    /**
     * 设置是否自动退出
     */
    @ServiceMethod(description = "设置是否自动退出")
    Boolean setAutoQuit(String groupId, String autoQuit, String userId);

    /**
     * 获取频道成员入频道方式
     */
    @ServiceMethod(description = "获取频道成员入频道方式")
    String getRelationEstablishInfo(String groupId, String userId);

}
