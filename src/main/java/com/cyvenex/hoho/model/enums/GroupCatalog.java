/*
 * Group categories whose display labels come from string resources.
 */
package com.cyvenex.hoho.model.enums;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;

/**
 * 组分类
 *
 */
public enum GroupCatalog {

    /**
     * Every label is read through HHApplication.context when the enum class initializes, so that
     * context must be set before first use, and the labels stay fixed afterwards.
     */
    CONCERN(HHApplication.context.getString(R.string.str_group_daily)), NORMARL(HHApplication.context.getString(R.string.str_group_ordinary)), IGNORE(HHApplication.context.getString(R.string.str_group_seldom)),
    STOPPED(HHApplication.context.getString(R.string.group_stopped)), NEWJOINGROUP(HHApplication.context.getString(R.string.group_new_join));


    private final String  value;

    GroupCatalog(String val) {
        value = val;
    }
    public String getValue() {
        return value;
    }
    /**
     * Looks up by declaration position 0 to 4 and throws outside that range.
     */
    public static GroupCatalog valueOf(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) {
            throw new IndexOutOfBoundsException(" enum GroupCatalog Invalid ordinal");
        }
        return values()[ordinal];
    }
}
