/*
 * Shows one item from a board device full screen (an image gallery, a document, a video or a voice
 * note), chosen by tabType, and lets the user save it, forward it or send it to a group.
 * onAuthStarted reveals the matching container and starts a FileDownloader download; for images,
 * each pager page loads itself through BoardImageLoader instead. onEvent keeps only
 * EVENT_BOARD_DOWNLOAD events for filePath and hands them to dispatchEvent, which routes start,
 * progress and completion to the tab-specific handlers. The downloading flag, true between start
 * and completion, blocks saving and group sending. Sharing works on the local copy under
 * WEB_RTC_DIR named after filePath or the current pager image, and office uploads are tracked by
 * id so onDestroy can cancel them.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.interaction.LocalVideoSender;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.message.FileUploadManager;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalVideoModel;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.model.enums.FileState;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity_;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardFileInfo;
import com.cyvenex.hoho.ui.fragment.DocumentPreviewFragment_;
import com.cyvenex.hoho.ui.fragment.msgdetail.AudioMessageDetailFragment_;
import com.cyvenex.hoho.ui.fragment.msgdetail.FileMessageDetailFragment_;
import com.cyvenex.hoho.ui.view.ActionPopup;
import com.cyvenex.hoho.ui.view.CircularProgressBar;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.StringMatchUtils;
import com.cyvenex.hoho.utils.board.BoardImageLoader;
import com.cyvenex.hoho.utils.board.FileDownloader;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class BoardPreviewActivity extends BaseActivity implements ActionPopup.Callback {

    View topBar;
    RelativeLayout imageContainer;
    ViewPager imagePager;
    RelativeLayout videoContainer;
    VideoView videoPlayer;
    CircularProgressBar progressBar;
    TextView beginTimeText;
    SeekBar progressSeekBar;
    TextView endTimeText;
    LinearLayout bottomBar;
    RelativeLayout topBarContainer;
    RelativeLayout fileContainer;
    View logContainer;
    TextView logText;
    RelativeLayout voiceContainer;

    /**
     * Path of the item on the board; it is also the key that matches download events in onEvent.
     */
    String filePath;
    String boardDeviceId;
    String tabType;
    /**
     * Passed to both FileDownloader and BoardImageLoader; stays false when the extra is absent.
     */
    boolean centralized = false;
    /**
     * JSON array of BoardFileInfo, read only by the tab_image branch.
     */
    String pathList;

    private LocalVideoModel videoModel;
    private ImageViewPagerAdapter imageAdapter;
    private MessageEventHandler messageStore;
    private LocalGroupDTO targetGroup = null;
    /**
     * True from the download-start event until completion; saveToLocal and onGroupSelected show a
     * toast instead of acting while it is set.
     */
    private boolean downloading = false;
    /**
     * Ids of every office upload started here, kept so onDestroy can cancel them.
     */
    private List<String> pendingUploadIds = new ArrayList<>();

    /**
     * Board download events are the only event id listed, so onEvent below is written for that one
     * code.
     */
    @Override
    public int[] getManualEventIds() {
        return new int[]{EventCenter.EVENT_BOARD_DOWNLOAD};
    }

    /**
     * Runs once the views and extras are bound. A tabType that matches no branch leaves every
     * container hidden and starts no download.
     */
    void onAuthStarted() {
        setFullscreen();

        messageStore = new MessageEventHandler();

        if (TextUtils.equals(tabType, "tab_file")) {
            fileContainer.setVisibility(View.VISIBLE);
            loadFileContent();
        } else if (TextUtils.equals(tabType, "tab_image")) {
            imageContainer.setVisibility(View.VISIBLE);

            // The image tab never calls loadFileContent, because each page fetches its own image
            // through the adapter's loader.
            List<BoardFileInfo> fileInfos = GsonUtil.fromJsonArray(pathList, BoardFileInfo.class);

            // Stays 0 when filePath matches no entry. If paths repeat, the last match wins: for
            // [a, b, a] with filePath a, the pager opens at 2.
            int selectedIndex = 0;
            List<String> paths = new ArrayList<>();
            for (int i = 0; i < fileInfos.size(); i++) {
                BoardFileInfo fileInfo = fileInfos.get(i);
                paths.add(fileInfo.path);

                if (TextUtils.equals(filePath, fileInfo.path)) {
                    selectedIndex = i;
                }
            }

            imageAdapter = new ImageViewPagerAdapter(this, paths);
            imagePager.setAdapter(imageAdapter);
            imagePager.setCurrentItem(selectedIndex);
        } else if (TextUtils.equals(tabType, "tab_video")) {
            topBar.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);

            // Only the width is forced to the screen width; the height comes from the layout.
            int width = DeviceInfoUtil.getScreenWidth(this);
            ViewGroup.LayoutParams p = videoPlayer.getLayoutParams();
            p.width = width;
            videoPlayer.setLayoutParams(p);

            loadFileContent();
        } else if (TextUtils.equals(tabType, "tab_voice")) {
            voiceContainer.setVisibility(View.VISIBLE);
            loadFileContent();
        }
    }

    private void loadFileContent() {
        // Nothing is returned here; the outcome arrives later as EVENT_BOARD_DOWNLOAD events.
        FileDownloader.getInstance(boardDeviceId).download(filePath, centralized);
    }

    @Override
    public void onEvent(final int code, final Object... args) {
        // args[0] is the downloaded path, args[1] the downloader sub-code and args[2] its payload;
        // events for other files are dropped. The handling is posted through AppContextUtils.post2
        // rather than run inline.
        if (code == (EventCenter.EVENT_BOARD_DOWNLOAD) && TextUtils.equals((String) args[0], filePath)) {
            AppContextUtils.post2(new Runnable() {
                @Override
                public void run() {
                    dispatchEvent((int) args[1], args);
                }
            });
        }
    }

    /**
     * The payload type depends on the sub-code: BoardFileInfo for start, the local path for
     * completion, and a byte count as long for progress. Any other sub-code is ignored.
     */
    private void dispatchEvent(int code, Object[] args) {
        if (code == FileDownloader.EVENT_DOWNLOAD_START) {
            showDownloadStart((BoardFileInfo) args[2]);
        } else if (code == FileDownloader.EVENT_DOWNLOAD_COMPLETE) {
            onDownloadComplete((String) args[2]);
        } else if (code == FileDownloader.EVENT_DOWNLOAD_PROGRESS) {
            updateDownloadProgress((long) args[2]);
        }
    }

    /**
     * The flag is set for every tab, but only the video tab shows a progress ring.
     */
    private void showDownloadStart(BoardFileInfo fileInfo) {
        downloading = true;
        if (TextUtils.equals(tabType, "tab_video")) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setPrimaryColor(context.getResources().getColor(R.color.white));
            progressBar.setCircleWidth(DeviceInfoUtil.dp2px(5.0F));

            // The maximum is the file size in bytes, and updateDownloadProgress feeds byte counts,
            // so the ring fills in proportion to the bytes received.
            progressBar.setMax((int) fileInfo.size);
        }
    }

    private void updateDownloadProgress(long bytes) {
        if (TextUtils.equals(tabType, "tab_video")) {
            progressBar.setProgress((int) bytes);
        }
    }

    private void onDownloadComplete(String targetPath) {
        // Cleared before the tab handling so that saving and sending are allowed as soon as the
        // content appears.
        downloading = false;
        if (TextUtils.equals(tabType, "tab_video")) {
            progressBar.setVisibility(View.GONE);
            playVideo(targetPath);
        } else if (TextUtils.equals(tabType, "tab_file")) {
            // Takes the text after the last dot, so "/x/a.docx" gives "docx". With no dot,
            // lastIndexOf returns -1 and the whole path is kept, so no branch matches. The
            // comparisons are case-sensitive.
            String ex = targetPath.substring(targetPath.lastIndexOf(".") + 1);
            if (TextUtils.equals(ex, "pdf")) {
                showDocumentPreview(ex, targetPath);
            } else if (StringMatchUtils.anyEquals(ex, "ppt", "pptx", "doc", "docx", "xls", "xlsx")) {
                // Office documents are uploaded first and then shown in the file detail view
                String fileId = "" + System.currentTimeMillis();
                pendingUploadIds.add(fileId);
                FileUploadManager.getInstance().upload(targetPath, fileId, new FileTaskListener() {

                    @Override
                    public void onException(FileTask task, Throwable e) {
                        super.onException(task, e);
                        Logger2.error("dev---upload","onException:" + e.getMessage());
                    }

                    @Override
                    public void onFail(FileTask task) {
                        super.onFail(task);
                        Logger2.error("dev---upload","onFail");
                    }

                    @Override
                    public void onProgress(FileTask task) {
                        super.onProgress(task);
                        Logger2.error("dev---upload","onProgress:" + task.getFilePosition());
                    }

                    @Override
                    public void onSuccess(FileTask task) {
                        super.onSuccess(task);
                        Logger2.error("dev---upload","onSuccess");
                        // Uses the id and path reported by the task rather than targetPath.
                        showFileDetail(task.getFileId(), task.getFilePath());
                    }
                });

            } else if (TextUtils.equals(ex, "log")) {
                showLogFile(targetPath);
            }
        } else if (TextUtils.equals(tabType, "tab_voice")) {
            showVoiceDetail(targetPath);
        }
    }

    /**
     * Every line is appended followed by "\n". If reading throws, the stack trace is printed and
     * the text read so far stays on screen.
     */
    private void showLogFile(String targetPath) {
        logContainer.setVisibility(View.VISIBLE);

        File file = new File(targetPath);
        String ln;
        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            while ((ln = br.readLine()) != null) {
                logText.append(ln);
                logText.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private so the subclass can override it to run through UiThreadExecutor.
     */
    void showVoiceDetail(String targetPath) {
        replaceFragment(AudioMessageDetailFragment_.builder()
                .setFilePath(targetPath).build(), R.id.fl_voice);
    }

    private void playVideo(final String targetPath) {
        // Remembers the played path here; the duration is added once the player is prepared.
        videoModel = new LocalVideoModel();
        videoModel.setOriginalPath(targetPath);

        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Clearing the listener stops a later prepare of the same view from restarting
                // playback and resetting the labels.
                videoPlayer.setOnPreparedListener(null);
                // The seek bar range is in milliseconds, the same unit toggleVideoControls uses
                // for the position.
                progressSeekBar.setMax(mp.getDuration());
                videoPlayer.start();

                // "mm:ss" of a Date built from the milliseconds, for example 95000 gives "01:35".
                // Minutes wrap at 60; the format is in UTC, so no time zone shifts them.
                SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
                durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                endTimeText.setText(durationFormat.format(new Date(videoPlayer.getDuration())));

                videoModel.setDuration(videoPlayer.getDuration());
            }
        });
        // Setting the URI starts preparation, which ends in onPrepared above.
        videoPlayer.setVideoURI(Uri.parse(targetPath));
    }

    private void showDocumentPreview(final String ex, final String targetPath) {
        replaceFragment(DocumentPreviewFragment_.builder()
                .type(ex)
                .filePath(targetPath).build(), R.id.fl_file);
    }

    private void showFileDetail(final String fileId, final String filePath) {
        replaceFragment(FileMessageDetailFragment_.builder()
                .setFileId(fileId)
                .setFilePath(filePath)
                .setFileState(FileState.FILE_UPLOAD_OK.toString())
                .setSenderId(ContactManager.getInstance().getCurrentUserId())
                .setReceiverId(ContactManager.getInstance().getCurrentUserId())
                .build(), R.id.fl_file);
    }

    /**
     * commitAllowingStateLoss lets the swap happen even after the activity state has been saved,
     * for example when a download finishes in the background; such a change can be lost if the
     * activity is later restored.
     */
    private void replaceFragment(Fragment fragment, int containerId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(containerId, fragment);
        ft.commitAllowingStateLoss();
    }

    void onBackClick() {
        finishOrReturnToMain();
    }

    /**
     * A tap on the player toggles between playing with the bars hidden and paused with the bars
     * shown. Pausing at 61000 ms puts "01:01" in the begin label and 61000 on the seek bar.
     */
    void toggleVideoControls() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            videoPlayer.start();
            topBarContainer.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            videoPlayer.pause();
            SimpleDateFormat positionFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
            positionFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            beginTimeText.setText(positionFormat.format(new Date(videoPlayer.getCurrentPosition())));
            progressSeekBar.setProgress(videoPlayer.getCurrentPosition());
            topBarContainer.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels every upload id recorded in onDownloadComplete.
        for (String fileId : pendingUploadIds) {
            FileUploadManager.getInstance().cancel(fileId);
        }
    }

    /**
     * Both menu buttons open the same popup, built for the current tab and anchored to the top
     * bar; the choice comes back through onGroupSelected or onMessageTypeSelected.
     */
    void showShareMenu() {
        ActionPopup popup = new ActionPopup(this, tabType, this);
        popup.populateMenu();
        popup.show(topBar);
    }

    void showReplyMenu() {
        ActionPopup popup = new ActionPopup(this, tabType, this);
        popup.populateMenu();
        popup.show(topBar);
    }

    /**
     * The group is stored in targetGroup because sendFileMessage reads it from there.
     */
    @Override
    public void onGroupSelected(String entry, LocalGroupDTO group) {
        if (downloading) {
            showToast(getString(R.string.tip_downloading));
        } else {
            targetGroup = group;
            if (TextUtils.equals(tabType, "tab_image")) {
                // Sends the local copy of the page currently shown in the pager, not the image
                // that opened the activity.
                String path = FileUtils2.WEB_RTC_DIR + KeyboardUtils.getFileName(imageAdapter.getCurrentPath());

                List<PhotoModel> photos = new ArrayList<PhotoModel>();
                PhotoModel image = new PhotoModel();
                image.setOriginalPath(path);
                photos.add(image);

                MessageBuilder.getInstance().sendImages(false, null, null,
                        group.getGroupId(), group.getFigureId(), this, photos, 0, null);
            } else if (TextUtils.equals(tabType, "tab_file")
                    || TextUtils.equals(tabType, "tab_voice")) {
                sendFileMessage();
            } else if (TextUtils.equals(tabType, "tab_video")) {
                String path = FileUtils2.WEB_RTC_DIR + KeyboardUtils.getFileName(filePath);

                LocalVideoSender videoSender = new LocalVideoSender(this, path);
                videoSender.send(null, null, group.getGroupId(), group.getFigureId(), null);
            }
        }
    }

    /**
     * Builds a file message from the local copy in the FILE_UPLOADING state and passes it to
     * messageStore. It depends on targetGroup having been set by onGroupSelected. For a missing
     * file, File.length() returns 0.
     */
    private void sendFileMessage() {
        String path = FileUtils2.WEB_RTC_DIR + KeyboardUtils.getFileName(filePath);

        File file = new File(path);
        MessageObj msgObj = MessageBuilder.getInstance().createFileMessage(null, null,
                targetGroup.getGroupId(), targetGroup.getFigureId(),
                file.getName(), (int) file.length(), file.getPath(), null,
                FileState.FILE_UPLOADING.toString(), null);
        messageStore.onMessageReceived(msgObj);
    }

    @Override
    public void onMessageTypeSelected(int action) {
        // Actions 9, 10 and 12 save locally; 20 opens the file with another app, and only on the
        // file tab; 24 opens the contact picker with the item.
        switch (action) {
            case 9:
            case 10:
            case 12:
                saveToLocal();
                break;
            case 20:
                if (TextUtils.equals(tabType, "tab_file")) {
                    String path = FileUtils2.WEB_RTC_DIR + KeyboardUtils.getFileName(filePath);
                    MessageActions.openWithExternalApp(this, path);
                }
                break;
            case 24:
                if (TextUtils.equals(tabType, "tab_image")) {
                    String path = FileUtils2.WEB_RTC_DIR + KeyboardUtils.getFileName(imageAdapter.getCurrentPath());
                    SendToActivity_.intentBuilder(context).setSendToType(SendToActivity.TYPE_CONTACTS)
                            .setImagePath(path).start();
                } else if (TextUtils.equals(tabType, "tab_video")) {
                    String path = FileUtils2.WEB_RTC_DIR + KeyboardUtils.getFileName(filePath);
                    SendToActivity_.intentBuilder(context).setSendToType(SendToActivity.TYPE_CONTACTS)
                            .setVideoPath(path).start();
                } else if (buildFileMessage() != null) {
                    SendToActivity_.intentBuilder(context).setSendToType(SendToActivity.TYPE_CONTACTS)
                            .setMessageObj(buildFileMessage()).start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The subclass runs this on a background executor. Images and videos are copied into
     * CAMERA_DIR and documents into BOARD_DIR. The voice tab leaves savedPath null, so it gets no
     * toast and no broadcast, only the loading indicator.
     */
    void saveToLocal() {
        if (downloading) {
            showToast(getString(R.string.tip_downloading));
        } else {
            String savedPath = null;

            showLoading();

            if (TextUtils.equals(tabType, "tab_image")) {
                String fileName = KeyboardUtils.getFileName(imageAdapter.getCurrentPath());
                savedPath = resolveSavedPath(FileUtils2.WEB_RTC_DIR + fileName, FileUtils2.CAMERA_DIR);
                showToast(!TextUtils.isEmpty(savedPath) ? String.format(getString(R.string.image_save_to), savedPath) : getString(R.string.save_fail));
            } else if (TextUtils.equals(tabType, "tab_file")) {
                String fileName = KeyboardUtils.getFileName(filePath);
                savedPath = resolveSavedPath(FileUtils2.WEB_RTC_DIR + fileName, FileUtils2.BOARD_DIR);
                showToast(!TextUtils.isEmpty(savedPath) ? String.format(getString(R.string.file_save_to), savedPath) : getString(R.string.save_fail));
            } else if (TextUtils.equals(tabType, "tab_video")) {
                String fileName = KeyboardUtils.getFileName(filePath);
                savedPath = resolveSavedPath(FileUtils2.WEB_RTC_DIR + fileName, FileUtils2.CAMERA_DIR);
                showToast(!TextUtils.isEmpty(savedPath) ? String.format(getString(R.string.video_save_to), savedPath) : getString(R.string.save_fail));
            }

            if (!TextUtils.isEmpty(savedPath)) {
                // Asks the media scanner to index the copied file so it appears in gallery apps.
                HHApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + savedPath)));
            }
            hideLoading();
        }
    }

    /**
     * The caller treats a null or empty result as a failed copy.
     */
    private String resolveSavedPath(String srcPath, String desPath) {
        return FileUtils2.getInstance().copyToDir(new File(srcPath), desPath);
    }

    /**
     * Pages one image per path. currentPath follows the page the pager reports as primary, which
     * the save, send and forward actions rely on.
     */
    public class ImageViewPagerAdapter extends PagerAdapter {

        private List<String> paths;
        private Context context;
        private BoardImageLoader imageLoader;
        private LayoutInflater inflater;
        private String currentPath;

        /**
         * Number of upcoming getItemPosition calls that must still report POSITION_NONE.
         */
        private int pendingInvalidations = 0;

        public ImageViewPagerAdapter(Context context, List<String> paths) {
            this.context = context;
            this.paths = paths;

            inflater = LayoutInflater.from(this.context);

            imageLoader = BoardImageLoader.getInstance(boardDeviceId);
            imageLoader.setCentralized(centralized);
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createItemView(container, position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // ViewPager calls this for the visible page; until the first call, currentPath is
            // null.
            currentPath = paths.get(position);
        }

        public String getCurrentPath() {
            return currentPath;
        }

        public View createItemView(ViewGroup container, int position) {
            final String path = paths.get(position);

            View inflate = inflater.inflate(R.layout.item_board_preview_image, container, false);
            SimpleDraweeView sdvStatic = (SimpleDraweeView) inflate.findViewById(R.id.sdv_view);
            SubsamplingScaleImageView mImageView = (SubsamplingScaleImageView) inflate.findViewById(R.id.image);


            // GIF files go to the SimpleDraweeView and every other file to the
            // SubsamplingScaleImageView; only the chosen view is made visible.
            if (TextUtils.equals(FileUtils2.getFileExtension(path), "gif")) {
                mImageView.setVisibility(View.GONE);
                sdvStatic.setVisibility(View.VISIBLE);
                imageLoader.loadImage(sdvStatic, path);
            } else {
                sdvStatic.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                imageLoader.loadImage(mImageView, path);
            }

            // The page must be added to the container here; destroyItem removes it, and
            // isViewFromObject matches it because the view itself is the page key.
            container.addView(inflate);

            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        //用于notifyDataSetChanged时更新数据
        @Override
        public void notifyDataSetChanged() {
            // With 3 pages the counter becomes 3, so the next three getItemPosition calls return
            // POSITION_NONE and the pager rebuilds every page instead of keeping the old views.
            pendingInvalidations = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (pendingInvalidations > 0) {
                pendingInvalidations--;
                return PagerAdapter.POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    /**
     * Public. Returns null on the image and video tabs. The message has no group or figure ids;
     * its contents are taken from the local copy under WEB_RTC_DIR.
     */
    public MessageObj buildFileMessage() {
        MessageObj msgObj = null;

        if (TextUtils.equals(tabType, "tab_voice")
                || TextUtils.equals(tabType, "tab_file")) {
            String path = FileUtils2.WEB_RTC_DIR + KeyboardUtils.getFileName(filePath);

            File file = new File(path);
            msgObj = MessageBuilder.getInstance().createFileMessage(null,
                    null, null, null,
                    file.getName(), (int) file.length(), file.getPath(),
                    null, FileState.FILE_UPLOADING.toString(), null);
        }

        return msgObj;
    }
}
