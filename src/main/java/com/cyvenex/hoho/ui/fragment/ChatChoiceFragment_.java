/*
 * Gives ChatChoiceFragment its layout and grid binding. onCreate registers this fragment with its
 * own notifier. onCreateView falls back to fragment_chat_choice when the parent returns no view.
 * onViewCreated fires the notifier, which binds choiceGrid and then calls initView. onDestroyView
 * clears the grid reference.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.cyvenex.hoho.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatChoiceFragment_ extends ChatChoiceFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public ChatChoiceFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Routes the registration in init_ to this fragment's notifier and then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The lookup depends on contentView_ and returns null when no view exists.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        } else {
            return contentView_.findViewById(id);
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // This layout is used only when the parent returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_chat_choice, container, false);
        }
        return contentView_;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // The parent tears down first, then the grid reference is dropped.
        this.choiceGrid = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        choiceGrid = (GridView) hasViews.findViewById(R.id.gv_choice_select);
        // initView needs choiceGrid, so it runs only after the grid is bound.
        initView();
    }

}
