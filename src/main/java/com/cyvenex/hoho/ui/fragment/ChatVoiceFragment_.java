/*
 * Wires ChatVoiceFragment through AndroidAnnotations. It inflates fragment_chat_menu_voice when
 * the base returns no view, and binds the six views by id once the view exists. It then calls
 * initRecorder, so the touch listener is attached only after every view field is set.
 * onDestroyView clears those fields again.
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

public final class ChatVoiceFragment_
    extends ChatVoiceFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaced. Registration inside injectArguments
        // therefore lands in this fragment's own notifier, and the previous one is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups outside the view's
        // lifetime find nothing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chat_menu_voice, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references stops the fragment from holding the destroyed view hierarchy.
        contentView_ = null;
        timeText = null;
        deleteTip = null;
        voiceLine = null;
        deleteButton = null;
        recorderButton = null;
        holdTip = null;
    }

    private void injectArguments(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views, once the view has been created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        timeText = ((TextView) hasViews.findViewById(R.id.voice_time));
        deleteTip = ((TextView) hasViews.findViewById(R.id.voice_delete_tip));
        voiceLine = ((ImageView) hasViews.findViewById(R.id.voice_line));
        deleteButton = ((ImageView) hasViews.findViewById(R.id.voice_delete));
        recorderButton = ((ImageView) hasViews.findViewById(R.id.voice_recorder));
        holdTip = ((TextView) hasViews.findViewById(R.id.voice_hold));
        // Called last, because it needs the recorderButton found just above.
        initRecorder();
    }

}
