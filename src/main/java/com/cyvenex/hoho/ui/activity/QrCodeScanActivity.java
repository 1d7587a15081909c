/*
 * Runs the camera scanner screen: a decoded QR text, whether from the live camera, a picked album
 * photo or a picture passed in as qrContent, goes through handleScanResult. That method
 * URL-decodes the text and routes it by substring to figure or group lookups, a blackboard
 * connection, network setup, transfer actions chosen by scanMode, app links, short links, web
 * pages or a plain result page. Most routes call a SyncApi method whose callback shows a toast,
 * sets a result for the caller or opens the next screen, and then finishes this activity. The
 * camera request in onAuthStarted must complete before the scanner delegate is registered and any
 * result can arrive.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupNameCardActivity_;
import com.cyvenex.hoho.ui.activity.k12.BoardRemoteDisableActivity;
import com.cyvenex.hoho.ui.activity.k12.BoardRemoteEnableNewActivity_;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcRemoteController;
import com.cyvenex.hoho.ui.activity.me.QRCodeActivity_;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.popup.FigureSelectPopup;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.HtmlServiceUtil;
import com.cyvenex.hoho.utils.K12BoardHelper;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.VibrateUtils;
import com.cyvenex.hoho.utils.jump.HohoJumpUtil;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appk12.common.service.facade.model.BlackboardDTO;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.MatchFigureDTO;
import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the scanner delegate for camera results and the figure popup listener for choosing
 * which figure's own QR code to show.
 */
public class QrCodeScanActivity extends BaseActivity implements QRCodeView.Delegate, FigureSelectPopup.FigureSelectListener {
    TopView topView;
    QRCodeView qrCodeView;
    View scanFrameView;
    RelativeLayout anchorLayout;
    TextView tipText;
    TextView subTitleText;
    ImageView flashlightIcon;
    View albumButton;
    View myQrButton;

    /**
     * Only read in scan mode 7, where it is handed to QRCodeDecoder.syncDecodeQRCode as the
     * picture to decode instead of using the camera.
     */
    String qrContent;
    /**
     * Selects the title and tip shown in updateTipByMode and, for transfer QR codes, which SyncApi
     * call handleTransferResult makes.
     */
    int scanMode;

    /**
     * title and subtitle are only used by scan mode 5, which shows them in place of string
     * resources.
     */
    String title;
    String subtitle;
    /**
     * When set, the screen acts as a share target: figure and group results are returned to the
     * caller with this message, and unmatched results go to the error screen.
     */
    MessageObj messageObj;

    /**
     * sourceId through sourceName are forwarded unchanged to the server calls in the transfer
     * branches, in different parameter slots per call.
     */
    String sourceId;

    String sourceType;

    String fileName;

    String extraData;

    String sessionId;

    String sourceName;

    /**
     * Created in onAuthStarted and used by handleScanResult and handleActionLink to recognise and
     * open app scheme URIs and short links.
     */
    private HohoJumpUtil appLinkHandler;
    /**
     * Tracks the torch state, because the scanner view is told to open or close it and is not
     * asked what it is.
     */
    private boolean flashlightOn = false;

    /**
     * Raw scanned text before URL decoding; the web fallbacks and the blackboard check in
     * openWebPage read this rather than the decoded text.
     */
    private String scanResult;
    /**
     * Prepared once in playBeep; stays null if the beep resource cannot be loaded, in which case
     * scans only vibrate.
     */
    private MediaPlayer beepPlayer;

    /**
     * The handler is created before the camera request, so it exists whenever handleScanResult
     * runs. onComplete sets up the mode's texts, registers this activity as scan delegate and
     * prepares the beep; onStart shows the permission-denied view.
     */
    void onAuthStarted() {
        appLinkHandler = new HohoJumpUtil(this);
        requestCamera(new Callback() {
            @Override
            public void onStart() {
                super.onStart();
                showPermissionDenied();
            }

            @Override
            public void onComplete() {
                updateTipByMode();
                playBeep();
            }
        });
    }

