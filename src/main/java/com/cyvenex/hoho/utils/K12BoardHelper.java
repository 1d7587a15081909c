/*
 * Links the account to a paired board device and sends chat messages, files, photos, web pages and
 * text to it. Connection state lives in UserPrefs (a connected flag and the board as JSON) and in
 * HHApplication's channel flags. syncBoardConnection fills that state from the server, and
 * sendFileToBoard and closeBoardConnections read the stored device id to drive the WebRTC
 * controllers. Files go either through a WebRTC upload or through a server upload whose file id is
 * sent by sendContentToBoard or wrapped in a ShareRequest for shareToBoard. Server calls run on
 * the cached thread pool and answer through SyncApi callbacks.
 */
package com.cyvenex.hoho.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.config.Constants;
import com.cyvenex.hoho.core.download.FileDownloadListener;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.message.FileDownloadManager;
import com.cyvenex.hoho.hhnet.longlink.entities.AudioMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.ImageMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.VideoMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.model.WebPageCard;
import com.cyvenex.hoho.model.enums.FileState;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.k12.BoardRemoteDisableActivity_;
import com.cyvenex.hoho.ui.activity.k12.BoardRemoteEnableNewActivity;
import com.cyvenex.hoho.ui.activity.k12.BoardRemoteEnableNewActivity_;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcFileController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcRemoteController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.datachannel.UploadDataChannelObserver;
import com.cyvenex.hoho.utils.crop.BitmapCropper;
import com.cyvenex.hoho.utils.upload.UploadController;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appk12.common.service.facade.model.BlackboardDTO;
import hoho.appk12.common.service.facade.model.ShareRequest;
import hoho.message.Protocol;

import java.io.File;
import java.util.List;
import java.util.Set;

public class K12BoardHelper {

