/*
 * Binds the topic-list screen to its layout and moves its work onto the right threads. onCreate
 * swaps in this activity's view notifier, registers the activity as a listener on it, then sets
 * the layout. Setting any content view fires onViewChanged, which looks up the top bar and the
 * recycler view and then calls onAuthStarted. loadTopics and loadDrafts run the inherited logic on
 * a background executor, while appendTopics and prependDrafts queue the inherited list updates on
 * the main thread. The nested builder creates intents that open this screen.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.TopicDTO;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyTopicsActivity_
    extends MyTopicsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Listener registry that receives this activity during onCreate and is told about each content
     * change.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier must be current while injectDependencies runs so the registration lands on
        // annotationHelper; the previous one is restored after super.onCreate so code outside this
        // activity sees its own notifier again.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored, yet still reaches onViewChanged because the
        // setContentView overrides notify annotationHelper directly.
        setContentView(R.layout.activity_my_topics);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Triggers onViewChanged, so the view fields are filled only after the layout exists.
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    public static TopicsIntentBuilder intentBuilder(Context context) {
        return new TopicsIntentBuilder(context);
    }

    public static TopicsIntentBuilder intent(Context context) {
        return intentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout lacks an id; onAuthStarted runs only after
        // both lookups are done.
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        recyclerView = ((RecyclerView) hasViews.findViewById(R.id.rv_topic_list));
        onAuthStarted();
    }

    @Override
    void appendTopics(final List<TopicDTO> topicList) {
        // Queued on the main thread with no delay, so a caller on any thread gets the inherited
        // append run on the UI thread, after this method has already returned.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyTopicsActivity_.super.appendTopics(topicList);
            }

        }
        , 0);
    }

    @Override
    void prependDrafts(final List<TopicDTO> drafts) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyTopicsActivity_.super.prependDrafts(drafts);
            }

        }
        , 0);
    }

    @Override
    void loadTopics(final int limit, final int offset) {
        // The inherited loader runs off the main thread; limit and offset are captured as finals
        // for the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyTopicsActivity_.super.loadTopics(limit, offset);
                } catch (Throwable e) {
                    // Any failure, including unchecked exceptions, is handed to the process-wide
                    // default handler instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadDrafts() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyTopicsActivity_.super.loadDrafts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class TopicsIntentBuilder
        extends ActivityIntentBuilder<TopicsIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public TopicsIntentBuilder(Context context) {
            super(context, MyTopicsActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher in this order: support fragment, platform fragment, then the
            // context; the support-fragment call is the only one that does not pass the stored
            // launch options.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain context cannot receive a result, so this start ignores
                        // requestCode.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
