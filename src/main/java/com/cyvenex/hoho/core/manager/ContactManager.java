package com.cyvenex.hoho.core.manager;

/**
 * The contact and figure cache under the core.manager name; it is core.cache.ContactManager.
 */
public class ContactManager extends com.cyvenex.hoho.core.cache.ContactManager {

    /**
     * Private, so this name cannot be instantiated or extended from outside.
     */
    private ContactManager() {
    }
}
