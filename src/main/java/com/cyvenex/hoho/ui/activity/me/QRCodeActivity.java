/*
 * Shows either a figure's personal QR code or a group's QR code, chosen by whether figure is set,
 * and lets the user save or share it. setupViews fills the chosen layout and fetches the code from
 * SyncApi as a Base64 string. The string is decoded into a bitmap on success, and the request is
 * retried on failure. The personal code is also refetched every 15 minutes. Saving and sharing
 * both screen-capture the visible layout into qrBitmap and a PNG under FileUtils2.cameraDir.
 * Sharing wraps that file in an image message for TransmitMenuPopup, whose callbacks forward the
 * message or pass the bitmap to WeChatShare.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity_;
import com.cyvenex.hoho.ui.view.CircleImage;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.popup.TransmitMenuPopup;
import com.cyvenex.hoho.utils.ContactInfoUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.WeChatShare;
import com.cyvenex.mobile.common.log.Logger2;

/**
 * 身份/合影二维码
 */
public class QRCodeActivity extends BaseActivity implements TransmitMenuPopup.TransmitMenuListener {

    /**
     * A non-null figure selects the personal layout. When it is null, group must be set, because
     * setupViews and captureQr read group without a check.
     */
    FigureMode figure;

    LocalGroupDTO group;
    /**
     * Only tested for emptiness: any non-empty value switches to the invite code, which is
     * requested with group.getFigureId() rather than with this value.
     */
    String inviteFigureId;//是否是邀请加入合影
    boolean hideButtons;

    LinearLayout rootLayout;
    TopView topView;
    LinearLayout groupLayout;
    RelativeLayout figureLayout;
    CircleImage avatarView;
    TextView nameView;
    TextView idView;
    ImageView figureQrView;
    TextView hintView;
    ProgressBar groupProgress;
    ProgressBar figureProgress;
    ImageView groupQrView;
    ImageView placeholderView;
    TextView groupNameView;
    TextView groupDescView;
    Button saveButton;
    Button shareButton;
    /**
     * Set on the main thread once a QR bitmap is shown; save and share are refused with a toast
     * until then.
     */
    private boolean imageReady;
    IWXAPI wxApi;
    private WeChatShare shareHelper;
    boolean showAvatar = true;
    boolean wxReady = false;
    Handler handler = new Handler();
    /**
     * The latest screen capture, reused by the share message and by menu item 25.
     */
    private Bitmap qrBitmap;
    private String requestId;
    private MessageEventHandler eventHandler;
    /**
     * Result and target path of the last save. onAuthStarted reports them, and buildMessage uses
     * the path as the image location.
     */
    private boolean saved = false;
    private String savedPath;
    private String fileName;
    /**
     * Shared by all three loaders and never reset, so only three retries are available over the
     * activity's life, including failures during later refreshes.
     */
    private int retryCount = 0;
    private TransmitMenuPopup shareDialog;
    private MessageObj message;
    private MessageBuilder messageFactory;

    /**
     * When captureQr returns early, the toast repeats the previous save result rather than a new
     * one.
     */
    void onAuthStarted() {
        if (!imageReady) {
            showToastRes(R.string.tip_wait_avatar_loaded);
            return;
        }
        captureQr();
        showToast(saved ? String.format(getString(R.string.image_save_to), savedPath) : getString(R.string.save_fail));
    }

    void shareToWeChat() {
        if (!imageReady) {
            showToastRes(R.string.tip_wait_avatar_loaded);
            return;
        }
        // The client and shareHelper are rebuilt on every share click. Menu item 25 needs
        // shareHelper, which is set here before the menu is shown.
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WECHAT_APP_ID, false);
        wxApi.registerApp(AppConfig.WECHAT_APP_ID);
        shareHelper = new WeChatShare(this, wxApi);
        wxReady = true;

