/*
 * One screen serves every step of choosing a school or company network, selected by the "type"
 * extra, which holds a view id such as R.id.school. onAuthStarted sets up the step, and each step
 * shows a list of strings. Tapping an item records the choice in schoolRequest or applyRequest and
 * starts the next instance with the request as an extra. The school chain runs school, then
 * department (if any) or education, then year, then SchoolLoginActivity_. A company goes to
 * ChooseCityActivity_, and a work year goes to CompanyVerifyActivity_. The school step finds the
 * device's location and lists nearby schools from the server. Searches filter local school or
 * department data, or ask the server for companies, and names keeps the list to restore on cancel.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.config.School;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.config.CityDataManager;
import com.cyvenex.hoho.utils.config.SchoolDataManager;
import com.cyvenex.mobile.common.lbs.v2.LocationManager2;

import hoho.appserv.common.service.facade.model.CompanyDTO;
import hoho.appserv.common.service.facade.model.NetworkApplyRequest;
import hoho.appserv.common.service.facade.model.SchoolRequest;
import hoho.appserv.common.service.facade.model.enums.NetworkType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseCircleActivity extends BaseActivity
        implements LocationManager2.LocationListener {

    // Views and extras are bound by ChooseCircleActivity_
    TopView topView;

    ClearableEditText searchEdit;

    TextView cancelView;

    TextView nearbyView;

    ListView listView;

    LinearLayout tipLayout;

    LinearLayout searchLayout;

    /**
     * Holds a view id, not a list index; both the setup switch in onAuthStarted and the item-click
     * switch branch on it, and an id matching no case does nothing in either.
     */
    int type;

    /**
     * Arrives as an extra for the department, educational and year steps; the school step replaces
     * it with a fresh request, so picking a school always starts a new chain.
     */
    SchoolRequest schoolRequest;

    NetworkApplyRequest applyRequest;

    CompanyDTO company;

    private ChooseCircleActivity self;
    /**
     * Companies from the last successful company search; the click handler maps a tapped full name
     * back to one of these, so it is null until a search succeeds.
     */
    private List<CompanyDTO> companies;
    /**
     * The list shown again when search is cancelled; it starts empty and is replaced by the
     * department list, nearby schools or company results.
     */
    private List<String> names = new ArrayList<>();

    void onAuthStarted() {
        self = this;
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        // Only these six ids set up a step; any other value leaves a screen with just the back
        // button.
        switch (type){
            case R.id.school:
                initSchoolSearch();
                break;
            case R.id.educational:
                initEducation();
                break;
            case R.id.year:
                initYear();
                break;
            case R.id.company:
                initCompanySearch();
                break;
            case R.id.department:
                initDepartment();
                break;
            case R.id.work_year:
                initWorkYear();
                break;
        }

        // The year and educational steps hide the search bar and need no listeners; work_year also
        // hides it but still gets them.
        if(type != R.id.year && type != R.id.educational) {
            setupSearchListeners();
        }

    }

    private void initSchoolSearch() {
        schoolRequest = new SchoolRequest();
        topView.setAppTitle(getString(R.string.str_choose_school));
        searchEdit.setHint(getString(R.string.str_choose_school_hit));
        KeyboardUtils.showKeyboard(searchEdit);

        // The location steps run only once the callback's onComplete is invoked: it shows the
        // loading state and starts LocationManager2 with this activity as listener, and onLocated
        // then loads nearby schools.
        requestLocation(new Callback() {
            @Override
            public void onStart() {
                super.onStart();
            }
            @Override
            public void onComplete() {
                showLoading();
                LocationManager2 locationManager = LocationManager2.getInstance();
                locationManager.setListener(self);
                locationManager.start();
            }
        });
    }

    /**
     * The company step starts with an empty list and a fresh apply request typed COMPANY, and
     * fills the list only after a search.
     */
    private void initCompanySearch() {
        applyRequest = new NetworkApplyRequest();
        applyRequest.setNetworkType(NetworkType.COMPANY.name());
        KeyboardUtils.showKeyboard(searchEdit);
        topView.setAppTitle(getString(R.string.str_choose_company));
        searchEdit.setHint(getString(R.string.str_search_company));
    }

    private void initDepartment(){
        topView.setAppTitle(getString(R.string.str_choose_department));
        searchEdit.setHint(getString(R.string.str_choose_department_hint));
        // Needs a schoolRequest extra carrying the school name. The department list also becomes
        // names, so cancelling a search restores the full list.
        names = SchoolDataManager.getInstance().getDepartments(schoolRequest.getSchoolName());
        showList(names);
    }

    private void initEducation(){
        searchLayout.setVisibility(View.GONE);
        topView.setAppTitle(getString(R.string.str_choose_education));
        // Education options come from a string-array resource, not from the server.
        showList(Arrays.asList(getResources().getStringArray(R.array.education)));
    }

    private void initYear(){
        searchLayout.setVisibility(View.GONE);
        topView.setAppTitle(getString(R.string.str_choose_year));
        showList(SchoolDataManager.getInstance().getYears());
    }

    private void initWorkYear(){
        searchLayout.setVisibility(View.GONE);
        topView.setAppTitle(getString(R.string.work_year));
        showList(CityDataManager.getInstance().getYears());
    }

    /**
     * Clears and unfocuses the search box, then shows the cached names again. The nearby-school
     * hint returns only on the school step and only if nearby schools were loaded. An empty names
     * list shows the tip layout instead.
     */
    void onSearchCancel() {
        KeyboardUtils.hideKeyboard(searchEdit);
        searchEdit.setText("");
        searchEdit.clearFocus();
        if(type == R.id.school && names.size() > 0){
            showHint(true, getString(R.string.str_nearby_school));
        }
        showList(names);
    }

    private void setupSearchListeners() {

        // Focus shows the cancel button and left-aligns the text; losing focus hides it and
        // centres the text.
        searchEdit.setMyFocusListener(new ClearableEditText.FocusListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                if(hasFocus) {
                    cancelView.setVisibility(View.VISIBLE);
                    searchEdit.setGravity(Gravity.LEFT);
                } else {
                    cancelView.setVisibility(View.GONE);
                    searchEdit.setGravity(Gravity.CENTER);
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the search action with a non-blank keyword runs a search; returning true
                // consumes every editor action, including the others.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    String keyword = searchEdit.getText().toString().trim();
                    if(!TextUtils.isEmpty(keyword)){
                        KeyboardUtils.hideKeyboard(searchEdit);
                        switch (type){
                            case R.id.school:
                                searchSchool(keyword);
                                break;
                            case R.id.company:
                                searchCompany2(keyword);
                                break;
                            case R.id.department:
                                searchDepartment(keyword);
                                break;
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Substring match over the local school list. names is not updated, so cancel returns to the
     * nearby schools, not these results.
     */
    private void searchSchool(String keyword) {
        List<String> result = new ArrayList<>();
        for (School school : SchoolDataManager.getInstance().getSchools()) {
            if (school.getSchoolName().contains(keyword)) {
                result.add(school.getSchoolName());
            }
        }
        showHint(true, getString(R.string.str_search_result));
        showList(result);
    }

    /**
     * Runs on a background thread through the subclass override; its display calls are posted to
     * the UI thread there.
     */
    void searchCompany2(final String keyWord){

        SyncApi.getInstance().searchCompany(keyWord, self, new SyncApi.CallBack() {

            @Override
            public void success(Object result) {
                onCompaniesFound((List<CompanyDTO>) result);

            }

            // Both companies and names are replaced only on success, so a failed search keeps the
            // previous results for cancel and for click lookup.
            public void onCompaniesFound(List<CompanyDTO> resultList) {
                List<String> result = new ArrayList<>();
                for (CompanyDTO company : resultList) {
                    result.add(company.getFullName());
                }

                companies = resultList; //缓存下来
                names = result;
                showHint(true, getString(R.string.str_search_result));
                showList(result);
            }

            @Override
            public void failed(String info, int errorCode) {
                // A failure hides the hint and shows the tip layout, but leaves the list adapter
                // as it was.
                showHint(false, getString(R.string.str_search_result));
                setListVisible(true);
            }
        });
    }

    /**
     * Filters the same department list that initDepartment shows, and leaves names unchanged so
     * cancel restores all departments.
     */
    private void searchDepartment(String keyword){
        List<String> result = new ArrayList<>();
        for (String deptName : SchoolDataManager.getInstance().getDepartments(schoolRequest.getSchoolName())) {
            if (deptName.contains(keyword)) {
                result.add(deptName);
            }
        }
        showList(result);
    }

    /**
     * Runs on a background thread; success caches the nearby schools in names so cancel can
     * restore them.
     */
    void loadNearSchools(final double longitude, final double latitude){
        SyncApi.getInstance().getNearSchool(longitude, latitude, self, new SyncApi.CallBack() {

            @Override
            public void success(Object result) {
                onSchoolsFound((List<String>) result);

            }

            public void onSchoolsFound(List<String> result) {
                names = result; //缓存下来
                showHint(true, getString(R.string.str_nearby_school));
                showList(result);
                hideLoading();
                // The keyboard is shown again on both success and failure, after loading ends.
                KeyboardUtils.showKeyboard(searchEdit);
            }

            @Override
            public void failed(String errorMsg, int errorNo) {
                hideLoading();
                showHint(false, getString(R.string.str_nearby_school));
                setListVisible(true);
                KeyboardUtils.showKeyboard(searchEdit);
            }

        });

    }

    /**
     * true shows nearbyView with the given text; false hides it and ignores the text.
     */
    void showHint(boolean show, String hint) {
        if(show){
            nearbyView.setVisibility(View.VISIBLE);
            nearbyView.setText(hint);
        } else {
            nearbyView.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty list, or a call before onAuthStarted sets self, shows the tip layout
     * instead. Each call builds a new adapter and replaces the click listener, which reads the
     * current type when an item is tapped.
     */
    void showList(final List<String> data) {
        if(self != null && data != null && data.size() > 0) {
            setListVisible(false);
            ArrayAdapter<String> adapter = new ArrayAdapter(self, R.layout.item_circle_list, R.id.tv_name, data);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TextView nameView = (TextView) view.findViewById(R.id.tv_name);
                    // The name comes from the tapped row's tv_name, so it is the string the
                    // adapter rendered; a missing view leaves it empty.
                    String name = "";
                    if(nameView != null){
                        name = (String)nameView.getText();
                    }
                    switch (type) {
                        case R.id.school: //选了学校
                            schoolRequest.setSchoolName(name);
                             // Same branching as AddCircleActivity.joinCircle: a school with
                             // departments goes to the department step, otherwise the department
                             // is set empty and the flow goes to education.
                             List<String> departments = SchoolDataManager.getInstance().getDepartments(name);
                             if(departments.size() > 0) {
                                 ChooseCircleActivity_.intentBuilder(self).type(R.id.department).schoolRequest(schoolRequest).start();
                             } else {
                                 schoolRequest.setDepartmentName("");
                                 ChooseCircleActivity_.intentBuilder(self).type(R.id.educational).schoolRequest(schoolRequest).start();
                             }
                            break;
                        case R.id.department: // 选学院
                            schoolRequest.setDepartmentName(name);
                            ChooseCircleActivity_.intentBuilder(self).type(R.id.educational).schoolRequest(schoolRequest).start();
                            break;
                        case R.id.educational: // 选学历
                            schoolRequest.setEducational(name);
                            ChooseCircleActivity_.intentBuilder(self).type(R.id.year).schoolRequest(schoolRequest).start();
                            break;
                        case R.id.year: //选年份
                            // The year string is converted with KeyboardUtils.toInt before it goes
                            // to the login screen.
                            schoolRequest.setStartYear(KeyboardUtils.toInt(name));
                            SchoolLoginActivity_.createBuilder(self)
                                    .schoolRequest(schoolRequest)
                                    .start();
                            break;
                        case R.id.company:
                            // the last company whose full name matches wins
                            CompanyDTO selectedCompany = null;
                            // Only reached after a successful company search, since the list shows
                            // only then; if no full name matches, nothing starts.
                            for(CompanyDTO company :companies){
                                if(company.getFullName().equals(name)){
                                    selectedCompany = company;
                                }
                            }
                            if(selectedCompany != null) {
                                applyRequest.setName(selectedCompany.getFullName());
                                applyRequest.setNetworkId(selectedCompany.getCompanyId());
                               ChooseCityActivity_.intent(self).applyRequest(applyRequest).company(selectedCompany).start();
                            }
                            break;
                        case R.id.work_year:
                            // The work year is stored as text; applyRequest and company here are
                            // the ones passed in as extras.
                            applyRequest.setYear(name);
                            CompanyVerifyActivity_.builder(self).applyRequest(applyRequest).company(company).start();
                            break;
                    }
                }
            });
        } else {
            setListVisible(true);
        }
    }

    @Override
    public void onLocated(AMapLocation location) {
        // The first fix loads nearby schools and stops the manager, so each start yields one
        // lookup.
        loadNearSchools(location.getLongitude(), location.getLatitude());
        LocationManager2.getInstance().stop();
    }

    /**
     * true means there is nothing to show: the list is hidden and the tip shown. Before self is
     * set, the call does nothing.
     */
    void setListVisible(Boolean empty){
        if(self != null) {
            if (empty) {
                listView.setVisibility(View.GONE);
                tipLayout.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only the school step starts location, so only it stops the manager here, which also
        // covers leaving before a fix arrives.
        if(type == R.id.school){
            LocationManager2.getInstance().stop();
        }
        super.onDestroy();
    }

}
