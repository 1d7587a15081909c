/*
 * Builds the app's local copy of a group from one of three server shapes: a full GroupDTO, a
 * MyApplyDTO or a GroupApplyDTO. Each constructor stamps the copy with the current user ID from
 * UserPrefs and a local key made of that user ID followed by the group ID. Each also parses the
 * catalog string into the GroupCatalog enum, falling back to NORMARL when the string names no
 * constant. Members are stored raw in memberList and handed out deduplicated by figure ID.
 * getSelfGroupFigureRole reads those members, loading them from LocalGroupMemberDao when none are
 * held, to find the role of the group's own figure ID.
 */
package com.cyvenex.hoho.model;

import android.text.TextUtils;

import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.appserv.common.service.facade.model.GroupBasicDTO;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.MyApplyDTO;
import hoho.appserv.common.service.facade.model.enums.GroupBizTypeEnum;
import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;
import hoho.appserv.common.service.facade.model.enums.GroupStatus;
import hoho.appserv.common.service.facade.model.enums.GroupType;
import hoho.appserv.common.service.facade.model.enums.YesNoEnum;
import hoho.cif.common.service.facade.model.GroupApplyDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地群组类,添加了用户的ID
 */
public class LocalGroupDTO extends GroupDTO implements Serializable {
    private String userID;// 用户ID
    /**
     * Plain concatenation with no separator, set by every constructor; user "u1" and group "g9"
     * give "u1g9".
     */
    private String localGroupID;
    private boolean isFriendGroup;
    private String friendGroupList;
    /**
     * May hold several entries with the same figure ID; getMemberList collapses them. Starting
     * empty means getMemberList returns an empty list until members are set.
     */
    private List<LocalGroupMemberDTO> memberList = new ArrayList<>();

    private String continuityId;
    private String lastMsgContent; // 最后一条记录的内容

    private int groupsNumber; // 组数
    private GroupCatalog catalog;
    /**
     * JSON text written by GsonUtil from the server's tab list, not the list itself.
     */
    private String tabLists; // 显示类型

    private MessageObj lastMessage; // 最后一条消息


    public LocalGroupDTO(){}



    /**
     * Copies the full server group field by field, then derives catalog, tabLists and bizType.
     * Both the raw groupCatalog string and the parsed catalog enum are kept.
     */
    public LocalGroupDTO(GroupDTO dto) {
        // The user ID is read now, so the same group ID gives a different key for each signed-in
        // user.
        setLocalGroupID(UserPrefs.getUserId()+dto.getGroupId());
        setUserID(UserPrefs.getUserId());
        setGroupId(dto.getGroupId());
        setGroupName(dto.getGroupName());
        setCustomize(dto.getCustomize());
        setAvatarUrl(dto.getAvatarUrl());
        setGroupDescription(dto.getGroupDescription());
        setGroupType(dto.getGroupType());

        setStatus(dto.getStatus());

        setEntryType(dto.getEntryType());
        setInviteType(dto.getInviteType());
        setOwnerUserId(dto.getOwnerUserId());
        setOwnerFigureId(dto.getOwnerFigureId());
        setFigureId(dto.getFigureId());
        setGroupCatalog(dto.getGroupCatalog()); // 圈子分类
        setMemberCount(dto.getMemberCount());
        setCreateTime(dto.getCreateTime());
        setUpdateTime(dto.getUpdateTime());
        setStageTime(dto.getStageTime());
        setStage(dto.getStage());
        setGroupDescription(dto.getGroupDescription());
        setHomePage(dto.getHomePage());
        setMemberVisible(dto.getMemberVisible());
        setTodoVisible(dto.getTodoVisible());
        setMessageLevel(dto.getMessageLevel());
        // An empty catalog leaves the enum null. Enum.valueOf throws for an unknown name, so "FOO"
        // ends as NORMARL.
        if(!TextUtils.isEmpty(dto.getGroupCatalog())){
            try {
                setCatalog(Enum.valueOf(GroupCatalog.class,dto.getGroupCatalog()));
            }catch (Exception e){
                setCatalog(GroupCatalog.NORMARL);
            }

        }

        // The tab list from the server is stored as its JSON text.
        setTabLists(GsonUtil.toJson(dto.getTabList()));

        setEssenceSortType(dto.getEssenceSortType());
        setParentGroupId(dto.getParentGroupId());
        // An empty bizType becomes DEFAULT in the argument dto itself, so the caller's object
        // changes too, not just this copy.
        if (TextUtils.isEmpty(dto.getBizType())){
            dto.setBizType(GroupBizTypeEnum.DEFAULT.name());
        }
        setBizType(dto.getBizType());
        setNetworkId(dto.getNetworkId());
        setNetworkName(dto.getNetworkName());
        setNetworkEntry(dto.getNetworkEntry());
    }



