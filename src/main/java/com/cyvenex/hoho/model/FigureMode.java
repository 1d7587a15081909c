/*
 * Holds a figure, that is a persona with its own name, avatar, signature, gender and status,
 * either one of the current user's own figures or one shown in the contact lists. Two static
 * converters map it to and from the server's FigureDTO. The converters are not symmetric: the
 * return trip carries only id, nickname and avatar. Equality and hashing use figureId alone, so
 * collections treat two objects with the same id as one figure whatever their other fields.
 */
package com.cyvenex.hoho.model;

import android.text.TextUtils;

import com.cyvenex.hoho.model.enums.Gender;
import com.cyvenex.hoho.model.enums.LocalContactsType;

import java.io.Serializable;

import hoho.cif.common.service.facade.model.FigureDTO;

/**
 * One of the current user's figures (USER_FIGURE_TABLE), or a figure shown in the contact lists.
 */
public class FigureMode implements Serializable {

    /** Figure state; stored by ordinal in USER_FIGURE_TABLE.FIGURE_STATUS. */
    public enum Status {
        /**
         * Stored by ordinal, so reordering or inserting constants changes the meaning of rows
         * already saved.
         */
        ACTIVE, FREEZE
    }

    private String hhId;
    private String figureId;
    private String figureName;
    private String figureRemarkName;
    private String avatarUrl;
    private String figureInfo;
    /**
     * Defaults mean a new instance, or a converted DTO without gender, reads as UNKNOWN and ACTIVE
     * rather than null.
     */
    private Gender figureGender = Gender.UNKNOWN;
    private Status figureStatus = Status.ACTIVE;
    /**
     * Kept as a String. The DTO converter always sets it to "1".
     */
    private String isOpen;
    private long createDate;
    private long updateDate;
    /** How a contact keeps this figure (set by ContactManager.getContactFigureTable). */
    private LocalContactsType contactsType;

    public String getHhId() { return hhId; }
    public void setHhId(String hhId) { this.hhId = hhId; }
    public String getFigureId() { return figureId; }
    public void setFigureId(String figureId) { this.figureId = figureId; }
    public String getFigureName() { return figureName; }
    public void setFigureName(String figureName) { this.figureName = figureName; }
    public String getFigureRemarkName() { return figureRemarkName; }
    public void setFigureRemarkName(String figureRemarkName) { this.figureRemarkName = figureRemarkName; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
    public String getFigureInfo() { return figureInfo; }
    public void setFigureInfo(String figureInfo) { this.figureInfo = figureInfo; }
    public Gender getFigureGender() { return figureGender; }
    public void setFigureGender(Gender figureGender) { this.figureGender = figureGender; }
    public Status getFigureStatus() { return figureStatus; }
    public void setFigureStatus(Status figureStatus) { this.figureStatus = figureStatus; }
    public String getIsOpen() { return isOpen; }
    public void setIsOpen(String isOpen) { this.isOpen = isOpen; }
    public long getCreateDate() { return createDate; }
    public void setCreateDate(long createDate) { this.createDate = createDate; }
    public long getUpdateDate() { return updateDate; }
    public void setUpdateDate(long updateDate) { this.updateDate = updateDate; }
    public LocalContactsType getContactsType() { return contactsType; }
    public void setContactsType(LocalContactsType contactsType) { this.contactsType = contactsType; }

    /** The remark name when set, else the figure name. */
    public String getShowName() {
        // The remark counts as missing when it is null or "".
        return TextUtils.isEmpty(figureRemarkName) ? figureName : figureRemarkName;
    }

    /**
     * Builds a local figure from a server DTO; dto must not be null. Gender is matched by exact
     * constant name, case included. A null or empty gender leaves the UNKNOWN default, and a name
     * that matches no constant is caught and also becomes UNKNOWN. Create and update dates both
     * take the current device time, not a server value.
     */
    public static FigureMode figureDTO2FigureMode(FigureDTO dto) {
        FigureMode mode = new FigureMode();
        mode.setHhId(dto.getPartyId());
        mode.setFigureId(dto.getFigureId());
        mode.setFigureName(dto.getNickName());
        mode.setFigureRemarkName(dto.getRemark());
        mode.setAvatarUrl(dto.getAvatarUrl());
        mode.setFigureInfo(dto.getIndividualitySignature());
        if (!TextUtils.isEmpty(dto.getGender())) {
            try {
                mode.setFigureGender(Gender.valueOf(dto.getGender()));
            } catch (IllegalArgumentException ignore) {
                mode.setFigureGender(Gender.UNKNOWN);
            }
        }
        // Every converted figure is marked open with "1", whatever the server sent.
        mode.setIsOpen("1");
        long now = System.currentTimeMillis();
        mode.setCreateDate(now);
        mode.setUpdateDate(now);
        return mode;
    }

    /**
     * Only figureId, nickname and avatar are copied. Remark, gender, signature, status and dates
     * are dropped, so a FigureMode sent this way loses them.
     */
    public static FigureDTO figureModeToFigureDTO(FigureMode mode) {
        FigureDTO dto = new FigureDTO();
        dto.setFigureId(mode.getFigureId());
        dto.setNickName(mode.getFigureName());
        dto.setAvatarUrl(mode.getAvatarUrl());
        return dto;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FigureMode)) return false;
        // TextUtils.equals makes two null ids equal, which matches hashCode returning 0 for a null
        // id.
        return TextUtils.equals(figureId, ((FigureMode) o).figureId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: it hashes the same single field.
        return figureId == null ? 0 : figureId.hashCode();
    }

    @Override
    public String toString() {
        return "FigureMode{figureId='" + figureId + "', figureName='" + figureName + "', status=" + figureStatus + '}';
    }
}
