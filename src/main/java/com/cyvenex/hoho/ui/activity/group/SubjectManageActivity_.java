/*
 * Wires SubjectManageActivity to its launch extras, views and threads. onCreate reads groupId,
 * figureId and groupDTO from the intent before the layout is set, and setting the layout binds the
 * views, hooks the create button and then calls onAuthStarted. Methods that touch views
 * (showSubjects, setEmptyState, showDatasets) are posted to the UI thread, while the server calls
 * (loadSubjects, changeSubjectState, deleteSubject2, loadDatasets) run on a background executor,
 * so either kind can be called from any thread.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.DatasetMetaDTO;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.SubjectDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubjectManageActivity_
    extends SubjectManageActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier that calls onViewChanged on this activity whenever a content view is set.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while injectExtras_ registers the activity with it, and
        // restores the previous one after super.onCreate; the extras are thus read before the
        // layout exists.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectExtras_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Setting the layout here fires onViewChanged, so onAuthStarted runs only after the ids
        // from the extras are available.
        setContentView(R.layout.activity_subject_manage);
    }

    private void injectExtras_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    /**
     * Every overload notifies after setting the view; setting content again re-binds views and
     * repeats onAuthStarted, including building a second adapter and refresh setup.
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

    /**
     * Binds views by id before onAuthStarted, which uses all four fields without null checks.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        emptyView = ((RelativeLayout) hasViews.findViewById(R.id.rl_no_subject));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.lv_subject));
        refreshLayout = ((BGARefreshLayout) hasViews.findViewById(R.id.refresh_layout));
        // The create button may be absent from the layout; in that case no listener is attached.
        View view_btn_create_subject = hasViews.findViewById(R.id.btn_create_subject);
        if (view_btn_create_subject != null) {
            view_btn_create_subject.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SubjectManageActivity_.this.openCreateSubject();
                }

            }
            );
        }
        onAuthStarted();
    }

    /**
     * Each field is overwritten only when its key is present, so missing keys keep the earlier
     * value.
     */
    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getString("groupId");
            }
            if (extras_.containsKey("figureId")) {
                figureId = extras_.getString("figureId");
            }
            if (extras_.containsKey("groupDTO")) {
                groupDTO = ((GroupDTO) extras_.getSerializable("groupDTO"));
            }
        }
    }

    /**
     * A replaced intent refreshes the fields, but views are not re-bound and onAuthStarted is not
     * re-run; later server calls use the new ids.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    void showSubjects(final List<SubjectDTO> subjectDTOS) {
        // Posted to the UI thread because the server callbacks that call this may arrive on
        // another thread; the list and adapter are then touched from the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubjectManageActivity_.super.showSubjects(subjectDTOS);
            }

        }
        , 0);
    }

    @Override
    void setEmptyState(final boolean empty) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubjectManageActivity_.super.setEmptyState(empty);
            }

        }
        , 0);
    }

    @Override
    void showDatasets(final List<DatasetMetaDTO> datasetMetaDTOS) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubjectManageActivity_.super.showDatasets(datasetMetaDTOS);
            }

        }
        , 0);
    }

    @Override
    void changeSubjectState(final SubjectDTO subject) {
        // The server request is issued from a background task, so the swipe that triggers it
        // returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                // Any Throwable from the task is passed to the default uncaught-exception handler
                // for the current thread, so an error here is reported as an uncaught exception.
                try {
                    SubjectManageActivity_.super.changeSubjectState(subject);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadSubjects() {
        // Called from onResume, from pull-to-refresh and after each successful change; running it
        // in the background keeps the request off the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SubjectManageActivity_.super.loadSubjects();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void deleteSubject2(final SubjectDTO subject) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SubjectManageActivity_.super.deleteSubject2(subject);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadDatasets() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SubjectManageActivity_.super.loadDatasets();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent with the three extras that readIntentExtras reads back.
     */
    public static class IntentBuilder
        extends ActivityIntentBuilder
        <IntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, SubjectManageActivity_.class);
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an activity context; any
         * other context is started with startActivity, which takes no request code, so no result
         * is returned.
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
         * Keys here must match readIntentExtras, which reads groupId, figureId and groupDTO by
         * these names.
         */
        public IntentBuilder setGroupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        public IntentBuilder setFigureId(String figureId) {
            return super.extra("figureId", figureId);
        }

        public IntentBuilder setGroupDTO(GroupDTO groupDTO) {
            return super.extra("groupDTO", groupDTO);
        }

    }

}
