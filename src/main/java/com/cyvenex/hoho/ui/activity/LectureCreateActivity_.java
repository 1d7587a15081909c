/*
 * Subclass of LectureCreateActivity that binds the activity's views and launch extras into the
 * parent's fields, attaches click handlers, and moves selected parent methods onto the main thread
 * or a background thread. During onCreate it reads the intent extras before the parent's onCreate
 * runs. It then sets the layout, and that fires onViewChanged, which finds each view, wires five
 * click handlers and finally calls initViews. The nested builder writes extras under the same keys
 * that injectIntentExtras reads, so a caller's values reach the fields. Form filling, speaker list
 * setup and message sending run on the main thread; create, load, update and the two cover steps
 * run in the background.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.ContinuityDTO;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LectureCreateActivity_
    extends LectureCreateActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Collects this activity as a view-change listener while onCreate runs, and calls it back each
     * time a content view is set.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injector);
        // Extras are copied into fields before super.onCreate, so the parent's onCreate can
        // already read group, figureId, mode and the saved objects.
        injectOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the override below calls onViewChanged, which binds
        // the view fields.
        setContentView(R.layout.activity_lecture_create);
    }

    private void injectOnCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectIntentExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies after the layout is in place, so findViewById in
        // onViewChanged finds the new views whichever overload is used.
        super.setContentView(layoutResID);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged((HasViews) this);
    }

    public static LectureCreateBuilder intentBuilder(Context context) {
        return new LectureCreateBuilder(context);
    }

    public static LectureCreateBuilder intentBuilder(Fragment fragment) {
        return new LectureCreateBuilder(fragment);
    }

    /**
     * Casts each view by id, and attaches a click handler only when that view exists in the
     * layout, so a layout without one of these ids just skips that handler. topView, titleInput,
     * speakerList, coverView, summaryInput, scrollView and allowForwardSwitch are bound here but
     * get no listener.
     */
    @Override
    public void onViewChanged(
        HasViews hasViews) {
        topView = (TopView) hasViews.findViewById(R.id.topview);
        headerItem = ((SettingItemLayout) hasViews.findViewById(R.id.sil_lecture_title));
        titleInput = ((EditText) hasViews.findViewById(R.id.et_lecture_title));
        startTimeItem = ((SettingItemLayout) hasViews.findViewById(R.id.sil_lecture_time));
        durationItem = ((SettingItemLayout) hasViews.findViewById(R.id.sil_lecture_duration));
        speakerList = ((RecyclerView) hasViews.findViewById(R.id.rv_lecture_create_speakers));
        coverView = ((SimpleDraweeView) hasViews.findViewById(R.id.sdv_lecture_image));
        placeholderIcon = ((ImageView) hasViews.findViewById(R.id.iv_change_image));
        summaryInput = ((EditText) hasViews.findViewById(R.id.et_lecture_summary));
        scrollView = ((ScrollView) hasViews.findViewById(R.id.sv_lecture));
        contentLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_allow_forward));
        allowForwardSwitch = ((ImageView) hasViews.findViewById(R.id.iv_forward));
        if (headerItem != null) {
            headerItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the title row calls onTitleClicked; taps on the time, duration,
                    // placeholder icon and forward rows map the same way to the parent methods
                    // below.
                    LectureCreateActivity_.this.onTitleClicked();
                }
            });
        }
        if (startTimeItem != null) {
            startTimeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LectureCreateActivity_.this.pickStartTime();
                }
            });
        }
        if (durationItem != null) {
            durationItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LectureCreateActivity_.this.pickDuration();
                }
            });
        }
        if (placeholderIcon != null) {
            placeholderIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LectureCreateActivity_.this.pickCover();
                }
            });
        }
        if (contentLayout != null) {
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LectureCreateActivity_.this.toggleAllowForward();
                }
            });
        }
        // Called last so that initViews sees every bound field and every attached listener.
        initViews();
    }

    /**
     * Overwrites a field only when its key is present, so a missing key keeps the earlier value;
     * for example, a new intent without "type" leaves mode as it was. The Serializable casts throw
     * ClassCastException if a key holds a different type.
     */
    private void injectIntentExtras() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_ .getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("groupDTO")) {
                group = ((LocalGroupDTO) extras_.getSerializable("groupDTO"));
            }
            if (extras_.containsKey("currentFigureId")) {
                figureId = extras_.getString("currentFigureId");
            }
            if (extras_.containsKey("type")) {
                mode = extras_.getInt("type");
            }
            if (extras_.containsKey("messageObj")) {
                messageObj = ((MessageObj) extras_.getSerializable("messageObj"));
            }
            if (extras_.containsKey("saveContinuityDTO")) {
                newContinuity = ((ContinuityDTO) extras_.getSerializable("saveContinuityDTO"));
            }
            if (extras_.containsKey("saveNoticeMsgObj")) {
                noticeMessage = ((NoticeMessageObj) extras_.getSerializable("saveNoticeMsgObj"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads the extras again so the fields follow the replacement intent instead of the one
        // the activity started with.
        super.setIntent(newIntent);
        injectIntentExtras();
    }

    @Override
    void fillFormFromContinuity() {
        // Queues the parent's form filling on the main thread with no delay, so callers on a
        // background thread, such as the load below, can update views.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LectureCreateActivity_.super.fillFormFromContinuity();
            }
        }
        , 0);
    }

    @Override
    void setupSpeakerList() {
        // The speaker list is set up on the main thread, whichever thread calls this method.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LectureCreateActivity_.super.setupSpeakerList();
            }
        }, 0);
    }

    @Override
    void sendLectureMessage(final ContinuityDTO continuity) {
        // Sending the lecture message is also queued on the main thread; continuity is final so
        // the Runnable can capture it.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LectureCreateActivity_.super.sendLectureMessage(continuity);
            }
        }, 0);
    }

    @Override
    void createContinuity(final ContinuityDTO continuity) {
        // Runs the parent's create call on BackgroundExecutor, so the network or database work
        // stays off the main thread and this call returns at once.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LectureCreateActivity_.super.createContinuity(continuity);
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught-exception handler, so a failure
                    // on the worker thread is handled as an uncaught crash instead of being
                    // dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadContinuity(final String continuityId) {
        // Loading a saved continuity by id runs in the background, and the same Throwable
        // forwarding applies.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LectureCreateActivity_.super.loadContinuity(continuityId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void updateContinuity(final ContinuityDTO continuity) {
        // Updating an existing continuity runs in the background as well.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LectureCreateActivity_.super.updateContinuity(continuity);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void uploadCover(final String path) {
        // Uploading the cover file at path runs in the background.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LectureCreateActivity_.super.uploadCover(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void processCover(final String path) {
        // Processing the picked cover image at path also runs off the main thread.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LectureCreateActivity_.super.processCover(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent; the extra keys here must match the keys read in
     * injectIntentExtras, or the values never arrive.
     */
    // Factory names callers use.
    public static LectureCreateBuilder intent(Context context) { return intentBuilder(context); }
    /**
     * Same as intentBuilder(Fragment): the fragment's activity becomes the context, and results go
     * back to the fragment.
     */
    public static LectureCreateBuilder intent(Fragment fragment) { return intentBuilder(fragment); }

    /**
     * Fluent builder over ActivityIntentBuilder, which holds the intent, the context and
     * lastOptions; each extra method puts one value and returns the builder so calls can be
     * chained.
     */
    public static class LectureCreateBuilder
        extends ActivityIntentBuilder<LectureCreateBuilder> {

        private Fragment supportFragment;
        private android.app.Fragment nativeFragment;

        public LectureCreateBuilder(Context context) {
            super(context, LectureCreateActivity_.class);
        }

        public LectureCreateBuilder(Fragment fragment) {
            // The fragment must already be attached, because its activity is used as the context
            // for the intent.
            super(fragment.getActivity(), LectureCreateActivity_.class);
            supportFragment = fragment;
        }

        /**
         * Picks the starter in this order: the support fragment, so the result comes back to its
         * onActivityResult; then the native fragment; then an Activity context through
         * ActivityCompat. A context that is not an Activity falls back to startActivity, which
         * delivers no result. The support-fragment branch does not pass lastOptions.
         */
        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (nativeFragment != null) {
                    nativeFragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain a transition animation on the started activity.
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        public LectureCreateBuilder group(LocalGroupDTO group) {
            // Stored under "groupDTO", which injectIntentExtras reads back into the field group.
            return super.extra("groupDTO", group);
        }

        public LectureCreateBuilder figureId(String figureId) {
            return super.extra("currentFigureId", figureId);
        }

        public LectureCreateBuilder type(int type) {
            // "type" is read back into mode; for example, type(0) gives mode 0 in the created
            // activity.
            return super.extra("type", type);
        }

        public LectureCreateBuilder messageObj(MessageObj messageObj) {
            return super.extra("messageObj", messageObj);
        }

        public LectureCreateBuilder saveContinuity(ContinuityDTO continuity) {
            // Key "saveContinuityDTO" ends up in newContinuity, and "saveNoticeMsgObj" below ends
            // up in noticeMessage.
            return super.extra("saveContinuityDTO", continuity);
        }

        public LectureCreateBuilder noticeMessage(NoticeMessageObj noticeMessage) {
            return super.extra("saveNoticeMsgObj", noticeMessage);
        }

        // Names callers use for the extras above.
        public LectureCreateBuilder chatId(String figureId) { return figureId(figureId); }
        /**
         * chatId and ownerFigureId both write "currentFigureId", and fromType and mode both write
         * "type", so of two aliases for one key the last call wins.
         */
        public LectureCreateBuilder ownerFigureId(String figureId) { return figureId(figureId); }
        public LectureCreateBuilder localGroup(LocalGroupDTO group) { return group(group); }
        public LectureCreateBuilder message(MessageObj messageObj) { return messageObj(messageObj); }
        public LectureCreateBuilder continuity(ContinuityDTO continuity) { return saveContinuity(continuity); }
        public LectureCreateBuilder fromType(int type) { return type(type); }
        public LectureCreateBuilder mode(int type) { return type(type); }
    }

}
