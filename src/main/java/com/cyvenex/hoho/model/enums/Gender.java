/*
 * Gender choices, with an int lookup by declaration position.
 */
package com.cyvenex.hoho.model.enums;

/**
 * 性别
 *
 */
public enum Gender {
    UNKNOWN, MALE, FEMALE, PRIVATE;

    /**
     * Position 0 gives UNKNOWN and 3 gives PRIVATE; any other value throws.
     */
    public static Gender valueOf(int ordinal) {
        if (ordinal < 0 || ordinal >= values().length) {
            throw new IndexOutOfBoundsException(" enum Gender Invalid ordinal");
        }
        return values()[ordinal];
    }
}
