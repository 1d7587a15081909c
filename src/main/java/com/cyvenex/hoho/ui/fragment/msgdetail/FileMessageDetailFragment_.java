/*
 * Extends the file message detail fragment with Android lifecycle wiring. During onCreate it reads
 * the argument bundle into fields. It inflates fragment_file_message_detail when the parent
 * supplies no view, binds every widget field once the view exists and then calls initViews. It
 * clears those fields when the view is destroyed. Display methods post the parent's work to the
 * main thread and requestOfficePreview runs on a background executor, so background code can call
 * the display methods directly. The nested builder stores arguments under string keys that
 * readArguments reads back, so both sides must use the same keys.
 */
package com.cyvenex.hoho.ui.fragment.msgdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.HHViewPager;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class FileMessageDetailFragment_
        extends FileMessageDetailFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that collects this fragment's view-changed listener during onCreate
     * and fires it from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the registration inside init_ lands on
        // it; the previous notifier is put back afterwards so the shared current notifier is left
        // as it was found.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the argument fields and the bound message are already set
        // when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Root view returned from onCreateView; null before the view is created and again after
     * onDestroyView.
     */
    private View contentView_;

    @Override
    public View findViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null rather than throwing, so
        // callers in those windows get null back.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins; the layout is inflated only as a fallback, with
        // attachToRoot false because the fragment manager attaches the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_file_message_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping every view reference lets the old view tree be freed while the fragment
        // instance survives, for example on the back stack; the next onViewChanged binds them
        // again.
        super.onDestroyView();
        contentView_ = null;
        rootLayout = null;
        contentLayout = null;
        progressBar = null;
        webView = null;
        viewPager = null;
        progressLayout = null;
        statusLayout = null;
        downloadingLayout = null;
        noDownloadLayout = null;
        noOpenLayout = null;
        uploadCancelLayout = null;
        uploadFailedLayout = null;
        uploadingLayout = null;
        downloadCancelLayout = null;
        fileIconView = null;
        fileNameText = null;
        fileSizeText = null;
        downloadButton = null;
        downloadProgressBar = null;
        downloadingText = null;
        cancelDownloadButton = null;
        forwardButton = null;
        redownloadButton = null;
        downloadingProgressBar = null;
        downloadedText = null;
        uploadFailProgressBar = null;
        failStatusText = null;
        uploadRetryButton = null;
        uploadProgressBar = null;
        uploadedText = null;
        uploadButton = null;
        cancelUploadButton = null;
        uploadingProgressBar = null;
        uploadingText = null;
        loadingLayout = null;
        videoView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to this
        // fragment's own.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Fires the listener registered in init_, which binds the widget fields; this comes after
        // super.onViewCreated, so the parent's onViewCreated runs before those fields are bound.
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a fresh builder, exactly as builder() does.
     */
    public static FileMessageDetailFragmentBuilder refreshFileState() {
        return builder();
    }

    public static FileMessageDetailFragmentBuilder builder() {
        return new FileMessageDetailFragmentBuilder();
    }

    /**
     * Each field is looked up by id in contentView_ through findViewById above and cast to its
     * widget type; an id missing from the layout leaves its field null, and a widget of another
     * type throws ClassCastException.
     */
    @Override
    public void onViewChanged(HasViews views) {
        rootLayout = (FrameLayout) views.findViewById(R.id.fl_root);
        contentLayout = (LinearLayout) views.findViewById(R.id.rl_text_file);
        progressBar = (ProgressBar) views.findViewById(R.id.progress_bar);
        webView = (BBWebCore) views.findViewById(R.id.wv_text_file);
        viewPager = (HHViewPager) views.findViewById(R.id.vp_file_preview);
        progressLayout = (RelativeLayout) views.findViewById(R.id.rl_loading);
        statusLayout = (RelativeLayout) views.findViewById(R.id.rl_main_file);
        downloadingLayout = (LinearLayout) views.findViewById(R.id.ll_file_downloading);
        noDownloadLayout = (LinearLayout) views.findViewById(R.id.ll_file_no_download);
        noOpenLayout = (LinearLayout) views.findViewById(R.id.ll_file_no_open);
        uploadCancelLayout = (LinearLayout) views.findViewById(R.id.ll_file_upload_cancel);
        uploadFailedLayout = (LinearLayout) views.findViewById(R.id.ll_file_upload_failed);
        uploadingLayout = (LinearLayout) views.findViewById(R.id.ll_file_uploading);
        downloadCancelLayout = (LinearLayout) views.findViewById(R.id.ll_file_download_cancel);
        fileIconView = (ImageView) views.findViewById(R.id.iv_file_type);
        fileNameText = (TextView) views.findViewById(R.id.tv_file_title);
        fileSizeText = (TextView) views.findViewById(R.id.tv_file_size);
        downloadButton = (Button) views.findViewById(R.id.btn_file_download);
        downloadProgressBar = (ProgressBar) views.findViewById(R.id.pb_file_download);
        downloadingText = (TextView) views.findViewById(R.id.tv_file_download_progress);
        cancelDownloadButton = (Button) views.findViewById(R.id.btn_file_cancel_download);
        forwardButton = (Button) views.findViewById(R.id.btn_file_other_open);
        redownloadButton = (Button) views.findViewById(R.id.btn_file_again_download);
        downloadingProgressBar = (ProgressBar) views.findViewById(R.id.pb_file_download_cancel);
        downloadedText = (TextView) views.findViewById(R.id.tv_file_download_progress_cancel);
        uploadFailProgressBar = (ProgressBar) views.findViewById(R.id.pb_file_upload_failed);
        failStatusText = (TextView) views.findViewById(R.id.tv_file_upload_progress_failed);
        uploadRetryButton = (Button) views.findViewById(R.id.btn_file_retry_upload);
        uploadProgressBar = (ProgressBar) views.findViewById(R.id.pb_file_upload_cancel);
        uploadedText = (TextView) views.findViewById(R.id.tv_file_upload_progress_cancel);
        uploadButton = (Button) views.findViewById(R.id.btn_file_again_upload);
        cancelUploadButton = (Button) views.findViewById(R.id.btn_file_cancel_uploading);
        uploadingProgressBar = (ProgressBar) views.findViewById(R.id.pb_file_uploading);
        uploadingText = (TextView) views.findViewById(R.id.tv_file_uploading_progress);
        loadingLayout = (LinearLayout) views.findViewById(R.id.ll_loading);
        videoView = (VideoView) views.findViewById(R.id.vv_file_preview);
        // Called last, so initViews sees every field already bound.
        initViews();
    }

    /**
     * Keys absent from the bundle leave their fields unchanged; fileSize is read with getInt,
     * matching withFileSize. With no bundle at all nothing is read and bindMessage is not called.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("fileName")) {
                fileName = args.getString("fileName");
            }
            if (args.containsKey("fileUrl")) {
                fileUrl = args.getString("fileUrl");
            }
            if (args.containsKey("fileLocalPath")) {
                localPath = args.getString("fileLocalPath");
            }
            if (args.containsKey("fileSize")) {
                fileSize = args.getInt("fileSize");
            }
            if (args.containsKey("fileStatus")) {
                fileStatus = args.getString("fileStatus");
            }
            if (args.containsKey("groupId")) {
                groupId = args.getString("groupId");
            }
            if (args.containsKey("contactFigureId")) {
                figureId = args.getString("contactFigureId");
            }
            if (args.containsKey("currentFigureId")) {
                localFigureId = args.getString("currentFigureId");
            }
            // bindMessage is called even when messageObj was not supplied, and then receives null.
            MessageObj tempMessageObj = null;
            if (args.containsKey("messageObj")) {
                tempMessageObj = (MessageObj) args.getSerializable("messageObj");
            }
            bindMessage(tempMessageObj);
        }
    }

    @Override
    void showNoPreview() {
        // Posts the parent's work to the main thread with no delay; the caller returns at once and
        // the work runs later in posting order, which lets any thread call this method.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FileMessageDetailFragment_.super.showNoPreview();
            }
        }, 0L);
    }

    @Override
    void showVideo() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FileMessageDetailFragment_.super.showVideo();
            }
        }, 0L);
    }

    @Override
    void showAudio() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FileMessageDetailFragment_.super.showAudio();
            }
        }, 0L);
    }

    @Override
    void setProgressText(final TextView textView, final String action, final String formatSize, final long completedSize) {
        // The parameters are final so the posted runnable can capture them; the parent receives
        // the values passed at call time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FileMessageDetailFragment_.super.setProgressText(textView, action, formatSize, completedSize);
            }
        }, 0L);
    }

    @Override
    void showFileContent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FileMessageDetailFragment_.super.showFileContent();
            }
        }, 0L);
    }

    @Override
    void showCodeView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FileMessageDetailFragment_.super.showCodeView();
            }
        }, 0L);
    }

    @Override
    void setLoadingVisible(final boolean visible) {
        // A visibility change requested from a background thread takes effect only when the main
        // thread reaches the posted task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FileMessageDetailFragment_.super.setLoadingVisible(visible);
            }
        }, 0L);
    }

    @Override
    void showStatusLayout(final View viewToShow, final String fileName, final int fileSize) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FileMessageDetailFragment_.super.showStatusLayout(viewToShow, fileName, fileSize);
            }
        }, 0L);
    }

    @Override
    void loadTextFile() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FileMessageDetailFragment_.super.loadTextFile();
            }
        }, 0L);
    }

    @Override
    void handleEvent(final Object[] args) {
        // The args array is captured by reference, so changes made to its elements after this call
        // returns but before the task runs are seen by the parent's handleEvent.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FileMessageDetailFragment_.super.handleEvent(args);
            }
        }, 0L);
    }

    @Override
    void showPreviewFailed() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FileMessageDetailFragment_.super.showPreviewFailed();
            }
        }, 0L);
    }

    @Override
    void showImagePreview(final List<String> imageList) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FileMessageDetailFragment_.super.showImagePreview(imageList);
            }
        }, 0L);
    }

    // Runs the preview request off the UI thread
    @Override
    void requestOfficePreview(final String fileId, final String localFigureId, final String groupId, final String figureId, final int pageIndex) {
        // The task is queued on the library's background executor with no delay.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    FileMessageDetailFragment_.super.requestOfficePreview(fileId, localFigureId, groupId, figureId, pageIndex);
                } catch (Throwable exception_) {
                    // Any failure, including an Error, is handed to the default uncaught exception
                    // handler with the worker thread rather than being swallowed.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception_);
                }
            }
        };
        // requestOfficePreview returns before the parent's request has finished.
        BackgroundExecutor.execute(task_);
    }

    /**
     * Collects values in the inherited args bundle and builds a fragment that takes them as its
     * arguments.
     */
    public static class FileMessageDetailFragmentBuilder
            extends FragmentBuilder<FileMessageDetailFragmentBuilder, FileMessageDetailFragment> {

        @Override
        public FileMessageDetailFragment build() {
            // Instantiates this subclass rather than the parent, so the lifecycle hooks above read
            // the arguments and bind the views.
            FileMessageDetailFragment_ fragment = new FileMessageDetailFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        public FileMessageDetailFragmentBuilder withFileName(String fileName) {
            // The key must match the one readArguments checks; a mismatched key leaves fileName
            // unset without any error.
            args.putString("fileName", fileName);
            return this;
        }

        public FileMessageDetailFragmentBuilder withFileUrl(String fileUrl) {
            args.putString("fileUrl", fileUrl);
            return this;
        }

        public FileMessageDetailFragmentBuilder withFileLocalPath(String localPath) {
            args.putString("fileLocalPath", localPath);
            return this;
        }

        public FileMessageDetailFragmentBuilder withFileSize(int fileSize) {
            args.putInt("fileSize", fileSize);
            return this;
        }

        public FileMessageDetailFragmentBuilder withFileStatus(String fileStatus) {
            args.putString("fileStatus", fileStatus);
            return this;
        }

        public FileMessageDetailFragmentBuilder withGroupId(String groupId) {
            args.putString("groupId", groupId);
            return this;
        }

        /**
         * Stored under contactFigureId, which readArguments copies into figureId.
         */
        public FileMessageDetailFragmentBuilder withContactFigureId(String contactFigureId) {
            args.putString("contactFigureId", contactFigureId);
            return this;
        }

        /**
         * Stored under currentFigureId, which readArguments copies into localFigureId.
         */
        public FileMessageDetailFragmentBuilder withCurrentFigureId(String currentFigureId) {
            args.putString("currentFigureId", currentFigureId);
            return this;
        }

        public FileMessageDetailFragmentBuilder withMessageObj(MessageObj messageObj) {
            // readArguments casts this value back to MessageObj and passes it to bindMessage.
            args.putSerializable("messageObj", messageObj);
            return this;
        }

        // Names the callers use for the setters above.
        public FileMessageDetailFragmentBuilder fileName(String value) {
            return withFileName(value);
        }

        public FileMessageDetailFragmentBuilder fileUrl(String value) {
            return withFileUrl(value);
        }

        /**
         * fileId and setFileId write to the fileUrl key, the same entry as fileUrl and
         * withFileUrl, so whichever is called last wins.
         */
        public FileMessageDetailFragmentBuilder fileId(String value) {
            return withFileUrl(value);
        }

        public FileMessageDetailFragmentBuilder setFileId(String value) {
            return withFileUrl(value);
        }

        public FileMessageDetailFragmentBuilder localFilePath(String value) {
            return withFileLocalPath(value);
        }

        public FileMessageDetailFragmentBuilder localPath(String value) {
            return withFileLocalPath(value);
        }

        public FileMessageDetailFragmentBuilder setFilePath(String value) {
            return withFileLocalPath(value);
        }

        public FileMessageDetailFragmentBuilder fileSize(int value) {
            return withFileSize(value);
        }

        public FileMessageDetailFragmentBuilder setFileState(String value) {
            return withFileStatus(value);
        }

        public FileMessageDetailFragmentBuilder groupId(String value) {
            return withGroupId(value);
        }

        /**
         * figureId and setSenderId set currentFigureId, while userId and setReceiverId set
         * contactFigureId.
         */
        public FileMessageDetailFragmentBuilder figureId(String value) {
            return withCurrentFigureId(value);
        }

        public FileMessageDetailFragmentBuilder setSenderId(String value) {
            return withCurrentFigureId(value);
        }

        public FileMessageDetailFragmentBuilder userId(String value) {
            return withContactFigureId(value);
        }

        public FileMessageDetailFragmentBuilder setReceiverId(String value) {
            return withContactFigureId(value);
        }
    }
}
