/*
 * Binds the lecture detail screen to its layout, extras and UI thread. During onCreate it
 * registers itself as the view listener and reads the lecture, group and user id extras before the
 * base onCreate runs. setContentView then notifies the listener, which looks up the back and
 * settings views, attaches their click handlers and calls onAuthStarted. updateSettingVisibility
 * is redirected to the UI thread. The nested IntentBuilder writes extras under the same keys
 * loadExtras reads, and starts the screen from a fragment, an activity or a plain context.
 */
package com.cyvenex.hoho.ui.activity.lecture;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;

import hoho.appserv.common.service.facade.model.ContinuityDTO;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LectureDetailActivity_
    extends LectureDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This screen's notifier is swapped in while init_ and the base onCreate run, so listener
        // registration is scoped to it; the previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate, so the fields are ready by the time the layout is
        // set and onViewChanged runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which ends in onAuthStarted; everything that
        // method reads must be loaded by now.
        setContentView(R.layout.activity_lecture_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the listener, so any way of setting the layout
        // rebinds the views and runs onAuthStarted again.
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

    /**
     * A static helper to build the intent in order to start the activity.
     */
    public static LectureDetailActivity_.IntentBuilder intentBuilder(Context context) {
        return new LectureDetailActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back null, and their click handlers are then skipped.
        settingView = (TextView) hasViews.findViewById(R.id.tv_setting);
        View view_tv_back = hasViews.findViewById(R.id.tv_back);
        if (view_tv_back!= null) {
            view_tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }

            });
        }
        if (settingView != null) {
            settingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSettingClicked();
                }

            });
        }
        // Runs last, so both click handlers and settingView are bound before the fragment is
        // attached and visibility is computed.
        onAuthStarted();
    }

    private void loadExtras() {
        // A key absent from the extras leaves the matching field unchanged rather than clearing
        // it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("continuityDTO")) {
                continuity = ((ContinuityDTO) extras_.getSerializable("continuityDTO"));
            }
            if (extras_.containsKey("groupDTO")) {
                group = ((LocalGroupDTO) extras_.getSerializable("groupDTO"));
            }
            if (extras_.containsKey("currentFigureId")) {
                currentFigureId = extras_.getString("currentFigureId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent refreshes the fields only; views and the fragment are not rebuilt, so the
        // fragment keeps the ids it was created with.
        loadExtras();
    }

    @Override
    void updateSettingVisibility(final ContinuityDTO continuity, final String groupId) {
        // The base method changes a view's visibility, so the call goes through the UI thread
        // executor with zero delay; the final parameters let the runnable capture them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureDetailActivity_.super.updateSettingVisibility(continuity, groupId);
            }

        }
                , 0);
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder< LectureDetailActivity_.IntentBuilder > {

        private android.support.v4.app.Fragment supportFragment_;
        private Fragment fragment_;

        public IntentBuilder(Context context) {
            super(context, LectureDetailActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch preference is a support fragment, then a framework fragment, then an activity
            // context, so the result returns to whichever of these is set.
            if (supportFragment_ != null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context cannot receive results, so requestCode is dropped
                        // and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * These key strings must match the ones loadExtras checks, or the screen sees null fields.
         */
        public LectureDetailActivity_.IntentBuilder setContinuityDTO(ContinuityDTO continuityDTO) {
            return super.extra("continuityDTO", continuityDTO);
        }

        public LectureDetailActivity_.IntentBuilder setGroupDTO(LocalGroupDTO groupDTO) {
            return super.extra("groupDTO", groupDTO);
        }

        public LectureDetailActivity_.IntentBuilder setCurrentFigureId(String currentFigureId) {
            return super.extra("currentFigureId", currentFigureId);
        }

        // Names callers use for the extras above.
        public LectureDetailActivity_.IntentBuilder figureId(String currentFigureId) { return setCurrentFigureId(currentFigureId); }
        /**
         * group, continuity and figureId delegate to the setters, so either name stores the same
         * extra.
         */
        public LectureDetailActivity_.IntentBuilder group(LocalGroupDTO groupDTO) { return setGroupDTO(groupDTO); }
        public LectureDetailActivity_.IntentBuilder continuity(ContinuityDTO continuityDTO) { return setContinuityDTO(continuityDTO); }
    }

}
