/*
 * Turns a phone into the remote control for one connected blackboard. Button taps become
 * WebRtcMessageType requests sent through a per-device WebRtcRemoteController. Board replies
 * arrive through onEvent, or as a cached message in connectRemote, and go to handleRemoteMessage,
 * which updates the screen preview, media panels, recording timer and clear menu.
 * requestBoardRefresh asks for a fresh screen only once the message and file channels, tracked as
 * HHApplication flags, are both connected. Files leave through onActivityResult and
 * UploadController, and board writing returns through FileDownloader and EVENT_BOARD_DOWNLOAD.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.K12BoardCourseBean;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.BoardInviteConnectActivity_;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRTCMessageController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcFileController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcRemoteController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.datachannel.UploadDataChannelObserver;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.Adjustable;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardClearStatus;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFileTransmitResponse;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardScreen;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardScreenData;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.MediaRequest;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.ScreenRecordingRequest;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessage;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.WebRtcMessageType;
import com.cyvenex.hoho.ui.adapter.ConnectUserAdapter;
import com.cyvenex.hoho.ui.fragment.ChatPaintFragment_;
import com.cyvenex.hoho.ui.view.ScaleView;
import com.cyvenex.hoho.ui.view.TransmitMenuPopup;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.popup.CourseSelectMenu;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.BitmapSaver;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.K12BoardHelper;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.crop.BitmapCropper;
import com.cyvenex.hoho.utils.board.BoardImageLoader;
import com.cyvenex.hoho.utils.board.FileDownloader;
import com.cyvenex.hoho.utils.transfer.UploadController;
import com.cyvenex.hoho.video.videoplayer.utils.CommonUtil;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appk12.common.service.facade.model.BlackboardDTO;
import hoho.appk12.common.service.facade.model.ConnectedUser;
import hoho.appk12.common.service.facade.model.CourseDTO;
import hoho.appk12.common.service.facade.model.TeachingPlanDTO;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The SeekBar listener serves the video progress bar, which is registered in onAuthStarted. The
 * TransmitMenuPopup listener receives the choices from the invite popup opened by
 * showInviteDialog.
 */
public class BoardRemoteEnableNewActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, TransmitMenuPopup.OnTransmitListener {

    /**
     * Set in onAuthStarted and cleared in onDestroy. Many callbacks use it as their context, and
     * requestBoardRefresh does nothing while it is null, so board events that arrive before setup
     * or after destruction are dropped.
     */
    public static BoardRemoteEnableNewActivity activityInstance;
    TextView titleText;
    TextView courseNameText;
    ImageView lessonPlanIcon;
    TextView recordTimeText;

    TextView currentTimeText;
    TextView totalTimeText;
    SeekBar videoProgressBar;
    ImageView backgroundImage;
    ScaleView smallScaleView;
    ImageView boardImage;

    /**
     * The device id of this board keys every per-device helper used here: the remote controller,
     * file controller, upload controller, downloader and image loader. The EVENT_TEACHING_PLAN_SET
     * callback replaces the whole object with the server's current copy.
     */
    BlackboardDTO board;
    RecyclerView connectedUserList;
    LinearLayout mainPanel;
    RelativeLayout fullScreenPanel;
    ScaleView fullScaleView;

    View videoPanel;
    ImageView playButton;
    View pagePanel;

    ImageView spareImage;
    ImageView toolbarImage;
    ImageView toolbarIcon;
    TextView pageText;
    SeekBar pageSeekBar;
    View anchorView;

    ChatPaintFragment_ paintFragment;

    /**
     * loadCourseList rebuilds this list with one bean per course plus one trailing bean that has
     * no course set. CourseSelectMenu receives whichever list is current when the menu is opened.
     */
    private List<K12BoardCourseBean> courseBeans = new ArrayList<>();
    private List<ConnectedUser> connectedUsers;
    private ConnectUserAdapter userAdapter;
    private WebRtcRemoteController remoteController;
    private boolean recording = false;
    /**
     * Holds milliseconds of recording shown in the blinking label. Each tick of recordRunnable
     * advances it by 1000, and a ScreenRecordingRequest from the board overwrites it with the
     * board's own elapsed time.
     */
    private long recordTime = 0;
    /**
     * Formatting in UTC treats recordTime as a duration rather than a wall-clock instant. For
     * example, 65000 ms prints as "01:05", and a local zone offset such as +05:30 cannot shift the
     * minutes.
     */
    private SimpleDateFormat timeFormat;
    /**
     * These three fields are filled only when the board's teaching plan belongs to one of the
     * current user's own figures. A non-empty topic id makes the lesson-plan button open the plan
     * instead of the course menu.
     */
    private String teachingTopicId;
    private String teachingFigureId;
    private String teachingNickname;
    /**
     * Becomes false while the full-screen panel is shown. refreshScaleView reads it to choose
     * between the small and the full ScaleView.
     */
    private boolean inPortraitMode = true;
    private Runnable recordRunnable;
    /**
     * While true, one delayed screen load is already pending. Screen responses arriving in that
     * one-second window still update boardScreen but schedule no further load.
     */
    private boolean screenLoading = false;
    /**
     * Captured in enterFullScreen before the navigation keys are hidden, and handed back in
     * exitFullScreen to restore them.
     */
    private int savedUiVisibility;
    /**
     * Taken from the last screen that was actually loaded, and both 0 before any screen arrives.
     * The full-screen methods compare width and height to decide whether the display must rotate.
     */
    private int boardWidth = 0;
    private int boardHeight = 0;
    /**
     * The remote path of the board writing requested by "save to phone". onEvent matches
     * EVENT_BOARD_DOWNLOAD against it and ignores downloads for any other path.
     */
    private String pendingFilePath;
    /**
     * The video ticker keeps running only while this is true. Taps flip it locally, and the
     * board's play and pause messages set it back to the board's state.
     */
    private boolean videoPlaying;
    /**
     * totalTime and currentTime are the media length and position. The ticker adds 1000 to
     * currentTime every 1000 ms, so both count milliseconds.
     */
    private int totalTime;
    private int currentTime;
    private BoardImageLoader imageLoader;
    /**
     * The screen's only adjustable item, or null when the screen lists none or more than one. Crop
     * edits from either ScaleView are written into it before it is sent back to the board.
     */
    private Adjustable adjustableItem;
    /**
     * The last screen the board reported. It is stored even when a pending load prevents that
     * screen from being drawn.
     */
    private BoardScreen boardScreen;

