/*
 * Gives ChatBaseFragment its layout and view binding. onCreate registers this fragment with its
 * own change notifier. onCreateView falls back to fragment_chat_menu_base when the parent returns
 * no view. onViewCreated fires the notifier, and onViewChanged then finds the four tabs and the
 * container inside contentView_ and calls setupFragments. onDestroyView clears these references.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyvenex.hoho.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatBaseFragment_
    extends ChatBaseFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public ChatBaseFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Makes init_ register this fragment on its own notifier, then restores the previous one
        // so other registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only contentView_, so this returns null whenever no view exists.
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
            // This layout is inflated only when the parent supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_chat_menu_base, container, false);
        }
        return contentView_;
    }

    @Override public void onDestroyView() {
        // The parent's teardown runs first, then the view references are dropped so the destroyed
        // view is no longer held.
        super.onDestroyView();
        this.contentView_ = null;
        this.baseFaceTab = null;
        this.collectFaceTab = null;
        this.imageTextTab = null;
        this.searchFaceTab = null;
        this.faceContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged after the parent's onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        baseFaceTab = (LinearLayout) hasViews.findViewById(R.id.base_face_layout);
        collectFaceTab = (LinearLayout) hasViews.findViewById(R.id.collect_face_layout);
        imageTextTab = (LinearLayout) hasViews.findViewById(R.id.image_text_layout);
        searchFaceTab = (LinearLayout) hasViews.findViewById(R.id.search_face_layout);
        faceContainer = (LinearLayout) hasViews.findViewById(R.id.face_layout);
        // setupFragments runs only after every tab view is bound, because showDefaultTab and
        // bindTabClicks use them.
        setupFragments();
    }

}
