/*
 * Keeps a map from int event id to the objects registered for it, and sends each post to those
 * objects. register, unregister and removeListeners change the map while holding the map's own
 * lock. post either calls deliver at once or queues it on a Handler for the main looper; deliver
 * copies the id's list under the same lock and then calls each EventListener in it. getInstance
 * builds the single shared bus on first use, and the many other method names only forward to
 * register, unregister, removeListeners or post.
 */
package com.cyvenex.hoho.core.event;

import android.os.Handler;
import android.os.Looper;

import com.cyvenex.mobile.common.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one event bus: listeners register for an int event id and receive every post of it
 * as onEvent(id, args). core.notice.EventCenter is this same bus.
 * Delivery is on the main thread: a post made there is delivered at once, a post from another
 * thread is handed to the main looper.
 */
public class EventCenter {

    /**
     * Log tag used by the id-only register overload.
     */
    private static final String TAG = "EventCenter";

    /**
     * deliver calls only objects that implement this interface; args is the same array object the
     * poster gave to post, passed through unchanged, or an empty array when the poster gave no
     * arguments.
     */
    public interface EventListener {
        void onEvent(int eventId, Object... args);
    }

    /**
     * Ids run from 1000 to 1222 with gaps. A listener registered for an id gets every post of that
     * int, whatever constant name the poster used.
     */
    public static final int ACCOUNT_MERGED = 1000;
    public static final int ACK_EVENT = 1001;
    public static final int APP_UPDATE_STARTED = 1002;
    public static final int BLACKLIST_CHANGED = 1003;
    public static final int BOARD_FILE_DOWNLOADED = 1004;
    public static final int BOARD_FILE_MD5_RESPONSE = 1005;
    public static final int BOARD_STATUS_CHANGED = 1006;
    public static final int BOARD_WRITING_DATA = 1007;
    public static final int BOARD_WRITING_FILE = 1008;
    public static final int BOARD_WRITING_LIST = 1009;
    public static final int CHAT_BACKGROUND_CHANGED = 1010;
    public static final int CHAT_MESSAGE_UPDATED = 1012;
    public static final int CHAT_NOTICE_UPDATED = 1013;
    public static final int CLEAR_PHOTO_SELECTION = 1015;
    public static final int CONCERN_GROUP_CREATED = 1016;
    public static final int CONCERN_GROUP_UPDATED = 1017;
    public static final int CONTACT_UPDATED = 1018;
    public static final int CONVERSATIONS_LOADED = 1019;
    public static final int CONVERSATION_REMOVED = 1020;
    public static final int DEPARTMENT_LIST_CHANGED = 1022;
    public static final int DEPARTMENT_SAVED = 1023;
    public static final int DETAIL_CHANGED = 1024;
    public static final int DIALOG_EVENT = 1025;
    public static final int DIALOG_LIST_CHANGED = 1026;
    public static final int DIALOG_MESSAGE = 1028;
    public static final int DIALOG_UPDATED = 1030;
    /**
     * ENTER_MAIN, EVENT_LOGIN_DONE and SYNC_FINISHED all hold 1195, so a post of any one of them
     * also reaches the listeners registered under the other two.
     */
    public static final int ENTER_MAIN = 1195;
    public static final int EVENT_APK_DOWNLOAD_PROGRESS = 1033;
    public static final int EVENT_BIND_PHONE_BACK = 1035;
    public static final int EVENT_BOARD_DOWNLOAD = 1037;
    public static final int EVENT_BOARD_FILE = 1038;
    public static final int EVENT_BOARD_RECONNECT = 1039;
    public static final int EVENT_BOARD_REMOTE = 1040;
    public static final int EVENT_CENTRALIZED_CONNECT = 1041;
    public static final int EVENT_CONVERSATION_CHANGED = 1042;
    public static final int EVENT_GROUP_CHANGED = 1044;
    public static final int EVENT_GROUP_MESSAGE_ADDED = 1045;
    public static final int EVENT_GROUP_REFRESH = 1046;
    public static final int EVENT_GROUP_SYNCED = 1047;
    public static final int EVENT_GROUP_UPDATED = 1048;
    public static final int EVENT_JS_MESSAGE = 1051;
    /**
     * 1195 again, shared with ENTER_MAIN and SYNC_FINISHED.
     */
    public static final int EVENT_LOGIN_DONE = 1195;
    public static final int EVENT_MESSAGE_CACHE = 1054;
    public static final int EVENT_MESSAGE_DELETED = 1055;
    public static final int EVENT_MESSAGE_REFRESH = 1056;
    public static final int EVENT_MESSAGE_STATUS = 1057;
    public static final int EVENT_MESSAGE_UPDATE = 1058;
    public static final int EVENT_MOBILE = 1059;
    public static final int EVENT_NETWORK_CALLBACK = 1060;
    public static final int EVENT_NOTICE_PROCESSED = 1061;
    public static final int EVENT_OFFICE_IMAGES = 1062;
    public static final int EVENT_PICK_PHOTO = 1063;
    public static final int EVENT_PPT_CONVERT_FAILED = 1064;
    public static final int EVENT_PPT_CONVERT_SUCCESS = 1065;
    public static final int EVENT_PPT_IMAGES = 1066;
    public static final int EVENT_PPT_MODE_CHANGED = 1067;
    public static final int EVENT_RECORDING = 1068;
    public static final int EVENT_REFRESH_MESSAGES = 1069;
    public static final int EVENT_SHARE_BOARD_FAIL = 1072;
    public static final int EVENT_SHARE_BOARD_SUCCESS = 1073;
    public static final int EVENT_TEACHING_PLAN_SET = 1074;
    public static final int EVENT_TODO_STATUS = 1075;
    public static final int EVENT_UNREAD_CHANGED = 1076;
    public static final int EVENT_WIFI = 1079;
    public static final int FIGURE_CHANGED = 1080;
    public static final int FIGURE_RELATION_CHANGED = 1081;
    public static final int FIGURE_SWITCHED = 1082;
    public static final int FIGURE_SWITCHED_REFRESH = 1083;
    public static final int FILE_CHANNEL_OPEN = 1084;
    public static final int FILE_DOWNLOAD_FINISHED = 1085;
    public static final int FILE_DOWNLOAD_STATE = 1086;
    public static final int FILE_DOWNLOAD_SUCCESS = 1088;
    public static final int FRIENDS_CHANGED = 1089;
    public static final int GROUP_APPLY = 1091;
    public static final int GROUP_CATALOG_CHANGED = 1092;
    public static final int GROUP_CHANGED = 1093;
    public static final int GROUP_CREATED = 1094;
    public static final int GROUP_DISMISSED = 1095;
    public static final int GROUP_DISMISSED_REFRESH = 1096;
    public static final int GROUP_FIGURE_CLEARED = 1097;
    public static final int GROUP_FIGURE_SELECTED = 1098;
    public static final int GROUP_FIGURE_SWITCHED = 1099;
    public static final int GROUP_HIDDEN = 1101;
    public static final int GROUP_JOINED = 1103;
    public static final int GROUP_JOINED_REFRESH = 1104;
    public static final int GROUP_JOIN_APPLIED = 1105;
    public static final int GROUP_LIST_CHANGED = 1107;
    public static final int GROUP_MEMBERS_CHANGED = 1108;
    public static final int GROUP_MEMBERS_UPDATED = 1109;
    public static final int GROUP_MEMBER_CHANGED = 1110;
    public static final int GROUP_MEMBER_EXITED = 1111;
    public static final int GROUP_MEMBER_OUT = 1112;
    public static final int GROUP_MEMBER_UPDATED = 1113;
    public static final int GROUP_MESSAGE = 1114;
    public static final int GROUP_MESSAGE_ADDED = 1115;
    public static final int GROUP_MESSAGE_RECEIVED = 1116;
    public static final int GROUP_MESSAGE_UPDATED = 1117;
    public static final int GROUP_NOTICE_DELETED = 1119;
    public static final int GROUP_NOTICE_UPDATED = 1120;
    public static final int GROUP_NOTIFICATION = 1121;
    public static final int GROUP_OUT = 1122;
    public static final int GROUP_OUT_REFRESH = 1123;
    public static final int GROUP_REMOVED = 1124;
    public static final int GROUP_ROLE_CHANGED = 1125;
    public static final int GROUP_STATUS_CHANGED = 1126;
    public static final int GROUP_STATUS_PUSHED = 1127;
    public static final int GROUP_STOPPED = 1128;
    public static final int GROUP_UPDATED = 1130;
    public static final int IMAGE_DOWNLOADED = 1131;
    public static final int IMAGE_SAVED = 1132;
    public static final int INSIDE_GROUP_CREATED = 1134;
    public static final int INSIDE_GROUP_EXITED = 1135;
    public static final int INSIDE_GROUP_MEMBERS_CHANGED = 1136;
    public static final int INSIDE_GROUP_OUT = 1138;
    public static final int LECTURE_CREATED = 1139;
    public static final int LIKE_LIST_CHANGED = 1142;
    public static final int LIKE_LIST_SYNCED = 1143;
    public static final int LIKE_LIST_UPDATED = 1145;
    public static final int LOCAL_MESSAGE = 1146;
    public static final int MATH_RESULT = 1148;
    public static final int MEMBERS_CHANGED = 1149;
    public static final int MEMBER_JOINED = 1150;
    public static final int MEMBER_REMOVED = 1151;
    public static final int MERGE_ACCOUNT_SUCCESS = 1152;
    public static final int MERGE_CLOSED = 1153;
    public static final int MESSAGE_CHANGED = 1155;
    public static final int MESSAGE_CHANNEL_OPENED = 1156;
    public static final int MESSAGE_ITEM_REFRESH = 1158;
    public static final int MESSAGE_KEYS_UPDATED = 1159;
    public static final int MESSAGE_LIST_REFRESH = 1160;
    public static final int MESSAGE_SENT = 1161;
    public static final int MESSAGE_SENT_NOTIFY = 1162;
    public static final int MESSAGE_STATUS_UPDATED = 1163;
    public static final int MESSAGE_UPDATED = 1164;
    public static final int MOMENT_DIALOGUE_ADDED = 1166;
    public static final int MSG_LIFE_TIME = 1167;
    public static final int NETWORK_APPLIED = 1169;
    public static final int NEW_MESSAGE = 1170;
    public static final int NOTICE_EVENT = 1171;
    public static final int NOTICE_LECTURE_SAVED = 1172;
    public static final int NOTICE_RECEIVED_UNFILTERED = 1173;
    public static final int PAGE_READY = 1174;
    public static final int PAINT_EDITING = 1175;
    public static final int PAINT_SENT = 1176;
    public static final int PC_TO_APP_TRANSFER = 1177;
    public static final int PRIVATE_GROUP_ADDED = 1178;
    public static final int QUIT_NETWORK = 1180;
    public static final int RECHARGE_SUCCESS = 1181;
    public static final int RECONNECTED = 1182;
    public static final int RED_ENVELOPE_NOT_GRABBED = 1183;
    public static final int REFRESH_DEPARTMENT_MEMBERS = 1184;
    public static final int REFRESH_GROUP_ACTIVITY = 1185;
    public static final int REFRESH_NETWORK = 1187;
    public static final int REMARK_CHANGED = 1188;
    public static final int REMOTE_SHORTCUT_CHANGED = 1189;
    public static final int SESSION_MESSAGE_UPDATED = 1190;
    public static final int SPEAK_FILE_STATE = 1191;
    public static final int SPEAK_ITEM_ADDED = 1192;
    public static final int STAGE_CHANGED = 1193;
    public static final int SWITCH_TAB = 1194;
    /**
     * 1195, the third name for the ENTER_MAIN id.
     */
    public static final int SYNC_FINISHED = 1195;
    public static final int TODO_CANCELLED = 1196;
    public static final int TODO_CHANGED = 1197;
    public static final int TODO_FINISHED = 1198;
    public static final int TODO_REPLY = 1199;
    public static final int TODO_STATUS_CHANGED = 1201;
    public static final int TOPIC_DRAFT_UPDATED = 1203;
    public static final int TOPIC_MESSAGE_SENT = 1204;
    public static final int TOPIC_PAY_RESULT = 1205;
    public static final int TRANSFER_DATA = 1207;
    public static final int TRANSFER_OVER = 1208;
    public static final int WEBRTC_MESSAGE_FIRST = 1210;
    public static final int WEBRTC_MESSAGE_FOURTH = 1211;
    public static final int WEBRTC_MESSAGE_RECEIVED = 1212;
    public static final int WEBRTC_MESSAGE_SECOND = 1213;
    public static final int WEBRTC_MESSAGE_THIRD = 1214;
    public static final int WEB_RTC_MESSAGE = 1216;
    public static final int WECHAT_BOUND = 1217;
    /**
     * messageEvent (1219) and transferEvent (1220) are the values behind several file-state
     * aliases below, so the listeners of those two ids receive all of those posts.
     */
    public static final int messageEvent = 1219;
    public static final int transferEvent = 1220;
    public static final int GROUP_INFO_UPDATED = 1221;
    public static final int TODO_CANCELED = 1222;

