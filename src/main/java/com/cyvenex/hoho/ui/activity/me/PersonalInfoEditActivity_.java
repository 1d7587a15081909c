/*
 * Wires the field editor to the activity_user_edt_name layout. onCreate registers the activity
 * with its own view notifier and sets the layout, and the resulting notification binds the top
 * bar, title label, edit box and counter before running onAuthStarted. Any later setContentView
 * call repeats the binding and runs onAuthStarted again.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalInfoEditActivity_
    extends PersonalInfoEditActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration below targets it; the previous
        // notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_user_edt_name);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // tv_name becomes the title label, et_name the input and tv_num the counter, all set
        // before onAuthStarted reads them.
        topView = ((TopView) hasViews.findViewById(R.id.topview));
        titleView = ((TextView) hasViews.findViewById(R.id.tv_name));
        editText = ((EditText) hasViews.findViewById(R.id.et_name));
        countView = ((TextView) hasViews.findViewById(R.id.tv_num));
        onAuthStarted();
    }

}