    /**
     * Besides setting texts, mode 7 decodes qrContent right away, and every mode, including
     * unknown ones, ends by registering the delegate.
     */
    private void updateTipByMode() {
        switch (scanMode) {
            case 0:
                //扫描二维码
                topView.setAppTitle(R.string.str_scan);
                tipText.setText(getResources().getString(R.string.scan_tip));
                albumButton.setVisibility(View.VISIBLE);
                myQrButton.setVisibility(View.VISIBLE);
                break;
            case 7:
                // Mode 7 with no qrContent only registers the delegate, so results then come from
                // the camera.
                if (qrContent != null) {
                    handleScanResult(QRCodeDecoder.syncDecodeQRCode(qrContent));
                }
                break;
            case 8:
                topView.setAppTitle(R.string.str_set_on_pc);
                tipText.setText(getResources().getString(R.string.tip_web_to_app));
                break;
            case 9:
                topView.setAppTitle(R.string.str_export_to_pc);
                tipText.setText(getResources().getString(R.string.tip_web_to_app));
                break;
            case 4:
                topView.setAppTitle(R.string.str_from_pc);
                tipText.setText(getResources().getString(R.string.tip_web_to_app));
                break;
            case 1:
                //app导网页
                topView.setAppTitle(R.string.str_to_pc);
                tipText.setText(getResources().getString(R.string.tip_app_to_web));
                break;
            case 2:
            case 3:
                topView.setAppTitle(R.string.str_from_pc);
                tipText.setText(getResources().getString(R.string.tip_web_to_app));
                break;
            case 5:
                // Mode 5 is the only mode that adds a back arrow to the top bar and uses
                // caller-supplied text.
                topView.setAppTitle(title);
                topView.setLeftImgResource(R.drawable.icon_back);
                topView.setLeftBackListener();
                tipText.setText(subtitle);
                break;
            case 6:
                // h5编辑
                topView.setAppTitle(R.string.str_edit_on_pc);
                topView.getRightText().setVisibility(View.GONE);
                tipText.setText(getResources().getString(R.string.tip_edit_on_pc));
                break;
            case 10:
                tipText.setText(getResources().getString(R.string.tip_config_network));
                break;
            default:
                break;
        }
        qrCodeView.setDelegate(this);
    }

