/*
 * Subclass of TopicMessageDetailFragment that wires its views and arguments through
 * AndroidAnnotations. onCreate registers this object with its own notifier and reads the
 * serialized message argument. onViewCreated then fires the notifier, which binds the progress bar
 * and web view and immediately starts the topic load. The nested builder creates this subclass
 * with its arguments already set, so callers receive a fragment that will read them in onCreate.
 */
package com.cyvenex.hoho.ui.fragment.msgdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;

public final class TopicMessageDetailFragment_
    extends TopicMessageDetailFragment
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{


    /**
     * Belongs to this instance only. onCreate installs it while registering, and onViewCreated
     * fires it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewNotifier = new org.androidannotations.api.view.OnViewChangedNotifier();

    private View rootView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration and argument reading must run while this notifier is current. The previous
        // notifier is restored right after super.onCreate.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewNotifier);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            // The topic layout is inflated only when the parent returns no view. attachToRoot is
            // false because the fragment manager adds the view.
            rootView_ = inflater.inflate(R.layout.fragment_topic_message_detail, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView_ = null;
        progressBar = null;
        // Clearing these makes later progress callbacks skip their work because of the null checks
        // in the parent.
        webView = null;
    }

    private void initInjection(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        // The message is read before super.onCreate, so the parent's onCreate already sees it.
        readMessageArgument();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewNotifier.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    public static TopicMessageDetailFragment_.TopicMessageDetailFragmentBuilder createBuilder() {
        return new TopicMessageDetailFragment_.TopicMessageDetailFragmentBuilder();
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progress_bar));
        webView = ((BBWebCore) hasViews.findViewById(R.id.web_view_msg));
        // Loading starts only after both views are bound, because initWebView uses webView. It
        // does nothing if no presenter has been attached yet.
        loadTopic();
    }

    private void readMessageArgument() {
        Bundle args_ = this.getArguments();
        // With no arguments at all, the message field is left untouched. With arguments but no
        // messageObj key, it is set to null.
        if (args_!= null) {
            if (args_ .containsKey("messageObj")) {
                setMessageObj(((MessageObj) args_ .getSerializable("messageObj")));
            } else {
                setMessageObj(null);
            }
        }
    }

    /**
     * build returns the subclass, not the parent, so that its onCreate reads these arguments and
     * binds the views.
     */
    public static class TopicMessageDetailFragmentBuilder
        extends org.androidannotations.api.builder.FragmentBuilder<TopicMessageDetailFragment_.TopicMessageDetailFragmentBuilder, TopicMessageDetailFragment>
    {


        @Override
        public TopicMessageDetailFragment build() {
            TopicMessageDetailFragment_ fragment_ = new TopicMessageDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public TopicMessageDetailFragment_.TopicMessageDetailFragmentBuilder setMessageObj(MessageObj messageObj) {
            args.putSerializable("messageObj", messageObj);
            return this;
        }

    }

}
