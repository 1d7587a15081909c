/*
 * Brings local user, figure, contact, channel and message data up to date with the server, either
 * as a full sync of five or six fetches or as one delta fetch of changes since the stored sync
 * time. startSync picks the path from that time, and both paths first run checkLongTimeUnopened,
 * which adds anchor notices to conversations when the newest local message is more than three days
 * old. On the full path each fetch runs on a cached thread pool and reports completion to a
 * Handler, which counts reports against the static totalCount and posts SYNC_FINISHED when they
 * match; the delta path posts SYNC_FINISHED itself. Results are written to the DAOs and to shared
 * caches such as GroupCache, ContactManager and DialogCache, and cached channels missing from the
 * server list that have no join status are marked dismissed.
 */
package com.cyvenex.hoho.core.message;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.DialogCache;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.cache.LastMessageCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.database.ContactDao;
import com.cyvenex.hoho.database.FigureDao;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.database.MomentDialogueDao;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.hhnet.longlink.entities.MessageEntity;
import com.cyvenex.hoho.hhnet.longlink.factory.MessageFactory;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.MomentDialogue;
import com.cyvenex.hoho.model.User;
import com.cyvenex.hoho.model.enums.Gender;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.MessageNotifyUtils;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.ContactsDTO;
import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.MyApplyDTO;
import hoho.appserv.common.service.facade.model.enums.GroupBizTypeEnum;
import hoho.appserv.common.service.facade.model.enums.GroupStatus;
import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;
import hoho.cif.common.service.facade.model.AppData;
import hoho.cif.common.service.facade.model.Contacts;
import hoho.cif.common.service.facade.model.Figure;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.cif.common.service.facade.model.Group;
import hoho.cif.common.service.facade.model.GroupApplyDTO;
import hoho.cif.common.service.facade.model.GroupMember;
import hoho.cif.common.service.facade.model.MobileSocialVo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Must be constructed on a thread that has a Looper, because SyncHandler uses Handler's
 * no-argument constructor, which binds to the current thread's Looper and throws without one; all
 * completion counting then runs on that thread.
 */
public class DataSyncController {

    private static String TAG = "DataSyncController";

    /**
     * Counts finished full-sync tasks on the Looper thread it was created on. Holding the
     * controller through a WeakReference lets the controller be collected while messages are still
     * queued; messages arriving after that are dropped.
     */
    private static class SyncHandler extends Handler {
        WeakReference<DataSyncController> controllerRef;

