package com.cyvenex.hoho.core.notice.handler;

import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.database.ContactDao;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.enums.LocalContactsType;

import java.util.Map;

/**
 * Handles the acceptance of a relation request.
 */
public class RelationAcceptHandler extends NoticeHandler {


    @Override
    protected void handle(MessageObj messageObj) {
        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
        ContactDao contactDao = new ContactDao();
        Map<String, String> extras = noticeMessageObj.extras;
        if (extras != null) {
            String initiator = extras.get("initiator");
            String subject = extras.get("subject");
            // The contact key is subject + initiator (peer + local). The initiator's own side marks the relation
            // YES, while the other side stores an unknown contact with status NO.
            if (noticeMessageObj.toFigureId.equals(initiator)) {
                contactDao.updateRelationStatus(subject + initiator, "YES", null);
            } else {
                contactDao.addContactFromNotice(noticeMessageObj, LocalContactsType.UMKNOWN, "NO");
            }
        }
    }
}
