/*
 * Extends MainWebFragment with view lookup and binding. onCreate registers this fragment with its
 * own notifier. onCreateView inflates fragment_main_webview when the superclass returns no view.
 * onViewCreated fires the notifier, so onViewChanged finds the progress bar and BBWebCore in the
 * root view and then calls initWebView. onDestroyView clears the root and both view fields so they
 * no longer hold the old hierarchy.
 */
package com.cyvenex.hoho.ui.fragment;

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

public final class MainWebFragment_ extends MainWebFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance; onViewCreated fires it once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The shared notifier is swapped for this instance's own only while onCreate runs, so the
        // registration in bindAnnotations lands here. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        bindAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id)
    {
        // Lookups search only the inflated root, so before onCreateView or after onDestroyView
        // every id resolves to null.
        if(rootView == null)
            return null;
        else
            return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        rootView = super.onCreateView(inflater, container, bundle);
        // Falls back to the default layout only when the superclass supplied no view.
        if(rootView == null)
            rootView = inflater.inflate(R.layout.fragment_main_webview, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        rootView = null;
        loadingProgress = null;
        webView = null;
    }

    private void bindAnnotations(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        loadingProgress = (ProgressBar)hasViews.findViewById(R.id.progress_bar);
        webView = (BBWebCore)hasViews.findViewById(R.id.webview);
        // Runs after both fields are assigned, so initWebView can use them.
        initWebView();
    }
}
