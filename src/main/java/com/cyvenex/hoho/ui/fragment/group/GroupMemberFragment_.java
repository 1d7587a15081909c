/*
 * Binds the `rl_root` and `fl` views from `fragment_group_member` and then runs loadArguments,
 * which is what starts the parent's loading. Registration happens in onCreate and the notify call
 * in onViewCreated. fetchShareUrl, setMemberRole2 and kickMember are overridden to run the
 * parent's version on `BackgroundExecutor` instead of the calling thread. Any throwable from them
 * goes to the default uncaught-exception handler. Because of this, the parent's callbacks post
 * their UI work with runOnUiThread.
 */
package com.cyvenex.hoho.ui.fragment.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cyvenex.hoho.R;

import java.util.Set;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupMemberFragment_ extends GroupMemberFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * The notifier swap makes restoreState register this fragment with its own notifier. The
     * previous notifier is put back afterwards.
     */
    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        restoreState(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    /**
     * The fragment layout is inflated only if the parent returned no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_group_member, container, false);
        }
        return this.rootView;
    }

    /**
     * The parent resets its load flags first. The views are then cleared so the next view creation
     * starts fresh.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.rootLayout = null;
        this.memberContainer = null;
    }

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    /**
     * The views must be bound before loadArguments, because showing the list and the share popups
     * use the container and the root layout.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        this.rootLayout = (RelativeLayout) finder.findViewById(R.id.rl_root);
        this.memberContainer = (FrameLayout) finder.findViewById(R.id.fl);
        loadArguments();
    }

    /**
     * Runs the share-URL request off the calling thread. The URL is stored later, whenever the
     * callback runs.
     */
    @Override
    void fetchShareUrl() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GroupMemberFragment_.super.fetchShareUrl();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The role request runs in the background. Its callback writes the local store and then posts
     * the list update to the UI thread.
     */
    @Override
    void setMemberRole2(final String groupId, final String figureId, final String role, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GroupMemberFragment_.super.setMemberRole2(groupId, figureId, role, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The kick request runs in the background. The local removal and the list reload happen in the
     * parent's UI-thread runnable.
     */
    @Override
    void kickMember(final String groupId, final String figureId, final Set<String> memberFigureIds, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GroupMemberFragment_.super.kickMember(groupId, figureId, memberFigureIds, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
