/*
 * Base callback for incoming notice messages; override onMessage to handle them.
 */
package com.cyvenex.mobile.common.msgclient.listener;

import hoho.message.Protocol;

public class NoticeMessageListener {

    public void onMessage(Protocol.NoticeMessage message) {
    }
}
