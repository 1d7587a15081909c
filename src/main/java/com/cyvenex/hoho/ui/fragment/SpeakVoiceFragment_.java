/*
 * Binds SpeakVoiceFragment's views. onCreate registers this instance with its own
 * OnViewChangedNotifier, and onCreateView inflates fragment_speak_voice when the parent supplies
 * no view. On view creation, onViewChanged binds the control and time views, sends control clicks
 * to toggleRecord, and calls ensureTimer, so a Timer exists before the first toggle. Both views
 * are released again in onDestroyView.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpeakVoiceFragment_
    extends SpeakVoiceFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate so that this instance is
        // registered with it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView.
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.fragment_speak_voice, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView_ = null;
        // The views are released together with the root and bound again in onViewChanged when a
        // new view is created.
        controlView = null;
        timeView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        controlView = ((ImageView) hasViews.findViewById(R.id.iv_control));
        timeView = ((TextView) hasViews.findViewById(R.id.tv_time));
        // The click handler is attached only if the layout contains the control view.
        if (controlView!= null) {
            controlView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SpeakVoiceFragment_.this.toggleRecord(view);
                }

            }
            );
        }
        // A new Timer is created only when the field is null, so a recreated view reuses the
        // existing Timer until onDestroy cancels and clears it.
        ensureTimer();
    }

}
