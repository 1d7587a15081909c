/*
 * Shows one network (a company or a school) that arrives as the "networkDTO" extra and starts the
 * join flow when the user taps join. The subclass binds the views and the extra, then calls
 * onAuthStarted, which sets up the top bar and fills in the logo and name. joinCircle branches on
 * the network type. A company goes to city selection with a new NetworkApplyRequest and
 * CompanyDTO. Any other type goes to ChooseCircleActivity_ with a SchoolRequest, starting at the
 * department step or, when the school has no known departments, at the education step.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.config.SchoolDataManager;

import hoho.appserv.common.service.facade.model.CompanyDTO;
import hoho.appserv.common.service.facade.model.NetworkApplyRequest;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.SchoolRequest;
import hoho.appserv.common.service.facade.model.enums.NetworkType;

import java.util.List;

public class AddCircleActivity extends BaseActivity  {

    // Views and extras are bound by AddCircleActivity_
    TopView topView;

    ImageView logoView;

    TextView nameView;

    NetworkDTO network;

    /**
     * Holds this activity for use as the Context in calls; it is set in onAuthStarted, so it is
     * null before that runs.
     */
    private AddCircleActivity self;

    /**
     * Called at the end of the subclass's onViewChanged, after the views are found; network must
     * already be injected, because bindNetworkInfo dereferences it at once.
     */
    void onAuthStarted() {
        self = this;
        setupTopBar();
        bindNetworkInfo();
    }

    private void setupTopBar(){
        topView.setAppTitle(R.string.str_network);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
    }

    private void bindNetworkInfo(){
        int resId = R.drawable.company_default;
        // Compares against the enum's name string, so only an exact "SCHOOL" gets the school
        // placeholder; COMPANY and any other value keep the company one.
        if(network.getNetworkType().equals(NetworkType.SCHOOL.name())){
            resId = R.drawable.school_default;
        }

        if(!TextUtils.isEmpty(network.getLogo())){
            // The type's default drawable is passed along with the logo URL; with an empty or null
            // logo the default is set directly instead.
            ImageUtils.loadImage(self, logoView, network.getLogo(), resId);
        } else {
            logoView.setImageResource(resId);
        }

        nameView.setText(network.getName());

    }

    /**
     * Runs when tv_join_circle is tapped. Only COMPANY takes the first branch; every other type,
     * including SCHOOL, takes the school branch.
     */
    void joinCircle(){
        if(network.getNetworkType().equals(NetworkType.COMPANY.name())) {

            NetworkApplyRequest networkApplyRequest = new NetworkApplyRequest();
            networkApplyRequest.setNetworkType(NetworkType.COMPANY.name());
            networkApplyRequest.setName(network.getName());
            networkApplyRequest.setNetworkId(network.getNetworkId());

            CompanyDTO company = new CompanyDTO();
            company.setEmail(network.getEmail());
            company.setLogoAvatar(network.getLogo());
            // The company id reuses the network id, and the same id goes into the apply request
            // above.
            company.setCompanyId(network.getNetworkId());

            ChooseCityActivity_.intent(self)
                    .applyRequest(networkApplyRequest)
                    .company(company)
                    .start();

        } else {

            SchoolRequest schoolRequest = new SchoolRequest();
            schoolRequest.setSchoolName(network.getName());
            schoolRequest.setSchoolId(network.getNetworkId());

            // size() is called on the result directly, so getDepartments must return a list, not
            // null, for this school name.
            List<String> departments = SchoolDataManager.getInstance().getDepartments(network.getName());
            if(departments.size() > 0) {
                ChooseCircleActivity_.intentBuilder(self).type(R.id.department).schoolRequest(schoolRequest).start();
            } else {
                // An empty department name records that the school has none, so the flow skips the
                // department step and goes to education.
                schoolRequest.setDepartmentName("");
                ChooseCircleActivity_.intentBuilder(self).type(R.id.educational).schoolRequest(schoolRequest).start();
            }
        }
    }

}
