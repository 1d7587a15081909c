/*
 * Connects the department name form to the AndroidAnnotations runtime. onCreate reads the network,
 * department and pageType extras before super.onCreate and then inflates the layout. The
 * view-changed callback binds topView and nameInput and calls onAuthStarted, which needs both.
 * saveDepartment is pushed onto a background thread, and the nested builder writes the three
 * extras under the keys injectExtras reads.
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
import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 企业部门新增
 */
public final class CompanyDepartmentAddActivity_
    extends CompanyDepartmentAddActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance and fired from every setContentView overload, so view binding follows
     * each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The swap around super.onCreate makes setupInjection register this activity on its own
     * notifier. The old one is restored before the layout is set, since notification goes through
     * the field directly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        setupInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_company_department_add);
    }

    private void setupInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * Notifying after the super call guarantees findViewById sees the new layout; setting the
     * content again rebinds and reruns onAuthStarted.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CompanyDepartmentAddActivity_.CompanyDepartmentAddBuilder builder(Context context) {
        return new CompanyDepartmentAddActivity_.CompanyDepartmentAddBuilder(context);
    }

    /**
     * There are no null checks here: setupTopBar dereferences both topView and nameInput, so the
     * layout must contain top_view and et_department_name.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        nameInput = ((EditText) hasViews.findViewById(R.id.et_department_name));
        onAuthStarted();
    }

    /**
     * Each extra is copied only if present. Without "pageType" the field keeps its default 0,
     * which matches neither mode, so saving sends no request.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("networkDTO")) {
                network = ((NetworkDTO) extras_.getSerializable("networkDTO"));
            }
            if (extras_.containsKey("companyDepartmentDTO")) {
                department = ((CompanyDepartmentDTO) extras_.getSerializable("companyDepartmentDTO"));
            }
            if (extras_.containsKey("pageType")) {
                pageType = extras_.getInt("pageType");
            }
        }
    }

    /**
     * Keeps network, department and pageType in step with a replaced intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * The click handler returns at once. The empty-name check, the SyncApi request and the result
     * handling of the inherited method all run on a BackgroundExecutor thread, and any Throwable
     * is passed to the default uncaught exception handler.
     */
    @Override
    void saveDepartment(final String departmentName) {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CompanyDepartmentAddActivity_.super.saveDepartment(departmentName);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class CompanyDepartmentAddBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<CompanyDepartmentAddActivity_.CompanyDepartmentAddBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public CompanyDepartmentAddBuilder(Context context) {
            super(context, CompanyDepartmentAddActivity_.class);
        }

        /**
         * Launch precedence is support fragment, platform fragment, then Activity context. A
         * non-Activity context starts the screen without a result, so the request code is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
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

        public CompanyDepartmentAddActivity_.CompanyDepartmentAddBuilder setNetworkDTO(NetworkDTO networkDTO) {
            return super.extra("networkDTO", networkDTO);
        }

        /**
         * "companyDepartmentDTO" must stay equal to the key injectExtras reads, as must
         * "networkDTO" and "pageType" in the setters around it.
         */
        public CompanyDepartmentAddActivity_.CompanyDepartmentAddBuilder setDepartmentDTO(CompanyDepartmentDTO companyDepartmentDTO) {
            return super.extra("companyDepartmentDTO", companyDepartmentDTO);
        }

        /**
         * 1 opens the form to create a department; 2 opens it to rename the department passed with
         * setDepartmentDTO.
         */
        public CompanyDepartmentAddActivity_.CompanyDepartmentAddBuilder setPageType(int pageType) {
            return super.extra("pageType", pageType);
        }

    }

}
