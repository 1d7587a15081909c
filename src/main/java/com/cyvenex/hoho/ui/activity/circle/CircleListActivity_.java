/*
 * Adds view binding, click wiring, intent-extra injection and thread dispatch on top of
 * CircleListActivity, whose fields and methods it fills and overrides. onCreate makes this
 * instance's notifier current, registers itself and reads the networkDTO extra, runs the base
 * onCreate, restores the previous notifier, and then sets the layout. Every setContentView
 * overload fires the notifier, so onViewChanged looks up the views, attaches click handlers and
 * then calls onAuthStarted. The show and refresh methods are re-posted to the UI thread, while the
 * fetch, load, leave and update methods run their base bodies on BackgroundExecutor.
 * IntentBuilder_ builds the intent that carries the NetworkDTO and starts this screen.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.IncludeScrollListView;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CircleListActivity_
    extends CircleListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; it holds the listener registered in init_ and is fired after each
     * layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, the registration inside init_ lands on
        // onViewChangedNotifier_ and not on whatever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so network is already read from the intent when the
        // base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called last, after the previous notifier is back in place; it fires onViewChanged, so
        // onAuthStarted only runs once the view fields exist.
        setContentView(R.layout.activity_circle_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * Each overload notifies only after the base call has installed the layout, so the
     * findViewById lookups in onViewChanged see the new views.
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

    public static CircleListActivity_.IntentBuilder_ intent(Context context) {
        return new CircleListActivity_.IntentBuilder_(context);
    }

    /**
     * Same as intent(context), under a second name.
     */
    public static CircleListActivity_.IntentBuilder_ builder(Context context) {
        return intent(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids missing from the current layout, and such fields stay
        // null.
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        networkNameView = ((TextView) hasViews.findViewById(R.id.tv_name));
        departmentView = ((TextView) hasViews.findViewById(R.id.tv_department));
        yearView = ((TextView) hasViews.findViewById(R.id.tv_year));
        logoImage = ((ImageView) hasViews.findViewById(R.id.iv_icon));
        groupListView = ((IncludeScrollListView) hasViews.findViewById(R.id.lv_belong_group));
        entryListView = ((IncludeScrollListView) hasViews.findViewById(R.id.lv_entry_list));
        popupAnchor = ((LinearLayout) hasViews.findViewById(R.id.activity_circle_list));
        memberLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_member_info));
        groupLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_manager_character));
        memberItem = ((SettingItemLayout) hasViews.findViewById(R.id.sil_all_group_member));
        roleItem = ((SettingItemLayout) hasViews.findViewById(R.id.sil_fiure_select));
        // Kept as a local because only its click listener is needed, not a field.
        View archiveItem = hasViews.findViewById(R.id.sil_group_archive);
        if (memberItem!= null) {
            memberItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // All three items call handleItemClick with the clicked view, so the base
                    // method has to tell them apart by that view.
                    CircleListActivity_.this.handleItemClick(view);
                }

            });
        }
        if (roleItem!= null) {
            roleItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    CircleListActivity_.this.handleItemClick(view);
                }

            });
        }
        if (archiveItem!= null) {
            archiveItem.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    CircleListActivity_.this.handleItemClick(view);
                }

            });
        }
        // Runs after every field above is assigned, so the base start logic can use any of them.
        onAuthStarted();
    }

    /**
     * If there are no extras or the key is absent, network keeps its current value, which is null
     * on first creation.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("networkDTO")) {
                this.network = ((NetworkDTO) extras_.getSerializable("networkDTO"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extra so network follows any intent set later.
        injectExtras();
    }

   @Override
   void showGroupSelector(final List<GroupDTO> myGroups) {
        // runTask with a 0 delay hands the base method to the UI thread, so background tasks can
        // call this directly with their results.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CircleListActivity_.super.showGroupSelector(myGroups);
            }
        }
        , 0L);
    }

    @Override
    void showEntries(final List<Map<String, String>> entries) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CircleListActivity_.super.showEntries(entries);
            }
        }
        , 0L);
    }

    @Override
    void showGroupList(final List<GroupDTO> items) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CircleListActivity_.super.showGroupList(items);
            }
        }
        , 0L);
    }

    @Override
    void refreshFigureName() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CircleListActivity_.super.refreshFigureName();
            }
        }
        , 0L);
    }

    @Override
    void fetchScanInfo(final View view) {
        // The base body runs off the UI thread and this call returns at once; completion is only
        // seen through what the body itself does.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CircleListActivity_.super.fetchScanInfo(view);
                } catch (Throwable e) {
                    // Any Throwable from the body is passed to the default uncaught exception
                    // handler instead of ending inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadUserGroups() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CircleListActivity_.super.loadUserGroups();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadNetworkGroups() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CircleListActivity_.super.loadNetworkGroups();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadEntryList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CircleListActivity_.super.loadEntryList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void leaveNetwork(final Set<String> groupIds) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CircleListActivity_.super.leaveNetwork(groupIds);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void updateFigureId(final String figureId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CircleListActivity_.super.updateFigureId(figureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Collects extras on the inherited intent and starts CircleListActivity_ from a context or
     * fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CircleListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public IntentBuilder_(Context context) {
            super(context, CircleListActivity_.class);
        }

        /**
         * Picks a launcher in this order: support fragment, platform fragment, Activity context
         * through ActivityCompat, and plain startActivity otherwise.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment_!= null) {
                // This branch does not pass lastOptions.
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // With a non-Activity context, requestCode is not used and no result comes
                        // back.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public CircleListActivity_.IntentBuilder_ setNetwork(NetworkDTO network) {
            // Uses the same "networkDTO" key that injectExtras reads, so the value given here
            // becomes network in the started screen.
            return super.extra("networkDTO", network);
        }

        public CircleListActivity_.IntentBuilder_ network(NetworkDTO network) {
            return setNetwork(network);
        }

        /**
         * networkDTO and network are both aliases of setNetwork.
         */
        public CircleListActivity_.IntentBuilder_ networkDTO(NetworkDTO network) {
            return setNetwork(network);
        }

    }

}
