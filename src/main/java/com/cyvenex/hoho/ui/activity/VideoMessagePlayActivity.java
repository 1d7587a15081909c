/*
 * Plays a video chat message full screen and lets the user react to it, reply to it, forward it,
 * favorite it or save it. setupContent runs the setup in a fixed order: it loads the message
 * context (message store, group or contact, reactions), builds the reaction strip, creates the
 * popups and the chain of replies, picks the video source, and adds the bottom input bar last.
 * Playback starts at once when a complete local file exists; otherwise a download is started or
 * awaited, and EventCenter events update its progress and start playback when it finishes. Replies
 * sent from the bottom bar use the played message as their reply target and are appended to the
 * reply popup's list.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.download.FileDownloadListener;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.LikeHelper;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.ChatMessageHandler;
import com.cyvenex.hoho.core.message.FileDownloadManager;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.database.MessageInteractionDao;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.ui.adapter.ExpressionAdapter2;
import com.cyvenex.hoho.ui.fragment.ChatPaintFragment;
import com.cyvenex.hoho.ui.view.BottomActionBar;
import com.cyvenex.hoho.ui.view.CircularProgressBar;
import com.cyvenex.hoho.ui.view.HorizontalListView;
import com.cyvenex.hoho.ui.view.like.LikeItem;
import com.cyvenex.hoho.ui.view.popup.MessageMenuPopup;
import com.cyvenex.hoho.ui.view.popup.ReplyMessagePopup;
import com.cyvenex.hoho.ui.view.popup.TransmitMenuPopup;
import com.cyvenex.hoho.ui.view.reply.MessageExtras;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ListenerRegistry;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import hoho.message.Protocol;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@EActivity
public class VideoMessagePlayActivity extends BaseActivity implements BottomActionBar.InputCallback, TransmitMenuPopup.TransmitMenuListener, MessageMenuPopup.MessageMenuListener, ReplyMessagePopup.ReplyListener {


    @ViewById
    VideoView videoView;

    @ViewById
    RelativeLayout pauseOverlay;

    @ViewById
    RelativeLayout menuAnchor;

    @ViewById
    TextView titleText;

    @ViewById
    TextView nicknameText;

    @ViewById
    TextView positionText;

    @ViewById
    TextView durationText;

    @ViewById
    RelativeLayout rootLayout;

    @ViewById
    LinearLayout controlsLayout;

    @ViewById
    ImageView coverImage;

    @ViewById
    HorizontalListView actionListView;

    @ViewById
    RelativeLayout actionContainer;

    @ViewById
    CircularProgressBar loadingProgress;

    @ViewById
    SeekBar seekBar;

    @Extra
    MessageObj message;
    @Extra
    String conversationId;

    private BottomActionBar bottomActionBar;

    private GroupMsgDBHandler groupMessageStore;
    private MessageDBHandler chatMessageStore;
    ChatMessageHandler messageSender;

    private LocalGroupDTO group;
    private String userId;
    private String figureId;

    private Contact contact;

    /**
     * Although it is an intent extra, loadMessageContext resets this to 0 and then replaces it
     * with the time of the first "reference" reaction, so any value passed in is discarded.
     */
    @Extra
    int referenceValue;

    /**
     * The message this video replies to, if it has one. It is looked up in whichever store
     * loadMessageContext chose.
     */
    MessageObj referencedMessage;

    private ReplyMessagePopup chatListController;

    /**
     * Replies that reference this message, directly or through other replies, gathered by
     * loadReferenceChain and shown in the reply popup.
     */
    private List<MessageObj> messages = new ArrayList<>();
    /**
     * Reaction items of the message. They are replaced when the message entity carries a list, and
     * again on each matching LIKE_LIST_CHANGED event.
     */
    List<LikeItem> likeList = new ArrayList<>();
    /**
     * Ordered items for the reply popup, rebuilt by refreshMenu; displayActions holds the shorter
     * strip shown over the video, built by setupActionItems.
     */
    List<LikeItem> actionItems = new ArrayList<>();
    List<LikeItem> displayActions = new ArrayList<>();

    /**
     * localVideoPath is the playable file, set from the entity or when a download completes.
     * videoReady tells onResume whether a source has been set and may be resumed.
     */
    private String localVideoPath;
    private boolean videoReady = false;

    // 1 port 2 land
    private int layoutMode;

    /**
     * Set in onDestroy so that showReplyPopup, which may run later on the UI thread, does nothing
     * once the activity is gone.
     */
    private boolean destroyed;
    private TransmitMenuPopup actionMenu;
    private MessageMenuPopup messageOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole window before any content is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @AfterViews
    void setupContent() {
        // The strip's item cap in setupActionItems depends on this, so it must be set before that
        // call; later changes come from onConfigurationChanged.
        layoutMode = Configuration.ORIENTATION_PORTRAIT;
        messageOptions = new MessageMenuPopup(this, this);
        // Must run first: it sets the message stores, likeList and referenceValue that
        // setupActionItems and refreshMenu read, and refreshMenu's chain lookup needs a store to
        // be non-null.
        loadMessageContext();
        setupActionItems();
        refreshMenu(false);
        loadVideoSource();
        ListenerRegistry.addKeyboardListener(this, new ListenerRegistry.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                // Padding the root by the keyboard height pushes the bottom-aligned input bar up
                // so it stays above the keyboard.
                rootLayout.setPadding(0, 0, 0, keyboardHeight);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                rootLayout.setPadding(0, 0, 0, 0);
            }
        });
        // The bottom bar is created last, after the group or contact is known. onVideoTapped and
        // the reply menu item use it, so they depend on setup having finished.
        setupBottomBar();

    }

    private void loadVideoSource() {
        int screenWidth = DeviceInfoUtil.getScreenWidth(this);
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        // Stretches the video to the full screen width; the height comes from the layout.
        params.width = screenWidth;
        videoView.setLayoutParams(params);

        if (message.dialogMessageObj.contentType == Protocol.ContentType.VIDEO) {
            localVideoPath = message.dialogMessageObj.videoMessageEntity.localPath;
            // The duration is in seconds. The seek bar counts seconds, and the label multiplies by
            // 1000 to get milliseconds. Example: 75 gives a Date 75000 ms after the epoch, which
            // formats as "01:15".
            seekBar.setMax(message.dialogMessageObj.videoMessageEntity.duration);
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss",
                    Locale.getDefault());
            // Formatting in UTC keeps the device time zone from shifting the epoch-based Date, so
            // "mm:ss" shows the elapsed time only.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            durationText.setText(sdf.format(new Date(message.dialogMessageObj.videoMessageEntity.duration * 1000)));
            nicknameText.setText(message.dialogMessageObj.videoMessageEntity.getNickName());
        }

        // These fields are read whatever the content type, so this activity expects a message that
        // has a video entity.
        String url = message.dialogMessageObj.videoMessageEntity.url;
        String localPath = message.dialogMessageObj.videoMessageEntity.localPath;
        long size = message.dialogMessageObj.videoMessageEntity.size;
        long completedSize = message.dialogMessageObj.videoMessageEntity.completedSize;
        // First case: a stored local path is trusted and played at once, with no size check.
        if (!TextUtils.isEmpty(localPath)) {
            loadingProgress.setVisibility(View.GONE);
            videoView.setVideoPath(localPath);
            videoReady = true;
            videoView.start();
        } else if (completedSize > 0 && completedSize < size) {
            videoView.setBackgroundColor(getResources().getColor(R.color.black));
            loadingProgress.setVisibility(View.VISIBLE);
            loadingProgress.setPrimaryColor(context.getResources().getColor(R.color.white));
            loadingProgress.setCircleWidth(DeviceInfoUtil.dp2px(5));
            loadingProgress.setMax(message.dialogMessageObj.videoMessageEntity.size);
            loadingProgress.setProgress((int) completedSize);
        } else {
            // Third case: nothing is recorded, so the code looks for the file under the videos
            // directory, named after the URL. It is played only if its length equals the expected
            // size.
            File file = new File(FileUtils2.videosDir + FileUtils2.getFileName(url));
            if (file.exists() && file.length() == size) {
                loadingProgress.setVisibility(View.GONE);
                videoView.setVideoPath(file.getPath());
                videoReady = true;
                videoView.start();
            } else {
                videoView.setBackgroundColor(getResources().getColor(R.color.black));
                loadingProgress.setVisibility(View.VISIBLE);
                loadingProgress.setPrimaryColor(context.getResources().getColor(R.color.white));
                loadingProgress.setCircleWidth(DeviceInfoUtil.dp2px(5));
                loadingProgress.setMax(message.dialogMessageObj.videoMessageEntity.size);
                // A partly written file on disk shows its own length as progress; otherwise the
                // stored completedSize is used. The download below reports through
                // VIDEO_DOWNLOAD_STATE.
                long progress = file.exists() ? file.length() : completedSize;
                loadingProgress.setProgress((int) progress);
                FileDownloadManager.getInstance().downloadWithListener(url, FileUtils2.videosDir, new FileDownloadListener());
            }
        }
    }

    private void showTransmitMenu(MessageObj data) {
        // Mode 1 matches the mode passed to the TransmitMenuPopup constructor in refreshMenu.
        actionMenu.setMode(1);
        actionMenu.bindMessage(data);
        actionMenu.show(menuAnchor);
    }

    /**
     * With false (the only call here) it creates the forward menu and reply popup and loads the
     * reply chain. With true it rebuilds only actionItems and hands them to the existing popup.
     */
    private void refreshMenu(boolean isRefresh) {
        if (!isRefresh) {
            actionMenu = new TransmitMenuPopup(context, 1, this);
            if (chatListController == null)
                chatListController = new ReplyMessagePopup(this);
            chatListController.setListener(this);
            chatListController.setReferenceText(conversationId);
        }
        LikeItem reference = null, favorite = null, forward = null, plus = null;
        List<LikeItem> actions = new ArrayList<>();
        actionItems.clear();
        for (LikeItem item : likeList) {
            switch (item.type) {
                case "reference":
                    // Reference, favorite and forward entries are kept only when their time is
                    // positive. They are copied as fresh unselected items, so a selection flag
                    // from the source list never carries over.
                    if (item.time > 0)
                        reference = new LikeItem.LikeItemBuilder().setSelected(false).
                                setType("reference").
                                setTime(item.time).build();
                    break;
                case "favorite":
                    if (item.time > 0)
                        favorite = new LikeItem.LikeItemBuilder().setSelected(false).
                                setType("favorite").
                                setTime(item.time).build();
                    break;
                case "forward":
                    if (item.time > 0)
                        forward = new LikeItem.LikeItemBuilder().setSelected(false).
                                setType("forward").
                                setTime(item.time).build();
                    break;
                // If the list holds more than one "plus" item, the last one wins; duplicates of
                // the three counted types also keep the last positive one.
                case "plus":
                    plus = item;
                    break;
                default:
                    actions.add(item);
            }
        }

        // Resulting order: reference, favorite, forward, then every other reaction in list order,
        // then plus. Example: [smile, forward(3), plus] becomes [forward(3), smile, plus]. A plus
        // item is always last, and one is made when the list has none.
        if (reference != null)
            actionItems.add(reference);
        if (favorite != null)
            actionItems.add(favorite);
        if (forward != null)
            actionItems.add(forward);
        actionItems.addAll(actions);
        if (plus != null)
            actionItems.add(plus);
        else
            actionItems.add(new LikeItem.LikeItemBuilder().setSelected(false).setType("plus").build());
        if (!isRefresh) {
            messages.clear();
            // Starts the recursive collection from the played message, so messages must be cleared
            // first to avoid duplicates.
            loadReferenceChain(message.getMsgId());
        }
        chatListController.setItems(messages, actionItems);
    }

    /**
     * Runs when a download completes. The start waits for the prepared callback, so playback never
     * begins before the file is loaded; the black placeholder is cleared only then.
     */
    void playLocalVideo() {
        loadingProgress.setVisibility(View.GONE);
        // An empty path, or a video already playing (for example one started in loadVideoSource),
        // leaves playback unchanged.
        if (!TextUtils.isEmpty(localVideoPath) && !videoView.isPlaying()) {
            videoView.setVideoPath(localVideoPath);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoView.setBackgroundColor(Color.TRANSPARENT);
                    videoView.start();
                }
            });
        }
    }

    @Click
    void onBackClicked(View view) {
        finish();
    }

    @Click
    void onMoreClicked(View view) {
        // The menu is filled for this message and anchored to the pause overlay; the item picked
        // comes back through onMenuItemSelected.
        messageOptions.showMenu(message);
        messageOptions.show(pauseOverlay);
    }

    @Click
    void onVideoTapped(View view) {
        // A tap has three results in priority order: close an open input bar (clearing its text,
        // menu and keyboard), else resume if the controls are showing, else pause and show the
        // controls.
        if (bottomActionBar.getVisibility() == View.VISIBLE) {
            bottomActionBar.setVisibility(View.GONE);
            bottomActionBar.setIconHighlight(-1);
            bottomActionBar.getEtMainInput().clearFocus();
            bottomActionBar.getEtMainInput().setText("");
            bottomActionBar.menuContainer.setVisibility(View.GONE);
            bottomActionBar.hideKeyboard();
        } else if (controlsLayout.getVisibility() == View.VISIBLE) {
            videoView.start();
            pauseOverlay.setVisibility(View.GONE);
            controlsLayout.setVisibility(View.GONE);
        } else {
            videoView.pause();
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            // getCurrentPosition is in milliseconds, so it goes straight into the Date, while the
            // seek bar gets whole seconds. Example: 83500 ms shows "01:23" and sets progress 83.
            positionText.setText(sdf.format(new Date(videoView.getCurrentPosition())));
            seekBar.setProgress((int) (videoView.getCurrentPosition() * 1f / 1000));
            pauseOverlay.setVisibility(View.VISIBLE);
            controlsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int[] getAutoEventIds() {
        // The base class subscribes this activity to exactly these event ids; any other id
        // reaching onEvent is ignored.
        return new int[]{EventCenter.LIKE_LIST_CHANGED, EventCenter.VIDEO_DOWNLOAD_STATE};
    }

    @Override
    public void onEvent(int eventId, Object... obj) {
        if (eventId == EventCenter.LIKE_LIST_CHANGED) {
            // The payload is the new reaction list followed by the id of the message it belongs
            // to. An empty list is ignored, so the current strip is kept.
            List<LikeItem> likeList = (List<LikeItem>) obj[0];
            String messageId = (String) obj[1];
            if (message.getMsgId().equals(messageId) && likeList.size() > 0) {
                this.likeList = likeList;
                // This rebuilds only the strip over the video; actionItems in the reply popup is
                // not rebuilt here.
                refreshActionItems();
            }
        } else if (eventId == EventCenter.VIDEO_DOWNLOAD_STATE) {
            // The payload is state, URL and, for progress, the completed byte count. The URL check
            // keeps downloads of other videos from touching this screen.
            int state = (int) obj[0];
            String videoUrl = (String) obj[1];
            switch (state) {
                case 0://progress
                    final long completed = (long) obj[2];
                    if (message.dialogMessageObj.videoMessageEntity.url.equals(videoUrl)) {
                        // Posted to the UI thread because the progress view is changed here; the
                        // entity's completedSize is updated too, so a reopened screen resumes
                        // showing the right progress.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                message.dialogMessageObj.videoMessageEntity.completedSize = completed;
                                loadingProgress.setProgress((int) completed);
                            }
                        });
                    }
                    break;
                case 1://complete
                    if (message.dialogMessageObj.videoMessageEntity.url.equals(videoUrl)) {
                        // The finished file's path is rebuilt the same way as the download target
                        // in loadVideoSource: videos directory plus the file name from the URL.
                        localVideoPath = FileUtils2.videosDir + FileUtils2.getFileName(message.dialogMessageObj.videoMessageEntity.url);
                        videoReady = true;
                        playLocalVideo();
                    }
                    break;

            }
        }
    }


    @Override
    public void onEmoticonSelected(String unicode) {
        // Without a loaded message there is nothing to react to, so the selection is dropped.
        if (message == null || message.dialogMessageObj == null) {
            return;
        }
        MessageInteractionDao interactionDao = new MessageInteractionDao(context);
        LikeHelper.getInstance().likeMessage(context, unicode, message.dialogMessageObj, interactionDao);
    }

    @Override
    public void onGroupSelected(String type, LocalGroupDTO item, MessageObj messageObj) {
        // The ordinary and seldom types need a recipient to be chosen, so they open
        // SendToActivity; any other type forwards straight to the picked group through
        // messageSender.
        if (type.equals(SendToActivity.TYPE_ORDINARY) || type.equals(SendToActivity.TYPE_SELDOM)) {
            SendToActivity_.intent(VideoMessagePlayActivity.this)
                    .sendToType(type)
                    .messageObj(messageObj).start();
        } else {
            MessageActions.forwardMessage(item, messageObj, messageSender, true);
        }
    }

    @Override
    public void onMenuItemSelected(int base, MessageObj data) {
        // The menu codes used here are 1 forward, 7 add favorite, 8 remove favorite, 2 reply, 24
        // send to contacts and 12 save the video. Other codes do nothing.
        switch (base) {
            case 1:
                showTransmitMenu(data);
                break;
            case 7:
                addToFavorite(data);
                break;
            case 8:
                removeFromFavorite(data);
                break;
            case 2:
                MessageExtras extras = new MessageExtras();
                // The reply target is always the played message, not data. The bar holds it in
                // messageHolder until the reply is sent.
                extras.setReplyMessage(message);
                bottomActionBar.messageHolder = extras;
                bottomActionBar.setVisibility(View.VISIBLE);
                // The keyboard is requested 100 ms later, after the bar has been made visible,
                // rather than at once.
                bottomActionBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomActionBar.showKeyboard();
                    }
                }, 100);
                break;

            case 24:
                SendToActivity_.intent(VideoMessagePlayActivity.this).sendToType(SendToActivity.TYPE_CONTACTS).messageObj(data).start();
                break;
            case 12:
                VideoMessageEntity entity = data.dialogMessageObj.videoMessageEntity;
                String videoPath;
                // With no stored local path, the downloaded copy is used; its name comes from the
                // played message's URL, not data's.
                if (TextUtils.isEmpty(entity.localPath)) {
                    videoPath = FileUtils2.videosDir + FileUtils2.getFileName(message.dialogMessageObj.videoMessageEntity.url);
                } else {
                    videoPath = entity.localPath;
                }
                // A missing source file means nothing is saved and no message is shown.
                if (FileUtils2.getInstance().fileExists(videoPath)) {
                    // The current time in milliseconds makes each saved copy's name different, for
                    // example hoho_<millis>.mp4 in the documents directory.
                    String videoOutputPath = FileUtils2.documentsDir + "hoho_" + System.currentTimeMillis() + ".mp4";
                    saveVideo(videoPath, videoOutputPath);
                }
                break;
        }
    }


    private void loadMessageContext() {
        // A non-empty group id selects the group store and the group itself. Otherwise the chat
        // store, the contact, userId and figureId are loaded, so in a group chat userId and
        // figureId stay null.
        if (!TextUtils.isEmpty(message.dialogMessageObj.messageEntity().getGroupId())) {
            groupMessageStore = new GroupMsgDBHandler();
            LocalGroupDao localGroupDao = new LocalGroupDao(this);
            group = localGroupDao.getGroup(message.dialogMessageObj.messageEntity().getGroupId());
            messageSender = new ChatMessageHandler(false);
        } else {
            chatMessageStore = new MessageDBHandler(this);
            contact = ContactManager.getInstance().getContact(message.dialogMessageObj.messageEntity().getFigureId(), conversationId);
            userId = message.dialogMessageObj.messageEntity().getUserId();
            figureId = message.dialogMessageObj.messageEntity().getFigureId();
            // The sender's flag is true only for a contact that was found and whose type is not
            // UMKNOWN; group chats always pass false.
            messageSender = new ChatMessageHandler(contact != null && contact.contactsType != LocalContactsType.UMKNOWN);
        }
        // The replied-to message is read from the same store chosen above, which is why this step
        // must follow the branch.
        if (!TextUtils.isEmpty(message.dialogMessageObj.messageEntity().getReferencedMessageId())) {
            if (groupMessageStore != null) {
                referencedMessage = groupMessageStore.getMessageByKey(message.dialogMessageObj.messageEntity().getReferencedMessageId());
            } else {
                referencedMessage = chatMessageStore.loadMessage(message.dialogMessageObj.messageEntity().getReferencedMessageId());
            }
        }
        if (message.dialogMessageObj.messageEntity().getLikeList() != null)
            likeList = message.dialogMessageObj.messageEntity().getLikeList();
        referenceValue = 0;
        // Only the first "reference" item counts, and its time is truncated to int; with none,
        // referenceValue stays 0 and setupActionItems shows no reference entry.
        for (int i = 0; i < likeList.size(); i++) {
            if (likeList.get(i).type.equals("reference")) {
                referenceValue = (int) likeList.get(i).time;
                break;
            }
        }
    }

    private void setupBottomBar() {
        // The bar is made for a group, for a known contact, or as a plain bar when neither was
        // loaded.
        if (group != null) {
            bottomActionBar = new BottomActionBar(context, group, group.getGroupName(), conversationId, getSupportFragmentManager());
        } else if (contact != null) {
            bottomActionBar = new BottomActionBar(context, message.dialogMessageObj.videoMessageEntity.getFigureId(), contact.contactUserId, contact.username, conversationId, getSupportFragmentManager());
        } else {
            bottomActionBar = new BottomActionBar(this);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Listeners are bound before the bar is attached. It starts hidden and is shown by the
        // reply item; bringToFront keeps it above the video and overlays.
        bottomActionBar.bindListeners();
        rootLayout.addView(bottomActionBar, params);
        bottomActionBar.setCallback(this);
        bottomActionBar.setVisibility(View.GONE);
        bottomActionBar.bringToFront();
        bindBottomBarCallbacks(bottomActionBar);
    }

    private void bindBottomBarCallbacks(BottomActionBar bottomActionBar) {
        bottomActionBar.setReplyImgCallback(new BottomActionBar.ImageCallback() {
            @Override
            public void onImageSent(MessageObj messageObj) {
                // An image reply is shown in the popup only when the bar hands back a built
                // message.
                if (null != messageObj) {
                    showReplyPopup(messageObj);
                }
            }

            @Override
            public void onPaintSent(String path, ChatPaintFragment paintFragment) {
                if (path != null) {
                    // The drawing panel is hidden first, and the saved drawing is then sent as a
                    // one-image reply to the played message.
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.paint_in_anim, R.anim.paint_out_anim)
                            .hide(paintFragment)
                            .commit();
                    List<PhotoModel> photoModelList = new ArrayList<>();
                    photoModelList.add(new PhotoModel(path));
                    MessageExtras extras = new MessageExtras();
                    extras.setReplyMessage(message);
                    // It is sent as a group message only when conversationId is set and the
                    // message has a group id; otherwise it goes as a one-to-one message using
                    // userId and figureId.
                    if (conversationId != null && !TextUtils.isEmpty(message.dialogMessageObj.messageEntity().getGroupId())) {
                        MessageBuilder.getInstance().sendImages(false, null, null, message.dialogMessageObj.messageEntity().getGroupId(), conversationId, activity, photoModelList, 0, extras);
                    } else {
                        MessageBuilder.getInstance().sendImages(false, userId, figureId, null, conversationId, activity, photoModelList, 0, extras);
                    }
                    // The popup is updated when the builder reports the sent image through this
                    // listener, not from sendImages' return.
                    MessageBuilder.getInstance().setSendListener(new MessageBuilder.MessageSendListener() {
                        @Override
                        public void onSent(MessageObj messageObj) {
                            if (null != messageObj) {
                                showReplyPopup(messageObj);
                            }
                        }
                    });
                }

            }
        });

        bottomActionBar.setReplyVoiceCallback(new BottomActionBar.VoiceCallback() {
            @Override
            public void onVoiceSent(String url, String localPath, int duration, int size) {
                try {
                    MessageExtras extras = new MessageExtras();
                    extras.setReplyMessage(message);
                    // In a group chat userId and figureId are null and the group id is passed; in
                    // a one-to-one chat the group id is null.
                    MessageObj messageObj = MessageBuilder.getInstance().createAudioMessage(userId,
                            figureId,
                            group == null ? null : group.getGroupId(),
                            conversationId,
                            url,
                            localPath,
                            "",
                            duration,
                            size,
                            extras);

                    // Routing depends only on whether a contact was loaded, matching onSendText.
                    if (contact != null) {
                        messageSender.handleChildGroupMessage(messageObj);
                    } else {
                        messageSender.handleTodoMessage(messageObj);
                    }
                    showReplyPopup(messageObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void setupActionItems() {
        displayActions.clear();
        // The reference entry comes first when present, and it counts toward the cap below.
        if (referenceValue != 0)
            displayActions.add(new LikeItem.LikeItemBuilder().setSelected(false).
                    setType("reference").
                    setTime(referenceValue).build());

        // Reference, favorite and plus entries from the list are skipped; forward and every other
        // reaction are kept in list order.
        for (LikeItem item : likeList) {
            if (item.type.equals("reference") ||
                    item.type.equals("favorite") ||
                    item.type.equals("plus"))
                continue;
            displayActions.add(item);
            // The check runs after each add, so portrait shows at most 2 entries and landscape at
            // most 5. With a reference entry in portrait, only one reaction follows it.
            if (layoutMode == Configuration.ORIENTATION_PORTRAIT) {
                if (displayActions.size() >= 2)
                    break;
            } else if (layoutMode == Configuration.ORIENTATION_LANDSCAPE) {
                if (displayActions.size() >= 5)
                    break;
            }
        }
        int count = displayActions.size();
        // Each entry takes 49 dp and gaps of 8 dp separate them. Example: 3 entries give 3·49 +
        // 2·8 = 163 dp of container width.
        int containerWidth = count * DeviceInfoUtil.dp2px(49);
        containerWidth += (count - 1) * DeviceInfoUtil.dp2px(8);
        ViewGroup.LayoutParams params = actionContainer.getLayoutParams();
        params.width = containerWidth;
        actionContainer.setLayoutParams(params);
        // The adapter is created on the first call; later calls, after a reaction change, pass the
        // rebuilt list through addAll.
        ExpressionAdapter2 adapter = (ExpressionAdapter2) actionListView.getAdapter();
        if (adapter == null) {
            adapter = new ExpressionAdapter2(context, 1, displayActions, false);
            actionListView.setAdapter(adapter);
        } else
            adapter.addAll(displayActions);
    }


    @Override
    public void onPanelOpened() {

    }

    @Override
    public void onSendText(String content) {

        MessageExtras extras = new MessageExtras();
        extras.setReplyMessage(message);

        // The text becomes a reply to the played message; the group id is null in one-to-one
        // chats.
        MessageObj messageObj = MessageBuilder.getInstance().createTextMessage(
                userId,
                figureId,
                group == null ? null : group.getGroupId(),
                conversationId,
                content,
                extras);
        // MESSAGE_ADDED is dispatched before sending, so subscribers see the message as soon as it
        // is created.
        EventCenter.getInstance().dispatch(EventCenter.MESSAGE_ADDED, new Object[]{messageObj});

        if (contact != null)
            messageSender.handleChildGroupMessage(messageObj);
        else
            messageSender.handleTodoMessage(messageObj);

        showReplyPopup(messageObj);
    }

    @Override
    public void onUnreadClicked() {

    }

    @Override
    public void onButtonClicked(int buttonId) {

    }

    @Override
    public void onPlusClicked() {

    }

    @Override
    public void onDismissed() {

    }

    /**
     * Collects replies depth first by level: all direct replies to id are appended, then each
     * one's own replies. Example: if B and C reply to A and D replies to B, the order is B, C, D.
     * An empty result ends that branch.
     */
    private void loadReferenceChain(String id) {
        List<MessageObj> referenceMessages;
        if (groupMessageStore != null) {
            referenceMessages = groupMessageStore.getReferMessages(id);
        } else {
            referenceMessages = chatMessageStore.loadReferMessages(id);
        }
        if (referenceMessages.size() > 0) {
            messages.addAll(referenceMessages);
            for (int i = 0; i < referenceMessages.size(); i++) {
                loadReferenceChain(referenceMessages.get(i).getMsgId());
            }
        }
    }

    @UiThread
    void refreshActionItems() {
        setupActionItems();
    }

    /**
     * The parameter shadows the field of the same name; it is the newly sent reply.
     */
    @UiThread
    void showReplyPopup(MessageObj message) {
        if (destroyed)
            return;
        if (chatListController != null) {
            chatListController.show2(rootLayout);
            // With earlier replies loaded, the new one is appended to the popup. With none, it
            // becomes the first item and the full list is set.
            if (messages.size() > 0) {
                chatListController.addMessage(message);
            } else {
                messages.add(message);
                chatListController.setItems(messages, actionItems);
            }
        }
    }

    void addToFavorite(final MessageObj messageObj) {
        final String id = messageObj.getMsgId();
        // The callback result is treated as a Boolean. Only true marks the message as favorite,
        // both in memory and in the database row found by its id.
        SyncApi.getInstance().add(conversationId, id, null, null, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                onFavoriteResult((Boolean) data);
            }

            @Override
            public void failed(String msg, int code) {
                // Server failures show the server's message; a false result shows the generic
                // failure string.
                showToast(msg);
            }

            public void onFavoriteResult(Boolean result) {
                if (result) {
                    showToastRes(R.string.tip_add_to_favorite_success);
                    messageObj.dialogMessageObj.messageEntity().setIsFavorite("1");
                    MessageDao messageDao = new MessageDao(context);
                    messageDao.setMessageFlag("IS_FAVORITE", "1", id);
                } else {
                    showToastRes(R.string.tip_add_to_favorite_fail);
                }
            }
        });
    }

    void removeFromFavorite(final MessageObj messageObj) {
        final String id = messageObj.getMsgId();
        // Unlike adding, a successful removal shows no toast, and a false result does nothing.
        SyncApi.getInstance().removeFavoriteMessage(id, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                onFavoriteResult((Boolean) data);
            }

            @Override
            public void failed(String msg, int code) {
                showToast(msg);
            }

            public void onFavoriteResult(Boolean result) {
                if (result) {
                    messageObj.dialogMessageObj.messageEntity().setIsFavorite("0");
                    MessageDao messageDao = new MessageDao(context);
                    // The database row is found by the entity's message ID rather than the
                    // getMsgId value used for the request.
                    messageDao.setMessageFlag("IS_FAVORITE", "0", messageObj.dialogMessageObj.messageEntity().getMessageID());
                }
            }
        });
    }

    void saveVideo(String videoPath, String videoOutputPath) {
        // The file is copied, and copyFileAndScan presumably makes the copy visible to media apps.
        // Its boolean result chooses the toast, which names the output path on success.
        boolean copyAndScan = FileUtils2.getInstance().copyFileAndScan(videoPath, videoOutputPath);
        if (copyAndScan) {
            showToast(String.format(getString(R.string.video_save_to), videoOutputPath));
        } else {
            showToast(getString(R.string.save_fail));
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the stored orientation changes here; the strip's cap updates the next time
        // setupActionItems runs, for example after a reaction change.
        layoutMode = newConfig.orientation;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A resumed activity may show the reply popup again.
        destroyed = false;
        // Playback resumes only if a source was set, either directly or after a download. Clearing
        // the background removes the black placeholder set while loading.
        if (videoReady && !videoView.isPlaying()) {
            videoView.setBackgroundColor(Color.TRANSPARENT);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Set before super so that @UiThread popup calls posted earlier are dropped.
        destroyed = true;
        super.onDestroy();
    }
}
