/*
 * Prepares the lecture chooser from its launching intent and layout, and supplies a builder that
 * opens it from a support fragment. onCreate installs this instance's notifier, registers itself
 * and loads the group, figure id and list extras, runs the base onCreate, restores the earlier
 * notifier and sets the layout. Setting the layout fires onViewChanged, which binds the list and
 * title views, wires the left text and calls onAuthStarted.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.ContinuityDTO;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LectureChooseActivity_
    extends LectureChooseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per instance, fired by each setContentView overload so binding follows any
     * layout call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registered in init_ joins this notifier; the previous one is restored once
        // the base onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must follow loadExtras, because onAuthStarted calls group.getGroupId() and hands
        // dataList to the adapter.
        setContentView(R.layout.activity_lecture_choose);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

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

    /**
     * The builder is created only from a support fragment; that fragment's activity becomes the
     * intent's context.
     */
    public static LectureChooseActivity_ .LectureChooseIntentBuilder createIntentBuilder(Fragment fragment) {
        return new LectureChooseActivity_ .LectureChooseIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topview = ((TopView) hasViews.findViewById(R.id.topview));
        rv_lecture_list = ((RecyclerView) hasViews.findViewById(R.id.rv_lecture_list));
        {
            // The left text is found in the layout; its click leaves through txt_left with the
            // current result.
            View view = hasViews.findViewById(R.id.txt_left);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        txt_left();
                    }

                }
                );
            }
        }
        onAuthStarted();
    }

    /**
     * The group is stored under "groupDTO" as a LocalGroupDTO, and "dataList" must hold a
     * serializable ArrayList for the cast. Absent keys leave their fields unchanged.
     */
    private void loadExtras() {
        Bundle args_ = this.getIntent().getExtras();
        if (args_!= null) {
            if (args_.containsKey("groupDTO")) {
                group = ((LocalGroupDTO) args_.getSerializable("groupDTO"));
            }
            if (args_.containsKey("currentFigureId")) {
                currentFigureId = args_.getString("currentFigureId");
            }
            if (args_.containsKey("dataList")) {
                dataList = ((ArrayList<ContinuityDTO> ) args_.getSerializable("dataList"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class LectureChooseIntentBuilder
        extends ActivityIntentBuilder<LectureChooseIntentBuilder>
    {

        private android.app.Fragment fragment;
        private Fragment supportFragment;

        public LectureChooseIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), LectureChooseActivity_ .class);
            // Keeping the fragment makes startForResult go through the fragment, so the result
            // reaches the fragment's onActivityResult rather than only its activity.
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

        public LectureChooseActivity_ .LectureChooseIntentBuilder setGroup(LocalGroupDTO group) {
            // Written under the same "groupDTO" key that loadExtras reads into group.
            return super.extra("groupDTO", group);
        }

        public LectureChooseActivity_ .LectureChooseIntentBuilder setCurrentFigureId(String currentFigureId) {
            return super.extra("currentFigureId", currentFigureId);
        }

        public LectureChooseActivity_ .LectureChooseIntentBuilder setDataList(ArrayList<ContinuityDTO> dataList) {
            return super.extra("dataList", dataList);
        }

        // Names callers use for the extras above.
        public LectureChooseActivity_.LectureChooseIntentBuilder figureId(String currentFigureId) { return setCurrentFigureId(currentFigureId); }
        /**
         * group and continuities forward to setGroup and setDataList, and figureId forwards to
         * setCurrentFigureId, so all of them write the keys loadExtras reads.
         */
        public LectureChooseActivity_.LectureChooseIntentBuilder group(LocalGroupDTO group) { return setGroup(group); }
        public LectureChooseActivity_.LectureChooseIntentBuilder continuities(ArrayList<ContinuityDTO> dataList) { return setDataList(dataList); }
    }

}