    /**
     * Sets up the activity after authentication: the title, user list, time format, image loader
     * and teaching plan. connectRemote is posted 50 ms later, so it runs only after setUpUserList
     * and loadTeachingPlan have finished synchronously here. The activity registers itself as
     * activityInstance first because the callbacks created below use it.
     */
    void onAuthStarted() {
        activityInstance = this;
        setFullscreen();
        inPortraitMode = true;
        titleText.setText(board.getName());
        // kickUser later removes entries from this list and then calls notifyDataSetChanged on the
        // adapter built from it in setUpUserList.
        connectedUsers = board.getLinkedFigureId();
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        videoProgressBar.setOnSeekBarChangeListener(this);
        imageLoader = BoardImageLoader.getInstance(board.getDeviceId());
        imageLoader.setCentralized(false);
        AppContextUtils.postDelayed2(new Runnable() {
            @Override
            public void run() {
                connectRemote();
            }
        }, 50);
        setUpUserList();
        loadTeachingPlan();
    }

    /**
     * Obtains the controller for this board and starts the message channel if its flag is down.
     * Only when both channels are already up does it request a screen and replay the controller's
     * cached message. The message type code is type * 1000 + operation; for example, type 3 with
     * operation 5 gives 3005, which WebRtcMessageType.getType maps back to an enum constant.
     */
    private void connectRemote() {
        remoteController = WebRtcRemoteController.getInstance(board.getDeviceId());
        if (!HHApplication.isMessageChannelConnected) {
            remoteController.connect();
        }
        Logger2.logError("qrs", remoteController.toString());
        if (HHApplication.fileChannelConnected && HHApplication.isMessageChannelConnected) {
            requestBoardRefresh();
            WebRtcMessage tempWebRtcMessage = WebRTCMessageController.getInstance().getTempWebRtcMessage();
            if (tempWebRtcMessage != null) {
                int msgType = tempWebRtcMessage.type * 1000 + tempWebRtcMessage.param.operation;
                handleRemoteMessage(WebRtcMessageType.getType(msgType), tempWebRtcMessage);
            }
        }
    }

