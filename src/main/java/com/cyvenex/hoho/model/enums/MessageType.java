/*
 * Chat message kinds, mostly in sent and received pairs, each carrying an int code; valueOf(int)
 * turns a stored code back into a constant. Codes run from 0 to 26 and follow declaration order.
 * The lookup uses its own fixed switch rather than the constructor codes, so a code changed in one
 * place must also be changed in the other.
 */
package com.cyvenex.hoho.model.enums;

/**
 * 消息类型
 *
 */
public enum MessageType {
    /**
     * Within a pair the received kind sometimes comes first (0, 25) and sometimes second (3, 15),
     * so a code's parity does not tell its direction; 22 is the only kind with no counterpart.
     */
    MESSAGE_TYPE_RECV_TXT(0), MESSAGE_TYPE_SENT_TXT(1), MESSAGE_TYPE_SENT_IMAGE(2), MESSAGE_TYPE_RECV_IMAGE(3), MESSAGE_TYPE_SENT_AUDIO(4), MESSAGE_TYPE_RECV_AUDIO(5),
    MESSAGE_TYPE_SENT_NAMECARD(6), MESSAGE_TYPE_RECV_NAMECARD(7), MESSAGE_TYPE_SENT_WEB_PAGE(8), MESSAGE_TYPE_RECV_WEB_PAGE(9), MESSAGE_TYPE_SENT_TODO(10), MESSAGE_TYPE_RECV_TODO(11),
    MESSAGE_TYPE_SENT_VOTE(12), MESSAGE_TYPE_RECV_VOTE(13), MESSAGE_TYPE_SENT_VIDEO(14), MESSAGE_TYPE_RECV_VIDEO(15), MESSAGE_TYPE_SENT_CHOICE(16), MESSAGE_TYPE_RECV_CHOICE(17),
    MESSAGE_TYPE_SENT_FILE(18), MESSAGE_TYPE_RECV_FILE(19), MESSAGE_TYPE_SENT_SYS(20), MESSAGE_TYPE_RECV_SYS(21), MESSAGE_TYPE_SUBJECT(22),
    MESSAGE_TYPE_SENT_LECTURE(23), MESSAGE_TYPE_RECV_LECTURE(24), MESSAGE_TYPE_RECV_MATH(25), MESSAGE_TYPE_SEND_MATH(26);

    MessageType(int msgValue) {
        this.value = msgValue;
    }

    public int value() {
        return value;
    }

    /**
     * Declared after the constructor, but its -1 initializer still runs before the constructor
     * body, so every constant ends up with its constructor code.
     */
    private int value = -1;

    /**
     * Adds an int lookup beside the built-in valueOf(String); e.g. 15 gives
     * MESSAGE_TYPE_RECV_VIDEO, and any code outside 0 to 26 returns null, so callers must handle
     * null.
     */
    public static MessageType valueOf(int value) {
        MessageType messageType = null;
        switch (value) {
            case 0:
                messageType = MESSAGE_TYPE_RECV_TXT;
                break;
            case 1:
                messageType = MESSAGE_TYPE_SENT_TXT;
                break;
            case 2:
                messageType = MESSAGE_TYPE_SENT_IMAGE;
                break;
            case 3:
                messageType = MESSAGE_TYPE_RECV_IMAGE;
                break;
            case 4:
                messageType = MESSAGE_TYPE_SENT_AUDIO;
                break;
            case 5:
                messageType = MESSAGE_TYPE_RECV_AUDIO;
                break;
            case 6:
                messageType = MESSAGE_TYPE_SENT_NAMECARD;
                break;
            case 7:
                messageType = MESSAGE_TYPE_RECV_NAMECARD;
                break;
            case 8:
                messageType = MESSAGE_TYPE_SENT_WEB_PAGE;
                break;
            case 9:
                messageType = MESSAGE_TYPE_RECV_WEB_PAGE;
                break;
            case 10:
                messageType = MESSAGE_TYPE_SENT_TODO;
                break;
            case 11:
                messageType = MESSAGE_TYPE_RECV_TODO;
                break;
            case 12:
                messageType = MESSAGE_TYPE_SENT_VOTE;
                break;
            case 13:
                messageType = MESSAGE_TYPE_RECV_VOTE;
                break;
            case 14:
                messageType = MESSAGE_TYPE_SENT_VIDEO;
                break;
            case 15:
                messageType = MESSAGE_TYPE_RECV_VIDEO;
                break;
            case 16:
                messageType = MESSAGE_TYPE_SENT_CHOICE;
                break;
            case 17:
                messageType = MESSAGE_TYPE_RECV_CHOICE;
                break;
            case 18:
                messageType = MESSAGE_TYPE_SENT_FILE;
                break;
            case 19:
                messageType = MESSAGE_TYPE_RECV_FILE;
                break;
            case 20:
                messageType = MESSAGE_TYPE_SENT_SYS;
                break;
            case 21:
                messageType = MESSAGE_TYPE_RECV_SYS;
                break;
            case 22:
                messageType = MESSAGE_TYPE_SUBJECT;
                break;
            case 23:
                messageType = MESSAGE_TYPE_SENT_LECTURE;
                break;
            case 24:
                messageType = MESSAGE_TYPE_RECV_LECTURE;
                break;
            case 25:
                messageType = MESSAGE_TYPE_RECV_MATH;
                break;
            // 26 is the highest code; a new kind needs both a constant and a case here.
            case 26:
                messageType = MESSAGE_TYPE_SEND_MATH;
                break;
        }

        return messageType;
    }
}