    /**
     * Builds a pending group from the user's own application. Fields an application does not carry
     * are fixed: customize NO, type PUBLIC, status ACTIVE and bizType DEFAULT. The apply time
     * stands in as the create time, and joinStatus "WAIT" marks the entry as pending.
     */
    public LocalGroupDTO(MyApplyDTO dto){
        setLocalGroupID(UserPrefs.getUserId()+dto.getGroupId());
        setUserID(UserPrefs.getUserId());
        setGroupId(dto.getGroupId());
        setGroupName(dto.getGroupName());
        setCustomize(YesNoEnum.NO.name());
        setAvatarUrl(dto.getGroupAvatarUrl());
        setGroupType(GroupType.PUBLIC.toString());
        setStatus(GroupStatus.ACTIVE.name());
        setFigureId(dto.getFigureId());
        setGroupCatalog(dto.getCatalog()); // 圈子分类
        setMemberCount(dto.getMemberCount());
        setCreateTime(dto.getApplyTime());
        if(!TextUtils.isEmpty(dto.getCatalog())){
            try {
                setCatalog(Enum.valueOf(GroupCatalog.class,dto.getCatalog()));
            }catch (Exception e){
                setCatalog(GroupCatalog.NORMARL);
            }

        }
        setJoinStatus("WAIT");
        setBizType(GroupBizTypeEnum.DEFAULT.name());
    }


    /**
     * Same fixed defaults and "WAIT" status as the MyApplyDTO constructor, built here from a
     * GroupApplyDTO.
     */
    public LocalGroupDTO(GroupApplyDTO dto){
        setLocalGroupID(UserPrefs.getUserId()+dto.getGroupId());
        setUserID(UserPrefs.getUserId());
        setGroupId(dto.getGroupId());
        setGroupName(dto.getGroupName());
        setCustomize(YesNoEnum.NO.name());
        setAvatarUrl(dto.getGroupAvatarUrl());
        setGroupType(GroupType.PUBLIC.toString());
        setStatus(GroupStatus.ACTIVE.name());
        setFigureId(dto.getFigureId());
        setGroupCatalog(dto.getCatalog()); // 圈子分类
        setMemberCount(dto.getMemberCount());
        setCreateTime(dto.getApplyTime());
        if(!TextUtils.isEmpty(dto.getCatalog())){
            try {
                setCatalog(Enum.valueOf(GroupCatalog.class,dto.getCatalog()));
            }catch (Exception e){
                setCatalog(GroupCatalog.NORMARL);
            }

        }

        setJoinStatus("WAIT");
        setBizType(GroupBizTypeEnum.DEFAULT.name());
    }



    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getLocalGroupID() {
        return localGroupID;
    }

    public void setLocalGroupID(String localGroupID) {
        this.localGroupID = localGroupID;
    }

    public boolean isFriendGroup() {
        return isFriendGroup;
    }

    public void setFriendGroup(boolean isFriendGroup) {
        this.isFriendGroup = isFriendGroup;
    }

    public String getFriendGroupList() {
        return friendGroupList;
    }

    public void setFriendGroupList(String friendGroupList) {
        this.friendGroupList = friendGroupList;
    }

    /**
     * Reads and writes the same field as isFriendGroup and setFriendGroup; both accessor pairs
     * stay in step.
     */
    public boolean getIsFriendGroup() {
        return isFriendGroup;
    }

    public void setIsFriendGroup(boolean isFriendGroup) {
        this.isFriendGroup = isFriendGroup;
    }

