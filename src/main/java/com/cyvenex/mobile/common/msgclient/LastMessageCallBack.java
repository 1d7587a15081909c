package com.cyvenex.mobile.common.msgclient;

/**
 * Tells the client the newest message it has received; heartbeats carry it as the server's pull
 * cursor.
 */
public interface LastMessageCallBack {

    /**
     * Null when no message is known yet.
     */
    MessageIdAndTime getLastMessageIdAndTime();

    /**
     * A message id with its time. Both fields can be set after construction, so anyone holding an
     * object returned by the callback sees later set calls.
     */
    class MessageIdAndTime {

        private String messageId;

        private long time;

        public MessageIdAndTime(String messageId, long time) {
            this.messageId = messageId;
            this.time = time;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "MessageIdAndTime [messageId=" + messageId + ", time=" + time + "]";
        }
    }
}
