/*
 * Launches and wires GroupTabUnfoldActivity: IntentBuilder puts the tab and an argument bundle
 * into intent extras, onCreate reads them back into the inherited fields, and setting the layout
 * finds the toolbar and container and then calls onAuthStarted. The order matters because
 * onAuthStarted reads tabDTO and arguments, so extras are read before the layout is set. Replacing
 * the intent re-reads the extras but does not run onAuthStarted again.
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
import android.widget.FrameLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.GroupTabDTO;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupTabUnfoldActivity_
    extends GroupTabUnfoldActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; it calls onViewChanged whenever a content view is set.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current while injectExtras_ registers the activity with it, and
        // the previously current one is restored after super.onCreate.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Setting the layout last fires onViewChanged, so view lookup and onAuthStarted run only
        // after the extras are in place.
        setContentView(R.layout.activity_group_tab_unfold);
    }

    private void injectExtras_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    /**
     * Each overload notifies after the view is set; setting content again re-binds the views and
     * runs onAuthStarted again, which replaces the shown fragment.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(((HasViews) this));
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        container = ((FrameLayout) hasViews.findViewById(R.id.fl_container));
        onAuthStarted();
    }

    /**
     * A field is overwritten only when its key is present; with no extras on first launch, tabDTO
     * and arguments stay null.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("groupTabDTO")) {
                tabDTO = ((GroupTabDTO) extras_.getSerializable("groupTabDTO"));
            }
            if (extras_.containsKey("arguments")) {
                arguments = extras_.getBundle("arguments");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder
        <IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, GroupTabUnfoldActivity_.class);
        }

        /**
         * Starts from the support fragment if set, else the platform fragment, else the context as
         * an activity; any other context falls back to startActivity, which takes no request code,
         * so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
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
         * setGroupTabDTO and tabDTO write the same "groupTabDTO" key, so whichever is called last
         * wins.
         */
        public IntentBuilder setGroupTabDTO(GroupTabDTO groupTabDTO) {
            return super.extra("groupTabDTO", groupTabDTO);
        }

        /**
         * setArguments and arguments share the "arguments" key the same way.
         */
        public IntentBuilder setArguments(Bundle bundle) {
            return super.extra("arguments", bundle);
        }

        public IntentBuilder tabDTO(GroupTabDTO tabDTO) {
            return super.extra("groupTabDTO", tabDTO);
        }

        public IntentBuilder arguments(Bundle arguments) {
            return super.extra("arguments", arguments);
        }
    }

}
