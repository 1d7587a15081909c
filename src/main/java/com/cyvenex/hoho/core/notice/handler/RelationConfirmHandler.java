/*
 * Applies a relation-confirmed notice to the local contact list. The peer's figure ID comes from
 * subject, or from initiator when subject is the local recipient, and is joined with the
 * recipient's ID to form the contact key. A contact already known to ContactManager gets its
 * status set to NORMAL in the database; otherwise the contact is fetched from the server on a
 * pooled thread and saved. CONTACTS_CHANGED is posted once the contact is updated or stored.
 */
package com.cyvenex.hoho.core.notice.handler;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.dispatch.NoticeHandler;
import com.cyvenex.hoho.database.ContactDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.ContactsDTO;

import java.util.List;
import java.util.Map;

public class RelationConfirmHandler extends NoticeHandler {

    @Override
    protected void handle(MessageObj messageObj) {
        NoticeMessageObj noticeMessageObj = messageObj.noticeMessageObj;
        ContactDao contactDao = new ContactDao();
        Map<String, String> extras = noticeMessageObj.extras;
        if (extras != null) {
            String members = extras.get("members");
            String subject = extras.get("subject");
            String toFigureId = noticeMessageObj.toFigureId;
            // When the recipient is the subject, the other party is the initiator; e.g. subject
            // "A", initiator "B", recipient "A" gives the key "B" + "A".
            if (subject.equals(toFigureId)) {
                subject = extras.get("initiator");
            }
            String friendUserId = null;
            // Only the first entry of the members JSON array supplies userId for the server
            // lookup; an empty or missing list leaves it null.
            if (!TextUtils.isEmpty(members)) {
                JSONArray membersArray = JSON.parseArray(members);
                if (!membersArray.isEmpty()) {
                    JSONObject firstMember = membersArray.getJSONObject(0);
                    friendUserId = firstMember.getString("userId");
                }
            }
            String figureId = subject + toFigureId;
            Contact contact = ContactManager.getInstance().findContact(figureId);
            if (contact != null) {
                // The status is passed as NORMAL's ordinal written as decimal text.
                contactDao.updateRelationStatus(figureId, "", "" + LocalContactsType.NORMAL.ordinal());
                EventCenter.getInstance().post(EventCenter.CONTACTS_CHANGED, messageObj);
            } else {
                fetchContactAndNotify(friendUserId, subject, messageObj);
            }
        }
    }

    /**
     * Sends userId and the peer ID to getByContacts on a cached-pool thread; only the first
     * returned contact is converted and saved, and a null or empty list posts nothing.
     */
    private void fetchContactAndNotify(final String userId, final String initiator, final MessageObj messageObj) {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().getByContacts(HHApplication.getContext(), userId, initiator, new SyncApi.CallBack<List<ContactsDTO>>() {
                    @Override
                    public void success(List<ContactsDTO> data) {
                        handleContacts(data);
                    }

                    public void handleContacts(List<ContactsDTO> contactDTOs) {
                        if (contactDTOs != null && contactDTOs.size() > 0) {
                            ContactsDTO contactsDTO = contactDTOs.get(0);
                            Contact contact = ContactManager.getInstance().toContact(contactsDTO);
                            ContactManager.getInstance().saveContact(contact);
                            EventCenter.getInstance().post(EventCenter.CONTACTS_CHANGED, messageObj);
                        }
                    }

                    @Override
                    public void failed(String message, int errorCode) {
                        // A failed lookup is only logged; no local contact is created.
                        Logger2.error("RelationConfirmHandler,getByContacts", message);
                    }
                });
            }
        });
    }

}
