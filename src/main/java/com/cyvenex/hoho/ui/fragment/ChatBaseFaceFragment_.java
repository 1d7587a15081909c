/*
 * Gives ChatBaseFaceFragment its layout and view binding. onCreate registers this fragment with
 * its own change notifier. onCreateView inflates fragment_chat_menu_emoji when the parent returns
 * no view. onViewCreated fires the notifier, and onViewChanged then finds the pager and the five
 * dots inside contentView_ and calls setupPager. onDestroyView drops these references after the
 * parent has unhooked the pager.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvenex.hoho.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatBaseFaceFragment_ extends ChatBaseFaceFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    public ChatBaseFaceFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that the registration in init_ lands on it. The
        // previous notifier is restored afterwards so other registrations are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookups go through contentView_, so this returns null before onCreateView and after
     * onDestroyView.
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
            // This fallback layout is used only when the parent supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_chat_menu_emoji, container, false);
        }
        return contentView_;
    }

    @Override public void onDestroyView() {
        // The super call must come first, because the parent's onDestroyView still uses facePager
        // before it is nulled here.
        super.onDestroyView();
        this.contentView_ = null;
        this.facePager = null;
        this.dotOne = null;
        this.dotTwo = null;
        this.dotThree = null;
        this.dotFour = null;
        this.dotFive = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment after the parent's own onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        facePager = (ViewPager) hasViews.findViewById(R.id.vp_emoji);
        dotOne = (ImageView) hasViews.findViewById(R.id.dot_1);
        dotTwo = (ImageView) hasViews.findViewById(R.id.dot_2);
        dotThree = (ImageView) hasViews.findViewById(R.id.dot_3);
        dotFour = (ImageView) hasViews.findViewById(R.id.dot_4);
        dotFive = (ImageView) hasViews.findViewById(R.id.dot_5);
        // setupPager runs last because it needs facePager and dotTwo already bound.
        setupPager();
    }

}
