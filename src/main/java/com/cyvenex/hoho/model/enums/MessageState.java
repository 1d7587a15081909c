/*
 * Message delivery states keyed by int codes from -1 (sending) to 5. Each constant carries a
 * mutable code field that is shared wherever the constant is used.
 */
package com.cyvenex.hoho.model.enums;

public enum MessageState {
    MSG_STATUS_SENDING(-1), // 发送中
    MSG_STATUS_OK(0), // 发送成功
    MSG_STATUS_FAIL(1),//发送失败
    MSG_STATUS_READ(2),//已读
    MSG_STATUS_UNREAD(3),//未读
    MSG_STATUS_RECEIVING(4),//接收中
    MSG_STATUS_RECEIVE_FAIL(5);//接收失败

    private int value = -1;

    MessageState(int val) {
        this.value = val;
    }

    public int getValue() {
        return value;
    }

    /**
     * Rewrites the code on the shared constant and returns it, which also changes what
     * messageState matches.
     */
    public MessageState setValue(int value) {
        this.value = value;
        return this;
    }

    /**
     * Compares against each current code in order; an unmatched value such as 6 or -2 falls back
     * to MSG_STATUS_READ rather than failing.
     */
    public static MessageState messageState(int value) {
        return value == MSG_STATUS_SENDING.getValue() ? MSG_STATUS_SENDING :
                value == MSG_STATUS_OK.getValue() ? MSG_STATUS_OK :
                        value == MSG_STATUS_FAIL.getValue() ? MSG_STATUS_FAIL :
                                value == MSG_STATUS_READ.getValue() ? MSG_STATUS_READ :
                                        value == MSG_STATUS_UNREAD.getValue() ? MSG_STATUS_UNREAD :
                                                value == MSG_STATUS_RECEIVING.getValue() ? MSG_STATUS_RECEIVING :
                                                        value == MSG_STATUS_RECEIVE_FAIL.getValue() ? MSG_STATUS_RECEIVE_FAIL :
                                                                MSG_STATUS_READ;
    }
}