    /**
     * Handles the torch, album and my-QR-code buttons by view id.
     */
    void onClick2(View v) {
        switch (v.getId()) {
            case R.id.ll_light:
                toggleFlashlight();
                break;
            case R.id.ll_album:
                // Request code 6 is matched in onActivityResult, which decodes the returned photo.
                Intent intent = new Intent(context, PhotoSelectorActivity.class);
                intent.putExtra("SINGLE_PHOTO", "single-select");
                startActivityForResult(intent, 6);
                break;
            case R.id.ll_my:
                FigureMode figureMode = ContactManager.getInstance().getDefaultFigure();
                // With a default figure its QR page opens directly; otherwise every known figure
                // is listed in a popup and the choice arrives in onFigureSelected.
                if (figureMode != null) {
                    QRCodeActivity_.intent(context).figureMode(figureMode).fromScan(true).start();
                } else {
                    List<FigureMode> figureModes = new ArrayList<>();
                    figureModes.addAll(ContactManager.getInstance().getFigureMap().values());
                    FigureSelectPopup popup = new FigureSelectPopup(this, this);
                    popup.setFigures(figureModes);
                    popup.show(anchorLayout);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The icon is visible only while the torch is on, so the state flag must flip after the view
     * call.
     */
    void toggleFlashlight() {
        if (flashlightOn) {
            qrCodeView.closeFlashlight();
        } else {
            qrCodeView.openFlashlight();
        }
        flashlightOn = !flashlightOn;
        flashlightIcon.setVisibility(flashlightOn ? View.VISIBLE : View.GONE);
    }

    /**
     * Feedback comes first, then routing; stopSpot then halts detection so one code is handled
     * once, and only onResume starts it again.
     */
    @Override
    public void onScanQRCodeSuccess(String result) {
        beepAndVibrate();
        handleScanResult(result);
        qrCodeView.stopSpot();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(tag, "打开相机出错");
    }

    /**
     * Request code 6 is the album picker. Codes 0 and 3 also match the request code used by
     * connectWebToApp, which starts the next screen with scanMode as its request code; code 3
     * passes that screen's data back as a cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6) {
            // A missing intent, missing extras or an empty name leaves the screen as it is with no
            // toast.
            String photoName = data == null || data.getExtras() == null ? null : (String) data.getExtras().getSerializable("photoName");
            if (!TextUtils.isEmpty(photoName)) {
                decodeImage(photoName);
            }
        } else if (requestCode == 3) {
            setResult(RESULT_CANCELED, data);
            finish();
        } else if (requestCode == 2) {
            finish();
        } else if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Decodes a picture file synchronously; an undecodable picture gives an empty or null string,
     * which handleScanResult turns into the retry toast.
     */
    void decodeImage(String path) {
        String decodeString = QRCodeDecoder.syncDecodeQRCode(path);
        handleScanResult(decodeString);
    }

    /**
     * The checks are substring tests on the decoded text in a fixed order, so the first match
     * wins; a text containing both spread/figure and transfer goes to the figure lookup.
     */
    private void handleScanResult(String result) {
        // Stored before decoding so later fallbacks can reopen the exact scanned text.
        scanResult = result;
        Logger2.error(tag, "扫描结果为：" + result);
        if (TextUtils.isEmpty(result)) {
            showToastRes(R.string.qrcode_can_fail_try_again);
            return;
        }

        // A string with malformed percent escapes makes URLDecoder.decode throw
        // IllegalArgumentException; the raw text is then kept as it is.
        try {
            result = URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The token is everything after the first equals sign; for text ending in
        // spread/figure?k=abc that is abc. Without any equals sign indexOf gives -1 and the whole
        // text is used.
        if (result.contains("spread/figure")) {
            String token = result.substring(result.indexOf("=") + 1);
            fetchFigureByToken(token);
        } else if (result.contains("/b/l")) {
            Uri uriData = Uri.parse(result);
            String token = uriData.getQueryParameter("t");
            String boardId = ContactManager.getInstance().getBlackboardId();
            connectBoard2(boardId,token);
        } else if (result.contains("hoho://networkinit?token=?")) {
            String data = result.substring(result.indexOf("=") + 1);
            initNetworkSettings2(data);
        } else if (result.contains("spread/group")) {
            String token = result.substring(result.indexOf("=") + 1);
            fetchGroupByToken(token);
        } else if (result.contains("transfer")) {
            handleTransferResult(result);
        } else if (messageObj != null) {
            AppToPcErrorActivity_.intent(this).start();
            finish();
        } else if (appLinkHandler.isSchemeUri(result)) {
            HtmlServiceUtil.syncCookies(result, this);
            appLinkHandler.handleUri(Uri.parse(result));
            finish();
        } else if (!TextUtils.isEmpty(appLinkHandler.parseShortUrl(result))) {
            handleActionLink(appLinkHandler.parseShortUrl(result));
        } else {
            // After parseUrl, only text starting with http opens a web page; anything else is
            // shown as plain scanned text, and the scanner is left open except in mode 7.
            String pluginParseUrl = KeyboardUtils.parseUrl(result);
            if (pluginParseUrl.startsWith("http")) {
                openWebPage(pluginParseUrl);
                finish();
            } else {
                QRCodeScanResultActivity_.intent(this).result(result).start();
                if (scanMode == 7) {
                    finish();
                }
            }
        }
    }

    /**
     * param is the text after the first equals sign, taken from the decoded result.
     */
    private void handleTransferResult(String result) {
        String param = result.substring(result.indexOf("=") + 1);
        switch (scanMode) {
            case 0:
            case 3:
            case 7:
                connectWebToApp(param);
                break;
            case 1: {
                shareMessageToContact(param);
            }
            break;
            case 2: {
                connectPcToApp(param);
            }
            break;
            case 4:
                uploadPpt(param, sourceId, sourceName);
                break;
            case 6:
                editTopicOnWeb(param, sourceId, sourceType, sourceName, extraData);
                break;
            case 8:
                setSubjectOnWeb(param, sourceId, sourceName);
                break;
            case 9:
                exportTopicsOnWeb(param, sourceId, sourceName, fileName);
                break;
            case 10:
                initData2(param, sessionId);
                break;
            // Modes not listed open the decoded transfer text as a web page.
            default:
                openWebPage(result);
        }
    }

    /**
     * An empty argument shows the retry toast and keeps the screen open. The /b/i check reads the
     * raw scanResult, and that branch opens the raw text in the custom-title page rather than the
     * argument.
     */
    private void openWebPage(String result) {
        if (TextUtils.isEmpty(result)) {
            showToastRes(R.string.qrcode_can_fail_try_again);
        } else {
            if (scanResult.contains("/b/i")) {
                WebViewCustomTitleActivity_.intent(activity).url(scanResult).start();
            } else {
                WebViewActivity_.intent(this).url(result).start();
            }
            finish();
        }
    }

    /**
     * A group the user already has locally is returned to a share caller with result code 1; any
     * other case opens the group's name card. The activity finishes in both cases.
     */
    void openGroup(GroupDTO groupDTO) {
        LocalGroupDTO group = new LocalGroupDTO(groupDTO);
        if (GroupCache.getInstance().getGroup(group.getGroupId()) != null && messageObj != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("groupId", group.getGroupId());
            bundle.putSerializable("messageObj", messageObj);
            intent.putExtras(bundle);
            setResult(1, intent);
        } else {
            GroupNameCardActivity_.intent(context).groupId(group.getGroupId()).start();
        }
        finish();
    }

    /**
     * Only runs the upload when a message is attached and both its content type number and summary
     * are non-empty; otherwise nothing happens and the screen stays open.
     */
    private void shareMessageToContact(String result) {
        String contentType = "";
        String summary = "";
        if (messageObj != null) {
            contentType = String.valueOf(messageObj.dialogMessageObj.contentType.getNumber());
            summary = MessageContentHelper.getInstance().buildSummary(messageObj);
        }
        if (!TextUtils.isEmpty(contentType) && !TextUtils.isEmpty(summary)) {
            connectAppToWeb(result, contentType, summary);
        }
    }

    /**
     * contactId is the scanned figure id followed by the current user's figure id, as built in
     * fetchFigureByToken.
     */
    void handleFigureResult(String contactId, MatchFigureDTO matchFigureDTO) {
        // A known contact opens its detail page, or in share mode is returned with result code 2.
        // An unknown figure opens the detail page tagged as a QR-code relation.
        Contact contact = ContactManager.getInstance().getContact(contactId);
        if (contact != null) {
            if (messageObj == null) {
                ContactDetailActivity_.intent(context).figureId(contact.contactFigureId).start();
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("contact", contact);
                bundle.putSerializable("messageObj", messageObj);
                intent.putExtras(bundle);
                setResult(2, intent);
            }
        } else {
            ContactDetailActivity_.intent(context).figureId(matchFigureDTO.getFigureId()).establishType(RelationEstablishType.QRCODE.name()).start();
            finish();
        }
        finish();
    }


    /**
     * Opens the chosen figure's QR page; the scanner stays open behind it.
     */
    @Override
    public void onFigureSelected(FigureMode mode) {
        QRCodeActivity_.intent(context).figureMode(mode).fromScan(true).start();
    }

    /**
     * The camera is released whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        qrCodeView.stopCamera();
        Logger2.debug("yzw", "qr scan onPause");
        super.onPause();
    }

    /**
     * Restarts the scan frame and detection stopped by onPause or by a previous successful scan.
     */
    @Override
    protected void onResume() {
        qrCodeView.showScanRect();
        qrCodeView.startSpot();
        Logger2.debug("yzw", "qr scan onResume");
        super.onResume();
    }

    /**
     * The torch is closed before the scanner view frees its resources.
     */
    @Override
    protected void onDestroy() {
        qrCodeView.closeFlashlight();
        qrCodeView.onDestroy();
        super.onDestroy();
    }

    /**
     * Loads the beep only once. The volume keys then control the music stream the beep uses, and
     * the volume is set to 0.1 on both channels.
     */
    private void playBeep() {
        if (beepPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Rewinding after each play lets the next start() replay the sound from the beginning.
            beepPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    beepPlayer.seekTo(0);
                }
            });
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(0.1f, 0.1f);
                beepPlayer.prepare();
            } catch (IOException ex) {
                // A load failure drops the player, and beepAndVibrate then skips the sound.
                beepPlayer = null;
            }
        }
    }

