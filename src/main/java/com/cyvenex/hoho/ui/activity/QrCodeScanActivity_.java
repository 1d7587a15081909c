/*
 * Extends the QR scan screen with view binding, launch-extra reading and thread dispatch. onCreate
 * registers the activity as a view-change listener and copies intent extras into fields before the
 * parent's onCreate runs, then sets the layout. Each setContentView overload fires onViewChanged,
 * which looks up the views, attaches click handlers and calls onAuthStarted. openGroup and
 * handleFigureResult run their parent bodies on the main thread, and the other overridden worker
 * methods run theirs on a background task. QrCodeScanIntentBuilder builds the launching Intent,
 * writing the same extra keys that injectExtras reads.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.MatchFigureDTO;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Launch this subclass rather than the parent: the builder below targets it, and view binding,
 * extra reading and thread hand-offs are set up here.
 */
public final class QrCodeScanActivity_ extends QrCodeScanActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; the setContentView overrides notify it so that onViewChanged runs
     * once the views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one so the registration in init_ lands
        // on it. The previous notifier is restored right after the parent's onCreate, so the swap
        // spans only this creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before the parent's onCreate, so fields such as scanMode and title
        // already hold launch values when that runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored; this goes through the overridden
        // setContentView, so views are bound and onAuthStarted runs at the end of onCreate.
        setContentView(R.layout.activity_qr_code_scan);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier replaceNotifier installed, which here is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the layout is in place, so findViewById in onViewChanged can see the
        // views. All three overloads do this, so replacing the content by any route rebinds the
        // fields and calls onAuthStarted again.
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

    /**
     * Starting point for a launch Intent; intent and createIntentBuilder return the same kind of
     * builder through this method.
     */
    public static QrCodeScanIntentBuilder intentBuilder(Context context) {
        return new QrCodeScanIntentBuilder(context);
    }

    public static QrCodeScanIntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    public static QrCodeScanIntentBuilder createIntentBuilder(Context context) {
        return intentBuilder(context);
    }

    /**
     * Fragment variant, so startForResult delivers the result to that fragment.
     */
    public static QrCodeScanIntentBuilder intentBuilder(Fragment fragment) {
        return new QrCodeScanIntentBuilder(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled from the layout just set. findViewById returns null for an id the
        // layout lacks; the checks below guard against that only for the three clickable views.
        anchorLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_root));
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        qrCodeView = ((QRCodeView) hasViews.findViewById(R.id.zxing_view));
        subTitleText = ((TextView) hasViews.findViewById(R.id.tv_myself_qr_code));
        tipText = ((TextView) hasViews.findViewById(R.id.tv_scan_tip));
        scanFrameView = hasViews.findViewById(R.id.ll_light);
        albumButton = hasViews.findViewById(R.id.ll_album);
        myQrButton = hasViews.findViewById(R.id.ll_my);
        flashlightIcon = ((ImageView) hasViews.findViewById(R.id.light_open));
        // All three clickable views share one handler, onClick2, which receives the clicked view.
        if (scanFrameView != null) {
            scanFrameView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    QrCodeScanActivity_.this.onClick2(view);
                }
            });
        }
        if (albumButton != null) {
            albumButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    QrCodeScanActivity_.this.onClick2(view);
                }
            });
        }
        if (myQrButton != null) {
            myQrButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    QrCodeScanActivity_.this.onClick2(view);
                }
            });
        }
        // Called last so the parent's startup logic sees every bound field.
        onAuthStarted();
    }

    /**
     * Copies each present extra into a field; an absent key, or no extras at all, leaves that
     * field unchanged. Key and field names differ (groupId fills sourceName, imagePath fills
     * qrContent, subjectId fills fileName), so match them by key.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("scanType")) {
                scanMode = extras_.getInt("scanType");
            }
            if (extras_.containsKey("topViewString")) {
                title = extras_.getString("topViewString");
            }
            if (extras_.containsKey("scanTipString")) {
                subtitle = extras_.getString("scanTipString");
            }
            if (extras_.containsKey("networkId")) {
                sessionId = extras_.getString("networkId");
            }
            if (extras_.containsKey("messageObj")) {
                // The cast needs the stored value to be a MessageObj; any other Serializable under
                // this key throws ClassCastException.
                messageObj = ((MessageObj) extras_.getSerializable("messageObj"));
            }
            if (extras_.containsKey("currentFigureId")) {
                sourceId = extras_.getString("currentFigureId");
            }
            if (extras_.containsKey("groupId")) {
                sourceName = extras_.getString("groupId");
            }
            if (extras_.containsKey("otherFigureId")) {
                sourceType = extras_.getString("otherFigureId");
            }
            if (extras_.containsKey("topicId")) {
                extraData = extras_.getString("topicId");
            }
            if (extras_.containsKey("imagePath")) {
                qrContent = extras_.getString("imagePath");
            }
            if (extras_.containsKey("subjectId")) {
                fileName = extras_.getString("subjectId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so the fields follow a replacement Intent; keys missing from the new
        // Intent keep their old values.
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Runs the parent's body on the main thread so it can be called from a background task; the
     * caller does not wait for it.
     */
    @Override
    void openGroup(final GroupDTO groupDTO) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                QrCodeScanActivity_.super.openGroup(groupDTO);
            }
        }, 0);
    }

    /**
     * Same main-thread hand-off as openGroup, with both arguments captured as finals for the
     * Runnable.
     */
    @Override
    void handleFigureResult(final String contactId,
            final MatchFigureDTO matchFigureDTO) {
        UiThreadExecutor.runTask("",
                new Runnable() {
                    @Override
                    public void run() {
                        QrCodeScanActivity_.super
                                .handleFigureResult(contactId, matchFigureDTO);
                    }
                }, 0);
    }

    /**
     * Runs the parent's decode on a background task and returns at once. Any Throwable is caught
     * and passed to the default uncaught-exception handler along with the worker thread.
     */
    @Override
    void decodeImage(final String path) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    QrCodeScanActivity_.super.decodeImage(path);
                } catch (Throwable e) {
                    // Passing the error on keeps it from being lost inside the task; every
                    // background override below repeats this pattern.
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Background hand-off like decodeImage, so any view work the parent does here runs off the
     * main thread. openGroup and handleFigureResult are the overrides that move back onto it.
     */
    @Override
    void fetchFigureByToken(final String token) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    QrCodeScanActivity_.super.fetchFigureByToken(token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Same background hand-off, with the token captured as final for the task.
     */
    @Override
    void fetchGroupByToken(final String token) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    QrCodeScanActivity_.super.fetchGroupByToken(token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Background hand-off; the caller gets no result and no exception back.
     */
    @Override
    void connectWebToApp(final String token) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    QrCodeScanActivity_.super.connectWebToApp(token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void connectPcToApp(final String token) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    QrCodeScanActivity_.super.connectPcToApp(token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Background hand-off; data reaches the parent body unchanged on the worker thread.
     */
    @Override
    void initNetworkSettings2(final String data) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    QrCodeScanActivity_.super.initNetworkSettings2(data);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * All three arguments are captured as finals and passed through in the same order.
     */
    @Override
    void connectAppToWeb(final String token, final String contentType,
            final String content) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    QrCodeScanActivity_.super
                            .connectAppToWeb(token, contentType, content);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Background hand-off; token, blackboardId and path are passed to the parent unchanged.
     */
    @Override
    void uploadPpt(final String token, final String blackboardId,
            final String path) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    QrCodeScanActivity_.super
                            .uploadPpt(token, blackboardId, path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Five captured arguments are forwarded in declaration order, so reordering parameters here
     * must match the parent's signature.
     */
    @Override
    void editTopicOnWeb(final String token, final String childId,
            final String blackBoardId, final String subjectId, final String subjectName) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    QrCodeScanActivity_.super.editTopicOnWeb(token,
                            childId, blackBoardId, subjectId, subjectName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void setSubjectOnWeb(final String token, final String blackBoardId,
            final String subjectName) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    QrCodeScanActivity_.super
                            .setSubjectOnWeb(token, blackBoardId, subjectName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void exportTopicsOnWeb(final String token, final String subjectName,
            final String curBlackBoardId, final String blackBoardId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    QrCodeScanActivity_.super.exportTopicsOnWeb(token,
                            subjectName, curBlackBoardId, blackBoardId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Argument order is blackBoardId, then token, the reverse of most methods here.
     */
    @Override
    void connectBoard2(final String blackBoardId, final String token) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    QrCodeScanActivity_.super.connectBoard2(blackBoardId, token);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * This sessionId parameter shadows any field of that name inside the task; the parent receives
     * the argument.
     */
    @Override
    void initData2(final String data, final String sessionId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    QrCodeScanActivity_.super.initData2(data, sessionId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Background hand-off like the others; link is forwarded as given.
     */
    @Override
    void handleActionLink(final String link) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    QrCodeScanActivity_.super.handleActionLink(link);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler()
                            .uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Collects extras into an Intent aimed at QrCodeScanActivity_; each setter returns the
     * builder, so calls chain before start or startForResult. Many setters write the same key:
     * type, scanType, mode, scanMode, setMode, command, fromType and bizType all write scanType.
     * When several are called, the last value written is the one the activity reads.
     */
    public static class QrCodeScanIntentBuilder
            extends
            ActivityIntentBuilder<QrCodeScanIntentBuilder> {

        private android.app.Fragment nativeFragment;
        /**
         * Set only by the Fragment constructor; when present it routes startForResult through that
         * fragment.
         */
        private Fragment supportFragment;

        public QrCodeScanIntentBuilder(Context context) {
            super(context, QrCodeScanActivity_.class);
        }

        public QrCodeScanIntentBuilder(Fragment fragment) {
            // The Context comes from fragment.getActivity(), which is null when the fragment is
            // not attached to an activity.
            super(fragment.getActivity(), QrCodeScanActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (nativeFragment != null) {
                    nativeFragment
                            .startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat
                                .startActivityForResult(
                                        (Activity) context, intent,
                                        requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain further calls after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Read back with getInt into scanMode.
         */
        public QrCodeScanIntentBuilder setScanType(int scanType) {
            return super.extra("scanType", scanType);
        }

        public QrCodeScanIntentBuilder setTopViewString(String topViewString) {
            return super.extra("topViewString", topViewString);
        }

        public QrCodeScanIntentBuilder setScanTipString(String scanTipString) {
            return super.extra("scanTipString", scanTipString);
        }

        public QrCodeScanIntentBuilder setNetworkId(String networkId) {
            return super.extra("networkId", networkId);
        }

        /**
         * Stored as a Serializable and read back with getSerializable, then cast to MessageObj.
         */
        public QrCodeScanIntentBuilder setMessageObj(MessageObj messageObj) {
            return super.extra("messageObj", messageObj);
        }

        /**
         * The activity reads this key into sourceId.
         */
        public QrCodeScanIntentBuilder setCurrentFigureId(
                String currentFigureId) {
            return super.extra("currentFigureId", currentFigureId);
        }

        public QrCodeScanIntentBuilder setGroupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        /**
         * The activity reads this key into sourceType.
         */
        public QrCodeScanIntentBuilder setOtherFigureId(String otherFigureId) {
            return super.extra("otherFigureId", otherFigureId);
        }

        public QrCodeScanIntentBuilder setTopicId(String topicId) {
            return super.extra("topicId", topicId);
        }

        /**
         * The activity reads this key into qrContent.
         */
        public QrCodeScanIntentBuilder setImagePath(String imagePath) {
            return super.extra("imagePath", imagePath);
        }

        public QrCodeScanIntentBuilder setSubjectId(String subjectId) {
            return super.extra("subjectId", subjectId);
        }

        public QrCodeScanIntentBuilder type(int type) {
            return super.extra("scanType", type);
        }

        public QrCodeScanIntentBuilder scanType(int scanType) {
            return super.extra("scanType", scanType);
        }

        public QrCodeScanIntentBuilder mode(int mode) {
            return super.extra("scanType", mode);
        }

        public QrCodeScanIntentBuilder scanMode(int scanMode) {
            return super.extra("scanType", scanMode);
        }

        public QrCodeScanIntentBuilder setMode(int setMode) {
            return super.extra("scanType", setMode);
        }

        public QrCodeScanIntentBuilder command(int command) {
            return super.extra("scanType", command);
        }

        public QrCodeScanIntentBuilder fromType(int fromType) {
            return super.extra("scanType", fromType);
        }

        public QrCodeScanIntentBuilder bizType(int bizType) {
            return super.extra("scanType", bizType);
        }

        /**
         * figureId, setFigureId and setUserId all write currentFigureId.
         */
        public QrCodeScanIntentBuilder figureId(String figureId) {
            return super.extra("currentFigureId", figureId);
        }

        public QrCodeScanIntentBuilder setFigureId(String setFigureId) {
            return super.extra("currentFigureId", setFigureId);
        }

        public QrCodeScanIntentBuilder setUserId(String setUserId) {
            return super.extra("currentFigureId", setUserId);
        }

        public QrCodeScanIntentBuilder groupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        /**
         * contactFigureId and contactId both write otherFigureId.
         */
        public QrCodeScanIntentBuilder contactFigureId(String contactFigureId) {
            return super.extra("otherFigureId", contactFigureId);
        }

        public QrCodeScanIntentBuilder contactId(String contactId) {
            return super.extra("otherFigureId", contactId);
        }

        public QrCodeScanIntentBuilder topicId(String topicId) {
            return super.extra("topicId", topicId);
        }

        public QrCodeScanIntentBuilder subjectId(String subjectId) {
            return super.extra("subjectId", subjectId);
        }

        public QrCodeScanIntentBuilder imagePath(String imagePath) {
            return super.extra("imagePath", imagePath);
        }

        public QrCodeScanIntentBuilder messageObj(MessageObj messageObj) {
            return super.extra("messageObj", messageObj);
        }

        public QrCodeScanIntentBuilder message(MessageObj message) {
            return super.extra("messageObj", message);
        }

        public QrCodeScanIntentBuilder networkId(String networkId) {
            return super.extra("networkId", networkId);
        }

        /**
         * Writes topViewString, which the activity reads into title.
         */
        public QrCodeScanIntentBuilder text(String text) {
            return super.extra("topViewString", text);
        }

        /**
         * Writes scanTipString, which the activity reads into subtitle.
         */
        public QrCodeScanIntentBuilder hint(String hint) {
            return super.extra("scanTipString", hint);
        }
    }

}
