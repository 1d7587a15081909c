/*
 * Wires up QRCodeScanResultActivity: it reads the "result" extra, inflates the layout, binds the
 * two views and then calls initViews. IntentBuilder puts that extra into the start intent.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import android.support.v4.app.ActivityCompat;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views of QRCodeScanResultActivity and reads its "result" extra; start it through
 * intent().
 */
public final class QRCodeScanResultActivity_
    extends QRCodeScanResultActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: this screen's notifier is installed while super.onCreate runs,
        // extras are read first so that result is set before initViews uses it, and the old
        // notifier is restored before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_qrcode_scan_result);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView fires onViewChanged, which binds the views and runs initViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static QRCodeScanResultActivity_.IntentBuilder intent(Context context) {
        return new QRCodeScanResultActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = (TopView) hasViews.findViewById(R.id.topview);
        resultText = (TextView) hasViews.findViewById(R.id.tv_scan_result);
        initViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing bundle or key leaves result as it was, which is null on the first start.
        if (extras_ != null && extras_.containsKey("result")) {
            result = extras_.getString("result");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps result in step with the newest intent.
        injectExtras_();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<QRCodeScanResultActivity_.IntentBuilder>
    {

        public IntentBuilder(Context context) {
            super(context, QRCodeScanResultActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result; any other context just starts the screen, and
            // the request code is dropped.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the text under the same "result" key that injectExtras_ reads.
         */
        public QRCodeScanResultActivity_.IntentBuilder result(String result) {
            return super.extra("result", result);
        }
    }
}
