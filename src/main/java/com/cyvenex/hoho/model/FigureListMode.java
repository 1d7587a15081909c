/*
 * Row model for a figure list that mixes title rows and figure rows, told apart by type. Each
 * figure row also carries a freeze or active state and a current flag. Values are fixed at
 * construction and read only through getters.
 */
package com.cyvenex.hoho.model;

public class FigureListMode {

    /**
     * Values for type: a section title row or a figure row.
     */
    public static final int TITLE_TYPE = 0;
    public static final int FIGURE_TYPE = 1;

    /**
     * Values for figureType. They reuse 0 and 1, so they have meaning only when read from
     * figureType, not from type.
     */
    public static final int FREEZE_TYPE = 0;
    public static final int ACTIVE_TYPE = 1;

    private int type;
    private String figureId;
    private String nickName;
    private String remarks;
    private String avatarId;    //图片ID
    private boolean isCurrent;  //是否是当前身份
    private int figureType;     //0：冻结 1：活动

    public FigureListMode(int type, String avatarId, String figureId, String nickName, String remarks, boolean isCurrent, int figureType) {
        this.type = type;
        this.avatarId = avatarId;
        this.figureId = figureId;
        this.nickName = nickName;
        this.remarks = remarks;
        this.isCurrent = isCurrent;
        this.figureType = figureType;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public String getFigureId() {
        return figureId;
    }

    public int getType() {
        return type;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getFigureType() {
        return figureType;
    }

    public boolean getIsCurrent() {
        return isCurrent;
    }
}
