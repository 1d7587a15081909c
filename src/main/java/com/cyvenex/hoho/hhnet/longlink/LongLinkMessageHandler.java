/*
 * Keeps one long-lived connection to the message server and connects it to the rest of the app. A
 * MessageClient is built from AppConfig's host and port and the stored device and user ids, and it
 * is given three listeners that the constructor creates once. Incoming dialog and notice messages
 * update LastMessageCache and are posted to EventCenter as converted objects, while send results
 * go to EventCenter or MessageBuilder. Connecting runs on a pooled thread and broadcasts
 * "connecting" and then "available". A failed connect or a reported break starts a SyncApi
 * auto-login loop whose retry state lives in static fields.
 */
package com.cyvenex.hoho.hhnet.longlink;

import android.content.Intent;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.LastMessageCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.hhnet.longlink.factory.MessageFactory;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.account.AccountManager;
import com.cyvenex.mobile.common.log.Logger2;
import com.cyvenex.mobile.common.msgclient.LastMessageCallBack;
import com.cyvenex.mobile.common.msgclient.MessageClient;
import com.cyvenex.mobile.common.msgclient.listener.ConnectionListener;
import com.cyvenex.mobile.common.msgclient.listener.DialogMessageListener;
import com.cyvenex.mobile.common.msgclient.listener.NoticeMessageListener;

import hoho.message.Protocol;

import java.util.Arrays;

/**
 * 长链接消息处理：建立连接、发送消息、接收消息、断线后自动登录
 */
class LongLinkMessageHandler {

    /**
     * Volatile so that a client built or cleared on one thread is seen by the pool threads that
     * read it in connectLongLink and sendMessage.
     */
    private volatile MessageClient messageClient;
    /**
     * These three listeners are built once, in the constructor, and passed to every client that
     * initMessageClient builds, so a client rebuilt after shutdownLongLink keeps the same
     * callbacks.
     */
    private DialogMessageListener dialogMessageListener;
    private NoticeMessageListener noticeMessageListener;
    private ConnectionListener connectionListener;
    /**
     * Counts consecutive failed auto-login attempts and multiplies the retry sleep. It is reset to
     * 0 by a connection break or by a successful login.
     */
    private static int autoLoginTimes = 0;
    /**
     * Base retry delay in ms, so the wait before attempt n+1 is retryInterval*n: 200, 400 and 600
     * ms after the first three failures. It becomes 60000 after 1000 failures and returns to 200
     * only on a break or a success.
     */
    private static long retryInterval = 200L;
    /**
     * True while an auto-login chain is running, which stops handleLongLinkBreak from starting a
     * second chain. It is cleared on success or when the chain stops after 1000 failures.
     */
    private static boolean hasAutoLogin = false;
    /**
     * 单例模式
     * <p/>
     * 标记 volatile 保证线程间的可见性，禁止指令重排序优化，每次读到的INSTANCE都是最新的MessageHandler
     */
    private static volatile LongLinkMessageHandler INSTANCE = null;

    /**
     * 私有的构造函数，防止外部类通过new创建实例。
     */
    private LongLinkMessageHandler() {
        // The listeners must exist before initMessageClient hands them to the builder, so creating
        // them here means no client is ever built with null listeners.
        initListener();
    }

    public static LongLinkMessageHandler getInstance() {
        /**
         * 在使用中可以发现，MessageHandler instance = INSTANCE;的代码语句，相当于只访问了volatile变量一次，这可以提高整体代码的执行效率。这也是一个使用volatile变量的建议。
          */
        LongLinkMessageHandler instance = INSTANCE;
        // Fast path with a single volatile read; the class lock is taken only while no instance
        // exists yet.
        if (instance == null) {
            /**
             * 使用同步方法，防止多线程访问时，获取到MessageHandler实例对象为空
             */
            synchronized (LongLinkMessageHandler.class) {
                // Re-reads under the lock so that two threads that both saw null create only one
                // instance.
                instance = INSTANCE;
                if (instance == null) {
                    instance = new LongLinkMessageHandler();
                    INSTANCE = instance;
                }
            }
        }
        return instance;
    }

    /**
     * 消息客户端初始化
     */
    MessageClient initMessageClient() {
        // Integer.parseInt throws NumberFormatException if AppConfig.port is not a decimal number.
        // The device and user ids are read from UserPrefs at build time, so changed ids take
        // effect only when a client is rebuilt.
        messageClient = new MessageClient.Builder().host(AppConfig.host).port(Integer.parseInt(AppConfig.port))
                .deviceId(UserPrefs.getDeviceId()).userId(UserPrefs.getUserId()).dialogMessageListener(dialogMessageListener)
                .noticeMessageListener(noticeMessageListener)
                .lastMessageTimeCallBack(new LastMessageCallBack() {
                    @Override
                    public MessageIdAndTime getLastMessageIdAndTime() {
                        // Gives the client the id and time of the newest message that the dialog
                        // and notice listeners below have recorded, read at the moment the client
                        // asks.
                        return LastMessageCache.getInstance().getLastMessage();
                    }
                })
                .connectionBreakListener(connectionListener).build();

        Logger2.error("LongLink","LongLinkMessageHandler: initMessageClient");
        return messageClient;
    }

