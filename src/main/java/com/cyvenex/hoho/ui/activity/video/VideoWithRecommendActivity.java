/*
 * Plays one web video and builds a reply, reaction and recommendation screen around it. The source
 * comes either from a feed item or from a received news chat message. onAuthStarted reads the
 * source out of videoModel and fills the model. For a message it also prepares the chat target,
 * reactions, reply history and bottom input bar. It then sets up the player, resolves the real
 * video URL on a worker thread and requests recommendations. The reaction lists (likeList,
 * bottomItems, visibleBottomItems, popupItems) and historyMessages are shared state. They feed the
 * bottom grid, the fullscreen emoji grid and the reply popup, and an EVENT_UPDATE_LIKE event for
 * the same message rebuilds them. Most reply and favorite paths read messageObj, which is only
 * assigned on the message path.
 */
package com.cyvenex.hoho.ui.activity.video;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.LikeHelper;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.ChatMessageHandler;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.database.MessageInteractionDao;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.ChooseRoleActivity_;
import com.cyvenex.hoho.ui.activity.FeedsDetailActivity_;
import com.cyvenex.hoho.ui.activity.SendToActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity_;
import com.cyvenex.hoho.ui.adapter.ExpressionAdapter2;
import com.cyvenex.hoho.ui.adapter.WorldListAdapter;
import com.cyvenex.hoho.ui.fragment.ChatPaintFragment;
import com.cyvenex.hoho.ui.view.BottomActionBar;
import com.cyvenex.hoho.ui.view.HorizontalListView;
import com.cyvenex.hoho.ui.view.like.LikeItem;
import com.cyvenex.hoho.ui.view.popup.MessageMenuPopup;
import com.cyvenex.hoho.ui.view.popup.ReplyMessagePopup;
import com.cyvenex.hoho.ui.view.popup.TransmitMenuPopup;
import com.cyvenex.hoho.ui.view.recycleview.FullyGridLayoutManager;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.WeChatShare;
import com.cyvenex.hoho.utils.WebPageFetcher;
import com.cyvenex.hoho.video.videoplayer.GSYPreViewManager;
import com.cyvenex.hoho.video.videoplayer.GSYVideoManager;
import com.cyvenex.hoho.video.videoplayer.GSYVideoPlayer;
import com.cyvenex.hoho.video.videoplayer.enview.VideoExpandGridView;
import com.cyvenex.hoho.video.videoplayer.listener.SampleListener;
import com.cyvenex.hoho.video.videoplayer.model.VideoModel;
import com.cyvenex.hoho.video.videoplayer.utils.OrientationUtils;
import com.cyvenex.hoho.video.videoplayer.video.GSYBaseVideoPlayer;
import com.cyvenex.hoho.video.videoplayer.video.ListGSYVideoPlayer;
import com.cyvenex.hoho.video.videoplayer.video.StandardGSYVideoPlayer;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.FeedsDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the input bar, the forward and message menus, the reply popup and the
 * player's own buttons, so all of their callbacks land in this one activity.
 */
