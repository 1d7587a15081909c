/*
 * Declares the contract for channel operations: listing, creating and updating channels,
 * membership changes, entry conditions, archiving, related channels, blacklists and member roles.
 * Most methods wrap their result in Response. The rest return bare values. Every method without a
 * @ServiceMethod annotation is among these bare-value methods, often as a counterpart of an
 * annotated, Response-wrapped method.
 */
package hoho.appserv.common.service.facade;

import hoho.appserv.common.service.facade.model.GroupApplyDTO;
import hoho.appserv.common.service.facade.model.GroupApplyRequest;
import hoho.appserv.common.service.facade.model.GroupBasicDTO;
import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.GroupEntryDTO;
import hoho.appserv.common.service.facade.model.GroupInviteDTO;
import hoho.appserv.common.service.facade.model.GroupInviteRequest;
import hoho.appserv.common.service.facade.model.GroupKickRequest;
import hoho.appserv.common.service.facade.model.GroupListDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.appserv.common.service.facade.model.GroupRecommendResponse;
import hoho.appserv.common.service.facade.model.MemeberRemarkNameRequest;
import hoho.appserv.common.service.facade.model.Response;
import hoho.gateway.common.service.client.annotation.ServiceInterface;
import hoho.gateway.common.service.client.annotation.ServiceMethod;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 频道相关操作
 */
@ServiceInterface
public interface GroupService {
    /**
     * 查询当前用户的所有身份角色所在的频道的列表
     * @return {code, message, data}
     */
    @ServiceMethod(description = "查询当前用户的所有身份角色所在的频道的列表")
    Response<List<GroupDTO>> list();
  
    /**
     * 查询当前用户的指定身份角色所在的频道的列表
     * @return {code, message, data}
     */
    @ServiceMethod(description="查询当前用户的指定身份角色所在的频道的列表")
    Response<List<GroupDTO>> listByFigureId(String figureId);

    /** 
     * 创建频道
     */
    @ServiceMethod(description = "创建频道")
    Response<GroupDTO> create(GroupCreateRequest request);
    
    /**
     * Unlike create, takes the network id explicitly and returns a bare GroupDTO. Its annotation
     * names the igw gateway and sets needLogin to false, and its description limits it to
     * server-side callers.
     */
    @ServiceMethod(description = "创建频道（服务端专用，客户端禁止使用）", gatewayNames = "igw", needLogin = false)
    GroupDTO createGroup(String networkId,GroupCreateRequest request);
    
    /**
     * Returns a bare String, not a Response, built from a group id and a figure id. getInviteInfo,
     * below, takes an invite code instead.
     */
    @ServiceMethod(description="群面对面邀请的二维码")
    String groupInviteQrCode(String resourceGroupId, String figureId);
	
	@ServiceMethod(description="群面对面邀请的邀请信息")
	GroupInviteDTO getInviteInfo(String inviteCode);

    /**
     * 修改频道
     */
    @ServiceMethod(description = "更新频道基本信息")
	Response<Boolean> update(GroupDTO group, String memberId);

    /**
     * 频道详情
     */
    @ServiceMethod(description = "频道详情，包含成员列表")
    Response<GroupDetailDTO> detail(String groupId,String userId);

    /**
     * Takes a single group and an explicit member id, whereas quitGroups takes only a set of group
     * ids and no member.
     */
    @ServiceMethod(description = "退出频道")
    Response<Boolean> quit(String groupId, String memberId);

    /**
     * Group ids arrive as a Set, so duplicates collapse before the call.
     */
    @ServiceMethod(description = "批量退出频道[退出归属]")
    Response<Boolean> quitGroups(Set<String> groupIds);
    
    /**
     * 解散频道
     * @param groupId
     * @return
     */
    @ServiceMethod(description = "解散频道")
    Response<Boolean> dismiss(String groupId);
    
    boolean dismiss(List<String> item);
    
