/*
 * Ties ContactSearchActivity to its layout and moves its search onto a background thread. onCreate
 * registers this activity with its notifier, runs the base onCreate and sets the layout, which
 * triggers onViewChanged. There the search field and tip layout are bound, the cancel handler is
 * attached and setupSearch is called, so setupSearch runs only once the views exist.
 * searchByKeyword runs on BackgroundExecutor, while onFigureFound and setSearchTipVisible are
 * posted to the UI thread, so the SyncApi callback may call them from any thread.
 */
package com.cyvenex.hoho.ui.activity.contacts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.ClearableEditText;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactSearchActivity_
    extends ContactSearchActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in viewNotifier makes the registration in init attach to this activity; the
        // previous notifier is restored before setContentView.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which calls onViewChanged; until then
        // searchEditText and searchTipLayout are null.
        setContentView(R.layout.activity_contact_search);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * All three overloads notify after the base call, so replacing the content view binds the
     * fields again and calls setupSearch again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged(this);
    }

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Context context) {
        return builder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        searchEditText = ((ClearableEditText) hasViews.findViewById(R.id.et_search));
        searchTipLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_search_tip));
        View view_tv_cancel = hasViews.findViewById(R.id.tv_cancel);
        // The cancel handler is attached only if the layout has tv_cancel.
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCancelClick();
                }

            }
            );
        }
        // Called after both fields are bound, since setupSearch uses searchEditText at once.
        setupSearch();
    }

    @Override
    void onFigureFound(final String figureId) {
        // Starting the detail screen and changing visibility happen on the UI thread. When the
        // base method then calls setSearchTipVisible, that call goes through the override below
        // and is posted again.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactSearchActivity_.super.onFigureFound(figureId);
            }

        }
        , 0L);
    }

    @Override
    void setSearchTipVisible(final boolean isVisible) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ContactSearchActivity_.super.setSearchTipVisible(isVisible);
            }

        }
        , 0L);
    }

    @Override
    void searchByKeyword(final String keyword) {
        // The base search, including the SyncApi call, runs as a background task; this call
        // returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ContactSearchActivity_.super.searchByKeyword(keyword);
                } catch (Throwable e) {
                    // Throwables from the search go to the default uncaught-exception handler
                    // rather than being lost.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Has no extra methods, because the search screen reads no launch extras.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder(Context context) {
            super(context, ContactSearchActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
