/*
 * Extends SubjectTemplateEditActivity with AndroidAnnotations wiring. It reads the subject extras
 * into fields and binds the top bar and text field once the layout is set. It also moves
 * setTemplateText onto the UI thread and moves loadTemplate and saveTemplate onto a background
 * thread. onCreate fixes the order: extras are read before the parent's onCreate, and the layout
 * is set last, which triggers onViewChanged and then onAuthStarted. IntentBuilder_ packs a
 * SubjectDTO under the key that loadExtras reads and chooses how to launch the screen.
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
import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.SubjectDTO;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubjectTemplateEditActivity_
    extends SubjectTemplateEditActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; setContentView calls it so every listener registered
     * through init_ receives onViewChanged once the views exist.
     */
    private final OnViewChangedNotifier  onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this activity's notifier in as the current one so the registration in init_ lands
        // on it; the previous notifier is restored right after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the extras are loaded, so when onViewChanged fires, the fields that it and
        // onAuthStarted may read are already filled.
        setContentView(R.layout.activity_subject_template_edit);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies only after the parent call, so view lookups run
        // against the new content.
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

    public static SubjectTemplateEditActivity_.IntentBuilder_ intent(Context context) {
        return new SubjectTemplateEditActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null if the layout lacks these ids; onAuthStarted runs only after both
        // fields are assigned.
        topView = (TopView) hasViews.findViewById(R.id.top_view);
        editText = (EditText) hasViews.findViewById(R.id.et_template_content);
        onAuthStarted();
    }

    /**
     * Reads only the keys that are present, so an absent extra leaves its field at the prior value
     * and a missing bundle changes nothing; the "subjectId" string goes into template and the
     * serialized "subjectDTO" into subject.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("subjectId")) {
                this.template = extras_.getString("subjectId");
            }
            if (extras_.containsKey("subjectDTO")) {
                this.subject = ((SubjectDTO) extras_.getSerializable("subjectDTO"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading after the parent stores the intent keeps template and subject in step with
        // the new intent.
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    void setTemplateText(final String template) {
        // Hands the parent's setTemplateText to the UI thread with no delay, so code running on a
        // background thread, such as loadTemplate, can update the text field.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubjectTemplateEditActivity_.super.setTemplateText(template);
            }
        }
        , 0L);
    }

    @Override
    void loadTemplate(final String subjectId) {
        // The parent's loadTemplate runs on a background thread; any throwable is passed to the
        // default uncaught handler instead of vanishing with the task.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SubjectTemplateEditActivity_.super.loadTemplate(subjectId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void saveTemplate(final String commentSubjectId, final String groupId, final String currentFigureId, final String template) {
        // Same background pattern as loadTemplate; the four arguments are final so the task can
        // capture them.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SubjectTemplateEditActivity_.super.saveTemplate(commentSubjectId, groupId, currentFigureId, template);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends org.androidannotations.api.builder.ActivityIntentBuilder<SubjectTemplateEditActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SubjectTemplateEditActivity_.class);
        }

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
         * withSubject and setSubject both write "subjectDTO", so the last call wins.
         */
        public SubjectTemplateEditActivity_.IntentBuilder_ withSubject(SubjectDTO subject) {
            return super.extra("subjectDTO", subject);
        }

        public SubjectTemplateEditActivity_.IntentBuilder_ setSubject(SubjectDTO setSubject) {
            return super.extra("subjectDTO", setSubject);
        }
    }

}
