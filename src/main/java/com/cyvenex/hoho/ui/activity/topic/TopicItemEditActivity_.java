/*
 * Opens the topic item web editor. An intent builder puts url, token and topicItem extras on the
 * intent, and onCreate reads them into the inherited fields before the base onCreate runs. Setting
 * the layout fires a view-changed notification, which binds the top bar and web view and then
 * calls onAuthStarted, so the page loads only once views and extras are both in place. Each of the
 * three setContentView variants sends that notification.
 */
package com.cyvenex.hoho.ui.activity.topic;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.TopicItem;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TopicItemEditActivity_ extends TopicWebActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: onCreate makes it the current one so init_ registers this activity on
     * it, and every setContentView call fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopicItemEditActivity_()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Swaps in this activity's notifier around init_ and the base onCreate so listeners
        // registered during them attach here; the previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the restore: this call triggers onViewChanged, which binds the views and
        // starts the page load.
        setContentView(R.layout.activity_topic_item_edit);
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TopicItemEditIntentBuilder intentBuilder(Context context)
    {
        return new TopicItemEditIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        topView = (TopView)hasViews.findViewById(R.id.top_view);
        webView = (BBWebCore)hasViews.findViewById(R.id.wv_topic_item_edit);
        // Called only after both views are bound, because onAuthStarted uses topView and webView
        // at once.
        onAuthStarted();
    }

    /**
     * Copies only the keys that are present; a missing key leaves its field as it was, which on
     * first creation is null.
     */
    private void readExtras()
    {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null)
        {
            if (extras_.containsKey("url"))
                url = extras_.getString("url");
            if (extras_.containsKey("token"))
                token = extras_.getString("token");
            if (extras_.containsKey("topicItem"))
                topicItem = (TopicItem)extras_.getSerializable("topicItem");
        }
    }

    @Override
    public void setIntent(Intent newIntent)
    {
        // Re-reads extras when the intent is replaced, but views are not rebound and onAuthStarted
        // is not called again, so a page already loaded keeps its old url and token.
        super.setIntent(newIntent);
        readExtras();
    }

    public static class TopicItemEditIntentBuilder extends ActivityIntentBuilder<TopicItemEditIntentBuilder>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment supportFragment_;

        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            // Picks how to start by priority: support fragment, then platform fragment, then an
            // Activity context with the request code; any other context gets a plain start and the
            // request code is dropped. This builder's only constructor sets neither fragment.
            if (supportFragment_ != null)
                supportFragment_.startActivityForResult(intent, requestCode);
            else
            if (fragment_ != null)
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            else
            if (context instanceof Activity)
                ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
            else
                context.startActivity(intent, lastOptions);
            return new PostActivityStarter(context);
        }

        public TopicItemEditIntentBuilder url(String url)
        {
            return super.extra("url", url);
        }

        public TopicItemEditIntentBuilder token(String token)
        {
            return super.extra("token", token);
        }

        public TopicItemEditIntentBuilder topicItem(TopicItem topicItem)
        {
            // Stored as a Serializable extra and read back with getSerializable in readExtras.
            return super.extra("topicItem", topicItem);
        }

        public TopicItemEditIntentBuilder(Context context)
        {
            super(context, TopicItemEditActivity_.class);
        }
    }

}
