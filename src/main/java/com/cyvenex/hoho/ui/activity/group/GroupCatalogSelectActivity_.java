/*
 * Subclass of GroupCatalogSelectActivity that reads the catalog extra, binds the title bar and
 * three check icons from activity_group_catalog_select, and routes clicks on the three catalog
 * rows to onCatalogClick. onCreate injects the extra first, runs the superclass onCreate, then
 * sets the layout. That triggers onViewChanged, which binds everything and finally calls
 * onAuthStarted, so catalog is read before the icons are marked. The nested builder sets the
 * catalog extra and launches the screen.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupCatalogSelectActivity_
        extends GroupCatalogSelectActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier for this instance; it receives the registration made in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current only during init_ and super.onCreate; then the previous notifier is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged with the extra already loaded.
        setContentView(R.layout.activity_group_catalog_select);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the view tree is attached; all three overloads follow this order.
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

    public static GroupCatalogSelectActivity_.GroupCatalogSelectIntentBuilder intent(Context context) {
        return new GroupCatalogSelectActivity_.GroupCatalogSelectIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This screen's title bar uses the id top_view.
        topView = (TopView) hasViews.findViewById(R.id.top_view);
        dailyIcon = (ImageView) hasViews.findViewById(R.id.iv_group_daily);
        ordinaryIcon = (ImageView) hasViews.findViewById(R.id.iv_group_ordinary);
        seldomIcon = (ImageView) hasViews.findViewById(R.id.iv_group_seldom);
        {
            // A row missing from the layout is skipped and that choice is left untappable. All
            // three rows share the one onCatalogClick handler, which tells them apart by view id.
            View view = hasViews.findViewById(R.id.ll_group_daily);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GroupCatalogSelectActivity_.this.onCatalogClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_group_ordinary);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GroupCatalogSelectActivity_.this.onCatalogClick(view);
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.ll_group_seldom);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GroupCatalogSelectActivity_.this.onCatalogClick(view);
                    }
                });
            }
        }
        // Called after the listeners are attached, so the initial marking uses the bound icons.
        onAuthStarted();
    }

    private void injectExtras_() {
        // Only the catalog key is read; if it is absent the field stays as it was, which is null
        // on first create.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("catalog")) {
                catalog = extras_.getString("catalog");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads catalog when the intent is replaced.
        injectExtras_();
    }

    public static class GroupCatalogSelectIntentBuilder
            extends ActivityIntentBuilder<GroupCatalogSelectActivity_.GroupCatalogSelectIntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public GroupCatalogSelectIntentBuilder(Context context) {
            super(context, GroupCatalogSelectActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch precedence: support fragment, framework fragment, Activity context with
            // requestCode, else a plain start with no result. The caller can receive the 199
            // result only through the first three routes.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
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

        public GroupCatalogSelectActivity_.GroupCatalogSelectIntentBuilder withCatalog(String catalog) {
            // The value must match a GroupCatalog name for onAuthStarted to mark any icon.
            return super.extra("catalog", catalog);
        }
    }
}