        SyncHandler(DataSyncController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            DataSyncController controller = controllerRef.get();

            if (controller == null) {
                return;
            }

            // what 1 means one full-sync task has finished, on success or failure. With totalCount
            // 6, the sixth message brings questCount to 6 and posts SYNC_FINISHED once; a seventh
            // would make it 7, which no longer matches, so nothing more is posted.
            switch (msg.what) {
                case 1:
                    controller.questCount++;
                    Logger2.error(TAG, "handleMessage questCount = " + controller.questCount + ", totalCount = " + totalCount);

                    if (controller.questCount == totalCount) {
                        EventCenter.getInstance().post(EventCenter.SYNC_FINISHED);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Passed to SyncApi calls and to some DAOs; syncMyApplies and syncAppData use the application
     * context instead.
     */
    private Context context;

    private SyncHandler handler;

    private LocalGroupDao groupStore;

    private LocalGroupMemberDao memberStore;

    private GroupMsgDBHandler messageStore;

    /**
     * Completion messages received by this instance. It starts at 0, only grows, and is read and
     * written only in handleMessage, on the handler's thread.
     */
    private int questCount;

    /**
     * Number of completion messages that ends a full sync, written by syncAll before any task is
     * submitted. Being static, it is shared by every instance.
     */
    private static int totalCount;

    /**
     * Five days in milliseconds, 432,000,000: the oldest stored sync time for which startSync
     * still chooses a delta sync.
     */
    private static long DELTA_VALID_MILLIS = 5 * 24 * 3600 * 1000L;

    /**
     * Three days in milliseconds, 259,200,000: the age of the newest local message beyond which
     * conversations count as long unopened and the server's last messages are fetched.
     */
    private static long UNOPENED_THRESHOLD_MILLIS = 3 * 24 * 3600 * 1000L;


    /**
     * The group store, member store and group message store created here are shared by every sync
     * path of this instance; other stores are created fresh where they are used.
     */
    public DataSyncController(Context context) {
        this.context = context;
        handler = new SyncHandler(this);
        groupStore = new LocalGroupDao(context);
        memberStore = new LocalGroupMemberDao();
        messageStore = new GroupMsgDBHandler();
    }

    /**
     * 数据更新检测
     * @param syncFigures 是否同步身份信息
     *
     */
    public void startSync(boolean syncFigures) {
        // A stored time of 0 or less means no sync was recorded and always leads to a full sync.
        // Example: a last sync 2 days ago is about 172,800,000 ms old, below the five-day limit,
        // so only changes since then are fetched; 6 days ago falls back to syncAll.
        long timestamp = UserPrefs.getLastSyncDelta();

        if (timestamp > 0 && (System.currentTimeMillis() - timestamp) < DELTA_VALID_MILLIS) {
            Logger2.error(TAG, "dataSync delta data");
            syncAppData(timestamp);
        } else {
            Logger2.error(TAG, "dataSync all data");
            syncAll(syncFigures);
        }
    }

    public void syncAll(boolean syncFigures) {
        // Runs synchronously on the calling thread, with its database work, before any fetch is
        // started.
        checkLongTimeUnopened();

        // The device time is stored as the sync time before any fetch runs, so it is recorded even
        // when every fetch fails, and the next startSync within five days takes the delta path.
        UserPrefs.setLastSyncDelta(System.currentTimeMillis());

        // totalCount must equal the number of tasks submitted below, each of which sends one
        // completion message: five always, plus syncFigures when requested. Setting it before the
        // first submit means the handler never compares against an older total.
        if (syncFigures) {
            totalCount = 6;
            syncFigures();
        } else {
            totalCount = 5;
        }

        // The fetches are only submitted here and may finish in any order; the handler counts them
        // as they report.
        syncAdvancedFunctions();
        syncMobileSocial();
        syncContacts();
        syncGroups();
        syncMyApplies();
    }

    /**
     * Only the exact value enable in the myscript entry of the server's advanced function map
     * turns the user's flag on; a missing entry or any other value turns it off.
     */
    private void syncAdvancedFunctions() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().getAdvancedFunctions(context, new SyncApi.CallBack() {
                    @Override
                    public void success(Object object) {
                        onAdvancedFunctions((Map<String, String>) object);
                    }

                    void onAdvancedFunctions(Map<String, String> map) {
                        // A null map changes nothing but still counts as a finished task.
                        if (map != null) {
                            UserStore userStore = new UserStore();
                            User user = userStore.getUser();

                            // The flag is stored only if a user with a user name is stored;
                            // otherwise the result is dropped, but the task is still counted.
                            if (user != null && user.hhUserName != null) {
                                String myScript = map.get("myscript");
                                user.myScript = myScript != null && myScript.equals("enable");
                                userStore.saveUser(user);
                            }
                        }

                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void failed(String errorDesc, int errorCode) {
                        // Failures send the completion message too, so the count can still reach
                        // totalCount when a fetch fails.
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        });
    }

    /**
     * 同步hoho用户的身份信息
     */
    private void syncFigures() {
        // Converts each server figure to a FigureMode and writes them all in a single addFigures
        // call.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().list(context, new SyncApi.CallBack() {
                    @Override
                    public void success(Object object) {
                        onFigures((List<FigureDTO>) object);
                    }

                    void onFigures(List<FigureDTO> figures) {
                        // An empty figure list stores nothing but still counts as a finished
                        // task. A null list throws instead.
                        if (figures.size() > 0) {
                            List<FigureMode> figureModes = new ArrayList<>();

                            for (int i = 0; i < figures.size(); i++) {
                                figureModes.add(FigureMode.figureDTO2FigureMode(figures.get(i)));
                            }

                            new FigureDao(context).addFigures(figureModes);
                        }
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void failed(String errorDesc, int errorCode) {
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        });
    }

    private void syncMobileSocial() {
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().getMobileSocial(context, new SyncApi.CallBack() {
                    @Override
                    public void success(Object object) {
                        onMobileSocial((MobileSocialVo)object);
                    }

                    // The completion message is sent before the save, so the count, and possibly
                    // SYNC_FINISHED, does not wait for the party id, mobile and union id to be
                    // stored; a null result throws after the message has gone out.
                    void onMobileSocial(MobileSocialVo socialVo) {
                        handler.sendEmptyMessage(1);
                        new UserStore(context).saveMobileSocial(socialVo.getPartyId(), socialVo.getMobile(),
                                socialVo.getUnionId());
                    }

                    @Override
                    public void failed(String errorDesc, int errorCode) {
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        });
    }

    /**
     * 同步联系人列表
     */
    private void syncContacts() {

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().lists(context, new SyncApi.CallBack() {
                    @Override
                    public void success(Object object) {
                        onContacts((List<ContactsDTO>)object);
                    }

                    void onContacts(List<ContactsDTO> contacts) {
                        // As in syncMobileSocial, the task is counted before ContactManager saves
                        // the list.
                        handler.sendEmptyMessage(1);
                        ContactManager.getInstance().saveContacts(contacts);
                    }

                    @Override
                    public void failed(String errorDesc, int errorCode) {
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        });
    }

    /**
     * 同步频道列表
     */
    private void syncGroups() {

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().getGroupList(context, new SyncApi.CallBack() {
                    @Override
                    public void success(Object object) {
                        onGroups((List<GroupDTO>)object);
                    }

                    void onGroups(final List<GroupDTO> groups) {
                        // An empty group list skips the cache save and the dismiss pass, but
                        // still counts as a finished task. The order matters: groups are saved
                        // first so the last-message updates can find them, and the dismiss pass
                        // compares the cache against the server list.
                        if (groups.size() > 0) {
                            GroupCache.getInstance().saveGroups(groups);
                            // Passing the server list makes resolveMemberName take sender names
                            // from it rather than from the local member store.
                            syncLastMessages(groups);
                            dismissMissingGroups(groups);
                        }
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void failed(String errorDesc, int errorCode) {
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        });
    }

    /**
     * 同步最新拆阅消息
     */
    private void syncLastMessages(final List<GroupDTO> groups) {
        // Returns early while the newest local message is less than three days old, so the server
        // is asked only when there is no local message (time 0 or less) or the newest is at least
        // three days old. Example: newest message 1 day ago gives lastMsgTime plus three days
        // later than now, so nothing is fetched; 4 days ago, it is fetched.
        final long now = System.currentTimeMillis();
        final long lastMsgTime = new MessageDao().getLastMessageTime();

        if (lastMsgTime > 0 && (lastMsgTime + UNOPENED_THRESHOLD_MILLIS) > now) {
            return;
        }

        // Sends no completion message, and failure only logs, so neither outcome changes the
        // full-sync count.
        SyncApi.getInstance().getLastMessages(context, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                onLastMessages((List<MessageDTO>)object);
            }

            void onLastMessages(List<MessageDTO> messages) {
                // groups is the server list on the full path and null on the delta path;
                // lastMsgTime is the value read before the fetch.
                handleLastMessages(lastMsgTime, messages, groups);
            }

            @Override
            public void failed(String errorDesc, int errorCode) {
                Logger2.error("getLastMessages", errorDesc + "," + errorCode);
            }
        });
    }

    /**
     * 处理会话最新消息
     */
    private void handleLastMessages(long lastMsgTime, List<MessageDTO> messages, final List<GroupDTO> groups) {

        // Messages whose prepared object has no dialog part are skipped. Those with a group id
        // update the channel's cached last message; the rest become a one-to-one dialogue record
        // built from the message's local figure id and the sender's user and figure ids, with a
        // summary and the server time.
        for (MessageDTO m : messages) {
            MessageObj latestObj = MessageContentHelper.getInstance().prepareMessageObj(m, "");

            if (latestObj.dialogMessageObj != null) {
                Logger2.error("getLastMessages", "消息时间：" + latestObj.getServeTime() +
                    ",消息内容：" + MessageNotifyUtils.buildMessageSummary(latestObj));

                if (!TextUtils.isEmpty(m.getGroupId())) {
                    String userName = resolveMemberName(latestObj, groups);
                    // The name is set before updateLastMessage so the object handed to GroupCache
                    // already carries the sender's name.
                    latestObj.setGroupMemberName(userName);

                    GroupCache.getInstance().updateLastMessage(latestObj);
                    markDialogRead(latestObj);

                } else {
                    MomentDialogueDao dialogueDao = new MomentDialogueDao();

                    MomentDialogue dialogue = new MomentDialogue.Builder()
                        .currentUserID(UserPrefs.getUserId())
                        .contactsUserID(latestObj.dialogMessageObj.messageEntity().getUserId())
                        .contactsFigureId(latestObj.dialogMessageObj.messageEntity().getFigureId())
                        .currentFigureId(latestObj.getLocalFigureId())
                        .lastMsgContent(MessageNotifyUtils.buildMessageSummary(latestObj))
                        .lastMsgDate(latestObj.getServeTime())
                        .build();

                    // Chooses save or update. lastMsgTime 0 always updates, a negative value
                    // always saves, and a positive value saves when it is at or after the message
                    // time and updates when it is earlier. Example: lastMsgTime 1000 with a
                    // message at 2000 updates; with a message at 500 it saves.
                    if (lastMsgTime != 0 && (lastMsgTime <= 0 || lastMsgTime >= dialogue.lastMsgDate)) {
                        dialogueDao.saveDialogue(dialogue);
                    } else {
                        dialogueDao.updateDialogue(dialogue);
                    }
                }
            }
        }
    }

    /**
     * 查找群成员用户名称
     */
    private String resolveMemberName(MessageObj messageObj, List<GroupDTO> groups) {
        // Returns the sender's nickname when found, otherwise the sender's figure id. With a
        // server list, a matching group without that member starts fetchGroupMemberName, while an
        // unknown group returns the figure id without it. With null groups the local member store
        // is asked instead, and a miss there also starts fetchGroupMemberName.
        String groupId = messageObj.getGroupId();
        String figureId = messageObj.dialogMessageObj.messageEntity().getFigureId();

        if (groups != null) {
            GroupDTO group = findGroup(groupId, groups);

            if (group != null) {
                for (GroupMemberDTO m : group.getMembers()) {
                    if (m.getFigureId().equals(figureId)) {
                        return m.getNickName();
                    }
                }

                MessageNotifyUtils.fetchGroupMemberName(messageObj, groupId, figureId);
            }

        } else {
            LocalGroupMemberDTO member = memberStore.findMember(groupId, figureId);

            if (member == null) {
                MessageNotifyUtils.fetchGroupMemberName(messageObj, groupId, figureId);
            } else {
                // figureId is reused to hold the nickname so the single return below serves both
                // outcomes.
                figureId = member.getNickName();
            }
        }

        return figureId;
    }

    private GroupDTO findGroup(String groupId, List<GroupDTO> groups) {

        // Linear search that returns the first group with an equal id, or null when none matches.
        for (GroupDTO g : groups) {
            if (g.getGroupId().equals(groupId)) {
                return g;
            }
        }

        return null;
    }

    /**
     * 标记已拆阅信息
     */
    private void markDialogRead(MessageObj messageObj) {
        // Compares the incoming message with the newest stored message for the same group and
        // figure. Only when one is stored, the message's direction is 1 and its server time is
        // later, the dialog keyed by the group id and the message's local figure id is updated in
        // DialogCache with true. Example: stored time 100, incoming 200 with direction 1 updates;
        // incoming 100 does not.
        MessageEntity entity = messageObj.dialogMessageObj.messageEntity();
        MessageObj latestObj = messageStore.getLastMessageOfFigure(entity.getGroupId(), entity.getFigureId());

        if (latestObj != null) {
            if (entity.getMsgDirect() == 1 && messageObj.getServeTime() > latestObj.getServeTime()) {
                DialogIdDTO id = new DialogIdDTO();

                id.setGroupId(entity.getGroupId());
                id.setFigureId(entity.getLocalFigureId());
                DialogCache.getInstance().updateGroup(id, true);
            }
        }
    }

    //申请的群列表
    private void syncMyApplies() {

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().getMyApplyList(HHApplication.appContext, new SyncApi.CallBack() {
                    @Override
                    public void success(Object object) {
                        onMyApplies((List<MyApplyDTO>)object);
                    }

                    void onMyApplies(List<MyApplyDTO> myApplyDTOs) {
                        // The task is counted before the applies are stored; each apply becomes a
                        // LocalGroupDTO saved to the group store one at a time, and a null list
                        // throws after the message has gone out.
                        handler.sendEmptyMessage(1);

                        if (myApplyDTOs.size() > 0) {
                            for (MyApplyDTO myApplyDTO : myApplyDTOs) {
                                LocalGroupDTO groupDTO = new LocalGroupDTO(myApplyDTO);
                                groupStore.saveGroup(groupDTO);

                            }
                        }
                    }

                    @Override
                    public void failed(String errorDesc, int errorCode) {
                        handler.sendEmptyMessage(1);
                    }
                });
            }
        });
    }

    /**
     * Delta path: one fetch of everything changed since timestamp, with no handler counting.
     * SYNC_FINISHED is posted directly on success with data, on success without data and on
     * failure, unless handling throws first.
     */
    private void syncAppData(final long timestamp) {

        checkLongTimeUnopened();

        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().getAppData(timestamp, HHApplication.appContext, new SyncApi.CallBack() {
                    @Override
                    public void success(Object object) {
                        onAppData((AppData)object);
                    }

                    void onAppData(AppData appData) {
                        // Records whether the delta call succeeded: true on any success, even with
                        // no data, and false on failure.
                        HHApplication.appDataSynced = true;

                        if (appData != null) {
                            // The next sync time comes from the server's AppData time, not the
                            // device clock, and is stored before the data is applied, so it is
                            // kept even if handleDeltaData throws. On failure the stored time is
                            // left alone, so the next startSync retries from the same time while
                            // it is under five days old.
                            UserPrefs.setLastSyncDelta(appData.getTime());
                            handleDeltaData(appData);

                        } else {
                            syncLastMessages(null);
                            EventCenter.getInstance().post(EventCenter.SYNC_FINISHED);
                        }
                    }

                    @Override
                    public void failed(String errorDesc, int errorCode) {
                        HHApplication.appDataSynced = false;
                        syncLastMessages(null);
                        EventCenter.getInstance().post(EventCenter.SYNC_FINISHED);
                    }
                });
            }
        });
    }

