/*
 * Extends CreateSubjectActivity with AndroidAnnotations plumbing. It reads groupId and figureId
 * from the launching intent and binds the layout's views and click handlers once the content view
 * is set. It moves publishSubject and uploadImage onto a background executor and offers a builder
 * for launch intents. In onCreate the extras are injected and this instance is registered on its
 * own view-change notifier. Each setContentView variant then fires that notifier, which calls
 * onViewChanged to look up views and finally onAuthStarted. The builder writes the same extra keys
 * that injectExtras_ reads back.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateSubjectActivity_
        extends CreateSubjectActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance. onViewChanged is registered on it during onCreate, and it
     * fires after every setContentView call.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier the current one so the registration inside initInjection attaches to
        // it. The previous notifier is put back after super.onCreate, so later registrations go to
        // whichever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so groupId and figureId are already set when
        // the parent's onCreate runs.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView below, which triggers onViewChanged and so
        // the view binding.
        setContentView(R.layout.activity_create_subject);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires only after the superclass has installed the layout, so findViewById in
        // onViewChanged can see the new views; the other two overloads do the same.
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

    public static CreateSubjectActivity_.CreateSubjectActivityBuilder intent(Context context) {
        return new CreateSubjectActivity_.CreateSubjectActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topBar = (TopView) hasViews.findViewById(R.id.topview);
        titleInput = (EditText) hasViews.findViewById(R.id.et_subject_title);
        tagInput = (EditText) hasViews.findViewById(R.id.et_subject_label);
        imageView = (ImageView) hasViews.findViewById(R.id.iv_add_subject_image);
        uploadDoneView = (ImageView) hasViews.findViewById(R.id.iv_change_image);
        // A lookup yields null when the layout has no view with that id, and the click wiring is
        // then skipped for that view.
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The empty add-image view and the uploaded-image view open the same picker,
                    // each passing the tapped ImageView.
                    CreateSubjectActivity_.this.pickImage((ImageView) view);
                }
            });
        }
        if (uploadDoneView != null) {
            uploadDoneView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CreateSubjectActivity_.this.pickImage((ImageView) view);
                }
            });
        }
        // Runs only after every view field above is assigned.
        onAuthStarted();
    }

    private void injectExtras_() {
        // Only keys present in the extras overwrite the fields; with no extras at all, groupId and
        // figureId keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getString("groupId");
            }
            if (extras_.containsKey("figureId")) {
                figureId = extras_.getString("figureId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras whenever the intent is replaced, so each field follows the newest
        // intent for any key it carries.
        injectExtras_();
    }

    @Override
    void publishSubject() {
        // Returns at once; the parent's publishSubject runs later on a BackgroundExecutor thread,
        // so its body runs off the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    CreateSubjectActivity_.super.publishSubject();
                } catch (Throwable e) {
                    // Anything thrown inside the task is handed to the default uncaught-exception
                    // handler rather than vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void uploadImage(final String path) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // path is captured as final for the task, and the parent's upload runs off the
                    // main thread just like publishSubject.
                    CreateSubjectActivity_.super.uploadImage(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class CreateSubjectActivityBuilder
            extends ActivityIntentBuilder<CreateSubjectActivity_.CreateSubjectActivityBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public CreateSubjectActivityBuilder(Context context) {
            super(context, CreateSubjectActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * withGroupId, setGroupId and groupId all write the same groupId extra, and the three
         * figureId variants likewise share figureId, matching the keys injectExtras_ reads.
         */
        public CreateSubjectActivity_.CreateSubjectActivityBuilder withGroupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        public CreateSubjectActivity_.CreateSubjectActivityBuilder withFigureId(String figureId) {
            return super.extra("figureId", figureId);
        }
        public CreateSubjectActivity_.CreateSubjectActivityBuilder setGroupId(String setGroupId) {
            return super.extra("groupId", setGroupId);
        }

        public CreateSubjectActivity_.CreateSubjectActivityBuilder setFigureId(String setFigureId) {
            return super.extra("figureId", setFigureId);
        }

        public CreateSubjectActivity_.CreateSubjectActivityBuilder groupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        public CreateSubjectActivity_.CreateSubjectActivityBuilder figureId(String figureId) {
            return super.extra("figureId", figureId);
        }
    }

}
