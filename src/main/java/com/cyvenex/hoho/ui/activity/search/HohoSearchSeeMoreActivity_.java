/*
 * Wraps HohoSearchSeeMoreActivity with AndroidAnnotations plumbing. On creation it reads the
 * launch extras into the superclass fields, inflates the layout, binds the top bar and result
 * list, and then calls onAuthStarted. Several superclass methods are overridden only to change the
 * thread they run on: result handling and list updates go to the UI-thread executor, while the
 * dialog, group and message-context searches go to the background executor. A nested builder
 * writes the same extra keys that readExtras reads, so the two must stay in step.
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

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.HohoSearchModel;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.GroupMessageSearchRequest;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.MessageSearchByDialogRequest;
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

public final class HohoSearchSeeMoreActivity_
    extends HohoSearchSeeMoreActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. onCreate makes it the current one just long enough for initInjection
     * to register this activity with it, and every setContentView overload later fires it.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier before registration is what ties onViewChanged to
        // viewHelper. The previous notifier is put back afterwards, so later registrations go to
        // whichever notifier was current before.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        // Extras are read before super.onCreate, so the superclass already sees searchType,
        // keyword, the requests and the search result when its own onCreate runs.
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        // Inflating after the notifier is restored still reaches onViewChanged, because the
        // listener was registered with viewHelper itself; views are bound only once this layout
        // exists.
        setContentView(R.layout.activity_hoho_search_see_more);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the super call, so findViewById in onViewChanged sees the
        // new view hierarchy.
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    /**
     * Returns a fresh builder that targets this class; intent(Context) is an alias for it.
     */
    public static HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ intentBuilder(Context context) {
        return new HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_(context);
    }

    public static HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume the layout's top_view and rv_result are a TopView and a RecyclerView;
        // an id missing from the layout gives null here rather than an exception.
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.rv_result));
        // onAuthStarted is called only after both views are assigned, so it can use topView and
        // recyclerView directly.
        onAuthStarted();
    }

    private void readExtras() {
        // Keys are copied only when present, so an absent key leaves the field with the value it
        // already had; for example, a second intent without keyword keeps the earlier keyword.
        Bundle bundle_ = this.getIntent().getExtras();
        if (bundle_!= null) {
            if (bundle_.containsKey("searchScope")) {
                // The fields and keys do not share names: searchType comes from searchScope,
                // groupSearchRequest from groupMessageSearchRequest, searchResult from
                // globalSearchResult and dialogSearchRequest from messageSearchByDialogRequest.
                // Changing a key here means changing the matching builder setter too.
                this.searchType = bundle_.getInt("searchScope");
            }
            if (bundle_.containsKey("title")) {
                this.title = bundle_.getString("title");
            }
            if (bundle_.containsKey("groupId")) {
                this.groupId = bundle_.getString("groupId");
            }
            if (bundle_.containsKey("groupMessageSearchRequest")) {
                // Serializable extras are cast to the expected request or result type; a value of
                // another type under this key would throw ClassCastException.
                this.groupSearchRequest = ((GroupMessageSearchRequest) bundle_.getSerializable("groupMessageSearchRequest"));
            }
            if (bundle_.containsKey("globalSearchResult")) {
                this.searchResult = ((SearchResult<MessageSearchResult> ) bundle_.getSerializable("globalSearchResult"));
            }
            if (bundle_.containsKey("keyword")) {
                this.keyword = bundle_.getString("keyword");
            }
            if (bundle_.containsKey("messageSearchByDialogRequest")) {
                this.dialogSearchRequest = ((MessageSearchByDialogRequest) bundle_.getSerializable("messageSearchByDialogRequest"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading after setIntent lets a replacement intent update the fields, with the same
        // keep-if-absent rule as the first read.
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    void loadLocalResults() {
        // Hands the superclass body to the UI-thread executor with no delay, so code running on a
        // background thread can call this and the view work still happens on the main thread. The
        // same wrapping applies to handleMessageResult, appendModels and showSearchFailure.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HohoSearchSeeMoreActivity_.super.loadLocalResults();
            }

        }, 0);
    }

    @Override
    void handleMessageResult(final SearchResult<MessageDTO> result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The result parameter is final, so the posted task receives the same object that
                // was passed in.
                HohoSearchSeeMoreActivity_.super.handleMessageResult(result);
            }

        }, 0);
    }

    @Override
    void appendModels(final List<HohoSearchModel> appendList) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The list reference itself is captured; no copy is made here before the task
                // runs.
                HohoSearchSeeMoreActivity_.super.appendModels(appendList);
            }

        }, 0);
    }

    @Override
    void showSearchFailure() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Failure feedback is posted to the main thread like the other UI methods, so a
                // background search can trigger it.
                HohoSearchSeeMoreActivity_.super.showSearchFailure();
            }

        }, 0);
    }

    @Override
    void searchByDialog(final int page) {
        // Runs the superclass search on the background executor and returns at once; the caller
        // gets nothing back from this method.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HohoSearchSeeMoreActivity_.super.searchByDialog(page);
                } catch (Throwable e) {
                    // Any Throwable from the search is passed to the default uncaught-exception
                    // handler instead of being lost inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void searchByGroup(final int page) {
        // Uses the same background dispatch as searchByDialog, with the page number captured for
        // the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HohoSearchSeeMoreActivity_.super.searchByGroup(page);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadMessageContext(final MessageObj message) {
        // Context loading for the chosen message also runs off the main thread, with the same
        // Throwable forwarding.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    HohoSearchSeeMoreActivity_.super.loadMessageContext(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the launch intent; each setter stores one extra under the key readExtras reads.
     */
    public static class HohoSearchSeeMoreIntentBuilder_
        extends ActivityIntentBuilder<HohoSearchSeeMoreIntentBuilder_> {

        /**
         * startForResult checks both fragment references before the context; when both are null,
         * the context decides how the activity is started.
         */
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public HohoSearchSeeMoreIntentBuilder_(Context context) {
            super(context, HohoSearchSeeMoreActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Dispatch order is the support fragment, then the framework fragment, then an
            // Activity context through ActivityCompat. Any other context gets a plain
            // startActivity, which carries no request code, so no result comes back.
            if (supportFragment!= null) {
                this.supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment!= null) {
                this.fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(this.context);
        }

        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ setSearchScope(int merge_) {
            return super.extra("searchScope", merge_);
        }

        /**
         * mode and searchType are aliases of setSearchScope. All three write searchScope, so the
         * last call wins.
         */
        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ mode(int merge_) {
            return setSearchScope(merge_);
        }

        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ searchType(int merge_) {
            return setSearchScope(merge_);
        }

        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ setTitle(String merge_) {
            return super.extra("title", merge_);
        }

        /**
         * targetTitle and title both delegate to setTitle and write the same title extra.
         */
        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ targetTitle(String merge_) {
            return setTitle(merge_);
        }

        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ title(String merge_) {
            return setTitle(merge_);
        }

        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ setGroupId(String merge_) {
            return super.extra("groupId", merge_);
        }

        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ groupId(String merge_) {
            return setGroupId(merge_);
        }

        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ setGroupMessageSearchRequest(GroupMessageSearchRequest merge_) {
            return super.extra("groupMessageSearchRequest", merge_);
        }

        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ groupRequest(GroupMessageSearchRequest merge_) {
            // groupRequest writes the same groupMessageSearchRequest extra that readExtras casts
            // into groupSearchRequest.
            return setGroupMessageSearchRequest(merge_);
        }

        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ setGlobalSearchResult(SearchResult<MessageSearchResult> merge_) {
            return super.extra("globalSearchResult", merge_);
        }

        /**
         * searchResult writes the globalSearchResult key, which readExtras stores in the
         * searchResult field.
         */
        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ searchResult(SearchResult<MessageSearchResult> merge_) {
            return setGlobalSearchResult(merge_);
        }

        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ setKeyword(String merge_) {
            return super.extra("keyword", merge_);
        }

        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ keyword(String merge_) {
            return setKeyword(merge_);
        }

        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ setMessageSearchByDialogRequest(MessageSearchByDialogRequest merge_) {
            return super.extra("messageSearchByDialogRequest", merge_);
        }

        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ dialogSearchRequest(MessageSearchByDialogRequest merge_) {
            // dialogSearchRequest and messageRequest are both aliases of
            // setMessageSearchByDialogRequest.
            return setMessageSearchByDialogRequest(merge_);
        }

        public HohoSearchSeeMoreActivity_.HohoSearchSeeMoreIntentBuilder_ messageRequest(MessageSearchByDialogRequest merge_) {
            return setMessageSearchByDialogRequest(merge_);
        }

    }

}
