/*
 * Connects the department list screen to the AndroidAnnotations runtime. onCreate copies the
 * "networkDTO" and "pageType" extras and inflates the layout. The view-changed callback binds the
 * header, the add button and the RecyclerView, then calls onAuthStarted. deleteDepartment and
 * loadDepartments are moved onto background threads, including the first load started from
 * onAuthStarted. The nested builder writes the extras under the keys injectExtras reads.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.NetworkDTO;

import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 企业部门管理
 */
public final class CompanyDepartmentManagerActivity_
    extends CompanyDepartmentManagerActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; each setContentView overload fires it so onViewChanged runs against
     * the inflated views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * setupInjection runs while this notifier is the static current one, so the registration lands
     * on it. The extras are in place before super.onCreate and before onAuthStarted uses network
     * and pageType.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        setupInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_company_department_manager);
    }

    private void setupInjection(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    /**
     * Firing after the super call lets onViewChanged find the new views. Setting the content again
     * would rebind, call onAuthStarted again and start a fresh load.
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

    /**
     * intent(Context) below returns the same builder.
     */
    public static CompanyDepartmentManagerActivity_.CompanyDepartmentManagerBuilder builder(Context context) {
        return new CompanyDepartmentManagerActivity_.CompanyDepartmentManagerBuilder(context);
    }

    public static CompanyDepartmentManagerActivity_.CompanyDepartmentManagerBuilder intent(Context context) {
        return builder(context);
    }

    /**
     * Only addButton is null-checked. onAuthStarted then uses topView, departmentList and, in
     * modes 1 and 2, addButton, so the layout must supply them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        addButton = ((TextView) hasViews.findViewById(R.id.tv_add_department));
        departmentList = ((RecyclerView) hasViews.findViewById(R.id.rv_department_list));
        if (addButton!= null) {
            addButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openAddDepartment();
                }

            }
            );
        }
        onAuthStarted();
    }

    /**
     * A missing key leaves its field as is; with pageType 0 neither title nor add-button
     * visibility is set.
     */
    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("networkDTO")) {
                network = ((NetworkDTO) extras_.getSerializable("networkDTO"));
            }
            if (extras_.containsKey("pageType")) {
                pageType = extras_.getInt("pageType");
            }
        }
    }

    /**
     * Keeps network and pageType in step with a replaced intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    /**
     * Returns at once; the inherited method builds and sends the delete request on a
     * BackgroundExecutor thread, and a Throwable goes to the default uncaught exception handler.
     */
    @Override
    void deleteDepartment() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CompanyDepartmentManagerActivity_.super.deleteDepartment();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The request runs on a worker thread; the inherited success path switches back with
     * runOnUiThread before touching the list and adapter.
     */
    @Override
    void loadDepartments() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    CompanyDepartmentManagerActivity_.super.loadDepartments();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class CompanyDepartmentManagerBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<CompanyDepartmentManagerActivity_.CompanyDepartmentManagerBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public CompanyDepartmentManagerBuilder(Context context) {
            super(context, CompanyDepartmentManagerActivity_.class);
        }

        /**
         * Tries a support fragment, then a platform fragment, then an Activity context; a
         * non-Activity context gets a plain startActivity and no result.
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

        public CompanyDepartmentManagerActivity_.CompanyDepartmentManagerBuilder setNetworkDTO(NetworkDTO networkDTO) {
            return super.extra("networkDTO", networkDTO);
        }

        public CompanyDepartmentManagerActivity_.CompanyDepartmentManagerBuilder network(NetworkDTO networkDTO) {
            return setNetworkDTO(networkDTO);
        }

        /**
         * 1 opens the manage mode and 2 the pick mode; mode and type below are aliases.
         */
        public CompanyDepartmentManagerActivity_.CompanyDepartmentManagerBuilder setPageType(int pageType) {
            return super.extra("pageType", pageType);
        }

        public CompanyDepartmentManagerActivity_.CompanyDepartmentManagerBuilder mode(int pageType) {
            return setPageType(pageType);
        }

        public CompanyDepartmentManagerActivity_.CompanyDepartmentManagerBuilder type(int pageType) {
            return setPageType(pageType);
        }

    }

}
