/*
 * Routes each incoming notice message to the handler registered for its notice type, through one
 * lazily created process-wide instance. The channel type is only logged; the registry picks the
 * handler, and a notice whose type matches no registered key is dropped with no other effect.
 */
package com.cyvenex.hoho.core.notice.dispatch;

import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.mobile.common.log.Logger2;

/**
 * 通知分发器
 */
public class NoticeDispatcher {

    private static final String TAG = NoticeDispatcher.class.getSimpleName();
    private static volatile NoticeDispatcher instance;

    private NoticeDispatcher() {
    }

    /**
     * 获取单例
     */
    public static NoticeDispatcher getInstance() {
        // Double-checked locking: the volatile field makes a non-null value seen by the
        // unsynchronized read a fully constructed instance.
        if (instance == null) {
            synchronized (NoticeDispatcher.class) {
                if (instance == null) {
                    instance = new NoticeDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * 通知分发
     *
     * @param msgObj      消息对象
     * @param channelType 通道类型
     */
    public void dispatch(MessageObj msgObj, int channelType) {
        Logger2.debug(TAG, "channelType = " + channelType);
        dispatchToHandler(msgObj);
    }

    /**
     * 分发至具体通知
     *
     * @param msgObj 消息对象
     */
    private void dispatchToHandler(MessageObj msgObj) {
        NoticeHandler noticeHandler = NoticeHandlerRegistry.getInstance().findHandler(msgObj);
        if (noticeHandler != null) {
            noticeHandler.handle(msgObj);
        }
    }

}
