/*
 * Wires ContactsPhoneActivity to its layout and extras and moves its network steps off the calling
 * thread. onCreate makes viewNotifier current, registers this activity, reads the localGroupDTO
 * extra, then sets the layout. Setting any content view calls onViewChanged, which binds the views
 * and the upload click and starts the load with onAuthStarted. uploadPhoneBook2, matchPhoneBook,
 * inviteFigure, inviteToGroup and sendGroupInvite are overridden to queue the parent method on
 * BackgroundExecutor and return at once, and IntentBuilder starts the screen with the group extra.
 */
package com.cyvenex.hoho.ui.activity.contacts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.GroupInviteRequest;
import hoho.appserv.common.service.facade.model.PhoneBookDTO;

import java.util.List;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsPhoneActivity_
        extends ContactsPhoneActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during onCreate; the setContentView overloads fire it.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so viewNotifier is swapped in before
        // injectAnnotations and the previous one is restored after super.onCreate. Extras are
        // therefore loaded before the parent's onCreate runs.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which calls onAuthStarted, so the phone-book
        // load starts here.
        setContentView(R.layout.activity_contacts_phone_list);
    }

    private void injectAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        loadExtras();
    }

    /**
     * Each overload notifies after the view is set, so every call rebinds the views and runs
     * onAuthStarted again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view,
                               ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intent(Context context) {
        return builder(context);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return builder(context);
    }

    /**
     * Views are looked up by id in the new content, and a missing upload button simply gets no
     * click listener. onAuthStarted comes last because it uses topView.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        topView = (TopView) finder.findViewById(R.id.topview);
        uploadButton = (Button) finder.findViewById(R.id.btn_upload_phone_contacts);
        contactListView = (ListView) finder.findViewById(R.id.lv_phone_contacts);
        if (uploadButton != null) {
            uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactsPhoneActivity_.this.onUploadClick();
                }
            });
        }
        onAuthStarted();
    }

    /**
     * A missing key leaves localGroup unchanged, so an Intent without the extra keeps the current
     * group.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("localGroupDTO")) {
                localGroup = (LocalGroupDTO) extras_.getSerializable("localGroupDTO");
            }
        }
    }

    /**
     * Re-reading the extras keeps localGroup in line with the replacing Intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    /**
     * Runs the parent upload on BackgroundExecutor and returns at once. Any Throwable is handed to
     * the default uncaught exception handler on the worker thread instead of being dropped. The
     * four overrides below follow the same pattern.
     */
    @Override
    void uploadPhoneBook2(final List<PhoneBookDTO> phoneBooks) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContactsPhoneActivity_.super.uploadPhoneBook2(phoneBooks);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void matchPhoneBook() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContactsPhoneActivity_.super.matchPhoneBook();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void inviteFigure(final String selfFigureId) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContactsPhoneActivity_.super.inviteFigure(selfFigureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void inviteToGroup(final String groupId, final String figureId) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContactsPhoneActivity_.super.inviteToGroup(groupId, figureId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void sendGroupInvite(final GroupInviteRequest request) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ContactsPhoneActivity_.super.sendGroupInvite(request);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder
            extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder(Context context) {
            super(context, ContactsPhoneActivity_.class);
        }

        /**
         * Starts for a result from a support fragment first, then a framework fragment, then an
         * Activity context. Any other Context falls back to a plain startActivity, which delivers
         * no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Both setters store the group under the localGroupDTO key that loadExtras reads.
         */
        public IntentBuilder setLocalGroup(LocalGroupDTO localGroup) {
            return super.extra("localGroupDTO", localGroup);
        }

        public IntentBuilder localGroup(LocalGroupDTO localGroup) {
            return super.extra("localGroupDTO", localGroup);
        }
    }

}