    /**
     * @param groupId
     */
    @ServiceMethod(description = "频道存档")
    boolean archiveGroup(String groupId);

	boolean archiveGroups(Set<String> groupIds,String userId);

	/**
     * 邀请成员
     */
    @ServiceMethod(description = "邀请成员")
    Response<Boolean> invite(GroupInviteRequest request);
    
    /**
     * Takes the same request type as invite but returns a bare Boolean with no annotation.
     */
    Boolean inviteUser(GroupInviteRequest request);

    /**
     * 申请列表查询
     */
    @ServiceMethod(description = "申请列表查询")
    Response<List<GroupApplyDTO>> getApplyList(String assistantGroupId, String groupId);
        
    /**
     * 批量审批
     */
    @ServiceMethod(description = "频道申请批复")
    Response<Boolean> approveApply(String assistantGroupId, List<GroupApplyDTO> apply, boolean agree);

    /**
     * apply, answerAndJoin and entryAnswer all take a GroupApplyRequest and differ only in what
     * they return.
     */
    @ServiceMethod(description = "用户申请加入频道")
    Response<Boolean> apply(GroupApplyRequest request);
    
    /**
     * @param request
     * @return
     */
    @ServiceMethod(description = "入频道回答答案")
    Response<GroupDTO> answerAndJoin(GroupApplyRequest request);
    
    /**
     * Shares its description with answerAndJoin but returns only a Boolean instead of a GroupDTO.
     */
    @ServiceMethod(description = "入频道回答答案")
    Response<Boolean> entryAnswer(GroupApplyRequest request);

    /**
     * 查询入频道条件
     */
    @ServiceMethod(description = "入频道条件")
    Response<GroupEntryDTO> getEntry(String groupId, String memberId);
    
    /**
     * @param groupId
     * @param entry 
     * @return
     */
    @ServiceMethod(description = "更新频道的准入类型")
    Response<Boolean> setEntryType(String groupId, GroupEntryDTO entry);

    /**
     * @param groupId
     * @param memberId
     * @return
     */
    @ServiceMethod(description = "频道成员入频道问题查询")
    Response<GroupEntryDTO> getMemberEntry(String groupId, String memberId);

    /**
     * The invite type is passed as a free-form String.
     */
    @ServiceMethod(description = "更新频道的邀请类型，私密频道")
	Response<Boolean> updateInviteType(String groupId, String memberId, String Type);

    /**
     * Takes a group id and a member id, while join_V10002 takes a GroupApplyRequest and returns a
     * GroupDTO.
     */
    @ServiceMethod(description = "用户主动加入频道")
	Response<Boolean> join(String groupId, String memberId);

    /**
     * @param request
     * @return
     */
    @ServiceMethod(description = "[批量]踢人")
    Response<Boolean> kick(GroupKickRequest request);

    /**
     * Single-member counterpart of kick, with an explicit operator id and a bare Boolean result.
     */
    Boolean kickUser(String groupId, String memberId, String operatorId);
    
    @ServiceMethod(description = "用户主动加入频道20161018")
    Response<GroupDTO> join_V10002(GroupApplyRequest request);

    /**
     * 频道成员列表
     */
    @ServiceMethod(description="频道成员列表")
    Response<List<GroupMemberDTO>> members(String groupId);

	/**
	 * Takes the member id before the group id, the reverse of most methods here, so callers must
	 * keep the order straight.
	 */
	@ServiceMethod(description="更新频道的主题排序类型")
	boolean setEssenceSortType(String memberId, String groupId, String sort_type);

	/**
	 * Returns a Set, so ids are unique and carry no order.
	 */
	@ServiceMethod(description = "身份角色列表")
	Response<Set<String>> getFigureIdList(String userId);

	/**
	 * @param groupId
	 * @return
	 */
	@ServiceMethod(description = "查询频道的元信息")
	Response<GroupBasicDTO> getGroupBasics(String groupId);
	
	
	/**
	 * @param groupId
	 * @return
	 */
	GroupBasicDTO getGroupBasics2(String groupId);

