/*
 * Base callback holder for dialog messages; subclasses override only the success, failure or
 * incoming events they need.
 */
package com.cyvenex.mobile.common.msgclient.listener;

import hoho.message.Protocol;

public class DialogMessageListener {
    public void onSuccess(Protocol.DialogMessage message) {

    }

    public void onFail(Protocol.DialogMessage message) {

    }

    public void onMessage(Protocol.DialogMessage message) {

    }
}
