/*
 * Shows content pushed to the phone by a transfer session, or the detail of an already received
 * file, and lets the user forward, export, favorite, open or download it. With a token extra the
 * screen waits for PC_TO_APP_TRANSFER events; onEvent sends each event type once to showText,
 * onUploadStart, onUploadEnd, handleWebQuit or showUploadFailed. Those methods switch which
 * layouts are visible, store the text or file fields and call buildMessage to turn them into a
 * MessageObj for the forward popup. Without a token it takes the file from the topicFile extra and
 * shows FileMessageDetailFragment at once. scanType decides whether received content is shown here
 * (0), handed back to the caller (3), or whether leaving skips the quit dialog (2).
 */
package com.cyvenex.hoho.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.message.FileDownloadManager;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.fresco.HohoFresco;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.enums.FileState;
import com.cyvenex.hoho.ui.fragment.msgdetail.FileMessageDetailFragment;
import com.cyvenex.hoho.ui.fragment.msgdetail.FileMessageDetailFragment_;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.popup.MessageMenuPopup;
import com.cyvenex.hoho.ui.view.popup.TransmitMenuPopup;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.message.Protocol;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PcToAppActivity extends BaseActivity implements TransmitMenuPopup.TransmitMenuListener, MessageMenuPopup.MessageMenuListener {
    /**
     * View fields stay null until PcToAppActivity_.onViewChanged binds them from
     * activity_pc_to_app, so any method touching them needs that binding first.
     */
    TopView topView;

    /** common layout **/
    LinearLayout commonLayout;
    TextView textView;
    RelativeLayout fileLayout;
    ImageView fileIcon;
    TextView fileNameView;
    TextView fileSizeView;
    SimpleDraweeView processView;

    Button downloadButton;

    /** downloading layout **/
    LinearLayout downloadingLayout;
    ProgressBar downloadProgress;
    TextView downloadProgressText;
    Button cancelButton;

    /** no open layout **/
    LinearLayout noOpenLayout;
    Button otherOpenButton;
    LinearLayout cancelLayout;
    ProgressBar cancelProgress;

    TextView cancelProgressText;
    Button retryButton;

    FrameLayout detailContainer;

    /**
     * Read from the scanType extra. 0 shows received content here, 3 returns it in the result
     * intent and finishes, and 2 makes confirmQuit finish without a dialog or appQuit call; other
     * values take neither branch in showText and onUploadEnd.
     */
    int scanType;
    /**
     * A null token means the screen only displays topicFile; a non-null token means a live session
     * that quitActivity closes with appQuit.
     */
    String token;
    /**
     * Used only when token is null: initContent copies its URL, name and size into fileUrl,
     * fileName and fileSize.
     */
    Protocol.File topicFile;
    /**
     * The message the settings button hands to MessageMenuPopup in file-view mode.
     */
    MessageObj topicMessage;

    /**
     * Set by showText; once it is non-empty, buildMessage builds a text message even for a later
     * uploadEnd.
     */
    private String text;

    private String fileName;

    /**
     * Byte count kept as a decimal string and parsed with Integer.valueOf, Integer.parseInt or
     * Long.parseLong in several places, so it must hold a plain number; for int parsing it must
     * fit in an int.
     */
    private String fileSize;

    /**
     * For uploads this is the fileId of the uploadEnd event; in file-view mode it is topicFile's
     * URL.
     */
    private String fileUrl;

    private String userId;

    private String filePath;

    /**
     * Selects the layout in updateDownloadViews: 0 download button, 1 downloading, 2 none of them,
     * 3 cancelled, 4 no-open layout, 5 failed.
     */
    private int transferState = 0;

    private TransmitMenuPopup messageOperator;

    private MessageMenuPopup menuPopup;

    private MessageObj message;

    private MessageEventHandler shareHandler;

    /**
     * Event types already processed; a repeat of any type is ignored, so only the first text,
     * uploadStart or uploadEnd in this screen's life is shown.
     */
    private Set<String> handledTypes = new HashSet<>();

    /**
     * Called from PcToAppActivity_.onViewChanged after the views are bound. userId must be set
     * before initContent, because showFileDetail passes it to the fragment.
     */
    void onAuthStarted() {
        Logger2.debug("transfer", "start pctoapp activity");

        // Points Fresco at the transfer_process drawable through a res: URI so it plays as an
        // animation; passing the old controller lets Fresco reuse it.
        DraweeController controller = HohoFresco.newDraweeControllerBuilder()
                .setUri(new Uri.Builder().scheme("res")
                        .path(String.valueOf(R.drawable.transfer_process)).build())
                .setAutoPlayAnimations(true)
                .setOldController(processView.getController())
                .build();
        processView.setController(controller);

        messageOperator = new TransmitMenuPopup(this, 8, this);
        menuPopup = new MessageMenuPopup(this, this);

        shareHandler = new MessageEventHandler();
        userId = ContactManager.getInstance().getCurrentUserId();
        // With no current user id, it falls back to the first key of the contacts map.
        if(TextUtils.isEmpty(userId)) {
            userId = (String)ContactManager.getInstance().getContacts().keySet().toArray()[0];
        }

        initContent();
    }

    private void initContent() {
        textView.setVisibility(View.GONE);
        fileLayout.setVisibility(View.GONE);
        // The token decides the mode: file viewing with a settings action, or a live session whose
        // back arrow must go through confirmQuit.
        if(token == null) {
            topView.setLeftImgResource(R.drawable.icon_back);
            topView.getAppTitle().setVisibility(View.GONE);
            fileUrl = topicFile.getUrl();
            fileName = topicFile.getName();
            fileSize = String.valueOf(topicFile.getSize());
            setSettingAction();
            showFileDetail();
        } else {
            topView.setLeftImgResource(R.drawable.icon_back);
            topView.setAppTitle(R.string.str_pc_to_app);
            topView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmQuit();
                }
            });
            commonLayout.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            fileLayout.setVisibility(View.GONE);
            // Stays the result until an event arrives or a forward succeeds, which switches it to
            // RESULT_OK.
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 15 comes from menu item 20 (openAttachment) and brings the downloaded path as a
        // serializable filePath extra. Request 1 comes from SendToActivity, and request 0 (QR
        // scan) is ignored.
        if(requestCode == 15) {
            if(data != null && data.getExtras() != null) {
                String filePath = (String)data.getExtras().getSerializable("filePath");
                MessageActions.openWithExternalApp(this, filePath);
            }
        } else if(requestCode != 0) {
            if(requestCode == 1) {
                // A successful send during a live session makes the result OK and ends the
                // session.
                if(token != null && resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    quitActivity();
                }
            }
        }
    }

    /**
     * Swaps the common layout for FileMessageDetailFragment in fl_file_detail; the local path is
     * FileUtils2.filesDir plus the name derived from fileUrl. commitAllowingStateLoss lets the
     * swap go through even after the activity state has been saved.
     */
    private void showFileDetail() {
        commonLayout.setVisibility(View.GONE);
        detailContainer.setVisibility(View.VISIBLE);
        FileMessageDetailFragment fragment = FileMessageDetailFragment_.builder().fileName(fileName).fileSize(Integer.valueOf(fileSize)).fileUrl(fileUrl)
                .localPath(FileUtils2.filesDir + FileUtils2.getFileName(fileUrl)).userId(userId).build();
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_file_detail, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Sends appQuit with the token and finishes from both success and failure, so the screen
     * closes whichever callback arrives; PcToAppActivity_ runs this on a background thread.
     */
    void quitActivity() {
        SyncApi.getInstance().appQuit(this.token, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                finish();
            }

            @Override
            public void failed(String errDesc, int errCode) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In a live session, Back must ask first so the session can be closed through
        // quitActivity.
        if(token != null) {
            confirmQuit();
        } else {
            super.onBackPressed();
        }
    }

    void confirmQuit() {
        // Only scanType 2 leaves at once, without calling appQuit.
        if(this.scanType != 2) {
            new ConfirmDialog.Builder(this)
                    .setMessage(getResources().getString(R.string.str_pc_to_app_quit))
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            quitActivity();
                            dialog.cancel();
                        }
                    }).create().show();
        }
        else {
            finish();
        }
    }

    @Override
    public void onEmoticonSelected(String emoticonName) {
    }

    @Override
    public int[] getAutoEventIds() {
        // Lists the single event id that onEvent handles.
        return new int[] {
                EventCenter.PC_TO_APP_TRANSFER
        };
    }

    @Override
    public void onEvent(int eventId, Object... params) {
        // Any event, even one whose type was seen before, marks the result OK first.
        setResult(RESULT_OK);
        if(eventId == EventCenter.PC_TO_APP_TRANSFER) {
            // params[0] must be a Map<String,String> with a type key plus the keys that type
            // needs, e.g. {type=uploadStart, fileName=a.pdf, fileSize=2048} followed later by
            // {type=uploadEnd, fileId=…}.
            Map<String,String> values = (Map<String,String>)params[0];
            String type = values.get("type");
            Logger2.debug("transfer", "Type " + type);
            if(!handledTypes.contains(type)) {
                handledTypes.add(type);
                switch(type) {
                    case "webQuit":
                        handleWebQuit();
                        break;
                    case "text":
                        String text = values.get("text");
                        showText(text);
                        break;
                    case "uploadStart":
                        String fileName = values.get("fileName");
                        String fileSize = values.get("fileSize");
                        onUploadStart(fileName, fileSize);
                        Logger2.debug("transfer", "fileName " + fileName + "\nfileSize " + fileSize);
                        break;
                    case "uploadEnd":
                        String fileId = values.get("fileId");
                        onUploadEnd(fileId);
                        Logger2.debug("transfer", "fileId " + fileId);
                        break;
                    case "uploadFail":
                        showUploadFailed();
                }
            }
        }
    }

    void showUploadFailed() {
        showToastRes(R.string.upload_fail);
    }

    /**
     * Shows the closed-page tip, then ends the session, which finishes the screen once appQuit
     * answers.
     */
    void handleWebQuit() {
        showToast(getString(R.string.tip_webpage_is_closed));
        quitActivity();
    }

    /**
     * Depends on fileName and fileSize stored by the earlier uploadStart. fileId becomes fileUrl,
     * so buildMessage, showFileDetail and cancelDownload all use it.
     */
    void onUploadEnd(String fileId) {
        fileUrl = fileId;
        commonLayout.setVisibility(View.GONE);
        fileLayout.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        processView.setVisibility(View.GONE);
        downloadButton.setVisibility(View.VISIBLE);
        updateFileIcon(fileName);
        // Runs before the scanType branches so the message exists for the share button and the
        // forward panel.
        buildMessage();
        if(scanType == 0) {
            showFileDetail();
            setShareAction();
        } else if(scanType == 3) {
            Intent data = new Intent();
            data.putExtra("fileId", fileId);
            data.putExtra("fileName", fileName);
            data.putExtra("fileSize", fileSize);
            // Content goes back with RESULT_CANCELED together with the data intent; the caller
            // reads fileId, fileName and fileSize from it.
            setResult(RESULT_CANCELED, data);
            finish();
        }
    }

    /**
     * Stores the name and size for onUploadEnd and shows the file row with the animated progress
     * view while the upload runs.
     */
    void onUploadStart(String fileName, String fileSize) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        commonLayout.setVisibility(View.GONE);
        fileLayout.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        processView.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.GONE);
        fileNameView.setText(fileName);
        // Long.valueOf turns the size string into bytes for display; a non-numeric size throws
        // here.
        fileSizeView.setText(Formatter.formatFileSize(context, Long.valueOf(fileSize)));
        updateFileIcon(fileName);
    }

    private void updateFileIcon(String fileName) {
        // The suffix is the text after the last dot, with case kept: "a.docx" gives "docx" and the
        // word icon, but "A.PDF" gives "PDF" and the default icon. A name with no dot uses the
        // whole name as its suffix.
        String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1);
        switch (fileSuffix) {
            case "pdf":
                fileIcon.setBackgroundResource(R.drawable.msg_file_pdf);
                break;
            case "doc":
            case "docx":
                fileIcon.setBackgroundResource(R.drawable.msg_file_word);
                break;
            case "ppt":
            case "pptx":
                fileIcon.setBackgroundResource(R.drawable.msg_file_ppt);
                break;
            case "xls":
            case "xlsx":
                fileIcon.setBackgroundResource(R.drawable.msg_file_xlsx);
                break;
            case "zip":
            case "rar":
            case "7z":
                fileIcon.setBackgroundResource(R.drawable.msg_file_zip);
                break;
            default:
                fileIcon.setBackgroundResource(R.drawable.msg_file_default);
                break;
        }
    }

    /**
     * Works like onUploadEnd but for text: 0 shows it with a share button, 3 returns it as the
     * text extra and finishes.
     */
    void showText(String text) {
        this.text = text;
        if(scanType == 0) {
            commonLayout.setVisibility(View.GONE);
            fileLayout.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            setShareAction();
            buildMessage();
        } else if(scanType == 3) {
            Intent data = new Intent();
            data.putExtra("text", text);
            setResult(RESULT_CANCELED, data);
            finish();
        }
    }

    /**
     * Text wins if present. Otherwise the lower-cased suffix picks the kind: "Photo.JPG" gives jpg
     * and an image message, "song.mp3" an audio message, and "notes" with no dot gives "" and a
     * plain file message.
     */
    private void buildMessage() {
        if(!TextUtils.isEmpty(text)) {
            message = MessageBuilder.getInstance().createTextMessage(null, null, null, userId, text, null);
        } else {
            int fileSuffixIndex = fileName.lastIndexOf(".");
            String fileSuffix = fileSuffixIndex != -1 ? fileName.substring(fileSuffixIndex + 1).toLowerCase() : "";
            switch(fileSuffix) {
                case "jpg":
                case "jpeg":
                case "png":
                case "gif":
                case "bmp":
                case "webp":
                    // Image messages get a fixed 200dp by 200dp size and an int byte count.
                    message = MessageBuilder.getInstance().createImageMessage(null, null, null,
                            userId, "", "",
                            fileName, fileUrl,
                            DeviceInfoUtil.dp2px(200.0F), DeviceInfoUtil.dp2px(200.0F), Integer.parseInt(fileSize),
                            "", 0, 0, 0, null);
                    break;
                case "amr":
                case "wav":
                case "mp3":
                    // The audio message gets the suffix as its format string and no fileUrl.
                    message = MessageBuilder.getInstance().createAudioMessage(null, null, null,
                            userId, "", fileName, fileSuffix, 0, Integer.parseInt(fileSize), null);
                    break;
                case "mp4":
                case "avi":
                case "wmv":
                case "3gp":
                    message = MessageBuilder.getInstance().createVideoMessage(null, null, null,
                            userId, "", "", fileName, fileUrl,
                            "", Long.parseLong(fileSize), 0,
                            DeviceInfoUtil.dp2px(200.0F),
                            DeviceInfoUtil.dp2px(200.0F), null);
                    break;
                default:
                    // Every other suffix becomes a file message marked FILE_NOT_DOWNLOAD.
                    message = MessageBuilder.getInstance().createFileMessage(null, null, null, userId, fileName,
                            Integer.valueOf(fileSize), null, fileUrl, FileState.FILE_NOT_DOWNLOAD.toString(), null);
                    break;
            }
        }
        // In a live scanType 0 session, the forward panel opens as soon as the message is built.
        if(scanType == 0 && token != null) {
            showForwardPanel(message);
        }
    }

    /**
     * The click reads message when it happens, so it picks up whatever buildMessage last produced,
     * whether that came before or after this call.
     */
    void setShareAction() {
        topView.setRightImgResource(R.drawable.share);
        topView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForwardPanel(message);
            }
        });
    }

    void setSettingAction() {
        topView.setRightImgResource(R.drawable.icon_setting);
        topView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageMenu(topicMessage);
            }
        });
    }

    /**
     * Progress bars take fileSize in bytes as their maximum. The download URL comes from message's
     * file entity, so buildMessage must have run first.
     */
    void startDownload() {
        transferState = 1;
        updateDownloadViews();
        downloadProgress.setMax(Integer.valueOf(fileSize));
        cancelProgress.setMax(Integer.valueOf(fileSize));
        FileDownloadManager.getInstance().downloadToDefault(message.dialogMessageObj.fileMessageEntity.url);
    }

    void cancelDownload() {
        // State 3 shows the cancel layout; the download is cancelled by fileUrl.
        transferState = 3;
        updateDownloadViews();
        FileDownloadManager.getInstance().cancel(fileUrl);
    }

    void retryDownload() {
        // Restarts the same URL as startDownload and brings the downloading layout back.
        transferState = 1;
        updateDownloadViews();
        FileDownloadManager.getInstance().downloadToDefault(message.dialogMessageObj.fileMessageEntity.url);
    }

    void openFile() {
        // The suffix keeps its dot and is lower-cased, e.g. "/x/Report.PDF" gives ".pdf"; the dot
        // is dropped for the MIME lookup.
        String fileSuffix = filePath.substring(filePath.lastIndexOf('.')).toLowerCase(Locale.US);
        try {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = mime.getMimeTypeFromExtension(fileSuffix.substring(1));
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setDataAndType(uri, type);

            startActivity(intent);
        } catch (Exception e) {
            // Any failure, including having no app for the intent, ends in a toast naming the
            // suffix.
            showToast(String.format(getString(R.string.cannot_open_file), fileSuffix));
        }
    }

    void updateDownloadViews() {
        switch(transferState) {
            case 0:
                downloadButton.setVisibility(View.VISIBLE);
                downloadingLayout.setVisibility(View.GONE);
                noOpenLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.GONE);
                break;
            case 1:
                downloadButton.setVisibility(View.GONE);
                downloadingLayout.setVisibility(View.VISIBLE);
                noOpenLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.GONE);
                break;
            case 2:
                downloadButton.setVisibility(View.GONE);
                downloadingLayout.setVisibility(View.GONE);
                noOpenLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.GONE);
                break;
            // State 5 puts the failure tip on the cancel layout, then uses state 3's layout and
            // button.
            case 5:
                cancelProgressText.setText(R.string.tip_download_fail);
                retryButton.setText(R.string.download_retry);
                // falls through
            case 3:
                retryButton.setText(R.string.download_continue);
                downloadButton.setVisibility(View.GONE);
                downloadingLayout.setVisibility(View.GONE);
                noOpenLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                downloadButton.setVisibility(View.GONE);
                downloadingLayout.setVisibility(View.GONE);
                noOpenLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 显示转发菜单界面
     * @param messageObj
     */
    private void showForwardPanel(MessageObj messageObj){
        // Other content types leave the panel closed; mode 8 matches the mode the popup was
        // created with.
        Protocol.ContentType contentType = messageObj.dialogMessageObj.contentType;
        if(contentType.equals(Protocol.ContentType.TEXT) || contentType.equals(Protocol.ContentType.IMAGE) ||
                contentType.equals(Protocol.ContentType.AUDIO) || contentType.equals(Protocol.ContentType.VIDEO) ||
                contentType.equals(Protocol.ContentType.FILE)) {
            messageOperator.setMode(8);
            messageOperator.bindMessage(messageObj);
            messageOperator.show(commonLayout);
        }
    }

    /**
     *
     * 显示菜单栏
     *
     * @param messageObj 消息
     */
    private void showMessageMenu(final MessageObj messageObj) {
        // Restricts the popup to the limited item set for this message before showing it anchored
        // to commonLayout.
        menuPopup.showLimitedMenu(messageObj);
        menuPopup.show(commonLayout);
    }

    @Override
    public void onGroupSelected(String operateType, LocalGroupDTO localGroupDTO, MessageObj message) {
        // Friend and group forwarding go through SendToActivity with request 1, which
        // onActivityResult handles. Other types forward right away and end a live session.
        if(operateType.equals(SendToActivity.TYPE_FORWARD_FRIEND) || operateType.equals(SendToActivity.TYPE_FORWARD_GROUP)) {
            SendToActivity_.createIntentBuilder(this).setOperateType(operateType).setMessageObj(message).startForResult(1);
        } else {
            MessageActions.forwardMessage(localGroupDTO, message, shareHandler, false);
            if(token != null) {
                setResult(RESULT_OK);
                quitActivity();
            }
        }
    }

    @Override
    public void onMenuItemSelected(int itemId, MessageObj messageObj) {
        switch (itemId) {
            case 1:
                messageOperator.setMode(8);
                messageOperator.bindMessage(messageObj);
                messageOperator.show(commonLayout);
                break;
            case 24:
                // Export also uses request 1, so a successful export during a live session ends it
                // too.
                SendToActivity_.createIntentBuilder(this).setOperateType(SendToActivity.TYPE_EXPORT).setMessageObj(messageObj).startForResult(1);
                break;
            case 6:
                // Opens a QR scan with scanType 1; its request code 0 is ignored by
                // onActivityResult.
                QrCodeScanActivity_.createIntentBuilder(activity).setScanType(1).setMessageObj(messageObj).setUserId(userId).startForResult(0);
                break;
            case 7:
                addToFavorite(messageObj);
                break;
            case 20:
                // Request 15 makes onActivityResult open the returned path with an external app.
                MessageActions.openAttachment(this, fileName, Integer.valueOf(fileSize), fileUrl, null, 15);
                break;
        }
    }

    void addToFavorite(MessageObj messageObj) {
        final String bizId = messageObj.getMsgId();
        // The favorite type is the numeric value of the message's protocol content type.
        String bizType = String.valueOf(messageObj.dialogMessageObj.contentType.getNumber());
        String summary = MessageContentHelper.getInstance().buildSummary(messageObj);
        SyncApi.getInstance().add(userId, bizId, bizType, summary, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                // Success carries a Boolean telling whether the add worked, and that picks the
                // tip; failure shows the server's description.
                showFavoriteResult((Boolean) object);
            }

            public void showFavoriteResult(Boolean result) {
                showToast(result ? getString(R.string.tip_add_to_favorite_success) : getString(R.string.tip_add_to_favorite_fail));
            }

            @Override
            public void failed(String errDesc, int errCode) {
                showToast(errDesc);
            }
        });
    }
}