    // One event under several names: the poster's name and the listener's name share the value.
    public static final int MESSAGE_RECEIVED = DIALOG_EVENT;
    /**
     * For example, MESSAGE_SENT_OK is 1001, so post(MESSAGE_SENT_OK, ...) is delivered to a
     * listener registered with ACK_EVENT, and the reverse also holds.
     */
    public static final int MESSAGE_SENT_OK = ACK_EVENT;
    public static final int NOTICE_RECEIVED = NOTICE_EVENT;
    public static final int MSG_ID_UPDATED = MESSAGE_KEYS_UPDATED;
    public static final int MSG_SEND_SUCCESS = MESSAGE_STATUS_UPDATED;
    public static final int GROUP_MSG_SEND_SUCCESS = MESSAGE_SENT_NOTIFY;
    public static final int MESSAGE_STATE_CHANGED = MESSAGE_ITEM_REFRESH;
    public static final int EVENT_SEND_SUCCESS = MESSAGE_LIST_REFRESH;
    /**
     * FILE_TRANSFER_STATE, FILE_TRANSFER, FILE_PROGRESS and CHAT_FILE_STATE all equal 1219, so
     * each of these posts reaches every listener of the others.
     */
    public static final int FILE_TRANSFER_STATE = messageEvent;
    public static final int FILE_TRANSFER = messageEvent;
    public static final int FILE_PROGRESS = messageEvent;
    /**
     * FILE_UPLOAD_STATE, MESSAGE_FILE_STATE and EVENT_FILE_STATUS all resolve to 1220.
     */
    public static final int FILE_UPLOAD_STATE = transferEvent;
    public static final int EVENT_APK_DOWNLOAD_START = APP_UPDATE_STARTED;
    public static final int APK_DOWNLOAD_PROGRESS = EVENT_APK_DOWNLOAD_PROGRESS;
    public static final int REMOTE_CONTROL_SHORTCUT_CHANGED = REMOTE_SHORTCUT_CHANGED;
    public static final int EVENT_TODO_CANCELLED = TODO_CANCELLED;
    public static final int MESSAGE_DELETED = EVENT_MESSAGE_DELETED;
    public static final int EVENT_MESSAGE_WITHDRAWN = EVENT_MESSAGE_DELETED;
    public static final int LIKE_UPDATED = LIKE_LIST_CHANGED;
    public static final int LIKES_UPDATED = LIKE_LIST_SYNCED;
    public static final int STAGE_SPEAK_CHANGED = STAGE_CHANGED;
    public static final int GROUP_MEMBER_ROLE_CHANGED = GROUP_ROLE_CHANGED;
    public static final int FIGURE_ROLE_CHANGED = GROUP_ROLE_CHANGED;
    public static final int CONTACTS_CHANGED = CONTACT_UPDATED;
    public static final int TOPIC_CHARGE_RESULT = TOPIC_PAY_RESULT;
    public static final int EVENT_PAY_RESULT = TOPIC_PAY_RESULT;
    public static final int EVENT_BALANCE_CHANGED = RECHARGE_SUCCESS;
    public static final int RECORDING_CHANGED = EVENT_RECORDING;
    public static final int EVENT_DEPARTMENT_MEMBERS_CHANGED = REFRESH_DEPARTMENT_MEMBERS;
    public static final int EVENT_MOBILE_MEMBERS_ADDED = REFRESH_DEPARTMENT_MEMBERS;
    /**
     * EVENT_NETWORK_CHANGED, GROUP_NETWORK_REMOVED and ADD_GROUP_NETWORK all resolve to
     * REFRESH_NETWORK (1187), so one listener set receives the network change, removal and
     * addition posts alike.
     */
    public static final int EVENT_NETWORK_CHANGED = REFRESH_NETWORK;
    public static final int GROUP_NETWORK_REMOVED = REFRESH_NETWORK;
    public static final int ADD_GROUP_NETWORK = REFRESH_NETWORK;
    public static final int USER_INFO_CHANGED = WECHAT_BOUND;
    public static final int PHONE_BOUND = WECHAT_BOUND;
    public static final int REMOTE_CHANNEL_STATE = MESSAGE_CHANNEL_OPENED;
    public static final int FILE_CHANNEL_STATE = FILE_CHANNEL_OPEN;
    /**
     * LIST_REFRESH, DIALOG_LIST_REFRESH, DIALOG_REFRESH and GROUP_LAST_MESSAGE_CHANGED all equal
     * GROUP_LIST_CHANGED (1107).
     */
    public static final int LIST_REFRESH = GROUP_LIST_CHANGED;
    public static final int FIRST_WEBRTC_MESSAGE_EVENT = WEBRTC_MESSAGE_FIRST;
    public static final int SECOND_WEBRTC_MESSAGE_EVENT = WEBRTC_MESSAGE_SECOND;
    public static final int THIRD_WEBRTC_MESSAGE_EVENT = WEBRTC_MESSAGE_THIRD;
    public static final int FOURTH_WEBRTC_MESSAGE_EVENT = WEBRTC_MESSAGE_FOURTH;
    public static final int VIDEO_DOWNLOAD_STATE = FILE_DOWNLOAD_STATE;
    public static final int CHAT_FILE_STATE = messageEvent;
    public static final int MESSAGE_FILE_STATE = transferEvent;
    public static final int EVENT_FILE_STATUS = transferEvent;
    public static final int FILE_DOWNLOAD_STATUS = SPEAK_FILE_STATE;
    public static final int WEB_IMAGE_LOADED = FILE_DOWNLOAD_SUCCESS;
    public static final int EVENT_HISTORY_MESSAGES = EVENT_OFFICE_IMAGES;
    /**
     * The failure names share ids with status events: MSG_SEND_FAIL is 1057, GROUP_MSG_SEND_FAIL
     * is 1054, and EVENT_SEND_FAIL and EVENT_SEND_STATE are both 1056.
     */
    public static final int MSG_SEND_FAIL = EVENT_MESSAGE_STATUS;
    public static final int GROUP_MSG_SEND_FAIL = EVENT_MESSAGE_CACHE;
    public static final int EVENT_SEND_FAIL = EVENT_MESSAGE_REFRESH;
    public static final int EVENT_SEND_STATE = EVENT_MESSAGE_REFRESH;
    public static final int MESSAGE_ADDED = MESSAGE_SENT;
    public static final int CHAT_REFRESH = CONVERSATIONS_LOADED;
    public static final int GROUP_FRIEND_DELETED = CONVERSATION_REMOVED;
    public static final int GROUPS_DISMISSED = CONVERSATION_REMOVED;
    public static final int DIALOG_LIST_REFRESH = GROUP_LIST_CHANGED;
    public static final int DIALOG_REFRESH = GROUP_LIST_CHANGED;
    public static final int GROUP_LAST_MESSAGE_CHANGED = GROUP_LIST_CHANGED;
    public static final int LIKE_LIST_UPDATE = LIKE_LIST_CHANGED;
    public static final int LIKE_LIST_BROADCAST = LIKE_LIST_SYNCED;
    public static final int EVENT_UPDATE_LIKE = LIKE_LIST_SYNCED;
    public static final int MESSAGE_WITHDRAWN = EVENT_REFRESH_MESSAGES;
    public static final int LECTURE_MESSAGE_CHANGED = EVENT_REFRESH_MESSAGES;
    public static final int TOPIC_UPDATED = EVENT_NOTICE_PROCESSED;
    public static final int TOPIC_CHANGED = EVENT_UNREAD_CHANGED;
    public static final int REFRESH_MESSAGES = SESSION_MESSAGE_UPDATED;
    public static final int GROUP_TOPIC_REFRESH = TOPIC_DRAFT_UPDATED;
    public static final int GROUP_INFO_CHANGED = GROUP_NOTICE_DELETED;
    public static final int PRIVATE_GROUP_QUIT = INSIDE_GROUP_EXITED;
    public static final int INSIDE_GROUP_CHANGED = GROUP_CHANGED;
    public static final int INSIDE_GROUP_MESSAGE = GROUP_CHANGED;
    public static final int TODO_REQUEST = TODO_REPLY;
    public static final int WITHDRAWAL_SUBMITTED = RECHARGE_SUCCESS;
    /**
     * The APK resume and pause names take the wifi id (1079) and the mobile id (1059), so their
     * listeners also receive those network posts.
     */
    public static final int EVENT_APK_DOWNLOAD_RESUME = EVENT_WIFI;
    public static final int EVENT_APK_DOWNLOAD_PAUSE = EVENT_MOBILE;
    public static final int EVENT_IMAGE_SIZE_CHANGED = PAGE_READY;
    public static final int LOCAL_PHOTOS_CHANGED = IMAGE_SAVED;
    public static final int DEPARTMENT_INFO_CHANGED = DEPARTMENT_SAVED;
    public static final int EVENT_LOAD_URL = EVENT_NETWORK_CALLBACK;
    public static final int EVENT_BOARD_CONNECTED = MESSAGE_CHANNEL_OPENED;
    public static final int EVENT_WEBRTC_MESSAGE = WEBRTC_MESSAGE_FIRST;

