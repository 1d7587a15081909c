/*
 * Previews a local video and, on confirm, uploads a thumbnail and re-encodes the video before
 * returning both to the caller. Views and photoModel are assigned from outside, after which
 * onAuthStarted loads the player. Root taps toggle play and pause, cancel leaves without a result,
 * and confirm runs compressVideo. compressVideo starts two asynchronous jobs, a thumbnail upload
 * and an FFmpeg encode, and each fills one half of a shared VideoResult. Every callback ends in
 * releaseGroupA, which returns the result and closes the screen only once both halves are set.
 */
package com.cyvenex.hoho.ui.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.message.FileUploadManager;
import com.cyvenex.hoho.model.LocalVideoModel;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.File;

public class LocalVideoPlayActivity extends BaseActivity {

    VideoView videoView;
    RelativeLayout bottomBar;
    TextView ensureButton;

    TextView cancelButton;

    ImageView playImage;

    ImageView thumbImage;

    /**
     * Source of the video path used for playback, thumbnail naming and output naming; several
     * methods cast it to LocalVideoModel, so it must be one.
     */
    PhotoModel photoModel;

    /**
     * Stretches the player to the screen width and loads the original path without starting it;
     * videoView and photoModel must already be set.
     */
    void onAuthStarted() {
        ViewGroup.LayoutParams videoViewParams = videoView.getLayoutParams();
        videoViewParams.width = DeviceInfoUtil.getScreenWidth(this);
        videoView.setLayoutParams(videoViewParams);
        videoView.setVideoPath(photoModel.getOriginalPath());

        // Black covers the view until the player is prepared, then turns transparent so the video
        // shows.
        videoView.setBackgroundColor(getResources().getColor(R.color.black));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.setBackgroundColor(Color.TRANSPARENT);
                videoView.seekTo(100);
            }
        });
    }

    /**
     * Takes one frame, records its size and the thumbnail path on the model, and saves the frame
     * to the cache image directory. Any failure, such as a null frame from a file that cannot be
     * decoded, is only logged.
     */
    void generateVideoThumbnail() {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(photoModel.getOriginalPath());
            Bitmap bitmap = retriever.getFrameAtTime();
            ((LocalVideoModel) photoModel).setWidth(bitmap.getWidth()).setHeight(bitmap.getHeight()).setThumbPath(getThumbPath());

            // An existing file of that name is kept, so two videos sharing a base name share one
            // thumbnail.
            if (!FileUtils2.getInstance().fileExists(getThumbPath())) {
                ImageUtils.savePngQuality90(bitmap, getThumbFileName(), FileUtils2.cacheImageDir);
            }
        } catch (Exception e) {
            Logger2.error(tag, "generateVideoThumbnail fail," + e);
        }
    }

    /**
     * The bottom bar's visibility is the play state, and visible means paused. A root tap either
     * hides the bar and play icon and starts, or shows them and pauses. The thumbnail overlay goes
     * away on the first root tap.
     */
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.rootLayout:
                if (thumbImage.getVisibility() == View.VISIBLE) {
                    thumbImage.setVisibility(View.GONE);
                }
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    bottomBar.setVisibility(View.GONE);
                    playImage.setVisibility(View.GONE);
                    videoView.start();
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                    playImage.setVisibility(View.VISIBLE);
                    videoView.pause();
                }
                break;
            // No setResult is called here, so the caller receives RESULT_CANCELED.
            case R.id.cancle:
                videoView.stopPlayback();
                finish();
                break;
            case R.id.ensure:
                compressVideo();
                break;
        }
    }

    private String getThumbPath() {
        return FileUtils2.cacheImageDir + getThumbFileName();
    }

    private String getCompressedPath() {
        String fn = photoModel.getOriginalPath();
        return FileUtils2.videosDir + FileUtils2.getFileName(fn);
    }

    /**
     * Takes the text between the last '/' and the last '.', e.g. "/sdcard/DCIM/clip.mp4" gives
     * "clip.webp"; a path with no '.' after its last '/' makes substring throw.
     */
    private String getThumbFileName() {
        String fn = photoModel.getOriginalPath();
        return fn.substring(fn.lastIndexOf("/") + 1, fn.lastIndexOf(".")) + ".webp";
    }

    /**
     * The upload and the encode finish in any order; each callback fills one field of result and
     * then calls releaseGroupA.
     */
    void compressVideo() {
        showLoadingWithText(getString(R.string.str_compressing));

        generateVideoThumbnail();

        final VideoResult result = new VideoResult();

        FileTaskListener fileTaskListener = new FileTaskListener() {
            @Override
            public void onSuccess(FileTask fileTask) {
                result.setThumbUrl(fileTask.getFileId());
                releaseGroupA(result);
            }

            @Override
            public void onFail(FileTask fileTask) {
                // An empty string rather than null marks the upload as done, so a failed upload
                // still lets the result complete, with an empty thumbUrl.
                result.setThumbUrl("");
                releaseGroupA(result);
            }

            @Override
            public void onException(FileTask fileTask, Throwable throwable) {
                result.setThumbUrl("");
                releaseGroupA(result);
            }
        };

        // Uploads whatever is at the thumbnail path, even if generateVideoThumbnail failed; the
        // second argument is "video" plus the current time in milliseconds.
        FileUploadManager.getInstance().upload(getThumbPath(), "video" + System.currentTimeMillis(), fileTaskListener);

        final FFmpeg ffmpegRunner = FFmpeg.getInstance(context);
        final String compressedPath = getCompressedPath();
        // -y overwrites an existing output, -c:v libx264 with -preset ultrafast re-encodes the
        // video as H.264 at the fastest preset, and -strict -2 permits FFmpeg's experimental
        // encoders.
        final String command[] =
                {"-y", "-i", photoModel.getOriginalPath(), "-c:v", "libx264", "-preset", "ultrafast", "-strict", "-2",
                        compressedPath};
        try {
            ffmpegRunner.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onFailure() {
                    // Each FFmpeg failure path, from loading the binary to running the command,
                    // falls back to the original file, so the caller still gets a video.
                    result.setOutputPath(photoModel.getOriginalPath());
                    releaseGroupA(result);
                }

                @Override
                public void onSuccess() {
                    try {
                        ffmpegRunner.execute(command, new ExecuteBinaryResponseHandler() {
                            @Override
                            public void onStart() {
                                showLoadingWithText(getString(R.string.str_compressing));
                            }

                            @Override
                            public void onFailure(String s) {
                                Log.d("LocalVideoPl---", s);
                                result.setOutputPath(photoModel.getOriginalPath());
                                releaseGroupA(result);
                            }

                            @Override
                            public void onSuccess(String s) {
                                result.setOutputPath(compressedPath);
                                releaseGroupA(result);
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                        result.setOutputPath(photoModel.getOriginalPath());
                        releaseGroupA(result);
                    }
                }
            });
        } catch (FFmpegNotSupportedException e) {
            result.setOutputPath(photoModel.getOriginalPath());
            releaseGroupA(result);
        }
    }

    /**
     * Null means a side has not reported yet; an empty thumbUrl means the upload ended without a
     * file id.
     */
    public static class VideoResult {
        private String thumbUrl;

        private String outputPath;

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public void setOutputPath(String outputPath) {
            this.outputPath = outputPath;
        }

        public String getThumbUrl() {
            return this.thumbUrl;
        }

        public String getOutputPath() {
            return this.outputPath;
        }

        public boolean isComplete() {
            return thumbUrl != null && outputPath != null;
        }
    }

    // Returns the result only once both the thumbnail upload and the video output are known.
    private void releaseGroupA(VideoResult result) {
        if (result.isComplete()) {
            // The model now points at the chosen file, compressed or original, and its size comes
            // from File.length, which is 0 for a missing file. Example: the upload callback sets
            // thumbUrl first, and isComplete is false while outputPath is null; when the encode
            // succeeds, outputPath is set and this branch runs.
            photoModel.setOriginalPath(result.getOutputPath());
            ((LocalVideoModel) photoModel).setSize(new File(result.getOutputPath()).length());

            Intent intent = new Intent();
            intent.putExtra("photoList", photoModel);
            intent.putExtra("thumbUrl", result.getThumbUrl());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
