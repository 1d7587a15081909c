/*
 * Pairs a group object with a title and an icon address as one forward-target option. All three
 * are set in the constructor and can each be replaced through a setter.
 */
package com.cyvenex.hoho.model;

public class TransmitGroupOption {
    private String itemIconUrl;
    private String itemTitle;
    private LocalGroupDTO groupDTO;

    public TransmitGroupOption(LocalGroupDTO groupDTO, String itemTitle, String itemIconUrl) {
        this.groupDTO = groupDTO;
        this.itemTitle = itemTitle;
        this.itemIconUrl = itemIconUrl;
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
        // Substitutes "" for a null icon address so callers never receive null here. getItemTitle
        // and getGroupDTO have no such fallback.
        return itemIconUrl != null ? itemIconUrl : "";
    }

    public void setItemIconUrl(String itemIconUrl) {
        this.itemIconUrl = itemIconUrl;
    }
}
