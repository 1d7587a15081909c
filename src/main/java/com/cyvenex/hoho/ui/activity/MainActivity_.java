/*
 * Hosts the main screen on top of MainActivity: it reads launch extras into fields, binds views
 * from the activity_main layout, attaches click handlers, and moves selected MainActivity methods
 * onto the main thread or a background thread. During onCreate, extras are read and onAuthStarted
 * is called before the superclass onCreate runs. The layout is set afterwards, which fires
 * onViewChanged to bind views and then call initViews. The overridden work methods only pick a
 * thread and then call the superclass body. The nested IntentBuilder writes the same extra keys
 * that initTabs reads back.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.tab.MyFragmentTabHost;

import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.SpreadDTO;
import hoho.appserv.common.service.facade.model.TodoRequest;

import java.util.List;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered in init_ while it is the current notifier, and is fired by
     * each setContentView overload so that onViewChanged runs once a layout is present.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is made current before init_ so that the registration there goes into
        // viewNotifier. The previous notifier is restored once super.onCreate returns, so later
        // registrations go to whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after super.onCreate, so every view field stays null until this line. This
        // overload fires onViewChanged, which binds the fields and calls initViews.
        setContentView(R.layout.activity_main);
    }

    /**
     * This runs before super.onCreate, so the extras fields are filled and onAuthStarted has
     * already been called by the time MainActivity.onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initTabs();
        onAuthStarted();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload calls through first and then notifies, so views are looked
        // up in the new content and are bound again, with initViews run again, whenever the
        // content is replaced.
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
     * Static entry point that returns a builder whose intent targets MainActivity_, so callers
     * start this class and not the bare MainActivity.
     */
    public static MainActivity_.IntentBuilder intent(Context context) {
        return new MainActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id that is not in the current layout. The casts only
        // fail if the layout declares a different view type under that id.
        topView = ((TopView) hasViews.findViewById(R.id.topview));
        tabHost = ((MyFragmentTabHost) hasViews.findViewById(android.R.id.tabhost));
        ivScan = ((ImageView) hasViews.findViewById(R.id.img_right));
        avatarView = ((SimpleDraweeView) hasViews.findViewById(R.id.figureBtn));
        ivUnreadBadge = ((ImageView) hasViews.findViewById(R.id.red_dot));
        blackboardBar = ((RelativeLayout) hasViews.findViewById(R.id.rl_board_connect));
        blackboardText = ((TextView) hasViews.findViewById(R.id.tv_k12_connect_board_name));
        View view_right_layout = hasViews.findViewById(R.id.ll_right_layout);
        View view_back_layout = hasViews.findViewById(R.id.ll_back_layout);
        // Each listener is attached only when its view was found. ll_right_layout leads to
        // openSearch and ll_back_layout leads to openScan, and neither of those two views is kept
        // in a field.
        if (avatarView!= null) {
            avatarView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openFigureSwitch();
                }

            });
        }
        if (blackboardBar!= null) {
            blackboardBar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openBlackboard();
                }

            });
        }
        if (view_right_layout!= null) {
            view_right_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openSearch();
                }

            });
        }
        if (view_back_layout!= null) {
            view_back_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openScan();
                }

            });
        }
        // initViews is called last, so it sees every bound field and every attached listener.
        initViews();
    }

    /**
     * Copies string extras into fields, and only keys that are present overwrite anything.
     * "spreadType" goes to mergeUnionId, "spreadToken" to mergeUserId, "unionID" to shareAction,
     * "groupId" to pendingGroupId, "ffid" to pendingFigureId, "tfid" to pendingContactId and "fid"
     * to pendingTitle. Null extras leave every field unchanged.
     */
    private void initTabs() {
        Bundle extras_ = ((Activity) this).getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("spreadType")) {
                mergeUnionId = extras_.getString("spreadType");
            }
            if (extras_.containsKey("spreadToken")) {
                mergeUserId = extras_.getString("spreadToken");
            }
            if (extras_.containsKey("unionID")) {
                shareAction = extras_.getString("unionID");
            }
            if (extras_.containsKey("groupId")) {
                pendingGroupId = extras_.getString("groupId");
            }
            if (extras_.containsKey("ffid")) {
                pendingFigureId = extras_.getString("ffid");
            }
            if (extras_.containsKey("tfid")) {
                pendingContactId = extras_.getString("tfid");
            }
            if (extras_.containsKey("fid")) {
                pendingTitle = extras_.getString("fid");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The extras are read again after the new intent is stored. Keys that are missing from the
        // new intent keep the values from the earlier one, so a value can carry over from a
        // previous launch.
        super.setIntent(newIntent);
        initTabs();
    }

    @Override
    void refreshBlackboard() {
        // The superclass body is handed to UiThreadExecutor with an empty id and no delay, so this
        // method can be called from a background task and the view work still runs on the main
        // thread. reloadContacts, updateBadges, setViewVisible, refreshFigure and handleSpread are
        // wrapped the same way.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.refreshBlackboard();
            }

        }
        , 0);
    }

    @Override
    void reloadContacts() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.reloadContacts();
            }

        }
        , 0);
    }

    @Override
    void updateBadges(final List<DialogIdDTO> conversationList) {
        // The list reference is captured as is. The superclass sees the list's contents as they
        // stand when the task runs, not when this method was called.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.updateBadges(conversationList);
            }

        }
        , 0);
    }

    @Override
    void setViewVisible(final boolean isVisible, final View view) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.setViewVisible(isVisible, view);
            }

        }
        , 0);
    }

    @Override
    void refreshFigure(final FigureMode figureMode) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.refreshFigure(figureMode);
            }

        }
        , 0);
    }

    @Override
    void handleSpread(final String spreadType, final SpreadDTO spread) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.handleSpread(spreadType, spread);
            }

        }
        , 0);
    }

    @Override
    void initCache() {
        // The superclass body runs on BackgroundExecutor, so the caller returns at once and the
        // body must not touch views directly. The same wrapping is used by fetchSpreadInfo,
        // loadContacts, finishTodo2, cancelTodo2 and updateUnreadDialogs.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.initCache();
                } catch (Throwable e) {
                    // A failure inside the task is passed to the default uncaught-exception
                    // handler together with the executor thread, so it surfaces the same way as a
                    // crash on that thread rather than ending inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void fetchSpreadInfo(final String spreadType, final String spreadToken) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.fetchSpreadInfo(spreadType, spreadToken);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadContacts(final SpreadDTO spread) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.loadContacts(spread);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void finishTodo2(final TodoRequest todoRequest) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.finishTodo2(todoRequest);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void cancelTodo2(final TodoRequest todoRequest) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.cancelTodo2(todoRequest);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void updateUnreadDialogs(final List<DialogIdDTO> conversationList) {
        // Unlike updateBadges, which takes the same list type, this one runs off the main thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.updateUnreadDialogs(conversationList);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds an intent for MainActivity_, with typed setters for each extra that initTabs reads.
     */
    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<MainActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch priority: a support fragment first (without options), then a platform
            // fragment, then an Activity context. The result comes back to whichever of these
            // started the activity.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so the
                        // request code is dropped and a plain startActivity is used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one string under the key that initTabs looks for. For example,
         * setSpreadType("x") writes "spreadType", which initTabs copies into mergeUnionId.
         */
        public MainActivity_.IntentBuilder setSpreadType(String spreadType) {
            return super.extra("spreadType", spreadType);
        }

        public MainActivity_.IntentBuilder setSpreadToken(String spreadToken) {
            return super.extra("spreadToken", spreadToken);
        }

        public MainActivity_.IntentBuilder setUnionId(String unionId) {
            return super.extra("unionID", unionId);
        }

        public MainActivity_.IntentBuilder setGroupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        public MainActivity_.IntentBuilder setFfid(String ffid) {
            return super.extra("ffid", ffid);
        }

        public MainActivity_.IntentBuilder setTfid(String tfid) {
            return super.extra("tfid", tfid);
        }

        public MainActivity_.IntentBuilder setFid(String fid) {
            return super.extra("fid", fid);
        }

    }

}
