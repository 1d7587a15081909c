/*
 * Binds LongLinkService through the context given to setContext and keeps the bound service so it
 * can drive the connection. When the bind completes, the link is started every time for a
 * reconnect, but for a first start only in debug builds whose client reports no connection.
 * checkLongLinkState connects when the client is down and rebinds when no service is held; a
 * service disconnect requests a rebind with the same flag. setContext must be called first, or
 * every start call returns without doing anything.
 */
package com.cyvenex.hoho.hhnet.longlink;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.hhnet.longlink.listener.NetWorkListener;
import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.msgclient.MessageClient;

public class LongLinkServiceManager {

    private static final String TAG = LongLinkServiceManager.class.getSimpleName();
    private static volatile LongLinkServiceManager instance = null;
    private LongLinkService longLinkService;
    private Context context;
    //是否已经绑定服务
    private boolean isServerConnect;

    private LongLinkServiceManager() {

    }

    public static LongLinkServiceManager getInstance() {
        LongLinkServiceManager longLinkServiceManager = instance;
        if (longLinkServiceManager == null) {
            synchronized (LongLinkServiceManager.class) {//通过锁锁住同步块，同一时间内 只能有一个线程可以执行下面的代码块
                longLinkServiceManager = instance;
                if (longLinkServiceManager == null) {
                    longLinkServiceManager = new LongLinkServiceManager();
                    instance = longLinkServiceManager;
                }
            }
        }
        return longLinkServiceManager;
    }

    /**
     * 设置当前Context
     *
     * @param context
     */
    public void setContext(Context context) {
        // This context is used for every later bindService call.
        this.context = context;
    }

    /**
     * 开启长链接服务
     */
    public void startLongLinkService(final boolean isReconnect) {
        if (context == null) {
            return;
        }

        // A bind is attempted only while no service object is held, so once a bind has succeeded
        // this method does nothing more.
        if (longLinkService == null) {
            ServiceConnection serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Logger2.error(TAG, "ServiceConnection: longLinkService connected");
                    LongLinkService.LongLinkBinder binder = (LongLinkService.LongLinkBinder) service;
                    longLinkService = binder.getService();
                    isServerConnect = true;
                    //初始化长链接
                    if (isReconnect) {
                        longLinkService.longLinkInit();
                    } else {
                        // getMessageClient builds a client if none exists. In a non-debug first
                        // start the link is not connected here and is left to callers such as
                        // checkLongLinkState.
                        if (HHApplication.isDebug
                                && !longLinkService.getLongLinkMessageHandler().getMessageClient().isConnected()) {
                            longLinkService.longLinkInit();
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    isServerConnect = false;
                    Logger2.error(TAG, "ServiceConnection : service disconnected ");
                    //重新绑定Service
                    startLongLinkService(isReconnect);
                }
            };
            //需要绑定长链接 Service
            Intent service = new Intent(context, LongLinkService.class);
            // BIND_AUTO_CREATE creates the service if it is not running. The connection callbacks
            // arrive later on the main thread.
            context.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);

        }
    }

    /**
     * 获取当前longLinkService 对象
     *
     * @return longLinkService
     */
    public LongLinkService getLongLinkService() {
        // Binding is asynchronous, so the value returned right after a rebind request may still be
        // null or the earlier instance.
        if (longLinkService == null || !isServerConnect) {
            Logger2.error(TAG, "getLongLinkService: reconnectLongLinkService");
            //当前longLinkService 服务为空或服务注销 重新连结 LongLinkService
            reconnectLongLinkService();
        }

        return longLinkService;
    }

    /**
     * 校验长链接状态
     */
    public void checkLongLinkState() {
        if (longLinkService != null) {
            MessageClient messageClient = longLinkService.getLongLinkMessageHandler().getMessageClient();
            if (messageClient != null) {
                // connectLongLink returns at once; the result of the connect shows up only in
                // broadcasts or in the auto-login that follows.
                if (!messageClient.isConnected()) {
                    Logger2.error(TAG, "checkLongLinkState isConnected == false");
                    longLinkService.getLongLinkMessageHandler().connectLongLink();
                } else {
                    Logger2.error(TAG, "checkLongLinkState isConnected == true");
                }
            } else {
                Logger2.error(TAG, "checkLongLinkState messageClient == null");
                longLinkService.getLongLinkMessageHandler().connectLongLink();
            }

        } else {
            Logger2.error(TAG, "checkLongLinkState longLinkService == null");
            reconnectLongLinkService();
        }
    }

    /**
     * 重连 LongLinkService
     */
    public void reconnectLongLinkService() {
        // Passing true makes the bind callback connect without the debug and connection check.
        startLongLinkService(true);
    }

    /**
     * 获取并记录当前网络状态
     *
     * @param context
     */
    static void longLinkIsSuccess(Context context) {
        // Reads the network type for the given context from NetWorkListener and logs it; nothing
        // is returned to the caller.
        final int networkType = NetWorkListener.getInstance().getNetworkState(context);
        Logger2.error(TAG, "network status:" + networkType);
        switch (networkType) {
            default:
                return;
        }
    }
}
