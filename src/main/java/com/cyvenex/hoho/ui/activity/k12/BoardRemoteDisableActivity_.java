/*
 * Subclass of BoardRemoteDisableActivity, built on AndroidAnnotations, that binds the layout's
 * views and click handlers and only then calls onAuthStarted. Every setContentView variant
 * notifies this activity's own notifier, which calls back onViewChanged with the inflated views.
 * connectBoard and queryBoardInfo are overridden to run the parent's body on BackgroundExecutor.
 * ActivityBuilder starts this screen from an activity, a fragment or any context.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.BlueDeviceBean;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoardRemoteDisableActivity_ extends BoardRemoteDisableActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current while injectExtras_ and super.onCreate run, so
        // this listener registers with it, and the previous notifier is restored afterwards. Only
        // then does setContentView fire onViewChanged, so onAuthStarted runs after the base
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_board_remote_disable);
    }

    private void injectExtras_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static BoardRemoteDisableActivity_.ActivityBuilder builder(Context context) {
        return new BoardRemoteDisableActivity_.ActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All views are looked up before any click wiring. Each clickable id is optional and is
        // left unwired if it is absent from the layout. onAuthStarted comes last because it uses
        // topView, autoView and bluetoothList.
        rootLayout = hasViews.findViewById(R.id.ll_root);
        topView = (TopView) hasViews.findViewById(R.id.top_view);
        autoView = (TextView) hasViews.findViewById(R.id.tv_auto);
        bluetoothList = (ListView) hasViews.findViewById(R.id.lv_bluetooth);
        {
            View view = hasViews.findViewById(R.id.rl_entry);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BoardRemoteDisableActivity_.this.showAutoDialog();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.tv_get_board);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BoardRemoteDisableActivity_.this.refreshBoardInfo();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.bt_scan_qrcode);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BoardRemoteDisableActivity_.this.openQrScanner();
                    }
                });
            }
        }
        onAuthStarted();
    }

    @Override
    void connectBoard(final String boardKey) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                // Any throwable from the parent's body goes to the default uncaught exception
                // handler instead of vanishing on the worker thread.
                try {
                    BoardRemoteDisableActivity_.super.connectBoard(boardKey);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void queryBoardInfo(final BlueDeviceBean item) {
        // Same background hand-off as connectBoard; the parent's callbacks post back through
        // AppContextUtils.post2 before changing the list.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BoardRemoteDisableActivity_.super.queryBoardInfo(item);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Intent builder for this screen, obtained through builder(context).
     */
    public static class ActivityBuilder extends ActivityIntentBuilder<BoardRemoteDisableActivity_.ActivityBuilder> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public ActivityBuilder(Context context) {
            super(context, BoardRemoteDisableActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers a support fragment, then a framework fragment, then an activity as the
            // caller, so the result returns there. A plain context gets startActivity, and the
            // request code goes unused. The support fragment call passes no options.
            if (fragmentSupport_!=null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
