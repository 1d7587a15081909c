/*
 * Wires SearchActivity to its layout and launch extras through the AndroidAnnotations runtime, and
 * offers a fluent builder for starting it. In onCreate the extras are copied into the parent's
 * fields first. The layout is then set, which triggers onViewChanged: views are looked up by id,
 * clicks are bound to the parent's handlers, and onAuthStarted runs. Two parent methods are
 * overridden so that their bodies run on a background executor instead of the caller's thread.
 */
package com.cyvenex.hoho.ui.activity.search;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.MessageObj;

import hoho.appserv.common.service.facade.model.GroupDTO;

import java.io.File;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchActivity_
    extends SearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each instance owns its notifier. Every setContentView overload fires it, so onViewChanged
     * runs after each layout change, not only the first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current static notifier, so the
        // registration inside init_ attaches this activity to it. The previous notifier is
        // restored right after super.onCreate, so anything registered later is not attached here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_) ; 
        // Extras are injected before super.onCreate, so the parent's onCreate can already read
        // sourceMessage, group, contact and initialKeyword.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout goes through the overridden setContentView, which fires
        // onViewChanged and so binds views and calls onAuthStarted.
        setContentView(R.layout.activity_search);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload calls super before notifying. Otherwise the view hierarchy would not exist
     * yet, and the lookups in onViewChanged would find nothing.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SearchActivity_.SearchIntentBuilder intentBuilder(Context context) {
        return new SearchActivity_.SearchIntentBuilder(context);
    }

    /**
     * Alias of intentBuilder that returns the same kind of builder.
     */
    public static SearchActivity_.SearchIntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    /**
     * A view missing from the current layout comes back null. Its listener is attached only when
     * the view was found, so a layout lacking one of these ids does not throw here, but the
     * matching field stays null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        anchorLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_root));
        frameContainer = ((FrameLayout) hasViews.findViewById(R.id.fl_back));
        searchIcon = ((ImageView) hasViews.findViewById(R.id.iv_share));
        searchInput = ((TextView) hasViews.findViewById(R.id.et_search));
        tabLayout = ((TabLayout) hasViews.findViewById(R.id.tab_layout));
        viewPager = ((ViewPager) hasViews.findViewById(R.id.view_pager));
        contentLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_top));
        groupPanel = ((RelativeLayout) hasViews.findViewById(R.id.rl_in_group));
        // The image-search button is looked up only to attach its listener and is not kept in a
        // field.
        View view_iv_search = hasViews.findViewById(R.id.iv_search);
        if (frameContainer!= null) {
            frameContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    finishActivity();
                }

            }
            );
        }
        if (searchInput!= null) {
            searchInput.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openNewSearch();
                }

            }
            );
        }
        if (groupPanel!= null) {
            groupPanel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openGroupSearch();
                }

            }
            );
        }
        if (view_iv_search!= null) {
            view_iv_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    startImageSearch();
                }

            }
            );
        }
        // onAuthStarted runs last, once every field above has been bound and every listener attached.
        onAuthStarted();
    }

    /**
     * A field is overwritten only when its key is present, and a null bundle leaves all four
     * untouched. For example, a later intent that carries only "keyword" updates initialKeyword,
     * while sourceMessage, group and contact keep their earlier values.
     */
    private void injectExtras_() {
        Bundle args_ = getIntent().getExtras();
        if (args_!= null) {
            if (args_.containsKey("messageObj")) {
                sourceMessage = ((MessageObj) args_.getSerializable("messageObj"));
            }
            if (args_.containsKey("groupDTO")) {
                group = ((GroupDTO) args_.getSerializable("groupDTO"));
            }
            if (args_.containsKey("contact")) {
                contact = ((Contact) args_.getSerializable("contact"));
            }
            if (args_.containsKey("keyword")) {
                initialKeyword = args_.getString("keyword");
            }
        }
    }

    /**
     * The fields are re-read from every replacement intent so they follow the latest one. The
     * layout is not rebound and onAuthStarted does not run again.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }

    /**
     * The parent's upload logic runs on a BackgroundExecutor thread, and this call returns at
     * once. Any Throwable from it goes to the default uncaught-exception handler rather than back
     * to the caller.
     */
    @Override
    void uploadImageSearch(final String imagePath, final File imageFile) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchActivity_.super.uploadImageSearch(imagePath, imageFile);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * The link fetch gets the same background hand-off. The five arguments are final so the
     * anonymous task can capture them. The parent body runs off the main thread, so Android's rule
     * that views be touched only on the main thread applies to it.
     */
    @Override
    void fetchSearchLink(final String keyword, final int topics, final int average, final int minPrice, final int maxPrice) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SearchActivity_.super.fetchSearchLink(keyword, topics, average, minPrice, maxPrice);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class SearchIntentBuilder
        extends ActivityIntentBuilder<SearchIntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public SearchIntentBuilder(Context context) {
            super(context, SearchActivity_.class);
        }

        /**
         * The activity is launched from the most specific host available: a support fragment
         * first, then a framework fragment, then the context itself. A context that is not an
         * Activity cannot receive a result, so it falls back to plain startActivity and
         * requestCode is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment_ != null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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

        public SearchActivity_.SearchIntentBuilder messageObj(MessageObj messageObj) {
            return super.extra("messageObj", messageObj);
        }

        /**
         * Alias that writes the same "messageObj" key, so when both message and messageObj are
         * called only the last value is kept.
         */
        public SearchActivity_.SearchIntentBuilder message(MessageObj messageObj) {
            return messageObj(messageObj);
        }

        public SearchActivity_.SearchIntentBuilder groupDTO(GroupDTO groupDTO) {
            return super.extra("groupDTO", groupDTO);
        }

        /**
         * localGroup and group both delegate to groupDTO and share its key, so the last call wins.
         */
        public SearchActivity_.SearchIntentBuilder localGroup(GroupDTO groupDTO) {
            return groupDTO(groupDTO);
        }

        public SearchActivity_.SearchIntentBuilder group(GroupDTO groupDTO) {
            return groupDTO(groupDTO);
        }

        public SearchActivity_.SearchIntentBuilder contact(Contact contact) {
            return super.extra("contact", contact);
        }

        public SearchActivity_.SearchIntentBuilder keyword(String keyword) {
            return super.extra("keyword", keyword);
        }

    }

}
