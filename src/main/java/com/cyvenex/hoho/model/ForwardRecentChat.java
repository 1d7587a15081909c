/*
 * Entry in a recent-chat list used when forwarding, holding either a contact or a group, plus the
 * title and icon to show. The constructor chosen decides which of contact and groupDTO is set, and
 * the other stays null. The setters can later change either one.
 */
package com.cyvenex.hoho.model;

public class ForwardRecentChat {

    private Contact contact;
    private LocalGroupDTO groupDTO;

    /**
     * 会话名称
     */
    private String itemTitle;
    /**
     * 会话头像
     */
    private String itemIconUrl;

    public ForwardRecentChat(LocalGroupDTO groupDTO, String itemTitle, String itemIconUrl) {
        this.groupDTO = groupDTO;
        this.itemTitle = itemTitle;
        this.itemIconUrl = itemIconUrl;
    }

    public ForwardRecentChat(Contact contact, String itemTitle, String itemIconUrl) {
        this.contact = contact;
        this.itemTitle = itemTitle;
        this.itemIconUrl = itemIconUrl;
    }

    /**
     * Leaves contact, groupDTO and itemIconUrl null, so this entry carries only a title.
     */
    public ForwardRecentChat(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public LocalGroupDTO getGroupDTO() {
        return groupDTO;
    }

    public void setGroupDTO(LocalGroupDTO groupDTO) {
        this.groupDTO = groupDTO;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemIconUrl() {
        return itemIconUrl;
    }

    public void setItemIconUrl(String itemIconUrl) {
        this.itemIconUrl = itemIconUrl;
    }

}