    /**
     * Builds the row of connected users. Orientation 0 is LinearLayoutManager.HORIZONTAL. A tap
     * opens the user's contact page. A long press offers a single "cut off" item for anyone who is
     * not one of the user's own figures, and that item leads to kickUser.
     */
    private void setUpUserList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(0);
        connectedUserList.setLayoutManager(layoutManager);
        userAdapter = new ConnectUserAdapter(connectedUsers);
        userAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ConnectedUser user = (ConnectedUser) adapter.getItem(position);
                if (user != null)
                    ContactDetailActivity_.intent(activityInstance).figureId(user.getFigureId()).start();
            }
        });
        userAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                final ConnectedUser user = (ConnectedUser) adapter.getItem(position);
                if (user != null && !ContactManager.getInstance().isMyFigure(user.getFigureId())) {
                    final BottomMenuPopup menu = new BottomMenuPopup(activityInstance, new String[]{String.format(getString(R.string.cut_off_connect), user.getNickName())});
                    menu.show(anchorView);
                    menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                        @Override
                        public void onItemSelected(View menuView, int position, String content) {
                            menu.dismiss();
                            kickUser(user);
                        }
                    });
                }
                // Returning true consumes the long press in every case, including own figures, for
                // which no menu is shown.
                return true;
            }
        });
        connectedUserList.setAdapter(userAdapter);
    }

    /**
     * Brings the connections up step by step and asks for a screen only at the end. The controller
     * is created lazily if the board and its device id exist. A down message channel is started
     * first. With the message channel up and the file channel down, the file channel is started.
     * The BoardScreenGetRequest goes out only when both flags are true. A call that merely starts
     * a connection sends nothing, and onEvent calls this method again when a channel-state event
     * finds both flags set.
     */
    void requestBoardRefresh() {
        if (activityInstance != null) {
            if (remoteController == null) {
                if (board == null || board.getDeviceId() == null) {
                    return;
                }
                remoteController = WebRtcRemoteController.getInstance(board.getDeviceId());
            }
            if (!HHApplication.isMessageChannelConnected) {
                remoteController.connect();
            }
            if (HHApplication.isMessageChannelConnected && !HHApplication.fileChannelConnected) {
                WebRtcFileController.getInstance(board.getDeviceId()).connect();
            }

            if (HHApplication.fileChannelConnected && HHApplication.isMessageChannelConnected) {
                remoteController.sendRemoteAction(WebRtcMessageType.BoardScreenGetRequest);
            }
        }
    }

    /**
     * Dispatches every clickable view by id. Some cases check the channels with
     * ensureBoardConnected or ensureFileConnected before acting, while others send straight
     * through remoteController. Board replies to these requests come back through
     * handleRemoteMessage.
     */
    void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishOrReturnToMain();
                break;
            case R.id.tv_lesson_plans:
                // Without one of the user's own teaching plans, the course menu opens with
                // whatever courseBeans holds at the moment, which is the initial empty list if no
                // course list has loaded yet.
                if (!TextUtils.isEmpty(teachingTopicId)) {
                    BoardTeachingPlanActivity_.intentBuilder(activity).setCurrentFigureId(teachingFigureId).setNickname(teachingNickname).setTopicId(teachingTopicId).start();
                } else {
                    new CourseSelectMenu(activityInstance, courseBeans, board.getDeviceId()).show(anchorView);
                }
                break;
            case R.id.iv_change_course:
                loadCourseList();
                break;
            case R.id.iv_sync:
            case R.id.iv_full_board_sync:
                requestBoardRefresh();
                break;
            case R.id.iv_disconnect:
                new ConfirmDialog.Builder(this).setMessage(getString(R.string.tip_disconnect_board))
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        disconnectBoard();
                        dialog.cancel();
                    }
                }).create().show();
                break;
            case R.id.iv_board_background:
                enterFullScreen();
                break;
            case R.id.bt_board_screen:
                // The local state is flipped and the timer reset before the request is sent. The
                // board's later ScreenRecordingRequest or ScreenRecordingStopRequest message
                // overrides both with the board's own state and time. The whole case is skipped
                // when isFastClick(3000) reports a fast click.
                if (!ToastUtils.isFastClick(3000) && ensureBoardConnected()) {
                    recording = !recording;
                    recordTime = 0;
                    setRecording(recording);
                    remoteController.sendRemoteAction(WebRtcMessageType.ScreenRecordingRequest);
                    requestBoardRefresh();
                }
                break;
            case R.id.bt_board_clear:
                // Only asks which content the board is showing. The BoardClearStatusResponse
                // branch of handleRemoteMessage decides whether to clear at once or offer a
                // close-or-keep menu.
                remoteController.sendRemoteAction(WebRtcMessageType.BoardClearStatusRequest);
                break;

            // Menu items are matched by their displayed text, not their position. Text needs only
            // the message channel, while the other items also need the file channel. Picture and
            // video open PhotoSelectorActivity with request code 100, and file opens a system
            // picker with 200. onActivityResult handles both codes.
            case R.id.bt_board_send:
                ArrayList<String> list = new ArrayList<>();
                list.add(activityInstance.getString(R.string.picture));
                list.add(activityInstance.getString(R.string.write));
                list.add(activityInstance.getString(R.string.text));
                list.add(activityInstance.getString(R.string.video));
                list.add(activityInstance.getString(R.string.file));
                final BottomMenuPopup menupop = new BottomMenuPopup(activityInstance, list);
                menupop.show(anchorView);
                menupop.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                    @Override
                    public void onItemSelected(View menuView, int position, String content) {
                        menupop.dismiss();
                        if (content.equals(activityInstance.getString(R.string.text))) {
                            if (!ToastUtils.isFastClick(2000)) {
                                if (ensureBoardConnected()) {
                                    showPaintFragment(new BoardTextSendFragment_());
                                }
                            }
                        } else if (content.equals(activityInstance.getString(R.string.write))) {
                            if (!ToastUtils.isFastClick(3000)) {
                                if (ensureBoardConnected() && ensureFileConnected()) {
                                    // One ChatPaintFragment_ is created on first use and reused
                                    // afterwards. Its single-select mode is set again on every
                                    // open.
                                    if (paintFragment == null) {
                                        paintFragment = new ChatPaintFragment_();
                                    }
                                    paintFragment.setSingleSelectMode(true);
                                    showPaintFragment(paintFragment);
                                }
                            }
                        } else if (content.equals(activityInstance.getString(R.string.picture))) {
                            if (!ToastUtils.isFastClick(3000)) {
                                if (ensureBoardConnected() && ensureFileConnected()) {
                                    Intent intentPhoto = new Intent(activityInstance,
                                            PhotoSelectorActivity.class);
                                    intentPhoto.putExtra("SINGLE_PHOTO", "single-select");
                                    intentPhoto.putExtra("SEND_TO_BOARD", "send_to_board");
                                    startActivityForResult(intentPhoto, 100);
                                }
                            }
                        } else if (content.equals(activityInstance.getString(R.string.video))) {
                            if (!ToastUtils.isFastClick(3000)) {
                                if (ensureBoardConnected() && ensureFileConnected()) {
                                    Intent intentPhoto = new Intent(activityInstance, PhotoSelectorActivity.class);
                                    intentPhoto.putExtra("ONLY_VIDEO", "ONLY_VIDEO");
                                    intentPhoto.putExtra("SEND_TO_BOARD", "send_to_board");
                                    startActivityForResult(intentPhoto, 100);
                                }
                            }
                        } else if (content.equals(activityInstance.getString(R.string.file))) {
                            if (!ToastUtils.isFastClick(3000)) {
                                if (ensureBoardConnected() && ensureFileConnected()) {
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    intent.setType("application/*");
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                                    try {
                                        startActivityForResult(Intent.createChooser(intent,
                                                AppContextUtils.getString2(R.string.str_select_ppt_tip)), 200);
                                    } catch (Exception e) {
                                        showToast(getString(R.string.str_no_file_manager));
                                    }
                                }
                            }
                        }
                    }
                });
                break;
            case R.id.bt_board_camera:
                WebRTCActivity_.intentBuilder(this).withDeviceId(board.getDeviceId()).start();
                break;
            case R.id.bt_board_up:
            case R.id.iv_full_board_up:
                remoteController.sendRemoteAction(WebRtcMessageType.BoardPushRequest);
                break;
            case R.id.bt_board_down:
            case R.id.iv_full_board_down:
                remoteController.sendRemoteAction(WebRtcMessageType.BoardPullRequest);
                break;
            case R.id.bt_board_undo:
                remoteController.sendRemoteAction(WebRtcMessageType.BoardUndoRequest);
                break;
            case R.id.bt_board_redo:
                remoteController.sendRemoteAction(WebRtcMessageType.BoardRedoRequest);
                break;
            case R.id.bt_board_more:
                // The items of the "more" menu are matched by text like the send menu. Phone
                // mirror starts directly without a connection check or fast-click guard. The other
                // items require both channels.
                ArrayList<String> moreItems = new ArrayList<>();
                moreItems.add(activityInstance.getString(R.string.phone_mirror));
                moreItems.add(activityInstance.getString(R.string.board_book));
                moreItems.add(activityInstance.getString(R.string.board_file));
                moreItems.add(activityInstance.getString(R.string.save_to_phone));
                moreItems.add(activityInstance.getString(R.string.board_invite));
                final BottomMenuPopup moreMenu = new BottomMenuPopup(activityInstance, moreItems);
                moreMenu.show(anchorView);
                moreMenu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                    @Override
                    public void onItemSelected(View menuView, int position, String content) {
                        moreMenu.dismiss();
                        if (content.equals(activityInstance.getString(R.string.phone_mirror))) {
                            WebRTCScreenActivity_.intentBuilder(context)
                                    .withDeviceId(board.getDeviceId())
                                    .withName(board.getName())
                                    .start();
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                        } else if (content.equals(activityInstance.getString(R.string.board_book))) {
                            if (!ToastUtils.isFastClick(3000)) {
                                if (ensureBoardConnected() && ensureFileConnected()) {
                                    BoardWritingActivity_.intentBuilder(activityInstance)
                                            .setDeviceId(board.getDeviceId()).start();
                                }
                            }
                        } else if (content.equals(activityInstance.getString(R.string.board_file))) {
                            if (!ToastUtils.isFastClick(3000)) {
                                if (ensureBoardConnected() && ensureFileConnected()) {
                                    BoardFileActivity_.intent(activity).boardDeviceId(board.getDeviceId()).start();
                                }
                            }
                        } else if (content.equals(activityInstance.getString(R.string.board_invite))) {
                            if (!ToastUtils.isFastClick(3000)) {
                                if (ensureBoardConnected() && ensureFileConnected()) {
                                    showInviteDialog();
                                }
                            }
                        } else if (content.equals(getString(R.string.save_to_phone))) {
                            if (!ToastUtils.isFastClick(3000)) {
                                if (ensureBoardConnected() && ensureFileConnected()) {
                                    // The loading shown here stays up through the
                                    // BoardWriteGetResponse branch, which starts the download. It
                                    // is hidden only when EVENT_BOARD_DOWNLOAD reports success for
                                    // pendingFilePath.
                                    showLoading();
                                    remoteController
                                            .sendRemoteAction(WebRtcMessageType.BoardWriteGetRequest);
                                }
                            }
                        }
                    }
                });
                break;
            case R.id.iv_full_board_close:
                exitFullScreen();
                break;

            case R.id.iv_preview:
                remoteController.sendRemoteAction(WebRtcMessageType.MediaPreRequest);
                break;
            case R.id.iv_next:
                remoteController.sendRemoteAction(WebRtcMessageType.MediaNextRequest);
                break;
            case R.id.iv_stop:
                remoteController.sendRemoteAction(WebRtcMessageType.MediaStopRequest);
                break;

            case R.id.iv_video_play:
                // The flag flips before the request is sent, so the button toggles even before the
                // board answers. Board play and pause messages arriving later set the flag to
                // match the board.
                if (videoPlaying) {
                    videoPlaying = false;
                    remoteController.sendRemoteAction(WebRtcMessageType.MediaPauseRequest);
                } else {
                    videoPlaying = true;
                    remoteController.sendRemoteAction(WebRtcMessageType.MediaPlayRequest);
                }
                break;
            case R.id.iv_video_fast_rewind:
                remoteController.sendRemoteAction(WebRtcMessageType.MediaBackwardRequest);
                break;
            case R.id.iv_video_fast_forward:
                remoteController.sendRemoteAction(WebRtcMessageType.MediaForwardRequest);
                break;
            case R.id.iv_video_stop:
                // This stop button sends BoardClearRequest, not the MediaStopRequest used by
                // iv_stop.
                remoteController.sendRemoteAction(WebRtcMessageType.BoardClearRequest);
                break;
        }
    }

    /**
     * Stops both self-reposting tickers, the video one on handler and the recording one posted
     * through AppContextUtils. It then clears activityInstance so late channel events no longer
     * trigger refreshes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(videoProgressRunnable);
        AppContextUtils.removeCallbacks2(recordRunnable);
        recordRunnable = null;
        activityInstance = null;
    }

    /**
     * Asks the server to disconnect one user from the board; the callback's data is read as a
     * Boolean. On true, the user is removed from the shared list and the adapter is refreshed on
     * the UI thread. On false or on failure, a toast is shown and the list stays unchanged.
     */
    void kickUser(final ConnectedUser user) {
        SyncApi.getInstance().kickout(user.getDeviceId(), user.getFigureId(), this, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                kickResult((Boolean) data);
            }

            public void kickResult(Boolean value) {
                if (!value) {
                    showToast(getString(R.string.tip_kickoff_fail));
                } else {
                    AppContextUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            connectedUsers.remove(user);
                            userAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void failed(String errMsg, int errCode) {
                showToast(getString(R.string.tip_kickoff_fail));
            }
        });
    }

    /**
     * With no plan on the board, or a plan owned by another figure, it falls back to
     * loadCourseList, which can pop up the course menu. Only a plan owned by one of the user's
     * figures fills the teaching fields, shows its course name and reveals the lesson-plan icon.
     */
    private void loadTeachingPlan() {
        TeachingPlanDTO teachingPlanDTO = board.getTeachingPlanDTO();
        if (teachingPlanDTO == null) {
            loadCourseList();
        } else {
            if (ContactManager.getInstance().isMyFigure(teachingPlanDTO.getFigureId())) {
                teachingTopicId = teachingPlanDTO.getTopicId();
                teachingFigureId = teachingPlanDTO.getFigureId();
                teachingNickname = teachingPlanDTO.getNickname();
                courseNameText.setText(teachingPlanDTO.getCourseName());
                lessonPlanIcon.setVisibility(View.VISIBLE);
            } else {
                loadCourseList();
            }
        }
    }

    /**
     * Fetches this board's courses. A null or empty result does nothing: no toast is shown and
     * courseBeans is left as it was. Otherwise a new list replaces courseBeans, holding one bean
     * per course plus a trailing bean with no course, so three courses give four beans. The label
     * and the menu are then updated on the UI thread.
     */
    void loadCourseList() {
        SyncApi.getInstance().getCourseList(board.getDeviceId(), this, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                courseListResult((List<CourseDTO>) data);
            }

            public void courseListResult(List<CourseDTO> data) {
                if (data == null || data.size() == 0) {
                } else {
                    courseBeans = new ArrayList<>();
                    for (CourseDTO courseDTO :
                            data) {
                        K12BoardCourseBean bean = new K12BoardCourseBean();
                        bean.courseDTO = courseDTO;
                        courseBeans.add(bean);
                    }
                    K12BoardCourseBean bean = new K12BoardCourseBean();
                    courseBeans.add(bean);
                    AppContextUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            courseNameText.setText(AppContextUtils.getString2(R.string.str_select_course));
                            new CourseSelectMenu(activityInstance, courseBeans, board.getDeviceId()).show(anchorView);
                        }
                    });
                }
            }

            @Override
            public void failed(String errMsg, int errCode) {
                showToast(getString(R.string.tip_get_course_fail));
            }
        });
    }

    /**
     * The event codes this activity listens for. Each of them has a branch in onEvent, except
     * BOARD_STATUS_CHANGED, which no branch handles.
     */
    @Override
    public int[] getAutoEventIds() {
        return new int[]{EventCenter.BOARD_STATUS_CHANGED, EventCenter.WEBRTC_MESSAGE_FIRST,
                EventCenter.REMOTE_CHANNEL_STATE, EventCenter.FILE_CHANNEL_STATE, EventCenter.EVENT_BOARD_DOWNLOAD,
                EventCenter.EVENT_TEACHING_PLAN_SET};
    }

    @Override
    public void onEvent(int code, Object... params) {
        // For WEBRTC_MESSAGE_FIRST, params[0] must be the WebRtcMessage and params[1] its
        // already-resolved WebRtcMessageType.
        if (code == EventCenter.WEBRTC_MESSAGE_FIRST) {
            if (params == null) {
                return;
            }
            WebRtcMessage webRtcMessage = (WebRtcMessage) params[0];
            WebRtcMessageType msgType = (WebRtcMessageType) params[1];
            handleRemoteMessage(msgType, webRtcMessage);

        } else if (code == EventCenter.REMOTE_CHANNEL_STATE || code == EventCenter.FILE_CHANNEL_STATE) {
            // A channel-state change acts only once both channels are up. It then requests the
            // screen and hides any loading shown while waiting.
            if (HHApplication.fileChannelConnected && HHApplication.isMessageChannelConnected) {
                requestBoardRefresh();
                hideLoading();
            }
        } else if (code == EventCenter.EVENT_TEACHING_PLAN_SET) {
            // The course menu set a plan for this board: the board as the server now holds it
            // brings the plan, which loadTeachingPlan takes over.
            SyncApi.getInstance().getConnectedBoard(this, new SyncApi.CallBack() {
                @Override
                public void success(Object data) {
                    if (data != null) {
                        board = (BlackboardDTO) data;
                        AppContextUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadTeachingPlan();
                            }
                        });
                    }
                }

                @Override
                public void failed(String errMsg, int errCode) {
                }
            });
        } else if (code == EventCenter.EVENT_BOARD_DOWNLOAD) {
            // Download events carry the remote path in params[0], an Integer status in params[1]
            // and, on success, the local file in params[2].
            if (params == null) {
                return;
            }
            String filePath = (String) params[0];
            if (TextUtils.equals(filePath, pendingFilePath)) {
                int status = (Integer) params[1];
                // Only STATUS_SUCCESS is acted on. The file is copied into the camera directory, a
                // media-scan broadcast makes the copy visible to gallery apps, and the downloaded
                // original is deleted, leaving only the copy.
                if (status == FileDownloader.STATUS_SUCCESS) {
                    String localFilePath = (String) params[2];
                    String savePath = FileUtils2.getInstance().copyToDir(
                            new File(localFilePath), FileUtils2.cameraDir);
                    showToast(String.format(getString(R.string.image_save_to), savePath));
                    HHApplication.getInstance().sendBroadcast(
                            new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savePath)));
                    new File(localFilePath).delete();
                    hideLoading();
                }
            }
        }
    }

    /**
     * Applies one message from the board. The first if-else chain handles state messages such as
     * play, pause, recording, seek, clear status, screen data and writing files. The second,
     * independent check then requests a fresh screen after any listed response, because each of
     * those changes what the board shows. A message can therefore pass through both checks.
     */
    void handleRemoteMessage(WebRtcMessageType msgType, WebRtcMessage webRtcMessage) {
        Logger2.logError("tuv111111", msgType.toString());
        if (msgType.equals(WebRtcMessageType.MediaPlayRequest)) {
            MediaRequest data = (MediaRequest) webRtcMessage.param.data;
            mediaName = data.getName();
            // A non-zero total time marks a video and switches to the video panel. Zero marks
            // paged media, so the page panel shows page/total instead.
            if (data.getTotalTime() != 0) {
                pagePanel.setVisibility(View.GONE);
                videoPlaying = true;
                startVideoPlayback(data);
            } else {
                videoPanel.setVisibility(View.GONE);
                showPageProgress(data);
            }
        } else if (msgType.equals(WebRtcMessageType.MediaPauseRequest)) {
            MediaRequest data = (MediaRequest) webRtcMessage.param.data;
            mediaName = data.getName();
            // Pause updates only video media; a message with zero total time changes nothing.
            // Setting videoPlaying to false stops the ticker the next time it runs.
            if (data.getTotalTime() != 0) {
                videoPanel.setVisibility(View.VISIBLE);
                videoPlaying = false;
                playButton.setImageDrawable(AppContextUtils.getDrawable2(R.drawable.selector_video_play));
                totalTime = data.getTotalTime();
                currentTime = data.getTime();
                totalTimeText.setText(DateUtils.formatTime(totalTime));
                refreshProgress();
            }
        } else if (msgType.equals(WebRtcMessageType.ScreenRecordingRequest)) {
            // Calling setRecording(false) first cancels any running ticker. setRecording(true)
            // replaces recordRunnable without removing the old chain, so skipping this call would
            // leave two tickers advancing recordTime.
            setRecording(false);
            recording = true;
            recordTime = ((ScreenRecordingRequest) webRtcMessage.param.data).time;
            Logger2.logError("qrs", "录屏开始-time：" + recordTime);
            setRecording(recording);

        } else if (msgType.equals(WebRtcMessageType.ScreenRecordingStopRequest)) {
            Logger2.logError("qrs", "录屏开始停止");
            recording = false;
            recordTime = 0;
            setRecording(recording);
        } else if (msgType.equals(WebRtcMessageType.MediaSeekToRequest) ||
                msgType.equals(WebRtcMessageType.MediaBackwardRequest)
                || msgType.equals(WebRtcMessageType.MediaForwardRequest)) {
            MediaRequest data = (MediaRequest) webRtcMessage.param.data;
            // A non-zero time is a video position, and negative values clamp to 0, so -3000 shows
            // 0. With zero time, a non-zero page total updates the page panel. When both are zero
            // the message is ignored.
            if (data.getTime() != 0) {
                if (data.getTime() < 0) {
                    currentTime = 0;
                } else {
                    currentTime = data.getTime();
                }
                Logger2.logError("tuv1111,videoCurrentTime", currentTime + "");
                refreshProgress();
            } else if (data.getTotalPage() != 0) {
                showPageProgress(data);
            }
        } else if (msgType.equals(WebRtcMessageType.MediaStopRequest)) {
            // Clearing mediaName means a seek sent after stopping carries an empty name.
            mediaName = "";
            videoPanel.setVisibility(View.GONE);
            pagePanel.setVisibility(View.GONE);
        } else if (msgType.equals(WebRtcMessageType.BoardClearStatusResponse)) {
            BoardClearStatus boardClearStatus = (BoardClearStatus) webRtcMessage.param.data;
            ArrayList<String> list = new ArrayList<>();
            if (boardClearStatus != null) {
                // States 1 to 4 each add a "close" and a "keep" choice for what the board is
                // showing: a mirror, playback, a file or a web page. State 0 sends clear request 0
                // at once and returns without a menu.
                switch (boardClearStatus.state) {
                    case 1:
                        list.add(activityInstance.getString(R.string.clear_board_close_mirror));
                        list.add(activityInstance.getString(R.string.clear_board_keep_mirror));
                        break;
                    case 2:
                        list.add(activityInstance.getString(R.string.clear_board_stop_play));
                        list.add(activityInstance.getString(R.string.clear_board_keep_play));
                        break;
                    case 3:
                        list.add(activityInstance.getString(R.string.clear_board_close_file));
                        list.add(activityInstance.getString(R.string.clear_board_keep_file));
                        break;
                    case 4:
                        list.add(activityInstance.getString(R.string.clear_board_close_web));
                        list.add(activityInstance.getString(R.string.clear_board_keep_web));
                        break;
                    case 0:
                        remoteController.sendBoardClearRequest(0);
                        return;
                }
                final BottomMenuPopup clearMenu = new BottomMenuPopup(activityInstance, list);
                clearMenu.show(anchorView);
                clearMenu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                    @Override
                    public void onItemSelected(View menuView, int position, String content) {
                        clearMenu.dismiss();
                        // Any "close" or "stop" choice sends clear request 0, and any "keep"
                        // choice sends 1.
                        if (content.equals(getString(R.string.clear_board_close_mirror)) ||
                                content.equals(getString(R.string.clear_board_stop_play)) ||
                                content.equals(getString(R.string.clear_board_close_file)) ||
                                content.equals(getString(R.string.clear_board_close_web))) {
                            remoteController.sendBoardClearRequest(0);
                        } else {
                            remoteController.sendBoardClearRequest(1);
                        }
                    }
                });
            }
        } else if (msgType.equals(WebRtcMessageType.BoardScreenGetResponse)
                || msgType.equals(WebRtcMessageType.BoardScreenChangeResponse)) {
            // Screen responses are applied after a 1000 ms delay. The runnable draws the screen
            // captured from the response that scheduled it, and responses arriving while
            // screenLoading is true only update boardScreen. The background receives a thumbnail
            // path and the board image the full background. Both ScaleViews get the board size,
            // and the crop overlay appears only when the screen lists exactly one adjustable item.
            BoardScreenData data = (BoardScreenData) webRtcMessage.param.data;
            if (data != null) {
                final BoardScreen screen = data.boardScreen;
                boardScreen = screen;
                if (screen != null && !screenLoading) {
                    screenLoading = true;
                    AppContextUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            screenLoading = false;
                            titleText.setVisibility(View.GONE);
                            imageLoader.loadImage(backgroundImage, FileUtils2.getThumbnailPath(screen.background));
                            imageLoader.loadImage(boardImage, screen.background);
                            boardWidth = screen.width;
                            boardHeight = screen.height;
                            smallScaleView.setSourceSize(boardWidth, boardHeight);
                            fullScaleView.setSourceSize(boardWidth, boardHeight);
                            if (screen.adjustable != null && screen.adjustable.length == 1) {
                                adjustableItem = screen.adjustable[0];
                                refreshScaleView();
                            } else {
                                adjustableItem = null;
                                smallScaleView.setVisibility(View.GONE);
                                fullScaleView.setVisibility(View.GONE);
                            }
                        }
                    }, 1000);
                }
            }
        } else if (msgType.equals(WebRtcMessageType.BoardWriteGetResponse)) {
            BoardFileTransmitResponse data = (BoardFileTransmitResponse) webRtcMessage.param.data;
            if (data != null) {
                // The path is remembered so that the EVENT_BOARD_DOWNLOAD event for this download
                // can be told apart from other downloads.
                pendingFilePath = data.fileInfo.path;
                FileDownloader.getInstance(board.getDeviceId()).download(pendingFilePath, false);
            }
        }
        // Each response listed here follows a board change made from this activity, so a new
        // screen is requested to show its result.
        if (msgType.equals(WebRtcMessageType.BoardPushResponse) || msgType.equals(WebRtcMessageType.BoardPullResponse)
                || msgType.equals(WebRtcMessageType.BoardClearResponse)
                || msgType.equals(WebRtcMessageType.MediaStopResponse)
                || msgType.equals(WebRtcMessageType.BoardUndoResponse)
                || msgType.equals(WebRtcMessageType.BoardRedoResponse)
                || msgType.equals(WebRtcMessageType.MediaNextResponse)
                || msgType.equals(WebRtcMessageType.MediaPreResponse)
                || msgType.equals(WebRtcMessageType.MediaForwardResponse)
                || msgType.equals(WebRtcMessageType.MediaSeekToResponse)
                || msgType.equals(WebRtcMessageType.MediaBackwardResponse)
                || msgType.equals(WebRtcMessageType.MediaPauseResponse)
                || msgType.equals(WebRtcMessageType.MediaPlayResponse)) {
            requestBoardRefresh();
        }

    }

    /**
     * Asks the server to end the session; the callback's data is read as a Boolean. On true, it
     * marks the disconnect as manual, closes both channels, clears the saved board preferences,
     * removes the board listeners and finishes. An exception anywhere in that teardown still
     * finishes the activity, skipping the remaining steps. On false or failure, it shows a toast
     * and stays.
     */
    void disconnectBoard() {
        SyncApi.getInstance().disconnect(this, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                disconnectResult((Boolean) data);
            }

            public void disconnectResult(Boolean value) {
                if (value) {
                    try {
                        HHApplication.manualDisconnect = true;
                        remoteController.close();
                        WebRtcFileController.getInstance(board.getDeviceId()).close();
                        UserPrefs.setBlackboardConnected(false);
                        UserPrefs.setBlackboardInfo("");
                        K12BoardHelper.removeBoardListeners();
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }

                } else {
                    showToast(getString(R.string.tip_disconnect_fail));
                }
            }

            @Override
            public void failed(String errMsg, int errCode) {
                showToast(getString(R.string.tip_disconnect_fail));
            }
        });
    }

    /**
     * Returns true only while the message channel flag is set. Otherwise it shows a toast, starts
     * connecting and returns false, so the caller's action is dropped and the user must try again
     * after the channel comes up.
     */
    public boolean ensureBoardConnected() {
        boolean result = true;
        if (!HHApplication.isMessageChannelConnected) {
            ToastUtils.showShortToast(HHApplication.appContext, getString(R.string.tip_board_connecting));
            WebRtcRemoteController.getInstance(board.getDeviceId()).connect();
            result = false;
        }
        return result;
    }

    /**
     * false hides the label and cancels the ticker. true posts a ticker that shows recordTime,
     * adds 1000, hides the label 500 ms later and reposts itself after 1000 ms, so the label
     * blinks on for half of each second. For example, 59000 shows "00:59" and the next tick shows
     * "01:00". Callers must pass false before true when a ticker may already be running.
     */
    private void setRecording(boolean isRecording) {
        if (!isRecording) {
            recordTimeText.setVisibility(View.INVISIBLE);
            AppContextUtils.removeCallbacks2(recordRunnable);
            recordRunnable = null;
        } else {
            recordTimeText.setVisibility(View.VISIBLE);
            recordRunnable = new Runnable() {
                @Override
                public void run() {
                    recordTimeText.setVisibility(View.VISIBLE);
                    recordTimeText.setText(timeFormat.format(new Date(recordTime)));
                    recordTime += 1000;
                    AppContextUtils.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            recordTimeText.setVisibility(View.INVISIBLE);
                        }
                    }, 500);
                    AppContextUtils.postDelayed2(this, 1000);
                }
            };
            AppContextUtils.post2(recordRunnable);
        }
    }

    /**
     * Mirrors ensureBoardConnected for the file channel. A false return means a connection was
     * only started and the caller's action is skipped.
     */
    private boolean ensureFileConnected() {
        boolean connected = true;
        if (!HHApplication.fileChannelConnected) {
            WebRtcFileController.getInstance(board.getDeviceId()).connect();
            showToast(getString(R.string.tip_board_connecting));
            connected = false;
        }
        return connected;
    }

    /**
     * Uploads a file to the board and refreshes the screen when the upload finishes. Without a
     * path, board or device id, it shows a retry toast. An original-quality request or a .webp
     * path is uploaded unchanged; this is also how documents from the file picker skip image
     * processing. Other images are decoded through decodeSampledFileSize with 1080 and 1920,
     * turned upright and re-saved in cacheImageDir. The suffix follows the detected format, so a
     * plain "/sdcard/DCIM/IMG_1.png" becomes "IMG_1.jpg".
     */
    public void sendImageFile(String cameraFilePath, boolean keepQuality) {
        if (TextUtils.isEmpty(cameraFilePath) || board == null || board.getDeviceId() == null) {
            showToast(getString(R.string.send_fail_try_again));
            return;
        }
        String filePath = cameraFilePath;
        String fileName;
        if (keepQuality || filePath.endsWith(".webp")) {
            //原图，无需处理
        } else {
            int degree = BitmapCropper.getRotation(new File(cameraFilePath));
            boolean isWebp = BitmapSaver.isWebp(cameraFilePath);
            boolean isGif = ImageUtils.isGifFile(cameraFilePath);
            // The rotation degree is read from the source file before decoding, because the
            // decoded Bitmap no longer carries it.
            Bitmap bitmap = ImageUtils.decodeSampledFileSize(cameraFilePath, 1080, 1920);
            bitmap = BitmapCropper.rotateBitmap(degree, bitmap);

            String suffix = isGif ? ".gif" : (isWebp ? ".webp" : ".jpg");
            fileName = cameraFilePath.substring(cameraFilePath.lastIndexOf("/") + 1, cameraFilePath.lastIndexOf(".")) + suffix;
            File cameraImageFile = new File(FileUtils2.cacheImageDir + fileName);

            // The sampled, upright copy is what gets uploaded, whatever the source format
            BitmapSaver.with(context).save(bitmap, cameraImageFile);
            filePath = FileUtils2.cacheImageDir + fileName;
        }
        UploadController.getInstance(board.getDeviceId()).upload(filePath, new UploadDataChannelObserver.UploadRtcListener() {
            @Override
            public void onUploadFinish() {
                super.onUploadFinish();
                requestBoardRefresh();
            }
        });
    }

    /**
     * Returns true only when the message channel is up and the controller reports the text as
     * sent; a refresh follows only in that case.
     */
    public boolean sendText(String value) {
        boolean success = false;
        if (ensureBoardConnected()) {
            boolean isSuccess = remoteController.sendTextToBoard(value);
            if (isSuccess) {
                requestBoardRefresh();
                success = true;
            }
        }
        return success;
    }

    /**
     * Ignores results without data. Request 100 comes from the photo and video picker, and any
     * request with result code 8 also takes that branch. GIFs and videos are forced to original
     * quality so they are never decoded into a bitmap. Request 6 checks the media type and uploads
     * through K12BoardHelper, request 200 is the document picker, and request 300 returns the
     * group chosen in SendToActivity for inviteGroup2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == 100 || resultCode == 8) {
                String filePath = null;
                if (data.hasExtra("filePath")) {
                    filePath = data.getStringExtra("filePath");
                }
                if (!TextUtils.isEmpty(filePath)) {
                    boolean picOriginal = false;
                    if (data.hasExtra("picOriginal")) {
                        picOriginal = data.getBooleanExtra("picOriginal", false);
                    }
                    if (ImageUtils.isGifFile(filePath)
                            || FileUtils2.isVideoFile(filePath.toLowerCase())) {
                        picOriginal = true;
                    }
                    sendImageFile(filePath, picOriginal);
                }
            } else if (requestCode == 6) {
                Uri uri = data.getData();
                String filePath = FileUtils2.getPathFromUri(this, uri);
                if (!TextUtils.isEmpty(filePath) && FileUtils2.getMediaType(filePath) != 0) {
                    showLoadingWithText(getString(R.string.tip_sending));
                    K12BoardHelper.uploadFileToBoard(this, filePath);
                    requestBoardRefresh();
                } else {
                    showToastRes(R.string.str_support_file_tip);
                }
            } else if (requestCode == 200) {
                Uri uri = data.getData();
                String filePath = FileUtils2.getPathFromUri(this, uri);
                if (!TextUtils.isEmpty(filePath)) {
                    sendImageFile(filePath, true);
                }
            } else if (requestCode == 300) {
                inviteGroup2(data.getStringExtra("groupId"));
            }
        }
    }

    /**
     * A fragment already added is only shown again; otherwise it replaces whatever the paint panel
     * holds. commitAllowingStateLoss lets the commit run even after state has been saved, at the
     * cost of that transaction not being restored.
     */
    public void showPaintFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.paint_in_anim, R.anim.paint_out_anim);
        if (fragment.isAdded()) {
            ft.show(fragment).commitAllowingStateLoss();
        } else {
            ft.replace(R.id.paint_panel_id, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * The label reads page/total, so page 3 of 12 shows "3/12". The local variable named totalTime
     * holds the page progress and leaves the field of the same name untouched.
     */
    private void showPageProgress(MediaRequest data) {
        pagePanel.setVisibility(View.VISIBLE);
        pageText.setText(data.getPage() + "/" + data.getTotalPage());
        int totalTime = DateUtils.calculateProgress(data.getPage(), data.getTotalPage());
        pageSeekBar.setProgress(totalTime);
    }

    /**
     * Shows the pause icon, applies the board's times and restarts the ticker one second later.
     * Removing pending callbacks first keeps repeated play messages from stacking several tickers.
     */
    void startVideoPlayback(MediaRequest data) {
        videoPanel.setVisibility(View.VISIBLE);
        playButton.setImageDrawable(AppContextUtils.getDrawable2(R.drawable.video_suspend));
        totalTime = data.getTotalTime();
        currentTime = data.getTime();
        totalTimeText.setText(DateUtils.formatTime(totalTime));
        refreshProgress();
        videoPlaying = true;
        handler.removeCallbacks(videoProgressRunnable);
        handler.postDelayed(videoProgressRunnable, 1000);
    }

    /**
     * The label and the bar are both derived from currentTime and totalTime, so callers only need
     * to update those fields before calling this.
     */
    private void refreshProgress() {
        currentTimeText.setText(DateUtils.formatTime(currentTime));
        int progress = DateUtils.calculateProgress(currentTime, totalTime);
        videoProgressBar.setProgress(progress);
    }

    /**
     * Created with the no-argument constructor while the activity is being constructed, so it
     * posts to that thread's looper.
     */
    Handler handler = new Handler();
    /**
     * While videoPlaying is true, each run adds 1000 and reposts itself after one second. It stops
     * when the formatted current time equals the formatted total, or current passes total. The end
     * test compares display strings, so playback ends once both display the same. At the end, the
     * bar is set to 100 and the play icon returns. When videoPlaying is false, the runnable just
     * does not repost, which ends the chain.
     */
    Runnable videoProgressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (videoPlaying) {
                    if (!TextUtils.equals(DateUtils.formatTime(totalTime), DateUtils.formatTime(currentTime))
                            && currentTime <= totalTime) {
                        currentTime += 1000;
                        refreshProgress();
                        handler.removeCallbacks(videoProgressRunnable);
                        handler.postDelayed(this, 1000);
                    } else {
                        videoPlaying = false;
                        currentTimeText.setText(DateUtils.formatTime(totalTime));
                        videoProgressBar.setProgress(100);
                        playButton.setImageDrawable(AppContextUtils.getDrawable2(R.drawable.selector_video_play));
                        handler.removeCallbacks(this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The name reported by the board's last play, pause or stop message, sent back with every seek
     * request.
     */
    private String mediaName;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeks only when the user releases the bar, not on every change, and treats its progress as a
     * percentage of totalTime. For example, progress 25 with totalTime 200000 sends time 50000.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        WebRtcMessage msg = new WebRtcMessage.Builder().buildRequest(WebRtcMessageType.MediaSeekToRequest);

        MediaRequest data = new MediaRequest();
        data.setName(mediaName);
        data.setTotalTime(totalTime);
        data.setTime((int) (seekBar.getProgress() / 100.0 * totalTime));
        msg.param.data = data;

        remoteController.sendMediaSeekToRequest(msg);
    }

    /**
     * Redraws the visible ScaleView when a configuration change reaches this method, such as the
     * landscape switch requested in enterFullScreen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshScaleView();
    }

    /**
     * A board wider than tall requests landscape and leaves the redraw to onConfigurationChanged.
     * Any other board, including the 0 by 0 size before any screen, is redrawn directly. The
     * current system UI flags are saved before the navigation keys are hidden.
     */
    private void enterFullScreen() {
        inPortraitMode = false;
        mainPanel.setVisibility(View.GONE);
        fullScreenPanel.setVisibility(View.VISIBLE);
        if (boardHeight < boardWidth) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            refreshScaleView();
        }
        savedUiVisibility = activityInstance.getWindow().getDecorView().getSystemUiVisibility();
        CommonUtil.hideNavKey(activityInstance);
    }

    /**
     * Always requests portrait and restores the saved UI flags. Only a board taller than wide is
     * redrawn here; after a landscape session the redraw comes from the rotation back through
     * onConfigurationChanged.
     */
    private void exitFullScreen() {
        inPortraitMode = true;
        mainPanel.setVisibility(View.VISIBLE);
        fullScreenPanel.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        CommonUtil.showNavKey(activityInstance, savedUiVisibility);
        if (boardHeight > boardWidth) {
            refreshScaleView();
        }
    }

    /**
     * Does nothing without an adjustable item that has a file path. In portrait, the small view is
     * used, and cancelling its crop opens full screen. In full screen, the large view is used, and
     * cancelling does nothing. In both, a crop change is written into adjustableItem and sent to
     * the board. Listeners are set again on every call.
     */
    private void refreshScaleView() {
        if (adjustableItem == null || adjustableItem.filePath == null) {
            return;
        }
        if (inPortraitMode) {
            fullScaleView.setVisibility(View.GONE);
            smallScaleView.setVisibility(View.VISIBLE);
            smallScaleView.setSmallMode(true);
            imageLoader.loadAdjustable(smallScaleView, adjustableItem);
            smallScaleView.setOnScaleViewListener(new ScaleView.OnScaleViewListener() {
                @Override
                public void onCropCanceled() {
                    enterFullScreen();
                }

                @Override
                public void onCropChanged(float x, float y, float width, float height) {
                    adjustableItem.x = x;
                    adjustableItem.y = y;
                    adjustableItem.width = width;
                    adjustableItem.height = height;
                    remoteController.sendBoardChangeRequest(adjustableItem);
                }
            });
        } else {
            smallScaleView.setVisibility(View.GONE);
            fullScaleView.setVisibility(View.VISIBLE);
            fullScaleView.setSmallMode(false);
            imageLoader.loadAdjustable(fullScaleView, adjustableItem);
            fullScaleView.setOnScaleViewListener(new ScaleView.OnScaleViewListener() {
                @Override
                public void onCropCanceled() {
                }

                @Override
                public void onCropChanged(float x, float y, float width, float height) {
                    adjustableItem.x = x;
                    adjustableItem.y = y;
                    adjustableItem.width = width;
                    adjustableItem.height = height;
                    remoteController.sendBoardChangeRequest(adjustableItem);
                }
            });
        }
    }

    /**
     * The popup reports back through onGroupSelected and onMessageTypeSelected on this activity.
     */
    private void showInviteDialog() {
        final TransmitMenuPopup transmitMenuPopup = new TransmitMenuPopup(this, this);
        transmitMenuPopup.refreshMenu();
        transmitMenuPopup.show(anchorView);
    }

    /**
     * The ordinary and seldom types first let the user pick a group in SendToActivity, whose
     * result returns under request code 300 to onActivityResult. Any other type invites the given
     * group directly.
     */
    @Override
    public void onGroupSelected(String sendType, LocalGroupDTO group) {

        if (sendType.equals(SendToActivity.TYPE_ORDINARY) || sendType.equals(SendToActivity.TYPE_SELDOM)) {
            SendToActivity_.intent(this).sendType(sendType).boardInvite(true).startForResult(300);
        } else {
            inviteGroup2(group.getGroupId());
        }
    }

    @Override
    public void onMessageTypeSelected(int type) {
        // Only type 24 leads anywhere, opening the invite-connect screen; other values are
        // ignored.
        switch (type) {
            case 24:
                BoardInviteConnectActivity_.builder(activity).start();
                break;
        }
    }

    /**
     * Asks the server to invite the group to this board; the callback's data is read as a Boolean.
     * The toast reports success only when the server returns true, and both false and failure show
     * the fail toast.
     */
    void inviteGroup2(String groupId) {
        SyncApi.getInstance().inviteGroup(groupId, this, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                inviteResult((Boolean) data);
            }

            public void inviteResult(Boolean value) {
                if (value) {
                    showToast(getString(R.string.invite_success));
                } else {
                    showToast(getString(R.string.invite_fail));
                }
            }

            @Override
            public void failed(String errMsg, int errCode) {
                showToast(getString(R.string.invite_fail));
            }
        });
    }
}
