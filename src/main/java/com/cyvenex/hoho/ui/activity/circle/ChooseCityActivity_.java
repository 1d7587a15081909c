/*
 * Binds ChooseCityActivity to its layout and intent extras, and provides a builder for starting
 * it. onCreate reads the networkApplyRequest and chooseCompany extras before the parent's
 * onCreate, then sets activity_choose_city. Each setContentView overload notifies the listener, so
 * onViewChanged finds every view, attaches the location-row and cancel clicks, and only then calls
 * onAuthStarted. IntentBuilder writes the same two extras keys that injectExtras reads back.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.PinyinSideBar;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.CompanyDTO;
import hoho.appserv.common.service.facade.model.NetworkApplyRequest;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseCityActivity_
    extends ChooseCityActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects this activity as a view-change listener during init_ and is fired by each
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChooseCityActivity_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only around init_ and the parent onCreate, so the registration
        // in init_ lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so the extras are already in place when
        // onAuthStarted runs.
        setContentView(R.layout.activity_choose_city);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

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

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        topView = ((TopView) hasViews.findViewById(R.id.top_view));
        cityListView = ((ListView) hasViews.findViewById(R.id.lv_sort));
        dialogText = ((TextView) hasViews.findViewById(R.id.dialog));
        titleLayout = ((LinearLayout) hasViews.findViewById(R.id.title_layout));
        searchTipLayout = ((LinearLayout) hasViews.findViewById(R.id.ll_search_tip));
        titleCatalog = ((TextView) hasViews.findViewById(R.id.title_layout_catalog));
        cityText = ((TextView) hasViews.findViewById(R.id.tv_city));
        sideBar = ((PinyinSideBar) hasViews.findViewById(R.id.sidrbar));
        searchEditText = ((ClearableEditText) hasViews.findViewById(R.id.et_search_circle));
        cancelText = ((TextView) hasViews.findViewById(R.id.tv_cancel));
        cityListContainer = ((FrameLayout) hasViews.findViewById(R.id.fl_city_list));
        searchResultList = ((ListView) hasViews.findViewById(R.id.lv_search_city));
        // The location row and cancel button get handlers only if they are found in the layout;
        // tapping the row picks the displayed current city, and cancel resets the search.
        View view_re_location = hasViews.findViewById(R.id.re_location);
        if (view_re_location!= null) {
            view_re_location.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    chooseCurrentCity();
                }

            });
        }
        if (cancelText!= null) {
            cancelText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    clearSearch();
                }

            });
        }
        // Runs after every view field is assigned, because the setup reads them; each further
        // setContentView call would run it again.
        onAuthStarted();
    }

    /**
     * A key missing from the extras leaves its field at the previous value rather than clearing
     * it.
     */
    private void injectExtras() {
        Bundle args_ = getIntent().getExtras();
        if (args_!= null) {
            if (args_.containsKey("networkApplyRequest")) {
                applyRequest = ((NetworkApplyRequest) args_.getSerializable("networkApplyRequest"));
            }
            if (args_.containsKey("chooseCompany")) {
                chooseCompany = ((CompanyDTO) args_.getSerializable("chooseCompany"));
            }
        }
    }

    /**
     * Re-reads the extras when the intent is replaced, so fields follow the new intent for the
     * keys it carries.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<IntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ChooseCityActivity_.class);
        }

        /**
         * Start order is support fragment, then platform fragment, then an Activity context with
         * the request code; any other context starts plainly and gets no result back.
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
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The key matches the one injectExtras reads; applyRequest is a shorter alias.
         */
        public IntentBuilder setApplyRequest(NetworkApplyRequest applyRequest) {
            return super.extra("networkApplyRequest", applyRequest);
        }

        public IntentBuilder applyRequest(NetworkApplyRequest applyRequest) {
            return setApplyRequest(applyRequest);
        }

        /**
         * Stored under chooseCompany; company is an alias of this setter.
         */
        public IntentBuilder setChooseCompany(CompanyDTO chooseCompany) {
            return super.extra("chooseCompany", chooseCompany);
        }

        public IntentBuilder company(CompanyDTO chooseCompany) {
            return setChooseCompany(chooseCompany);
        }

    }

}
