/*
 * Subclass of SubjectTopicActivity that reads the subject, figure id and group from intent extras.
 * It binds the layout's views and click handler and then starts the screen through initViews.
 * Network fetching is moved onto a background thread. finishRefresh, refreshAdapter, showList and
 * showEmptyView are handed to the UI thread, so the parent's SyncApi callbacks can call them from
 * any thread. onCreate sets the order: extras before the parent's onCreate and the layout last,
 * which fires onViewChanged. IntentBuilder_ writes the three extras under the keys loadExtras
 * reads and picks how to launch for a result.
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
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.HHistView;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.SubjectDTO;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubjectTopicActivity_
    extends SubjectTopicActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier scoped to this activity; each setContentView overload calls it after the parent so
     * onViewChanged sees the new views.
     */
    private final OnViewChangedNotifier  onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current while init_ registers the listener and the parent's onCreate
        // runs, then puts the previous one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last so that onViewChanged, and through it initViews, runs only after subject,
        // figureId and group are loaded.
        setContentView(R.layout.activity_subject_topic);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static SubjectTopicActivity_.IntentBuilder_ intent(Context context) {
        return new SubjectTopicActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if its id is missing from the layout, while initViews at the
        // end uses all of these fields.
        topView = (TopView) hasViews.findViewById(R.id.topview);
        noSubjectLayout = (RelativeLayout) hasViews.findViewById(R.id.rl_no_subject_topic);
        progressLayout = (RelativeLayout) hasViews.findViewById(R.id.rl_progress);
        progressImage = (SimpleDraweeView) hasViews.findViewById(R.id.sdv_progress);
        listView = (HHistView) hasViews.findViewById(R.id.lv_essence);
        View view_btn_create_subject_topic = hasViews.findViewById(R.id.btn_create_subject_topic);
        // The create button is optional: without it no listener is set, and the placeholder row
        // remains the way to create a topic.
        if (view_btn_create_subject_topic!= null) {
            view_btn_create_subject_topic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SubjectTopicActivity_.this.openCreateTopic();
                }
            }
            );
        }
        // Runs only after every view field is assigned, since setupTopBar and setupListView use
        // them right away.
        initViews();
    }

    /**
     * Each key is read only if present, so an absent extra keeps its field's previous value and a
     * missing bundle changes nothing.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("subjectDTO")) {
                this.subject = ((SubjectDTO) extras_.getSerializable("subjectDTO"));
            }
            if (extras_.containsKey("figureId")) {
                this.figureId = extras_.getString("figureId");
            }
            if (extras_.containsKey("groupDTO")) {
                this.group = ((GroupDTO) extras_.getSerializable("groupDTO"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so the fields follow the new intent; the list itself is not reloaded
        // here.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    void finishRefresh() {
        // The parent calls finishRefresh from SyncApi callbacks; posting it to the UI thread keeps
        // the list view's indicator changes on that thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubjectTopicActivity_.super.finishRefresh();
            }
        }
        , 0L);
    }

    @Override
    void refreshAdapter() {
        // Same UI-thread handoff for notifyDataSetChanged after the shared topics list changes.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubjectTopicActivity_.super.refreshAdapter();
            }
        }
        , 0L);
    }

    @Override
    void showList() {
        // showList and showEmptyView are handed to the UI thread in the same way; the visibility
        // switch itself still checks listView for null.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubjectTopicActivity_.super.showList();
            }
        }
        , 0L);
    }

    @Override
    void showEmptyView() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubjectTopicActivity_.super.showEmptyView();
            }
        }
        , 0L);
    }

    @Override
    void fetchTopics(final String figureId, final String groupId, final String subject, final int page, final int pageSize) {
        // The SyncApi request starts on a background thread, and any throwable is sent to the
        // default uncaught handler. page is final, so the parent's callback sees the value at call
        // time even after the field moves on.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SubjectTopicActivity_.super.fetchTopics(figureId, groupId, subject, page, pageSize);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder<SubjectTopicActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SubjectTopicActivity_.class);
        }

        /**
         * Chooses the launcher: support fragment, then platform fragment, then an Activity through
         * ActivityCompat; a plain context falls back to startActivity, which gives no result back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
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

        /**
         * The with, set and short-named methods are three aliases for each of the same three keys,
         * so for one key the last call wins; for example, subject(a) then withSubject(b) sends b.
         */
        public SubjectTopicActivity_.IntentBuilder_ withSubject(SubjectDTO subject) {
            return super.extra("subjectDTO", subject);
        }

        public SubjectTopicActivity_.IntentBuilder_ withFigureId(String figureId) {
            return super.extra("figureId", figureId);
        }

        public SubjectTopicActivity_.IntentBuilder_ withGroup(GroupDTO group) {
            return super.extra("groupDTO", group);
        }

        public SubjectTopicActivity_.IntentBuilder_ setSubject(SubjectDTO setSubject) {
            return super.extra("subjectDTO", setSubject);
        }

        public SubjectTopicActivity_.IntentBuilder_ setFigureId(String setFigureId) {
            return super.extra("figureId", setFigureId);
        }

        public SubjectTopicActivity_.IntentBuilder_ setGroupDTO(GroupDTO setGroupDTO) {
            return super.extra("groupDTO", setGroupDTO);
        }

        public SubjectTopicActivity_.IntentBuilder_ subject(SubjectDTO subject) {
            return super.extra("subjectDTO", subject);
        }

        public SubjectTopicActivity_.IntentBuilder_ currentFigureId(String currentFigureId) {
            return super.extra("figureId", currentFigureId);
        }

        public SubjectTopicActivity_.IntentBuilder_ group(GroupDTO group) {
            return super.extra("groupDTO", group);
        }
    }

}
