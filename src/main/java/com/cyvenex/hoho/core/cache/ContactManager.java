/*
 * Keeps the signed-in user's own figures and their contacts in memory. loadContacts fills them
 * from the figure and contact tables, and the save, evict, blacklist and archive methods write the
 * database and update the cached copies. A contact's key is the contact's figure id followed by
 * the user's figure id, so one person seen from two own figures is two entries. Contacts of type
 * PREVIOUS stay cached but are left out of the filtered maps, the id lists and the lookups by
 * figure. The figures map and the queue of figures waiting for flush share one lock, while the
 * contact map is a ConcurrentHashMap.
 */
package com.cyvenex.hoho.core.cache;

import android.text.TextUtils;

import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.database.ContactDao;
import com.cyvenex.hoho.database.DbHelper;
import com.cyvenex.hoho.database.FigureDao;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.enums.Gender;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.database.DbSqlUtil;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import hoho.appserv.common.service.facade.model.ContactsDTO;
import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;
import hoho.cif.common.service.facade.model.FigureDTO;

/**
 * In-memory view of the current user's figures and contacts, backed by USER_FIGURE_TABLE
 * (FigureDao) and CONTACT_TABLE (ContactDao). A contact's key (contactId) is the contact's figure
 * id followed by the user's own figure id.
 */
public class ContactManager {

    private static final String TAG = "ContactManager";

    /**
     * volatile so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ContactManager instance;

    /** contactId -> contact */
    private final Map<String, Contact> contacts = new ConcurrentHashMap<>();
    /** figureId -> one of the user's own figures, in insertion order */
    private final Map<String, FigureMode> figures = new LinkedHashMap<>();
    /** figures saved by saveFigure and written by flush */
    private final List<FigureMode> pendingFigures = new ArrayList<>();
    /**
     * Free-form string settings for get and put; put removes the key for a null value because a
     * ConcurrentHashMap cannot hold null.
     */
    private final Map<String, String> values = new ConcurrentHashMap<>();

    /**
     * Resolved lazily from the figure id in UserPrefs by getCurrentFigure; null until a figure is
     * chosen and found among the loaded figures.
     */
    private FigureMode currentFigure;
    /**
     * Set only at the end of loadContacts and reset by clear; volatile so isLoaded sees it from
     * any thread.
     */
    private volatile boolean loaded;
    /**
     * Only stored here: loadContactsAsync sets it and getSearchKeyword returns it to the code that
     * filters.
     */
    private String searchKeyword = "";

    protected ContactManager() {
    }

    public static ContactManager getInstance() {
        // The second check under the class lock means two threads racing on first use create only
        // one instance.
        if (instance == null) {
            synchronized (ContactManager.class) {
                if (instance == null) {
                    instance = new ContactManager();
                }
            }
        }
        return instance;
    }

    // ---------------------------------------------------------------- loading

    public boolean isLoaded() {
        return loaded;
    }

    /** Reads the user's figures and contacts from the database. */
    public synchronized void loadContacts() {
        List<FigureMode> stored = new FigureDao().getFigures("");
        // Rebuilt under the figures lock so readers never see a half-filled map; of two stored
        // figures with the same id, the later one wins.
        synchronized (figures) {
            figures.clear();
            for (FigureMode mode : stored) {
                figures.put(mode.getFigureId(), mode);
            }
        }
        // Cleared before reloading, so contacts cached since the last load but absent from the
        // table are dropped; rows without a contactId have no key and are skipped.
        contacts.clear();
        for (Contact contact : new ContactDao().listAllContacts()) {
            if (contact.contactId != null) {
                contacts.put(contact.contactId, contact);
            }
        }
        // Resolved only from the reloaded figures; a stored id that is not among them leaves
        // currentFigure null, and getCurrentFigure tries again later.
        String figureId = UserPrefs.getFigureId();
        currentFigure = TextUtils.isEmpty(figureId) ? null : getMyFigure(figureId);
        // loaded is set before the event is posted, so listeners that react to CONTACTS_CHANGED
        // see isLoaded as true.
        loaded = true;
        EventCenter.getInstance().post(EventCenter.CONTACTS_CHANGED);
    }

