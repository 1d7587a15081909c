package com.cyvenex.hoho.core.e;

/**
 * The app's event bus under the core.e name: the same bus, listeners and event ids as
 * core.event.EventCenter.
 */
public class EventCenter extends com.cyvenex.hoho.core.event.EventCenter {

    private EventCenter() {
    }
}
