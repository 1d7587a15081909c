/*
 * Wires AppToPcErrorActivity with AndroidAnnotations' view-notification API. onCreate registers
 * this instance as listener on its own notifier and then sets activity_app_to_pc. Setting the
 * layout calls onViewChanged, which looks up topview and btn_know, makes the button call goBack,
 * and then calls onAuthStarted. The nested builder makes intents for this class and starts them,
 * for a result where possible.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppToPcErrorActivity_
    extends AppToPcErrorActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ targets it. The
        // previous notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. This class's setContentView override
        // notifies its own notifier, which triggers view binding.
        setContentView(R.layout.activity_app_to_pc);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so views are rebound whenever the content
        // changes.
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

    public static AppToPcErrorActivity_.AppToPcErrorActivityBuilder createBuilder(Context context) {
        return new AppToPcErrorActivity_.AppToPcErrorActivityBuilder(context);
    }

    public static AppToPcErrorActivity_.AppToPcErrorActivityBuilder intent(Context context) {
        return createBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topview = ((TopView) hasViews.findViewById(R.id.topview));
        btn_know = ((Button) hasViews.findViewById(R.id.btn_know));
        // The button listener is attached only when the layout contains btn_know.
        if (btn_know!= null) {
            btn_know.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AppToPcErrorActivity_.this.goBack();
                }

            }
            );
        }
        // Runs after topview is assigned, because onAuthStarted calls methods on it.
        onAuthStarted();
    }

    public static class AppToPcErrorActivityBuilder
        extends ActivityIntentBuilder<AppToPcErrorActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public AppToPcErrorActivityBuilder(Context context) {
            super(context, AppToPcErrorActivity_.class);
        }

        /**
         * Prefers the support fragment, then the framework fragment, then an Activity context. A
         * non-Activity context gets a plain startActivity and no result.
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
    }

}
