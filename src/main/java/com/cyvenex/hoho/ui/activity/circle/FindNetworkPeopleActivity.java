/*
 * Lists the members of one network, either a school or a company, in a paged list filtered through
 * dropdown menus, and adds a separate keyword search panel. onAuthStarted sets up the title bar,
 * filter state, dropdowns and member list, then branches on the network type. School networks load
 * schoolmates filtered by department, education and year. Company networks first fetch their
 * department list and then load workmates for departmentId. Each popup selection updates the
 * matching filter field and calls reloadMembers, and server callbacks pass results to
 * appendMembers or showSearchResults, which apply them on the UI thread to the lists shared with
 * the two adapters.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.adapter.NetworkFriendAdapter;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dropdownmenu.DropdownButton;
import com.cyvenex.hoho.ui.view.dropdownmenu.DropdownMenu;
import com.cyvenex.hoho.ui.view.dropdownmenu.DropdownView;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.config.SchoolDataManager;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;
import hoho.appserv.common.service.facade.model.enums.NetworkType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FindNetworkPeopleActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    TopView topBar;
    View dropdownAnchor;
    DropdownView departmentDropdown;
    DropdownView educationDropdown;
    DropdownView yearDropdown;
    DropdownButton departmentButton;
    DropdownButton educationButton;
    DropdownButton yearButton;
    RecyclerView memberList;
    LinearLayout searchPanel;
    LinearLayout noResultLayout;
    ClearableEditText searchInput;
    FrameLayout searchResultContainer;
    RecyclerView searchResultList;
    LinearLayout emptyView;
    /**
     * Every school-or-company branch in this class compares this network's type string with
     * NetworkType.SCHOOL.name().
     */
    NetworkDTO network;
    /**
     * Company department filter. If it is still empty when initData runs, it takes the network's
     * own department id, and loadWorkmates sends an empty value as d100000.
     */
    String departmentId;
    private FindNetworkPeopleActivity self;
    private List<NetworkFriendsDTO> searchResults = new ArrayList<>();
    /**
     * The three school filters start from the network's own values in initData and are replaced by
     * whatever label the user picks in a popup.
     */
    private String schoolDepartment = "";
    private String educational = "";
    private String year = "";
    /**
     * Paging state. reloadMembers resets loadOffset to 0, and pageSize is the threshold that
     * appendMembers uses to decide whether more pages exist.
     */
    private int loadOffset = 0;
    private int pageSize = 20;
    private List<NetworkFriendsDTO> members = new ArrayList<>();
    /**
     * While true, the next result replaces the member list instead of being appended.
     * appendMembers clears it after applying a page.
     */
    private boolean firstLoad = true;
    private NetworkFriendAdapter memberAdapter;
    private String allDepartmentLabel;
    private List<CompanyDepartmentDTO> departments;
    private SearchResultAdapter searchAdapter;
    private DropdownMenuHelper dropdownHelper;

    /**
     * The order matters: initData must fill the filter fields before the dropdown buttons read
     * them, and memberAdapter must exist before any load callback reaches appendMembers.
     */
    void onAuthStarted() {
        self = this;
        initTopBar();
        initData();
        initDropdownMenu();
        initMemberList();
        if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
            loadSchoolmates();
        } else {
            // Company networks fetch departments and members in parallel, and the department
            // dropdown is built only once that list arrives.
            loadDepartments();
            loadWorkmates();
        }
        // Runs last but before any search is possible, because hideSearchPanel and
        // showSearchResults both need searchAdapter.
        initSearchList();
    }

    private void initTopBar() {
        topBar.setAppTitle(network.getName());
        topBar.setLeftImgResource(R.drawable.icon_back);
        topBar.setRightImgResource(R.drawable.search_black);
        topBar.setRightLayoutVisibility(android.view.View.VISIBLE);
    }

    private void initData() {
        allDepartmentLabel = getString(R.string.all_department);
        if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
            schoolDepartment = network.getDepartment();
            educational = network.getEducational();
            year = network.getYear();
        } else {
            // A departmentId that was already set before this call is kept, not overwritten by the
            // network's default.
            if (TextUtils.isEmpty(departmentId)) {
                departmentId = network.getDepartmentId();
            }
        }
    }

    private void initDropdownMenu() {
        // Only school networks build the dropdown here; company networks build it in
        // initCompanyDropdown after the department list comes back.
        if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
            dropdownHelper = new DropdownMenuHelper(self, dropdownAnchor);
            dropdownHelper.initialize();
            // The department button is hidden when SchoolDataManager has no departments for this
            // school name.
            if (SchoolDataManager.getInstance().getDepartments(network.getName()).size() > 0) {
                departmentButton.setVisibility(View.VISIBLE);
            } else {
                departmentButton.setVisibility(View.GONE);
            }
        }
    }

    private void initMemberList() {
        // Nested scrolling is turned off so the list scrolls as part of its parent layout.
        memberList.setNestedScrollingEnabled(false);
        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new NetworkFriendAdapter(self, members);
        memberAdapter.setEnableLoadMore(true);
        // Registers this activity as the load-more listener, so onLoadMoreRequested is called when
        // the user reaches the end of the list.
        memberAdapter.setOnLoadMoreListener(self, memberList);
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked row's data object supplies the figure id for the contact detail
                // screen.
                NetworkFriendsDTO figure = (NetworkFriendsDTO) adapter.getItem(position);
                ContactDetailActivity_.intent(self).figureId(figure.getFigureId()).start();
            }
        });
        memberList.setAdapter(memberAdapter);
    }

    /**
     * On failure only a log entry is written, and the company dropdown is not built.
     */
    void loadDepartments() {
        SyncApi.getInstance().getCompanyDepartment(network.getNetworkId(), self, new SyncApi.CallBack<List<CompanyDepartmentDTO>>() {
            @Override
            public void success(List<CompanyDepartmentDTO> result) {
                onDepartments(result);
            }

            public void onDepartments(List<CompanyDepartmentDTO> list) {
                // The list is stored before the dropdown is built, because
                // createDepartmentPopupView and findDepartmentName both read it.
                departments = list;
                initCompanyDropdown();
            }

            @Override
            public void failed(String message, int resultCode) {
                Logger2.error(tag, "get company department fail ");
            }
        });
    }

    void initCompanyDropdown() {
        // View changes are posted to the UI thread, since the callback's thread is not fixed by
        // this code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dropdownHelper = new DropdownMenuHelper(self, dropdownAnchor);
                dropdownHelper.initialize();
                // Company networks filter by department only, so the education and year buttons
                // are hidden.
                departmentButton.setVisibility(View.VISIBLE);
                educationButton.setVisibility(View.GONE);
                yearButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        memberAdapter.loadMoreComplete();
    }

    /**
     * The popup's first row is the "all" label. Whatever text the user taps, including that label,
     * becomes schoolDepartment as is.
     */
    private View createSchoolPopupView() {
        final View popupView = LayoutInflater.from(self).inflate(R.layout.hos_popup_layout, null);
        ListView listView = (ListView) popupView.findViewById(R.id.lv_popup);
        List<String> deparmentNames = new ArrayList();
        deparmentNames.add(getString(R.string.all_school_departments));
        deparmentNames.addAll(SchoolDataManager.getInstance().getDepartments(network.getName()));
        ArrayAdapter arrayAdapter = new ArrayAdapter(self, R.layout.item_circle_list, R.id.tv_name, deparmentNames);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The value is read from the tapped row's text rather than looked up by position.
                final String name = ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
                dropdownHelper.select(departmentButton, name);
                schoolDepartment = name;
                reloadMembers();
            }
        });
        return popupView;
    }

    private View createDepartmentPopupView() {
        final View popupView = LayoutInflater.from(self).inflate(R.layout.hos_popup_layout, null);
        ListView listView = (ListView) popupView.findViewById(R.id.lv_popup);
        List<String> deparmentNames = new ArrayList();
        // Choosing this first entry makes updateDepartmentId set departmentId to the
        // all-departments id.
        deparmentNames.add(allDepartmentLabel);
        for (CompanyDepartmentDTO dto : departments) {
            deparmentNames.add(dto.getDepartment());
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(self, R.layout.item_circle_list, R.id.tv_name, deparmentNames);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String name = ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
                dropdownHelper.select(departmentButton, name);
                updateDepartmentId(name);
                reloadMembers();
            }
        });
        return popupView;
    }

    /**
     * Education choices are the "all" label followed by the R.array.education string array; the
     * tapped text becomes the educational filter.
     */
    private View createEducationPopupView() {
        final View popupView = LayoutInflater.from(self).inflate(R.layout.hos_popup_layout, null);
        ListView listView = (ListView) popupView.findViewById(R.id.lv_popup);
        List<String> educations = new ArrayList();
        educations.add(getString(R.string.all_edu));
        educations.addAll(Arrays.asList(getResources().getStringArray(R.array.education)));
        ArrayAdapter arrayAdapter = new ArrayAdapter(self, R.layout.item_circle_list, R.id.tv_name, educations);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String name = ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
                dropdownHelper.select(educationButton, name);
                educational = name;
                reloadMembers();

            }
        });
        return popupView;
    }

    /**
     * Year choices are the "all grades" label followed by the years from SchoolDataManager; the
     * tapped text becomes the year filter.
     */
    private View createYearPopupView() {
        final View popupView = LayoutInflater.from(self).inflate(R.layout.hos_popup_layout, null);
        ListView listView = (ListView) popupView.findViewById(R.id.lv_popup);
        List<String> years = new ArrayList();
        years.add(getString(R.string.all_grades));
        years.addAll(SchoolDataManager.getInstance().getYears());
        ArrayAdapter arrayAdapter = new ArrayAdapter(self, R.layout.item_circle_list, R.id.tv_name, years);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String name = ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
                dropdownHelper.select(yearButton, name);
                year = name;
                reloadMembers();
            }
        });
        return popupView;
    }

    /**
     * Load-more is re-enabled because a short page may have turned it off in appendMembers.
     * firstLoad is set so the next result replaces the current list instead of being added to it.
     */
    private void reloadMembers() {
        memberAdapter.setEnableLoadMore(true);
        firstLoad = true;
        loadOffset = 0;
        if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
            loadSchoolmates();
        } else {
            loadWorkmates();
        }
    }

    void loadSchoolmates() {
        showLoading();
        // Sends all three school filters together with loadOffset and pageSize for paging.
        SyncApi.getInstance().findSchoolmateById(network.getNetworkId(), schoolDepartment, educational, year, loadOffset, pageSize, self,
                new SyncApi.CallBack<List<NetworkFriendsDTO>>() {
                    @Override
                    public void success(List<NetworkFriendsDTO> result) {
                        onResult(result);
                    }

                    public void onResult(List<NetworkFriendsDTO> members) {
                        appendMembers(members);
                        hideLoading();
                    }

                    @Override
                    public void failed(String message, int resultCode) {
                        Log.e(tag, "get findSchoolmateById fail");
                        // Marks the adapter's load-more as failed on the UI thread, so the user
                        // can retry from the list footer.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                memberAdapter.loadMoreFail();
                            }
                        });
                        hideLoading();
                    }
                });
    }

    /**
     * Maps a department label back to its id. For example, the "all" label gives d100000, and a
     * name found in departments gives that entry's id.
     */
    private void updateDepartmentId(String name) {
        if (name.equals(allDepartmentLabel)) {
            // id that stands for all departments
            departmentId = "d100000";
        } else if (departments != null) {
            // The loop does not stop at the first hit, so if names repeat the last match wins. If
            // nothing matches, departmentId is left unchanged.
            for (CompanyDepartmentDTO dto : departments) {
                if (dto.getDepartment().equals(name)) {
                    departmentId = dto.getDepartmentId();
                }
            }
        } else {
            // Used when the department list has not loaded, and falls back to the network's own
            // department id.
            departmentId = network.getDepartmentId();
        }
    }

    /**
     * Reverse of updateDepartmentId. It returns allDepartmentLabel when departments is null or no
     * id matches.
     */
    private String findDepartmentName(String departmentId) {
        if (departments != null) {
            for (CompanyDepartmentDTO dto : departments) {
                if (dto.getDepartmentId().equals(departmentId)) {
                    return dto.getDepartment();
                }
            }
        }
        return allDepartmentLabel;
    }

    void loadWorkmates() {
        showLoading();
        // Unlike loadSchoolmates, this call passes no offset or page size, and it sends an empty
        // departmentId as d100000.
        SyncApi.getInstance().getCompanyMembers(network.getNetworkId(), TextUtils.isEmpty(departmentId) ?
                "d100000" : departmentId, "", self, new SyncApi.CallBack<List<NetworkFriendsDTO>>() {

            @Override
            public void success(List<NetworkFriendsDTO> result) {
                onResult(result);
            }

            public void onResult(List<NetworkFriendsDTO> members) {
                appendMembers(members);
                hideLoading();
            }

            @Override
            public void failed(String message, int resultCode) {
                Log.e(tag, "get findWorkmateById fail");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        memberAdapter.loadMoreFail();
                    }
                });
                hideLoading();
            }
        });
    }

    /**
     * Shared by both member loaders. With pageSize 20, a page of 12 ends load-more and turns it
     * off, while a page of exactly 20 only completes the current load.
     */
    private void appendMembers(List<NetworkFriendsDTO> members) {
        // Copied to a final local so the Runnable can capture it.
        final List<NetworkFriendsDTO> finalMembers = members;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (firstLoad) {
                    // The qualified this is needed because the parameter named members hides the
                    // field.
                    FindNetworkPeopleActivity.this.members.clear();
                    FindNetworkPeopleActivity.this.members.addAll(finalMembers);
                } else {
                    FindNetworkPeopleActivity.this.members.addAll(finalMembers);
                }
                if (finalMembers.size() < pageSize) {
                    memberAdapter.loadMoreEnd();
                    memberAdapter.setEnableLoadMore(false);
                } else {
                    memberAdapter.loadMoreComplete();
                }
                memberAdapter.notifyDataSetChanged();
                // Cleared only after the page is applied, so later pages append.
                firstLoad = false;
            }
        });
    }

    void onSearchDismissed() {
    }

    void showSearchPanel() {
        // Does nothing when isRapidRepeat reports true. Otherwise it opens the panel, focuses the
        // input and raises the keyboard.
        if (!isRapidRepeat()) {
            searchPanel.setVisibility(View.VISIBLE);
            searchInput.requestFocus();
            KeyboardUtils.showKeyboard(searchInput);
        }
    }

    /**
     * Clears results and notifies the adapter before hiding, so the panel reopens empty with the
     * list and empty view both hidden.
     */
    void hideSearchPanel() {
        searchResults.clear();
        searchAdapter.notifyDataSetChanged();
        searchResultContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        searchInput.setText("");
        searchPanel.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(searchInput);
    }

    private void initSearchList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultList.setLayoutManager(linearLayoutManager);
        searchResultList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                //查看联系人
                ContactDetailActivity_.intent(activity).figureId(searchResults.get(position).getFigureId()).start();
            }
        });
        searchAdapter = new SearchResultAdapter(searchResults);
        searchResultList.setAdapter(searchAdapter);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search, and an empty keyword shows
                // a hint instead. Returning true consumes every editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchInput.getText().toString())) {
                        showToastRes(R.string.tip_input_keyword);
                    } else {
                        showLoading();
                        searchFigures(searchInput.getText().toString());
                    }
                }
                return true;
            }
        });
    }

    void searchFigures(String keyword) {
        // Always passes the all-departments id, so the search ignores the current department
        // filter.
        SyncApi.getInstance().searchFigureInNetwork(network.getNetworkId(), "d100000", keyword, this, new SyncApi.CallBack<List<NetworkFriendsDTO>>() {
            @Override
            public void success(List<NetworkFriendsDTO> result) {
                onResult(result);
            }

            public void onResult(List<NetworkFriendsDTO> figures) {
                hideLoading();
                showSearchResults(figures);
            }

            @Override
            public void failed(String message, int resultCode) {
                hideLoading();
                // A failure is shown the same way as an empty result, through the empty view.
                showSearchResults(null);
            }
        });
    }

    /**
     * A null list is treated as empty. The result container is shown only when results exist, and
     * the empty view only when there are none.
     */
    void showSearchResults(final List<NetworkFriendsDTO> figures) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                searchResults.clear();
                if (figures != null) {
                    searchResults.addAll(figures);
                }
                searchAdapter.notifyDataSetChanged();
                searchResultContainer.setVisibility(searchResults.size() == 0 ?
                        View.GONE : View.VISIBLE);
                emptyView.setVisibility(searchResults.size() == 0 ?
                        View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Supplies the buttons and views that DropdownMenu pairs up. getButtons and getViews must
     * return arrays of the same length in the same order for each network type.
     */
    private class DropdownMenuHelper extends DropdownMenu {
        public DropdownMenuHelper(Context context, View anchorView) {
            super(context, anchorView);
        }

        @Override
        public DropdownButton[] getButtons() {
            if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
                // The school department label is set only when the network has one. Education and
                // year are always set from the network.
                if (!TextUtils.isEmpty(network.getDepartment())) {
                    departmentButton.setText(network.getDepartment());
                }
                educationButton.setText(network.getEducational());
                yearButton.setText(network.getYear());
                return new DropdownButton[]{departmentButton, educationButton, yearButton};
            } else {
                // With no departmentId the network's department name is shown; otherwise the name
                // is looked up, falling back to the "all" label.
                if (TextUtils.isEmpty(departmentId)) {
                    departmentButton.setText(network.getDepartment());
                } else {
                    departmentButton.setText(findDepartmentName(departmentId));
                }
                return new DropdownButton[]{departmentButton};
            }
        }

        @Override
        public DropdownView[] getViews() {
            if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
                return new DropdownView[]{departmentDropdown, educationDropdown, yearDropdown};
            } else {
                return new DropdownView[]{departmentDropdown};
            }
        }

        @Override
        public void hideMenu() {
            // Builds a new popup view for each button every time this is called, so lists such as
            // departments are read again at that moment.
            if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
                departmentDropdown.bindButton(departmentButton, this, createSchoolPopupView());
                educationDropdown.bindButton(educationButton, this, createEducationPopupView());
                yearDropdown.bindButton(yearButton, this, createYearPopupView());
            } else {
                departmentDropdown.bindButton(departmentButton, this, createDepartmentPopupView());
            }
        }
    }

    private class SearchResultAdapter extends BaseQuickAdapter {
        List<NetworkFriendsDTO> items;

        /**
         * Shows the avatar and nickname. Only the last row swaps the short divider for the long
         * one; with 3 results, positions 0 and 1 get the short divider and position 2 the long
         * one.
         */
        protected void bindMember(BaseViewHolder item, NetworkFriendsDTO figure) {
            int position = item.getLayoutPosition();
            ImageUtils.loadImage((Activity) this.mContext, (SimpleDraweeView) item.getView(R.id.avatar),
                    figure.getAvatarUrl(), R.drawable.default_avatar);
            item.setText(R.id.tv_name, figure.getNickName());

            item.getView(R.id.divider).setVisibility(
                    items.size() - 1 == position ? View.GONE : View.VISIBLE);
            item.getView(R.id.divider_long).setVisibility(
                    items.size() - 1 == position ? View.VISIBLE : View.GONE);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object item) {
            bindMember(baseViewHolder, (NetworkFriendsDTO) item);
        }

        SearchResultAdapter(List<NetworkFriendsDTO> data) {
            // items keeps the list passed in, which is searchResults, so the size checks in
            // bindMember see the current results.
            super(R.layout.item_contact_member, data);
            items = data;
        }
    }
}