public class VideoWithRecommendActivity extends BaseActivity implements BottomActionBar.InputCallback,
        TransmitMenuPopup.TransmitMenuListener, MessageMenuPopup.MessageMenuListener, ReplyMessagePopup.ReplyListener, GSYBaseVideoPlayer.VideoListener {

    /**
     * Anchor view for the message menu and forward popups shown by showMoreMenu and
     * showActionDialog.
     */
    RelativeLayout anchorLayout;
    /**
     * Made visible only when the video comes from a chat message and hidden for feed items.
     */
    RelativeLayout headerLayout;
    //******** 点赞部分 ******************
    LinearLayout likeEmptyLayout;
    /**
     * Shows the reaction items in bottomItems through an adapter that refreshBottomItems replaces
     * on each rebuild.
     */
    HorizontalListView likeGridView;
    /**
     * Becomes clickable once buildPopupItems has filled the reply popup's items.
     */
    LinearLayout commentLayout;
    //******** 点赞部分 ******************
    RelativeLayout bottomContainer;
    //推荐
    TextView emptyRecommendView;

    /**
     * Filled by showRecommendList as a two-column grid, or hidden in favour of emptyRecommendView
     * when the list is empty.
     */
    RecyclerView recommendRecyclerView;

    /**
     * 展示数据的实体
     */
    VideoModel videoModel;
    /**
     * Set only on the feed path; loadRecommendList and showActionDialog read it when isFromMessage
     * is false.
     */
    private LocalFeedsDTO feedsDTO;
    /**
     * Set only on the message path; reply, reaction, history and favorite-state code dereferences
     * it, so those flows depend on a message source.
     */
    private MessageObj messageObj;
    /**
     * Sender identity for favorites, replies and history uploads; assigned from UserPrefs on the
     * feed path and replaced by the role picker result in onActivityResult.
     */
    String currentFigureId;

    /**
     * Holds this activity so the anonymous callbacks can pass it as a Context or listener.
     */
    private VideoWithRecommendActivity activity;
    /**
     * Created lazily by showPopupWindow and reused for every later show, so its orientation is
     * fixed when it is first built.
     */
    private ReplyMessagePopup popupWindow;
    private final String TAG = VideoWithRecommendActivity.class.getName();
    /**
     * Paging arguments sent with both recommend requests; nothing in this class advances the
     * offset, so only the first page of 20 is requested.
     */
    private int recommendOffset = 0;
    private int recommendPageSize = 20;

    /**
     * Set by the player's onPrepared callback; the toolbar fullscreen button refuses to act until
     * it is true, because the video size is only known after preparation.
     */
    private boolean isVideoPrepared = false;
    /**
     * Decided by startFullscreen from the video's width and height; it drives the orientation of
     * popups and whether the fullscreen emoji grid is shown.
     */
    private boolean isLandscape = true;

    /**
     * 视频播放View
     */
    ListGSYVideoPlayer videoPlayer;

    TextView titleView;

    /**
     * Not read or written in this class.
     */
    TextView tvSubtitle;

    /**
     * Thumbnail shown before playback; its drawable is also reused as the icon when sharing to
     * WeChat.
     */
    private ImageView thumbImageView;
    /**
     * WeChat share helper, built in onAuthStarted after the WeChat API is registered.
     */
    private WeChatShare shareHelper;
    /**
     * Selects the branch in most menu and recommend code: true for a chat-message source, false
     * for a feed item.
     */
    private boolean isFromMessage;

    /**
     * 全屏转换处理
     */
    private OrientationUtils orientationUtils;

    // 历史消息信息
    private MessageDBHandler chatHistoryLoader;
    /**
     * Set only for one-to-one messages; when it is non-null, outgoing replies go through
     * handleChildGroupMessage, otherwise through handleTodoMessage.
     */
    private Contact contact;
    /**
     * Created only when the message belongs to a group; loadHistory uses it whenever groupDTO is
     * non-null.
     */
    private GroupMsgDBHandler groupHistoryLoader;
    /**
     * Group of the source message, loaded from the local database; null for one-to-one messages,
     * which switches reply creation to the direct form.
     */
    private LocalGroupDTO groupDTO;
    /**
     * Recipient user id for direct replies, taken from the source message entity in
     * initChatTarget.
     */
    private String senderUserId;
    /**
     * Recipient figure id for direct replies, taken from the news entity on the message path.
     */
    private String senderFigureId;

    /**
     * Reactions of the source message; it stays an empty list unless the message entity supplies
     * one or an update event replaces it.
     */
    List<LikeItem> likeList = new ArrayList<>();
    /**
     * Reactions for the bottom grid: an optional leading reference entry, followed by other
     * reactions, capped at five items.
     */
    private List<LikeItem> bottomItems = new ArrayList<>();
    /**
     * Copy of the first five bottomItems, backing the fullscreen emoji grid through bottomAdapter.
     */
    private List<LikeItem> visibleBottomItems = new ArrayList<>();
    /**
     * Items for the reply popup in a fixed order: reference, favorite and forward (each only when
     * its time is above 0), then other reactions, then one plus item last.
     */
    private List<LikeItem> popupItems = new ArrayList<>();

    /**
     * Taken from the time of the first reaction of type "reference", cast to int; 0 means no
     * reference entry is shown in the bottom grid.
     */
    private int referenceCount;
    /**
     * Outgoing message handler; the feed path and group messages build it with false, and direct
     * messages pass whether the contact is known.
     */
    private ChatMessageHandler sendQueue;
    /**
     * Built only on the message path by initBottomBar and kept hidden until a reply starts.
     */
    private BottomActionBar bottomActionBar;
    /**
     * Reply thread for the popup, gathered recursively by loadHistory and extended by
     * appendMessage.
     */
    private List<MessageObj> historyMessages = new ArrayList<>();
    /**
     * Adapter over visibleBottomItems used by setupEmojiGrid; it is rebuilt on each
     * refreshBottomItems call.
     */
    private ExpressionAdapter2 bottomAdapter;

    /**
     * Entry point for setup. The serializable inside videoModel decides the source: a
     * LocalFeedsDTO or a MessageObj. Any other type shows a toast and finishes before the player
     * or WeChat are touched. The calls at the end run in a fixed order: the title and player are
     * prepared before loadVideoUrl can call playVideo, which uses videoPlayer.
     */
    void onAuthStarted() {

        activity = this;

        Serializable menuObj = videoModel.getSerializable();
        if (menuObj instanceof LocalFeedsDTO) {
            feedsDTO = (LocalFeedsDTO) menuObj;
            isFromMessage = false;
            // The feed path fills videoModel from the feed; its content URL is a page address, and
            // loadVideoUrl later resolves the playable URL from it.
            videoModel.initVideoNeedParameter(feedsDTO.getTitle(), feedsDTO.getContentUrl(),
                    feedsDTO.getImageUrl(), feedsDTO.getBrief(), feedsDTO.getMessageId());
            this.currentFigureId = UserPrefs.getFigureId();
            headerLayout.setVisibility(View.GONE);
            // Feed items have no chat target, so a handler built with false is used for
            // forwarding.
            sendQueue = new ChatMessageHandler(false);

        } else if (menuObj instanceof MessageObj) {
            this.messageObj = (MessageObj) menuObj;
            // The message path assumes the message carries a news entity, whose fields replace the
            // feed fields used above.
            NewsMessageEntity newsMessageEntity = messageObj.dialogMessageObj.newsMessageEntity;
            isFromMessage = true;
            videoModel.initVideoNeedParameter(newsMessageEntity.title, newsMessageEntity.url,
                    newsMessageEntity.imgUrl, newsMessageEntity.summary, newsMessageEntity.getMessageID());

            this.headerLayout.setVisibility(View.VISIBLE);
            this.senderFigureId = messageObj.dialogMessageObj.newsMessageEntity.getFigureId();

            // Must follow the assignment of messageObj, because initChatTarget reads its entity to
            // choose group or direct mode and to build the reactions and bottom bar.
            initChatTarget();

            // Reports the message as read; the result is only logged.
            reportMessageRead(newsMessageEntity.getMessageID());

        } else {
            showToast(getString(R.string.tip_jump_activity_fail));
            finish();
            return;
        }

        // Registers the app with WeChat before the share helper is created from the same API
        // object.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, AppConfig.WX_APP_ID, false);
        iwxapi.registerApp(AppConfig.WX_APP_ID);

        shareHelper = new WeChatShare(activity, iwxapi);

        showTitle();

        initVideoPlayer();

        loadVideoUrl();

        loadRecommendList();
    }

    /**
     * Resolves the playable URL from the page URL on a new thread, so the network fetch stays off
     * the UI thread. playVideo, or the error toast when nothing is found, is then called from that
     * worker thread.
     */
    private void loadVideoUrl() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                String url = WebPageFetcher.getInstance().fetchVideoUrl(videoModel.getUrl());
                // The result is stored even when it is empty, so getVideoUrl reflects the failed
                // lookup.
                videoModel.setVideoUrl(url);
                if (!TextUtils.isEmpty(url)) {
                    playVideo();
                } else {
                    showToastRes(R.string.video_error);
                }
            }
        }).start();
    }

    /**
     * Only called with a non-empty video URL. A URL containing ".mp4" anywhere, such as
     * "a.mp4?x=1", makes setUp receive true; any other URL gets false.
     */
    void playVideo() {

        if (videoModel.getVideoUrl().contains(".mp4")) {

            videoPlayer.setUp(videoModel, true, "");
        } else {

            videoPlayer.setUp(videoModel, false, "");
        }

        videoPlayer.startPlayLogic();
    }

    /**
     * 展示标题
     */
    private void showTitle() {

        if (!TextUtils.isEmpty(videoModel.getTitle())) {
            titleView.setText(videoModel.getTitle());
        } else {

            titleView.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化视频播放器信息
     */
    private void initVideoPlayer() {

        // 初始化视频Thumb
        thumbImageView = new ImageView(this);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Without an image URL the thumbnail view stays empty, and sharing uses a default thumbnail.
        if (!TextUtils.isEmpty(videoModel.getImageUrl())) {
            ImageUtils.loadImage(thumbImageView, videoModel.getImageUrl(), R.drawable.video_default);
        }

        // The thumbnail view is attached even when it has no image, so the player still has a
        // placeholder before playback.
        videoPlayer.setThumbImageView(thumbImageView);

        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        videoPlayer.ivVideoAdd.setVisibility(View.GONE);

        // 外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, videoPlayer);

        // 关闭自动旋转功能
        orientationUtils.setEnable(false);

        videoPlayer.setIsTouchWiget(true);

        //自动旋转屏幕
        videoPlayer.setRotateViewAuto(false);

        // 横屏
        videoPlayer.setLockLand(false);

        // 设置是否显示全屏动画
        videoPlayer.setShowFullAnimation(false);

        // Passed true; the player library interprets this flag.
        videoPlayer.setNeedLockFull(true);

        /**
         * 设置状态回调
         */
        videoPlayer.setStandardVideoAllCallBack(new SampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                isVideoPrepared = true;
                // Runs after isVideoPrepared is set, so the video size read in startFullscreen is
                // available.
                startFullscreen();
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);

                // 播放完毕时 退出全屏视频
                if (videoPlayer.isIfCurrentIsFullscreen()) {
                    videoPlayer.clearFullscreenLayout();
                }
            }

            @Override
            public void onClickStartError(String url, Object... objects) {
                super.onClickStartError(url, objects);
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);

                // 退出全屏时，将屏幕方向调整为竖屏
                if (orientationUtils != null) {
                    orientationUtils.backToProtVideo();
                }

                // 退出全屏后，改变视频全屏按钮图标为显示全屏
                videoPlayer.getFullscreenButton()
                        .setImageResource(R.drawable.video_show_all_screen);
            }
        });
    }

    /**
     * 全屏显示视频,自适应横竖屏
     */
    private void startFullscreen() {
        int width = GSYVideoManager.instance().getCurrentVideoWidth();
        int height = GSYVideoManager.instance().getCurrentVideoHeight();

        if (width <= height) {
            orientationUtils.setIsLand(1);
            isLandscape = false;
        } else {
            orientationUtils.setIsLand(0);
            isLandscape = true;
        }

        orientationUtils.resolveByClick();
        // The activity is passed both as the context and as the video listener, so the fullscreen
        // player's screenshot and add buttons arrive in onVideoListener; isFromMessage is passed
        // along too.
        videoPlayer.startWindowFullscreen(activity, true,
                true, activity, isFromMessage);
    }

    @Override
    public void onShowTopEmoji(VideoExpandGridView emojiGridView) {

        if (isLandscape) {

            setupEmojiGrid(emojiGridView, visibleBottomItems.size());

        } else {
            emojiGridView.setVisibility(View.GONE);
        }
    }


    /**
     * Returns the screen to portrait first. If the player was in window fullscreen, it only leaves
     * fullscreen and consumes the back press. Otherwise the activity closes normally.
     */
    @Override
    public void onBackPressed() {

        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }

        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Clicks are ignored when isRapidRepeat reports a repeated tap. Each id maps to one action,
     * and the inline player's menu and forward actions always open in portrait.
     */
    void onToolbarClick(View v) {
        if (isRapidRepeat()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_back_layout:
                goBack();
                break;
            case R.id.fullscreen:
                if (!isVideoPrepared) {
                    showToastRes(R.string.tip_is_init_video);
                    break;
                }
                startFullscreen();
                break;
            case R.id.screenshot:
                // Captures the current frame from the inline player's TextureView.
                saveScreenshot(videoPlayer.getTextureView());
                break;
            case R.id.rl_bottom_bar:
                showMoreMenu(false);
                break;
            case R.id.iv_video_forward:
                showActionDialog(false);
                break;
        }
    }

    /**
     * Routes the toolbar back button through the same path as the system back key, so fullscreen
     * and orientation are unwound the same way.
     */
    private void goBack() {
        onBackPressed();
    }

    @Override
    public void onVideoListener(GSYBaseVideoPlayer baseVideoPlayer, View view) {
        switch (view.getId()) {
            case R.id.screenshot:
                saveScreenshot(baseVideoPlayer.getTextureView());
                break;
            case R.id.iv_video_add:
                if (isFromMessage) {
                    showMoreMenu(isLandscape);
                } else {
                    showActionDialog(isLandscape);
                }
                break;
        }
    }

    /**
     * 保存截图
     */
    private void saveScreenshot(TextureView textureView) {
        String fileName = "hoho_video_" + System.currentTimeMillis() + ".jpg";
        ImageUtils.saveBitmap(textureView.getBitmap(), fileName, FileUtils2.captureCutDir, 100);
        showToast(getString(R.string.tip_screenshot_success));
    }

    /**
     * 显示消息菜单
     */
    private void showMoreMenu(boolean isLandscape) {

        videoPlayer.onVideoPause();

        MessageMenuPopup menuPopup = new MessageMenuPopup(activity, activity, isLandscape);

        menuPopup.showBasicMenu(messageObj);

        menuPopup.show(anchorLayout);
    }

    /**
     * Pauses playback, then shows the forward popup. A chat source binds the received message and
     * passes 3. A feed source passes 2 and binds a news message built from the feed, with the
     * current figure id as sender. It also shows the page's domain as the content source.
     */
    private void showActionDialog(boolean rotate) {

        videoPlayer.onVideoPause();

        TransmitMenuPopup popup = null;
        if (isFromMessage) {
            popup = new TransmitMenuPopup(activity, 3, activity, rotate);
            popup.bindMessage(messageObj);

        } else {
            popup = new TransmitMenuPopup(activity, 2, activity, rotate);

            // Builds the message from the current feed, converting it first so MessageBuilder gets
            // news fields such as title, image URL and source id.
            LocalFeedsDTO feeds = feedsDTO;
            MessageBuilder messageBuilder = MessageBuilder.getInstance();

            NewsMessageEntity news = toNewsMessageEntity(feeds);
            MessageObj messageObj = messageBuilder.createNewsMessage(null,
                    null, null, currentFigureId, news.title,
                    news.imgUrl, news.summary, news.url,
                    news.sourceId, news.uniqueId,
                    null);

            popup.bindMessage(messageObj);

            // Fills the content-source resource string with the domain taken from the page URL,
            // not from the resolved video URL.
            popup.setSourceText(String.format(getString(R.string.str_content_source), KeyboardUtils.getDomain(videoModel.getUrl())));
        }

        popup.show(anchorLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GSYVideoPlayer.releaseAllVideos();

        GSYPreViewManager.instance().releaseMediaPlayer();

        if (orientationUtils != null)
            orientationUtils.releaseListener();
    }

    /**
     * Maps the feed's content URL, image, brief, title, source and content UUID onto a news
     * entity. It also carries over the feed's forwarded-origin message id, which the builder call
     * does not set.
     */
    private NewsMessageEntity toNewsMessageEntity(LocalFeedsDTO feeds) {
        NewsMessageEntity newsMessageEntity = new NewsMessageEntity.Builder()
                .url(feeds.getContentUrl())
                .imgUrl(feeds.getImageUrl())
                .summary(feeds.getBrief())
                .title(feeds.getTitle())
                .sourceId(feeds.getSource())
                .uniqueId(feeds.getContentUUID())
                .build();

        newsMessageEntity.setOriginMessageIdForwarded(feeds.getOriginMessageIdForwarded());

        return newsMessageEntity;
    }

    @Override
    public void onEmoticonSelected(String emoticonName) {

        if (messageObj != null && messageObj.dialogMessageObj != null) {
            MessageInteractionDao interactionDao = new MessageInteractionDao(activity);
            LikeHelper.getInstance()
                    .likeMessage(activity, emoticonName, messageObj.dialogMessageObj, interactionDao);
        }
    }

    @Override
    public void onMenuItemSelected(int where, MessageObj messageObj) {

        switch (where) {
            case 1:
                showActionDialog(isLandscape);
                break;
            case 2:

                // Fullscreen is left first so the bottom input bar is visible in the normal
                // layout.
                if (videoPlayer.isIfCurrentIsFullscreen()) {
                    videoPlayer.clearFullscreenLayout();
                }

                MessageExtras extras = new MessageExtras();
                extras.setReplyMessage(messageObj);
                // The reply target is the message passed in by the menu, not necessarily the field
                // messageObj, which it shadows here.
                bottomActionBar.messageHolder = extras;

                bottomActionBar.setVisibility(View.VISIBLE);

                // 延迟弹出软键盘
                bottomActionBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomActionBar.showKeyboard();
                    }
                }, 100);

                break;
            case 16:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the page URL held in the model, not the resolved video URL.
                cmb.setPrimaryClip(ClipData.newPlainText("text", videoModel.getUrl()));
                showToastRes(R.string.copy_link);
                break;
            case 17:
                FileUtils.openUrl(this, videoModel.getUrl());
                break;
            case 25:
                // A loaded image provides a BitmapDrawable; otherwise shareWebpage uses its default
                // thumbnail.
                Drawable thumb = thumbImageView.getDrawable();
                // When no bitmap was loaded, for example with no image URL, the icon passed is
                // null.
                Bitmap itemIcon = thumb instanceof BitmapDrawable ? ((BitmapDrawable) thumb).getBitmap() : null;
                shareHelper.shareWebpage(videoModel.getUrl(),
                        videoModel.getTitle(),
                        videoModel.getSummary(),
                        itemIcon);
                break;
            case 7:
                addFavorite(videoModel.getMessageId());
                break;
            case 8:
                removeFavorite(videoModel.getMessageId());
                break;
            case 24:
                // Fullscreen is only cleared in landscape before the contact picker opens; a
                // portrait fullscreen player is left as is.
                if (isLandscape) {
                    if (videoPlayer.isIfCurrentIsFullscreen()) {
                        videoPlayer.clearFullscreenLayout();
                    }
                }
                SendToActivity_
                        .intent(this)
                        .type(SendToActivity.TYPE_CONTACTS)
                        .messageObj(messageObj).start();
                break;
            default:
                break;
        }
    }

    @Override
    public void onGroupSelected(String type, LocalGroupDTO groupDTO, MessageObj messageObj) {
        if (type.equals(SendToActivity.TYPE_ORDINARY) || type.equals(SendToActivity.TYPE_SELDOM)) {

            SendToActivity_
                    .intent(VideoWithRecommendActivity.this)
                    .type(type)
                    .messageObj(messageObj).start();
        } else {
            MessageActions.forwardMessage(groupDTO, messageObj, sendQueue, true);

        }
    }

    /**
     * <功能描述>: 添加收藏
     */
    void addFavorite(final String messageId) {

        if (TextUtils.isEmpty(currentFigureId)) {
            ChooseRoleActivity_.builder(activity).from("video_with_recommend_activity")
                    .returnTo("video_with_recommend_activity").startForResult(1);
            return;
        }
        SyncApi.getInstance().add(currentFigureId, messageId, null, null, activity, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            // The result is unboxed, so true shows the success toast and updates state, and false
            // only shows the failure toast.
            public void handleResult(Boolean result) {
                if (result) {
                    showToastRes(R.string.tip_add_to_favorite_success);
                    if (messageObj != null) {
                        messageObj.dialogMessageObj.messageEntity().setIsFavorite("1");
                    }
                    new MessageDao(context).setMessageFlag("IS_FAVORITE", "1", messageId);
                } else {
                    showToastRes(R.string.tip_add_to_favorite_fail);
                }
            }

            @Override
            public void failed(final String message, final int code) {
                showToast(message);
            }
        });
    }

    /**
     * <功能描述>:取消收藏
     */
    void removeFavorite(final String messageId) {
        if (TextUtils.isEmpty(currentFigureId)) {
            ChooseRoleActivity_.builder(activity).from("video_with_recommend_activity")
                    .returnTo("video_with_recommend_activity").startForResult(2);
            return;
        }
        SyncApi.getInstance().removeFavoriteMessage(messageId, activity, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            public void handleResult(Boolean result) {
                if (result) {
                    new MessageDao(context).setMessageFlag("IS_FAVORITE", "0", messageId);
                    if (messageObj != null) {
                        messageObj.dialogMessageObj.messageEntity().setIsFavorite("0");
                    }
                }
            }

            @Override
            public void failed(final String message, final int code) {
                showToast(message);
            }
        });

    }

    /**
     * The branch is picked by requestCode 1 or 2, the codes passed to the role picker, and the
     * returned figure id replaces the current one before retrying.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: the picker returns "current_figure_id" = "f1" for code 1, so currentFigureId
        // becomes "f1" and addFavorite retries, now passing its empty-id check. Any result with a
        // non-null intent triggers the retry.
        if (data != null && requestCode == 1) {
            this.currentFigureId = data.getStringExtra("current_figure_id");
            addFavorite(videoModel.getMessageId());
        } else if (data != null && requestCode == 2) {
            this.currentFigureId = data.getStringExtra("current_figure_id");
            removeFavorite(videoModel.getMessageId());
        }
    }

    /**
     * Chooses group or direct mode by whether the message entity has a group id. Group mode loads
     * the group from the local database. Direct mode looks up the contact and sender, and builds
     * sendQueue with true only when the contact exists and its type is not UMKNOWN. It then
     * derives the reaction state and builds the grid, the popup items with history, and the bottom
     * bar, in that order. The history load needs the loader created above.
     */
    private void initChatTarget() {

        if (!TextUtils.isEmpty(messageObj.dialogMessageObj
                .messageEntity().getGroupId())) {

            groupHistoryLoader = new GroupMsgDBHandler(this);
            groupDTO = new LocalGroupDao(this).
                    getGroup(messageObj.dialogMessageObj
                            .messageEntity().getGroupId());

            sendQueue = new ChatMessageHandler(false);

        } else {

            chatHistoryLoader = new MessageDBHandler(this);
            contact = ContactManager.getInstance().getContact(
                    messageObj.dialogMessageObj.messageEntity().getFigureId(),
                    this.currentFigureId
            );

            senderUserId = messageObj.dialogMessageObj.messageEntity().getUserId();

            sendQueue = new ChatMessageHandler(
                    contact == null ? false : contact.contactsType != LocalContactsType.UMKNOWN

            );
        }
        // A null like list keeps the existing empty list, so later loops can iterate safely.
        if (messageObj.dialogMessageObj.messageEntity().getLikeList() != null) {
            likeList = messageObj.dialogMessageObj.messageEntity().getLikeList();
        }

        // Reset before scanning, so a message without a "reference" reaction ends with 0.
        referenceCount = 0;
        for (int i = 0; i < likeList.size(); i++) {
            if (likeList.get(i).type.equals("reference")) {
                referenceCount = (int) likeList.get(i).time;
                break;
            }
        }

        refreshBottomItems();
        buildPopupItems(false);
        initBottomBar();
    }

    /**
     * 刷新底部条目
     */
    private void refreshBottomItems() {

        bottomItems.clear();
        visibleBottomItems.clear();

        if (referenceCount != 0) {
            bottomItems.add(new LikeItem.LikeItemBuilder()
                    .setSelected(false)
                    .setType("reference")
                    .setTime(referenceCount)
                    .build());
        }

        for (LikeItem item : likeList) {
            // ignore reference, favorite, plus. These will be shown in PopupMenu
            //参照 收藏 加号(+) 在PopupMenu 中显示
            if (item.type.equals("reference")
                    || item.type.equals("favorite")
                    || item.type.equals("plus")) {
                continue;
            }
            bottomItems.add(item);
            // The check follows the add, so the list stops at five items whether or not a
            // reference entry was added first.
            if (bottomItems.size() > 4) {
                break;
            }
        }
        if (likeList.size() == 0) {
            likeEmptyLayout.setVisibility(View.VISIBLE);
        } else {
            likeEmptyLayout.setVisibility(View.GONE);
        }

        // This adapter over bottomItems backs likeGridView, while bottomAdapter, built below over
        // the first five items, is kept for the fullscreen emoji grid.
        ExpressionAdapter2 adapter = new ExpressionAdapter2(context, 1, bottomItems);

        adapter.notifyDataSetChanged();

        for (int i = 0; i < bottomItems.size(); i++) {
            if (i <= 4) {
                visibleBottomItems.add(bottomItems.get(i));
            }
        }
        // 默认状态底部横屏模式
        bottomAdapter = new ExpressionAdapter2(context, 1, visibleBottomItems, false);
        likeGridView.setAdapter(adapter);
    }


    /**
     * Sizes the fullscreen emoji strip. horizontalPadding (30dp) is used as the height, and the
     * width of 280dp fits five columns. Example with 3 items and 840 px for 280dp: 840 / 5 = 168,
     * times 3 = 504 px with 3 columns. Five or more items use 5 columns at full width, and 0 items
     * hide the grid.
     */
    private void setupEmojiGrid(VideoExpandGridView gridView, int size) {
        int horizontalPadding = DeviceInfoUtil.dp2px(30.0F);
        int width = DeviceInfoUtil.dp2px(280.0F);
        if (size == 0) {
            gridView.setVisibility(View.GONE);
            return;
        }
        // 根据emojiItem的个数调整emojiGridView的显示
        if (size < 5) {
            // Dividing before multiplying truncates to a whole per-column width, so the total is a
            // multiple of the column size.
            width = width / 5 * size;
            gridView.setNumColumns(size);
        } else {
            gridView.setNumColumns(5);
        }

        // 根据有几个表情调整gridView的宽度
        gridView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, horizontalPadding);
        gridView.setLayoutParams(params);
        gridView.postInvalidate();
        gridView.setAdapter(bottomAdapter);
        bottomAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds popupItems from likeList. Reference, favorite and forward are copied fresh and
     * unselected, only when their time is above 0, and a later entry of the same type replaces an
     * earlier one. Other reactions keep their objects. An existing plus item is reused, or a new
     * one is added last. Example: [plus, a, reference time 0, forward 2] gives [forward(2), a,
     * plus]. Passing false also reloads the reply history; the update event passes true to keep
     * it.
     */
    private void buildPopupItems(boolean fromREVENT_UPDATE_LIKE) {
        popupItems.clear();

        LikeItem referenceItem = null;
        LikeItem favoriteItem = null;
        LikeItem forwardItem = null;
        List<LikeItem> popupLikeItems = new ArrayList<>();
        LikeItem plusItem = null;

        // add plus at last
        for (LikeItem item : likeList) {

            if (item.type.equals("reference")) {
                if (item.time > 0) {
                    referenceItem = new LikeItem.LikeItemBuilder()
                            .setSelected(false)
                            .setType("reference")
                            .setTime(item.time)
                            .build();
                }
            } else if (item.type.equals("favorite")) {
                if (item.time > 0) {
                    favoriteItem = new LikeItem.LikeItemBuilder()
                            .setSelected(false)
                            .setType("favorite")
                            .setTime(item.time)
                            .build();
                }
            } else if (item.type.equals("forward")) {
                if (item.time > 0) {
                    forwardItem = new LikeItem.LikeItemBuilder()
                            .setSelected(false)
                            .setType("forward")
                            .setTime(item.time)
                            .build();
                }
            } else if (item.type.equals("plus")) {
                plusItem = item;
            } else {
                popupLikeItems.add(item);
            }
        }

        if (referenceItem != null) {
            popupItems.add(referenceItem);
        }
        if (favoriteItem != null) {
            popupItems.add(favoriteItem);
        }
        if (forwardItem != null) {
            popupItems.add(forwardItem);
        }

        popupItems.addAll(popupLikeItems);

        // 默认加号
        if (plusItem != null) {
            popupItems.add(plusItem);
        } else {
            popupItems.add(new LikeItem.LikeItemBuilder()
                    .setSelected(false)
                    .setType("plus")
                    .build());
        }

        if (!fromREVENT_UPDATE_LIKE) {
            historyMessages.clear();
            // Clears before loading because loadHistory only appends; the load starts from the
            // source message's id.
            loadHistory(messageObj.getMsgId());
        }
        commentLayout.setClickable(true);
    }

    /**
     * 加载该条目历史消息
     */
    private void loadHistory(String messageKey) {
        Logger2.debug("RMLP", "123456 originalMsgKey = " + messageKey);
        List<MessageObj> messageObjList;
        if (groupDTO != null) {
            messageObjList = groupHistoryLoader.getReferMessages(messageKey);

        } else {
            messageObjList = chatHistoryLoader.loadReferMessages(messageKey);
        }
        Logger2.debug("RMLP", "123456 messageObjList = " + messageObjList);
        if (messageObjList.size() > 0) {
            historyMessages.addAll(messageObjList);
            Logger2.debug("RMLP", "123456 msgHistoryList = " + historyMessages);

            for (int i = 0; i < messageObjList.size(); i++) {
                Logger2.debug("RMLP", "123456   I = " + i);

                String newMsgKey = messageObjList.get(i).getMsgId();
                Logger2.debug("RMLP", "123456   newMsgKey = " + newMsgKey);

                loadHistory(newMsgKey);
            }

        } else {
            Logger2.debug("RMLP", "123456 return ======= ");

        }
    }

    /**
     * Builds the input bar in one of three forms: for the group, for the known contact (addressed
     * with the news sender's figure id, the contact's user id and name), or a plain bar when
     * neither exists. It is then pinned to the bottom of bottomContainer, wired to this activity
     * and hidden until a reply begins.
     */
    private void initBottomBar() {

        if (groupDTO != null) {
            bottomActionBar = new BottomActionBar(context, groupDTO,
                    groupDTO.getGroupName(), currentFigureId, getSupportFragmentManager());
        } else if (contact != null) {
            bottomActionBar = new BottomActionBar(context,
                    messageObj.dialogMessageObj
                            .newsMessageEntity.getFigureId(),
                    contact.contactUserId,
                    contact.username, currentFigureId, getSupportFragmentManager());
        } else {
            bottomActionBar = new BottomActionBar(this);
        }

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomActionBar.bindListeners();
        bottomContainer.addView(bottomActionBar, param);
        bottomActionBar.setCallback(this);
        // Kept hidden here; a reply from the menu or the popup makes it visible, and onDismissed
        // hides it again.
        bottomActionBar.setVisibility(View.GONE);
        // Raised above its siblings in the container so the bar is not covered when it is shown.
        bottomActionBar.bringToFront();

        setBottomBarCallbacks(bottomActionBar);
    }

    /**
     * Wires image, paint and voice sends so each sent message is appended to the reply popup.
     * Inside these callbacks the field messageObj is the reply target, except where a parameter or
     * local of the same name shadows it.
     */
    private void setBottomBarCallbacks(BottomActionBar bottomActionBar) {

        bottomActionBar.setReplyImgCallback(new BottomActionBar.ImageCallback() {
            @Override
            public void onImageSent(MessageObj messageObj) {
                if (messageObj == null) {
                    return;
                }
                appendMessage(messageObj);
            }

            @Override
            public void onPaintSent(String fileName, ChatPaintFragment paintFragment) {
                if (fileName == null) {
                    return;
                }
                // send paint
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.paint_in_anim, R.anim.paint_out_anim)
                        .hide(paintFragment)
                        .commit();

                List<PhotoModel> paths = new ArrayList<>();
                paths.add(new PhotoModel(fileName));

                MessageExtras extras = new MessageExtras();
                extras.setReplyMessage(messageObj);

                // Goes to the direct sender when there is no figure id or the message has no group
                // id; otherwise it goes to the message's group.
                if (currentFigureId == null || TextUtils.isEmpty(messageObj.dialogMessageObj.messageEntity().getGroupId())) {

                    MessageBuilder.getInstance().sendImages(false, senderUserId, senderFigureId,
                            null, currentFigureId, activity, paths, 0, extras);

                } else {
                    MessageBuilder.getInstance().sendImages(false, null, null,
                            messageObj.dialogMessageObj.messageEntity().getGroupId(),
                            currentFigureId, activity, paths, 0, extras);
                }

                MessageBuilder.getInstance().setSendListener(new MessageBuilder.MessageSendListener() {
                    @Override
                    public void onSent(MessageObj messageObj) {
                        if (messageObj == null) {
                            return;
                        }
                        appendMessage(messageObj);
                    }
                });

            }
        });
        bottomActionBar.setReplyVoiceCallback(new BottomActionBar.VoiceCallback() {
            @Override
            public void onVoiceSent(String filePath, String fileLinkUrl, int time, int bitRate) {
                try {

                    MessageExtras extras = new MessageExtras();
                    // messageObj here is still the activity field, because the local of the same
                    // name is declared only on the next line, so the reply points at the source
                    // message.
                    extras.setReplyMessage(messageObj);

                    MessageObj messageObj;

                    if (groupDTO == null) {
                        messageObj = MessageBuilder.getInstance().createAudioMessage(senderUserId,
                                senderFigureId, null, currentFigureId, filePath,
                                fileLinkUrl, "", time, bitRate, extras);
                    } else {
                        messageObj = MessageBuilder.getInstance().createAudioMessage(null,
                                null, groupDTO.getGroupId(), currentFigureId, filePath, fileLinkUrl,
                                "", time, bitRate, extras);
                    }
                    if (contact != null) {
                        sendQueue.handleChildGroupMessage(messageObj);
                    } else {
                        sendQueue.handleTodoMessage(messageObj);
                    }
                    appendMessage(messageObj);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the popup, creating it on first use. When the thread already has messages, the new one
     * is added through the popup. When the thread is empty, the message becomes its first entry
     * and the popup's items are reset with it.
     */
    void appendMessage(MessageObj messageObj) {

        showPopupWindow();

        if (historyMessages.size() > 0) {
            popupWindow.addMessage(messageObj);
        } else {
            historyMessages.add(messageObj);
            popupWindow.setItems(historyMessages, popupItems);
        }
    }

    @Override
    public void onButtonClicked(int clickId) {

        if (videoPlayer.isIfCurrentIsFullscreen()) {
            videoPlayer.clearFullscreenLayout();
        }

        popupWindow.dismiss();

        bottomActionBar.setVisibility(View.VISIBLE);

        MessageExtras extras = new MessageExtras();
        extras.setReplyMessage(messageObj);
        bottomActionBar.messageHolder = extras;
        switch (clickId) {
            case R.id.et_sendmessage:
                bottomActionBar.getEtMainInput().requestFocus();
                // 延迟弹出软键盘
                bottomActionBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomActionBar.showKeyboard();
                    }
                }, 100);

                break;
            case R.id.iv_voice_icon:
                // performClick reuses the bar's own handler, so the voice, face, paint, picture
                // and card panels open exactly as if tapped on the bar.
                bottomActionBar.getIvVoiceIcon().performClick();
                break;
            case R.id.iv_face_icon:
                bottomActionBar.getIvFaceIcon().performClick();
                break;
            case R.id.iv_paint_icon:
                bottomActionBar.getIvPaintIcon().performClick();
                break;
            case R.id.iv_pic_icon:
                bottomActionBar.getIvPicIcon().performClick();
                break;
            case R.id.iv_card_icon:
                bottomActionBar.getIvCardIcon().performClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlusClicked() {
        popupWindow.dismiss();
        showMoreMenu(false);
    }

    @Override
    public void onDismissed() {
        bottomActionBar.setVisibility(View.GONE);
    }

    @Override
    public void onPanelOpened() {

    }

    @Override
    public void onSendText(String message) {

        MessageObj messageObj;

        MessageExtras extras = new MessageExtras();
        // this.messageObj is needed because the local declared above shadows the field.
        extras.setReplyMessage(this.messageObj);
        if (groupDTO == null) {
            messageObj = MessageBuilder.getInstance().createTextMessage(
                    senderUserId,
                    senderFigureId, null,
                    currentFigureId,
                    message, extras);
        } else {
            messageObj = MessageBuilder.getInstance().createTextMessage(null,
                    null,
                    groupDTO.getGroupId(),
                    currentFigureId, message, extras);
        }

        if (contact != null) {
            sendQueue.handleChildGroupMessage(messageObj);
        } else {
            sendQueue.handleTodoMessage(messageObj);
        }

        appendMessage(messageObj);
    }

    @Override
    public void onUnreadClicked() {

    }

    @Override
    public int[] getAutoEventIds() {
        return new int[]{EventCenter.EVENT_UPDATE_LIKE};
    }

    @Override
    public void onEvent(int what, Object... obj) {
        if (what == EventCenter.EVENT_UPDATE_LIKE) {
            final List<LikeItem> likeItemList = (List<LikeItem>) obj[0];
            String originMsgId = (String) obj[1];

            // make sure its the same
            if (messageObj != null && messageObj.getMsgId().equals(originMsgId)) {
                // skip empty lists
                if (likeItemList.size() <= 0) {
                    return;
                }
                // Assigned on the calling thread, while the rebuild that reads it runs later on
                // the UI thread.
                likeList = likeItemList;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < likeList.size(); i++) {
                            if (likeList.get(i).type.equals("reference")) {
                                referenceCount = (int) likeList.get(i).time;
                                break;
                            }
                        }
                        refreshBottomItems();
                        buildPopupItems(true);

                        if (popupWindow == null || !popupWindow.popupWindow.isShowing()) {
                            showPopupIfNeeded();
                        }
                    }
                });

            }
        }
    }

    /**
     * Opens the reply popup when there are reactions or references to show, and falls back to the
     * portrait message menu when there are none.
     */
    void showPopupIfNeeded() {
        if (likeList.size() > 0 || referenceCount != 0) {
            showPopupWindow();
        } else {
            showMoreMenu(false);
        }
    }

    /**
     * Pauses playback and shows the reply popup. It is created once: in landscape only when the
     * player is fullscreen at that moment, otherwise in portrait. Each show refreshes the
     * reference text, items and listener before anchoring it to bottomContainer.
     */
    private void showPopupWindow() {

        videoPlayer.onVideoPause();

        if (popupWindow == null) {
            if (videoPlayer.isIfCurrentIsFullscreen()) {
                popupWindow = new ReplyMessagePopup(this, isLandscape);
            } else {
                popupWindow = new ReplyMessagePopup(this, false);
            }
        }
        popupWindow.setReferenceText(currentFigureId);
        popupWindow.setItems(historyMessages, popupItems);
        popupWindow.setListener(this);
        popupWindow.show2(bottomContainer);
    }

    /**
     * <功能描述>: 消息已读通知
     */
    void reportMessageRead(String msgId) {

        SyncApi.getInstance().readMessage(msgId, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            public void handleResult(Boolean result) {
                Logger2.debug(TAG, "readMessage 上报成功");
            }

            @Override
            public void failed(String message, int code) {
                Logger2.debug(TAG, "readMessage 上报失败");
            }
        });
    }

    /**
     * <功能描述>: 上传浏览记录
     */
    void uploadFeedsHistory2(String figureId, String historyMessage) {
        SyncApi.getInstance().uploadFeedsHistory(figureId, historyMessage, activity, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                handleResult(aBoolean);
            }

            public void handleResult(Boolean result) {
                Logger2.info("dev33333", result + "");

            }

            @Override
            public void failed(final String message, final int code) {
                Logger2.info("dev33333", message + "");
            }
        });
    }

    /**
     * <功能描述>: 展示推荐列表
     */
    void showRecommendList(final List<FeedsDTO> feedsList) {

        final List<LocalFeedsDTO> localFeeds = toLocalFeedsList(feedsList);
        if (feedsList != null && feedsList.size() > 0) {

            recommendRecyclerView.setVisibility(View.VISIBLE);
            emptyRecommendView.setVisibility(View.GONE);

            final FullyGridLayoutManager mLayoutManager = new FullyGridLayoutManager(2, 1, activity);
            recommendRecyclerView.setLayoutManager(mLayoutManager);

            final WorldListAdapter worldListAdapter = new WorldListAdapter(localFeeds, activity, true);
            worldListAdapter.setOnItemClickListener(new WorldListAdapter.OnItemClickListener2() {
                @Override
                public void onItemClick(View view, int position) {
                    if (position == 0) {
                        return;
                    }
                    // The adapter position indexes localFeeds directly, so the adapter's rows line
                    // up one-to-one with this list.
                    LocalFeedsDTO localFeed = localFeeds.get(position);
                    String historyMessage = localFeed.getFeedsId();
                    uploadFeedsHistory2(currentFigureId, historyMessage);

                    if (localFeed.isContainsVideo()) {
                        VideoModel videoModel = new VideoModel(null, localFeed);

                        VideoWithRecommendActivity_.intent(activity).videoModel(videoModel).start();
                    } else {
                        FeedsDetailActivity_.intent(activity).feedsDTO(localFeed).start();
                    }
                }
            });
            // Nested scrolling is turned off so the grid scrolls with its parent instead of on its
            // own.
            recommendRecyclerView.setNestedScrollingEnabled(false);
            recommendRecyclerView.setAdapter(worldListAdapter);

        } else {

            recommendRecyclerView.setVisibility(View.GONE);
            emptyRecommendView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * <功能描述>: 建立本地推荐实体
     */
    private List<LocalFeedsDTO> toLocalFeedsList(List<FeedsDTO> feedsList) {
        List<LocalFeedsDTO> localFeedsList = new ArrayList<>();

        for (FeedsDTO feedsDTO : feedsList) {
            localFeedsList.add(new LocalFeedsDTO(feedsDTO));
        }
        return localFeedsList;
    }

    /**
     * <功能描述>: 加载推荐列表
     */
    void loadRecommendList() {

        if (!isFromMessage) {
            SyncApi.getInstance().getRecommendByFeedsId(feedsDTO.getFeedsId(),
                    recommendOffset, recommendPageSize, activity, new SyncApi.CallBack<List<FeedsDTO>>() {
                        @Override
                        public void success(List<FeedsDTO> feedsList) {
                            handleList(feedsList);
                        }

                        public void handleList(List<FeedsDTO> feedsList) {

                            showRecommendList(feedsList);
                        }

                        @Override
                        public void failed(String message, int code) {

                            Logger2.debug(TAG, "zzz video getRecommend fail by feedsId : " + message);
                        }
                    });

        } else {
            SyncApi.getInstance().getRecommendByMessageId(messageObj.getMsgId(),
                    videoModel.getOriginForwardMessageId(), recommendOffset, recommendPageSize, activity, new SyncApi.CallBack<List<FeedsDTO>>() {
                        @Override
                        public void success(List<FeedsDTO> feedsList) {
                            handleList(feedsList);
                        }

                        public void handleList(List<FeedsDTO> feedsList) {
                            showRecommendList(feedsList);
                        }

                        @Override
                        public void failed(String message, int code) {

                            Logger2.debug(TAG, "zzz video getRecommend fail by messageId: " + message);
                        }
                    });

        }
    }
}
