/*
 * Subclass of CompanyVerifyActivity that copies the apply request and chosen company from the
 * launching intent's extras into the parent's fields. Once a layout is set, it looks up the
 * parent's views, wires two click targets to handleClick and then calls onAuthStarted. onCreate
 * installs this instance's view-change notifier around super.onCreate, so the listener registered
 * in bindAnnotations is attached to it, and then sets the layout, which fires the binding.
 * applyByEmail2 is moved onto a background executor. The nested IntentBuilder writes the same
 * extra keys that injectExtras reads.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.CompanyDTO;
import hoho.appserv.common.service.facade.model.NetworkApplyRequest;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CompanyVerifyActivity_ extends CompanyVerifyActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; each setContentView overload fires it so onViewChanged runs only
     * after a view tree exists.
     */
    private final OnViewChangedNotifier holder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps in holder and returns the notifier that was current, so the
        // registration made inside bindAnnotations lands on this instance's holder.
        OnViewChangedNotifier previousValue = OnViewChangedNotifier.replaceNotifier(holder);
        bindAnnotations(savedInstanceState);
        // Extras are injected before super.onCreate, so the parent already has applyRequest and
        // company when its own onCreate runs.
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so later registrations elsewhere are not attached to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousValue);
        // Setting the layout triggers holder.notifyViewChanged, which calls onViewChanged and thus
        // onAuthStarted, after the extras are in place.
        setContentView(R.layout.activity_company_verify);
    }

    private void bindAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        injectExtras();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        holder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        holder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        holder.notifyViewChanged((HasViews) this);
    }

    /**
     * Entry point for callers; chain networkApplyRequest and chooseCompany, then start the
     * activity.
     */
    public static IntentBuilder builder(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the id is absent from the layout, which is why the two
        // listener wirings below check for null.
        topView = (TopView) hasViews.findViewById(R.id.top_view);
        logoView = (ImageView) hasViews.findViewById(R.id.iv_icon);
        nameText = (TextView) hasViews.findViewById(R.id.tv_name);
        emailText = (TextView) hasViews.findViewById(R.id.tv_mail_suffix);
        submitButton = (Button) hasViews.findViewById(R.id.tv_login);
        codeInput = (EditText) hasViews.findViewById(R.id.et_email);
        // Kept as a local because the parent only needs its click, not a field reference.
        View view_verification_contact = hasViews.findViewById(R.id.tv_verification_contact);
        if (view_verification_contact != null) {
            view_verification_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CompanyVerifyActivity_.this.handleClick(view);
                }
            });
        }
        if (submitButton != null) {
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CompanyVerifyActivity_.this.handleClick(view);
                }
            });
        }
        // Called last so the parent's setup code sees every view field and both extras already
        // assigned.
        onAuthStarted();
    }

    private void injectExtras() {
        // Keys here must match the strings used by IntentBuilder.networkApplyRequest and
        // chooseCompany, or the fields stay unset.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey("networkApplyRequest")) {
                applyRequest = ((NetworkApplyRequest) extras_.getSerializable("networkApplyRequest"));
            }
            if (extras_.containsKey("chooseCompany")) {
                company = ((CompanyDTO) extras_.getSerializable("chooseCompany"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras when a new intent replaces the current one; a key missing from the new
        // intent leaves the earlier field value untouched.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    void applyByEmail2() {
        // Runs the parent's applyByEmail2 on a background thread with no delay, so its work does
        // not block the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    CompanyVerifyActivity_.super.applyByEmail2();
                } catch (Throwable e) {
                    // Anything the parent throws is passed to the default uncaught exception
                    // handler instead of being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, CompanyVerifyActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch target is chosen in order: support fragment, then platform fragment, then an
            // Activity context, and otherwise a plain start.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // With a non-Activity context the request code is dropped, so no result
                        // comes back to the caller.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain post-start calls on the same context.
            return new PostActivityStarter(context);
        }

        public IntentBuilder networkApplyRequest(NetworkApplyRequest networkApplyRequest) {
            return super.extra("networkApplyRequest", networkApplyRequest);
        }

        public IntentBuilder applyRequest(NetworkApplyRequest networkApplyRequest) {
            // Alias that writes the same networkApplyRequest extra.
            return networkApplyRequest(networkApplyRequest);
        }

        public IntentBuilder chooseCompany(CompanyDTO chooseCompany) {
            return super.extra("chooseCompany", chooseCompany);
        }

        public IntentBuilder company(CompanyDTO chooseCompany) {
            // Alias that writes the same chooseCompany extra.
            return chooseCompany(chooseCompany);
        }

    }

}
