/*
 * Handles a message-masking notice by only writing a debug log line under TAG. The payload is read
 * but not used further.
 */
package com.cyvenex.hoho.core.notice.handler;

import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.mobile.common.log.Logger2;

/**
 * 处理消息屏蔽的消息提示
 */
public class MessageMaskedHandler extends NoticeHandler {

    @Override
    protected void handle(MessageObj messageObj) {

        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;

        Logger2.debug(TAG, "MessageMaskedHandler");

    }
}
