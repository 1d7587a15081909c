/*
 * Subclass that IntentBuilder starts: it reads the intent extras into PcToAppActivity's fields,
 * binds the views of activity_pc_to_app, wires the download, cancel, retry and open-with buttons,
 * then calls onAuthStarted. Because extras are read before setContentView triggers the binding,
 * token and scanType are set when initContent checks them. Several parent methods are overridden
 * so their UI work is posted to the main thread, while quitActivity and addToFavorite run on a
 * background executor; each override returns before the work is done. IntentBuilder writes extras
 * under the same keys injectExtras_ reads.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.message.Protocol;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PcToAppActivity_
    extends PcToAppActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered in init_ and fires onViewChanged whenever a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_ so registerOnViewChangedListener adds this activity to the
        // notifier above; the previous notifier comes back before setContentView.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout runs onViewChanged, which binds the views and calls onAuthStarted.
        setContentView(R.layout.activity_pc_to_app);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies after the view is set, so setting another content view rebinds every
     * field and runs onAuthStarted again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PcToAppActivity_.IntentBuilder createIntentBuilder(Context context) {
        return new PcToAppActivity_.IntentBuilder(context);
    }

    /**
     * Same as createIntentBuilder.
     */
    public static PcToAppActivity_.IntentBuilder intent(Context context) {
        return createIntentBuilder(context);
    }

    /**
     * A view missing from the layout leaves its field null; the click wiring skips null buttons.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.topview));
        commonLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_transfer_common));
        textView = ((TextView) hasViews.findViewById(R.id.tv_text));
        fileLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_transfer_file));
        fileIcon = ((ImageView) hasViews.findViewById(R.id.iv_transfer_file));
        fileNameView = ((TextView) hasViews.findViewById(R.id.tv_transfer_file_name));
        fileSizeView = ((TextView) hasViews.findViewById(R.id.tv_transfer_file_size));
        processView = ((SimpleDraweeView) hasViews.findViewById(R.id.sdv_transfer_file_process));
        downloadButton = ((Button) hasViews.findViewById(R.id.btn_transfer_download));
        downloadingLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_file_downloading));
        downloadProgress = ((ProgressBar) hasViews.findViewById(R.id.pb_file_download));
        downloadProgressText = ((TextView) hasViews.findViewById(R.id.tv_file_download_progress));
        cancelButton = ((Button) hasViews.findViewById(R.id.btn_file_cancel_download));
        noOpenLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_file_no_open));
        otherOpenButton = ((Button) hasViews.findViewById(R.id.btn_file_other_open));
        cancelLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_file_download_cancel));
        cancelProgress = ((ProgressBar) hasViews.findViewById(R.id.pb_file_download_cancel));
        cancelProgressText = ((TextView) hasViews.findViewById(R.id.tv_file_download_progress_cancel));
        retryButton = ((Button) hasViews.findViewById(R.id.btn_file_again_download));
        detailContainer = ((FrameLayout) hasViews.findViewById(R.id.fl_file_detail));
        if (downloadButton != null) {
            downloadButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PcToAppActivity_.this.startDownload();
                }

            }
            );
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PcToAppActivity_.this.cancelDownload();
                }

            }
            );
        }
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PcToAppActivity_.this.retryDownload();
                }

            }
            );
        }
        if (otherOpenButton != null) {
            otherOpenButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PcToAppActivity_.this.openFile();
                }

            }
            );
        }
        // Runs last so onAuthStarted and initContent see every bound view.
        onAuthStarted();
    }

    /**
     * Absent keys keep the field defaults: scanType 0, and null for token, topicFile and
     * topicMessage.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("scanType")) {
                scanType = extras_.getInt("scanType");
            }
            if (extras_.containsKey("token")) {
                token = extras_.getString("token");
            }
            if (extras_.containsKey("topicFile")) {
                topicFile = ((Protocol.File) extras_.getSerializable("topicFile"));
            }
            if (extras_.containsKey("topicItemMessageObj")) {
                topicMessage = ((MessageObj) extras_.getSerializable("topicItemMessageObj"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are read again, but initContent does not run again, so the displayed mode stays
        // as it was.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void showUploadFailed() {
        // Posts the parent method to the main thread so event handlers on other threads can touch
        // views; the same wrapping applies to the overrides that follow, up to
        // updateDownloadViews.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PcToAppActivity_.super.showUploadFailed();
            }

        }
        , 0);
    }

    @Override
    void handleWebQuit() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PcToAppActivity_.super.handleWebQuit();
            }

        }
        , 0);
    }

    @Override
    void onUploadEnd(final String fileId) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // fileId is final so the runnable can capture it for the deferred call.
                PcToAppActivity_.super.onUploadEnd(fileId);
            }

        }
        , 0);
    }

    @Override
    void onUploadStart(final String fileName,final String fileSize) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PcToAppActivity_.super.onUploadStart(fileName, fileSize);
            }

        }
        , 0);
    }

    @Override
    void showText(final String text) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PcToAppActivity_.super.showText(text);
            }

        }
        , 0);
    }

    @Override
    void setShareAction() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PcToAppActivity_.super.setShareAction();
            }

        }
        , 0);
    }

    @Override
    void setSettingAction() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PcToAppActivity_.super.setSettingAction();
            }

        }
        , 0);
    }

    @Override
    void updateDownloadViews() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // startDownload and the other callers go on before this runs, so progress maximums
                // are set before the layout switches.
                PcToAppActivity_.super.updateDownloadViews();
            }

        }
        , 0);
    }

    @Override
    void quitActivity() {
        // appQuit is issued off the main thread; any Throwable goes to the default
        // uncaught-exception handler.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PcToAppActivity_.super.quitActivity();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void addToFavorite(final MessageObj messageObj) {
        // The favorite request also runs on the background executor, with errors passed to the
        // default uncaught handler.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PcToAppActivity_.super.addToFavorite(messageObj);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fills the intent extras read by injectExtras_; the two names for each setter write the same
     * key.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder < IntentBuilder > {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, PcToAppActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from a support fragment first, then a framework fragment, then an Activity,
            // so the result returns to whichever one is set.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot get a result back, so the
                        // screen is started plainly.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public PcToAppActivity_.IntentBuilder setScanType(int scanType) {
            return super.extra("scanType", scanType);
        }

        public PcToAppActivity_.IntentBuilder setToken(String token) {
            return super.extra("token", token);
        }

        public PcToAppActivity_.IntentBuilder setTopicFile(Protocol.File topicFile) {
            return super.extra("topicFile", topicFile);
        }

        public PcToAppActivity_.IntentBuilder setTopicItemMessageObj(MessageObj topicItemMessageObj) {
            return super.extra("topicItemMessageObj", topicItemMessageObj);
        }

        /**
         * Alias for setScanType using the same scanType key.
         */
        public PcToAppActivity_.IntentBuilder scanMode(int scanMode) {
            return super.extra("scanType", scanMode);
        }

        public PcToAppActivity_.IntentBuilder token(String token) {
            return super.extra("token", token);
        }

        public PcToAppActivity_.IntentBuilder file(Protocol.File file) {
            // Writes the topicFile key through the Serializable overload, as setTopicFile does.
            return super.extra("topicFile", (java.io.Serializable) file);
        }

        public PcToAppActivity_.IntentBuilder messageObj(MessageObj messageObj) {
            return super.extra("topicItemMessageObj", messageObj);
        }
    }

}
