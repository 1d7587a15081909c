/*
 * Contact categories with an int lookup by declaration position.
 */
package com.cyvenex.hoho.model.enums;

/**
 * 联系人类型
 *
 */
public enum LocalContactsType {
    CONCERN, HIGH, NORMAL, LOW,UMKNOWN,BLACK,PREVIOUS;

    /**
     * Valid positions run from 0 (CONCERN) to 6 (PREVIOUS); any other value throws.
     */
    public static LocalContactsType valueOf(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) {
            throw new IndexOutOfBoundsException(" enum LocalContactsType Invalid ordinal");
        }
        return values()[ordinal];
    }

}
