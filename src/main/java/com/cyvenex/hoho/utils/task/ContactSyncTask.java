/*
 * Looks up the stored contact for the peer under the self figure id and asks SyncApi for the
 * peer's figure details. In the success callback it copies name, avatar, signature and, when
 * present, gender onto that same contact object and saves it through ContactManager. Nothing
 * happens when no contact is stored, and failures are only logged.
 */
package com.cyvenex.hoho.utils.task;

import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.cif.common.service.facade.model.FigureDTO;

/**
 * Refreshes one chat's contact from the server: the peer figure's current name, avatar and
 * signature are written into the stored contact.
 */
public class ContactSyncTask implements Runnable {

    private final String selfFigureId;
    private final String peerFigureId;

    public ContactSyncTask(String selfFigureId, String peerFigureId) {
        this.selfFigureId = selfFigureId;
        this.peerFigureId = peerFigureId;
    }

    @Override
    public void run() {
        // The contact is final so the anonymous callback below can write into it.
        final Contact contact = ContactManager.getInstance().getContact(peerFigureId, selfFigureId);
        if (contact == null || TextUtils.isEmpty(peerFigureId)) {
            return;
        }
        SyncApi.getInstance().detail(peerFigureId, HHApplication.appContext, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                // A result of any other type, null included, is ignored and the stored contact
                // stays as it was.
                if (!(result instanceof FigureDTO)) {
                    return;
                }
                FigureDTO figure = (FigureDTO) result;
                // Name, avatar and signature are copied even when null or empty, replacing what
                // was stored; gender is kept unless the server sends a non-empty one.
                contact.username = figure.getNickName();
                contact.hhImagePath = figure.getAvatarUrl();
                contact.individualitySignature = figure.getIndividualitySignature();
                if (!TextUtils.isEmpty(figure.getGender())) {
                    contact.gender = figure.getGender();
                }
                ContactManager.getInstance().saveContact(contact);
            }

            @Override
            public void failed(String message, int errorCode) {
                Logger2.error("ContactSyncTask", "detail failed: " + message);
            }
        });
    }
}