    /**
     * 判断是否处于远程传屏模式
     */
    public static boolean isK12Mode() {
        // True only when the configured mode string is "k12" and the stored connected flag is set;
        // the stored board info is not checked.
        if (TextUtils.equals(Constants.modeType, "k12")) {
            if (UserPrefs.isBlackboardConnected()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Shows the loading view and queries the server for the linked board on a pooled thread. The
     * reply hides the loading view and opens either the disable screen or the enable screen. A
     * null activity does nothing.
     */
    public static void syncBoardConnection(final BaseActivity activity) {
        if (activity == null)
            return;
        final SyncApi.CallBack callBack = new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                onBoardResult((BlackboardDTO) obj);
            }

            public void onBoardResult(BlackboardDTO blackboard) {
                activity.hideLoading();
                //如果返回板书信息为空，或者是返回deviceId为空，视为不存在关联的板书
                if (blackboard == null || TextUtils.isEmpty(blackboard.getDeviceId())) {
                    // With no linked board, both stored values are cleared, so isK12Mode returns
                    // false from now on.
                    BoardRemoteDisableActivity_.builder(activity).start();
                    UserPrefs.setBlackboardConnected(false);
                    UserPrefs.setBlackboardInfo("");
                } else {
                    BoardRemoteEnableNewActivity_.intent(activity).withBlackboardDTO(blackboard).start();
                    UserPrefs.setBlackboardConnected(true);
                    // The board is saved as JSON here. sendFileToBoard and closeBoardConnections
                    // parse it back to get the device id, so they depend on this branch having
                    // run.
                    UserPrefs.setBlackboardInfo(GsonUtil.toJson(blackboard));
                    // The remote control channel is started only while the app's message channel
                    // flag is false.
                    if (HHApplication.isMessageChannelConnected == false) {

                        WebRtcRemoteController.getInstance(blackboard.getDeviceId()).connect();
                    }
                }
                // Runs after both outcomes and drops every listener on the remote and file board
                // events.
                removeBoardListeners();
            }

            // A server failure only toasts; the stored board state is left unchanged.
            @Override
            public void failed(String errTip, int code) {
                activity.hideLoading();
                activity.showToastRes(R.string.tip_connect_fail_retry);
            }
        };
        activity.showLoading();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().getConnectedBoard(activity, callBack);
            }
        });
    }


    /**
     * Images, audio, video and files take the file path: a local copy, or a download, followed by
     * a WebRTC upload. Every other content type sends the message summary, with the type's
     * protocol number as a decimal string. A message without dialogMessageObj is ignored.
     */
    public static void sendMessageToBoard(Context context, MessageObj messageObj) {
        if (messageObj.dialogMessageObj != null) {
            Protocol.ContentType contentType = messageObj.dialogMessageObj.contentType;
            String messageContent = MessageContentHelper.getInstance().buildSummary(messageObj);
            if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.IMAGE)) {
                K12BoardHelper.shareImageToBoard(messageObj.dialogMessageObj.imageMessageEntity);
            } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.AUDIO)) {
                K12BoardHelper.shareAudioToBoard(messageObj.dialogMessageObj.audioMessageEntity);
            } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.VIDEO)) {
                K12BoardHelper.shareVideoToBoard(messageObj.dialogMessageObj.videoMessageEntity);
            } else if (messageObj.dialogMessageObj.contentType.equals(Protocol.ContentType.FILE)) {
                K12BoardHelper.shareFileToBoard(messageObj.dialogMessageObj.fileMessageEntity);
            } else {
                K12BoardHelper.sendContentToBoard(context, "" + contentType.getNumber(), messageContent);
            }
        }
    }

    /**
     * Sends one typed payload to the board through the server on a pooled thread. A true reply
     * counts as delivered. A false reply or a failure clears the stored board info, shows the
     * reconnect tip and drops the board listeners. The context must stay usable for that toast.
     */
    public static void sendContentToBoard(final Context context, final String contentType, final String messageContent) {
        Logger2.error("K12Helper", " contentType = " + contentType + " messageContent = " + messageContent);


        final SyncApi.CallBack callBack = new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                onSendResult((Boolean) obj);
            }

            public void onSendResult(Boolean sent) {

                if (sent) {
                    //发送成功处理逻辑
                    onBoardSendSuccess();
                } else {
                    //发送失败处理逻辑
                    UserPrefs.setBlackboardInfo("");
                    UserPrefs.setBlackboardConnected(true);
                    ToastUtils.showShortToastOnUiThread(context, context.getString(R.string.tip_reconnect_board));
                    removeBoardListeners();
                }

            }

            @Override
            public void failed(String errTip, int code) {

                //发送失败处理逻辑
                UserPrefs.setBlackboardInfo("");
                UserPrefs.setBlackboardConnected(true);
                ToastUtils.showShortToastOnUiThread(context, context.getString(R.string.tip_reconnect_board));
                removeBoardListeners();
            }
        };

        // Only errors from submitting the task are caught here; errors from the send itself come
        // back through the callback.
        try {
            ThreadPools.getCachedPool().submit(new Runnable() {
                @Override
                public void run() {

                    SyncApi.getInstance().send(contentType, messageContent, context, callBack);
                }
            });
        } catch (Exception exception) {
            Logger2.error("K12Helper", "send to board fail, " + exception);
        }
    }

    /**
     * Acts only when the enable screen has no live instance. It toasts success and re-runs
     * syncBoardConnection on the first registered activity, which must exist and be a
     * BaseActivity, or get or the cast throws.
     */
    private static void onBoardSendSuccess() {


        if (BoardRemoteEnableNewActivity.activityInstance == null) {
            AppContextUtils.showToastRes(R.string.str_sent_ok);
            syncBoardConnection((BaseActivity) HHApplication.activities.get(0));
        }
    }


    /**
     * Uploads a local file to the server, then sends it as a FILE message built from its name,
     * server file id, length (cast to int) and path. A null path returns at once. A missing file
     * hides the loading view and only logs. A success without a file id hides the loading view and
     * sends nothing.
     */
    public static void uploadFileToBoard(final BaseActivity activity, final String filePath) {
        if (filePath == null) {
            return;
        }

        final File file = new File(filePath);
        if (file.exists()) {
            FileUtils2.uploadFile(filePath, new FileTaskListener() {


                @Override
                public void onStart(FileTask task) {
                    super.onStart(task);
                }

                @Override
                public void onSuccess(FileTask task) {
                    activity.hideLoading();
                    super.onSuccess(task);
                    if (task.getFileId() != null) {
                        String messageContent = MessageContentHelper.getInstance().encodeFile(FileUtils2.getFileName
                                        (filePath), task.getFileId(),
                                (int) file.length(), FileState.FILE_UPLOAD_OK.toString(), filePath);
                        //发送至白板
                        K12BoardHelper.sendContentToBoard(activity, "" + Protocol.ContentType.FILE.getNumber(), messageContent);
                    }
                }

                @Override
                public void onProgress(FileTask task) {
                    super.onProgress(task);
                }

                @Override
                public void onFail(FileTask task) {
                    super.onFail(task);
                    activity.hideLoading();
                    ToastUtils.showShortToastOnUiThread(activity, AppContextUtils.getString2(R.string.str_sent_fail));
                }

                @Override
                public void onException(FileTask task, Throwable exception) {
                    super.onException(task, exception);
                    activity.hideLoading();
                    ToastUtils.showShortToastOnUiThread(activity, AppContextUtils.getString2(R.string.str_sent_fail));
                }
            });
        } else {
            activity.hideLoading();
            Logger2.error("K12Helper", "文件传输失败,文件不存在！");
        }
    }

    /**
     * Prefers the message's local copy; otherwise downloads the URL into the video directory,
     * using the declared size to decide whether a cached copy is reused.
     */
    private static void shareVideoToBoard(VideoMessageEntity videoMessageEntity) {

        if (!TextUtils.isEmpty(videoMessageEntity.localPath)) {
            sendFileToBoard(videoMessageEntity.localPath);
        } else {
            shareRemoteFileToBoard(videoMessageEntity.url, FileUtils2.videosDir, videoMessageEntity.size);
        }
    }

    /**
     * Same choice as for video, with the voice cache directory as the download target.
     */
    private static void shareAudioToBoard(AudioMessageEntity audioMessageEntity) {

        if (!TextUtils.isEmpty(audioMessageEntity.localFilePath)) {
            sendFileToBoard(audioMessageEntity.localFilePath);
        } else {
            shareRemoteFileToBoard(audioMessageEntity.url, FileUtils2.voiceCacheDir, audioMessageEntity.size);
        }
    }

    /**
     * Same choice as for video, with the image directory as the download target.
     */
    private static void shareImageToBoard(ImageMessageEntity imageMessageEntity) {
        if (!TextUtils.isEmpty(imageMessageEntity.localFilePath)) {
            sendFileToBoard(imageMessageEntity.localFilePath);
        } else {
            shareRemoteFileToBoard(imageMessageEntity.url, FileUtils2.imagesDir, imageMessageEntity.size);
        }
    }


    /**
     * Same choice as for video, with the general files directory as the download target.
     */
    private static void shareFileToBoard(FileMessageEntity fileMessageEntity) {
        if (!TextUtils.isEmpty(fileMessageEntity.localPath)) {
            sendFileToBoard(fileMessageEntity.localPath);
        } else {
            shareRemoteFileToBoard(fileMessageEntity.url, FileUtils2.filesDir, fileMessageEntity.size);
        }
    }

    /**
     * The cache path joins the directory string directly to the file name taken from the URL, so
     * fileDirPath must end with a separator. A cached file is reused only when its length equals
     * fileSize exactly: with fileSize 2048, a 1500-byte leftover is downloaded again. A successful
     * download hands its path to sendFileToBoard. Failures toast through the application context.
     */
    public static void shareRemoteFileToBoard(String fileUrl, String fileDirPath, int fileSize) {
        File localFile = new File(fileDirPath + FileUtils2.getFileName(fileUrl));
        if (localFile.exists() && localFile.length() == fileSize) {
            sendFileToBoard(localFile.getPath());
        } else {
            FileDownloadManager.getInstance().downloadWithListener(fileUrl, fileDirPath, new
                    FileDownloadListener() {
                        @Override
                        public void onException(FileTask task, Throwable exception) {
                            super.onException(task, exception);
                            ToastUtils.showShortToastOnUiThread(HHApplication.appContext, AppContextUtils.getString2(R.string.str_sent_fail));
                        }

                        @Override
                        public void onSuccess(FileTask task) {
                            super.onSuccess(task);
                            K12BoardHelper.sendFileToBoard(task.getFilePath());
                        }

                        @Override
                        public void onFail(FileTask task) {
                            super.onFail(task);
                            ToastUtils.showShortToastOnUiThread(HHApplication.appContext, AppContextUtils.getString2(R.string.str_sent_fail));
                        }
                    });
        }

    }

    /**
     * Removes every listener on the two board events, including ones not registered in this class.
     */
    public static void removeBoardListeners() {
        EventCenter.getInstance().removeListeners(EventCenter.EVENT_BOARD_REMOTE);
        EventCenter.getInstance().removeListeners(EventCenter.EVENT_BOARD_FILE);
    }

    /**
     * Needs the board JSON saved by syncBoardConnection; if it parses to null, both stored values
     * are reset and a reconnect tip is shown. If the file channel flag is false, this call only
     * starts the file channel and shows a connecting tip. The file is not sent in that case, so it
     * must be sent again once the channel connects. Otherwise the file is uploaded over the
     * channel to the stored device id, and onBoardSendSuccess runs when the upload finishes.
     */
    public static void sendFileToBoard(final String filePath) {
        BlackboardDTO blackboardDTO = GsonUtil.fromJsonAuto(UserPrefs.getBlackboardInfo(), BlackboardDTO.class);
        if (blackboardDTO == null) {
            UserPrefs.setBlackboardInfo("");
            UserPrefs.setBlackboardConnected(false);
            ToastUtils.showShortToastOnUiThread(HHApplication.appContext, AppContextUtils.getString2(R.string.tip_reconnect_board));
        } else {
            if (HHApplication.fileChannelConnected == false) {
                WebRtcFileController.getInstance(blackboardDTO.getDeviceId()).connect(new WebRtcFileController
                        .WebRtcFileControllerCallback() {
                    @Override
                    public void connectSuccess() {

                    }
                });
                ToastUtils.showShortToastOnUiThread(HHApplication.appContext, AppContextUtils.getString2(R.string.tip_board_connecting));
            } else {
                final UploadDataChannelObserver.UploadRtcListener uploadRtcListener = new UploadDataChannelObserver
                        .UploadRtcListener() {
                    @Override
                    public void onUploadFinish() {
                        super.onUploadFinish();
                        K12BoardHelper.onBoardSendSuccess();
                    }
                };
                UploadController.getInstance(blackboardDTO.getDeviceId()).upload(filePath, uploadRtcListener);
            }
        }


    }

    /**
     * Acts only while the remote channel reports connected and the stored board has a device id.
     * The file channel is only checked and closed inside that branch.
     */
    public static void closeBoardConnections() {
        if (WebRtcRemoteController.isConnect()) {
            BlackboardDTO remoteBoard = GsonUtil.fromJsonAuto(UserPrefs.getBlackboardInfo(), BlackboardDTO.class);
            if (remoteBoard != null && !TextUtils.isEmpty(remoteBoard.getDeviceId())) {
                WebRtcRemoteController.getInstance(remoteBoard.getDeviceId()).close();
                if (WebRtcFileController.isConnect()) {
                    WebRtcFileController.getInstance(remoteBoard.getDeviceId()).close();

                }
            }
        }

    }

    /**
     * Returns without work when either collection is null or empty. Each photo becomes its own
     * background task, upload and ShareRequest, so the boards receive one request per photo, in no
     * fixed order.
     */
    public static void sharePhotosToBoard(List<PhotoModel> photos, Set<String> boardIds, BaseActivity activity) {

        if (photos == null || photos.size() == 0 || boardIds == null || boardIds.size() == 0) {
            return;
        }
        Logger2.error("K12Helper", "shareImageToBoard photos = " + photos);
        for (PhotoModel photo : photos) {
            sharePhotoToBoard(boardIds,activity,photo);
        }
    }

    public static void sharePhotoToBoard(final Set<String> boardIds, final BaseActivity activity, final PhotoModel photo) {
        if (photo == null) {
            return;
        }
        // Decoding, rotating and re-encoding run off the calling thread. If the original file is
        // missing, the task does nothing at all, not even a change to the loading view.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                String originPath = photo.getOriginalPath();
                File originFile = new File(originPath);
                if (originFile.exists()) {
                    int degree = BitmapCropper.readRotationDegree(originFile);
                    boolean isWebp = BitmapSaver.isWebp(originPath);
                    boolean isGif = ImageUtils.isGif(originPath);
                    // The sampled decoder is given 1080 and 1920, and its result is rotated by the
                    // degree read from the file. When that yields null, the model's own bitmap is
                    // used instead.
                    Bitmap bitmap = BitmapCropper.rotate(degree, ImageUtils.decodeSampledFileSize(originPath, 1080, 1920));
                    if (bitmap == null) {
                        bitmap = photo.getmBitmap();
                    }
                    // The initial value is always replaced: GIF content gets .gif, WebP content
                    // gets .webp, and everything else gets .jpg.
                    String newFileSuffix = ".webp";
                    if (isGif) {
                        newFileSuffix = ".gif";
                    } else if (isWebp) {
                        newFileSuffix = ".webp";
                    } else {
                        newFileSuffix = ".jpg";
                    }
                    // Keeps the base name between the last slash and the last dot. For example,
                    // "/sdcard/DCIM/a.b.png" becomes "a.b.jpg". A path with no dot after its last
                    // slash makes substring throw inside the task.
                    String newFileName = originPath.substring(originPath.lastIndexOf("/") + 1, originPath.lastIndexOf("."))
                            + newFileSuffix;
                    File newFile = new File(FileUtils2.imageCacheDir + newFileName);
                    // A path not ending in .webp is re-encoded every time, as JPEG unless the
                    // content is WebP. A .webp path is written only when no file with the cached
                    // name exists, so an earlier cached copy is reused.
                    if (!originPath.endsWith(".webp")) {
                        if (!isWebp) {
                            ImageUtils.saveJpeg(bitmap, newFile.getPath());
                        } else {
                            BitmapSaver.getInstance(HHApplication.appContext).save(bitmap, newFile);
                        }
                    } else {
                        if (!FileUtils2.getInstance().fileExists(FileUtils2.imageCacheDir + newFileName)) {
                            ImageUtils.saveBitmap(bitmap, FileUtils2.imageCacheDir, newFileName);
                        }
                    }
                    String shareFilePath = "";
                    // GIFs are uploaded from the original file, and the cached copy written above
                    // is not used for them.
                    if (!isGif) {
                        shareFilePath = FileUtils2.imageCacheDir + newFileName;
                    } else {
                        shareFilePath = originPath;
                    }
                    uploadImageBeforeShare(boardIds, activity, shareFilePath);
                }
            }
        });
    }

    /**
     * Uploads the prepared image to the server. Once a file id comes back, it sends an IMAGE
     * ShareRequest with this user's id, this device's id and the target board ids. Without a file
     * id, success only hides the loading view.
     */
    private static void uploadImageBeforeShare(final Set<String> boardDeviceIds, final BaseActivity activity, final String filePath) {
        final File file = new File(filePath);
        Logger2.error("K12Helper", "uploadImageBeforeShare file = " + file.getAbsolutePath());

        if (file.exists()) {
            FileUtils2.uploadFile(filePath, new FileTaskListener() {


                @Override
                public void onStart(FileTask task) {
                    super.onStart(task);
                }

                @Override
                public void onSuccess(FileTask task) {
                    activity.hideLoading();
                    super.onSuccess(task);
                    if (task.getFileId() != null) {
                        String messageContent = MessageContentHelper.getInstance().encodeFile(FileUtils2.getFileName
                                        (filePath), task.getFileId(),
                                (int) file.length(), FileState.FILE_UPLOAD_OK.toString(), filePath);
                        //发送至白板
                        //发送结构体

                        ShareRequest shareRequest = new ShareRequest();
                        shareRequest.setMessageContent(messageContent);
                        shareRequest.setContentType("" + Protocol.ContentType.IMAGE.getNumber());
                        shareRequest.setUserId(UserPrefs.getUserId());
                        shareRequest.setDeviceId(UserPrefs.getDeviceId());
                        shareRequest.setBoardDeviceIds(boardDeviceIds);

                        K12BoardHelper.shareToBoard(shareRequest, activity);

                    }

                }


                @Override
                public void onProgress(FileTask task) {
                    super.onProgress(task);
                }

                @Override
                public void onFail(FileTask task) {
                    super.onFail(task);
                    activity.hideLoading();
                    ToastUtils.showShortToastOnUiThread(activity, AppContextUtils.getString2(R.string.str_sent_fail));
                }

                @Override
                public void onException(FileTask task, Throwable exception) {
                    super.onException(task, exception);
                    activity.hideLoading();
                    ToastUtils.showShortToastOnUiThread(activity, AppContextUtils.getString2(R.string.str_sent_fail));
                }
            });
        } else {
            activity.hideLoading();
            Logger2.error("K12Helper", "文件传输失败,文件不存在！");
        }
    }

    /**
     * Encodes the card's URL, title, summary, image URL, source id, unique id and video flag into
     * one WEB_PAGE message for the given boards. A null card or an empty id set does nothing.
     */
    public static void shareWebPageToBoard(WebPageCard webPageCard, Set<String> deviceIds, BaseActivity activity) {
        if (webPageCard == null || deviceIds == null || deviceIds.size() == 0) {
            return;
        }
        Logger2.error("K12Helper", " webPageCard = " + webPageCard);

        String messageContent = MessageContentHelper.getInstance().encodeWebPage(webPageCard.getUrl(), webPageCard
                .getTitle
                        (), webPageCard.getSummary(), webPageCard.getImgUrl(), webPageCard.getSourceId(),
                webPageCard
                        .getUniqueId(), webPageCard.isContainsVideo());

        //发送结构体

        ShareRequest shareRequest = new ShareRequest();
        shareRequest.setMessageContent(messageContent);
        shareRequest.setContentType("" + Protocol.ContentType.WEB_PAGE.getNumber());
        shareRequest.setUserId(UserPrefs.getUserId());
        shareRequest.setDeviceId(UserPrefs.getDeviceId());
        shareRequest.setBoardDeviceIds(deviceIds);


        K12BoardHelper.shareToBoard(shareRequest, activity);

    }

    /**
     * Same flow as shareWebPageToBoard, with a TEXT payload; an empty but non-null string is still
     * sent.
     */
    public static void shareTextToBoard(String text, Set<String> deviceIds, BaseActivity activity) {
        if (text == null || deviceIds == null || deviceIds.size() == 0) {
            return;
        }
        Logger2.error("K12Helper", " text = " + text);

        String messageContent = MessageContentHelper.getInstance().encodeText(text);

        //发送结构体

        ShareRequest shareRequest = new ShareRequest();
        shareRequest.setMessageContent(messageContent);
        shareRequest.setContentType("" + Protocol.ContentType.TEXT.getNumber());
        shareRequest.setUserId(UserPrefs.getUserId());
        shareRequest.setDeviceId(UserPrefs.getDeviceId());
        shareRequest.setBoardDeviceIds(deviceIds);

        K12BoardHelper.shareToBoard(shareRequest, activity);

    }

    /**
     * Sends the request from a pooled thread. Results reach the UI only as
     * EVENT_SHARE_BOARD_SUCCESS or EVENT_SHARE_BOARD_FAIL posts with empty arguments, so screens
     * must listen for those events. Success is posted whatever flag is returned; the flag is only
     * logged.
     */
    public static void shareToBoard(final ShareRequest request, final Context context) {

        Logger2.error("K12Helper", "request photos = " + request);


        final SyncApi.CallBack callBack = new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                onShareResult((Boolean) obj);
            }

            public void onShareResult(Boolean shared) {
                EventCenter.getInstance().post(EventCenter.EVENT_SHARE_BOARD_SUCCESS, "", "");
                Logger2.error("K12Helper", " shareToBoard success mode = " + shared);

            }

            @Override
            public void failed(String errTip, int code) {
                EventCenter.getInstance().post(EventCenter.EVENT_SHARE_BOARD_FAIL, "", "");
                Logger2.error("K12Helper", " shareToBoard fail errTip = " + errTip);
            }
        };

        // Only errors from submitting the task are caught. They are logged and no event is posted,
        // so listeners get no answer for that request.
        try {
            ThreadPools.getCachedPool().submit(new Runnable() {
                @Override
                public void run() {

                    SyncApi.getInstance().shareToBoard(request, context, callBack);
                }
            });
        } catch (Exception exception) {
            Logger2.error("K12Helper", "send to board fail, " + exception);
        }
    }
}
