/*
 * Prepares a local video and sends it as a chat message. send stores the recipient ids and
 * callback, then runs compressAndSend on a cached pool thread. compressAndSend reads the duration,
 * size and first frame into the shared LocalVideoModel and writes a thumbnail if none exists. It
 * then starts two independent asynchronous branches, a thumbnail upload and an ffmpeg re-encode.
 * Both record their outcome on one VideoResult and call finishSend. Each failure branch still
 * fills its half of the result, either an empty thumb URL or the original path, so the send goes
 * ahead without the missing part.
 */
package com.cyvenex.hoho.core.interaction;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.message.FileUploadManager;
import com.cyvenex.hoho.model.LocalVideoModel;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.video.LocalVideoPlayActivity;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.ThreadPools;

import java.io.File;

/**
 * One instance handles one video. send overwrites the stored ids and callback, so a second send on
 * the same instance changes what any pending finishSend delivers to.
 */
public class LocalVideoSender {
    private BaseActivity activity;
    /**
     * Built in the constructor with only the original path. compressAndSend fills in the metadata,
     * and finishSend replaces the path with whichever file is actually sent.
     */
    private LocalVideoModel videoModel;
    private SendCallback sendCallback;

    public LocalVideoSender(BaseActivity activity, String originalPath){
        this.activity = activity;
        this.videoModel = new LocalVideoModel();
        this.videoModel.setOriginalPath(originalPath);
    }

    /**
     * Set by send and read later by finishSend on a callback thread, which is why send assigns
     * them before submitting the background work.
     */
    private String figureId;
    private String userId;
    private String chatId;
    private String sessionId;

    public void send(String figureId, String userId, String chatId, String sessionId,final SendCallback sendCallback) {
        this.figureId = figureId;
        this.userId = userId;
        this.chatId = chatId;
        this.sessionId = sessionId;
        this.sendCallback = sendCallback;

        // Metadata extraction and frame decoding block, so they run off the caller's thread.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                compressAndSend(videoModel.getOriginalPath());
            }
        });
    }

     void compressAndSend(final String path) {
        activity.showLoadingWithText(AppContextUtils.getString2(R.string.tip_sending));

        //处理时长、 宽、高与缩略图
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // setDataSource throws if the path cannot be opened.
        retriever.setDataSource(path);
        // The duration is in milliseconds. A file without duration metadata yields null, and
        // parseLong then throws NumberFormatException.
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        videoModel.setDuration(Long.parseLong(duration));
        // The frame at time 0 supplies the width and height. getFrameAtTime can return null, so
        // the path must point at a video with a decodable frame.
        final Bitmap frame = retriever.getFrameAtTime(0L);
        videoModel.setWidth(frame.getWidth()).setHeight(frame.getHeight()).setThumbPath(thumbnailPath(path));

        // The thumbnail is only written when the file is missing, so a later send of a source with
        // the same base name reuses the existing thumbnail.
        if (!FileUtils2.getInstance().fileExists(thumbnailPath(path))) {
            ImageUtils.savePngQuality90(frame,thumbnailName(path),FileUtils2.thumbnailDir);
        }

        // Shared by both asynchronous branches below. Each branch sets only its own field before
        // calling finishSend.
        final LocalVideoPlayActivity.VideoResult result = new LocalVideoPlayActivity.VideoResult();

        //缩略图无论压缩与否，都上传
        FileTaskListener fileTaskListener = new FileTaskListener() {
            @Override
            public void onSuccess(FileTask fileTask) {
                result.setThumbUrl(fileTask.getFileId());
                finishSend(result);
            }

            @Override
            public void onFail(FileTask fileTask) {
                result.setThumbUrl("");
                finishSend(result);
            }

            @Override
            public void onException(FileTask fileTask, Throwable throwable) {
                result.setThumbUrl("");
                finishSend(result);
            }
        };
        // The thumbnail is uploaded whether or not encoding succeeds, under the key "video"
        // followed by the current epoch milliseconds.
        FileUploadManager.getInstance().upload(thumbnailPath(path), "video"+System.currentTimeMillis(),fileTaskListener);

        final FFmpeg ffmpeg = FFmpeg.getInstance(HHApplication.appContext);
        final String encodedPath = encodedPath(path);
        // -y overwrites an existing file at encodedPath, since that path reuses the source file
        // name. libx264 with the ultrafast preset favours speed over output size, and -strict -2
        // lets ffmpeg use experimental encoders.
        final String[] command = {"-y", "-i", path, "-c:v", "libx264", "-preset", "ultrafast", "-strict", "-2",  encodedPath};

        try {
            // loadBinary must succeed before execute can run. If loading fails, the original file
            // is sent unchanged.
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    // Failed to load FFmpeg
                    result.setOutputPath(path);
                    finishSend(result);
                }

                @Override
                public void onSuccess() {
                    try {
                        ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onSuccess(String message) {
                                // On encoder success, the re-encoded file replaces the original as
                                // the payload.
                                result.setOutputPath(encodedPath);
                                finishSend(result);
                            }

                            @Override
                            public void onFailure(String message) {
                                Log.d("LocalVideoPl---", message);
                                result.setOutputPath(path);
                                finishSend(result);
                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        // Handle if FFmpeg is already running
                        result.setOutputPath(path);
                        finishSend(result);
                    }
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device
            result.setOutputPath(path);
            finishSend(result);
        }
    }

    private String thumbnailPath(String originalPath) {
        return FileUtils2.thumbnailDir + thumbnailName(originalPath);
    }

    /**
     * Keeps the source's file name under the videos directory, so two sources with the same name
     * map to the same output file.
     */
    private String encodedPath(String originalPath) {
        return FileUtils2.videosDir + FileUtils2.getFileName(originalPath);
    }

    private String thumbnailName(String originalPath) {
        // Takes the text between the last '/' and the last '.'. For example, /sdcard/DCIM/clip.mp4
        // gives clip.webp. A path with no '.' after its last '/' makes substring throw
        // StringIndexOutOfBoundsException.
        return originalPath.substring(originalPath.lastIndexOf("/") + 1, originalPath.lastIndexOf(".")) + ".webp";
    }

    /**
     * Called from both the thumbnail upload and the ffmpeg path. The message is sent only when
     * result.isComplete() returns true, and sending also hides the loading view and notifies the
     * callback.
     */
    private void finishSend(LocalVideoPlayActivity.VideoResult result) {
        if (result.isComplete()) {
            // The model's path is switched to the file actually sent, and the size is read from
            // that file. The recorded size is therefore the encoded size when encoding succeeded,
            // and the original size otherwise.
            videoModel.setOriginalPath(result.getOutputPath());
            videoModel.setSize(new File(result.getOutputPath()).length());
            MessageBuilder.getInstance().sendVideoInternal(figureId, userId, chatId, sessionId, HHApplication.appContext, videoModel, result.getThumbUrl(), null, null, null);
            activity.hideLoading();
            activity.showToast(activity.getString(R.string.str_sent));
            if (sendCallback != null) {
                sendCallback.onSent();
            }
        }
    }

    /**
     * Called after the message is handed to MessageBuilder, the loading view is hidden and the
     * toast is shown.
     */
    public interface SendCallback {
        void onSent();
    }
}
