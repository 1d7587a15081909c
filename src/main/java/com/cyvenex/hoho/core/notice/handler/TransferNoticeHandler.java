/*
 * Turns a transfer notice into one of two events, chosen by the "type" value in its extras.
 */
package com.cyvenex.hoho.core.notice.handler;

import android.text.TextUtils;

import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;

/**
 * 传输通知处理器
 */
public class TransferNoticeHandler extends NoticeHandler {

    @Override
    protected void handle(MessageObj msgObj) {
        NoticeMessageObj noticeMessageObj = msgObj.noticeMessageObj;
        // Without extras the notice is ignored and no event is posted.
        if (noticeMessageObj.extras != null) {
            String transferType = noticeMessageObj.extras.get("type");
            // With "editOver" or "sendOver", only a completion signal is posted. Any other value,
            // including a missing type, posts the extras map as the event payload.
            if (!TextUtils.isEmpty(transferType) && ("editOver".equals(transferType) || "sendOver".equals(transferType))) {
                EventCenter.getInstance().post(EventCenter.TRANSFER_OVER);
            } else {
                EventCenter.getInstance().post(EventCenter.PC_TO_APP_TRANSFER, new Object[]{noticeMessageObj.extras});
            }
        }
    }
}
