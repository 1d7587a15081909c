/*
 * Base type every notice handler extends so the registry can store and call them alike.
 */
package com.cyvenex.hoho.core.notice.dispatch;

import com.cyvenex.hoho.model.MessageObj;

/**
 * 通知处理器
 */
public abstract class NoticeHandler {

    protected static final String TAG = NoticeHandler.class.getSimpleName();

    /**
     * 处理通知消息
     */
    protected abstract void handle(MessageObj msgObj);

}