    /**
     * volatile lets the unlocked read in getInstance see a fully built bus once another thread has
     * assigned it.
     */
    private static volatile EventCenter instance;

    /**
     * Maps an event id to its registered objects in registration order, and is guarded by
     * synchronizing on this map. An id's entry is removed when its list empties, so every list
     * kept in the map holds at least one object.
     */
    private final Map<Integer, List<Object>> listeners = new HashMap<>();
    /**
     * Created on the first post made from a thread other than the main thread, under the
     * instance's lock; main-thread posts never need it.
     */
    private Handler mainHandler;

    /**
     * Protected so that the core.notice class can extend it; getInstance still creates only this
     * class.
     */
    protected EventCenter() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the bus exists, and the
     * inner test stops two first callers from each creating a bus.
     */
    public static EventCenter getInstance() {
        if (instance == null) {
            synchronized (EventCenter.class) {
                if (instance == null) {
                    instance = new EventCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the listener for the event; a listener is held once per event. Objects that are not
     * EventListeners are kept but never called.
     */
    public void register(Object listener, int eventId) {
        // A null listener is ignored rather than stored.
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            List<Object> list = listeners.get(eventId);
            // The first registration for an id creates that id's list.
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(eventId, list);
            }
            // contains uses equals, so registering an object twice for one id leaves a single
            // entry and one call per post. The same object can still be registered under several
            // ids.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    /** Without a listener there is nothing to deliver to; kept for callers that pass only the id. */
    public void register(int eventId) {
        // Only logs the id; the map is unchanged, so hasListener(eventId) does not become true.
        Logger2.debug(TAG, "register without listener for " + eventId);
    }

    /**
     * addListener and registerSecondary are other names for register and behave the same.
     */
    public void addListener(Object listener, int eventId) {
        register(listener, eventId);
    }

    public void registerSecondary(Object listener, int eventId) {
        register(listener, eventId);
    }

    /**
     * An id with no entry, or an object not registered for it, leaves the map unchanged.
     */
    public void unregister(Object listener, int eventId) {
        synchronized (listeners) {
            List<Object> list = listeners.get(eventId);
            if (list != null) {
                list.remove(listener);
                // Removing the emptied list means that once the last listener leaves, the id has
                // no entry and hasListener returns false.
                if (list.isEmpty()) {
                    listeners.remove(eventId);
                }
            }
        }
    }

    /**
     * removeListener and removeObserver forward to unregister unchanged.
     */
    public void removeListener(Object listener, int eventId) {
        unregister(listener, eventId);
    }

    public void removeObserver(Object listener, int eventId) {
        unregister(listener, eventId);
    }

    /** Drops every listener of the event. */
    public void removeListeners(int eventId) {
        // Removing an id that has no entry does nothing.
        synchronized (listeners) {
            listeners.remove(eventId);
        }
    }

    /**
     * Another name for removeListeners.
     */
    public void removeEvent(int eventId) {
        removeListeners(eventId);
    }

    /**
     * Counts any registered object, whether or not it implements EventListener, so true does not
     * guarantee that a post will call anything.
     */
    public boolean hasListener(int eventId) {
        synchronized (listeners) {
            List<Object> list = listeners.get(eventId);
            return list != null && !list.isEmpty();
        }
    }

    /** Delivers the event to its listeners on the main thread. */
    public void post(final int eventId, final Object... args) {
        // Comparing Looper.myLooper(), the calling thread's own looper, with the main looper tells
        // whether the caller is on the main thread.
        Looper mainLooper = Looper.getMainLooper();
        // With no main looper, or when already on the main thread, deliver runs synchronously, so
        // every listener has returned before post does.
        if (mainLooper == null || Looper.myLooper() == mainLooper) {
            deliver(eventId, args);
            return;
        }
        // The instance's monitor, separate from the map's lock, stops two background posters from
        // each creating a handler.
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(mainLooper);
            }
        }
        // The listener list is read when the queued runnable runs, not when post is called. A
        // listener registered in between is called, and one removed in between is not.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(eventId, args);
            }
        });
    }

    private void deliver(int eventId, Object... args) {
        List<Object> targets;
        // Copy the list under the map lock, then call the listeners without holding it.
        synchronized (listeners) {
            List<Object> list = listeners.get(eventId);
            // No entry means no listener, and the event is dropped; nothing is kept for listeners
            // that register later.
            if (list == null) {
                return;
            }
            // Copying lets a listener register or unregister during onEvent without changing the
            // list being walked, and no lock is held while listener code runs.
            targets = new ArrayList<>(list);
        }
        // Listeners are called one after another on this thread in registration order. An
        // exception from one is not caught here, so the listeners after it are not reached.
        for (Object target : targets) {
            // Registered objects of any other type are passed over silently.
            if (target instanceof EventListener) {
                ((EventListener) target).onEvent(eventId, args);
            }
        }
    }

    /**
     * postEvent, sendEvent, send, notifyEvent, dispatch, dispatchEvent and onEvent all forward to
     * post with the same id and args, so they share its threading rules.
     */
    public void postEvent(int eventId, Object... args) {
        post(eventId, args);
    }

    public void sendEvent(int eventId, Object... args) {
        post(eventId, args);
    }

    public void send(int eventId, Object... args) {
        post(eventId, args);
    }

    public void notifyEvent(int eventId, Object... args) {
        post(eventId, args);
    }

    public void dispatch(int eventId, Object... args) {
        post(eventId, args);
    }

    public void dispatchEvent(int eventId, Object... args) {
        post(eventId, args);
    }

    /**
     * Despite its name, this posts rather than receives. EventCenter does not implement
     * EventListener, so deliver would skip the bus itself if it were registered.
     */
    public void onEvent(int eventId, Object... args) {
        post(eventId, args);
    }
}
