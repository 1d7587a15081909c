/*
 * Handles a notice by reading its payload and taking no action, so nothing is stored or posted.
 */
package com.cyvenex.hoho.core.notice.handler;

import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;

public class SilentNoticeHandler extends NoticeHandler {

    @Override
    protected void handle(MessageObj messageObj) {

        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;

    }
}
