/*
 * Handles a join-request notice by logging and posting a bare GROUP_APPLY event; no data from the
 * message is read or forwarded.
 */
package com.cyvenex.hoho.core.notice.handler;

import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.mobile.common.log.Logger2;

/**
 * @description: 申请加群通知
 */
public class ApplyGroupHandler extends NoticeHandler {
    @Override
    protected void handle(MessageObj messageObj) {
        Logger2.debug(TAG, "ApplyGroupHandler");
        EventCenter.getInstance().post(EventCenter.GROUP_APPLY);
    }
}
