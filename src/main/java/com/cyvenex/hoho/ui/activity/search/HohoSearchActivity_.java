/*
 * Wraps HohoSearchActivity so its view binding, launch extras and threading are set up around it.
 * onCreate copies the intent extras into fields, runs the parent's onCreate, then sets the layout.
 * Setting any content view fires onViewChanged, which binds views and click handlers and then
 * calls init(). Result display methods are re-posted to the main thread, while search and load
 * methods run on a background executor; each one ends by calling the parent's version.
 * IntentBuilder writes the same extra keys that injectExtras reads back.
 */
package com.cyvenex.hoho.ui.activity.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.HohoSearchModel;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.ClearableEditText;

import hoho.appserv.common.service.facade.model.FavoriteMessageDTO;
import hoho.appserv.common.service.facade.model.FeedsDTO;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.MessageSearchResult;
import hoho.appserv.common.service.facade.model.SearchResult;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Acts both as the view source passed to listeners and as the listener its own notifier calls once
 * a layout is attached.
 */
public final class HohoSearchActivity_ extends HohoSearchActivity implements HasViews, OnViewChangedListener {
    /**
     * Holds this activity's listener registrations; onViewChanged runs only when setContentView
     * notifies this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // Makes this notifier the current global one, so the registration in initInjection lands
        // here; the previous one is restored right after super.onCreate, leaving the global slot
        // as it was found.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // Extras are copied before super.onCreate, so the parent can already read mode, groupId,
        // initialKeyword and startMessageId there.
        initInjection(bundle);
        super.onCreate( bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
        // The layout is set after the notifier is restored; this still reaches onViewChanged
        // because setContentView notifies the instance field, not the global slot.
        setContentView(R.layout.activity_hoho_search);
    }

    private void initInjection(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    @Override
    public void setContentView(int viewLayoutResID) {
        super.setContentView(viewLayoutResID);
        this.onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    /**
     * Starting point for launching this screen; builder and intent below are aliases that return
     * the same kind of builder.
     */
    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder builder(Context context) {
        return intentBuilder(context);
    }

    public static IntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back null; only the two views that get click
        // listeners are null-checked.
        this.anchorLayout = (LinearLayout) hasViews.findViewById(R.id.ll_root);
        this.searchInput = (ClearableEditText) hasViews.findViewById(R.id.et_search);
        this.recyclerView = (RecyclerView) hasViews.findViewById(R.id.rv_result);
        this.clearView = (ImageView) hasViews.findViewById(R.id.iv_back);
        // The cancel button leaves the search through clearView.
        View view_tv_cancel = hasViews.findViewById(R.id.tv_cancel);
        if (view_tv_cancel != null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HohoSearchActivity_.this.clearView();
                }
            });
        }
        // The iv_back image, held in the clearView field, goes back through back() instead.
        if (this.clearView != null) {
            this.clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HohoSearchActivity_.this.back();
                }
            });
        }
        // init() runs last, once every field is bound and both listeners are attached.
        init();
    }

    /**
     * Each key is read only if present, so a missing extra keeps the field's current value; the
     * searchScope extra fills mode and the currentFigureId extra fills startMessageId.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("searchScope")) {
                this.mode = extras_.getInt("searchScope");
            }
            if (extras_.containsKey("groupId")) {
                this.groupId = extras_.getString("groupId");
            }
            if (extras_.containsKey("receiveKeyword")) {
                this.initialKeyword = extras_.getString("receiveKeyword");
            }
            if (extras_.containsKey("currentFigureId")) {
                this.startMessageId = extras_.getString("currentFigureId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras here lets a new intent update the fields; keys absent from the new
        // intent keep their old values.
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Result handlers are posted to the main thread with no delay, so background searches can call
     * them directly; the parent body runs later, after this call has returned.
     */
    @Override
    void showMessageResult(final SearchResult<MessageSearchResult> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HohoSearchActivity_.super.showMessageResult(result);
            }
        }, 0);
    }

    @Override
    void showGroupMessages(final SearchResult<MessageDTO> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HohoSearchActivity_.super.showGroupMessages(result);
            }
        }, 0);
    }

    @Override
    void showFeeds(final SearchResult<FeedsDTO> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HohoSearchActivity_.super.showFeeds(result);
            }
        }, 0);
    }

    @Override
    void showFavorites(final SearchResult<FavoriteMessageDTO> result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HohoSearchActivity_.super.showFavorites(result);
            }
        }, 0);
    }

    @Override
    void appendResults(final List<HohoSearchModel> results) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HohoSearchActivity_.super.appendResults(results);
            }
        }, 0);
    }

    @Override
    void showLoadFailed() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HohoSearchActivity_.super.showLoadFailed();
            }
        }, 0);
    }

    /**
     * Search work runs off the main thread and this call returns at once; any Throwable from the
     * parent body is handed to the default uncaught exception handler instead of staying inside
     * the executor.
     */
    @Override
    void searchMessages(final int from) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HohoSearchActivity_.super.searchMessages(from);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void locateMessage(final MessageObj messageObj) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HohoSearchActivity_.super.locateMessage(messageObj);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadLaterMessages(final String groupId,final String figureId, final long time) {
        // groupId, figureId and time are final, so the task can still read them when it runs later
        // on the background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HohoSearchActivity_.super.loadLaterMessages(groupId, figureId, time);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void searchGroupMessages(final int from) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HohoSearchActivity_.super.searchGroupMessages(from);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void searchFeeds2(final int from) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HohoSearchActivity_.super.searchFeeds2(from);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void searchFavorites(final int from) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HohoSearchActivity_.super.searchFavorites(from);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent for this activity; each extra it sets uses a key that injectExtras
     * reads.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        /**
         * Optional starters that startForResult prefers over the context.
         */
        private Fragment appFragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, HohoSearchActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Uses the first available starter: the support fragment, then the platform fragment,
            // then the context if it is an Activity. A plain Context gets startActivity, which
            // takes no requestCode, so no result comes back.
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.appFragment != null) {
                this.appFragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(this.context);
        }

        /**
         * Ends up in the activity's mode field.
         */
        public IntentBuilder searchScope(int searchScope) {
            return super.extra("searchScope", searchScope);
        }

        /**
         * mode, searchType and usingScenes are alternative names, and all three write the
         * searchScope extra.
         */
        public IntentBuilder mode(int searchScope) {
            return searchScope(searchScope);
        }

        public IntentBuilder searchType(int searchScope) {
            return searchScope(searchScope);
        }

        public IntentBuilder usingScenes(int searchScope) {
            return searchScope(searchScope);
        }

        public  IntentBuilder groupId(String groupId) {
            return super.extra("groupId", groupId);
        }

        /**
         * Becomes initialKeyword in the activity; initialKeyword and keyword below write this same
         * extra.
         */
        public IntentBuilder receiveKeyword(String receiveKeyword) {
            return super.extra("receiveKeyword", receiveKeyword);
        }

        public IntentBuilder initialKeyword(String receiveKeyword) {
            return receiveKeyword(receiveKeyword);
        }

        public IntentBuilder keyword(String receiveKeyword) {
            return receiveKeyword(receiveKeyword);
        }

        /**
         * Stored in the activity's startMessageId field; figureId writes the same extra.
         */
        public IntentBuilder currentFigureId(String currentFigureId) {
            return super.extra("currentFigureId", currentFigureId);
        }

        public IntentBuilder figureId(String currentFigureId) {
            return currentFigureId(currentFigureId);
        }
    }
}