        // Building the message also takes a fresh capture, before the message is bound to the
        // popup.
        buildMessage();
        shareDialog.bindMessage(message);
        shareDialog.show(rootLayout);
    }

    void captureQr() {
        // Once a capture exists, clicks within 2000 ms return early and leave qrBitmap and the
        // path from the previous capture.
        if (ToastUtils.isFastClick(2000) && qrBitmap != null) {
            return;
        }
        // getLocationOnScreen puts x in location[0] and y in location[1], so the capture covers
        // the layout's current on-screen rectangle.
        int[] location = new int[2];

        if (figure != null) {
            figureLayout.getLocationOnScreen(location);
            qrBitmap = ImageUtils.captureScreenRegion(this, location[0], location[1], figureLayout.getWidth(), figureLayout.getHeight());
            // For a figure whose HhId is "h1", the file is "h1.png"; a group uses its groupId the
            // same way.
            fileName = figure.getHhId() + ".png";
        } else {
            groupLayout.getLocationOnScreen(location);
            qrBitmap = ImageUtils.captureScreenRegion(this, location[0], location[1], groupLayout.getWidth(), groupLayout.getHeight());
            fileName = group.getGroupId() + ".png";
        }
        // savedPath is set even when the save fails; saved tells the two cases apart.
        savedPath = FileUtils2.cameraDir + fileName;

        saved = ImageUtils.saveBitmapToFile(qrBitmap, fileName, FileUtils2.cameraDir);
    }

    private void buildMessage() {
        // Capturing first makes savedPath, fileName and qrBitmap all describe the same image. If
        // captureQr returns early, they still match the previous capture.
        captureQr();
        // qrBitmap holds the latest capture, set by captureQr before this line runs.
        message = messageFactory.createImageMessage(null, null, null, requestId, savedPath, savedPath, fileName, "", qrBitmap.getWidth(), qrBitmap.getHeight(),
                ImageUtils.getBitmapByteCount(qrBitmap), null, 0, 0, 0, null);
    }

    void setupViews() {
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        shareDialog = new TransmitMenuPopup(this, 6, this);
        // showAvatar starts true, so the popup's extra option is shown unless the field is changed
        // before setupViews runs.
        shareDialog.setShowExtraOption(showAvatar);
        // Read once here, so buildMessage uses the figure id that was current when the screen was
        // set up.
        requestId = UserPrefs.getFigureId();
        messageFactory = MessageBuilder.getInstance();
        eventHandler = new MessageEventHandler();
        // The personal branch hides the hint and the group layout and is the only branch that
        // schedules refreshTask; the group branch never starts the refresh.
        if (figure != null) {
            hintView.setVisibility(View.GONE);
            topView.setAppTitle(R.string.my_qrcode);
            figureLayout.setVisibility(View.VISIBLE);
            groupLayout.setVisibility(View.GONE);
            ImageUtils.loadImageWithPlaceholder(this, avatarView, figure.getAvatarUrl(), R.drawable.default_avatar);
            nameView.setText(figure.getFigureName());
            figure.getFigureGender();
            idView.setText(String.format(getString(R.string.hoho_id_format), figure.getFigureId()));
            ContactInfoUtils.showNameAndGender(context, nameView, figure.getShowName(), figure.getFigureGender().name());
            loadFigureQr();
            //每15分钟刷新一次二维码
            handler.postDelayed(refreshTask, 15 * 60 * 1000);
        } else {
            topView.setAppTitle(R.string.group_qrcode);
            figureLayout.setVisibility(View.GONE);
            groupLayout.setVisibility(View.VISIBLE);
            groupNameView.setText(group.getGroupName());
            groupDescView.setText(group.getGroupDescription());
            // An empty inviteFigureId loads the plain group code; otherwise the invite code is
            // requested for the group and group.getFigureId().
            if (TextUtils.isEmpty(inviteFigureId)) {
                loadGroupQr(group.getGroupId());
            } else {
                loadInviteQr(group.getGroupId(), group.getFigureId());
            }
        }
        // Only the buttons are hidden; the save and share handlers do not check hideButtons
        // themselves.
        if (hideButtons) {
            saveButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }
    }

    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Reposting first keeps the 15-minute cycle going even when a load throws, because
                // the catch below runs after the next run is already queued.
                handler.postDelayed(this, 15 * 60 * 1000);
                if (figure != null) {
                    loadFigureQr();
                } else if (TextUtils.isEmpty(inviteFigureId)) {
                    loadGroupQr(group.getGroupId());
                } else {
                    loadInviteQr(group.getGroupId(), group.getFigureId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the callback stops the self-reposting task, which would otherwise keep running
        // and holding this activity after it is destroyed.
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    void loadFigureQr() {
        SyncApi.getInstance().getFigureQrCode(figure.getFigureId(), this, new SyncApi.CallBack() {
            @Override
            public void success(Object o) {
                onFigureQrLoaded((String) o);
            }

            public void onFigureQrLoaded(final String s) {
                // The bitmap is decoded from Base64 before posting; only the view changes go
                // through runOnUiThread, so they happen on the main thread.
                final Bitmap bitmap = ImageUtils.decodeByteArray(Base64.decode(s, Base64.DEFAULT));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        figureProgress.setVisibility(View.GONE);
                        figureQrView.setImageBitmap(bitmap);
                        imageReady = true;
                    }
                });
            }

            @Override
            public void failed(String errTip, int errCode) {
                Logger2.error("getFigureQrCode,errTip", errTip + "errCode:" + errCode);
                // The check retries while retryCount is 0, 1 or 2. That allows three retries, and
                // the fourth counted failure shows the close-page toast.
                if (retryCount < 3) {
                    retryCount++;
                    loadFigureQr();
                } else {
                    showToastRes(R.string.tip_load_fail_close_page);
                }
            }
        });
    }

    void loadGroupQr(String groupId) {
        SyncApi.getInstance().getGroupQrCode(groupId, this, new SyncApi.CallBack() {
            @Override
            public void success(Object o) {
                onGroupQrLoaded((String) o);
            }

            public void onGroupQrLoaded(String s) {
                final Bitmap bitmap = ImageUtils.decodeByteArray(Base64.decode(s, Base64.DEFAULT));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        groupProgress.setVisibility(View.GONE);
                        groupQrView.setImageBitmap(bitmap);
                        imageReady = true;
                    }
                });
            }

            @Override
            public void failed(String errTip, int errCode) {
                // Retries with group.getGroupId(), the same value that setupViews and refreshTask
                // pass in as groupId.
                if (retryCount < 3) {
                    retryCount++;
                    loadGroupQr(group.getGroupId());
                } else {
                    showToastRes(R.string.tip_load_fail_close_page);
                }
            }
        });
    }

    void loadInviteQr(String groupId, String figureId) {
        SyncApi.getInstance().groupInviteQrCode(groupId, figureId, this, new SyncApi.CallBack() {
            @Override
            public void success(Object o) {
                onInviteQrLoaded((String) o);
            }

            public void onInviteQrLoaded(String s) {
                final Bitmap bitmap = ImageUtils.decodeByteArray(Base64.decode(s, Base64.DEFAULT));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        groupProgress.setVisibility(View.GONE);
                        groupQrView.setImageBitmap(bitmap);
                        imageReady = true;
                    }
                });
            }

            @Override
            public void failed(String errTip, int errCode) {
                if (retryCount < 3) {
                    retryCount++;
                    // The retry passes the same group figure id as the first request.
                    loadInviteQr(group.getGroupId(), group.getFigureId());
                } else {
                    showToastRes(R.string.tip_load_fail_close_page);
                }
            }
        });
    }

    @Override
    public void onGroupSelected(String dialogTag, LocalGroupDTO to, MessageObj message) {
        // The two SendToActivity types open the send screen carrying the message; any other tag
        // forwards the message straight to the chosen group through MessageActions. dialogTag must
        // be non-null.
        if (dialogTag.equals(SendToActivity.TYPE_ORDINARY) || dialogTag.equals(SendToActivity.TYPE_SELDOM)) {
            SendToActivity_.builder(this).withType(dialogTag).withMessage(message).start();
        } else {
            MessageActions.forwardMessage(to, message, eventHandler, false);
        }
    }

    @Override
    public void onMenuItemSelected(int itemId, MessageObj data) {
        // Item 24 opens SendToActivity for contacts with the popup's message. Item 25 shares
        // qrBitmap through shareHelper and ignores data. Other ids do nothing.
        switch (itemId) {
            case 24:
                SendToActivity_.builder(this).withMessage(data).withType(SendToActivity.TYPE_CONTACTS).start();
                break;
            case 25:
                shareHelper.shareImage(qrBitmap);
                break;
            default:
                break;
        }
    }
}
