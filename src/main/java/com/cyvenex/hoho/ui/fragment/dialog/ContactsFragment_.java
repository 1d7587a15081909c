/*
 * Binds ContactsFragment's views and runs its loading off the UI thread. onCreate registers this
 * instance with its own OnViewChangedNotifier, and onViewCreated fires that notifier. The
 * notifier's onViewChanged looks up the four views and then calls readArguments. onDestroyView
 * clears the view fields again, and loadContacts hands the parent's body to BackgroundExecutor.
 */
package com.cyvenex.hoho.ui.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.BladeView;
import com.cyvenex.hoho.ui.view.PinnedSectionListView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsFragment_
    extends ContactsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around registration and super.onCreate, so the listener
        // lands on this fragment's notifier and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        registerInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so view lookups then give
        // null.
        if (this.contentView_ == null) {
            return null;
        }
        return this.contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent returns no view, fragment_main_contact is inflated here instead.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_main_contact, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The parent's null checks on contactList and progressBar rely on these fields being
        // cleared once the view is gone.
        contentView_ = null;
        contactList = null;
        sideBar = null;
        noDataTip = null;
        progressBar = null;
    }

    private void registerInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        contactList = ((PinnedSectionListView) hasViews.findViewById(R.id.contact_list));
        sideBar = ((BladeView) hasViews.findViewById(R.id.sideBar));
        noDataTip = ((ImageView) hasViews.findViewById(R.id.iv_no_data_tip));
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.pb_bar));
        // readArguments runs after the views are assigned, so an immediate name-card load can set
        // up the bound list; it runs again for each new view.
        readArguments();
    }

    @Override
    void loadContacts() {
        // The parent's synchronized body runs on a worker thread. Any Throwable is passed to the
        // default uncaught exception handler with the current thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ContactsFragment_.super.loadContacts();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
