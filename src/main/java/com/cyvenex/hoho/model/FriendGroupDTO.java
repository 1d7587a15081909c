/*
 * Extends the server group list model with a local group id and an index, and converts between
 * that model and LocalGroupDTO. Both copy constructors take the group fields from their source but
 * set createTime to the current time instead of copying it. getNewGroupDTO goes the other way,
 * wrapping a GroupDTO that carries only the id, avatar, name and description.
 */
package com.cyvenex.hoho.model;

import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupListDTO;

import java.io.Serializable;

public class FriendGroupDTO extends GroupListDTO implements Serializable {

    private String localGroupID;

    private long index;

    public FriendGroupDTO() {
    }

    /**
     * Copies ten group fields from the source and sets createTime to now. localGroupID and index
     * keep their defaults of null and 0, and a null source throws NullPointerException.
     */
    public FriendGroupDTO(GroupListDTO groupListDTO) {
        setGroupId(groupListDTO.getGroupId());
        setGroupName(groupListDTO.getGroupName());
        setGroupType(groupListDTO.getGroupType());
        setGroupDescription(groupListDTO.getGroupDescription());
        setAvatarUrl(groupListDTO.getAvatarUrl());
        setMemberCount(groupListDTO.getMemberCount());
        setStatus(groupListDTO.getStatus());
        setOwnerAvatarUrl(groupListDTO.getOwnerAvatarUrl());
        setOwnerFigureId(groupListDTO.getOwnerFigureId());
        setOwnerNickName(groupListDTO.getOwnerNickName());
        setCreateTime(System.currentTimeMillis());
    }

    /**
     * Takes the owner avatar and nickname from the arguments rather than from groupDTO.
     */
    public FriendGroupDTO(LocalGroupDTO groupDTO, String ownerAvatarUrl, String ownerNickName) {
        setGroupId(groupDTO.getGroupId());
        setGroupName(groupDTO.getGroupName());
        setGroupType(groupDTO.getGroupType());
        setGroupDescription(groupDTO.getGroupDescription());
        setAvatarUrl(groupDTO.getAvatarUrl());
        setMemberCount(groupDTO.getMemberCount());
        setStatus(groupDTO.getStatus());
        setOwnerAvatarUrl(ownerAvatarUrl);
        setOwnerFigureId(groupDTO.getOwnerFigureId());
        setOwnerNickName(ownerNickName);
        setCreateTime(System.currentTimeMillis());
    }

    /**
     * Group type, member count, status and owner fields are not carried into the returned group.
     */
    public LocalGroupDTO getNewGroupDTO() {
        GroupDTO groupDTO = new GroupDTO();
        groupDTO.setGroupId(this.getGroupId());
        groupDTO.setAvatarUrl(this.getAvatarUrl());
        groupDTO.setGroupName(this.getGroupName());
        groupDTO.setGroupDescription(this.getGroupDescription());
        return new LocalGroupDTO(groupDTO);
    }

    public String getLocalGroupID() {
        return localGroupID;
    }

    public void setLocalGroupID(String localGroupID) {
        this.localGroupID = localGroupID;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }
}
