/*
 * Holds two fixed lists of file-server ids for stock images and hands out copies of them. Each
 * getter returns a clone, so a caller that changes the returned array cannot change the shared
 * list.
 */
package com.cyvenex.hoho.utils;

/**
 * The file-server ids of the stock group avatars (in the order of the default_avatar_group_N
 * drawables 1..9, 0) and of the six stock lecture covers (bg_lecture_1..6).
 */
public final class DefaultAvatars {

    /**
     * Position matters: entry i goes with the i-th drawable in the order given above, so new ids
     * must not be inserted between existing ones.
     */
    private static final String[] GROUP_AVATARS = {
            "g1/M00/default/avatar_group_1.png", "g1/M00/default/avatar_group_2.png",
            "g1/M00/default/avatar_group_3.png", "g1/M00/default/avatar_group_4.png",
            "g1/M00/default/avatar_group_5.png", "g1/M00/default/avatar_group_6.png",
            "g1/M00/default/avatar_group_7.png", "g1/M00/default/avatar_group_8.png",
            "g1/M00/default/avatar_group_9.png", "g1/M00/default/avatar_group_0.png"};

    private static final String[] LECTURE_COVERS = {
            "g1/M00/default/lecture_1.png", "g1/M00/default/lecture_2.png", "g1/M00/default/lecture_3.png",
            "g1/M00/default/lecture_4.png", "g1/M00/default/lecture_5.png", "g1/M00/default/lecture_6.png"};

    private DefaultAvatars() {
    }

    public static String[] getAvatarIds() {
        return GROUP_AVATARS.clone();
    }

    /**
     * Returns the same ids as getAvatarIds, also as a new copy.
     */
    public static String[] getUrls() {
        return getAvatarIds();
    }

    public static String[] getLectureCovers() {
        return LECTURE_COVERS.clone();
    }
}
