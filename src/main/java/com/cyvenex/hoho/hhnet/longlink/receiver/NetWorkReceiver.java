/*
 * Reacts to connectivity broadcasts by deciding whether the network came up or went down, then
 * passes that to a Handler as message 1 or 2. Message 1 rebroadcasts an available action, then
 * either reconnects the long link or logs in automatically, and starts a data sync. Message 2 only
 * rebroadcasts a none action. The oldType field is the state onReceive uses to make that choice,
 * so a connect is acted on once for each change of network type.
 */
package com.cyvenex.hoho.hhnet.longlink.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.message.DataSyncController;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.longlink.LongLinkServiceManager;
import com.cyvenex.hoho.hhnet.longlink.config.RepeatSendMessageTimeConfig;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;

public class NetWorkReceiver extends BroadcastReceiver {

    private static final String TAG = NetWorkReceiver.class.getSimpleName();
    /**
     * The last connected network type, or -1 when there is no connected network, so a repeated broadcast for the
     * same type does not raise the connect handling twice.
     */
    int oldType = -1;

    /**
     * Created with the no-argument Handler constructor, so it posts to the Looper of the thread
     * that builds this receiver. onReceive only queues the what values, and the work runs on that
     * Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Logger2.error(TAG, "网络已连接");
                    HHApplication.getInstance().sendBroadcast(new Intent("com.hh.network.available"));

                    // Nothing reconnects until autoLoginStarted is set. A logged-in user gets a
                    // new long link; otherwise a session login is attempted.
                    if (HHApplication.autoLoginStarted) {
                        if (UserPrefs.isUserLogin()) {
                            reconnectLongLink();
                        } else {
                            autoLogin();
                        }
                    }

                    // Runs on every connect message, whether or not a login path was taken.
                    syncServerData();

                    break;
                case 2:
                    Logger2.error(TAG, "网络已断开");
                    HHApplication.getInstance().sendBroadcast(new Intent("com.hh.network.none"));
                    break;
            }
        }
    };

    /***
     * 从云端同步数据
     */
    private void syncServerData() {
        // Skips starting a second sync while one is flagged as running.
        if (!HHApplication.isSyncing) {
            new DataSyncController(HHApplication.appContext).startSync(true);
        }
    }

    public void reconnectLongLink() {
        // longLinkInit runs on its own thread, off the handler's thread.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                Logger2.error(TAG, "NetWorkReceiver reconnectLongLink START ");
                LongLinkServiceManager.getInstance().getLongLinkService().longLinkInit();
            }
        });
        thread.start();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {

            // The repeat-send timing config is refreshed on every connectivity broadcast, before
            // any state check.
            RepeatSendMessageTimeConfig.settingConfig(context);

            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();

            // No active network, or background data turned off, counts as disconnected.
            if (networkInfo != null && manager.getBackgroundDataSetting()) {
                int netType = networkInfo.getType();
                Logger2.error(TAG, "netType = " + netType);
                // Example: two broadcasts for a connected Wi-Fi network (type 1). The first sees
                // oldType -1, sends 1 and sets oldType to 1; the second matches and sends nothing.
                // A network reported as not connected sends 2 and resets oldType to -1.
                if (netType != oldType) {
                    if (handler != null) {
                        handler.sendEmptyMessage(networkInfo.isConnected() ? 1 : 2);
                    }
                    oldType = networkInfo.isConnected() ? netType : -1;
                }
                // These events are posted on every broadcast that has an active network, even when
                // the type has not changed.
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    EventCenter.getInstance().post(EventCenter.EVENT_WIFI);
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    EventCenter.getInstance().post(EventCenter.EVENT_MOBILE);
                }
            } else {
                // Unlike the branch above, this branch sends message 2 on every such broadcast,
                // repeated or not.
                oldType = -1;
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
            }

        }

    }

    void autoLogin() {

        // The login call runs on a new thread. Both callbacks only log, so the outcome changes
        // nothing in this receiver.
        new Thread() {
            @Override
            public void run() {
                SyncApi.getInstance().autoLoginBySessionTimeout(HHApplication.appContext, new SyncApi.CallBack() {
                    @Override
                    public void success(Object o) {
                        Logger2.error(TAG, "networkReceiver auto Login success");
                    }

                    @Override
                    public void failed(String msg, int code) {
                        Logger2.error(TAG, "networkReceiver auto Login fail");
                    }
                });
            }
        }.start();
    }
}
