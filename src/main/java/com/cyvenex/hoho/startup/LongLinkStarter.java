/*
 * Starts the long-link service and message handling as soon as it is constructed. The context sits
 * in a static field shared by all static methods, so the lazily built RepeatSendMessageHandler
 * uses whichever context was last passed in. startLongLink creates that handler right after
 * starting the service, and the synchronized getter ensures only one instance is made.
 */
package com.cyvenex.hoho.startup;

import android.content.Context;

import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.core.message.NoticeController;
import com.cyvenex.hoho.hhnet.longlink.LongLinkServiceManager;
import com.cyvenex.hoho.hhnet.longlink.RepeatSendMessageHandler;

public class LongLinkStarter implements Module {
    private static Context context;

    LongLinkStarter(Context context) {
        LongLinkStarter.context = context;
        start();
    }

    private static void startLongLink() {
        LongLinkServiceManager longLinkManager = LongLinkServiceManager.getInstance();
        longLinkManager.setContext(context);
        longLinkManager.startLongLinkService(false);
        getMessageHandler();
    }

    public static RepeatSendMessageHandler messageHandler;

    /**
     * Synchronized so concurrent first calls cannot create two handlers.
     */
    public synchronized static RepeatSendMessageHandler getMessageHandler() {
        if (messageHandler == null) {
            messageHandler = new RepeatSendMessageHandler(context);
        }
        return messageHandler;
    }

    private static void initMessaging() {
        NoticeController.getInstance();
        new MessageEventHandler();
    }

    public void start() {
        startLongLink();
        initMessaging();
    }
}
