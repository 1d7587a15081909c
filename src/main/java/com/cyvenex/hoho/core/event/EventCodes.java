package com.cyvenex.hoho.core.event;

/**
 * Event ids under the EventCodes name; the values are EventCenter's. MESSAGE_SENT here is the
 * acknowledgement carrying (client message id, server message id), the event EventCenter names
 * MESSAGE_KEYS_UPDATED, not EventCenter.MESSAGE_SENT (a sent MessageObj to store).
 */
public final class EventCodes {

    /**
     * Same value as EventCenter.MESSAGE_KEYS_UPDATED; listeners registered under either name
     * receive this event.
     */
    public static final int MESSAGE_SENT = EventCenter.MESSAGE_KEYS_UPDATED;

    private EventCodes() {
    }
}