    private void initListener() {
        //        dialogMessageListener初始化
        initDialogMessageListener();
        //        NoticeMessageListener初始化
        initNoticeMessageListener();
        //        connectionListener监听器初始化
        initConnectionListener();
    }

    /**
     * 消息监听器回调初始化
     */
    private void initDialogMessageListener() {
        dialogMessageListener = new DialogMessageListener() {
            @Override
            public void onSuccess(Protocol.DialogMessage obj) {
                super.onSuccess(obj);
                Logger2.error("LongLink","LongLinkMessageHandler: SendOk: ACK 客户端消息key = " + obj.getQueuedMessage().getClientMessageId()
                        + ",ACK 服务端消息key = " + obj.getQueuedMessage().getMessageId() + ",ACK message time = " + obj.getQueuedMessage().getTime());
                try {
                    // The ACK is posted with the client id, the server id and the time boxed as a
                    // Long. The try block keeps a failing subscriber from throwing back into the
                    // client's callback.
                    EventCenter.getInstance().post(EventCenter.ACK_EVENT, obj.getQueuedMessage().getClientMessageId(),
                            obj.getQueuedMessage().getMessageId(), Long.valueOf(obj.getQueuedMessage().getTime()));
                } catch (Exception e) {
                    Logger2.error("LongLink","onSuccess fail," + Arrays.toString(e.getStackTrace()));
                }

            }

            @Override
            public void onFail(Protocol.DialogMessage obj) {
                super.onFail(obj);
                Logger2.error("LongLink","LongLinkMessageHandler: SendFail: key = " + obj.getQueuedMessage().getClientMessageId());
                try {
                    // A failed send is only recorded through MessageBuilder.cacheMessageStatus; no
                    // event is posted for it.
                    MessageBuilder.getInstance().cacheMessageStatus(obj.getQueuedMessage().getClientMessageId(), obj.getQueuedMessage().getMessageId());
                } catch (Exception e) {
                    Logger2.error("LongLink","onFail fail," + Arrays.toString(e.getStackTrace()));
                }

            }

            @Override
            public void onMessage(Protocol.DialogMessage obj) {
                super.onMessage(obj);
                Logger2.error("LongLink","LongLinkMessageHandler: received DialogMessage Id = " + obj.getQueuedMessage().getMessageId()
                        + ", time = " + obj.getQueuedMessage().getTime());
                // Sits outside the try block, so the message is recorded as last seen even if the
                // conversion or the post below throws.
                LastMessageCache.getInstance().updateLastMessage(obj.getQueuedMessage().getMessageId(), obj.getQueuedMessage().getTime());
                try {
                    EventCenter.getInstance().post(EventCenter.DIALOG_EVENT,
                            new Object[]{MessageFactory.newInstance().generateDialogMessageObj(obj)});
                } catch (Exception e) {
                    Logger2.error("LongLink","onMessage fail," + Arrays.toString(e.getStackTrace()));
                }
            }
        };
    }

    private void initNoticeMessageListener() {
        noticeMessageListener = new NoticeMessageListener() {
            @Override
            public void onMessage(Protocol.NoticeMessage obj) {
                super.onMessage(obj);
                Logger2.error("LongLink","LongLinkMessageHandler: received NoticeMessage Id = " + obj.getQueuedMessage().getMessageId()
                        + ", time = " + obj.getQueuedMessage().getTime());
                try {
                    // Same order as the dialog path: the last-message cache is updated first, then
                    // the converted notice is posted as a one-element Object array.
                    LastMessageCache.getInstance().updateLastMessage(obj.getQueuedMessage().getMessageId(), obj.getQueuedMessage().getTime());
                    EventCenter.getInstance().post(EventCenter.NOTICE_EVENT, new Object[]{MessageFactory.newInstance().generateNoticeMessageObj(obj)});
                } catch (Exception e) {
                    Logger2.error("LongLink","initNoticeMessageListener fail," + Arrays.toString(e.getStackTrace()));
                }
            }
        };
    }

    /**
     * 初始化ConnectionListener，长链接断开时重置重试参数并处理断线
     */
    private void initConnectionListener() {
        connectionListener = new ConnectionListener() {
            @Override
            public void onConnectionBreak() {
                super.onConnectionBreak();
                Logger2.error("LongLink","LongLinkMessageHandler: onConnectionBreak");
                // Resetting here makes backoff after every new break start at 200 ms, even if an
                // earlier chain had raised it to 60000. hasAutoLogin is not reset, so a chain that
                // is already running carries on with these reset values.
                autoLoginTimes=0;
                retryInterval = 200L;
                handleLongLinkBreak();
            }
        };
    }

