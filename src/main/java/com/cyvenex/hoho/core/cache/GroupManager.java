package com.cyvenex.hoho.core.cache;

/**
 * The group and member cache under the GroupManager name; it is GroupCache.
 */
public class GroupManager extends GroupCache {

    /**
     * Private, so this name cannot be instantiated or extended from outside.
     */
    private GroupManager() {
    }
}