    /**
     * Vibration happens whether or not the beep could be loaded.
     */
    private void beepAndVibrate() {
        if (beepPlayer != null) {
            beepPlayer.start();
        }
        VibrateUtils.vibrate2(this, 80L);
    }

    /**
     * The server resolves the token to a figure; failure opens the raw scanned text as a web page
     * instead.
     */
    void fetchFigureByToken(String token) {
        SyncApi.getInstance().getFigureByToken(token, this, new SyncApi.CallBack<MatchFigureDTO>() {
            @Override
            public void success(MatchFigureDTO result) {
                handleFigure(result);
            }

            public void handleFigure(MatchFigureDTO result) {
                // the contact key combines the scanned figure id with the current figure id
                String userId = UserPrefs.getFigureId();
                handleFigureResult(result.getFigureId() + userId, result);
            }

            @Override
            public void failed(String msg, int code) {
                openWebPage(scanResult);
            }
        });
    }

    /**
     * The server resolves the token to a group for openGroup; failure opens the raw scanned text
     * as a web page.
     */
    void fetchGroupByToken(String token) {
        SyncApi.getInstance().getGroupByToken(token, this, new SyncApi.CallBack<GroupDTO>() {
            @Override
            public void success(GroupDTO result) {
                handleGroup(result);
            }

            public void handleGroup(GroupDTO result) {
                openGroup(result);
            }

            @Override
            public void failed(String msg, int code) {
                openWebPage(scanResult);
            }
        });
    }

