/*
 * Binds the web view and progress bar from `fragment_group_activity` and then starts the parent's
 * init. In onCreate this fragment registers as a view-change listener on its own notifier.
 * onViewCreated then fires that notifier, and onViewChanged looks up the views and calls init.
 * onDestroyView clears the bound views so that later callbacks see null.
 */
package com.cyvenex.hoho.ui.fragment.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupActivityFragment_ extends GroupActivityFragment implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    /**
     * The notifier is swapped in for the duration of onCreate so that restoreState registers this
     * fragment with its own notifier. Afterwards the previous notifier is restored.
     */
    @Override
    public void onCreate(Bundle bundle) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewHelper);
        restoreState(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    /**
     * The layout is inflated here only when the parent creates no view of its own.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_group_activity, container, false);
        }
        return this.rootView;
    }

    /**
     * Clearing webView and progressBar makes the parent's null checks skip any work that arrives
     * after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.webView = null;
        this.progressBar = null;
    }

    private void restoreState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewHelper.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Both views must be assigned before init, because init configures `webView` immediately.
        this.webView = (BBWebCore) finder.findViewById(R.id.web_view);
        this.progressBar = (ProgressBar) finder.findViewById(R.id.progress_bar);
        init();
    }
}
