/*
 * Sets up MemberSelectActivity at runtime. It reads the "groupId" extra before the superclass
 * onCreate runs, sets the activity_member_select layout afterwards, and, through the view-change
 * notification, binds the view fields and attaches click handlers before calling setupViews. The
 * nested IntentBuilder writes the groupId extra under the key that injectExtras reads.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MemberSelectActivity_
    extends MemberSelectActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered in init_ and is fired by each setContentView overload,
     * which leads to onViewChanged.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // viewNotifier is current only while init_ and super.onCreate run. The previous notifier
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // groupId was injected earlier in init_, so setupViews, which this line triggers through
        // onViewChanged, already has it.
        setContentView(R.layout.activity_member_select);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifying after each overload rebinds the fields and reruns setupViews whenever the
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
     * Static entry point that returns a builder targeting MemberSelectActivity_.
     */
    public static MemberSelectActivity_.IntentBuilder intent(Context context) {
        return new MemberSelectActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleBar = ((TopView) hasViews.findViewById(R.id.top_view));
        searchLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_search));
        searchBarLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_search_bar));
        searchEditText = ((ClearableEditText) hasViews.findViewById(R.id.et_search));
        resultLayout = ((FrameLayout) hasViews.findViewById(R.id.fl_result));
        resultRecyclerView = ((RecyclerView) hasViews.findViewById(R.id.rv_result));
        noResultLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_search_no_result));
        View view_rl_all = hasViews.findViewById(R.id.rl_all);
        View view_tv_cancel = hasViews.findViewById(R.id.tv_cancel);
        View view_rl_search_bar = hasViews.findViewById(R.id.rl_search_bar);
        // ll_search leads to onSearchLayoutClick, rl_all to selectAll, tv_cancel to closeSearch,
        // and rl_search_bar to showSearchBar. Each listener is attached only if its view exists in
        // the layout.
        if (searchLayout!= null) {
            searchLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onSearchLayoutClick();
                }

            });
        }
        if (view_rl_all!= null) {
            view_rl_all.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    selectAll();
                }

            });
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    closeSearch();
                }

            });
        }
        if (view_rl_search_bar!= null) {
            view_rl_search_bar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showSearchBar();
                }

            });
        }
        // setupViews runs last, after every field it uses has been bound.
        setupViews();
    }

    /**
     * Only "groupId" is read, and only when present. Missing extras leave groupId unchanged, which
     * is null on a first launch.
     */
    private void injectExtras() {
        Bundle extras_ = ((Activity) this).getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getString("groupId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The groupId is read again from the new intent. If the key is absent, the previous value
        // stays.
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<MemberSelectActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, MemberSelectActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is tried first, then a platform fragment, then an Activity
            // context. With any other context, a plain startActivity is used and the request code
            // is dropped.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

        /**
         * Writes "groupId", the key that injectExtras copies into groupId.
         */
        public MemberSelectActivity_.IntentBuilder setGroupId(String groupId) {
            return super.extra("groupId", groupId);
        }

    }

}
