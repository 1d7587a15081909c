/*
 * Turns a server favorite message into a local subclass by copying its fields one setter at a
 * time. It also adds the avatar URL and name of the figure that owns the favorite, looked up in
 * ContactManager.
 */
package com.cyvenex.hoho.model;

import com.cyvenex.hoho.core.cache.ContactManager;

import hoho.appserv.common.service.facade.model.FavoriteMessageDTO;

import java.io.Serializable;

public class LocalFavoriteDTO  extends FavoriteMessageDTO implements Serializable{
    private String selfAvatarUrl;
    private String selfNickName;
    /**
     * Only the fields set here are carried over; any other field of FavoriteMessageDTO keeps its
     * default in the copy.
     */
    public LocalFavoriteDTO(FavoriteMessageDTO favoriteMessageDTO) {
        setIdentity(favoriteMessageDTO.getIdentity());
        setUserId(favoriteMessageDTO.getUserId());
        setFigureId(favoriteMessageDTO.getFigureId());
        // getFigure is called once per field. It must return a figure for this figure id;
        // otherwise reading the avatar or name from a null result throws NullPointerException.
        setSelfAvatarUrl(ContactManager.getInstance().getFigure(favoriteMessageDTO.getFigureId()).getAvatarUrl());
        setSelfNickName(ContactManager.getInstance().getFigure(favoriteMessageDTO.getFigureId()).getFigureName());
        setMessageId(favoriteMessageDTO.getMessageId());
        setFromId(favoriteMessageDTO.getFromId());
        setFromFigureId(favoriteMessageDTO.getFromFigureId());
        setFromAvatarUrl(favoriteMessageDTO.getFromAvatarUrl());
        setFromNickName(favoriteMessageDTO.getFromNickName());
        setTime(favoriteMessageDTO.getTime());
        setContentType(favoriteMessageDTO.getContentType());
        setMessageContent(favoriteMessageDTO.getMessageContent());
        setOtherId(favoriteMessageDTO.getOtherId());
        setOtherFigureId(favoriteMessageDTO.getOtherFigureId());
        setGroupId(favoriteMessageDTO.getGroupId());
        setSourceName(favoriteMessageDTO.getSourceName());
        setCreateTime(favoriteMessageDTO.getCreateTime());
    }

    public String getSelfAvatarUrl() {
        return selfAvatarUrl;
    }

    public void setSelfAvatarUrl(String selfAvatarUrl) {
        this.selfAvatarUrl = selfAvatarUrl;
    }

    public String getSelfNickName() {
        return selfNickName;
    }

    public void setSelfNickName(String selfNickName) {
        this.selfNickName = selfNickName;
    }

}
