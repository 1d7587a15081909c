/*
 * Plays a topic item's video full screen. onAuthStarted acts only for the video type; loadVideo
 * plays a cached copy from the video cache directory if one exists, otherwise shows a circular
 * progress bar and downloads the file there, playing it once the download succeeds. A tap toggles
 * between playing with the bars hidden and paused with the current position shown. The fields must
 * be filled and the views bound before onAuthStarted runs, and onDestroy cancels the download for
 * itemFileId.
 */
package com.cyvenex.hoho.ui.activity.topic;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.core.download.FileDownloadListener;
import com.cyvenex.hoho.core.message.FileDownloadManager;
import com.cyvenex.hoho.model.LocalVideoModel;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.CircularProgressBar;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.KeyboardUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TopicItemPreviewActivity extends BaseActivity {
    RelativeLayout videoLayout;
    VideoView videoView;
    TextView beginTime;
    SeekBar seekBar;
    TextView endTime;
    LinearLayout bottomBar;
    RelativeLayout topBar;

    String itemFileId;
    int fileSize;
    String type;
    private LocalVideoModel videoModel;
    String fileName;

    CircularProgressBar progressBar;


    /**
     * Any type other than topic_item_type_video only switches to full screen; nothing is loaded.
     */
    void onAuthStarted() {
        setFullscreen();
        if (TextUtils.equals(type, "topic_item_type_video")) {
            loadVideo();
        }
    }

    /**
     * The bottom bar's visibility stands for the play state: visible means paused, so this tap
     * resumes playback and hides both bars.
     */
    void toggleControls() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            videoView.start();
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            videoView.pause();
            // Formats a millisecond position as elapsed time; the UTC zone keeps the local offset
            // out, so 75000 ms shows as 01:15.
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            beginTime.setText(sdf.format(new Date(videoView.getCurrentPosition())));
            // Progress is in milliseconds, matching the max that playVideo sets from the duration.
            seekBar.setProgress(videoView.getCurrentPosition());
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    private void downloadVideo(final String dirPath) {
        FileDownloadListener listener = new FileDownloadListener() {
            @Override
            public void onFail(FileTask fileTask) {
                super.onFail(fileTask);
            }

            @Override
            public void onException(FileTask task, Throwable e) {
                super.onException(task, e);
            }

            @Override
            public void onProgress(final FileTask task) {
                super.onProgress(task);
                // Progress updates go through AppContextUtils.post2 instead of touching the bar
                // directly from the download callback.
                AppContextUtils.post2(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(type, "topic_item_type_video")) {
                            // The file position is cast to int and measured against the max that
                            // loadVideo set from fileSize.
                            progressBar.setProgress((int) task.getFilePosition());
                        }
                    }
                });
            }

            @Override
            public void onSuccess(final FileTask fileTask) {
                super.onSuccess(fileTask);

                    if (TextUtils.equals(type, "topic_item_type_video")) {
                        // Plays from the same path loadVideo checks, so a later open finds the
                        // cached file and skips the download.
                        playVideo(dirPath + fileName);
                    }
            }
        };
        FileDownloadManager.getInstance().downloadWithListener(itemFileId, dirPath, listener);
    }

    private void loadVideo() {
        int screenWidth = DeviceInfoUtil.getScreenWidth(this);
        ViewGroup.LayoutParams params = videoView.getLayoutParams();
        params.width = screenWidth;
        videoView.setLayoutParams(params);
        // The cache file name is derived from itemFileId, so the same item maps to the same file
        // each time.
        fileName = KeyboardUtils.getFileName(itemFileId);
        File file = new File(FileUtils2.cacheVideoDir + fileName);
        if (file.exists()) {
            playVideo(file.getPath());
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setPrimaryColor(context.getResources().getColor(R.color.white));
            progressBar.setCircleWidth(DeviceInfoUtil.dp2px(5.0F));
            // fileSize is 0 when the extra was never given.
            progressBar.setMax(fileSize);
            downloadVideo(FileUtils2.cacheVideoDir);
        }
    }


    void playVideo(final String videoPath) {
        progressBar.setVisibility(View.GONE);
        videoModel = new LocalVideoModel();
        videoModel.setOriginalPath(videoPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Clears itself so later prepare events neither restart playback nor reset the
                // labels and duration.
                videoView.setOnPreparedListener(null);
                seekBar.setMax(mp.getDuration());
                videoView.start();
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.getDefault());
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                endTime.setText(sdf.format(new Date(videoView.getDuration())));
                videoModel.setDuration(videoView.getDuration());
            }
        });
        // Set after the listener so it is already in place when preparation completes.
        videoView.setVideoURI(Uri.parse(videoPath));

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any download still running for this item.
        FileDownloadManager.getInstance().cancel(itemFileId);
    }
}
