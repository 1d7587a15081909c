/*
 * Extends the server's group member model with fields kept only on the device: group ID, create
 * and update times, a contact marker, a member-row ID and alpha. The copy constructor takes
 * profile and membership fields from a GroupMemberDTO, and the device-only fields stay null until
 * set. getAutoQuit and getName turn raw values into ones that are easier to display.
 */
package com.cyvenex.hoho.model;

import android.text.TextUtils;

import hoho.appserv.common.service.facade.model.GroupMemberDTO;

public class LocalGroupMemberDTO extends GroupMemberDTO {

    private String groupID;
    private String createTime;
    private String updateTime;
    private String isContact;
    private String groupMemberID;
    /**
     * Public field with no accessor; callers read and write it directly.
     */
    public String alpha;

    public LocalGroupMemberDTO() {
    }

    /**
     * Copies the server member field by field; groupID, the times and the other device-only fields
     * are left null.
     */
    public LocalGroupMemberDTO(GroupMemberDTO dto) {
        setJoinTime(dto.getJoinTime());
        setAvatarUrl(dto.getAvatarUrl());
        setNickName(dto.getNickName());
        setFigureId(dto.getFigureId());
        setUserId(dto.getUserId());
        setStatus(dto.getStatus());
        setSexualOrientation(dto.getSexualOrientation());
        setRemarkName(dto.getRemarkName());
        setIndividualitySignature(dto.getIndividualitySignature());
        setGender(dto.getGender());

        setGroupType(dto.getGroupType());
        setFigureRole(dto.getFigureRole());
        setFirstLogin(dto.getFirstLogin());
        setIntroducerFigureId(dto.getIntroducerFigureId());
        setAutoQuit(dto.getAutoQuit());
    }


    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getIsContact() {
        return isContact;
    }

    public void setIsContact(String isContact) {
        this.isContact = isContact;
    }


    public String getGroupMemberID() {
        return groupMemberID;
    }

    public void setGroupMemberID(String groupMemberID) {
        this.groupMemberID = groupMemberID;
    }

    /**
     * Never returns null; a missing value from the server model reads as "".
     */
    @Override
    public String getAutoQuit() {
        String value = super.getAutoQuit();
        return value == null ? "" : value;
    }

    /**
     * Display name: the remark name when non-empty, otherwise the nickname, which may itself be
     * null.
     */
    public String getName() {
        return !TextUtils.isEmpty(getRemarkName())?getRemarkName():getNickName();
    }

}
