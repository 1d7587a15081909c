/*
 * Binds the fragment's views and sets its threading. It inflates the layout, looks up six views by
 * id, wires the select and play clicks, and then calls initViews. Methods that change the UI are
 * re-posted to the main thread through UiThreadExecutor, while methods that make server calls run
 * on BackgroundExecutor. Because of this, callbacks from either side reach the views only through
 * these overrides. View references are cleared in onDestroyView, and the base class guards against
 * that with null checks.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;

import hoho.appserv.common.service.facade.model.ContinuityDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * View binding and the initViews call happen only in this subclass, so the base class used alone
 * never fills its view fields.
 */
public final class ChatAnchorFragment_
        extends ChatAnchorFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during onCreate and notifies them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the listener, then restores
        // the previous one so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Before onCreateView, or after onDestroyView, there is no view, so lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class is used if there is one; otherwise the layout is inflated
        // without attaching, since the framework adds the returned view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chat_anchor, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references releases the old view tree; base methods null-check these fields
        // for callbacks that arrive later.
        contentView_ = null;
        rootLayout = null;
        pptList = null;
        selectText = null;
        pageCountText = null;
        playButton = null;
        loadingLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and starts initViews.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null. The click bindings below check for
        // that, but initViews uses pptList without a check.
        rootLayout = (RelativeLayout) hasViews.findViewById(R.id.rl_root);
        pptList = (RecyclerView) hasViews.findViewById(R.id.rv_ppt);
        selectText = (TextView) hasViews.findViewById(R.id.tv_ppt_select);
        pageCountText = (TextView) hasViews.findViewById(R.id.tv_ppt_count);
        playButton = (TextView) hasViews.findViewById(R.id.tv_ppt_play);
        loadingLayout = (FrameLayout) hasViews.findViewById(R.id.fl_loading);
        if (selectText != null) {
            selectText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatAnchorFragment_.this.onSelectPptClick();
                }
            });
        }
        if (playButton != null) {
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatAnchorFragment_.this.nextPage();
                }
            });
        }
        // Runs last so the adapter setup sees pptList already bound.
        initViews();
    }

    @Override
    void appendPages(final List<String> list) {
        // Posts the base call to the main thread. The list reference is captured, so the caller
        // should not change it before it runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatAnchorFragment_.super.appendPages(list);
            }
        }, 0L);
    }

    @Override
    void replacePage(final String stage) {
        // Main-thread post so the adapter change made in replacePage happens on the UI thread even
        // when called from a server callback.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatAnchorFragment_.super.replacePage(stage);
            }
        }, 0L);
    }

    @Override
    void updateSelectionUi(final int count) {
        // Reached from appendPages and resetPpt; the post keeps text and visibility changes on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatAnchorFragment_.super.updateSelectionUi(count);
            }
        }, 0L);
    }

    @Override
    void chooseLecture(final ArrayList<ContinuityDTO> continuityDTOs) {
        // Starting the chooser activity and its transition happens on the main thread, although it
        // is called from the lectures callback.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatAnchorFragment_.super.chooseLecture(continuityDTOs);
            }
        }, 0L);
    }

    @Override
    void showLoadError() {
        // Server failures call this from callback threads, so hiding the spinner and showing the
        // message are posted to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatAnchorFragment_.super.showLoadError();
            }
        }, 0L);
    }

    @Override
    void resetPpt() {
        // The post means the reset runs later, after the caller returns, rather than immediately.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ChatAnchorFragment_.super.resetPpt();
            }
        }, 0L);
    }

    @Override
    void fetchPageImages(final int page) {
        // Runs the base network call off the main thread. Any throwable is passed to the default
        // uncaught-exception handler instead of being lost on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatAnchorFragment_.super.fetchPageImages(page);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void switchBackground(final String groupID, final String figureId, final String stageIndex) {
        // Same background pattern; the base call only sends the request and logs the outcome.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatAnchorFragment_.super.switchBackground(groupID, figureId, stageIndex);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void fetchUnstartedLectures() {
        // The lectures reply leads to startStage or chooseLecture, each of which again goes
        // through its own override.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatAnchorFragment_.super.fetchUnstartedLectures();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void startStage(final String stageID) {
        // Runs the stage-start request in the background; a true reply reaches replacePage, which
        // posts back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatAnchorFragment_.super.startStage(stageID);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void stopStage(final String stageID) {
        // Runs the stage-end request in the background; its reply calls resetPpt and replacePage,
        // which are both posted to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChatAnchorFragment_.super.stopStage(stageID);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
