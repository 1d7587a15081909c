/*
 * Extends RedEnvelopGetActivity to inject its two intent extras, bind its views and attach its
 * click handlers, using the AndroidAnnotations view-notifier API. onCreate reads the
 * "redEnvelopeDetail" and "topicTitle" extras, runs the parent's onCreate and inflates the layout.
 * Inflation fires onViewChanged, which fills the view fields, hooks the back and balance clicks
 * and then calls onAuthStarted, so the parent reads detailResponse only after it has been
 * injected. RedEnvelopGetIntentBuilder writes the same two keys that injectExtras reads.
 */
package com.cyvenex.hoho.ui.activity.balance;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.RedEnvelopeDetailResponse;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RedEnvelopGetActivity_
    extends RedEnvelopGetActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Receives the listener registered in initInjection and is fired after every setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation here triggers onViewChanged through the overridden setContentView.
        setContentView(R.layout.activity_red_envelope_get);
    }

    private void initInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate and before inflation, so detailResponse and
        // topicTitle are in place when onAuthStarted runs.
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after inflation so the findViewById calls succeed.
        this.onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams p) {
        super.setContentView(view, p);
        this.onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier.notifyViewChanged(this);
    }

    public static RedEnvelopGetActivity_.RedEnvelopGetIntentBuilder builder(Context context) {
        return new RedEnvelopGetActivity_.RedEnvelopGetIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout leaves its field null; only the two clickable views below
        // are null-checked.
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        avatar = ((SimpleDraweeView) hasViews.findViewById(R.id.sdv_avatar));
        nameText = ((TextView) hasViews.findViewById(R.id.tv_name));
        descText = ((TextView) hasViews.findViewById(R.id.tv_des));
        detailLayout = ((RelativeLayout) hasViews.findViewById(R.id.rl_get_detail));
        amountText = ((TextView) hasViews.findViewById(R.id.tv_get_amount));
        indexText = ((TextView) hasViews.findViewById(R.id.tv_get_des));
        receiveLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_receive_detail));
        receiveStatus = ((TextView) hasViews.findViewById(R.id.tv_receive_detail));
        receiverList = ((RecyclerView) hasViews.findViewById(R.id.rv_receive_people));
        // These two views are only used as click targets, so they are kept in locals instead of
        // fields.
        View view_ll_back_layout = hasViews.findViewById(R.id.ll_back_layout);
        View view_tv_balance = hasViews.findViewById(R.id.tv_balance);
        //若关联的视图存在则动态绑定事件
        if (view_ll_back_layout!= null) {
            // The back layout routes to onBackClick, which shares exitAndTrack with the system
            // back key.
            view_ll_back_layout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    onBackClick();
                }
            });
        }
        if (view_tv_balance!= null) {
            // The balance text opens MyBalanceActivity_ through onBalanceClick.
            view_tv_balance.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    onBalanceClick();
                }
            });
        }
        // Called last, because the parent's binding code uses every field assigned above.
        onAuthStarted();
    }

    /**
     * A missing bundle or key leaves the field unchanged, which is null on a first create and
     * makes the parent's binding fail.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("redEnvelopeDetail")) {
                detailResponse = ((RedEnvelopeDetailResponse) extras_.getSerializable("redEnvelopeDetail"));
            }
            if (extras_.containsKey("topicTitle")) {
                topicTitle = extras_.getString("topicTitle");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads both extras for the replacement intent; views already shown are not refreshed.
        super.setIntent(newIntent);
        injectExtras();
    }

    // Factory names callers use.

    public static RedEnvelopGetActivity_.RedEnvelopGetIntentBuilder intent(Context context) { return builder(context); }


    public static class RedEnvelopGetIntentBuilder
        extends ActivityIntentBuilder<RedEnvelopGetActivity_.RedEnvelopGetIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public RedEnvelopGetIntentBuilder(Context context) {
            super(context, RedEnvelopGetActivity_.class);
        }

        /**
         * Order of preference: support fragment, platform fragment, Activity context. Any other
         * context uses startActivity, and the request code is lost.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

        /**
         * Stores the response under "redEnvelopeDetail", the key injectExtras reads.
         */
        public RedEnvelopGetActivity_.RedEnvelopGetIntentBuilder withDetail(RedEnvelopeDetailResponse detail) {
            return super.extra("redEnvelopeDetail",detail);
        }

        /**
         * Stores the title under "topicTitle", which the parent shows as the description text.
         */
        public RedEnvelopGetActivity_.RedEnvelopGetIntentBuilder withTopicTitle(String topicTitle) {
            return super.extra("topicTitle",topicTitle);
        }

        // Names callers use for the extras above.
        public RedEnvelopGetActivity_.RedEnvelopGetIntentBuilder title(String topicTitle) { return withTopicTitle(topicTitle); }
        /**
         * Aliases that forward to withDetail, so they write the same "redEnvelopeDetail" extra.
         */
        public RedEnvelopGetActivity_.RedEnvelopGetIntentBuilder envelopeDetail(RedEnvelopeDetailResponse detail) { return withDetail(detail); }
        public RedEnvelopGetActivity_.RedEnvelopGetIntentBuilder response(RedEnvelopeDetailResponse detail) { return withDetail(detail); }
    }

}