    /** Loads in the background; keyword is what the contact lists filter by. */
    public void loadContactsAsync(String keyword) {
        // Stored before the thread starts, so the keyword is set even if loading fails; null
        // becomes empty.
        searchKeyword = keyword == null ? "" : keyword;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A failure is logged and swallowed: loaded keeps its earlier value and no
                // CONTACTS_CHANGED is posted.
                try {
                    loadContacts();
                } catch (Exception e) {
                    Logger2.error(TAG, "loadContacts failed: " + e);
                }
            }
        }, "contact-loader").start();
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    /** Forgets everything (logout). */
    public synchronized void clear() {
        // Also drops figures saved but not yet flushed, so they are never written.
        contacts.clear();
        synchronized (figures) {
            figures.clear();
            pendingFigures.clear();
        }
        values.clear();
        currentFigure = null;
        loaded = false;
        searchKeyword = "";
    }

    public String get(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    // ---------------------------------------------------------------- account and figures

    public String getCurrentUserId() {
        // Never returns null: a missing user id becomes an empty string.
        String userId = UserPrefs.getUserId();
        return userId == null ? "" : userId;
    }

    public String getUserId() {
        return getCurrentUserId();
    }

    public String getAccountId() {
        return getCurrentUserId();
    }

    public String getCurrentAccountId() {
        return getCurrentUserId();
    }

    public FigureMode getCurrentFigure() {
        // Retried on each call while null, and stays null while the stored id is empty or its
        // figure is not loaded.
        if (currentFigure == null) {
            String figureId = UserPrefs.getFigureId();
            if (!TextUtils.isEmpty(figureId)) {
                currentFigure = getMyFigure(figureId);
            }
        }
        return currentFigure;
    }

    public void setCurrentFigure(FigureMode figure) {
        currentFigure = figure;
        // A null figure clears only the in-memory choice and leaves the stored id, so the next
        // getCurrentFigure restores it from preferences.
        if (figure != null) {
            cacheFigure(figure);
            UserPrefs.setFigureId(figure.getFigureId());
        }
    }

    /** The current figure's id, "" when none is chosen. */
    public String getCurrentFigureId() {
        FigureMode figure = getCurrentFigure();
        if (figure != null && figure.getFigureId() != null) {
            return figure.getFigureId();
        }
        // Falls back to the stored id when that figure is not loaded yet, so the id is available
        // before loadContacts finishes.
        String figureId = UserPrefs.getFigureId();
        return figureId == null ? "" : figureId;
    }

    public String getSelfFigureId() {
        return getCurrentFigureId();
    }

    /** The current figure, else the user's first figure. */
    public FigureMode getDefaultFigure() {
        FigureMode figure = getCurrentFigure();
        if (figure == null) {
            // The figures keep insertion order, so the fallback is the first figure read from the
            // table or cached.
            List<FigureMode> list = getFigureList();
            figure = list.isEmpty() ? null : list.get(0);
        }
        return figure;
    }

    public String getDefaultFigureId() {
        FigureMode figure = getDefaultFigure();
        return figure == null ? "" : figure.getFigureId();
    }

    /** The id the user connects blackboards under: the current figure. */
    public String getBlackboardId() {
        return getCurrentFigureId();
    }

    private FigureMode getMyFigure(String figureId) {
        if (figureId == null) {
            return null;
        }
        synchronized (figures) {
            return figures.get(figureId);
        }
    }

    public boolean isMyFigure(String figureId) {
        return getMyFigure(figureId) != null;
    }

    /**
     * The user's figure with this id; for another figure, one built from the contact that has it,
     * else null.
     */
    public FigureMode getFigure(String figureId) {
        FigureMode mine = getMyFigure(figureId);
        // An own figure wins; an empty id returns null here without searching the contacts.
        if (mine != null || TextUtils.isEmpty(figureId)) {
            return mine;
        }
        Contact contact = getContactByFigureId(figureId);
        if (contact == null) {
            return null;
        }
        // A new object on each call, built from the contact row, so changes to it are not kept
        // anywhere.
        FigureMode mode = new FigureMode();
        mode.setHhId(contact.contactUserId);
        mode.setFigureId(contact.contactFigureId);
        mode.setFigureName(contact.username);
        mode.setFigureRemarkName(contact.hhReMarks);
        mode.setAvatarUrl(contact.getAvatar());
        mode.setFigureInfo(contact.individualitySignature);
        // A gender string that is not a Gender name is ignored and leaves the figure's gender
        // unset.
        if (!TextUtils.isEmpty(contact.gender)) {
            try {
                mode.setFigureGender(Gender.valueOf(contact.gender));
            } catch (IllegalArgumentException ignore) {
            }
        }
        return mode;
    }

    public FigureMode getFigureMode(String figureId) {
        return getFigure(figureId);
    }

    public FigureMode getFigureById(String figureId) {
        return getFigure(figureId);
    }

    /** figureId -> figure for all of the user's figures. */
    public Map<String, FigureMode> getFigureMap() {
        synchronized (figures) {
            // A copy taken under the lock, so callers can iterate it or change it without touching
            // the cache.
            return new LinkedHashMap<>(figures);
        }
    }

    public Map<String, FigureMode> getFigures() {
        return getFigureMap();
    }

    public Map<String, FigureMode> getFigureModes() {
        return getFigureMap();
    }

    public Map<String, FigureMode> getMyFigureModes() {
        return getFigureMap();
    }

    /** The user's figures that are ACTIVE. */
    public Map<String, FigureMode> getActiveFigureTable() {
        Map<String, FigureMode> active = new LinkedHashMap<>();
        for (FigureMode mode : getFigureList()) {
            // A figure with no status counts as active.
            if (mode.getFigureStatus() == null || mode.getFigureStatus() == FigureMode.Status.ACTIVE) {
                active.put(mode.getFigureId(), mode);
            }
        }
        return active;
    }

    /** The user's figures that have the given figure as a contact. */
    public Map<String, FigureMode> getContactFigureTable(String contactFigureId) {
        Map<String, FigureMode> result = new LinkedHashMap<>();
        for (Contact contact : contacts.values()) {
            // Each non-archived row for this contact figure names one own figure through its
            // figureId; for example, contact B seen from own figures F1 and F2 yields F1 and F2.
            if (TextUtils.equals(contact.contactFigureId, contactFigureId) && !isGone(contact)) {
                FigureMode mine = getMyFigure(contact.figureId);
                if (mine != null) {
                    // This changes the cached figure object itself, so the figure in the map keeps
                    // the contact type set by the last such call.
                    mine.setContactsType(contact.contactsType);
                    result.put(mine.getFigureId(), mine);
                }
            }
        }
        return result;
    }

    public Map<String, FigureMode> getFigureModesByContact(String contactFigureId) {
        return getContactFigureTable(contactFigureId);
    }

    public Map<String, FigureMode> getFigureModes(String contactFigureId) {
        return getContactFigureTable(contactFigureId);
    }

    public List<FigureMode> getFigureList() {
        synchronized (figures) {
            return new ArrayList<>(figures.values());
        }
    }

    public List<String> getFigureIds() {
        synchronized (figures) {
            return new ArrayList<>(figures.keySet());
        }
    }

    public List<String> getFigureIdList() {
        return getFigureIds();
    }

    public List<String> getMyFigureIds() {
        return getFigureIds();
    }

    /** Keeps the figure in memory only. */
    public void cacheFigure(FigureMode figure) {
        // Figures without an id are ignored, because the id is the map key.
        if (figure == null || figure.getFigureId() == null) {
            return;
        }
        synchronized (figures) {
            figures.put(figure.getFigureId(), figure);
        }
        // When the current figure has the same id, the new object replaces it so getCurrentFigure
        // returns the newer copy.
        if (currentFigure != null && TextUtils.equals(currentFigure.getFigureId(), figure.getFigureId())) {
            currentFigure = figure;
        }
    }

    public void addFigure(FigureMode figure) {
        cacheFigure(figure);
    }

    /** Keeps the figure and queues it for flush(). */
    public void saveFigure(FigureMode figure) {
        cacheFigure(figure);
        if (figure != null) {
            synchronized (figures) {
                // A figure saved twice is queued twice and written twice by flush.
                pendingFigures.add(figure);
            }
        }
    }

    /** Writes the figures queued by saveFigure. */
    public void flush() {
        List<FigureMode> toWrite;
        // The queue is taken and emptied under the lock and written outside it, so figures saved
        // during the write wait for the next flush.
        synchronized (figures) {
            toWrite = new ArrayList<>(pendingFigures);
            pendingFigures.clear();
        }
        if (!toWrite.isEmpty()) {
            new FigureDao().addFigures(toWrite);
        }
    }

    /** Keeps and stores the figure at once. */
    public void updateFigure(FigureMode figure) {
        cacheFigure(figure);
        if (figure != null) {
            new FigureDao().addFigure(figure);
        }
    }

    // ---------------------------------------------------------------- contacts

    private static boolean isGone(Contact contact) {
        // PREVIOUS marks a contact archived by replaceFigure; such contacts are still returned by
        // lookups by key.
        return contact.contactsType == LocalContactsType.PREVIOUS;
    }

    /** The cache itself, contactId -> contact. */
    public Map<String, Contact> getCache() {
        // The live map, not a copy: changes made by the caller change the cache.
        return contacts;
    }

    public Map<String, Contact> getContactMap() {
        Map<String, Contact> result = new LinkedHashMap<>();
        for (Map.Entry<String, Contact> entry : contacts.entrySet()) {
            if (!isGone(entry.getValue())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public Map<String, Contact> getContacts() {
        return getContactMap();
    }

    /** The contact with this key (contact figure id + own figure id), from memory or the database. */
    public Contact getContact(String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            return null;
        }
        Contact contact = contacts.get(contactId);
        // A miss is read from the database and the row found is cached, so the next call is served
        // from memory; a missing row is looked up again on every call.
        if (contact == null) {
            contact = new ContactDao().getContact(contactId);
            if (contact != null) {
                contacts.put(contactId, contact);
            }
        }
        return contact;
    }

    /** The contact figureId as seen from the user's figure selfFigureId. */
    public Contact getContact(String figureId, String selfFigureId) {
        // Null on either side returns null instead of building a key that contains the text null.
        if (figureId == null || selfFigureId == null) {
            return null;
        }
        // For example, contact figure B and own figure F give the key BF.
        return getContact(figureId + selfFigureId);
    }

    public Contact getContactByDialog(String contactId) {
        return getContact(contactId);
    }

    public Contact getContactByKey(String contactId) {
        return getContact(contactId);
    }

    public Contact findContactByFigure(String figureId, String selfFigureId) {
        return getContact(figureId, selfFigureId);
    }

    public Contact findContact(String figureId, String selfFigureId) {
        return getContact(figureId, selfFigureId);
    }

    /** By contact key, else by the contact's figure id. */
    public Contact findContact(String id) {
        // Tries the id as a full key first, then as a contact's figure id.
        Contact contact = getContact(id);
        return contact != null ? contact : getContactByFigureId(id);
    }

    /** The contact with this figure, preferring the one seen from the current figure. */
    public Contact getContactByFigureId(String figureId) {
        if (TextUtils.isEmpty(figureId)) {
            return null;
        }
        // For example, figure B with current figure F checks key BF first; if that is missing or
        // archived, the first non-archived contact with figure B in map order is taken, which may
        // belong to another own figure.
        Contact current = getContact(figureId, getCurrentFigureId());
        if (current != null && !isGone(current)) {
            return current;
        }
        for (Contact contact : contacts.values()) {
            if (figureId.equals(contact.contactFigureId) && !isGone(contact)) {
                return contact;
            }
        }
        return null;
    }

    /** A contact with this figure that is a friend (not blacklisted), or null. */
    public Contact getFriend(String figureId) {
        Contact contact = getContactByFigureId(figureId);
        // Blacklisted contacts do not count as friends; archived ones are already left out by
        // getContactByFigureId.
        if (contact == null || contact.contactsType == LocalContactsType.BLACK) {
            return null;
        }
        return contact;
    }

    public List<String> getContactFigureIds() {
        List<String> ids = new ArrayList<>();
        for (Contact contact : contacts.values()) {
            // The contains check keeps each figure once when several own figures have the same
            // contact.
            if (!isGone(contact) && contact.contactFigureId != null && !ids.contains(contact.contactFigureId)) {
                ids.add(contact.contactFigureId);
            }
        }
        return ids;
    }

    public List<String> getContactIds() {
        return getContactFigureIds();
    }

    public List<Contact> getBlacklistContacts() {
        List<Contact> result = new ArrayList<>();
        for (Contact contact : contacts.values()) {
            if (contact.contactsType == LocalContactsType.BLACK) {
                result.add(contact);
            }
        }
        return result;
    }

    public void cache(Contact contact) {
        // Contacts without a key are not cached.
        if (contact != null && contact.contactId != null) {
            contacts.put(contact.contactId, contact);
        }
    }

    public void addContacts(Collection<Contact> list) {
        if (list != null) {
            for (Contact contact : list) {
                cache(contact);
            }
        }
    }

    /** Drops the cached copy of a contact whose row changed and reads it again (the lists show what is cached). */
    public void evict(String contactId) {
        if (contactId != null) {
            // Removed and then read back from the database, so the cache holds the row's current
            // state; if the row is gone the contact stays removed.
            contacts.remove(contactId);
            getContact(contactId);
        }
    }

    /** Stores and keeps the contact. */
    public void saveContact(Contact contact) {
        if (contact == null) {
            return;
        }
        // The key is built only when it is missing and both figure ids are known; otherwise a
        // contact with a null key is still saved but not cached.
        if (contact.contactId == null && contact.contactFigureId != null && contact.figureId != null) {
            contact.contactId = contact.contactFigureId + contact.figureId;
        }
        if (TextUtils.isEmpty(contact.currentUserId)) {
            contact.currentUserId = getCurrentUserId();
        }
        // Written to the database first, so the cache changes only if saveContact returns
        // normally.
        new ContactDao().saveContact(contact, true, true);
        cache(contact);
    }

    /** Stores the contacts the server sent. */
    public void saveContacts(List<ContactsDTO> dtos) {
        if (dtos == null) {
            return;
        }
        List<Contact> list = new ArrayList<>();
        for (ContactsDTO dto : dtos) {
            if (dto != null) {
                // Null entries are skipped; toContact builds each key from the record's two figure
                // ids.
                list.add(toContact(dto));
            }
        }
        // Stored as one batch and then cached; unlike removeContact, no CONTACTS_CHANGED event is
        // posted.
        new ContactDao().saveContacts(list, true, true);
        addContacts(list);
    }

    /** Drops the contact figureId of the user's figure myFigureId. */
    public void removeContact(String myFigureId, String figureId) {
        // Same key order as everywhere else: the contact's figure first, the user's own figure
        // second.
        String contactId = figureId + myFigureId;
        contacts.remove(contactId);
        DbHelper.delete(DbSqlUtil.TABLE_NAMES[2], "CONTACT_ID = ?", new String[]{contactId});
        EventCenter.getInstance().post(EventCenter.CONTACTS_CHANGED);
    }

    private void setContactType(String contactId, LocalContactsType type) {
        // The cached copy, if any, is changed in place; the database row is updated even when no
        // contact is found.
        Contact contact = getContact(contactId);
        if (contact != null) {
            contact.contactsType = type;
        }
        new ContactDao().updateContactType(contactId, type);
        // The event carries true when the contact was blacklisted and false when it was restored.
        EventCenter.getInstance().post(EventCenter.BLACKLIST_CHANGED, new Object[]{type == LocalContactsType.BLACK});
    }

    public void moveToBlacklist(String contactId) {
        setContactType(contactId, LocalContactsType.BLACK);
    }

    public void addToBlacklist(String contactId) {
        moveToBlacklist(contactId);
    }

    public void removeFromBlacklist(String contactId) {
        setContactType(contactId, LocalContactsType.NORMAL);
    }

    /**
     * The contact with figure contactFigureId moves from the user's figure oldFigureId to
     * newFigureId.
     */
    public void switchDialogFigure(String oldFigureId, String newFigureId, String contactFigureId) {
        Contact previous = getContact(contactFigureId, oldFigureId);
        // Nothing happens when the contact does not exist under the old figure or when old and new
        // figures are the same.
        if (previous == null || TextUtils.equals(oldFigureId, newFigureId)) {
            return;
        }
        // Only the database is changed here; cached entries under the old and new keys keep their
        // state until evict or loadContacts reads them again.
        new ContactDao().migrateContact(oldFigureId, newFigureId, contactFigureId, previous);
        EventCenter.getInstance().post(EventCenter.CONTACTS_CHANGED);
    }

    /** The contact contactFigureId of the user's figure myFigureId has switched away: archive it. */
    public void replaceFigure(String myFigureId, String contactFigureId) {
        new ContactDao().archiveContact(myFigureId, contactFigureId);
        // The cached copy is also marked PREVIOUS so the lists hide it at once; no event is
        // posted.
        Contact contact = contacts.get(contactFigureId + myFigureId);
        if (contact != null) {
            contact.contactsType = LocalContactsType.PREVIOUS;
        }
    }

    // ---------------------------------------------------------------- conversions

    private static LocalContactsType contactsType(String name) {
        // An empty or unknown type name falls back to NORMAL instead of throwing.
        if (!TextUtils.isEmpty(name)) {
            try {
                return LocalContactsType.valueOf(name);
            } catch (IllegalArgumentException ignore) {
            }
        }
        return LocalContactsType.NORMAL;
    }

    /** A contact from the server's contact record. */
    public Contact toContact(ContactsDTO dto) {
        // The record's figure id is the contact's and its my-figure id is the user's, so figure B
        // and my figure F give the key BF; an empty gender becomes UNKNOWN.
        Contact contact = new Contact.Builder(0)
                .currentUserId(getCurrentUserId())
                .figureId(dto.getMyFigureId())
                .contactFigureId(dto.getFigureId())
                .contactId(dto.getFigureId() + dto.getMyFigureId())
                .contactUserId(dto.getUserId())
                .username(dto.getNickName())
                .hhImagePath(dto.getAvatarUrl())
                .hhReMarks(dto.getRemarkName())
                .gender(TextUtils.isEmpty(dto.getGender()) ? Gender.UNKNOWN.name() : dto.getGender())
                .contactsType(contactsType(dto.getContactsType()))
                .relationInit(dto.getRelationInit() == null ? "" : dto.getRelationInit())
                .relationship(RelationEstablishType.getEnumByName(dto.getSource()).getMessage())
                .createDate(String.valueOf(System.currentTimeMillis()))
                .build();
        // Both dates are the time this object was built, not a time sent by the server.
        contact.updateDate = contact.createDate;
        return contact;
    }

    /** A contact of the current figure from the other side's figure. */
    public Contact toContact(FigureDTO figure, String userId, LocalContactsType contactType) {
        // Always attached to the current figure; when none is chosen the id is empty and the key
        // is the contact's figure id alone.
        String selfFigureId = getCurrentFigureId();
        Contact contact = new Contact.Builder(0)
                .currentUserId(getCurrentUserId())
                .figureId(selfFigureId)
                .contactFigureId(figure.getFigureId())
                .contactId(figure.getFigureId() + selfFigureId)
                .contactUserId(userId)
                .username(figure.getNickName())
                .hhImagePath(figure.getAvatarUrl())
                .hhReMarks(figure.getRemark())
                .gender(TextUtils.isEmpty(figure.getGender()) ? Gender.UNKNOWN.name() : figure.getGender())
                .individualitySignature(figure.getIndividualitySignature())
                .contactsType(contactType == null ? LocalContactsType.NORMAL : contactType)
                .createDate(String.valueOf(System.currentTimeMillis()))
                .build();
        contact.updateDate = contact.createDate;
        return contact;
    }
}
