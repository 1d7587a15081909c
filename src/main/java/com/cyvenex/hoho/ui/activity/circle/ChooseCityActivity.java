/*
 * Lets the user pick a city for a network application request in one of three ways: from a
 * letter-indexed list, from a keyword search, or from the city found by device location.
 * onAuthStarted drives the setup once the views are bound. It sets the title bar and calls
 * requestLocation, whose completion callback shows loading and starts LocationManager2 with this
 * activity as listener. It then loads the cities from CityDataManager and wires the list, side bar
 * and search box. Every pick path ends in selectCity, which writes the city into applyRequest and
 * opens ChooseCircleActivity_. Location fixes arrive in onLocated, which fills the current-city
 * label and stops tracking.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.CityModel;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.CityAdapter;
import com.cyvenex.hoho.ui.callback.Callback;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.PinyinSideBar;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.config.CityDataManager;
import com.cyvenex.mobile.common.lbs.v2.LocationManager2;

import hoho.appserv.common.service.facade.model.CompanyDTO;
import hoho.appserv.common.service.facade.model.NetworkApplyRequest;

import java.util.List;

public class ChooseCityActivity extends BaseActivity implements LocationManager2.LocationListener {

    TopView topView;

    ListView cityListView;

    TextView dialogText;

    PinyinSideBar sideBar;

    LinearLayout titleLayout;

    TextView titleCatalog;

    ClearableEditText searchEditText;

    TextView cancelText;

    LinearLayout searchTipLayout;

    FrameLayout cityListContainer;

    ListView searchResultList;

    TextView cityText;

    /**
     * Read from the networkApplyRequest extra; selectCity sets its city and forwards it, so it has
     * to be set before any pick.
     */
    NetworkApplyRequest applyRequest;

    /**
     * Forwarded unchanged to the next screen by selectCity.
     */
    CompanyDTO chooseCompany; // 选择公司

    /**
     * Set at the start of onAuthStarted and used from inner classes as the Context for adapters,
     * the location listener and the next intent.
     */
    private ChooseCityActivity activity;
    private CityAdapter cityListAdapter;
    private List<String> cityLetters;
    private List<CityModel> cities;
    private CityDataManager cityDataManager;
    /**
     * First visible row seen by the previous onScroll call; starting at -1 makes the first call
     * always refresh the floating header.
     */
    private int lastScrollPosition = -1;

    /**
     * Location startup is only queued through the callback, so the city data, list and search are
     * set up without waiting for a fix.
     */
    void onAuthStarted() {
        activity = this;

        setupTitleBar();

        requestLocation(new Callback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onComplete() {
                // Loading stays visible until onLocated hides it; the listener is registered
                // before start so the first fix reaches this activity.
                showLoading();

                LocationManager2 locationManager = LocationManager2.getInstance();
                locationManager.setListener(activity);
                locationManager.start();
            }
        });

        loadCityData();
        setupCityList();
        setupSearch();
    }

    private void setupTitleBar() {
        topView.setAppTitle(R.string.str_choose_city);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
    }

    /**
     * Must run before setupCityList and setupSearch, which read cities, cityLetters and
     * cityDataManager.
     */
    private void loadCityData() {
        cityDataManager = CityDataManager.getInstance();
        cities = cityDataManager.getCities();
        cityLetters = cityDataManager.getCityLetters();
    }

    private void setupCityList() {
        // With no cities, no adapter or scroll listener is installed and only the side bar is
        // hidden.
        if (cities.size() > 0) {
            cityListAdapter = new CityAdapter(this, cities);
            cityListAdapter.setListener(new CityAdapter.OnCityClickListener() {
                @Override
                public void onClick(String city) {
                    selectCity(city);
                }
            });

            sideBar.setTextView(dialogText);
            sideBar.setOnTouchingLetterChangedListener(new PinyinSideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(final String s) {
                    // Only the first character of the touched letter is used; -1 from the adapter
                    // means no row for it, so the list stays where it is.
                    int position = cityListAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        cityListView.setSelection(position);
                    }
                }
            });

            // Builds the side bar alphabet from the section letters, upper-cased, with '#'
            // appended last; letters a, b, c give the chars A, B, C, #.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < cityLetters.size(); i++) {
                builder.append(cityLetters.get(i).toUpperCase());
            }
            char[] chars = builder.append("#").toString().toCharArray();
            sideBar.setAlpha(chars);
            sideBar.requestLayout();

            cityListView.setAdapter(cityListAdapter);
            cityListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // nextSectionPosition is the first row of the section holding the row below
                    // the top one, so it equals firstVisibleItem + 1 only when a new section
                    // starts right under the top row.
                    int section = cityListAdapter.getSectionForPosition(firstVisibleItem);
                    int nextSection = cityListAdapter.getSectionForPosition(firstVisibleItem + 1);
                    int nextSectionPosition = cityListAdapter.getPositionForSection(nextSection);
                    // Only when the top row changes is the floating header reset to margin 0 and
                    // relabelled with the letter of the first city in the top row's section.
                    if (firstVisibleItem != lastScrollPosition) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        titleCatalog.setText(cities.get(cityListAdapter.getPositionForSection(section)).getCityLetter());
                    }

                    // Push the floating section header up while the next section reaches it
                    if (nextSectionPosition == firstVisibleItem + 1) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = childView.getBottom();
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                            // Example: a header 40 px tall over a top row whose bottom is at 25 px
                            // gives topMargin -15, sliding the header up by 15; once the bottom is
                            // at or below 40 the margin goes back to 0.
                            if (bottom < titleHeight) {
                                float pushedDistance = bottom - titleHeight;
                                params.topMargin = (int) pushedDistance;
                                titleLayout.setLayoutParams(params);
                            } else {
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    titleLayout.setLayoutParams(params);
                                }
                            }
                        }
                    }
                    // Stored after both checks so the next call can tell whether the top row
                    // moved.
                    lastScrollPosition = firstVisibleItem;
                }
            });
        } else {
            sideBar.setVisibility(View.GONE);
        }
    }

    private void setupSearch() {
        searchEditText.setMyFocusListener(new com.cyvenex.hoho.ui.view.ClearableEditText.FocusListener() {
            @Override
            public void onFocusChanged(boolean hasFocus) {
                // Focus shows the cancel button and left-aligns the text; losing focus hides it
                // and centres the text.
                if (hasFocus) {
                    cancelText.setVisibility(View.VISIBLE);
                    searchEditText.setGravity(Gravity.LEFT);
                } else {
                    cancelText.setVisibility(View.GONE);
                    searchEditText.setGravity(Gravity.CENTER);
                }
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is handled; an empty or all-space query does nothing, and
                // the action is reported as handled in every case.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchEditText.getText().toString().trim();
                    if (!TextUtils.isEmpty(key)) {
                        KeyboardUtils.hideKeyboard(searchEditText);
                        // Any non-empty query hides the full list; either the result list or the
                        // no-result tip takes its place.
                        cityListContainer.setVisibility(View.GONE);
                        List<String> result = cityDataManager.searchCities(key);
                        if (result.size() > 0) {
                            searchTipLayout.setVisibility(View.GONE);
                            searchResultList.setVisibility(View.VISIBLE);
                            // A new adapter and click listener replace the previous ones on every
                            // search, with each city name shown in the tv_name view of
                            // item_circle_list.
                            searchResultList.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_circle_list, R.id.tv_name, result));
                            searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The name is read back from the row's tv_name view; if that
                                    // view is absent an empty name is passed on.
                                    TextView textView = (TextView) view.findViewById(R.id.tv_name);
                                    String name = "";
                                    if (textView != null) {
                                        name = (String) textView.getText();
                                    }
                                    selectCity(name);
                                }
                            });
                        } else {
                            searchTipLayout.setVisibility(View.VISIBLE);
                            searchResultList.setVisibility(View.GONE);
                        }
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops tracking here as well as in onLocated, covering an exit before any fix arrives.
        LocationManager2 locationManager = LocationManager2.getInstance();
        locationManager.stop();
        super.onDestroy();
    }

    void chooseCurrentCity() {
        // Takes whatever the current-city label shows, which is the located city once onLocated
        // has run.
        String city = cityText.getText().toString();
        selectCity(city);
    }

    void clearSearch() {
        // Returns to browsing: empties and unfocuses the query, hides both search views and shows
        // the full list again.
        KeyboardUtils.hideKeyboard(searchEditText);
        searchEditText.setText("");
        searchEditText.clearFocus();

        cityListContainer.setVisibility(View.VISIBLE);
        searchTipLayout.setVisibility(View.GONE);
        searchResultList.setVisibility(View.GONE);
    }

    /**
     * 成功获取位置服务数据
     *
     * @param aMapLocation
     */
    @Override
    public void onLocated(AMapLocation aMapLocation) {
        hideLoading();

        // Only the city name is used, and tracking stops after this first fix, so later moves
        // leave the label as it is.
        String city = aMapLocation.getCity();
        cityText.setText(city);
        KeyboardUtils.showKeyboard(searchEditText);
        LocationManager2 locationManager = LocationManager2.getInstance();
        locationManager.stop();
    }

    private void selectCity(String city) {
        // Mutates applyRequest in place with the city before passing it on with chooseCompany.
        applyRequest.setCity(city);
        ChooseCircleActivity_.intent(activity).type(R.id.work_year).applyRequest(applyRequest).chooseCompany(chooseCompany).start();
    }
}
