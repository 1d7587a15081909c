package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import java.util.Set;

import org.androidannotations.api.a.e_2;
import org.androidannotations.api.c.b_2;
import org.androidannotations.api.c.c_2;

/**
 * Generated subclass: it reads the extras before super.onCreate, binds views after setContentView,
 * and runs addFriendGroup2 in the background.
 */
public final class AddFriendGroupActivity_
        extends AddFriendGroupActivity
        implements org.androidannotations.api.c.a_2, b_2 {

    private final c_2 onViewChangedNotifier_ = new c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers this notifier as current while the base onCreate runs, then restores the
        // previous one so nesting stays correct.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
        // Setting the content view triggers the view-changed callback a(), which binds the views
        // and calls onAuthStarted.
        setContentView(R.layout.activity_add_friend_group);
    }

    private void init_(Bundle savedInstanceState) {
        c_2.a((b_2) this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.a((org.androidannotations.api.c.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a((org.androidannotations.api.c.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a((org.androidannotations.api.c.a_2) this);
    }

    public static IntentBuilder intent(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    /**
     * Views are looked up only after a layout exists. onAuthStarted depends on both topView and
     * listView being bound here.
     */
    @Override
    public void a(org.androidannotations.api.c.a_2 hasViews) {
        topView = (TopView) hasViews.findViewById(R.id.topview);
        listView = (RecyclerView) hasViews.findViewById(R.id.lv_group_list);
        onAuthStarted();
    }

    /**
     * Extras are read before onCreate and read again in setIntent, so a new intent overwrites the
     * fields. Missing keys leave earlier values unchanged.
     */
    private void injectExtras() {
        final Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("groupName")) {
                groupName = extras_.getString("groupName");
            }
            if (extras_.containsKey("groupID")) {
                groupId = extras_.getString("groupID");
            }
            if (extras_.containsKey("currentFigureId")) {
                figureId = extras_.getString("currentFigureId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void addFriendGroup2(final String serverGroupId, final Set<String> groups, final boolean isFrom) {
        // Runs the call on a background executor; throwables are forwarded to the default uncaught
        // handler rather than silently dropped.
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0L, "") {
            @Override
            public void a() {
                try {
                    AddFriendGroupActivity_.super.addFriendGroup2(serverGroupId, groups, isFrom);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder
            extends org.androidannotations.api.a.a_2<IntentBuilder> {

        private Fragment fragmentSupport;
        private android.app.Fragment fragment;

        /**
         * Only the support-fragment path is wired up. The plain fragment field stays null, so
         * results come back to the fragment.
         */
        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), AddFriendGroupActivity_.class);
            this.fragmentSupport = fragment;
        }

        @Override
        public e_2 a(int requestCode) {
            if (fragmentSupport != null) {
                fragmentSupport.startActivityForResult(c, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(c, requestCode, a);
            } else {
                if (b instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) b), c, requestCode, a);
                } else {
                    b.startActivity(c, a);
                }
            }
            return new e_2(b);
        }

        public IntentBuilder groupId(String groupId) {
            return super.a("groupID", groupId);
        }

        public IntentBuilder figureId(String figureId) {
            return super.a("currentFigureId", figureId);
        }

    }

}
