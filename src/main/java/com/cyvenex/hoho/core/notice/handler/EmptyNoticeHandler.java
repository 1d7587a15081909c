/*
 * Accepts a notice and does nothing, so the notice is consumed without side effects.
 */
package com.cyvenex.hoho.core.notice.handler;

import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.model.MessageObj;

/**
 * @description: 空通知处理
 */
public class EmptyNoticeHandler extends NoticeHandler {
    @Override
    protected void handle(MessageObj messageObj) {
    }
}