    /**
     * Applies a delta in a fixed order: the current user and their figures, last messages and
     * SYNC_FINISHED, then contacts, deleted contacts, applied channels, channels, channel members,
     * the channel cache and deleted members. The figures map from AppData supplies profile data
     * for figures, contacts and members alike; entries with no figure in it are skipped or left
     * without profile fields.
     */
    private void handleDeltaData(AppData appData) {

        Logger2.error(TAG, "handleDeltaData begin : appData = " + appData);

        hoho.cif.common.service.facade.model.User user = appData.getUser();
        Map<String, Figure> figures = appData.getFigures();
        FigureDao figureDao = new FigureDao();

        // Profile fields are copied only when the delta's user id equals the stored user's id.
        // Mobile and union id are replaced only by non-null values, but the script flag is always
        // recomputed, and a missing advanced function map turns it off.
        if (user != null) {
            UserStore userStore = new UserStore();
            User currentUser = userStore.getUser();

            if (currentUser != null && currentUser.hhUserName != null && user.getUserId() != null &&
                    currentUser.hhID.equals(user.getUserId())) {

                if (user.getMobileNumber() != null) {
                    currentUser.phoneNumber = user.getMobileNumber();
                }

                if (user.getWechatUnionId() != null) {
                    currentUser.unionID = user.getWechatUnionId();
                }

                if (user.getAdvancedFunctions() != null) {
                    String myScript = user.getAdvancedFunctions().get("myscript");
                    currentUser.myScript = myScript != null && myScript.equals("enable");
                } else {
                    currentUser.myScript = false;
                }

                userStore.saveUser(currentUser);
            }

            Set<String> figureIds = user.getFigureIds();
            FigureMode figureMode;

            // Each of the user's figure ids is merged into its stored FigureMode, or a new one
            // when none is stored; ids missing from the figures map are left untouched. flush runs
            // once after the loop and only when the set is non-empty.
            if (figureIds != null && figureIds.size() > 0) {
                for (String figureId : figureIds) {
                    figureMode = figureDao.getFigure(figureId);

                    if (figureMode == null) {
                        figureMode = new FigureMode();
                    }

                    Figure figure = figures.get(figureId);

                    if (figure != null) {
                        figureMode.setHhId(figure.getUserId());
                        figureMode.setFigureId(figure.getFigureId());
                        figureMode.setFigureName(figure.getNickName());
                        figureMode.setAvatarUrl(figure.getAvatarUrl());
                        figureMode.setFigureInfo(figure.getSignature());
                        // An empty or null gender maps to UNKNOWN. Enum.valueOf throws on an
                        // unknown gender or a null or unknown status string, which ends the whole
                        // delta handling.
                        figureMode.setFigureGender(TextUtils.isEmpty(figure.getGender()) ? Gender.UNKNOWN
                                : Enum.valueOf(Gender.class, figure.getGender()));
                        figureMode.setFigureStatus(Enum.valueOf(FigureMode.Status.class, figure.getStatus()));

                        // These defaults fill only fields still unset after the copy: isOpen 1,
                        // UNKNOWN gender and the current time for zero create and update dates, so
                        // values already in the store survive.
                        if (figureMode.getIsOpen() == null) {
                            figureMode.setIsOpen("1");
                        }

                        if (figureMode.getFigureGender() == null) {
                            figureMode.setFigureGender(Gender.UNKNOWN);
                        }

                        if (figureMode.getCreateDate() == 0) {
                            figureMode.setCreateDate(System.currentTimeMillis());
                        }

                        if (figureMode.getUpdateDate() == 0) {
                            figureMode.setUpdateDate(System.currentTimeMillis());
                        }

                        ContactManager.getInstance().saveFigure(figureMode);
                    }
                }

                ContactManager.getInstance().flush();
            }
        }

        //同步联系人消息
        syncLastMessages(null);

        // Posted after the user and figure updates and the syncLastMessages call above, which
        // passes null so sender names come from the local member store, but before the contacts,
        // channels and members below are written.
        EventCenter.getInstance().post(EventCenter.SYNC_FINISHED);

        // Each contact with an entry in the figures map is merged into its stored Contact or a new
        // one. The contact id is the contact's figure id followed by the user's own figure id, so
        // F2 and F1 give F2F1, and the same key is used for the lookup. All merged contacts are
        // saved and added to ContactManager together at the end.
        List<Contacts> contactsList = appData.getContacts();
        ContactDao contactDao;

        if (contactsList != null && contactsList.size() > 0) {
            contactDao = new ContactDao();
            Figure figure;
            List<Contact> clist = new ArrayList<>();

            for (Contacts contact : contactsList) {
                figure = figures.get(contact.getFigureId());

                if (figure != null) {
                    Contact contactModel = contactDao.getContact(contact.getFigureId() + contact.getMyFigureId());
                    if (contactModel == null) {
                        contactModel = new Contact.Builder(0).build();
                    }

                    contactModel.currentUserId = UserPrefs.getUserId();
                    contactModel.figureId = contact.getMyFigureId();
                    contactModel.contactFigureId = contact.getFigureId();
                    contactModel.contactId = contact.getFigureId() + contact.getMyFigureId();
                    contactModel.hhReMarks = contact.getRemarkName();
                    // valueOf throws on a null or unknown contacts type, and a non-empty unknown
                    // source throws on the next line; either ends the rest of the delta handling.
                    contactModel.contactsType = LocalContactsType.valueOf(contact.getContactsType());
                    contactModel.relationInit = TextUtils.isEmpty(contact.getRelationInit()) ? "" : contact.getRelationInit();
                    contactModel.relationship = TextUtils.isEmpty(contact.getSource()) ? RelationEstablishType.UNKNOWN.getMessage()
                            : Enum.valueOf(RelationEstablishType.class, contact.getSource()).getMessage();
                    contactModel.contactUserId = figure.getUserId();
                    contactModel.username = figure.getNickName();
                    contactModel.hhImagePath = figure.getAvatarUrl();
                    contactModel.individualitySignature = figure.getSignature();
                    // Gender is kept as the raw string here, with an empty one stored as the name
                    // of UNKNOWN.
                    contactModel.gender = TextUtils.isEmpty(figure.getGender()) ? Gender.UNKNOWN.name() : figure.getGender();
                    clist.add(contactModel);
                }
            }

            if (clist.size() > 0) {
                contactDao.saveContacts(clist, true, true);
                ContactManager.getInstance().addContacts(clist);
            }
        }

        Set<String> ids;
        // Keys are the user's own figure ids and values the contact figure ids to remove; null
        // keys or sets and empty ids are skipped.
        Map<String, Set<String>> deleteContacts = appData.getDeleteContacts();

        if (deleteContacts != null && deleteContacts.size() > 0) {
            for (String myFigureId : deleteContacts.keySet()) {
                ids = deleteContacts.get(myFigureId);

                if (myFigureId != null && ids != null) {
                    for (String id : ids) {
                        if (!TextUtils.isEmpty(id)) {
                            ContactManager.getInstance().removeContact(myFigureId, id);
                        }
                    }
                }
            }
        }

        // Applied channels are saved to the group store directly and do not join the channel map
        // built below.
        List<GroupApplyDTO> applyGroups = appData.getApplyGroups();
        LocalGroupDTO localGroupDTO;

        if (applyGroups != null && applyGroups.size() > 0) {
            for (GroupApplyDTO groupApplyDTO : applyGroups) {
                localGroupDTO = new LocalGroupDTO(groupApplyDTO);
                groupStore.saveGroup(localGroupDTO);
            }
        }

        // Server channels are merged into stored LocalGroupDTOs keyed by group id; this map is
        // what the member, cache and deleted-member steps below work on. Hashtable rejects null
        // keys, so a channel with a null id throws at the put.
        Map<String, LocalGroupDTO> localGroupsMap = new Hashtable<>();
        List<Group> groups = appData.getGroups();

        if (groups != null && groups.size() > 0) {
            LocalGroupDTO group;

            for (Group groupDTO : groups) {
                // A stored channel keeps its member list, which the member loop below extends
                // rather than replaces.
                group = groupStore.getGroup(groupDTO.getGroupId());

                if (group == null) {
                    group = new LocalGroupDTO();
                }

                // The local id joins the user id and group id, so user U1 and group G9 give U1G9.
                group.setLocalGroupID(UserPrefs.getUserId() + groupDTO.getGroupId());
                group.setUserID(UserPrefs.getUserId());
                group.setGroupId(groupDTO.getGroupId());

                group.setGroupName(groupDTO.getGroupName());
                group.setCustomize(groupDTO.getCustomize());

                group.setAvatarUrl(groupDTO.getAvatarUrl());
                group.setGroupDescription(groupDTO.getGroupDescription());
                group.setGroupType(groupDTO.getGroupType());
                group.setStatus(groupDTO.getStatus());
                group.setEntryType(groupDTO.getEntryType());
                group.setInviteType(groupDTO.getInviteSwitch());

                group.setOwnerFigureId(groupDTO.getOwnerFigureId());
                group.setFigureId(groupDTO.getFigureId());

                group.setMemberCount(groupDTO.getMemberCount());
                group.setCreateTime(groupDTO.getCreateTime());

                group.setStageTime(groupDTO.getStageTime());
                group.setStage(groupDTO.getStage());
                group.setGroupDescription(groupDTO.getGroupDescription());
                group.setHomePage(groupDTO.getHomePage());

                group.setMemberVisible(groupDTO.getMemberVisible());
                group.setTodoVisible(groupDTO.getTodoVisible());
                group.setMessageLevel(groupDTO.getMessageLevel());
                group.setEssenceSortType(groupDTO.getEssenceSortType());

                // An empty biz type is written back into the server object as DEFAULT before being
                // copied.
                if (TextUtils.isEmpty(groupDTO.getBizType())) {
                    groupDTO.setBizType(GroupBizTypeEnum.DEFAULT.name());
                }

                group.setBizType(groupDTO.getBizType());
                group.setNetworkEntry(groupDTO.getNetworkEntry());
                group.setParentGroupId(groupDTO.getParentId());
                group.setTabLists(GsonUtil.toJson(groupDTO.getGroupTabList()));

                // An empty list is put in place so copyJoinTime and the member loop can read and
                // append to it.
                if (group.getMemberList() == null) {
                    group.setMemberList(new ArrayList<LocalGroupMemberDTO>());
                }

                localGroupsMap.put(group.getGroupId(), group);
            }
        }

        LocalGroupMemberDTO localGroupMember;
        LocalGroupMemberDao memberDao = new LocalGroupMemberDao();
        List<GroupMember> groupMembers = appData.getGroupMembers();

        if (groupMembers != null && groupMembers.size() > 0) {
            // Each server member is rebuilt as a new LocalGroupMemberDTO and written with
            // updateMember; copyJoinTime first carries over the join time of a member already
            // listed on the merged channel.
            for (GroupMember groupMember : groupMembers) {
                String groupId = groupMember.getGroupId();
                localGroupMember = new LocalGroupMemberDTO();
                copyJoinTime(groupMember, localGroupsMap, localGroupMember);

                localGroupMember.setFigureId(groupMember.getFigureId());
                localGroupMember.setGroupID(groupId);
                localGroupMember.setRemarkName(groupMember.getRemarkName());
                localGroupMember.setFigureRole(groupMember.getRole());
                // The member id is the group id followed by the figure id, so G9 and F3 give G9F3.
                localGroupMember.setGroupMemberID(groupId + localGroupMember.getFigureId());

                Figure figure = figures.get(groupMember.getFigureId());

                if (figure != null) {
                    localGroupMember.setUserId(figure.getUserId());
                    localGroupMember.setNickName(figure.getNickName());
                    localGroupMember.setAvatarUrl(figure.getAvatarUrl());
                    localGroupMember.setStatus(figure.getStatus());
                    localGroupMember.setIndividualitySignature(figure.getSignature());
                    localGroupMember.setGender(figure.getGender());
                }

                localGroupMember.setAutoQuit(groupMember.getAutoQuit());
                // The update time is the current device time in milliseconds, stored as a string.
                localGroupMember.setUpdateTime(System.currentTimeMillis() + "");
                memberDao.updateMember(localGroupMember);

                String groupCatalog = groupMember.getGroupCatalog();

                // The catalog is applied only for the user's own figures: ones in the delta user's
                // figure ids or already stored as local figures. For a channel in this delta it
                // goes onto the merged DTO, where a non-empty unknown value falls back to NORMARL
                // and the raw string is copied even when empty; for any other channel it goes to
                // the group store directly.
                if ((user != null && user.getFigureIds() != null && user.getFigureIds().contains(groupMember.getFigureId())) ||
                        (figureDao.getFigures(groupMember.getFigureId()).size() != 0)) {

                    if (localGroupsMap.containsKey(groupId)) {

                        if (!TextUtils.isEmpty(groupMember.getGroupCatalog())) {
                            try {
                                localGroupsMap.get(groupId).setCatalog(Enum.valueOf(GroupCatalog.class, groupMember.getGroupCatalog()));
                            } catch (Exception ex) {
                                localGroupsMap.get(groupId).setCatalog(GroupCatalog.NORMARL);
                            }
                        }

                        localGroupsMap.get(groupId).setGroupCatalog(groupMember.getGroupCatalog());

                    } else {
                        groupStore.updateCatalog(groupId, groupCatalog);
                    }
                }

                // Members are appended to both the member list and the members list, but the check
                // reads only the member list. If the stored channel already lists F3, the new F3
                // object is written to the database but not added, so the listed entry keeps its
                // earlier fields.
                if (localGroupsMap.containsKey(groupId)) {
                    List<LocalGroupMemberDTO> localGroupMemberDTOList = localGroupsMap.get(groupId).getMemberList();
                    List<GroupMemberDTO> memberDTOList = localGroupsMap.get(groupId).getMembers();

                    if (memberDTOList == null) {
                        memberDTOList = new ArrayList<>();
                        localGroupsMap.get(groupId).setMembers(memberDTOList);
                    }

                    // add the member only if the group does not already list it
                    boolean exists = false;

                    for (int i = 0, len = localGroupMemberDTOList.size(); i < len; i++) {
                        if (localGroupMemberDTOList.get(i).getFigureId().equals(localGroupMember.getFigureId())) {
                            exists = true;
                            break;
                        }
                    }

                    if (!exists) {
                        localGroupMemberDTOList.add(localGroupMember);
                        memberDTOList.add(localGroupMember);
                    }
                }
            }
        }

        // Each merged channel is inserted into the group store and gets its cached last message
        // from the newest stored message of its figure; the whole list then goes to GroupCache in
        // one saveGroups call.
        List<LocalGroupDTO> localGroupList = new ArrayList<>();
        LocalGroupDTO dto;

        for (String groupId : localGroupsMap.keySet()) {
            dto = localGroupsMap.get(groupId);

            if (dto != null) {
                Logger2.info(TAG, "-- groupName：" + dto.getGroupName());
                groupStore.insertGroup(dto);
                localGroupList.add(dto);

                MessageObj lastMessageObj = messageStore.getLastMessageOfFigure(dto.getGroupId(), dto.getFigureId());

                if (lastMessageObj != null) {
                    GroupCache.getInstance().updateLastMessage(lastMessageObj);
                }
            }
        }

        Logger2.info(TAG, "-- 频道数量：" + localGroupList.size());
        GroupCache.getInstance().saveGroups(localGroupList);

        // Keys are group ids and values figure ids to remove; only channels present in this delta
        // are handled. Each id is removed from the member store and from the member list of the
        // channel GroupCache returns after the save above; the members list is not changed.
        Map<String, Set<String>> deleteMembers = appData.getDeleteMembers();

        if (deleteMembers != null && deleteMembers.size() > 0) {
            for (String groupId : deleteMembers.keySet()) {
                if (localGroupsMap.containsKey(groupId)) {
                    ids = deleteMembers.get(groupId);
                    LocalGroupDTO groupDTO = GroupCache.getInstance().getGroup(groupId);

                    for (String uid : ids) {
                        memberDao.removeMemberFromGroup(groupId, uid, false);

                        if (groupDTO != null && groupDTO.getMemberList() != null) {
                            Iterator<LocalGroupMemberDTO> iterator = groupDTO.getMemberList().iterator();

                            while (iterator.hasNext()) {
                                if (iterator.next().getFigureId().equals(uid)) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
            }
        }

        Logger2.error(TAG, "handleDeltaData end ");
    }

    /**
     * Only reads the merged channel map. When several listed members share the figure id, the last
     * one's join time wins; with no match or no channel in the map, no join time is set here.
     */
    private void copyJoinTime(GroupMember groupMember, Map<String, LocalGroupDTO> localGroupsMap, LocalGroupMemberDTO localGroupMember) {

        if (localGroupsMap.containsKey(groupMember.getGroupId())) {
            for (LocalGroupMemberDTO member : localGroupsMap.get(groupMember.getGroupId()).getMemberList()) {
                if (TextUtils.equals(member.getFigureId(), groupMember.getFigureId())) {
                    localGroupMember.setJoinTime(member.getJoinTime());
                }
            }
        }
    }

    /**
     * 移除已解散频道
     */
    private void dismissMissingGroups(List<GroupDTO> groups) {
        // Works on a copy of the cache map, so removing server channels from it leaves the cache
        // unchanged. Example: the cache holds A, B and C, the server returns A and C, and B has no
        // join status, so only B is set to DISMISS in the group store and GROUPS_DISMISSED is
        // posted once; with a join status B would be left alone.
        Map<String, LocalGroupDTO> localGroups = GroupCache.getInstance().getGroupMap();
        Map<String, LocalGroupDTO> tempGroups = new Hashtable<>();

        for (Map.Entry<String, LocalGroupDTO> group : localGroups.entrySet()) {
            tempGroups.put(group.getKey(), group.getValue());
        }

        for (GroupDTO group : groups) {
            if (tempGroups.containsKey(group.getGroupId())) {
                tempGroups.remove(group.getGroupId());
            }
        }

        boolean dismissFlag = false;

        for (Map.Entry<String, LocalGroupDTO> g : tempGroups.entrySet()) {
            if (TextUtils.isEmpty(g.getValue().getJoinStatus())) {
                dismissFlag = true;
                groupStore.updateGroupStatus(GroupStatus.DISMISS.name(), g.getKey());
            }
        }

        if (dismissFlag) {
            EventCenter.getInstance().post(EventCenter.GROUPS_DISMISSED);
        }
    }

    /**
     * 拆阅消息间隔检测
     */
    public void checkLongTimeUnopened() {
        // Acts only when a local message exists and the newest is more than three days old; with
        // no messages (time 0) it does nothing. Its test mirrors the one in syncLastMessages, so
        // when the newest message is older than three days both run: anchors are added here and
        // the server's last messages are fetched.
        long now = System.currentTimeMillis();
        long lastMsgTime = new MessageDao().getLastMessageTime();

        if (lastMsgTime > 0 && (lastMsgTime + UNOPENED_THRESHOLD_MILLIS) < now) {
            LastMessageCache.createWithTime(now);
            handleLongTimeUnopened();
        }
    }

    /**
     * 处理长时间未拆阅的会话
     */
    private void handleLongTimeUnopened() {
        // Adds an anchor notice after the newest message of every visible channel and every active
        // contact dialog; conversations with no message get none. A conversation whose newest
        // message already is an ISOLATED_ANCHOR notice is skipped, so a repeated run adds no
        // second anchor on top of it.
        Logger2.error(TAG, "handleLongTimeUnopened begin");

        List<LocalGroupDTO> groups = groupStore.getVisibleGroups("");
        GroupMsgDBHandler messageDbHandler = new GroupMsgDBHandler();
        MessageObj msgObj;
        MessageObj latestMsg;

        for (LocalGroupDTO g : groups) {
            latestMsg = messageDbHandler.getLastMessageOfFigure(g.getGroupId(), g.getFigureId());

            if (latestMsg != null) {
                if (latestMsg.noticeMessageObj != null &&
                        TextUtils.equals(latestMsg.noticeMessageObj.noticeType, "ISOLATED_ANCHOR")) {
                    continue;
                }

                // Each notice is a fresh notice message whose content is built from the newest
                // message it follows; channel notices go to the group message store only.
                msgObj = MessageFactory.newInstance().generateNoticeMessageObj();
                msgObj.noticeMessageObj = MessageContentHelper.getInstance().createIsolatedAnchorNotice(latestMsg);
                messageDbHandler.insertMessage(msgObj);
            }
        }

        ContactDao contactDao = new ContactDao();
        List<Contact> contacts = contactDao.listActiveContacts();
        MessageDBHandler dialogMsgDbHandler = new MessageDBHandler();

        for (Contact c : contacts) {
            latestMsg = dialogMsgDbHandler.loadLastDialogMessage(c.contactId);

            if (latestMsg != null) {
                if (latestMsg.noticeMessageObj != null &&
                        TextUtils.equals(latestMsg.noticeMessageObj.noticeType, "ISOLATED_ANCHOR")) {
                    continue;
                }

                msgObj = MessageFactory.newInstance().generateNoticeMessageObj();
                msgObj.noticeMessageObj = MessageContentHelper.getInstance().createIsolatedAnchorNotice(latestMsg);
                // Dialog notices are added to ChatCache as well as saved, unlike the channel
                // notices above.
                ChatCache.getInstance().addMessage(msgObj);
                dialogMsgDbHandler.saveMessage(msgObj);
            }
        }

        Logger2.error(TAG, "handleLongTimeUnopened end");
    }
}
