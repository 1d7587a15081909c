/*
 * An Android Service that holds the process-wide LongLinkMessageHandler and hands itself to
 * clients through a local Binder. Its lifecycle callbacks only log and defer to Service.
 * Connecting and shutting down are started by callers that reached the service through the binder,
 * using longLinkInit and longLinkShutdown.
 */
package com.cyvenex.hoho.hhnet.longlink;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;

import com.cyvenex.mobile.common.log.Logger2;

public class LongLinkService extends Service {

    private final String TAG = getClass().getSimpleName();
    LongLinkMessageHandler longLinkMessageHandler;
    private LongLinkBinder longLinkBinder;

    public LongLinkService() {
        // The handler is a singleton, so every instance of this service shares one connection and
        // one set of retry state.
        longLinkMessageHandler = LongLinkMessageHandler.getInstance();
        longLinkBinder = new LongLinkBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger2.error(TAG, "LongLinkService is onBind");
        // Every bind gets the same binder, whose getService returns this object directly, which
        // works only for clients in the same process.
        return longLinkBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        Logger2.error(TAG, "LongLinkService is reBind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger2.error(TAG, "LongLinkService is unBind");
        return super.onUnbind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        Logger2.error(TAG, "LongLinkService is onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.error(TAG, "LongLinkService is startCommand");
        // Returns the default start mode from Service.onStartCommand.
        return super.onStartCommand(intent, flags, startId);
    }

    public LongLinkMessageHandler getLongLinkMessageHandler() {
        // The constructor already sets the field, so this branch matters only if the field was
        // cleared, and it then fetches the same singleton again.
        if (longLinkMessageHandler == null) {
            longLinkMessageHandler = LongLinkMessageHandler.getInstance();
        }
        return longLinkMessageHandler;
    }

    public void longLinkInit() {
        // Returns at once, because the connect itself runs on a pool thread inside the handler.
        longLinkMessageHandler.connectLongLink();
    }

    public void longLinkShutdown() {
        if (longLinkMessageHandler != null) {
            longLinkMessageHandler.shutdownLongLink();
        }
    }

    public class LongLinkBinder extends Binder {
        /**
         * Package-private, so only classes in this package can get the service object from the
         * binder.
         */
        LongLinkService getService() {
            return LongLinkService.this;
        }
    }

}
