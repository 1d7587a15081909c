/*
 * Keeps two in-memory lists of dialog ids, one for groups and one for one-to-one contact dialogs,
 * filled from FigureDao's unread-dialog queries when the singleton is built or reload is called.
 * updateGroup and updateContact add or drop an entry as a dialog turns active or inactive, and
 * they post DIALOG_LIST_CHANGED on each actual change. The accessible checks look an entry up by
 * id and compare it with the current figure from ContactManager. Every instance method is
 * synchronized on the cache, so edits, checks and getAll snapshots do not interleave.
 */
package com.cyvenex.hoho.core.cache;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.database.FigureDao;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.model.enums.LocalContactsType;

import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.enums.GroupStatus;
import hoho.appserv.common.service.facade.model.enums.GroupType;

import java.util.ArrayList;
import java.util.List;

public class DialogCache {
    private static DialogCache instance;
    /**
     * Both lists are only changed in place under the instance lock; the references themselves are
     * never reassigned.
     */
    private volatile List<DialogIdDTO> groups = new ArrayList<>();
    private volatile List<DialogIdDTO> contacts = new ArrayList<>();

    public static DialogCache getInstance() {
        if (instance == null) {
            synchronized (DialogCache.class) {
                if (instance == null) {
                    instance = new DialogCache();
                }
            }
        }
        return instance;
    }

    /**
     * Construction reads the database, so the first getInstance call runs both unread-dialog
     * queries.
     */
    private DialogCache() {
        reload();
    }

    /**
     * The lists are cleared before refilling, so a reload replaces their contents rather than
     * appending to them; a DAO is built on each call from the application context.
     */
    public synchronized void reload() {
        groups.clear();
        contacts.clear();
        FigureDao figureDao = new FigureDao(HHApplication.appContext);
        groups.addAll(figureDao.getUnreadGroupDialogs());
        contacts.addAll(figureDao.getUnreadContactDialogs());
    }

    public synchronized void updateGroup(DialogIdDTO group, boolean active) {
        if (group != null) {
            boolean isExist = false;
            String groupId = group.getGroupId();
            // Walks backwards so that removing index i does not shift entries still to be visited.
            // Only the first match found from the end counts: with groups [A, B, A] and A going
            // inactive, index 2 is removed and the result is [A, B].
            for (int i = groups.size() - 1; i >= 0; i--) {
                if (!isExist && groupId.equals(groups.get(i).getGroupId())) {
                    isExist = true;
                    if (!active) {
                        groups.remove(i);
                        EventCenter.getInstance().post(EventCenter.DIALOG_LIST_CHANGED);
                    }
                }
            }
            // An active group that is already listed changes nothing and posts no event. A new one
            // is added only if GroupCache knows it as a concerned, ACTIVE, non-INSIDE, non-custom
            // group; otherwise it is silently ignored.
            if (!isExist && active) {
                LocalGroupDTO groupDTO = GroupCache.getInstance().getGroup(groupId);
                if (groupDTO != null && groupDTO.getCatalog() == GroupCatalog.CONCERN
                        && groupDTO.getStatus().equals(GroupStatus.ACTIVE.name())
                        && !groupDTO.getGroupType().equals(GroupType.INSIDE.toString())
                        && !groupDTO.isCustomGroup()) {
                            groups.add(group);
                            EventCenter.getInstance().post(EventCenter.DIALOG_LIST_CHANGED);
                }
            }
        }
    }

    public synchronized void updateContact(DialogIdDTO contact, boolean active) {
        if (contact != null) {
            boolean isExist = false;
            String contactFigureId = contact.getFigureId();
            String dialogFigureId = contact.getOtherFigureId();
            // A contact dialog is identified by the pair of figure id and other figure id, and
            // both must match; the same from-the-end rule as for groups applies.
            for (int i = contacts.size() - 1; i >= 0; i--) {
                if (!isExist && contactFigureId.equals(contacts.get(i).getFigureId())
                        && dialogFigureId.equals(contacts.get(i).getOtherFigureId())) {
                    isExist = true;
                    if (!active) {
                        contacts.remove(i);
                        EventCenter.getInstance().post(EventCenter.DIALOG_LIST_CHANGED);
                    }
                }
            }
            if (!isExist && active){
                Contact contactObj = ContactManager.getInstance().getContact(contact.getOtherFigureId(), contact.getFigureId());
                // Admission requires the contact's type to be declared before BLACK in
                // LocalContactsType, so BLACK and any later constant are kept out.
                if (contactObj != null && contactObj.contactsType.ordinal() < LocalContactsType.BLACK.ordinal()) {
                    contacts.add(contact);
                    EventCenter.getInstance().post(EventCenter.DIALOG_LIST_CHANGED);
                }
            }
        }
    }

    public synchronized boolean isGroupAccessible(String groupId) {
        boolean accessible = false;
        String currentFigureId = ContactManager.getInstance().getCurrentFigureId();
        for (DialogIdDTO group : groups) {
            if (group.getGroupId().equals(groupId)) {
                // An empty current figure id lets any listed group with this id pass, whatever
                // figure owns it.
                if(currentFigureId.equals("")){
                    accessible = true;
                    break;
                }

                if (currentFigureId.equals(group.getFigureId())) {
                    accessible = true;
                    break;
                }
            }
        }
        return accessible;
    }

    public synchronized boolean isContactAccessible(String dialogId) {
        boolean accessible = false;
        String currentFigureId = ContactManager.getInstance().getCurrentFigureId();
        for (DialogIdDTO dialog : contacts) {
            // the dialog id is otherFigureId followed by figureId
            if ((dialog.getOtherFigureId() + dialog.getFigureId()).equals(dialogId)) {
                // As for groups, an empty current figure id accepts any matching dialog; otherwise
                // the dialog's own figure id must equal it.
                if(currentFigureId.equals("")){
                    accessible = true;
                    break;
                }

                if (currentFigureId.equals(dialog.getFigureId())) {
                    accessible = true;
                    break;
                }
            }
        }
        return accessible;
    }

    /**
     * Returns a new list, groups first and then contacts, so callers can change it without
     * touching the cache; the DTOs themselves are shared.
     */
    public synchronized List<DialogIdDTO> getAll() {
        List<DialogIdDTO> dialogs = new ArrayList<>();
        dialogs.addAll(groups);
        dialogs.addAll(contacts);
        return dialogs;
    }

    /**
     * After this, the next getInstance builds a fresh cache and reloads from the database, while
     * an old reference sees empty lists until it is reloaded or updated.
     */
    public synchronized void release() {
        instance = null;
        groups.clear();
        contacts.clear();
    }
}