    /**
     * Used for modes 0, 3 and 7; a server error shows its message and closes the scanner.
     */
    void connectWebToApp(String token) {
        SyncApi.getInstance().webToApp(token, activity, new SyncApi.CallBack<Object>() {
            @Override
            public void success(Object result) {
                // scanMode is passed both as an extra and as the request code, so onActivityResult
                // sees 0, 3 or 7 when that screen returns.
                PcToAppActivity_.intent(context).scanMode(scanMode).token(token).startForResult(scanMode);
            }

            @Override
            public void failed(String msg, int code) {
                showToastText(msg);
                QrCodeScanActivity.this.finish();
            }
        });
    }

    /**
     * Sends the attached message's content type and summary to the web session named by the token.
     */
    void connectAppToWeb(String token, String contentType, String content) {
        SyncApi.getInstance().appToWeb(token, contentType, content, activity, new SyncApi.CallBack<Object>() {
            @Override
            public void success(Object result) {
                showToastRes(R.string.tip_scan_success);
                finish();
            }

            // Finishes first, then falls back to opening the raw scanned text as a web page.
            @Override
            public void failed(String msg, int code) {
                finish();
                openWebPage(scanResult);
            }
        });
    }

    /**
     * Passes sourceId, sourceType and sourceName to the server; success and failure both close the
     * scanner after a toast.
     */
    void connectPcToApp(String token) {
        SyncApi.getInstance().sendFromWeb(token, sourceId, sourceType, sourceName, this, new SyncApi.CallBack<Object>() {
            @Override
            public void success(Object result) {
                showToastRes(R.string.str_pc_to_app_connect);
                finish();
            }

            @Override
            public void failed(String msg, int code) {
                showToast(getString(R.string.tip_connect_pc_fail));
                finish();
            }
        });
    }

