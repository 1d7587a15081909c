/*
 * Subclass of FavoritesListActivity that binds views and click handlers once the layout is set. It
 * also runs network loading off the UI thread and sends list updates back onto it. onCreate swaps
 * in a notifier around super.onCreate, restores the previous one, and then sets the layout. The
 * setContentView overrides fire onViewChanged, which looks up the views, attaches the search
 * handler and finally calls initViews. loadPage runs the parent's version in a background task,
 * while addFavorites posts the parent's version to the UI thread. IntentBuilder_ builds the intent
 * that starts this class.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalFavoriteDTO;
import com.cyvenex.hoho.ui.view.TopView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FavoritesListActivity_
    extends FavoritesListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier whose listeners receive onViewChanged each time a setContentView
     * overload runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerInjection registers on whichever notifier is current. Swapping this instance's
        // notifier in just for super.onCreate binds the listener to it, and the previous notifier
        // is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after onCreate triggers onViewChanged. That is where the view fields
        // are filled and initViews runs.
        setContentView(R.layout.activity_user_favo_list);
    }

    private void registerInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each overload notifies only after the content is in place, so findViewById in onViewChanged
     * can resolve the child views.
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

    public static FavoritesListActivity_ .IntentBuilder_ builder(Context context) {
        return new FavoritesListActivity_ .IntentBuilder_(context);
    }

    public static FavoritesListActivity_ .IntentBuilder_ intent(Context context) {
        return builder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        listView = ((ListView) hasViews.findViewById(R.id.lv_favorite));
        {
            View view = hasViews.findViewById(R.id.ll_right_layout);
            // The click handler is attached only if the layout has the right-side area; without
            // that view, openSearch is never reached from here.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FavoritesListActivity_ .this.openSearch();
                    }

                });
            }
        }
        // initViews comes last because it uses topView and listView, which are assigned just
        // above.
        initViews();
    }

    /**
     * Posts the parent's addFavorites to the UI thread with no delay. The list and adapter are
     * then changed only there, whichever thread the SyncApi callback arrives on.
     */
    @Override
    void addFavorites(final List<LocalFavoriteDTO> tempFavorites) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FavoritesListActivity_ .super.addFavorites(tempFavorites);
            }
        }, 0L);
    }

    /**
     * Runs the parent's loadPage as a background task with an empty id, no delay and an empty
     * serial. Any throwable is handed to the default uncaught exception handler.
     */
    @Override
    void loadPage(final int pageIndex) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    FavoritesListActivity_ .super.loadPage(pageIndex);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent for this activity. startForResult tries a support fragment first, then a
     * framework fragment, then an Activity context. For any other context it falls back to a plain
     * startActivity, which delivers no result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FavoritesListActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FavoritesListActivity_ .class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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

    }

}
