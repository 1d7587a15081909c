/*
 * Hooks the image detail fragment into the AndroidAnnotations lifecycle: arguments are read in
 * onCreate, the pager is looked up and loadImages runs once the view exists, and view references
 * are cleared with the view. loadImageList is moved to a background executor and showImageAt to
 * the UI thread, so the database query runs off the main thread while the adapter is set on it.
 * The builder stores the beans, start position and message under the keys that readArguments
 * reads.
 */
package com.cyvenex.hoho.ui.fragment.msgdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.view.BaseViewPager;

public final class ImageMessageDetailFragment_
        extends ImageMessageDetailFragment
        implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

    private View rootView;

    private final org.androidannotations.api.view.OnViewChangedNotifier annotationHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

    public static ImageMessageDetailFragmentBuilder builder() {
        return new ImageMessageDetailFragmentBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in around init_ so that the listener registered there attaches
        // to this fragment, and the previous notifier is then restored.
        org.androidannotations.api.view.OnViewChangedNotifier previousAnnotationHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousAnnotationHelper);
    }

    @Override
    public View findViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // Falls back to inflating the pager layout when the superclass supplies no view.
            rootView = inflater.inflate(R.layout.fragment_image_message_detail, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These references are released with the view, and onViewChanged looks them up again when
        // a new view is created.
        this.rootView = null;
        this.viewPager = null;
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener((org.androidannotations.api.view.OnViewChangedListener) this);
        readArguments();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        annotationHelper.notifyViewChanged((org.androidannotations.api.view.HasViews) this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        // Runs from onViewCreated, so the pager exists before loadImages uses it.
        viewPager = ((BaseViewPager) hasViews.findViewById(R.id.vp));
        loadImages();
    }

    private void readArguments() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey("imgBeanArray")) {
                imageBeans = org.androidannotations.api.bundle.BundleHelper.getParcelableArray(args_, "imgBeanArray", com.cyvenex.hoho.ui.fragment.msgdetail.ImageMessageDetailFragment.ImageBean[].class);
            }
            if (args_.containsKey("position")) {
                position = args_.getInt("position");
            }
            // Whenever arguments exist, setMessage is called, so a missing messageObj sets
            // hasMessage to false.
            setMessage(args_.containsKey("messageObj") ? (MessageObj) args_.getSerializable("messageObj") : null);
        }
    }

    @Override
    void showImageAt(final int position2) {
        // Posted to the UI thread with no delay, because loadImageList calls this from a
        // background thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ImageMessageDetailFragment_.super.showImageAt(position2);
            }
        }, 0L);
    }

    @Override
    void loadImageList() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ImageMessageDetailFragment_.super.loadImageList();
                } catch (Throwable t) {
                    // Throwables from the background query are passed to the default handler, so
                    // they are not silently lost.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                }
            }
        });
    }

    public static class ImageMessageDetailFragmentBuilder extends org.androidannotations.api.builder.FragmentBuilder<ImageMessageDetailFragmentBuilder, ImageMessageDetailFragment> {

        @Override
        public ImageMessageDetailFragment build() {
            ImageMessageDetailFragment_ fragment_ = new ImageMessageDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ImageMessageDetailFragmentBuilder imageBeans(com.cyvenex.hoho.ui.fragment.msgdetail.ImageMessageDetailFragment.ImageBean[] imageBeans) {
            // These keys must match the ones readArguments looks up.
            args.putParcelableArray("imgBeanArray", imageBeans);
            return this;
        }

        public ImageMessageDetailFragmentBuilder position(int position) {
            args.putInt("position", position);
            return this;
        }

        public ImageMessageDetailFragmentBuilder messageObj(com.cyvenex.hoho.model.MessageObj messageObj) {
            args.putSerializable("messageObj", messageObj);
            return this;
        }

    }
}
