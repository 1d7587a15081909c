/*
 * Connects ShareSearchActivity to the activity_search_share layout and its launch extras through
 * the AndroidAnnotations runtime. It also offers a builder that launches it with a search result
 * and a group or contact. onCreate injects searchResult, group and contact before the parent's
 * onCreate, then sets the layout. Setting the layout fires onViewChanged, which binds the four
 * views, hooks the cancel and send clicks to closeSearch and confirmShare, and finally calls
 * afterViews. afterViews therefore runs only once both the extras and the views are in place.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.TBSearchResult;

import hoho.appserv.common.service.facade.model.GroupDTO;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareSearchActivity_
    extends ShareSearchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier fired by every setContentView overload; firing it is what makes
     * onViewChanged run.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ attaches this activity to
        // it. The previous notifier is restored after super.onCreate so later registrations are
        // not attached here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_) ; 
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This must come after extras injection and the notifier restore, because setting the
        // layout is what triggers view binding and afterViews.
        setContentView(R.layout.activity_search_share);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * super runs first so the lookups in onViewChanged see the new hierarchy.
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

    public static ShareSearchActivity_.ShareSearchIntentBuilder intentBuilder(Context context) {
        return new ShareSearchActivity_.ShareSearchIntentBuilder(context);
    }

    /**
     * A view absent from the layout stays null and gets no listener. afterViews is called last and
     * uses recyclerView and sendView, so it depends on those ids existing.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        rootLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_root));
        cancelView = ((TextView) hasViews.findViewById(R.id.tv_cancel));
        sendView = ((TextView) hasViews.findViewById(R.id.tv_send));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.recycler_view));
        if (cancelView!= null) {
            cancelView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    closeSearch();
                }

            }
            );
        }
        if (sendView!= null) {
            sendView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    confirmShare();
                }

            }
            );
        }
        afterViews();
    }

    /**
     * A field is overwritten only when its key is present. A missing "searchResult" key or a null
     * bundle leaves searchResult null, and afterViews then reads it.
     */
    private void injectExtras_() {
        Bundle args_ = getIntent().getExtras();
        if (args_!= null) {
            if (args_.containsKey("searchResult")) {
                searchResult = ((TBSearchResult) args_.getSerializable("searchResult"));
            }
            if (args_.containsKey("groupDTO")) {
                group = ((GroupDTO) args_.getSerializable("groupDTO"));
            }
            if (args_.containsKey("contact")) {
                contact = ((Contact) args_.getSerializable("contact"));
            }
        }
    }

    /**
     * Replacing the intent re-reads its extras but does not rerun afterViews, so the list keeps
     * showing the old items.
     */
    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        injectExtras_();
    }

    public static class ShareSearchIntentBuilder
        extends ActivityIntentBuilder<ShareSearchIntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        public ShareSearchIntentBuilder(Context context) {
            super(context, ShareSearchActivity_.class);
        }

        /**
         * The launch host is chosen in order: support fragment, then framework fragment, then the
         * context. A non-Activity context cannot return a result, so it uses startActivity and
         * ignores requestCode.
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

        public ShareSearchActivity_.ShareSearchIntentBuilder searchResult(TBSearchResult searchResult) {
            return super.extra("searchResult", searchResult);
        }

        public ShareSearchActivity_.ShareSearchIntentBuilder groupDTO(GroupDTO groupDTO) {
            return super.extra("groupDTO", groupDTO);
        }

        /**
         * Writes the same "groupDTO" key as groupDTO, so a later call replaces the earlier value.
         */
        public ShareSearchActivity_.ShareSearchIntentBuilder group(GroupDTO groupDTO) {
            return groupDTO(groupDTO);
        }

        public ShareSearchActivity_.ShareSearchIntentBuilder contact(Contact contact) {
            return super.extra("contact", contact);
        }

    }

}
