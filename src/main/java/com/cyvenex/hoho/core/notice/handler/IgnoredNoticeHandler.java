/*
 * Handles a notice by reading its notice payload and doing nothing else, so the notice leaves no
 * trace.
 */
package com.cyvenex.hoho.core.notice.handler;

import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;

public class IgnoredNoticeHandler extends NoticeHandler {

    @Override
    protected void handle(MessageObj messageObj) {

        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;

    }

}