    /**
     * data is the text after the first equals sign in the networkinit code; sessionId and sourceId
     * come from the fields.
     */
    void initNetworkSettings2(String data) {
        SyncApi.getInstance().initNetworkSettings(data, sessionId, sourceId, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean result) {
                handleResult(result);
            }

            // A true result shows the success toast and false the retry toast; the scanner
            // finishes either way.
            public void handleResult(Boolean result) {
                if (result) {
                    showToastRes(R.string.tip_scan_success);
                } else {
                    showToast(getString(R.string.scan_fail_try_again));
                }
                finish();
            }

            @Override
            public void failed(String msg, int code) {
                showToast(msg);
                finish();
            }
        });
    }

    /**
     * Called with sourceId as blackboardId and sourceName as path.
     */
    void uploadPpt(String token, String blackboardId, String path) {
        SyncApi.getInstance().uploadPPT(token, blackboardId, path, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean result) {
                handleResult(result);
            }

            public void handleResult(Boolean result) {
                if (result) {
                    showToastRes(R.string.tip_scan_success);
                } else {
                    showToast(getString(R.string.scan_fail_try_again));
                }
                finish();
            }

            @Override
            public void failed(String msg, int code) {
                showToast(getString(R.string.scan_fail_try_again));
                finish();
            }
        });
    }

    /**
     * Called with sourceId, sourceType, sourceName and extraData in the childId, blackBoardId,
     * subjectId and subjectName slots; null blackBoardId and subjectId are sent as empty strings.
     */
    void editTopicOnWeb(String token, String childId, String blackBoardId, String subjectId, String subjectName) {
        SyncApi.getInstance().editTopicFromWeb(token, childId, null == blackBoardId ? "" : blackBoardId,
                null == subjectId ? "" : subjectId, subjectName, this, new SyncApi.CallBack<Boolean>() {
                    @Override
                    public void success(Boolean result) {
                        handleResult(result);
                    }

                    public void handleResult(Boolean result) {
                        if (result) {
                            showToast(getString(R.string.tip_scan_qrcode_success_edit_on_pc));
                        } else {
                            showToast(getString(R.string.scan_fail_try_again));
                        }
                        // The caller gets RESULT_OK with scan_result set to success after any
                        // server answer, true or false; only a failed call skips this.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("scan_result", "success");
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void failed(String msg, int code) {
                        showToast(getString(R.string.scan_fail_try_again));
                        finish();
                    }
                });
    }

    /**
     * Called with sourceId as blackBoardId and sourceName as subjectName.
     */
    void setSubjectOnWeb(String token, String blackBoardId, String subjectName) {
        SyncApi.getInstance().goSetSubject(token, blackBoardId, subjectName, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean result) {
                handleResult(result);
            }

            public void handleResult(Boolean result) {
                if (result) {
                    showToastRes(R.string.tip_scan_qrcode_success_handle_on_pc);
                } else {
                    showToast(getString(R.string.scan_fail_try_again));
                }
                finish();
            }

            @Override
            public void failed(String msg, int code) {
                showToast(getString(R.string.scan_fail_try_again));
                finish();
            }
        });
    }

    /**
     * Called with sourceId, sourceName and fileName in the subjectName, curBlackBoardId and
     * blackBoardId slots.
     */
    void exportTopicsOnWeb(String token, String subjectName, String curBlackBoardId, String blackBoardId) {
        SyncApi.getInstance().goExportTopics(token, subjectName, curBlackBoardId, blackBoardId, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean result) {
                handleResult(result);
            }

            public void handleResult(Boolean result) {
                if (result) {
                    showToastRes(R.string.tip_scan_qrcode_success_handle_on_pc);
                } else {
                    showToast(getString(R.string.scan_fail_try_again));
                }
                finish();
            }

            @Override
            public void failed(String msg, int code) {
                showToast(getString(R.string.scan_fail_try_again));
                finish();
            }
        });
    }

    /**
     * Receives the locally stored blackboard id and the t parameter from the scanned link.
     */
    void connectBoard2(String blackBoardId, String token) {
        SyncApi.getInstance().connectBoard(blackBoardId, token, this, new SyncApi.CallBack<BlackboardDTO>() {
            @Override
            public void success(BlackboardDTO result) {
                handleBoard(result);
            }

            public void handleBoard(BlackboardDTO result) {
                Logger2.error(tag,"http---connectBoard"+result);
                // The board counts as connected only when the answer is non-null, has a device id
                // and reports online; anything else gives the retry toast.
                if (result!=null && !TextUtils.isEmpty(result.getDeviceId()) && result.isOnline()) {
                    Logger2.error("yzw", "黑板信息保存");

                    // Existing board connections are closed before the WebRTC controller for this
                    // device connects; the board is then saved as connected and its JSON stored.
                    K12BoardHelper.closeBoardConnections();
                    WebRtcRemoteController.getInstance(result.getDeviceId()).connect();
                    BoardRemoteEnableNewActivity_.intent(activity).withBlackboardDTO(result).start();
                    UserPrefs.setBlackboardConnected(true);
                    UserPrefs.setBlackboardInfo(GsonUtil.toJson(result));
                    K12BoardHelper.removeBoardListeners();
                } else {
                    showToast(getString(R.string.scan_fail_try_again));
                }
                // Runs for both outcomes and also closes the open disable-board screen, if any, so
                // neither scanner nor that screen stays on the stack.
                finish();
                if (BoardRemoteDisableActivity.instance != null)
                    BoardRemoteDisableActivity.instance.finish();
            }

            // A failed request also removes the board listeners before closing.
            @Override
            public void failed(String msg, int code) {
                showToast(getString(R.string.scan_fail_try_again));
                K12BoardHelper.removeBoardListeners();
                finish();
            }
        });
    }

    /**
     * Mode 10 transfer: sends the text after the first equals sign with the given session id.
     */
    void initData2(String data, String sessionId) {
        SyncApi.getInstance().initData(data, sessionId, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean result) {
                handleResult(result);
            }

            public void handleResult(Boolean result) {
                if (result) {
                    showToastRes(R.string.tip_scan_qrcode_success_handle_on_pc);
                } else {
                    showToast(getString(R.string.scan_fail_try_again));
                }
                finish();
            }

            @Override
            public void failed(String msg, int code) {
                showToast(getString(R.string.scan_fail_try_again));
                finish();
            }
        });
    }

    /**
     * Asks the server what a short link points to; only an app scheme URI is opened, and only then
     * does the scanner finish.
     */
    void handleActionLink(String link) {
        SyncApi.getInstance().getAction(link, this, new SyncApi.CallBack<String>() {
            @Override
            public void success(String result) {
                handleAction(result);
            }

            // A non-scheme answer shows the retry toast; the screen stays open with detection
            // stopped until onResume restarts it.
            public void handleAction(String result) {
                if (appLinkHandler.isSchemeUri(result)) {
                    HtmlServiceUtil.syncCookies(result, context);
                    appLinkHandler.handleUri(Uri.parse(result));
                    finish();
                } else {
                    showToast(getString(R.string.scan_fail_try_again));
                }
            }

            // A failed lookup shows the not-recognised toast and keeps the screen open.
            @Override
            public void failed(String msg, int code) {
                showToastRes(R.string.tip_not_identify_qrcode);
            }
        });
    }
}
