/*
 * Pairs a queued dialog message with a retry counter that starts at 0; the package-private
 * constructor means wrappers are made inside the model package, as MessageQueue.add does.
 */
package com.cyvenex.mobile.common.msgclient.model;

import hoho.message.Protocol;

public class MessageWrapper {
    private Protocol.DialogMessage dialogMessage;

    private int retryCount = 0;

    MessageWrapper(Protocol.DialogMessage dialogMessage) {
        this.dialogMessage = dialogMessage;
        retryCount = 0;
    }

    public Protocol.DialogMessage getDialogMessage() {
        return dialogMessage;
    }

    public void setDialogMessage(Protocol.DialogMessage dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