    /**
     * Keys members by figure ID, so a later duplicate replaces an earlier one. [A(f1), B(f2),
     * C(f1)] yields C and B, in HashMap order rather than stored order. The result is a new list,
     * so adding to or removing from it leaves memberList unchanged.
     */
    public List<LocalGroupMemberDTO> getMemberList() {
        Map<String,LocalGroupMemberDTO> map = new HashMap<>();
        for (LocalGroupMemberDTO memberDTO:memberList) {
            map.put(memberDTO.getFigureId(),memberDTO);
        }
        return new ArrayList<>(map.values());
    }

    /**
     * Stores the given list as is and returns this for chaining.
     */
    public LocalGroupDTO setMemberList(List<LocalGroupMemberDTO> memberList) {
        this.memberList = memberList;
        return this;
    }

    public MessageObj getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(MessageObj lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getGroupsNumber() {
        return groupsNumber;
    }

    public void setGroupsNumber(int groupsNumber) {
        this.groupsNumber = groupsNumber;
    }

    public GroupCatalog getCatalog() {
        return catalog;
    }

    public void setCatalog(GroupCatalog catalog) {
        this.catalog = catalog;
    }

    public String getOutType() {
        return outType;
    }

    public void setOutType(String outType) {
        this.outType = outType;
    }

    private String outType;

    public String getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(String joinStatus) {
        this.joinStatus = joinStatus;
    }

    /**
     * Set to "WAIT" by both application constructors.
     */
    private String joinStatus; // 加入状态

    public String getTabLists() {
        return tabLists;
    }

    public void setTabLists(String tabLists) {
        this.tabLists = tabLists;
    }

    /**
     * Never returns null; a missing ID reads as "".
     */
    public String getContinuityId() {
        return continuityId ==null ? "": continuityId;
    }

    public void setContinuityId(String continuityId) {
        this.continuityId = continuityId;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }


    /**
     * True only for bizType GUESS or HITON; an empty or any other bizType gives false.
     */
    public boolean isCustomGroup(){
        return !TextUtils.isEmpty(getBizType())&&(GroupBizTypeEnum.GUESS.name().equals(getBizType()) || GroupBizTypeEnum.HITON.name().equals(getBizType()));
    }



    /**
     * Copies only the basic fields into a new GroupDTO; every other field keeps GroupDTO's
     * default.
     */
    public static GroupDTO convert(GroupBasicDTO basicDTO){
        GroupDTO groupDTO = new GroupDTO();

        groupDTO.setGroupId(basicDTO.getGroupId());
        groupDTO.setFigureId(basicDTO.getFigureId());
        groupDTO.setNetworkId(basicDTO.getNetworkId());
        groupDTO.setOwnerFigureId(basicDTO.getOwnerFigureId());
        groupDTO.setGroupName(basicDTO.getGroupName());
        groupDTO.setGroupType(basicDTO.getGroupType());
        groupDTO.setAvatarUrl(basicDTO.getAvatarUrl());
        groupDTO.setEntryType(basicDTO.getEntryType());
        groupDTO.setOpenAvatarUrl(basicDTO.getOpenAvatarUrl());
        groupDTO.setOwnerNickName(basicDTO.getOwnerNickname());
        groupDTO.setStatus(basicDTO.getStatus());
        groupDTO.setCreateTime(basicDTO.getCreateTime());
        groupDTO.setMemberCount(basicDTO.getMemberCount());

        return groupDTO;


    }


    public String getSelfGroupFigureRole(){
        List<LocalGroupMemberDTO> members = getMemberList();
        LocalGroupMemberDao memberDao = new LocalGroupMemberDao();

        // When none are held, members come from the local database by group ID. They are set on
        // the group GroupCache returns for this ID, so that cache must already hold the group.
        if (members == null || members.size() == 0) {
            members = memberDao.findMembersByGroup(getGroupId());
            GroupCache.getInstance().getGroup(getGroupId()).setMemberList(members);
        }


        // TextUtils.equals compares without throwing on null IDs; the first member whose figure ID
        // matches gives the role.
        for (LocalGroupMemberDTO item : members) {
            if (TextUtils.equals(item.getFigureId(), getFigureId())) {
                return item.getFigureRole();
            }
        }
        // No match, including an empty database result, counts as an ordinary member.
        return GroupFigureRole.MEMBER.toString();

    }

}
