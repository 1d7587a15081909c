/*
 * Subclass of LectureMessageDetailFragment that supplies its view wiring and threading through
 * AndroidAnnotations. The lifecycle runs in this order: onCreate registers this object with a
 * private notifier, onCreateView produces the root view, and onViewCreated fires the notifier so
 * that onViewChanged fills every view field and attaches the click handlers. The overridden
 * display methods re-post the parent's implementation to the main thread. The loading and action
 * methods run the parent's implementation on a background executor. onDestroyView drops the root
 * and all view fields, so findViewById returns null outside the view's lifetime.
 */
package com.cyvenex.hoho.ui.fragment.msgdetail;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;

import java.util.List;

public final class LectureMessageDetailFragment_
    extends LectureMessageDetailFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{


    /**
     * Belongs to this instance only. Registration happens while it is installed in onCreate, and
     * onViewCreated fires it, so only this fragment's onViewChanged responds.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Root returned by onCreateView. findViewById searches under it, and it is cleared in
     * onDestroyView.
     */
    private View rootView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes viewNotifier the current notifier and returns the one it
        // displaced. registerInjection must run while viewNotifier is current, or this listener
        // would attach to whatever notifier was installed before.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewNotifier);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the displaced notifier back so that registrations made outside this onCreate do not
        // land on this fragment's notifier.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields null
        // instead of throwing.
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence. The lecture layout is inflated only when
        // the parent returns null, with attachToRoot false because the fragment manager adds the
        // view itself.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_msg_detail_lecture, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        // After the parent tears down, every view field is nulled so the fragment holds no
        // reference to the destroyed hierarchy while it stays alive.
        super.onDestroyView();
        rootView_ = null;
        rootView = null;
        coverImage = null;
        titleView = null;
        timeView = null;
        statusView = null;
        speakerList = null;
        memberList = null;
        memberCountView = null;
        summaryLayout = null;
        summaryView = null;
        actionLayout = null;
        actionButton = null;
        secondaryButton = null;
        countdownLayout = null;
        firstValue = null;
        firstUnit = null;
        secondValue = null;
        secondUnit = null;
        webCore = null;
        shareImage = null;
    }

    /**
     * savedInstanceState is not read here. The only work is subscribing this object to the
     * notifier that is current at the time of the call.
     */
    private void registerInjection(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so the parent's code runs while the view fields
        // are still unbound on the first creation.
        viewNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Each id is looked up under the root. An id missing from the layout leaves its field
        // null, which is why the buttons are checked before listeners are attached.
        rootView = hasViews.findViewById(R.id.root);
        coverImage = ((SimpleDraweeView) hasViews.findViewById(R.id.sdv_lecture));
        titleView = ((TextView) hasViews.findViewById(R.id.tv_lecture_title));
        timeView = ((TextView) hasViews.findViewById(R.id.tv_lecture_time));
        statusView = ((TextView) hasViews.findViewById(R.id.tv_lecture_status));
        speakerList = ((RecyclerView) hasViews.findViewById(R.id.rv_lecturer));
        memberList = ((RecyclerView) hasViews.findViewById(R.id.rv_join));
        memberCountView = ((TextView) hasViews.findViewById(R.id.tv_join_count));
        summaryLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_lecture_intro));
        summaryView = ((TextView) hasViews.findViewById(R.id.tv_lecture_intro));
        actionLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_btn));
        actionButton = ((Button) hasViews.findViewById(R.id.bt_lecture));
        secondaryButton = ((Button) hasViews.findViewById(R.id.bt_preview));
        countdownLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_count_down));
        firstValue = ((TextView) hasViews.findViewById(R.id.tv_time1));
        firstUnit = ((TextView) hasViews.findViewById(R.id.tv_time2));
        secondValue = ((TextView) hasViews.findViewById(R.id.tv_time3));
        secondUnit = ((TextView) hasViews.findViewById(R.id.tv_time4));
        webCore = ((BBWebCore) hasViews.findViewById(R.id.web_view));
        shareImage = ((SimpleDraweeView) hasViews.findViewById(R.id.iv_wechat));
        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The qualified this reaches the fragment's method rather than a member of the
                    // anonymous listener.
                    LectureMessageDetailFragment_.this.onActionClick();
                }
            });
        }
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LectureMessageDetailFragment_.this.openDetail();
                }
            });
        }
        // Runs only after every view field above has been assigned and both listeners are
        // attached.
        initWeChat();
    }

    @Override
    void bindDetails() {
        // runTask with a delay of 0 posts the work to the main thread's queue, so it runs after
        // the current main-thread work finishes even when the caller is already on that thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The super call reaches the parent's body. Calling bindDetails() here would
                // re-enter this override and post again endlessly.
                LectureMessageDetailFragment_.super.bindDetails();
            }
        }, 0);
    }

    @Override
    void showMemberPreview(final List<LocalGroupMemberDTO> previews) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureMessageDetailFragment_.super.showMemberPreview(previews);
            }
        }, 0);
    }

    @Override
    void updateActionState() {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureMessageDetailFragment_.super.updateActionState();
            }
        }, 0);
    }

    @Override
    void showCountdown(final long time) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureMessageDetailFragment_.super.showCountdown(time);
            }
        }, 0);
    }

    @Override
    void openWebPage(final String url) {
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureMessageDetailFragment_.super.openWebPage(url);
            }
        }, 0);
    }

    @Override
    void loadContinuity() {
        // Runs the parent's loading on a background executor, so the parent's body must not touch
        // views directly. The display methods above exist for that.
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LectureMessageDetailFragment_.super.loadContinuity();
                } catch (Throwable e) {
                    // Any throwable escaping the parent's body is handed to the default uncaught
                    // exception handler rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Group and member loads are queued as separate tasks, each with its own captured group id.
     */
    @Override
    void loadGroup(final String groupId) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LectureMessageDetailFragment_.super.loadGroup(groupId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadMembers(final String groupId) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LectureMessageDetailFragment_.super.loadMembers(groupId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadThumbnail(final String url) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LectureMessageDetailFragment_.super.loadThumbnail(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void shareContinuity(final String continuityId) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LectureMessageDetailFragment_.super.shareContinuity(continuityId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void addFavorite(final MessageObj currentMessage) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LectureMessageDetailFragment_.super.addFavorite(currentMessage);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void removeFavorite(final MessageObj currentMessage) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LectureMessageDetailFragment_.super.removeFavorite(currentMessage);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadDetailUrl() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LectureMessageDetailFragment_.super.loadDetailUrl();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void startStage(final String groupId, final String figureId) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LectureMessageDetailFragment_.super.startStage(groupId, figureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void endStage(final String groupId, final String figureId) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LectureMessageDetailFragment_.super.endStage(groupId, figureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void deleteContinuity2(final String continuityId, final MessageObj messageObj) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LectureMessageDetailFragment_.super.deleteContinuity2(continuityId, messageObj);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void withdrawMessage(final MessageObj message) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LectureMessageDetailFragment_.super.withdrawMessage(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
