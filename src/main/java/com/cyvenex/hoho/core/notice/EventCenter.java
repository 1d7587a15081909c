package com.cyvenex.hoho.core.notice;

/**
 * The app's event bus under the core.notice name: the same bus, listeners and event ids as
 * core.event.EventCenter.
 */
public class EventCenter extends com.cyvenex.hoho.core.event.EventCenter {

    /**
     * Private. getInstance reached through this class returns core.event.EventCenter's single
     * instance.
     */
    private EventCenter() {
    }
}