	/**
	 * Unannotated lookup returning a bare GroupDTO rather than a Response.
	 */
	GroupDTO getGroupByGroupId(String groupId);

	/**
	 * @param memberId
	 * @return
	 */
	@ServiceMethod(description="获取关联频道列表")
    Response<List<GroupDTO>> getFriendGroupList(String memberId);

    /**
     * Returns GroupListDTO items, whereas getFriendGroupList returns GroupDTO items for the same
     * member id.
     */
    @ServiceMethod(description = "关联频道列表")
    Response<List<GroupListDTO>> friendGroupList(String memberId);

    /**
     * 设置关联频道
     */
    @ServiceMethod(description="添加关联频道")
    Response<Boolean> addFriendGroup(String networkId, Set<String> groupIds, boolean update);
    /**
     * 设置关联频道顺序
     */
    @ServiceMethod(description="更新关联频道排序")
	Response<Boolean> setFriendGroupIndex(String assistantGroupId, List<String> groupId);

	/**
	 * Unannotated; returns the ids as a Set.
	 */
	Set<String> getMemberIdList(String groupId);
	
	@ServiceMethod(description = "成员更新频道的分类")
	Response<Boolean> updateGroupCatalog(String groupId,String userId,String catalogId);

	String getAvatarByGroupId(String categoryId);

	@ServiceMethod(description = "频道查找")
	Response<List<GroupRecommendResponse>> searchGroup(String content);

	/**
	 * Takes one user id, while sameGroupsByFigureId compares two figure ids.
	 */
	@ServiceMethod(description = "查找共同频道")
	Response<List<String>> sameGroups(String userId);

	@ServiceMethod(description = "查找指定角色的共同频道")
	Response<List<String>> sameGroupsByFigureId(String figureId, String targetFigureId);

    /**
     * Like setEssenceSortType, takes the member id first and the group id second.
     */
    @ServiceMethod(description=" 频道成员role更新")
    Response<Boolean> setMemberRole(String memberId, String groupId, String role);

    @ServiceMethod(description=" 频道成员信息更新")
    Response<Boolean> setMemberRemarkName(MemeberRemarkNameRequest request);

    List<GroupDTO> getSupplierGroupId(String supplierId);

    /**
     * archiveAvailable and archiveDetail are annotated yet return bare values.
     */
    @ServiceMethod(description = "频道是否可以archive")
	Boolean archiveAvailable(String groupId);

    @ServiceMethod(description = "archive频道详情")
    GroupDetailDTO archiveDetail(String groupId);

    /**
     * Annotated for the igw gateway with needLogin false, and described as server-only.
     */
    @ServiceMethod(description = "加入频道（服务端专用，客户端禁止使用）", gatewayNames = "igw", needLogin = false)
    boolean autoJoin(String groupId,String guestId);

    /**
     * Two overloads, one keyed by member id and figure tag and one by group id, both returning
     * String-to-String maps.
     */
    Map<String, String> getMemberFigureIds(String memberId, String figureTag);
	Map<String, String> getMemberFigureIds(String groupId);

	/**
	 * Returns one GroupBasicDTO per key, in a map.
	 */
	Map<String, GroupBasicDTO> getBasicsWithOwner(Set<String> byGroupId);

	/**
	 * The blacklist pair each take a group id and a member id.
	 */
	@ServiceMethod(description = "移出黑名单")
	Response<Boolean> moveOutofBlackList(String groupId, String memberId);
	
	@ServiceMethod(description = "移入黑名单")
	Response<Boolean> moveIntoBlacklist(String groupId, String memberId);
	
	/**
	 * Takes a full GroupDTO rather than a GroupCreateRequest, and has no annotation.
	 */
	Boolean createSolutionGroup(GroupDTO groupDTO);
}
