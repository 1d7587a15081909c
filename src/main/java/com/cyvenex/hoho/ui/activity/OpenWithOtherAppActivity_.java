/*
 * Subclass that drives OpenWithOtherAppActivity through the AndroidAnnotations lifecycle. onCreate
 * injects the fileSize, fileUrl and fileName extras and then sets the layout. The setContentView
 * overrides fire onViewChanged, which binds every view and calls onAuthStarted to begin the
 * download. showFileState, onDownloadEvent and showProgress are rerouted so the parent logic runs
 * on the main thread through UiThreadExecutor, whichever thread calls them. IntentBuilder creates
 * the launching intent with the three extras under the keys injectExtras reads.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OpenWithOtherAppActivity_
    extends OpenWithOtherAppActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is the current one while super.onCreate runs, so the listener
        // registered in init_ attaches to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The extras were injected earlier in init_, so fileUrl, fileName and fileSize are set
        // when this call reaches onViewChanged and onAuthStarted.
        setContentView(R.layout.activity_open_with_other_app);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so view binding happens whichever setContentView variant is
        // used.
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

    public static OpenWithOtherAppActivity_.IntentBuilder intent(Context context) {
        return new OpenWithOtherAppActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every view field must be assigned before onAuthStarted, which sets listeners and shows
        // panels; an id missing from the layout leaves its field null.
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        mainFileLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_main_file));
        downloadingLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_file_downloading));
        noDownloadLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_file_no_download));
        uploadFailedLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_file_upload_failed));
        downloadCancelLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_file_download_cancel));
        fileTypeIcon = ((ImageView) hasViews.findViewById(R.id.iv_file_type));
        fileTitleView = ((TextView) hasViews.findViewById(R.id.tv_file_title));
        fileSizeView = ((TextView) hasViews.findViewById(R.id.tv_file_size));
        downloadProgressBar = ((ProgressBar) hasViews.findViewById(R.id.pb_file_download));
        downloadProgressText = ((TextView) hasViews.findViewById(R.id.tv_file_download_progress));
        cancelDownloadButton = ((Button) hasViews.findViewById(R.id.btn_file_cancel_download));
        otherOpenButton = ((Button) hasViews.findViewById(R.id.btn_file_other_open));
        againDownloadButton = ((Button) hasViews.findViewById(R.id.btn_file_again_download));
        cancelProgressBar = ((ProgressBar) hasViews.findViewById(R.id.pb_file_download_cancel));
        cancelProgressText = ((TextView) hasViews.findViewById(R.id.tv_file_download_progress_cancel));
        uploadFailedProgressBar = ((ProgressBar) hasViews.findViewById(R.id.pb_file_upload_failed));
        uploadFailedText = ((TextView) hasViews.findViewById(R.id.tv_file_upload_progress_failed));
        retryUploadButton = ((Button) hasViews.findViewById(R.id.btn_file_retry_upload));
        onAuthStarted();
    }

    private void injectExtras() {
        // A missing key leaves its field unchanged: fileSize stays 0 and the strings stay null.
        // fileName must be present, since showFileState calls substring on it.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("fileSize")) {
                fileSize = extras_.getLong("fileSize");
            }
            if (extras_.containsKey("fileUrl")) {
                fileUrl = extras_.getString("fileUrl");
            }
            if (extras_.containsKey("fileName")) {
                fileName = extras_.getString("fileName");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent updates the fields but does not restart the download.
        injectExtras();
    }

    @Override
    void showFileState(final View view, final String fileName, final String fileSize) {
        // Runs the parent's panel switch on the main thread through UiThreadExecutor with no
        // delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OpenWithOtherAppActivity_.super.showFileState(view, fileName, fileSize);
            }

        }
        , 0L);
    }

    @Override
    void onDownloadEvent(final Object[] data) {
        // Download events are handled on the main thread, whichever thread posted them, because
        // the handler updates views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OpenWithOtherAppActivity_.super.onDownloadEvent(data);
            }

        }
        , 0L);
    }

    @Override
    void showProgress(final TextView tv, final String text, final String totalSize, final long downloadedBytes) {
        // The progress text is also set on the main thread, since it is called from the event
        // handler and can be called elsewhere.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OpenWithOtherAppActivity_.super.showProgress(tv, text, totalSize, downloadedBytes);
            }

        }
        , 0L);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<OpenWithOtherAppActivity_.IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, OpenWithOtherAppActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch precedence is support fragment, then framework fragment, then an Activity
            // context. Any other context uses plain startActivity, so no result, and no file path,
            // comes back.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public OpenWithOtherAppActivity_.IntentBuilder fileSize(long fileSize) {
            // The keys "fileSize", "fileUrl" and "fileName" must match those in injectExtras; url
            // below writes the same key as fileUrl.
            return super.extra("fileSize", fileSize);
        }

        public OpenWithOtherAppActivity_.IntentBuilder fileUrl(String fileUrl) {
            return super.extra("fileUrl", fileUrl);
        }

        public OpenWithOtherAppActivity_.IntentBuilder url(String fileUrl) {
            return fileUrl(fileUrl);
        }

        public OpenWithOtherAppActivity_.IntentBuilder fileName(String fileName) {
            return super.extra("fileName", fileName);
        }

    }

}