    /**
     * 根据 MessageHandler 获取 MessageClient 对象
     */
    public MessageClient getMessageClient() {
        if (messageClient == null) {
            // Built lazily, so the first caller of this method, or of sendMessage, creates the
            // client with the ids current at that moment.
            messageClient = initMessageClient();
        }

        return messageClient;
    }

    /**
     * 连接长链接
     */
    void connectLongLink() {
        /**
         * 发送广播，指示正在连接
         */
        notifyNetworkState(new Intent("com.hh.network.connecting"));
        // connect runs on a cached-pool thread, so this method returns straight away and the
        // outcome is reported only through the broadcasts or the auto-login.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                Logger2.error("LongLink","LongLinkMessageHandler: connectLongLink -> Session ID =" + AccountManager.getInstance().getSessionId());
                boolean isSuccess = getMessageClient().connect(AccountManager.getInstance().getSessionId());
                if (isSuccess==true){
                    /**
                     * 连接成功，发送广播指示网络已经联通
                     */
                    notifyNetworkState(new Intent("com.hh.network.available"));

                }else{
                    // On failure auto-login starts directly, without the network check and the
                    // hasAutoLogin guard that handleLongLinkBreak applies.
                    autoLoginByLongLinkBreak();
                }
            }
        });

    }

    /**
     * 关闭长链接
     */
    void shutdownLongLink() {
        // The null check turns repeated calls into no-ops. Clearing the field makes the next
        // getMessageClient or sendMessage build a fresh client.
        if (messageClient != null) {
            Logger2.error("LongLink","LongLinkMessageHandler: shutdownLongLink");
            messageClient.shutdown();
            messageClient = null;
        }
    }

    /**
     * 发送消息
     *
     * @param dialogMessage
     */
    public void sendMessage(final Protocol.DialogMessage dialogMessage) {
        // Builds a client if none exists. The send itself runs on the pool, so its outcome arrives
        // later through the dialog listener's onSuccess or onFail.
        if (messageClient == null) {
            initMessageClient();
        }
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                messageClient.send(dialogMessage);
            }
        });
    }

    /**
     * 处理长链接断开事件
     * 如果网络可用且当前没有在自动登录，则处理长链接断线后自动登录
     */
    private void handleLongLinkBreak() {
        Logger2.error("LongLink","LongLinkMessageHandler: handleLongLinkBreak");
        // Both conditions must hold. If the network is down, nothing here retries, and a later
        // connectLongLink, for example from checkLongLinkState, has to start again.
        if (DeviceInfoUtil.isNetAvailable(HHApplication.appContext) && !hasAutoLogin) {
            // A separate thread is used because the retry path below sleeps between attempts.
            new Thread(){
                @Override
                public void run() {
                    autoLoginByLongLinkBreak();
                }
            }.start();
        }
    }

    /**
     * 自动签到功能
     */
    private void autoLoginByLongLinkBreak() {
        // Set before the request, so a break that arrives while the login is in flight does not
        // start a second chain.
        hasAutoLogin = true;
        SyncApi.getInstance().autoLoginBySessionTimeout(HHApplication.appContext, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                notifyNetworkState(new Intent("com.hh.network.available"));
                Logger2.error("LongLink","LongLinkMessageHandler: auto login success");
                hasAutoLogin = false;
                autoLoginTimes = 0;
                retryInterval = 200L;
            }

            @Override
            public void failed(String msg, int code) {
                Logger2.error("LongLink","LongLinkMessageHandler: auto login fail");
                autoLoginTimes ++;
                Logger2.error("LongLink","LongLinkMessageHandler: auto login fail 111");
                // Failures 1 to 999 sleep retryInterval*autoLoginTimes and try again; at 200 ms
                // the 999th wait is 199800 ms. On failure 1000 the chain stops and autoLoginTimes
                // stays at 1000 until a break or a success resets it.
                if (autoLoginTimes < 1000) {
                    try {
                        Thread.sleep(retryInterval * autoLoginTimes);
                    } catch (InterruptedException e) {
                        // An interrupt only prints the stack trace, and the retry then runs
                        // without the remaining wait.
                        e.printStackTrace();
                    }
                    Logger2.error("LongLink","LongLinkMessageHandler: auto login fail 222");
                    autoLoginByLongLinkBreak();
                } else {
                    retryInterval = 60000L;
                    hasAutoLogin = false;
                }
            }
        });
    }

    /**
     * 通知网络状态
     *
     * @param intent 发送的广播内容
     */
    private void notifyNetworkState(Intent intent){
        // Sent through the application instance, so any receiver registered for the action string
        // gets the state change.
        HHApplication.getInstance().sendBroadcast(intent);
    }

}
