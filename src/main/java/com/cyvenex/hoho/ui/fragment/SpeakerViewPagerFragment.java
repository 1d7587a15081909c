/*
 * Runs the speaker (stage) view of a group chat: a vertical pager shows one SpeakerFragment page
 * per SpeakItemBean segment, with an input bar and panels (voice, paint, picture, emoticon, cards)
 * below it. initFragment fetches the server's in-progress content at most once per group, writes
 * it to the local database with segment keys, then calls refreshViews, which must run in its fixed
 * order: load state, build panels, bind input listeners, then build the pager. Outgoing messages
 * are tagged with the newest segment's id, added to the page on screen, then handed to
 * MessageEventHandler. EventCenter events and MessageHandler messages from the paint panel update
 * or reload the page on screen.
 */
package com.cyvenex.hoho.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.DialogCache;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.interaction.LikeHelper;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.message.ChatMessageHandler;
import com.cyvenex.hoho.core.message.GroupMessageController;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.core.message.StageSpeakHelper;
import com.cyvenex.hoho.core.notice.EventCenter;
import com.cyvenex.hoho.core.notice.handler.ChangeBgHandler;
import com.cyvenex.hoho.database.FileMessageDao;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.database.MessageInteractionDao;
import com.cyvenex.hoho.database.SpeakItemDao;
import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ChoiceMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.EmoticonMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MathMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.MessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TextMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TodoMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalChoiceItem;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.model.SpeakItemBean;
import com.cyvenex.hoho.model.enums.FileState;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.LectureCreateActivity_;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.MessageEditActivity_;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.ui.activity.QrCodeScanActivity_;
import com.cyvenex.hoho.ui.activity.SelectNameCardActivity_;
import com.cyvenex.hoho.ui.activity.SendToActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity_;
import com.cyvenex.hoho.ui.activity.TodoCreateActivity_;
import com.cyvenex.hoho.ui.activity.TodoToActivity_;
import com.cyvenex.hoho.ui.activity.TopicCreateActivity_;
import com.cyvenex.hoho.ui.activity.WebViewActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity;
import com.cyvenex.hoho.ui.activity.math.MathRenderer;
import com.cyvenex.hoho.ui.activity.math.MathWriteActivity_;
import com.cyvenex.hoho.ui.activity.search.SearchActivity_;
import com.cyvenex.hoho.ui.activity.topic.TopicVersionHistoryActivity_;
import com.cyvenex.hoho.ui.activity.vote.CreateVoteActivity_;
import com.cyvenex.hoho.ui.adapter.EmoticonAdapter;
import com.cyvenex.hoho.ui.adapter.GroupMessageAdapter;
import com.cyvenex.hoho.ui.adapter.SpeakerFragmentAdapter;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.ui.view.PasteEditText;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.dialog.ForwardDialog;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.popup.EmoticonEditPopup;
import com.cyvenex.hoho.ui.view.popup.MessageMenuPopup;
import com.cyvenex.hoho.ui.view.popup.TransmitMenuPopup;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.ui.view.viewpager.VerticalViewPager;
import com.cyvenex.hoho.utils.AppContextHelper;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.EmotionKeyboard;
import com.cyvenex.hoho.utils.FileUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GroupUtils;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.K12BoardHelper;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.ListenerRegistry;
import com.cyvenex.hoho.utils.MentionManager;
import com.cyvenex.hoho.utils.ProfileUtils;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.WeChatShare;
import com.cyvenex.hoho.utils.jump.HohoJumpUtil;
import com.cyvenex.hoho.utils.message.MessageBatchSaver;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.ChoiceDTO;
import hoho.appserv.common.service.facade.model.ContinuityContentDTO;
import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.NoticeDTO;
import hoho.appserv.common.service.facade.model.SubjectDTO;
import hoho.appserv.common.service.facade.model.TodoRequest;
import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.enums.GroupFigureMsgLevel;
import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;
import hoho.message.Protocol;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Acts as the one callback target for its pages, panels, popups and keyboard listener;
 * bindFragmentListeners and setupFragments pass this same instance into each page and panel, so
 * every click, send and menu action comes back to the methods below.
 */
