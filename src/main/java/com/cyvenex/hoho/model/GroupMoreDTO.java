/*
 * Serializable holder for a group-menu entry with a title, an action, and either a private local
 * group or a friend group. Every setter returns this, so an entry can be built in one chain, such
 * as new GroupMoreDTO().setTitle(t).setAction(a).
 */
package com.cyvenex.hoho.model;

import java.io.Serializable;

public class GroupMoreDTO implements Serializable {

    private LocalGroupDTO privateGroup;
    private FriendGroupDTO friendGroupDTO;
    private String title;
    private String action;

    public GroupMoreDTO() {
    }

    public String getTitle() {
        return title;
    }

    public GroupMoreDTO setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getAction() {
        return action;
    }

    public GroupMoreDTO setAction(String action) {
        this.action = action;
        return this;
    }

    public FriendGroupDTO getFriendGroupDTO() {
        return friendGroupDTO;
    }

    public GroupMoreDTO setFriendGroupDTO(FriendGroupDTO friendGroupDTO) {
        this.friendGroupDTO = friendGroupDTO;
        return this;
    }

    public LocalGroupDTO getPrivateGroup() {
        return privateGroup;
    }

    public GroupMoreDTO setPrivateGroup(LocalGroupDTO localGroup) {
        this.privateGroup = localGroup;
        return this;
    }

}
