/*
 * Subclass that the intent builder targets. It reads the launchSource and figureId extras, binds
 * the views and six click handlers after the layout is set, and runs refreshAll on the UI thread.
 * onCreate swaps in its own OnViewChangedNotifier while extras are injected and the base onCreate
 * runs, restores the previous one, and then sets the layout. That fires onViewChanged, which ends
 * by calling onAuthStarted. The nested builder writes the two extras that injectExtras reads.
 */
package com.cyvenex.hoho.ui.activity.contacts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.HHTabLayout;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactActivity_
    extends ContactActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. Every setContentView overload fires it, so onViewChanged
     * runs after each layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is installed, registerOnViewChangedListener in initInjection
        // attaches this activity to it. The previous notifier is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last so that launchSource and figureId are already injected when onAuthStarted
        // builds the pages and loads the avatar.
        setContentView(R.layout.activity_contact);
    }

    /**
     * Must precede setContentView: the registration makes onViewChanged fire, and the extras feed
     * setupFragments and updateAvatar.
     */
    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * Each overload notifies after the base call, so the lookups and onAuthStarted run again every
     * time a layout is set.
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

    public static ContactActivity_.ContactIntentBuilder intentBuilder(Context context) {
        return new ContactActivity_.ContactIntentBuilder(context);
    }

    /**
     * Alias that returns the same builder as intentBuilder.
     */
    public static ContactActivity_.ContactIntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // topView, viewPager, avatarView and tabLayout are used directly by onAuthStarted, and
        // allTab and strangerTab by the scroll listener, so the layout must provide those ids.
        topView = ((TopView) hasViews.findViewById(R.id.top_bar));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.vp_contact));
        avatarView = ((SimpleDraweeView) hasViews.findViewById(R.id.sdv_figure_switch));
        tabLayout = ((HHTabLayout) hasViews.findViewById(R.id.hhtab_layout));
        commonTab = ((TextView) hasViews.findViewById(R.id.tv_tab_common));
        allTab = ((TextView) hasViews.findViewById(R.id.tv_tab_all));
        strangerTab = ((TextView) hasViews.findViewById(R.id.tv_tab_stranger));
        View view_ll_right_layout = hasViews.findViewById(R.id.ll_right_layout);
        View view_view_tab1 = hasViews.findViewById(R.id.view_tab1);
        View view_view_tab2 = hasViews.findViewById(R.id.view_tab2);
        View view_view_tab3 = hasViews.findViewById(R.id.view_tab3);
        View view_rl_search_bar = hasViews.findViewById(R.id.rl_search_bar);
        if (view_ll_right_layout!= null) {
            view_ll_right_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.openAddFriends();
                }

            }
            );
        }
        // avatarView is both a bound field and a click target: tapping it opens figure switching
        // with request code 1.
        if (avatarView!= null) {
            avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.openSwitchFigure();
                }

            }
            );
        }
        // All three tab views go to onTabClick, which selects the page from the view id.
        if (view_view_tab1!= null) {
            view_view_tab1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.onTabClick(view);
                }

            }
            );
        }
        if (view_view_tab2!= null) {
            view_view_tab2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.onTabClick(view);
                }

            }
            );
        }
        if (view_view_tab3!= null) {
            view_view_tab3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.onTabClick(view);
                }

            }
            );
        }
        if (view_rl_search_bar!= null) {
            view_rl_search_bar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ContactActivity_.this.openSearch();
                }

            }
            );
        }
        // Called last so every field and listener is set before onAuthStarted uses them.
        onAuthStarted();
    }

    /**
     * Each key is read independently; a missing key keeps the field's previous value, which is
     * null on first creation.
     */
    private void injectExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("launchSource")) {
                launchSource = extras_.getString("launchSource");
            }
            if (extras_.containsKey("figureId")) {
                figureId = extras_.getString("figureId");
            }
        }
    }

    /**
     * Re-reads extras for a new intent. Pages already built keep the from and figureId they were
     * created with.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Posts the base refreshAll through UiThreadExecutor, so its avatar and page updates run on
     * the UI thread whatever thread delivers the event.
     */
    @Override
    void refreshAll() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactActivity_ .super.refreshAll();
            }
        }
        , 0L);
    }

    /**
     * Builds the intent for this activity. Its setters store the "launchSource" and "figureId"
     * extras read by injectExtras.
     */
    public static class ContactIntentBuilder
        extends ActivityIntentBuilder<ContactActivity_.ContactIntentBuilder>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public ContactIntentBuilder(Context context) {
            super(context, ContactActivity_.class);
        }

        /**
         * Prefers a support fragment, then a platform fragment, then the context. A non-Activity
         * context falls back to startActivity, which ignores requestCode.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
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
         * withLaunchSource and source write the same key, as do withFigureId and figureId, so the
         * later call overwrites the earlier.
         */
        public ContactActivity_.ContactIntentBuilder withLaunchSource(String launchSource) {
            return super.extra("launchSource", launchSource);
        }

        public ContactActivity_.ContactIntentBuilder withFigureId(String figureId) {
            return super.extra("figureId", figureId);
        }

        public ContactActivity_.ContactIntentBuilder figureId(String figureId) {
            return super.extra("figureId", figureId);
        }

        public ContactActivity_.ContactIntentBuilder source(String source) {
            return super.extra("launchSource", source);
        }
    }

}