public class SpeakerViewPagerFragment extends BaseFragment
        implements GroupMessageController.LikeClickListener,
        MessageBuilder.MessageCallback,
        MessageBuilder.MessageCreatedListener,
        GroupMessageAdapter.OnDareListener,
        GroupMessageAdapter.OnChoiceClickListener,
        GroupMessageAdapter.OnContentLongClickListener,
        GroupMessageAdapter.OnMessageActionListener,
        GroupMessageAdapter.OnCreateTopicListener,
        GroupMessageAdapter.OnHeadLongClickListener,
        ChatBaseFragment.OnPanelListener,
        ChatChoiceFragment.OnChoiceListener,
        ChatVoiceFragment.VoiceRecordListener,
        MainCardSelectFragment.CardSelectListener,
        TransmitMenuPopup.TransmitMenuListener,
        MessageMenuPopup.MessageMenuListener,
        ListenerRegistry.KeyboardHeightListener {

    /**
     * Holds this fragment for SpeakerFragment.newInstance; it is assigned in initFragment, so it
     * stays null until that runs.
     */
    SpeakerViewPagerFragment self;
    LinearLayout rootContainer;
    VerticalViewPager viewPager;
    SimpleDraweeView shareImageView;
    RelativeLayout userContainer;
    Button createTopicHeader;
    LinearLayout footerContainer;
    TopView topView;
    LinearLayout keyboardContainer;
    View topContainer;
    Button createTopicFooter;

    LinearLayout relayContent;

    RelativeLayout referenceLayout;
    TextView referenceText;
    ImageView referencePhoto;
    RelativeLayout voiceLayout;

    ImageView audioButton;

    ImageView emoticonButton;
    ImageView paintButton;
    ImageView cameraButton;
    ImageView cardButton;

    PasteEditText messageInput;

    TextView imageTextView;

    View sendButton;
    Button topicButton;
    View topLayout;

    FrameLayout inputLayout;

    /**
     * Group shown on this screen; it also prefixes the preference key for the in-progress flag and
     * the segment keys built in applyInProgress and loadState.
     */
    String groupId;
    /**
     * When true and no reply is pending, showPaintInput opens the paint panel on the current
     * page's ppt path instead of an empty canvas.
     */
    private boolean isTopicMode = false;
    /**
     * Replay mode skips the in-progress fetch, hides the input bar, opens the pager on its first
     * page and leaves outgoing messages untagged.
     */
    boolean isReplay;
    /**
     * In replay, loadState joins this to groupId with "_" to form the segment query key, e.g. "g1"
     * and "1700" give "g1_1700".
     */
    String replayKey;
    public EmoticonEditPopup emoticonPopup;
    /**
     * MessageHandler built in initFragment; it receives results from the paint panel and also runs
     * the delayed page jumps and panel openings, all of which onDestroyView cancels.
     */
    public Handler handler;
    IWXAPI wxApi;
    /**
     * Reply/quote state; showQuote, onDare and onChoiceClick replace it with a fresh instance
     * bound to the reference views, every MessageBuilder call receives it, and senders reset it
     * once the message is out.
     */
    public MessageExtras messageExtras;
    /**
     * Set to true by sends and by showInputPanelDelayed; it is public, so other classes can read
     * it.
     */
    public boolean isInputActive = false;

    public boolean autoScroll = true;
    /**
     * When true, loadState hides the send button and the image-text label.
     */
    boolean hideSendViews = false;
    private GroupMsgDBHandler messageStore;
    /**
     * Used only by the FILE_PROGRESS branch of onEvent to persist upload status and downloaded
     * video paths.
     */
    private FileMessageDao downloadStore;
    private LocalGroupDTO group;
    /**
     * The user's figure in this group; loadState takes it from the group, or from ProfileUtils
     * when the group is not cached.
     */
    private String figureId;
    /**
     * Created in setupInputHelpers; touch events on the input box are forwarded to it so it can
     * switch between the soft keyboard and the panel area.
     */
    private EmotionKeyboard keyboardHelper;
    /**
     * Together with isAnchorMode this picks the panel showCardInput opens: anchor first, then
     * question, else the card menu. loadState starts in anchor mode.
     */
    private boolean isQuestionMode = false;
    private boolean isAnchorMode = false;

    /**
     * Built in refreshViews; sendMessage, onResend and forwarding hand finished messages to it
     * after they are shown locally.
     */
    private MessageEventHandler messageSender;
    /**
     * Id of the group's last message when the screen loaded; onDestroyView compares it with the
     * last page's last message to decide whether to clear unread counts.
     */
    private String lastMessageId;
    /**
     * Stays null until setupPager runs; onEvent and lastSpeakerFragment check it so events that
     * arrive earlier are dropped.
     */
    private SpeakerFragmentAdapter pagerAdapter;
    /**
     * Child fragment manager used for the menu panels; it is assigned near the end of
     * setupFragments, after the verse listener is built, which only reads it later when a callback
     * fires.
     */
    private FragmentManager fragmentManager;
    /**
     * Panel now shown in the menu container; switchMenuFragment and switchInputFragment hide it
     * before showing the next one.
     */
    private Fragment currentFragment;
    /**
     * Set by fetchLatestSubject only when the server returns a non-empty subject id; onCreateTopic
     * uses it to open the topic creator.
     */
    private SubjectDTO latestSubject;
    private WeChatShare shareHelper;
    private AppContextHelper prefs;

    private MessageMenuPopup contextMenu;
    private TransmitMenuPopup shareDialog;

    /**
     * The four share fields are filled by forwardMessage and read later by the WX share actions,
     * so a share uses whatever the last forwarded web, topic or continuity message set.
     */
    private Bitmap thumbnail;
    private String shareUrl;
    private String shareTitle;
    private String shareSummary;
    private HohoJumpUtil linkOpener;
    private GroupChatActivity.MessageListener groupChatListener;

    /**
     * Input panels created in setupFragments. The paint panel is shown through the activity's
     * fragment manager; the others go into ll_menu_container through the child manager.
     */
    private SpeakVoiceFragment_ voiceFragment;
    private ChatPaintFragment_ paintFragment;
    private ChatBaseFragment_ chatBaseFragment;
    private ChatPictureFragment_ pictureFragment;
    private MainCardSelectFragment_ cardSelectFragment;
    private ChatVerseSelectFragment_ verseSelectFragment;
    private ChatChoiceFragment_ choiceFragment;
    private ChatAnchorFragment_ anchorFragment;

    /**
     * Message last long-clicked; onEmoticonSelected sends its emoticon like to this message.
     */
    private MessageObj selectedMessage;
    private String messageLevel;

    /**
     * Pager size, recorded on the first global layout in refreshViews while both are still zero;
     * public so pages can read it after PAGE_READY is dispatched.
     */
    public int pagerWidth = 0;
    public int pagerHeight = 0;

    /**
     * Kept in step with pagerAdapter's fragment list: item i backs page i, so size() - 1 is the
     * newest segment. SPEAK_ITEM_ADDED appends to both.
     */
    private ArrayList<SpeakItemBean> speakItems;

    /**
     * Entry point. It connects the WX API, reads the cached group and checks the preference key
     * groupId + "getInProgress" (for "g1" that is "g1getInProgress"); the value "true" means the
     * in-progress content was already fetched, so the fragment builds its views from local data
     * right away, as it also does in replay.
     */
    void initFragment() {
        self = this;
        topicButton.setVisibility(View.GONE);
        wxApi = WXAPIFactory.createWXAPI(this.activity, AppConfig.WX_APP_ID, false);
        wxApi.registerApp(AppConfig.WX_APP_ID);
        shareHelper = new WeChatShare(this.activity, wxApi);
        thumbnail = null;
        group = GroupCache.getInstance().getGroup(groupId);
        prefs = AppContextHelper.get(activity);
        String inProgress = prefs.getAsString(groupId + "getInProgress");

        // Created before either branch because refreshViews installs listeners and delayed
        // runnables that post to this handler.
        handler = new MessageHandler(this);
        if (!"true".equals(inProgress) && !isReplay) {
            loadInProgress();
        } else {
            refreshViews();
        }
    }

    /**
     * Asks the server for the group's in-progress content. Both outcomes rebuild the views on the
     * UI thread, but only success stores the "true" flag, so a failed fetch is tried again the
     * next time the screen opens. A null context means the fragment has lost its host, so both
     * callbacks then skip.
     */
    void loadInProgress() {
        SyncApi.getInstance().getInProgress(groupId, context, new SyncApi.CallBack() {
            @Override
            public void success(Object model) {
                ContinuityContentDTO continuityDTO = (ContinuityContentDTO) model;
                applyInProgressDto(continuityDTO);
            }

            // applyInProgress finishes writing to the database before refreshViews is posted, so
            // the segments written here are there when loadState queries them.
            public void applyInProgressDto(ContinuityContentDTO continuityDTO) {
                if (SpeakerViewPagerFragment.this.context != null) {
                    applyInProgress(continuityDTO);
                    //刷新内容
                    AppContextUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshViews();
                        }
                    });
                    // 记录已拉取过 in_progress
                    prefs.put(groupId + "getInProgress", "true");
                }
            }

            @Override
            public void failed(String exceptionMessage, int rpcResult) {
                if (SpeakerViewPagerFragment.this.context != null) {
                    AppContextUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshViews();
                        }
                    });
                }
            }
        });
    }

    /**
     * Turns the server's in-progress content into local rows. Kept messages and all notices are
     * saved as a batch first; a second pass then walks the combined list, keeping the current
     * stage time and segment key in time and speakKey, creates segments on stage-start notices,
     * and gives every dialog message the segment key current at its place in the list.
     */
    void applyInProgress(ContinuityContentDTO continuityDTO) {
        ChangeBgHandler changeBgHandler = new ChangeBgHandler();
        GroupMsgDBHandler msgDBHandler = new GroupMsgDBHandler();
        List<MessageObj> inProgressMsgs = new ArrayList<>();
        for (MessageDTO messageDTO : continuityDTO.getMessages()) {
            // 只保存带有 isSpeaker 标记的消息
            if (messageDTO.getExts() != null && "true".equals(messageDTO.getExts().get("isSpeaker"))) {
                MessageObj messageObj = MessageContentHelper.getInstance().prepareMessageObj(messageDTO, "");
                inProgressMsgs.add(messageObj);
            }
        }

        for (NoticeDTO noticeDTO : continuityDTO.getNotices()) {
            MessageObj messageObj = MessageContentHelper.getInstance().buildNoticeMessageObj(noticeDTO);
            inProgressMsgs.add(messageObj);
        }

        // The batch save runs before the tagging pass, so the rows exist when the pass below looks
        // them up and updates their segment id.
        new MessageBatchSaver().saveBatch(inProgressMsgs);

        /**
         * 约定：in_progress 的消息列表第一个节点是类型为 GROUP_STAGE_ON 的 notice 消息
         */
        if (inProgressMsgs != null && !inProgressMsgs.isEmpty() && inProgressMsgs.get(0).noticeMessageObj != null && inProgressMsgs.get(0).noticeMessageObj.noticeType.equals("" + Protocol.NoticeType.GROUP_STAGE_ON.getNumber())) {
            // Both values carry across iterations and start empty; a dialog message reached before
            // any stage notice is tagged with "".
            String time = "";
            String speakKey = "";
            for (MessageObj messageObj : inProgressMsgs) {
                //解析消息内容
                if (messageObj.noticeMessageObj != null) {
                    if (messageObj.noticeMessageObj.noticeType.equals("" + Protocol.NoticeType.GROUP_STAGE_ON.getNumber())) {
                        time = String.valueOf(messageObj.noticeMessageObj.time);
                        // The stage-start segment uses the notice time as both its start and its
                        // item time, and speakKey is built from the same parts, e.g. group "g1" at
                        // time 1700 gives "g1_1700_1700".
                        SpeakItemBean speakItemBean = StageSpeakHelper.getInstance().buildSpeakItemWithKey(groupId, time, "", time);
                        new SpeakItemDao().saveSpeakItem(speakItemBean);
                        speakKey = groupId + "_" + time + "_" + time;
                        String continuityId = messageObj.noticeMessageObj.extras.get("continuityId");
                        /**
                         * 保存 stageTime 与 continuityId
                         */
                        group.setContinuityId(continuityId);
                        group.setStageTime(messageObj.noticeMessageObj.time);
                        // The cached group receives the continuityId and stage time from the
                        // notice; the group's row is then deleted through LocalGroupDao.
                        GroupCache.getInstance().updateGroup(group);
                        new LocalGroupDao().deleteGroup(group);
                    } else if (messageObj.noticeMessageObj.noticeType.equals("" + Protocol.NoticeType.CHAT_CHANGE_BG.getNumber())) {
                        /**
                         * 更换图片的notice 设置对应subjectKey
                         */
                        speakKey = messageObj.noticeMessageObj.groupID + "_" + time + "_" + messageObj.noticeMessageObj.time;
                        changeBgHandler.updateBackground(messageObj.noticeMessageObj, time);
                    } else if (messageObj.noticeMessageObj.noticeType.equals("" + Protocol.NoticeType.GROUP_STAGE_OFF.getNumber())) {
                        /**
                         * 本次演讲结束
                         */
                    }
                } else if (messageObj.dialogMessageObj != null) {
                    MessageEntity messageDTO = messageObj.dialogMessageObj.messageEntity();
                    // New messages are inserted with their segment key; messages already stored
                    // only get their segment id updated, so their other stored fields stay as they
                    // were.
                    if (msgDBHandler.getMessageByKey(messageObj.getMsgId()) == null) {
                        messageDTO.setSpeakItemId(speakKey);
                        msgDBHandler.insertMessage(messageObj);
                    } else {
                        messageDTO.setSpeakItemId(speakKey);
                        msgDBHandler.updateSpeakItemId(messageObj.getMsgId(), messageDTO.getSpeakItemId());
                    }
                }

            }
        } else {
            // When the list does not start with a stage-start notice no segments are written and
            // no messages are tagged, although the batch above has already been saved.
            Logger2.error(tag, "getInprogress exception : 消息列表没有以StageOn开始");
        }


    }

    /**
     * Builds the screen in a fixed order: loadState fills group, figureId and speakItems;
     * setupFragments uses the group; setupInputHelpers creates keyboardHelper, which the touch
     * listener needs; setupPager reads speakItems last. messageSender is created before the pager
     * so pages can send at once.
     */
    void refreshViews() {
        loadState();
        setupFragments();
        bindEditListeners();
        setupInputHelpers();
        messageSender = new MessageEventHandler();
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The size is recorded only while both fields are zero, so later layout passes
                // change nothing and PAGE_READY is dispatched once a size has been stored.
                if (pagerWidth == 0 && pagerHeight == 0 && viewPager != null) {
                    pagerWidth = viewPager.getMeasuredWidth();
                    pagerHeight = viewPager.getMeasuredHeight();

                    EventCenter.getInstance().dispatch(EventCenter.PAGE_READY);
                }
            }
        });
        setupPager(group, groupId);
    }

    /**
     * Loads the segment list and per-group state from the local stores, then sets up helpers that
     * depend on it: the message store, popups, the link opener and the latest-subject request. It
     * needs a group, from the field or the cache, since group fields are read directly further
     * down.
     */
    private void loadState() {

        String inProgressMsg = "";

        if (isReplay) {
            inProgressMsg = groupId + "_" + replayKey;
        } else {
            // Outside replay the key comes from StageSpeakHelper for the group's current stage; in
            // replay it is groupId + "_" + replayKey.
            inProgressMsg = StageSpeakHelper.getInstance().buildStageKey(groupId);
        }

        if (group == null) {
            group = GroupCache.getInstance().getGroup(groupId);
        }

        figureId = (group != null) ? group.getFigureId() : ProfileUtils.getCurrentFigureId();
        speakItems = new ArrayList<>();
        speakItems.addAll(new SpeakItemDao().getSpeakItems(inProgressMsg));
        /**
         * 本地第0条SpeakItem没有任何消息内容并且该SpeakItem对应页面也没有关联图片 需要移除
         */
        if (speakItems.size() > 1) {
            SpeakItemBean speakItemBean = speakItems.get(0);
            String subjectKey = speakItemBean.getSpeakItemId();
            List<MessageObj> groupMessages = new GroupMsgDBHandler().getGroupMessagesBySpeakItem(groupId, figureId, subjectKey);

            if ((groupMessages == null || groupMessages.size() == 0) && TextUtils.isEmpty(speakItemBean.getImgUrl())) {
                speakItems.remove(0);
            }
        }
        Logger2.debug("SpeakViewPagerFragment-->", "数据库查询 key： " + inProgressMsg + "  数据库查询结果： " + speakItems.size());
        messageLevel = group.getMessageLevel();
        if (group.getLastMessage() != null) {
            lastMessageId = group.getLastMessage().getMsgId();
        }

        messageStore = new GroupMsgDBHandler();
        downloadStore = new FileMessageDao(context);
        // Reads the group's message list on a new single-thread executor, off the UI thread; the
        // list it returns is not used here.
        refreshMessageStore();
        // Makes MessageBuilder report created messages to onCreated, which adds them to the
        // current page.
        MessageBuilder.getInstance().setCreatedListener(this);
        new MentionManager.Builder().build().release();
        // The pinned top bar is shown only while the device has no network.
        setPinnedVisible(!DeviceInfoUtil.isNetAvailable(context));
        initPanels();
        if (hideSendViews) {
            sendButton.setVisibility(View.GONE);
            imageTextView.setVisibility(View.GONE);
        }

        linkOpener = new HohoJumpUtil(activity, groupId);
        fetchLatestSubject(groupId, figureId);
        // Anchor mode is on after every load, so the first tap on the card button opens the anchor
        // panel.
        isAnchorMode = true;
        isQuestionMode = false;

    }

    /**
     * Creates the input panels. The same argument bundle (group name, figure id, group id) goes to
     * the base, picture, card, choice and anchor panels; the voice, paint and verse panels get
     * none. Any child fragments already attached are removed so the pager and panels start empty.
     */
    void setupFragments() {
        Bundle args = new Bundle();
        args.putString("key_name", group.getGroupName());
        args.putString("toChatName", group.getGroupName());
        args.putString("currentFigureID", group.getFigureId());
        args.putString("groupID", group.getGroupId());

        voiceFragment = new SpeakVoiceFragment_();
        paintFragment = new ChatPaintFragment_();
        chatBaseFragment = new ChatBaseFragment_();
        chatBaseFragment.setArguments(args);
        pictureFragment = new ChatPictureFragment_();
        pictureFragment.setArguments(args);
        pictureFragment.setSendCallback(this);

        cardSelectFragment = new MainCardSelectFragment_();
        cardSelectFragment.setArguments(args);
        cardSelectFragment.setListener(this);

        choiceFragment = new ChatChoiceFragment_();
        choiceFragment.setArguments(args);
        choiceFragment.setListener(this);

        anchorFragment = new ChatAnchorFragment_();
        anchorFragment.setArguments(args);
        anchorFragment.setBackListener(createAnchorListener());

        verseSelectFragment = new ChatVerseSelectFragment_();
        verseSelectFragment.setVerseSelectListener(new ChatVerseSelectFragment.VerseSelectListener() {
            @Override
            public void onVerseSelected(String text) {
                messageInput.setText(text);
            }

            @Override
            public void onCancel() {
                // Cancel closes the edit popup, clears the text and puts the image-text panel back
                // in place of the verse panel.
                emoticonPopup.dismiss();
                messageInput.setText("");
                fragmentManager.beginTransaction().show(chatBaseFragment.imageTextFragment).hide(verseSelectFragment).commit();
            }
        });

        //初始化FragmentManager
        fragmentManager = getChildFragmentManager();

        // The support library's getFragments may return null when nothing was ever added, so the
        // loop runs only on a list.
        if (fragmentManager.getFragments() != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }
            }
            fragmentTransaction.commit();
        }
    }


    /**
     * Attaches three input listeners: a TextWatcher that tracks edits for mentions and the topic
     * header, a focus listener that swaps the hint, and a touch listener that enforces the TEXT
     * permission and jumps to the newest page.
     */
    void bindEditListeners() {
        messageInput.addTextChangedListener(new TextWatcher() {
            private int startPos = 0;
            private int beforeCount = 0;
            private int afterCount = 0;
            private int selectionEnd = 0;
            private String previousText;
            private String currentText;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (emoticonPopup.isShowing()) {
                    emoticonPopup.setEmoticonText(messageInput.getText().toString());
                } else {
                    createTopicHeader.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                startPos = start;
                beforeCount = before;
                afterCount = count;
                selectionEnd = messageInput.getSelectionEnd();
                if (startPos != 0) {
                    previousText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mention handling happens after the edit: a pure deletion may remove a whole
                // mention, and typing the mention symbol opens the member picker.
                currentText = s.toString();

                if (!TextUtils.isEmpty(s)) {
                    MentionManager mentionManager = new MentionManager.Builder().setContext(context)
                            .setText(s)
                            .setEditText(messageInput)
                            .setGroup(group)
                            .setGroupId(figureId)
                            .build();
                    mentionManager.cursorPosition = selectionEnd;
                    // Pure deletion: before > 0 and count == 0. After the deletion the cursor sits
                    // where the removed text began, so that index in previousText is the first
                    // deleted character. Example: "abc" with "c" deleted leaves the cursor at 2,
                    // and previousText[2] is "c".
                    if (beforeCount != 0 && afterCount == 0) {
                        if (previousText != null && previousText.length() > s.length()) {
                            CharSequence subSequence = previousText.subSequence(messageInput.getSelectionEnd(), messageInput.getSelectionEnd() + 1);
                            if (subSequence.toString().equals(MentionManager.separator)) {
                                mentionManager.onTextDeleted(previousText, startPos, beforeCount);
                            }
                        }
                    } else if (afterCount == 1) {
                        CharSequence subSequence = s.subSequence(startPos, startPos + 1);
                        if (subSequence.toString().equals(MentionManager.mentionSymbol)) {
                            TodoToActivity_.intent(context).figureId(figureId).groupId(group.getGroupId())
                                    .mode("AT").startForResult(13);
                        }
                    }
                }
            }
        });

        messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (messageInput != null) {
                    // The hint shows only while the box is unfocused.
                    messageInput.setHint(hasFocus ? "" : getString(R.string.tip_send));
                }
            }
        });

        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true, so the EditText never gets the touch, when the group forbids TEXT
                // messages; otherwise it returns false and the box still takes focus normally.
                boolean isConsumed = false;
                if (!GroupUtils.getInstance().canSendContentType(group, Protocol.ContentType.TEXT)) {
                    isConsumed = true;
                } else {
                    keyboardHelper.handleTouchEvent(event);
                    setInputIconStates(-1);
                    if (!isReplay) {
                        // After 200 ms the pager jumps to the newest page, where outgoing messages
                        // are tagged to go.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewPager.setCurrentItem(speakItems.size() - 1, true);

                            }
                        }, 200L);
                    }
                }
                return isConsumed;
            }
        });
    }

    /**
     * Replay always hides the input bar. Outside replay the bar shows only for the orator, owner
     * or guest role read from the local member table. The keyboard helper is then tied to the
     * panel container, the pager and the input box, and this fragment registers for keyboard
     * height changes.
     */
    private void setupInputHelpers() {
        if (isReplay) {
            inputLayout.setVisibility(View.GONE);
        } else {
            String figureRole = new LocalGroupMemberDao().findMember(groupId, figureId).getFigureRole();
            /**
             * 演讲者、群主、特约嘉宾可以参与此次演讲，其余角色不能参与
             */
            if (figureRole.equals(GroupFigureRole.ORATOR.toString()) || figureRole.equals(GroupFigureRole.OWNER.toString()) || figureRole.equals(GroupFigureRole.GUEST.toString())) {
                inputLayout.setVisibility(View.VISIBLE);
            } else {
                inputLayout.setVisibility(View.GONE);
            }
        }

        keyboardHelper = EmotionKeyboard.create(activity);
        keyboardHelper.setKeyboardView(keyboardContainer);
        keyboardHelper.setContentView(viewPager);
        keyboardHelper.setEditText(messageInput);

        /**
         * 注册键盘高度
         */
        ListenerRegistry.register(activity, this);
    }

    /**
     * Builds the emoticon edit popup and the two menus. The popup's send callback sends the chosen
     * pictures with messageExtras as the reply, clears the input, swaps the verse panel back for
     * the image-text panel and reloads the current page.
     */
    void initPanels() {

        emoticonPopup = new EmoticonEditPopup(context, new EmoticonEditPopup.EmoticonSendListener() {
            @Override
            public void onSend(List<PhotoModel> photoModels) {
                MessageBuilder.getInstance().sendImagesInternal(false, null, null, group.getGroupId(), figureId, context, photoModels, 1, messageExtras, SpeakerViewPagerFragment.this, null);
                messageInput.setText("");
                fragmentManager.beginTransaction().hide(verseSelectFragment).show(chatBaseFragment.imageTextFragment).commit();
                currentSpeakerFragment().loadPptPath();
            }

        });

        contextMenu = new MessageMenuPopup(this.activity, this);
        // Starts in share mode 1; forwardMessage changes the mode for each message before showing
        // it.
        shareDialog = new TransmitMenuPopup(this.context, 1, this);

    }

    /**
     * Back from the anchor panel leaves anchor mode, so the next card tap opens the card menu (or
     * the choice panel in question mode), slides the card menu in and reopens the panel area.
     */
    private ChatAnchorFragment.BackListener createAnchorListener() {
        return new ChatAnchorFragment.BackListener() {
            @Override
            public void onBack() {
                isAnchorMode = false;
                messageInput.clearFocus();
                KeyboardUtils.hideSoftInput(messageInput);
                setInputIconStates(3);
                switchInputFragment(cardSelectFragment, 0, R.anim.push_bottom_out);
                showInputPanelDelayed();
            }
        };
    }

    /**
     * Forwards one message to a single contact picked in the QR flow (request 12, result 2). Each
     * case rebuilds the content as a new message addressed to the contact's user and figure ids,
     * then links it to the source through copyForwardIds; content types without a case build
     * nothing.
     */
    private void sendContactCard(Contact contactCard, MessageObj messageObj) {
        // The handler's flag is true only for a known contact type; an unknown type or a null
        // contact passes false.
        ChatMessageHandler messageSender = new ChatMessageHandler(contactCard != null && contactCard.contactsType != LocalContactsType.UMKNOWN);

        if (contactCard != null) {
            String contactId = contactCard.figureId;

            MessageObj msg = null;
            MessageBuilder builder = MessageBuilder.getInstance();

            switch (messageObj.dialogMessageObj.contentType) {
                case TEXT:
                    TextMessageEntity textMsg = messageObj.dialogMessageObj.textMessageEntity;
                    String text = textMsg.contentValue;

                    msg = builder.createTextMessage(contactCard.contactUserId, contactCard.contactFigureId, null, contactId, text, null);

                    copyForwardIds(textMsg, msg);
                    break;
                case FORMULA:
                    MathMessageEntity mathMessageEntity = messageObj.dialogMessageObj.mathMessageEntity;
                    msg = builder.createFormulaMessage(contactCard.contactUserId, contactCard.contactFigureId, null, contactId, mathMessageEntity.latex, mathMessageEntity.serializeData, null);

                    copyForwardIds(mathMessageEntity, msg);
                    break;
                case WEB_PAGE:
                    NewsMessageEntity newsMsg = messageObj.dialogMessageObj.newsMessageEntity;

                    msg = builder.createNewsMessage(contactCard.contactUserId, contactCard.contactFigureId, null, contactId, newsMsg.title, newsMsg.imgUrl, newsMsg.summary, newsMsg.url, newsMsg.sourceId, newsMsg.uniqueId, null);

                    copyForwardIds(newsMsg, msg);
                    break;
                case TOPIC:
                    TopicMessageEntity topicMsg = messageObj.dialogMessageObj.topicMessageEntity;

                    msg = builder.createTopicMessageFromEntity(contactCard.contactUserId, contactCard.contactFigureId, null, contactId, topicMsg, null);

                    copyForwardIds(topicMsg, msg);
                    break;
                case EMOTICON:
                    EmoticonMessageEntity emoticonMsg = messageObj.dialogMessageObj.emoticonMessageEntity;

                    msg = builder.createEmoticonMessage(contactCard.contactUserId, contactCard.contactFigureId, null, contactId, emoticonMsg.localFilePath, emoticonMsg.name, emoticonMsg.width, emoticonMsg.height, emoticonMsg.size, null);

                    copyForwardIds(emoticonMsg, msg);
                    break;
                case AUDIO:
                    AudioMessageEntity audioMsg = messageObj.dialogMessageObj.audioMessageEntity;

                    // The local path is passed as "", so the forwarded audio refers only to the
                    // source's url.
                    msg = builder.createAudioMessage(contactCard.contactUserId, contactCard.contactFigureId, null, contactId, "", audioMsg.name, audioMsg.url, audioMsg.duration, audioMsg.size, null);

                    copyForwardIds(audioMsg, msg);
                    break;
                case IMAGE:
                    ImageMessageEntity imageMsg = messageObj.dialogMessageObj.imageMessageEntity;

                    msg = builder.createImageMessage(contactCard.contactUserId, contactCard.contactFigureId, null, contactId, imageMsg.thumbnail, imageMsg.localFilePath, imageMsg.name, imageMsg.url, imageMsg.width, imageMsg.height, imageMsg.size, imageMsg.imgUrl, imageMsg.imgWidth, imageMsg.imgHeight, imageMsg.imgSize, null);

                    copyForwardIds(imageMsg, msg);
                    break;
                case GOODS:
                    break;
                case CHOICE:
                    msg = MessageBuilder.getInstance().createChoiceMessageFromEntity(contactCard.contactUserId, contactCard.contactFigureId, null, contactId, messageObj.dialogMessageObj.choiceMessageEntity, null);
                    copyForwardIds(messageObj.dialogMessageObj.choiceMessageEntity, msg);
                    break;
                case FILE:
                    msg = MessageBuilder.getInstance().createFileMessage(contactCard.contactUserId, contactCard.contactFigureId, null, contactId, messageObj.dialogMessageObj.fileMessageEntity.name, messageObj.dialogMessageObj.fileMessageEntity.size, messageObj.dialogMessageObj.fileMessageEntity.localPath, messageObj.dialogMessageObj.fileMessageEntity.url, messageObj.dialogMessageObj.fileMessageEntity.fileStatus, null);
                    copyForwardIds(messageObj.dialogMessageObj.fileMessageEntity, msg);
                    break;
                default:
                    break;
            }
            messageSender.onMessageReceived(msg);
            showTitle(R.string.str_sent);
        }
    }

    /**
     * Resets all five input icons to unchecked, then checks one: 0 image, 1 audio, 2 emoticon, 3
     * card, 4 paint. Any other value, as with -1, leaves all unchecked. It does nothing before the
     * views are bound, when cameraButton is null.
     */
    private void setInputIconStates(int selectedIndex) {
        if (cameraButton != null) {
            cameraButton.setImageResource(R.drawable.icon_chat_image_unchecked);
            audioButton.setImageResource(R.drawable.icon_chat_audio_unchecked);
            emoticonButton.setImageResource(R.drawable.icon_chat_emoticon_unchecked);
            cardButton.setImageResource(R.drawable.icon_chat_card_unchecked);
            paintButton.setImageResource(R.drawable.icon_chat_paint_unchecked);
            switch (selectedIndex) {
                case 0:
                    cameraButton.setImageResource(R.drawable.icon_chat_image_checked);
                    break;
                case 1:
                    audioButton.setImageResource(R.drawable.icon_chat_audio_checked);
                    break;
                case 2:
                    emoticonButton.setImageResource(R.drawable.icon_chat_emoticon_checked);
                    break;
                case 3:
                    cardButton.setImageResource(R.drawable.icon_chat_card_checked);
                    break;
                case 4:
                    paintButton.setImageResource(R.drawable.icon_chat_paint_checked);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the start of a forward chain: the new message points at its direct source, and its
     * origin is the source's own origin when set, else the source itself. Example: A forwarded as
     * B, then B forwarded as C, gives C forwarded B and origin A.
     */
    private void copyForwardIds(MessageEntity origin, MessageObj messageObj) {
        messageObj.dialogMessageObj.messageEntity().setForwardedMessageId(origin.getMessageID());
        messageObj.dialogMessageObj.messageEntity().setOriginMessageIdForwarded(TextUtils.isEmpty(origin.getOriginMessageIdForwarded()) ? origin.getMessageID() : origin.getOriginMessageIdForwarded());
    }

    /**
     * The page jump happens at once, while the panel container appears 300 ms later and both flags
     * are set then; in replay the pager stays where the user left it.
     */
    private void showInputPanelDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoScroll = true;
                isInputActive = true;
                keyboardContainer.setVisibility(View.VISIBLE);
            }
        }, 300L);
        if (!isReplay) {
            viewPager.setCurrentItem(speakItems.size() - 1, true);
        }
    }


    public void setPinnedVisible(boolean visible) {
        if (topContainer != null) {
            topContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Uses a new single-thread executor on each call and discards the returned list.
     */
    public void refreshMessageStore() {
        Executors.newSingleThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                messageStore.getGroupMessageList(group.getGroupId(), figureId);
            }
        });
    }

    /**
     * Opens the voice panel only after the activity's audio request reports completion; onStart
     * hides the keyboard first. The panel switch is posted to the handler, and the panel receives
     * the current reply extras and this fragment as its callback.
     */
    void showAudioInput() {
        baseActivity.requestAudio(new Callback() {

            @Override
            public void onComplete() {
                messageInput.clearFocus();
                KeyboardUtils.hideSoftInput(messageInput);
                setInputIconStates(1);
                voiceFragment.setCallback(messageExtras, SpeakerViewPagerFragment.this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        switchMenuFragment(voiceFragment);
                    }
                });
                showInputPanelDelayed();
            }

            @Override
            public void onStart() {
                super.onStart();
                hideKeyboard();
            }
        });
    }

    /**
     * The paint panel goes into the activity's paint_panel_id container after 100 ms, not into the
     * menu container. It receives the handler so its results come back as MessageHandler messages
     * 4, 5 and 32, and receives the reply extras when a reply is pending.
     */
    void showPaintInput() {
        KeyboardUtils.hideSoftInput(messageInput);
        messageInput.clearFocus();
        setInputIconStates(4);
        paintFragment.setMessageHandler(handler);
        paintFragment.showFile(messageExtras == null && isTopicMode ? currentSpeakerFragment().getPptPath() : "");


        if (messageExtras != null) {
            paintFragment.setDismissCallback(messageExtras);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPanelFragment(paintFragment);
            }
        }, 100L);
    }

    /**
     * The base panel gets the child fragment manager so it can manage its own sub-panels, such as
     * imageTextFragment, which the verse flow swaps with the verse panel.
     */
    void showBaseInput() {
        messageInput.clearFocus();
        KeyboardUtils.hideSoftInput(messageInput);
        setInputIconStates(2);
        switchMenuFragment(chatBaseFragment);
        chatBaseFragment.init(fragmentManager, this);
        chatBaseFragment.setInputEditText(messageInput);

        showInputPanelDelayed();
    }

    void showPictureInput() {
        messageInput.clearFocus();
        KeyboardUtils.hideSoftInput(messageInput);
        setInputIconStates(0);
        switchMenuFragment(pictureFragment);
        if (messageExtras != null) {
            pictureFragment.setMediaCallback(messageExtras);
        }
        showInputPanelDelayed();
    }

    /**
     * Does nothing when the group forbids TOPIC content. Anchor mode takes priority over question
     * mode; the anchor panel is given the newest segment's image only when there are at least two
     * segments.
     */
    void showCardInput() {
        if (GroupUtils.getInstance().canSendContentType(group, Protocol.ContentType.TOPIC)) {
            messageInput.clearFocus();
            KeyboardUtils.hideSoftInput(messageInput);
            setInputIconStates(3);
            if (isAnchorMode) {
                if (speakItems.size() > 1) {
                    anchorFragment.setTargetPage(speakItems.get(speakItems.size() - 1).getImgUrl());
                }
                switchMenuFragment(anchorFragment);
            } else if (isQuestionMode) {
                switchMenuFragment(choiceFragment);
            } else {
                switchMenuFragment(cardSelectFragment);
            }
            showInputPanelDelayed();
        }
    }

    /**
     * Routes the trimmed input: a direct-send prefix or a special command is sent as a news
     * message holding the stripped text or argument; more than 500 characters opens the topic
     * creator with the text; any other non-empty text is sent with mentions. Example: 501
     * characters after trimming go to the topic screen. Empty input does nothing.
     */
    void sendInputText() {
        String text = messageInput.getText().toString().trim();


        if (KeyboardUtils.isDirectSend(text)) {
            autoScroll = true;
            isInputActive = true;
            this.sendPlainText(KeyboardUtils.stripDirectPrefix(text));
        } else if (KeyboardUtils.isSpecialCommand(text)) {
            this.sendPlainText(KeyboardUtils.extractCommandArgument(text));
        } else if (text.length() > 500) {

            // fromType 5 carries the long text as topic content, with the reply target's id when a
            // reply is pending; the input and the reply are then cleared.
            TopicCreateActivity_.intent(context).figureId(figureId).fromType(5).groupId(group.getGroupId())
                    .groupType(group.getGroupType()).groupName(group.getGroupName()).content(text)
                    .referenceMsgId((messageExtras != null && messageExtras.getReplyMessage() != null) ? messageExtras.getReplyMessage().getMsgId() : "").start();
            messageInput.setText("");
            if (messageExtras != null) {
                messageExtras.reset();
            }
        } else if (text.length() > 0) {

            autoScroll = true;
            isInputActive = true;
            sendTextWithMentions();
        }
    }


    /**
     * Tags with the newest page's segment, not the one on screen, so a message sent while browsing
     * older pages still joins the live segment. Replay messages stay untagged.
     */
    private void attachSpeakItemId(MessageObj msg) {
        if (!isReplay) {
            msg.dialogMessageObj.messageEntity().setSpeakItemId(lastSpeakerFragment().getSpeakItemId());
        }
    }


    public View getListContainer() {
        return keyboardContainer;
    }


    /**
     * Unchecks all icons, drops focus, hides the panel area and the keyboard; in replay the whole
     * input bar is hidden too.
     */
    public void hideInputPanel() {
        setInputIconStates(-1);
        messageInput.clearFocus();
        keyboardContainer.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(messageInput);
        if (isReplay) {
            inputLayout.setVisibility(View.GONE);
        }
    }

    public ChatPaintFragment_ getPaintFragment() {
        return paintFragment;
    }


    /**
     * Sends the text as a news message: it goes in the url position, with empty title, image and
     * summary and no source ids.
     */
    private void sendPlainText(String text) {

        MessageObj msg = MessageBuilder.getInstance()
                .createNewsMessage(null, null, group.getGroupId(), figureId,
                        "", "", "", text, null, null, messageExtras);
        attachSpeakItemId(msg);
        sendMessage(msg);
        messageInput.setText("");

        if (messageExtras != null) {
            messageExtras.reset();
        }

        // MentionManager.members is static and shared, so it is emptied after each send to keep
        // mentions from carrying into the next message.
        if (MentionManager.members != null && MentionManager.members.size() != 0) {
            MentionManager.members.clear();
        }
    }

    /**
     * Builds the text message from the trimmed input, then collects mentioned figure ids from the
     * registered mention keys found in the input.
     */
    public void sendTextWithMentions() {
        MessageObj msg = MessageBuilder.getInstance()
                .createTextMessage(null, null, group.getGroupId(), figureId,
                        messageInput.getText().toString().trim(), messageExtras);
        attachSpeakItemId(msg);
        List<String> atFigureIds = new ArrayList<>();
        MentionManager mentionManager = new MentionManager.Builder()
                .setContext(context)
                .setText(messageInput.getText())
                .setEditText(messageInput)
                .setGroup(group)
                .setGroupId(figureId)
                .build();
        Map<String, LocalGroupMemberDTO> members = mentionManager.getMembers();
        // Matches against the untrimmed text because mention keys end in a space ("@" + nickname +
        // " "); a mention at the end of the message would lose that space when trimmed.
        String text = messageInput.getText().toString();
        // A null member stands for the all-members mention added in onActivityResult and is sent
        // as "0". Example: keys "@Ann " (figure f7) and the all-members key, both present, give
        // ["f7", "0"] in the map's iteration order.
        for (Map.Entry<String, LocalGroupMemberDTO> entry : members.entrySet()) {
            if (text.contains(entry.getKey())) {
                atFigureIds.add(entry.getValue() == null ? "0" : entry.getValue().getFigureId());
            }
        }
        mentionManager.release();

        msg.dialogMessageObj.textMessageEntity.setAtFigureIds(atFigureIds);
        sendMessage(msg);
        messageInput.setText("");

        if (messageExtras != null) {
            messageExtras.reset();
        }

        if (MentionManager.members != null && MentionManager.members.size() != 0) {
            MentionManager.members.clear();
        }
    }

    /**
     * Sends the contact as a name-card message to this group, tagged with the newest segment; an
     * empty avatar is sent as "".
     */
    private void sendContactCard(Contact contactCard) {
        //发送名片
        MessageObj msg = MessageBuilder.getInstance()
                .createIdCardMessage(null, null, group.getGroupId(), figureId, contactCard.contactUserId, contactCard.contactFigureId, null, contactCard.username, TextUtils.isEmpty(contactCard
                .getAvatar()) ? "" : contactCard.getAvatar(), contactCard.getUIName(), null, null);
        attachSpeakItemId(msg);
        sendMessage(msg);

    }


    /**
     * Confirms before sending a name card picked under request 9; only the positive button sends
     * it, and a null username is shown as "".
     */
    private void showSendToDialog(String targetName, final Contact contactCard) {
        new ForwardDialog.Builder(context).setTitle(getString(R.string.str_send_to) + " " + targetName)
                .setContactName(contactCard.username == null ? "" : contactCard.username)
                .setFileId(contactCard.getAvatar())
                .setMode("0")
                .setFigureId(contactCard.contactFigureId)
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                sendContactCard(contactCard);
                            }
                        }).create().show(false);
    }


    /**
     * Sends the picked file as a FILE message in the uploading state, using the local path
     * resolved from the returned Uri; a result without a Uri does nothing.
     */
    private void handleFileIntent(Intent data) {
        Uri fileUri = data.getData();
        if (fileUri != null) {
            String filePath = FileUtils2.getPathFromUri(context, fileUri);
            File file = new File(filePath);

            MessageObj msg = MessageBuilder.getInstance().createFileMessage(null, null, group.getGroupId(), figureId, file.getName(), (int) file.length(), filePath, null, FileState.FILE_UPLOADING.toString(), messageExtras);
            attachSpeakItemId(msg);
            sendMessage(msg);
            if (messageExtras != null) {
                messageExtras.reset();
            }
        }
    }

    /**
     * 显示具体的页面
     */
    public void showPanelFragment(Fragment fragment) {
        // Uses the activity's fragment manager, not the child one, and commitAllowingStateLoss so
        // a call made after the host saved its state does not throw. The fragment is added once
        // and only shown after that.
        if (getActivity() != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.paint_in_anim, R.anim.paint_out_anim);
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment).commitAllowingStateLoss();
            } else {
                fragmentTransaction.add(R.id.paint_panel_id, fragment).commitAllowingStateLoss();
            }
        }
    }


    /**
     * Shows one panel at a time in ll_menu_container, hiding the previous one and remembering the
     * new one; a null fragment is ignored.
     */
    public void switchMenuFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }

            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment).commit();
            } else {
                fragmentTransaction.add(R.id.ll_menu_container, fragment).commit();
            }

            currentFragment = fragment;
        }
    }


    /**
     * Same as switchMenuFragment but with custom animations; a 0 resource means no animation for
     * that direction.
     */
    public void switchInputFragment(Fragment fragment, int animIn, int animOut) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().setCustomAnimations(animIn, animOut);
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }

        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment).commit();
        } else {
            fragmentTransaction.add(R.id.ll_menu_container, fragment).commit();
        }

        currentFragment = fragment;
    }

    /**
     * 隐藏具体的页面
     */
    public void hideFragment(Fragment fragment) {
        // Counterpart of showPanelFragment: it hides through the activity's fragment manager with
        // the same animations.
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.paint_in_anim, R.anim.paint_out_anim)
                    .hide(fragment).commitAllowingStateLoss();
        }
    }


    /**
     * Builds one page per segment, in list order, with all listeners pointing at this fragment. Up
     * to five pages on each side of the current one stay alive. Outside replay it opens on the
     * newest page when there are at least two; otherwise page 0.
     */
    private void setupPager(LocalGroupDTO group, String groupId) {
        SpeakerFragmentAdapter.Builder fragmentBuilder = new SpeakerFragmentAdapter.Builder(getChildFragmentManager());
        for (SpeakItemBean fragmentData : speakItems) {
            SpeakerFragment_ fragment = SpeakerFragment.newInstance(group, groupId, fragmentData, self);
            bindFragmentListeners(fragment);
            fragmentBuilder.addFragment(fragment);
        }
        pagerAdapter = fragmentBuilder.build();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOverScrollMode(VerticalViewPager.OVER_SCROLL_NEVER);
        viewPager.setOffscreenPageLimit(5);

        if (!isReplay) {
            int size = speakItems.size();
            if (size > 1) {
                viewPager.setCurrentItem(size - 1);
            }
        }
    }

    private void bindFragmentListeners(SpeakerFragment fragment) {
        fragment.setTouchListener(this);
        fragment.setHeaderListener(this);
        fragment.setItemListener(this);
        fragment.setGroupListener(this);
        fragment.setHeaderListenerExtra(this);
        fragment.setEventListener(this);
        fragment.setFooterListener(this);
    }

    public void setGroupChatListener(GroupChatActivity.MessageListener listener) {
        this.groupChatListener = listener;
    }

    /**
     * Read by pages to tell whether topic mode is on.
     */
    public boolean isTopicModeValue() {
        return isTopicMode;
    }

    public void setTopicMode(boolean topicMode) {
        this.isTopicMode = topicMode;
    }


    @Override
    public void onChoiceSelected(String selected) {
        switch (selected) {
            // 选话题
            case "topic": {
                // The reply extras are reset right after the subject request starts, while its
                // callbacks read them later.
                openTopicCreator(group.getGroupId(), group.getFigureId());
                if (messageExtras != null) {
                    messageExtras.reset();
                }
                break;
            }
            case "vote": {
                if (GroupUtils.getInstance().canSendContentType(group, Protocol.ContentType.VOTE)) {
                    CreateVoteActivity_.intent(context).groupId(group.getGroupId()).groupName(group.getGroupName())
                            .figureId(figureId).startForResult(11);
                }
                break;
            }
            case "todo": {
                TodoCreateActivity_.intent(this).groupId(group.getGroupId()).groupType(group.getGroupType()).figureId(figureId).start();
                break;
            }
            case "nameCard": {
                SelectNameCardActivity_.builder(this).figureId(figureId).startForResult(9);
                break;
            }
            case "file": {
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("*/*");
                intent.addCategory("android.intent.category.OPENABLE");


                // Any exception while starting the chooser shows the no-file-manager toast
                // instead.
                try {
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file_to_send)), 6);
                } catch (Exception ex) {
                    this.showToast(this.getString(R.string.str_no_file_manager));
                }
                break;
            }
            case "question":
                isQuestionMode = true;
                messageInput.clearFocus();
                KeyboardUtils.hideSoftInput(messageInput);
                setInputIconStates(3);
                switchInputFragment(choiceFragment, R.anim.push_bottom_in, 0);
                break;
            case "anchor":
                isAnchorMode = true;
                messageInput.clearFocus();
                KeyboardUtils.hideSoftInput(messageInput);
                setInputIconStates(3);
                switchInputFragment(anchorFragment, R.anim.push_bottom_in, 0);
                break;
            case "back":
                isQuestionMode = false;
                messageInput.clearFocus();
                KeyboardUtils.hideSoftInput(messageInput);
                setInputIconStates(3);
                switchInputFragment(cardSelectFragment, 0, R.anim.push_bottom_out);
                showInputPanelDelayed();
                break;
            // "dare" and "truth" send a choice whose id is entry 1 or entry 0 of the question_type
            // array.
            case "dare":
                sendChoiceById(getResources().getStringArray(R.array.question_type)[1]);
                break;
            case "truth":
                sendChoiceById(getResources().getStringArray(R.array.question_type)[0]);
                break;
            case "fromPc": {
                QrCodeScanActivity_.intentBuilder(this).fromType(2).figureId(figureId).groupId(group.getGroupId()).start();
            }
            break;
            default:
                break;
        }
    }

    /**
     * Fetches the subjects valid for this group and figure; a failure falls straight through to
     * creating a new topic (fromType 0) with the pending reply's message id.
     */
    void openTopicCreator(String subjectGroupId, String subjectFigureId) {
        SyncApi.getInstance().getValidSubjectList(subjectGroupId, subjectFigureId, context, new SyncApi.CallBack() {
            @Override
            public void success(Object model) {
                List<SubjectDTO> subjectDTOs = (List<SubjectDTO>) model;
                handleValidSubjects(subjectDTOs);
            }

            public void handleValidSubjects(List<SubjectDTO> subjectDTOs) {
                showSubjectChooser(subjectDTOs);
            }

            @Override
            public void failed(String exceptionMessage, int rpcResult) {
                TopicCreateActivity_.intent(context).figureId(figureId).fromType(0).groupId(group.getGroupId())
                        .groupType(group.getGroupType()).groupName(group.getGroupName())
                        .referenceMsgId((messageExtras != null && messageExtras.getReplyMessage() != null) ? messageExtras.getReplyMessage().getMsgId() : "").start();
            }
        });
    }

    /**
     * Shows a bottom menu whose first option creates a new topic, followed by the subjects that
     * have a non-empty name. More than seven options set the list height to 1150. A null or empty
     * list opens the topic creator directly.
     */
    void showSubjectChooser(final List<SubjectDTO> subjectDTOs) {


        if (subjectDTOs != null && subjectDTOs.size() > 0) {
            List<String> choicesList = new ArrayList<>();
            choicesList.add(getString(R.string.str_create_topic)); // first option

            for (SubjectDTO subjectDTO : subjectDTOs) {
                String subject = subjectDTO.getSubject();
                if (!TextUtils.isEmpty(subject)) {
                    choicesList.add(subject);
                }
            }

            String[] choicesArr = choicesList.toArray(new String[choicesList.size()]);
            final BottomMenuPopup menu = new BottomMenuPopup((BaseActivity) getActivity(), choicesArr);



            if (choicesList.size() > 7) {
                menu.setListHeight(1150);
            }
            menu.show(rootContainer);
            menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                @Override
                public void onItemSelected(View v, int position, String choice) {
                    menu.dismiss();

                    // A subject choice opens the creator with fromType 2 and the first subject
                    // whose name matches, so duplicate names all map to the first one; the create
                    // option opens it with fromType 0.
                    if (!TextUtils.equals(getString(R.string.str_create_topic), choice)) {
                        for (SubjectDTO subjectDTO : subjectDTOs) {
                            if (subjectDTO.getSubject() != null && TextUtils.equals(subjectDTO.getSubject(), choice)) {
                                TopicCreateActivity_.intent(context).figureId(figureId).fromType(2).groupId(group.getGroupId())
                                        .groupType(group.getGroupType()).groupName(group.getGroupName()).subject(subjectDTO)
                                        .referenceMsgId((messageExtras != null && messageExtras.getReplyMessage() != null) ? messageExtras.getReplyMessage().getMsgId() : "").start();
                                break;
                            }
                        }
                    } else {
                        TopicCreateActivity_.intent(context).figureId(figureId).fromType(0).groupId(group.getGroupId())
                                .groupType(group.getGroupType()).groupName(group.getGroupName())
                                .referenceMsgId((messageExtras != null && messageExtras.getReplyMessage() != null) ? messageExtras.getReplyMessage().getMsgId() : "").start();
                    }
                }
            });
        } else {
            TopicCreateActivity_.intent(context).figureId(figureId).fromType(0).groupId(group.getGroupId())
                    .groupType(group.getGroupType()).groupName(group.getGroupName())
                    .referenceMsgId((messageExtras != null && messageExtras.getReplyMessage() != null) ? messageExtras.getReplyMessage().getMsgId() : "").start();
        }
    }


    /**
     * Fetches the choice by id from the server and sends it as a choice message tagged with the
     * newest segment; on failure the server's message is shown as a toast.
     */
    void sendChoiceById(String choiceId) {
        SyncApi.getInstance().getChoice(choiceId, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object model) {
                ChoiceDTO choiceDTO = (ChoiceDTO) model;
                handleChoice(choiceDTO);
            }

            public void handleChoice(ChoiceDTO choiceDTO) {
                MessageObj msg = MessageBuilder.getInstance().createChoiceMessage(null, null,
                        group.getGroupId(), figureId, choiceDTO, null);
                attachSpeakItemId(msg);
                sendMessage(msg);
            }

            @Override
            public void failed(String exceptionMessage, int rpcResult) {
                showToast(exceptionMessage);
            }
        });
    }

    void fetchLatestSubject(String groupId, String figureId) {
        SyncApi.getInstance().getLatestSubject(groupId, figureId, context, new SyncApi.CallBack() {
            @Override
            public void success(Object model) {
                SubjectDTO subjectDTO = (SubjectDTO) model;
                handleLatestSubject(subjectDTO);
            }

            public void handleLatestSubject(SubjectDTO subjectDTO) {
                // An empty subject id keeps the previous latestSubject; failures are ignored, so
                // onCreateTopic does nothing until a subject arrives.
                if (!TextUtils.isEmpty(subjectDTO.getSubjectId())) {
                    latestSubject = subjectDTO;
                }
            }

            @Override
            public void failed(String exceptionMessage, int rpcResult) {
            }
        });
    }

    /**
     * Resets the unread count on the server; neither outcome changes anything locally.
     */
    void clearUnread(String groupId) {
        SyncApi.getInstance().clearUnreadCount(groupId, "", "", context, new SyncApi.CallBack() {
            @Override
            public void success(Object model) {

            }

            @Override
            public void failed(String exceptionMessage, int rpcResult) {
            }
        });
    }

    /**
     * The message is added to the current page before it is sent, so it shows up right away; the
     * handler then takes it from there.
     */
    private void sendMessage(MessageObj msg) {
        onCreated(msg);
        messageSender.onMessageReceived(msg);
    }

    /**
     * Inside GroupChatActivity, which registers a listener, the quote is handed to the activity;
     * otherwise the reply bar is shown here.
     */
    void quoteMessage(MessageObj message) {

        if (groupChatListener == null) {
            showQuote(message);
        } else {
            groupChatListener.onMessage(message);
        }
    }

    /**
     * Each quote replaces any pending reply with new extras bound to the reference views; the bar
     * and keyboard are shown on the UI thread, so this may be called from any thread.
     */
    public void showQuote(MessageObj messageObj) {
        messageExtras = new MessageExtras(context, referenceLayout, referenceText, referencePhoto, voiceLayout);
        messageExtras.showReply(messageObj);
        AppContextUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                inputLayout.setVisibility(View.VISIBLE);
                KeyboardUtils.showSoftInput(messageInput);
            }
        });
    }

    /**
     * The network read runs on a pool thread, so this may be called from the UI thread. On
     * IOException the previous thumbnail is kept.
     */
    void loadWxThumb(String imageUrl) {
        // An empty url sets the default picture at once on the calling thread; otherwise the old
        // thumbnail stays until the download finishes, so forwardMessage's null check can install
        // the default first.
        if (TextUtils.isEmpty(imageUrl)) {
            thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.webpage_default);
        } else {
            final String url = imageUrl;
            ThreadPools.getCachedPool().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
                        if (bitmap != null) {
                            thumbnail = bitmap;
                        }
                    } catch (IOException ex) {
                        Logger2.error(tag, "setWxThumb fail," + ex);
                    }
                }
            });
        }
    }


    /**
     * TEXT copies its text and WEB_PAGE or TOPIC copies the spread url; other types copy nothing.
     */
    private void copyText(MessageObj message) {
        if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.TEXT)) {
            KeyboardUtils.copyToClipboard(activity, message.dialogMessageObj.textMessageEntity.contentValue);
        } else if (message.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE) || message
                .dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
            KeyboardUtils.copyToClipboard(activity, message.getSpreadUrl());
        }
    }


    /**
     * The listed types open the forward menu in mode 1. Every other type uses share mode 3 (mode 9
     * for IMAGE) and first stores the share url, title and summary and starts the thumbnail load,
     * so the later share actions have data.
     */
    private void forwardMessage(final MessageObj messageObj) {
        if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TEXT)
                || messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.EMOTICON)
                || messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.AUDIO)
                || messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.CHOICE)
                || messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.FILE)
                || messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.VIDEO)
                || messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.CONTINUITY)
                || messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.FORMULA)) {
            shareDialog.setMode(1);
            shareDialog.bindMessage(messageObj);
            shareDialog.show(rootContainer);
        } else {
            shareDialog.setMode(3);

            if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE)) {
                shareUrl = messageObj.dialogMessageObj.newsMessageEntity.url;
                shareTitle = messageObj.dialogMessageObj.newsMessageEntity.title;
                shareSummary = messageObj.dialogMessageObj.newsMessageEntity.summary;

                loadWxThumb(messageObj.dialogMessageObj.newsMessageEntity.imgUrl);
            } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
                // Example: topic id "t9" gives H5_BASE_URL + "spread/topic?tid=t9".
                shareUrl = AppConfig.H5_BASE_URL + "spread/topic?tid=" + messageObj.dialogMessageObj
                        .topicMessageEntity.topicId;
                shareTitle = messageObj.dialogMessageObj.topicMessageEntity.title;
                shareSummary = messageObj.dialogMessageObj.topicMessageEntity.summary;
                ImageUtils.loadDraweeImage(activity, shareImageView, FileUtils2.messageDir, messageObj.dialogMessageObj
                        .topicMessageEntity.imgUrl, R.drawable.webpage_default);

                loadWxThumb(messageObj.dialogMessageObj.topicMessageEntity.imgUrl);
            } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
                ImageMessageEntity imageMsg = messageObj.dialogMessageObj.imageMessageEntity;
                if (!TextUtils.isEmpty(imageMsg.localFilePath)) {
                    ImageUtils.loadDraweeImage(activity, shareImageView, FileUtils2.messageDir, imageMsg.localFilePath, R.drawable.image_load_fail);
                } else {
                    ImageUtils.loadDraweeImage(activity, shareImageView, FileUtils2.messageDir, imageMsg.url, R.drawable.webpage_default);
                }
                shareDialog.setMode(9);
            } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.CONTINUITY)) {
                shareUrl = AppConfig.H5_BASE_URL + "continuity/info?id=" + messageObj.dialogMessageObj
                        .continuityMessageEntity.continuityId;
                shareTitle = messageObj.dialogMessageObj.continuityMessageEntity.title;
                shareSummary = messageObj.dialogMessageObj.continuityMessageEntity.summary;
                ImageUtils.loadDraweeImage(activity, shareImageView, FileUtils2.messageDir, messageObj.dialogMessageObj
                        .continuityMessageEntity.imgUrl, R.drawable.webpage_default);

                loadWxThumb(messageObj.dialogMessageObj.continuityMessageEntity.imgUrl);
            }

            // Makes sure a share never has a null thumbnail, even while the download started above
            // is still running.
            if (thumbnail == null) {
                thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.webpage_default);
            }

            shareDialog.bindMessage(messageObj);
            shareDialog.show(rootContainer);
        }
    }

    @Override
    public void onEmoticonSelected(String toFigureId) {
        if (selectedMessage != null && selectedMessage.dialogMessageObj != null) {
            MessageInteractionDao dao = new MessageInteractionDao(context);
            LikeHelper.getInstance().likeMessage(context, toFigureId, selectedMessage.dialogMessageObj, dao);
        }
    }

    @Override
    public void onGroupSelected(String toChatName, LocalGroupDTO targetGroup, MessageObj messageObj) {
        // Any target other than the two speaker modes is forwarded at once, refreshing the page
        // when the target is this same group; the speaker modes open SendToActivity in that mode.
        if (!toChatName.equals(SendToActivity.SPEAKER_FORWARD) && !toChatName.equals(SendToActivity.SPEAKER_SEND)) {
            MessageActions.forwardMessage(targetGroup, messageObj, messageSender, true);
            if (targetGroup.getGroupId().equals(group.getGroupId())) {
                currentSpeakerFragment().refreshAdapter();
            }
        } else {
            //转发或重新演讲
            SendToActivity_.intent(context).mode(toChatName).messageObj(messageObj).start();
        }
    }

    /**
     * Adds the message to favorites on the server; a true result marks it favorite in memory and
     * in MessageDao with flag "1" and shows the success toast, false shows the failure toast.
     */
    void likeMessage(final MessageObj message) {
        final String msgId = message.getMsgId();
        SyncApi.getInstance().add(figureId, msgId, null, null, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object model) {
                Boolean success = (Boolean) model;
                handleFavoriteResult(success);
            }

            public void handleFavoriteResult(Boolean success) {
                if (success) {
                    showToastResource(R.string.tip_add_to_favorite_success);

                    //更新本地数据库
                    message.dialogMessageObj.messageEntity().setIsFavorite("1");
                    new MessageDao(context).setMessageFlag("IS_FAVORITE", "1", msgId);
                } else {
                    showToastResource(R.string.tip_add_to_favorite_fail);
                }
            }

            @Override
            public void failed(String exceptionMessage, int rpcResult) {
                showToast(exceptionMessage);
            }
        });
    }

    /**
     * Removes the favorite on the server and, only on a true result, clears the flag to "0" in
     * memory and in MessageDao; false gives no feedback.
     */
    void removeFromFavorite(final MessageObj message) {
        final String msgId = message.getMsgId();
        SyncApi.getInstance().removeFavoriteMessage(msgId, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object model) {
                Boolean success = (Boolean) model;
                handleFavoriteRemoved(success);
            }

            public void handleFavoriteRemoved(Boolean success) {
                if (success) {
                    message.dialogMessageObj.messageEntity().setIsFavorite("0");
                    new MessageDao(context).setMessageFlag("IS_FAVORITE", "0", message.getMsgId());
                }
            }

            @Override
            public void failed(String exceptionMessage, int rpcResult) {
                showToast(exceptionMessage);
            }
        });

    }

    /**
     * Copies the file to toName and scans it, then shows either the saved path or the failure
     * text.
     */
    void saveVideo(String fromPath, String toName) {
        showToast(FileUtils2.getInstance().copyFileAndScan(fromPath, toName) ? String.format(getString(R.string
                .video_save_to), toName) : getString(R.string.save_fail));
    }


    /**
     * Loads the full topic first, since the editor (fromType 4) needs the TopicDTO and not only
     * the message's entity; a failed load does nothing.
     */
    void openTopicEditor(final MessageObj message) {
        SyncApi.getInstance().get(message.dialogMessageObj.topicMessageEntity.topicId, context, new SyncApi.CallBack
                () {
            @Override
            public void success(Object model) {
                TopicDTO topicDTO = (TopicDTO) model;
                handleTopic(topicDTO);
            }

            public void handleTopic(TopicDTO topicDTO) {

                TopicCreateActivity_.intent(context).figureId(figureId).topic(topicDTO).messageObj(message)
                        .fromType(4).start();
            }

            @Override
            public void failed(String exceptionMessage, int rpcResult) {

            }
        });
    }


    /**
     * Messages already sent or still sending are withdrawn on the server and leave the current
     * page only on success. Any other status, such as a failed send, is removed from the page and
     * the local store without a server call.
     */
    void withdrawMessage(final MessageObj messageObj) {
        final String messageId = messageObj.getMsgId();
        if (messageObj.getMsgStatus() == MessageState.MSG_STATUS_OK.getValue() || messageObj.getMsgStatus()
                == MessageState.MSG_STATUS_SENDING.getValue()) {
            SyncApi.getInstance().withdraw(messageId, activity, new SyncApi.CallBack() {
                @Override
                public void success(Object model) {
                    Boolean success = (Boolean) model;
                    handleWithdrawResult(success);
                }

                public void handleWithdrawResult(Boolean success) {
                    if (success) {

                        if (currentSpeakerFragment() != null) {
                            currentSpeakerFragment().adapter.removeMessage(messageId);
                        }

                    } else {
                        showToast(getString(R.string.tip_delete_message_fail));
                    }
                }

                @Override
                public void failed(String exceptionMessage, int rpcResult) {
                    showToast(getString(R.string.tip_delete_message_fail));
                }
            });
        } else {
            if (currentSpeakerFragment() != null) {
                currentSpeakerFragment().adapter.removeMessage(messageId);
            }
            messageStore.deleteMessage(messageId);
        }

    }

    public TodoRequest buildTodoRequest(MessageObj messageObj) {
        TodoMessageEntity todoMsg = messageObj.dialogMessageObj.todoMessageEntity;

        TodoRequest t = new TodoRequest();
        t.setTodoId(todoMsg.todoID);
        t.setGroupId(todoMsg.getGroupId());
        t.setFigureId(todoMsg.getLocalFigureId());
        t.setMessageId(todoMsg.getReferencedMessageId());

        Set<String> subjects = new HashSet<>();
        subjects.add(String.format(getString(R.string.todo_finished), todoMsg.text));
        t.setSubjects(subjects);

        return t;
    }

    @Override
    public void onMenuItemSelected(int action, final MessageObj messageObj) {
        switch (action) {
            case 1: {
                FileMessageEntity fileMsg = messageObj.dialogMessageObj.fileMessageEntity;
                // Files whose status value is below FILE_UPLOAD_OK cannot be forwarded yet;
                // messages without a file entity pass straight to forwardMessage.
                if (fileMsg != null && FileState.fileState(fileMsg.fileStatus).getValue() < FileState
                        .FILE_UPLOAD_OK.getValue()) {
                    showToast(getString(R.string.tip_upload_not_finish));
                } else {
                    forwardMessage(messageObj);
                }
                break;
            }
            case 2:
                if (GroupUtils.getInstance().canSendContentType(group, Protocol.ContentType.TEXT)) {
                    quoteMessage(messageObj);
                }
                break;
            case 3:
                copyText(messageObj);
                break;
            case 4:
                SearchActivity_
                        .intent(activity)
                        .messageObj(messageObj)
                        .group(group)
                        .start();
                break;
            case 5: {
                TodoToActivity_.intent(this).figureId(figureId).messageObj(messageObj)
                        .groupId(group.getGroupId()).groupType(group.getGroupType()).messageObj(messageObj).mode("TODO")
                        .startForResult(10);
                break;
            }
            case 6:
                QrCodeScanActivity_.intent(activity).fromType(1).messageObj(messageObj).figureId(figureId).startForResult(12);
                break;
            case 7:
                likeMessage(messageObj);
                break;
            case 8:
                removeFromFavorite(messageObj);
                break;
            case 9:
                // Saving runs on a pool thread. An IMAGE is read from its local path, else from
                // the images directory by the url's file name; a FORMULA is drawn from its LaTeX.
                // The result goes to the camera directory as "hoho_" + millis + ".png".
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {

                        String toFileName = "hoho_" + System.currentTimeMillis() + ".png";
                        Bitmap photoBit = null;

                        if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
                            ImageMessageEntity imageMessageEntity = messageObj.dialogMessageObj.imageMessageEntity;
                            String path = TextUtils.isEmpty(imageMessageEntity.localFilePath) ? (FileUtils2.imagesDir + FileUtils2.getFileName(imageMessageEntity.url)) : imageMessageEntity.localFilePath;
                            photoBit = BitmapFactory.decodeFile(path);
                        } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.FORMULA)) {
                            MathMessageEntity mathMessageEntity = messageObj.dialogMessageObj.mathMessageEntity;
                            photoBit = MathRenderer.renderLatex(mathMessageEntity.latex);
                        }

                        if (photoBit != null) {
                            boolean saved = ImageUtils.saveBitmapToFile(photoBit, toFileName, FileUtils2.cameraDir);
                            showToast(saved ? String.format(getString(R.string.image_save_to), FileUtils2.cameraDir + toFileName) : getString(R.string.save_fail));
                            photoBit.recycle();
                        }

                        // IMAGE_SAVED is dispatched one second later whether or not a bitmap was
                        // saved.
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            Logger2.errorWithStack(tag, "error : ", e);
                        }

                        EventCenter.getInstance().dispatch(EventCenter.IMAGE_SAVED);

                    }
                });
                break;
            case 12: {
                VideoMessageEntity videoMsg = messageObj.dialogMessageObj.videoMessageEntity;
                String videoFile = "";
                // Without a local path, the video is expected in the videos directory under the
                // url's file name; nothing happens unless that file exists.
                if (TextUtils.isEmpty(videoMsg.localPath)) {
                    videoFile = FileUtils2.videosDir + FileUtils2.getFileName(videoMsg.url);
                } else {
                    videoFile = videoMsg.localPath;
                }
                if (FileUtils2.getInstance().fileExists(videoFile)) {
                    saveVideo(videoFile, FileUtils2.filesDir + "hoho_" + System.currentTimeMillis() + ".mp4");
                }
                break;
            }
            case 15:
                MessageDetailActivity_.intent(getContext())
                        .messageObj(messageObj)
                        .extra("voiceToText", true)
                        .figureId(figureId)
                        .start();
                break;
            case 16:
                copyText(messageObj);
                break;
            case 17:
                if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.WEB_PAGE) || messageObj
                        .dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
                    String url = messageObj.getSpreadUrl();
                    if (!TextUtils.isEmpty(url)) {
                        FileUtils.openUrl(getContext(), url);
                    }
                }
                break;
            case 18: {
                TodoRequest t = buildTodoRequest(messageObj);
                EventCenter.getInstance().dispatch(EventCenter.TODO_REQUEST, 0, t);
                break;
            }
            case 19: {
                TodoRequest t = buildTodoRequest(messageObj);
                EventCenter.getInstance().dispatch(EventCenter.TODO_REQUEST, 1, t);
                break;
            }
            case 20: {
                FileMessageEntity fileMsg = messageObj.dialogMessageObj.fileMessageEntity;
                if (fileMsg != null) {
                    MessageActions.openAttachment(baseActivity, fileMsg.name, fileMsg.size, fileMsg.url, fileMsg.localPath, 15);
                }
                break;
            }
            case 21: {
                // Editing depends on content type: text and audio open the message editor, an
                // image opens a single-photo picker under request 14, a topic loads its full data
                // first, and continuity and formula open their own editors.
                if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TEXT) || messageObj
                        .dialogMessageObj.contentType.equals(Protocol.ContentType.AUDIO)) {
                    MessageEditActivity_.intent(activity).messageObj(messageObj).start();
                } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {

                    Intent intent = new Intent(context, PhotoSelectorActivity.class);
                    intent.putExtra("SINGLE_PHOTO", "single-select");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("messageObj", messageObj);
                    intent.putExtras(bundle);

                    startActivityForResult(intent, 14);
                } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
                    openTopicEditor(messageObj);
                } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.CONTINUITY)) {
                    LectureCreateActivity_.intent(this).figureId(figureId).group(group).messageObj(messageObj).fromType(1).start();
                } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.FORMULA)) {
                    MathWriteActivity_.intent(this)
                            .messageObj(messageObj)
                            .start();
                }
                break;
            }
            case 22:
                onDelete(messageObj);
                break;
            case 24:
                SendToActivity_.intent(context).mode(SendToActivity.RE_SPEAK).messageObj(messageObj).start();
                break;
            case 25:
                // Images are decoded at up to 1024 x 1024 from the local file or the cached
                // download; a continuity first asks the server for a share url; any other type
                // shares the fields stored by the last forwardMessage.
                if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
                    ImageMessageEntity imgMsg = messageObj.dialogMessageObj.imageMessageEntity;
                    Bitmap bitmap = null;
                    if (!TextUtils.isEmpty(imgMsg.localFilePath)) {
                        bitmap = ImageUtils.decodeSampledFileSize(imgMsg.localFilePath, 1024, 1024);
                    } else if (FileUtils2.getInstance().fileExists(FileUtils2.imagesDir + FileUtils2.getFileName(imgMsg.url))) {
                        bitmap = ImageUtils.decodeSampledFileSize(FileUtils2.imagesDir + FileUtils2.getFileName(imgMsg.url), 1024, 1024);
                    }
                    if (bitmap != null) {
                        shareHelper.shareImage(bitmap);
                    }
                } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.CONTINUITY)) {
                    loadShareContinuity(messageObj.dialogMessageObj.continuityMessageEntity.continuityId);
                } else {
                    shareHelper.shareWebpage(shareUrl, shareTitle, shareSummary, thumbnail);
                }
                break;
            case 26: {
                K12BoardHelper.sendMessageToBoard(getContext(), messageObj);
                break;
            }
            case 27: {
                if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
                    String topicId = messageObj.dialogMessageObj.topicMessageEntity.topicId;
                    if (!TextUtils.isEmpty(topicId)) {
                        TopicVersionHistoryActivity_.intent(this).figureId(figureId).topicId(topicId).start();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Topics are deleted only after confirmation; OK withdraws the message.
     */
    private void showDeleteDialog(final MessageObj message) {
        new ConfirmDialog.Builder(activity).setMessage(getString(R.string.tip_delete_topic))
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                withdrawMessage(message);
                            }
                        }).create().show();
    }

    /**
     * Asks the server for the continuity's share url; an empty result shares nothing, and the
     * share uses the title, summary and thumbnail stored earlier.
     */
    void loadShareContinuity(String continuityId) {
        SyncApi.getInstance().share(continuityId, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object model) {
                String mUrl = (String) model;
                handleShareUrl(mUrl);
            }

            public void handleShareUrl(String mUrl) {
                if (!TextUtils.isEmpty(mUrl)) {
                    shareUrl = mUrl;
                    shareHelper.shareWebpage(shareUrl, shareTitle, shareSummary, thumbnail);
                }

            }

            @Override
            public void failed(String exceptionMessage, int rpcResult) {
                showToast(exceptionMessage);
            }
        });
    }

    @Override
    public void onCreated(MessageObj messageObj) {
        currentSpeakerFragment().addMessage(messageObj);
    }

    @Override
    public void onKeyboardShown(int height) {
        if (isReplay) {
            inputLayout.setPadding(0, 0, 0, height);
        }
        setInputIconStates(-1);
    }

    @Override
    public void onKeyboardHidden(int height) {
        if (isReplay) {
            inputLayout.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onVoiceReady(String path, String text, int duration, int fileSize) {
        sendMediaMessage(path, text, duration, fileSize);
    }

    /**
     * Sends a recorded clip as audio with its local path, transcribed text and an empty url. An
     * exception is printed and swallowed, and the reply then stays pending.
     */
    void sendMediaMessage(String path, String content, int duration, int fileSize) {
        try {
            MessageObj msg = MessageBuilder.getInstance().createAudioMessage(null, null, group.getGroupId(), figureId, path, content, "", duration, fileSize, messageExtras);
            attachSpeakItemId(msg);
            sendMessage(msg);
            if (messageExtras != null) {
                messageExtras.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordEnd() {
        userContainer.setVisibility(View.VISIBLE);
        footerContainer.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = keyboardContainer.getLayoutParams();
        layoutParams.height = DeviceInfoUtil.dp2px(260.0F);
        keyboardContainer.setLayoutParams(layoutParams);

    }

    @Override
    public void onRecordStart() {
        userContainer.setVisibility(View.GONE);
        footerContainer.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = keyboardContainer.getLayoutParams();
        layoutParams.height = DeviceInfoUtil.dp2px(338.0F);
        keyboardContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onImageTextClicked(ViewPager emoticonPager, EmoticonAdapter adapter, int id) {
        // The first item on the first emoticon page opens a single-photo picker (request 4); any
        // other item opens the verse panel, added once under the tag "verseSelect" and only shown
        // after that, plus the edit popup with that item's content.
        if (emoticonPager.getCurrentItem() == 0 && id == 0) {
            Intent intent = new Intent(context, PhotoSelectorActivity.class);
            intent.putExtra("SINGLE_PHOTO", "single-select");
            startActivityForResult(intent, 4);
        } else {
            String content = adapter.getItem(id);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (fragmentManager.findFragmentByTag("verseSelect") == null) {
                fragmentTransaction.hide(chatBaseFragment.imageTextFragment).add(R.id.face_layout, verseSelectFragment, "verseSelect").show(verseSelectFragment).commit();
            } else {
                fragmentTransaction.hide(chatBaseFragment.imageTextFragment).show(verseSelectFragment).commit();
            }
            emoticonPopup.showEditPopup(content, messageInput);
        }
    }


    @Override
    public void onTabSwitching() {
        if (emoticonPopup.isShowing()) {
            emoticonPopup.dismiss();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            MessageBuilder.getInstance().setCreatedListener(this);
        }
        Logger2.debug(tag, "setUserVisibleHint ---->" + isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        registerEvents();
    }

    @Override
    public void onDestroyView() {
        // Pending delayed runnables, such as page jumps and panel openings, are dropped so none of
        // them touches views after they are gone.
        handler.removeCallbacksAndMessages(null);
        // Outside replay, when the stage is still on and the last page has messages, this brings
        // the group's last message and unread state up to date with the newest message on screen.
        if (!isReplay) {
            LocalGroupDTO localGroup = GroupCache.getInstance().getGroup(group.getGroupId());
            if (lastSpeakerFragment() != null && pagerAdapter != null) {
                List<MessageObj> messages = lastSpeakerFragment().getMessages();
                if (messages.size() > 0 && localGroup != null && StageSpeakHelper.getInstance().isStageOn(localGroup)) {
                    MessageObj msg = messages.get(messages.size() - 1);
                    // A final ISOLATED_ANCHOR notice leaves the cached group and unread counts
                    // untouched.
                    if (msg != null && msg.noticeMessageObj != null && TextUtils.equals(msg
                            .noticeMessageObj.noticeType, "ISOLATED_ANCHOR")) {
                        super.onDestroyView();
                        return;
                    } else {
                        // A serve time that differs from the group's update time puts this message
                        // into the cache as the group's last message and refreshes the dialog
                        // list.
                        if (msg.getServeTime() != group.getUpdateTime()) {
                            GroupCache.getInstance().updateLastMessage(msg);
                            EventCenter.getInstance().dispatch(EventCenter.DIALOG_REFRESH);
                        }

                        // Unread is cleared only when the last message changed since load.
                        // Example: loaded with "m1" and the last page ends with "m5", so the
                        // dialog cache is updated and the server count reset.
                        if (msg != null && (lastMessageId == null || !lastMessageId.equals(msg.getMsgId()))) {
                            String GroupId = group.getGroupId();
                            DialogIdDTO updatingGroup = new DialogIdDTO();
                            updatingGroup.setGroupId(GroupId);
                            updatingGroup.setFigureId(figureId);

                            DialogCache.getInstance().updateGroup(updatingGroup, false);
                            clearUnread(GroupId);
                            GroupCache.getInstance().updateLastMessage(msg);
                            GroupCache.getInstance().updateGroup(localGroup);
                        }
                    }


                }
            }
        }
        super.onDestroyView();
    }

    @Override
    public int[] getSecondaryEvents() {
        return new int[]{EventCenter.MESSAGE_RECEIVED, EventCenter.REFRESH_MESSAGES, EventCenter.DIALOG_UPDATED,
                EventCenter.LIKES_UPDATED, EventCenter.TODO_CANCELLED, EventCenter.TODO_FINISHED, EventCenter
                .FILE_PROGRESS, EventCenter.MESSAGE_UPDATED, EventCenter.GROUP_MESSAGE_ADDED, EventCenter
                .TOPIC_UPDATED, EventCenter.GROUP_INFO_CHANGED, EventCenter.FIGURE_ROLE_CHANGED, EventCenter.SPEAK_ITEM_ADDED};
    }

    /**
     * Events with null args are ignored, and so are events that arrive before refreshViews has
     * built the pages (they are registered from onViewCreated on). Most branches only mutate a
     * message on the current page and reload it.
     */
    @Override
    public void onEvent(int eventId, Object... args) {
        if (args != null && pagerAdapter != null) {
            if (eventId == EventCenter.MESSAGE_RECEIVED) {
                MessageObj msg = (MessageObj) args[0];
                // Reloads the current page for a dialog message from this user's figure or a
                // notice addressed to it, but not for MESSAGE_INTERACTION or GROUP_STAGE_OFF
                // notices; notice types are compared by enum name here.
                if ((Protocol.MessageType.DIALOG_MSG == msg.messageType && figureId.equals(msg
                        .dialogMessageObj.messageEntity().getLocalFigureId()) || (Protocol.MessageType.NOTICE_MSG == msg
                        .messageType && figureId.equals(msg.noticeMessageObj.toFigureId))) && !(Protocol.MessageType
                        .NOTICE_MSG == msg.messageType && (Protocol.NoticeType.MESSAGE_INTERACTION.name().equals
                        (msg.noticeMessageObj.noticeType) || Protocol.NoticeType.GROUP_STAGE_OFF.name().equals(msg.noticeMessageObj.noticeType)))) {
                    currentSpeakerFragment().loadPptPath();
                }
            } else if (eventId == EventCenter.SPEAK_ITEM_ADDED && args[0] instanceof SpeakItemBean && speakItems != null) {
                Logger2.debug("SpeakViewPagerFragment-->", "recieve an local ChangeDB notification");
                final SpeakItemBean speakItem = (SpeakItemBean) args[0];
                voiceFragment.splitRecording();
                AppContextUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        speakItems.add(speakItem);
                        SpeakerFragment_ fragment = SpeakerFragment.newInstance(group, groupId, speakItem, self);
                        bindFragmentListeners(fragment);
                        pagerAdapter.getFragments().add(fragment);
                        pagerAdapter.notifyDataSetChanged();
                        if (viewPager != null) {

                            viewPager.setCurrentItem(speakItems.size() - 1);//滚动到最后一页
                        }
                    }
                });
            } else if (eventId == EventCenter.REFRESH_MESSAGES) {
                if (args[0] != null) {
                    currentSpeakerFragment().loadPptPath();
                }
            } else if (eventId == EventCenter.LIKES_UPDATED) {

                // args[0] is the new like list and args[1] the message id; only the page on screen
                // is searched, and the first match is updated and reloaded.
                List likes = (List) args[0];
                String messageId = (String) args[1];

                if (likes.size() >= 0) {
                    for (MessageObj obj : currentSpeakerFragment().getMessages()) {
                        if (obj.getMsgId().equals(messageId)) {
                            obj.dialogMessageObj.messageEntity().likeList = likes;
                            currentSpeakerFragment().loadPptPath();
                            break;
                        }
                    }
                }
            } else if (eventId == EventCenter.TODO_CANCELLED) {
                String eventGroupId = (String) args[0];
                String todoId = (String) args[1];

                if (eventGroupId.equals(group.getGroupId())) {

                    for (MessageObj obj : currentSpeakerFragment().getMessages()) {
                        if (obj.dialogMessageObj.todoMessageEntity != null && obj.dialogMessageObj.todoMessageEntity.todoID.equals(todoId)) {
                            obj.dialogMessageObj.todoMessageEntity.status = "CANCEL";
                            currentSpeakerFragment().loadPptPath();
                            break;
                        }
                    }
                }
            } else if (eventId == EventCenter.TODO_FINISHED) {
                String eventGroupId = (String) args[0];
                String todoId = (String) args[1];

                if (eventGroupId.equals(group.getGroupId())) {

                    for (MessageObj obj : currentSpeakerFragment().getMessages()) {
                        if (obj.dialogMessageObj.todoMessageEntity != null && obj.dialogMessageObj.todoMessageEntity.todoID.equals(todoId)) {
                            obj.dialogMessageObj.todoMessageEntity.status = "FINISH";
                            currentSpeakerFragment().loadPptPath();
                            break;
                        }
                    }
                }
            } else if (eventId == EventCenter.MEMBER_JOINED) {
                Logger2.error("groupin1111", "收到群成员进入通知 groupMessageFragment");
            } else if (eventId == EventCenter.MEMBER_REMOVED) {
                Logger2.error("groupin1111", "收到群移除通知 groupMessageFragment");
            } else if (eventId == EventCenter.FILE_PROGRESS) {
                // args[0] is the action (4 progress, 5 done, 6 failed), args[1] a url or message
                // id and, for 4 and 6, args[2] a byte count. The message is looked up by url
                // first, then by id; statuses up to FILE_UPLOAD_OK count as uploads, higher ones
                // as downloads.
                int actionType = (Integer) args[0];

                String dataPath = (String) args[1];
                switch (actionType) {
                    case 4: {
                        long uploadedSize = (Long) args[2];
                        int findIndexUpload = findIndexByUrl(dataPath);
                        if (findIndexUpload == -1) {
                            findIndexUpload = findIndexById(dataPath);
                        }
                        if (findIndexUpload != -1) {

                            if (currentSpeakerFragment().getMessages().get(findIndexUpload).dialogMessageObj.fileMessageEntity != null) {
                                FileMessageEntity fileMessageObj = currentSpeakerFragment().getMessages().get(findIndexUpload).dialogMessageObj.fileMessageEntity;
                                // Example: a file still uploading stays FILE_UPLOADING with the
                                // new byte count; one past FILE_UPLOAD_OK becomes
                                // FILE_DOWNLOADING.
                                if (FileState.fileState(fileMessageObj.fileStatus).getValue() <= FileState.FILE_UPLOAD_OK.getValue()) {
                                    fileMessageObj.completedSize = uploadedSize;
                                    fileMessageObj.fileStatus = FileState.FILE_UPLOADING.toString();
                                } else {
                                    fileMessageObj.completedSize = uploadedSize;
                                    fileMessageObj.fileStatus = FileState.FILE_DOWNLOADING.toString();
                                }
                                currentSpeakerFragment().loadPptPath();
                            }
                            if (currentSpeakerFragment().getMessages().get(findIndexUpload).dialogMessageObj.videoMessageEntity != null) {
                                currentSpeakerFragment().getMessages().get(findIndexUpload).dialogMessageObj.videoMessageEntity.completedSize = uploadedSize;
                                currentSpeakerFragment().refreshAdapter();
                            }
                        }
                        break;
                    }
                    case 5: {
                        int findIndex = findIndexByUrl(dataPath);
                        if (findIndex == -1) {
                            findIndex = findIndexById(dataPath);
                        }
                        if (findIndex != -1) {
                            if (currentSpeakerFragment().getMessages().get(findIndex).dialogMessageObj.imageMessageEntity != null) {
                                // A finished image gets a local path in the message directory
                                // named after the last path segment, e.g. ".../a/b.png" becomes
                                // messageDir + "b.png"; an emoticon only triggers the reload.
                                currentSpeakerFragment().getMessages().get(findIndex).dialogMessageObj.imageMessageEntity.localFilePath = FileUtils2.messageDir + dataPath.substring(dataPath.lastIndexOf("/") + 1);
                            } else if (currentSpeakerFragment().getMessages().get(findIndex).dialogMessageObj.emoticonMessageEntity == null) {
                                if (currentSpeakerFragment().getMessages().get(findIndex).dialogMessageObj.fileMessageEntity != null) {
                                    FileMessageEntity fileMessageObj = currentSpeakerFragment().getMessages().get(findIndex).dialogMessageObj.fileMessageEntity;
                                    // A finished upload is stored as FILE_UPLOAD_OK under dataPath
                                    // taken as the message id; a finished download gets
                                    // FILE_DOWNLOAD_OK and a path in the files directory.
                                    if (FileState.fileState(fileMessageObj.fileStatus).getValue() <= FileState.FILE_UPLOAD_OK.getValue()) {
                                        fileMessageObj.fileStatus = FileState.FILE_UPLOAD_OK.toString();
                                        downloadStore.updateFileStatusByMsgId(FileState.FILE_UPLOAD_OK.toString(), dataPath);
                                    } else {
                                        fileMessageObj.fileStatus = FileState.FILE_DOWNLOAD_OK.toString();
                                        fileMessageObj.localPath = FileUtils2.filesDir + dataPath.substring(dataPath.lastIndexOf("/") + 1);
                                    }
                                } else if (currentSpeakerFragment().getMessages().get(findIndex).dialogMessageObj.videoMessageEntity != null) {
                                    VideoMessageEntity videoMsg = currentSpeakerFragment().getMessages().get(findIndex).dialogMessageObj.videoMessageEntity;
                                    // A video without a url has just finished uploading, so
                                    // dataPath becomes its url; one with a url but no local path
                                    // has finished downloading, and the new path is saved.
                                    if (TextUtils.isEmpty(videoMsg.url)) {
                                        videoMsg.url = dataPath;
                                    } else if (TextUtils.isEmpty(videoMsg.localPath)) {
                                        videoMsg.localPath = FileUtils2.videosDir + FileUtils2.getFileName(dataPath);
                                        downloadStore.updateLocalFilePath(videoMsg.localPath, dataPath);
                                    }
                                }
                            }
                            currentSpeakerFragment().loadPptPath();
                        }
                        break;
                    }
                    case 6: {
                        int findIndex2 = findIndexByUrl(dataPath);
                        long completedSize = (Long) args[2];

                        if (findIndex2 == -1) {
                            findIndex2 = findIndexById(dataPath);
                        }
                        if (findIndex2 != -1) {
                            if (currentSpeakerFragment().getMessages().get(findIndex2).dialogMessageObj.fileMessageEntity != null) {
                                FileMessageEntity fileMessageObj = currentSpeakerFragment().getMessages().get(findIndex2).dialogMessageObj.fileMessageEntity;
                                // A failure keeps the upload or download side, records the byte
                                // count and, for uploads only, persists FILE_UPLOAD_FAIL.
                                if (FileState.fileState(fileMessageObj.fileStatus).getValue() <= FileState.FILE_UPLOAD_OK.getValue()) {
                                    fileMessageObj.fileStatus = FileState.FILE_UPLOAD_FAIL.toString();
                                    downloadStore.updateFileStatusByMsgId(FileState.FILE_UPLOAD_FAIL.toString(), dataPath);
                                    fileMessageObj.completedSize = completedSize;
                                } else {
                                    fileMessageObj.fileStatus = FileState.FILE_DOWNLOAD_FAIL.toString();
                                    fileMessageObj.completedSize = completedSize;
                                }
                            }
                            currentSpeakerFragment().loadPptPath();
                        }
                        break;
                    }
                    default:
                        break;
                }
            } else if (eventId == EventCenter.MESSAGE_UPDATED) {
                MessageObj msg = (MessageObj) args[0];
                if (msg != null) {
                    onCreated(msg);
                }
            } else if (eventId == EventCenter.GROUP_MESSAGE_ADDED) {
                MessageObj msg = (MessageObj) args[0];
                // Only messages of this group are added; others are ignored.
                if (!TextUtils.isEmpty(msg.dialogMessageObj.messageEntity().getGroupId()) && msg
                        .dialogMessageObj.messageEntity().getGroupId().equals(group.getGroupId())) {
                    onCreated(msg);
                }
            } else if (eventId == EventCenter.TOPIC_UPDATED) {
                MessageObj msg = (MessageObj) args[0];
                // Replaces the topic data of the first matching message on the current page and
                // reloads it.
                for (MessageObj obj : currentSpeakerFragment().getMessages()) {
                    if (obj.getMsgId().equals(msg.getMsgId())) {
                        obj.dialogMessageObj.topicMessageEntity = msg.dialogMessageObj.topicMessageEntity;
                        currentSpeakerFragment().loadPptPath();
                        break;
                    }
                }
            } else if (eventId == EventCenter.GROUP_INFO_CHANGED) {
                String mGroupId = (String) args[0];

                if (!TextUtils.isEmpty(mGroupId) && group.getGroupId().equals(mGroupId)) {
                    currentSpeakerFragment().loadPptPath();
                }
            } else if (eventId == EventCenter.FIGURE_ROLE_CHANGED) {

                // Handled only with exactly three args: group id, figure id and new role.
                if (args != null && args.length == 3) {
                    String eventGroupId = (String) args[0];
                    String eventFigureId = (String) args[1];
                    String figureRole = (String) args[2];
                    updateFigureRole(eventGroupId, eventFigureId, figureRole);
                }
            }
        }
    }

    /**
     * Reacts only to role changes for this user in this group. Orator, owner and guest get the
     * input bar; other roles lose it. The visibility checks skip the change when the bar is
     * already in the right state.
     */
    void updateFigureRole(String targetGroupId, String targetFigureId, String figureRole) {

        if (groupId.equals(targetGroupId)
                && targetFigureId.equals(this.figureId)) {
            boolean newValue = false;
            if (figureRole.equals(GroupFigureRole.ORATOR.toString()) ||
                    figureRole.equals(GroupFigureRole.OWNER.toString()) ||
                    figureRole.equals(GroupFigureRole.GUEST.toString())) {
                newValue = true;
            } else {
                newValue = false;
            }
            if (newValue && inputLayout.getVisibility() != View.VISIBLE) {
                inputLayout.setVisibility(View.VISIBLE);
                setPanelVisible(true);
            } else if (!newValue && inputLayout.getVisibility() == View.VISIBLE) {

                inputLayout.setVisibility(View.GONE);
                setPanelVisible(false);
            }
        }
    }


    /**
     * Returns the index on the current page of the first dialog message whose file, image,
     * emoticon or video url equals the argument; other content types never match, and an empty
     * argument or no match gives -1.
     */
    private int findIndexByUrl(String message) {


        if (!TextUtils.isEmpty(message)) {
            List<MessageObj> messages = currentSpeakerFragment().getMessages();
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).messageType == Protocol
                        .MessageType.DIALOG_MSG) {
                    if (messages.get(i).dialogMessageObj.contentType.equals(Protocol.ContentType.FILE)) {
                        if (message.equals(messages.get(i).dialogMessageObj.fileMessageEntity.url)) {
                            return i;
                        }
                    } else if (messages.get(i).dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
                        if (message.equals(messages.get(i).dialogMessageObj.imageMessageEntity.url)) {
                            return i;
                        }
                    } else if (messages.get(i).dialogMessageObj.contentType.equals(Protocol.ContentType.EMOTICON)) {
                        if (message.equals(messages.get(i).dialogMessageObj.emoticonMessageEntity.url)) {
                            return i;
                        }
                    } else if (messages.get(i).dialogMessageObj.contentType.equals(Protocol.ContentType.VIDEO)) {
                        if (message.equals(messages.get(i).dialogMessageObj.videoMessageEntity.url)) {
                            return i;
                        }
                    }
                }
            }
            return -1;
        } else {
            return -1;
        }

    }

    /**
     * Same search as findIndexByUrl but by the entity's message id; there is no empty-argument
     * shortcut.
     */
    private int findIndexById(String id) {

        List<MessageObj> messages = currentSpeakerFragment().getMessages();
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).messageType == Protocol.MessageType.DIALOG_MSG) {
                if (messages.get(i).dialogMessageObj.contentType.equals(Protocol.ContentType.FILE)) {
                    if (messages.get(i).dialogMessageObj.fileMessageEntity.getMessageID().equals(id)) {
                        return i;
                    }
                } else if (messages.get(i).dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
                    if (messages.get(i).dialogMessageObj.imageMessageEntity.getMessageID().equals(id)) {
                        return i;
                    }
                } else if (messages.get(i).dialogMessageObj.contentType.equals(Protocol.ContentType.EMOTICON)) {
                    if (messages.get(i).dialogMessageObj.emoticonMessageEntity.getMessageID().equals(id)) {
                        return i;
                    }
                } else if (messages.get(i).dialogMessageObj.contentType.equals(Protocol.ContentType.VIDEO)) {
                    if (messages.get(i).dialogMessageObj.videoMessageEntity.getMessageID().equals(id)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void onMessage(MessageObj messageObj) {
        attachSpeakItemId(messageObj);
    }

    private SpeakerFragment currentSpeakerFragment() {
        // The pager index is used to index the adapter's list, which relies on pages and adapter
        // fragments staying in the same order.
        int index = viewPager.getCurrentItem();
        return (SpeakerFragment) pagerAdapter.getFragments().get(index);
    }

    private SpeakerFragment lastSpeakerFragment() {
        // Null when the adapter is not built yet or has no pages.
        SpeakerFragment fragment = null;
        if (pagerAdapter != null) {
            int count = pagerAdapter.getFragments().size();
            if (count != 0) {
                fragment = (SpeakerFragment) pagerAdapter.getFragments().get(count - 1);
            }
        }
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
                if (data != null) {
                    handleFileIntent(data);
                }
                break;
            case 4:
                if (data != null && data.getExtras() != null) {

                    String photoName = (String) data.getExtras().getSerializable("photoName");

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (fragmentManager.findFragmentByTag("verseSelect") == null) {
                        fragmentTransaction.hide(chatBaseFragment.imageTextFragment).add(R.id.face_layout, verseSelectFragment, "verseSelect").show(verseSelectFragment).commit();
                    } else {
                        fragmentTransaction.hide(chatBaseFragment.imageTextFragment).show(verseSelectFragment).commit();
                    }
                    emoticonPopup.showEditPopup(photoName, messageInput);
                }
                break;
            case 8:
                currentSpeakerFragment().loadPptPath();
                break;
            case 9:
                if (data != null && group != null) {
                    Contact contactCard = (Contact) data.getSerializableExtra("contacts_selected");
                    showSendToDialog(group.getGroupName(), contactCard);
                }
                break;
            case 10:
                currentSpeakerFragment().loadPptPath();
                break;
            case 12:
                if (data != null) {
                    Bundle extras = data
                            .getExtras();
                    if (resultCode == 1) {
                        String toGroupId = extras.getString("groupId");
                        MessageObj messageObj = (MessageObj) extras
                                .getSerializable("messageObj");
                        onGroupSelected("GROUP", GroupCache.getInstance().getGroup(toGroupId), messageObj);
                    } else if (resultCode == 2) {
                        Contact contactCard = (Contact) extras.getSerializable("contact");
                        MessageObj messageObj = (MessageObj) extras
                                .getSerializable("messageObj");
                        sendContactCard(contactCard, messageObj);
                    }

                }
                break;
            case 13:
                if (data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra("atFigureIds");
                    MentionManager mentionManager = new MentionManager.Builder()
                            .setContext(context)
                            .setText(messageInput.getText())
                            .setEditText(messageInput)
                            .setGroup(group)
                            .setGroupId(figureId)
                            .build();
                    // Removes the character before the cursor, the mention symbol whose typing
                    // opened the picker.
                    messageInput.getText().delete(messageInput.getSelectionStart() - 1, messageInput.getSelectionStart());

                    LocalGroupMemberDTO member = null;
                    String string = "";
                    // Id "0" appends the all-members text with a null member; each other id
                    // appends "@" + nickname + " ". The key registered is the text built so far,
                    // so ids for Ann then Bo register "@Ann " and then "@Ann @Bo ". The user's own
                    // figure and existing keys are not registered.
                    for (String id : list) {
                        if (id.equals("0")) {
                            string += getString(R.string.at_all_member);
                            member = null;
                        } else {
                            member = GroupCache.getInstance().getMember(group.getGroupId(), id);
                            string += "@" + member.getNickName() + " ";
                        }

                        if ((member != null && member.getFigureId().equals(figureId)) || mentionManager.getMembers()
                                .containsKey(string)) {
                            continue;
                        } else {
                            mentionManager.addMember(string, member);
                        }

                    }
                    // The mentions are appended to the end of the input, not at the cursor, and
                    // the cursor moves to the end.
                    string = messageInput.getText() + string;
                    messageInput.setText(string);
                    messageInput.setSelection(string.length());
                    KeyboardUtils.showSoftInput(messageInput);
                }
                break;
            case 15:
                if (data != null && data.getExtras() != null) {
                    String filePath = (String) data.getExtras().getSerializable("filePath");
                    MessageActions.openWithExternalApp(baseActivity, filePath);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onContentLongClick(MessageObj messageObj) {
        // Name cards get no context menu; for others the message is remembered for emoticon likes
        // and the menu is filled for it before showing.
        if (!messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.NAMECARD)) {
            KeyboardUtils.hideSoftInput(messageInput);
            selectedMessage = messageObj;
            contextMenu.showMenu(messageObj);
            contextMenu.show(rootContainer);
        }
    }

    @Override
    public void onHeadLongClick(MessageObj messageObj) {
        // Long-pressing another member's avatar appends "@" + nickname + " " to the input and
        // registers that mention; the user's own avatar and a mention already registered do
        // nothing.
        LocalGroupMemberDTO member = GroupCache.getInstance().getMember(messageObj.dialogMessageObj.messageEntity().getGroupId(), messageObj.dialogMessageObj.messageEntity().getFigureId());
        if (member != null && !member.getFigureId().equals(figureId)) {
            MentionManager mentionManager = new MentionManager.Builder()
                    .setContext(context)
                    .setText(messageInput.getText())
                    .setEditText(messageInput)
                    .setGroup(group)
                    .setGroupId(figureId)
                    .build();
            String userName = "@" + member.getNickName() + " ";
            if (mentionManager.getMembers().containsKey(userName)) {
                return;
            } else {
                String inputText = messageInput.getText() + userName;
                messageInput.setText(inputText);
                messageInput.setSelection(inputText.length());
                KeyboardUtils.showSoftInput(messageInput);
                mentionManager.addMember(userName, member);
            }
        }
    }

    @Override
    public void onDelete(MessageObj messageObj) {
        // Topics need confirmation first; other messages are withdrawn at once.
        if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.TOPIC)) {
            showDeleteDialog(messageObj);
        } else {
            withdrawMessage(messageObj);
        }
    }

    @Override
    public void onResend(MessageObj messageObj) {
        // Resends only while the network is up; offline taps do nothing.
        if (DeviceInfoUtil.isNetAvailable(context)) {
            messageSender.onMessageReceived(messageObj);
        }
    }

    @Override
    public void onCreateTopic() {
        // Members other than the owner cannot create topics here; the hint is shown unless their
        // message level is ETVITV or ETVIT, and they return either way. The owner opens the
        // creator with the latest subject once it has loaded.
        if (!group.getOwnerFigureId().equals(group.getFigureId())) {
            if (!TextUtils.equals(group.getMessageLevel(), GroupFigureMsgLevel.ETVITV
                    .name()) && !TextUtils.equals(group.getMessageLevel(), GroupFigureMsgLevel
                    .ETVIT.name())) {
                showTitle(R.string.str_send_card_tip);
            }
            return;
        } else {
            if (latestSubject != null) {
                TopicCreateActivity_.intent(activity).figureId(figureId).fromType(2).groupId(group.getGroupId())
                        .groupType(group.getGroupType()).groupName(group.getGroupName()).subject(latestSubject).start();
            }
        }
    }

    @Override
    public void onDare(MessageObj messageObj) {
        ChoiceMessageEntity choiceMessageEntity = messageObj.dialogMessageObj.choiceMessageEntity;
        // Answers a dare by its returnType: TEXT quotes it; IMAGE, AUDIO and PAINT set it as the
        // reply and click the matching button so its own click handler opens the panel;
        // connectBoard follows the first item's jump url when there is one.
        switch (choiceMessageEntity.returnType) {
            case "TEXT":
                quoteMessage(messageObj);
                break;
            case "IMAGE": {
                messageExtras = new MessageExtras(context, referenceLayout, referenceText, referencePhoto, voiceLayout);
                messageExtras.setReplyMessage(messageObj);
                cameraButton.performClick();
            }
            break;
            case "AUDIO": {
                messageExtras = new MessageExtras(context, referenceLayout, referenceText, referencePhoto, voiceLayout);
                messageExtras.setReplyMessage(messageObj);
                audioButton.performClick();
            }
            break;
            case "PAINT": {
                messageExtras = new MessageExtras(context, referenceLayout, referenceText, referencePhoto, voiceLayout);
                messageExtras.setReplyMessage(messageObj);
                paintButton.performClick();
            }
            break;
            case "connectBoard": {
                LocalChoiceItem firstItem = choiceMessageEntity.items.get(0);
                if (firstItem.getJumpToItem() != null) {
                    linkOpener.handleUri(Uri.parse(firstItem.getJumpToItem().getUrl()));
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onChoiceClick(MessageObj messageObj, int position) {
        ChoiceMessageEntity choiceMessageEntity = messageObj.dialogMessageObj.choiceMessageEntity;

        // A TEXT item is sent at once as a reply to the choice message, and the reply is cleared
        // right after.
        if (choiceMessageEntity.items.get(position).getContentType() == Protocol.ContentType.TEXT) {
            String text = choiceMessageEntity.items.get(position).getTextItem();
            messageExtras = new MessageExtras(context, referenceLayout, referenceText, referencePhoto, voiceLayout);
            messageExtras.setReplyMessage(messageObj);
            MessageObj msg = MessageBuilder.getInstance().createTextMessage(null, null, group.getGroupId(), figureId, text, messageExtras);
            attachSpeakItemId(msg);
            sendMessage(msg);
            messageExtras.reset();
        } else if (choiceMessageEntity.items.get(position).getContentType() == Protocol.ContentType.JUMPTO) {
            LocalChoiceItem.JumpTo item = choiceMessageEntity.items.get(position).getJumpToItem();
            Logger2.debug("ChoiceJump", "jumpTo text" + item.getText() + " url " + item.getUrl());

            // Urls starting with "http", which includes https, open in the web view; app scheme
            // urls go to the link opener; other urls are ignored.
            if (item.getUrl().startsWith("http")) {
                WebViewActivity_.intent(context).url(item.getUrl()).start();
            } else if (linkOpener.isSchemeUri(item.getUrl())) {
                linkOpener.handleUri(Uri.parse(item.getUrl()));
            }
        }
    }

    @Override
    public void onLikeClick(String likeType, MessageObj messageObj) {

        // Handles the message action bar. "forward" applies the same upload check as menu action
        // 1, "favorite" toggles on isFavorite "1", "plus" opens the context menu, and "WX" shares
        // like menu action 25 except that a continuity shares the stored web fields directly.
        switch (likeType) {
            case "reference":
                if (GroupUtils.getInstance().canSendContentType(group, Protocol.ContentType.TEXT)) {
                    quoteMessage(messageObj);
                }
                break;
            case "forward": {
                FileMessageEntity fileMsg = messageObj.dialogMessageObj.fileMessageEntity;
                if (fileMsg != null && FileState.fileState(fileMsg.fileStatus).getValue() < FileState
                        .FILE_UPLOAD_OK.getValue()) {
                    showToast(getString(R.string.tip_upload_not_finish));
                } else {
                    forwardMessage(messageObj);
                }
                break;
            }
            case "favorite":
                if ("1".equals(messageObj.dialogMessageObj.messageEntity().getIsFavorite())) {
                    removeFromFavorite(messageObj);
                } else {
                    likeMessage(messageObj);
                }
                break;
            case "plus":

                this.onContentLongClick(messageObj);
                break;

            case "WX":
                if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {

                    ImageMessageEntity imageMsg = messageObj.dialogMessageObj.imageMessageEntity;
                    Bitmap bitmap = null;
                    if (!TextUtils.isEmpty(imageMsg.localFilePath)) {
                        bitmap = ImageUtils.decodeSampledFileSize(imageMsg.localFilePath, 1024, 1024);
                    } else if (FileUtils2.getInstance().fileExists(FileUtils2.imagesDir + FileUtils2.getFileName(imageMsg.url))) {
                        bitmap = ImageUtils.decodeSampledFileSize(FileUtils2.imagesDir + FileUtils2.getFileName(imageMsg.url), 1024, 1024);
                    }
                    if (bitmap != null) {
                        shareHelper.shareImage(bitmap);
                    }
                } else {
                    shareHelper.shareWebpage(shareUrl, shareTitle, shareSummary, thumbnail);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sends a formula made in the paint panel (MessageHandler what 32), with its LaTeX and
     * serialized data, as a reply when one is pending.
     */
    private void sendLocalMessage(String latex, String serializeData) {
        MessageObj msg = MessageBuilder.getInstance().createFormulaMessage(null, null, group.getGroupId(), figureId, latex, serializeData, messageExtras);
        attachSpeakItemId(msg);
        sendMessage(msg);
    }

    private void setPanelVisible(boolean visible) {
    }

    /**
     * Static, and holds the fragment through a WeakReference, so queued messages do not keep a
     * destroyed fragment alive; once the fragment is collected, messages are ignored. Codes: 2
     * reload, 3 title, 4 send painting, 5 edit painting, 32 send formula.
     */
    public static class MessageHandler extends Handler {
        private WeakReference<SpeakerViewPagerFragment> ownerRef;

        MessageHandler(SpeakerViewPagerFragment fragment) {
            ownerRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message message) {
            SpeakerViewPagerFragment parent = ownerRef.get();
            if (parent != null) {
                switch (message.what) {
                    case 2: {
                        parent.currentSpeakerFragment().loadPptPath();
                    }
                    break;
                    case 3: {
                        String title = (String) message.obj;

                        // An empty title falls back to the group name, or to the str_group text
                        // when the group has no name.
                        if (TextUtils.isEmpty(title)) {
                            title = (parent.group.getGroupName() == null) ? parent.getActivity().getResources()
                                    .getString(R.string.str_group) : parent.group.getGroupName();
                        }
                        parent.topView.setAppTitle(title);
                        break;
                    }
                    case 4: {
                        // The paint panel may send a new instance of itself in obj; it replaces
                        // the stored one before the panel is hidden.
                        if (null != message.obj) {
                            parent.paintFragment = (ChatPaintFragment_) message.obj;
                        }
                        parent.hideFragment(parent.paintFragment);

                        String fileName = message.getData().getString("filePath");

                        List<PhotoModel> photos = new ArrayList<PhotoModel>();
                        photos.add(new PhotoModel(fileName));

                        // The painted file at "filePath" is sent as a single image (type argument
                        // 0, the popup uses 1) with the pending reply, which is then cleared.
                        MessageBuilder.getInstance().sendImagesInternal(false, null, null, parent.group.getGroupId(), parent.figureId, parent.getActivity(), photos, 0, parent.messageExtras, ownerRef.get(), null);
                        if (parent.messageExtras != null) {
                            parent.messageExtras.reset();
                        }
                        parent.setInputIconStates(-1);
                    }
                    break;
                    case 5: {
                        if (null != message.obj) {
                            parent.paintFragment = (ChatPaintFragment_) message.obj;
                        }
                        parent.hideFragment(parent.paintFragment);
                        String fileName = message.getData().getString("filePath");
                        // Instead of sending, the painted file opens in the emoticon edit popup
                        // attached to the input box.
                        parent.emoticonPopup.showEditPopup(fileName, parent.messageInput);
                        parent.setInputIconStates(-1);
                    }
                    break;
                    case 32: {
                        parent.hideFragment(parent.paintFragment);
                        parent.setInputIconStates(-1);
                        Bundle b = message.getData();
                        if (b != null) {
                            parent.sendLocalMessage(b.getString("math"),
                                    b.getString("serializeData"));
                        }
                    }
                    break;
                    default:
                        break;
                }

            }
        }
    }
}
