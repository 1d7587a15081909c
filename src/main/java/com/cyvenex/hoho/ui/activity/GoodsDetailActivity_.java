/*
 * Ties the detail screen to its launching intent and layout, and supplies the intent builder used
 * to open it. onCreate swaps in this instance's view notifier, registers itself and reads the
 * extras, runs the base onCreate, restores the previous notifier, then sets the layout. Setting
 * the layout fires onViewChanged, which looks up the views, attaches click handlers and calls
 * onAuthStarted. As a result, the extras are loaded before the page setup reads itemBean.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.TBSearchResult;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;

import hoho.appserv.common.service.facade.model.GroupDTO;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GoodsDetailActivity_
    extends GoodsDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per instance. Every setContentView overload reports through it, so view binding
     * runs whichever overload is used.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to the notifier installed here, which is why the swap wraps
        // init_ and is undone right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Must come after the extras are read: it triggers onViewChanged and so onAuthStarted,
        // which dereferences itemBean.
        setContentView(R.layout.activity_goods_detail);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadExtras();
    }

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

    public static GoodsDetailActivity_ .GoodsDetailIntentBuilder createIntentBuilder(Context context) {
        return new GoodsDetailActivity_ .GoodsDetailIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids missing from the layout, so each click handler below
        // is attached only when its view exists.
        webView = ((BBWebCore) hasViews.findViewById(R.id.web_view));
        rl_top_bar = ((RelativeLayout) hasViews.findViewById(R.id.rl_top_bar));
        rl_root_view = ((RelativeLayout) hasViews.findViewById(R.id.rl_root_view));
        iv_share = ((ImageView) hasViews.findViewById(R.id.iv_share));
        {
            View view = hasViews.findViewById(R.id.tv_back);
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        finishActivity();
                    }

                }
                );
            }
        }
        if (iv_share!= null) {
            iv_share.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    showSharePopup();
                }

            }
            );
        }
        // Page setup runs last, after every view field and click handler is in place.
        onAuthStarted();
    }

    /**
     * Each field is overwritten only when its key is present; a missing key keeps the previous
     * value, and a null bundle leaves all three fields untouched. The keys must match those the
     * builder setters write.
     */
    private void loadExtras() {
        Bundle args_ = this.getIntent().getExtras();
        if (args_!= null) {
            if (args_.containsKey("itemBean")) {
                itemBean = ((TBSearchResult.ListItemBean) args_.getSerializable("itemBean"));
            }
            if (args_.containsKey("groupDTO")) {
                groupDTO = ((GroupDTO) args_.getSerializable("groupDTO"));
            }
            if (args_.containsKey("contact")) {
                contact = ((Contact) args_.getSerializable("contact"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the extras but does not rerun onViewChanged, so the page
        // already shown is not reloaded.
        super.setIntent(newIntent);
        loadExtras();
    }

    public static class GoodsDetailIntentBuilder
        extends ActivityIntentBuilder<GoodsDetailIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public GoodsDetailIntentBuilder(Context context) {
            super(context, GoodsDetailActivity_ .class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public GoodsDetailActivity_ .GoodsDetailIntentBuilder setItemBean(TBSearchResult.ListItemBean itemBean) {
            return super.extra("itemBean", itemBean);
        }

        /**
         * Alias for setItemBean; group and contact below likewise forward to their setters and
         * write the same keys.
         */
        public GoodsDetailActivity_ .GoodsDetailIntentBuilder goods(TBSearchResult.ListItemBean itemBean) {
            return setItemBean(itemBean);
        }

        public GoodsDetailActivity_ .GoodsDetailIntentBuilder setGroupDTO(GroupDTO groupDTO) {
            return super.extra("groupDTO", groupDTO);
        }

        public GoodsDetailActivity_ .GoodsDetailIntentBuilder group(GroupDTO groupDTO) {
            return setGroupDTO(groupDTO);
        }

        public GoodsDetailActivity_ .GoodsDetailIntentBuilder setContact(Contact contact) {
            return super.extra("contact", contact);
        }

        public GoodsDetailActivity_ .GoodsDetailIntentBuilder contact(Contact contact) {
            return setContact(contact);
        }

    }

}
