/*
 * Subclass that wires BoardWritingListActivity into the activity lifecycle and supplies its launch
 * builder. onCreate swaps in a local view notifier, registers this activity and reads the title,
 * path, device id and mode extras. It then calls super.onCreate and sets the list layout. Setting
 * the layout triggers onViewChanged, which binds the header and grid and runs onAuthStarted.
 * BoardWritingListBuilder writes the four extras under the keys that loadExtras reads.
 */
package com.cyvenex.hoho.ui.activity.k12;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoardWritingListActivity_
    extends BoardWritingListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives this activity's registration during onCreate and calls it back whenever a layout is
     * set.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in initFromBundle goes to whichever notifier is current, so viewNotifier is
        // installed first and the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Extras are loaded before this point, so path and deviceId are set when the list request
        // is sent.
        setContentView(R.layout.activity_board_writing_list);
    }

    /**
     * savedInstanceState is not read; the folder to show comes only from the intent extras.
     */
    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    /**
     * Every overload notifies after the layout is set, so a new layout rebinds the views and
     * repeats onAuthStarted, including the list request.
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

    /**
     * Returns a builder that targets this class, as BoardWritingActivity.openFolder uses it.
     */
    public static BoardWritingListBuilder intentBuilder(Context context) {
        return new BoardWritingListBuilder(context);
    }

    /**
     * The views are found before onAuthStarted, which writes to topView and rvImage.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        rvImage = ((RecyclerView) hasViews.findViewById(R.id.rv_image));
        onAuthStarted();
    }

    /**
     * A missing key leaves its field unchanged, e.g. with no "path" extra the request is sent with
     * path null.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
            if (extras_.containsKey("path")) {
                path = extras_.getString("path");
            }
            if (extras_.containsKey("boardDeviceId")) {
                deviceId = extras_.getString("boardDeviceId");
            }
            if (extras_.containsKey("isCentralized")) {
                isCentralized = extras_.getBoolean("isCentralized");
            }
        }
    }

    /**
     * A replacement intent reloads the extras but does not send a new list request.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        loadExtras();
    }

    /**
     * Fills the intent with the extras that loadExtras reads and starts this activity.
     */
    public static class BoardWritingListBuilder
        extends ActivityIntentBuilder<BoardWritingListBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public BoardWritingListBuilder(Context context) {
            super(context, BoardWritingListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is the support fragment, then the platform fragment, then an Activity
            // context for a result, and otherwise a plain start.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Shown as the header text via topView.setAppTitle.
         */
        public BoardWritingListBuilder setTitle(String title) {
            return super.extra("title", title);
        }

        public BoardWritingListBuilder setPath(String path) {
            // The folder path that onAuthStarted sends in its list request.
            return super.extra("path", path);
        }

        public BoardWritingListBuilder setDeviceId(String deviceId) {
            // Stored under "boardDeviceId", the same key the date screen uses.
            return super.extra("boardDeviceId", deviceId);
        }

        public BoardWritingListBuilder setCentralized(boolean isCentralized) {
            return super.extra("isCentralized", isCentralized);
        }

    }

}
