/*
 * Subclass of FigureManageActivity that binds its views once the layout is set and provides an
 * intent builder. onCreate registers this activity on a notifier swapped in around super.onCreate
 * and then sets the layout. Each setContentView overload notifies, which calls onViewChanged to
 * look up the title bar, create item and list, attach the create handler and run initViews.
 * Because the layout is set in onCreate, figureList is assigned before onStart starts the first
 * load.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.RollListView;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FigureManageActivity_
    extends FigureManageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier whose listeners receive onViewChanged after each setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerInjection registers on the current notifier. This instance's notifier is current
        // only during super.onCreate, and the previous one is restored afterward.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, which fills the view fields.
        setContentView(R.layout.activity_figure_manage);
    }

    private void registerInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Notifying after super.setContentView means the views already exist when onViewChanged looks
     * them up.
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

    public static FigureManageActivity_ .IntentBuilder_ builder(Context context) {
        return new FigureManageActivity_ .IntentBuilder_(context);
    }

    public static FigureManageActivity_ .IntentBuilder_ intent(Context context) {
        return builder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.topview));
        createFigure = ((SettingItemLayout) hasViews.findViewById(R.id.create_figure));
        figureList = ((RollListView) hasViews.findViewById(R.id.lv_figure_manage));
        // The create handler is attached only if the layout contains the create item.
        if (createFigure!= null) {
            createFigure.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FigureManageActivity_ .this.onCreateFigure();
                }

            });
        }
        // Runs after the lookups because initViews uses topView.
        initViews();
    }

    /**
     * Builds the intent for this activity. startForResult tries a support fragment, then a
     * framework fragment, then an Activity context. For other contexts it falls back to a plain
     * startActivity, which returns no result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<FigureManageActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FigureManageActivity_ .class);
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
