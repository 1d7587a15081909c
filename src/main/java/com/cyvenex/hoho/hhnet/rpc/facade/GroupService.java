package com.cyvenex.hoho.hhnet.rpc.facade;

import com.cyvenex.mobile.common.rpc.proxy.OperationType;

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

import java.util.List;
import java.util.Set;

/**
 * 分组Facade接口
 */
public interface GroupService {

	/**
	 * 创建分组
	 * 
	 * @param request 请求实体
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.create")
	GroupDTO create(GroupCreateRequest request);



	/**
	 * 设置群目录
	 * @param groupId 群ID
	 * @param userId 用户ID
	 * @param catalog 目录
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.updateGroupCatalog")
	Boolean updateGroupCatalog(String groupId, String userId, String catalog);

	/**
	 * 解散分组
	 * 
	 * @param requestId 分组发起请求id
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.dismiss")
	Boolean dismiss(String requestId);

	/**
	 * 申请入群
	 * 
	 * @param request 申请请求实体
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.apply")
	Boolean apply(GroupApplyRequest request);


	/**
	 * 审批加群请求
	 * @param approveResult 审批结果(T/F)
	 * @param applyIds 审批请求
	 * @param allowToInviteAgain
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.approveApply")
	Boolean approveApply(String approveResult, List<GroupApplyDTO> applyIds, boolean allowToInviteAgain);

	/**
	 * 获得申请列表
	 * 
	 * @param operaterId
	 * @param userId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.getApplyList")
	List<GroupApplyDTO> getApplyList(String operaterId, String userId);

	/**
	 * 退出分组
	 * 
	 * @param groupId 分组id
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.quit")
    Boolean quit(String groupId, String figureId);

	/**
	 * 设置加入群类型
	 * 
	 * @param groupId 群id
	 * @param entryDTO 类型
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.setEntryType")
    Boolean setEntryType(String groupId, GroupEntryDTO entryDTO);

	/**
	 * 初始化添加内巡日志网络成员
	 *
	 * @param userId
	 * @param forceAdd 是否加入
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.addFriendGroup")
	Boolean addFriendGroup(String userId, Set<String> figureIds, boolean forceAdd);

	/**
	 * 被邀请人申请加入
	 *
	 * @param request
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.join_V10002")
	GroupDTO join_V10002(GroupApplyRequest request);

	/**
	 * 邀请成员入群
	 *
	 * @param request
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.invite")
	Boolean invite(GroupInviteRequest request);

	/**
	 * 后台班级是否允许·再次·邀请成员
	 * @param groupId
	 * @param fromId
	 * @param inviteType
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.updateInviteType")
    Boolean updateInviteType(String fromId, String groupId, String inviteType);

	/**
	 * 同意邀请加入班级
	 *
	 * @param request
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.answerAndJoin")
	GroupDTO answerAndJoin(GroupApplyRequest request);

	/**
	 * 获得分组列表
	 *
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.list")
	List<GroupDTO> list();

	/**
	 * 获得对应用户下的班级信息
	 *
	 * @param figureId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.listByFigureId")
	List<GroupDTO> listByFigureId(String figureId);

	/**
	 * 获得身份ID
	 *
	 * @param groupId 群ID
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.getFigureIdList")
    Set<String> getFigureIdList(String groupId);


	/**
	 * 获得群信息
	 *
	 * @param groupId 群ID
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.getGroupBasics")
    GroupBasicDTO getGroupBasics(String groupId);

	/**
	 * 获得分组信息
	 *
	 * @param userId 用户ID
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.getFriendGroupList")
	List<GroupDTO> getFriendGroupList(String userId);

	/**
	 * 获得好友分组列表
	 * @param userId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.friendGroupList")
	List<GroupListDTO> friendGroupList(String userId);


	/**
	 * 好友列表拖拽，修改班级顺序
	 *
	 * @param userId
	 * @param groupIds
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.setFriendGroupIndex")
    Boolean setFriendGroupIndex(String userId, List<String> groupIds);

	/**
	 * 移入黑名单
	 *
	 * @param figureId
	 * @param groupId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.moveIntoBlacklist")
    Boolean moveIntoBlacklist(String figureId, String groupId);

	/**
	 * 移出黑名单
	 *
	 * @param figureId
	 * @param groupId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.moveOutofBlackList")
    Boolean moveOutofBlackList(String figureId, String groupId);

	/**
	 * 设置精华排序方式
	 *
	 * @param groupId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.setEssenceSortType")
    Boolean setEssenceSortType(String essenceSortType, String figureId, String groupId);

	/**
	 * 点赞
	 *
	 * @param groupId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.giveALike")
    Boolean giveALike(String tag, long eliminate, String figureId, String groupId, boolean onlyForgroupId);

	/**
	 * 退出多个分组
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.quitGroups")
    Boolean quitGroups(Set<String> quitGroups);

	/**
	 * 获取邀请信息
	 * @param qrcodeId 二维码id
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.getInviteInfo")
    GroupInviteDTO getInviteInfo(String qrcodeId);

	/**
	 * 获得当前用户对应的班级信息【用于校友圈班级分组选择】
	 *
	 * @param userId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.sameGroups")
	List<String> sameGroups(String userId);

	/**
	 * 获得当前用户对应的班级信息【用于校友圈班级分组选择】
	 *
	 * @param figureId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.sameGroupsByFigureId")
    List<String> sameGroupsByFigureId(String userId, String figureId);

	/**
	 * 获取群邀请二维码
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.groupInviteQrCode")
    String groupInviteQrCode(String userId, String figureId);

	/**
	 * 获取存档群详情
	 *
	 * @param figureId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.archiveDetail")
    GroupDetailDTO archiveDetail(String figureId);


	/**
	 * 根据groupId，获得对应用户的班级信息
	 *
	 * @param figureId
	 * @param groupId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.detail")
	GroupDetailDTO detail(String figureId, String groupId);


	/**
	 * 修改网络或者群的备注名称
	 *
	 * @param request
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.setMemberRemarkName")
	Boolean setMemberRemarkName(MemeberRemarkNameRequest request);


	/**
	 * 根据角色获取对应群内数据
	 *
	 * @param groupId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.getMemberEntry")
	GroupEntryDTO getMemberEntry(String userId, String groupId);

	/**
	 * 根据角色获取对应群信息
	 *
	 * @param userId
	 * @param figureId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.getEntry")
	GroupEntryDTO getEntry(String userId, String figureId);


	/**
	 * 存档群设置为可解散退出
	 *
	 * @param groupId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.archiveGroup")
	Boolean archiveGroup(String groupId);

	/**
	 * 设置身份角色
	 * @param receiveFigureId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.setMemberRole")
	Boolean setMemberRole(String receiveFigureId, String userId, String role);

	/**
	 * 调用统一搜索接口
	 *
	 * @param keyword
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.searchGroup")
	List<GroupRecommendResponse> searchGroup(String keyword);

	/**
	 * 获得成员列表
	 *
	 * @param groupId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.members")
	List<GroupMemberDTO> members(String groupId);

	/**
	 * 更新分组信息
	 *
	 * @param group
	 * @param allowJoin
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.update")
	Boolean update(GroupDTO group, String allowJoin);

	/**
	 * 踢出成员
	 *
	 * @param newBossFigureId
	 * @return
	 */
	@OperationType("hoho.appserv.common.service.facade.GroupService.kick")
	Boolean kick(GroupKickRequest newBossFigureId);
}
