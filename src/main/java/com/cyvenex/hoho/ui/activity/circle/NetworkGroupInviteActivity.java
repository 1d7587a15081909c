/*
 * Shows the members of one network (a school or a company) so the user can pick people to invite
 * into a group, then sends one invite request for the whole selection. onAuthStarted sets things
 * up in order: title bar, selection state, filter menu, paged member list, then search. School
 * networks filter by department, education and grade and page with an offset. Company networks
 * filter only by a department id and load one list in a single response. A search panel finds a
 * person across the network, clears the filters, preselects that person and sets pendingFigureId
 * so the next page load scrolls to them.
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
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.FriendSelectAdapter;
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
import hoho.appserv.common.service.facade.model.GroupInviteRequest;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;
import hoho.appserv.common.service.facade.model.enums.NetworkType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class NetworkGroupInviteActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private static final String TAG = NetworkGroupInviteActivity.class.getName();
    TopView topView;
    TextView confirmCountView;
    View menuAnchor;
    DropdownView departmentDropdown;
    DropdownView educationDropdown;
    DropdownView gradeDropdown;
    DropdownButton departmentButton;
    DropdownButton educationButton;
    DropdownButton gradeButton;
    RecyclerView memberList;
    LinearLayout searchPanel;
    LinearLayout headerPanel;
    ClearableEditText searchInput;
    FrameLayout searchResultContainer;
    RecyclerView searchResultList;
    LinearLayout emptyView;

    /**
     * Network being browsed; its type decides the school or company path in nearly every method,
     * so it must be set before onAuthStarted runs.
     */
    NetworkDTO network;

    /**
     * Group the invites go to; initSelectionState uses it to look up localGroup in GroupCache.
     */
    String groupId;
    private String allSchoolLabel;
    private String allDepartmentLabel;
    private String allGradesLabel;
    private String allEduLabel;
    private FilterMenu filterMenu;
    private LocalGroupDTO localGroup;
    private List<CompanyDepartmentDTO> departments;
    /**
     * Company filter; "d100000" is the value used for the all-departments choice here and in
     * loadCompanyMembers when this is empty.
     */
    private String selectedDepartmentId = "";
    /**
     * School filters are sent to findSchoolmateById as display text, including the "all" labels
     * once the user picks them.
     */
    private String selectedDepartment = "";
    private String selectedEducation = "";
    private String selectedGrade = "";
    /**
     * Offset of the next school page; grows by pageSize on each load-more, e.g. 0, 40, 80, and
     * returns to 0 in reloadMembers.
     */
    private int pageOffset = 0;
    private int pageSize = 40;
    /**
     * Backing list handed to memberAdapter; appendMembers changes it in place and then notifies
     * the adapter.
     */
    private List<NetworkFriendsDTO> members = new ArrayList<>();
    private NetworkGroupInviteActivity self;
    private FriendSelectAdapter memberAdapter;
    /**
     * True until the first response of a load cycle arrives; appendMembers clears the old rows
     * only while it is true, and onLoadMoreRequested does nothing while it is true.
     */
    private boolean firstPage = true;
    /**
     * Figure chosen from search that the member list should scroll to after the next
     * appendMembers; reset to "" once used.
     */
    private String pendingFigureId;

    /**
     * Order matters: initSelectionState fills localGroup before setupMemberList passes it to the
     * adapter, and the adapter must exist before any load returns into appendMembers.
     */
    void onAuthStarted() {
        self = this;
        setupTitleBar();
        initSelectionState();
        setupFilterMenu();
        setupMemberList();
        // Company networks fetch the department list for the menu and the member list in parallel;
        // the menu is only built when the departments arrive.
        if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
            loadSchoolmates();
        } else {
            loadCompanyDepartments();
            loadCompanyMembers();
        }
        setupSearch();
    }

    void inviteSelected() {
        //邀请好友（邀请多人）
        inviteFriends(memberAdapter.getSelectedFigureIds());
    }

    private void setupTitleBar() {
        topView.setAppTitle(network.getName());
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightImgResource(R.drawable.search_black);
    }

    /**
     * Sends one GroupInviteRequest for every selected figure id, acting as the group's own figure
     * from localGroup, with an empty nickname.
     */
    void inviteFriends(Set<String> memberFigureIds) {
        GroupInviteRequest req = new GroupInviteRequest();
        req.setGroupId(groupId);
        req.setFigureId(localGroup.getFigureId());
        req.setNickname("");
        req.setMemberFigureIds(memberFigureIds);

        // On success a toast is shown and the activity finishes; on failure only a generic error
        // toast appears and the selection stays as it was.
        SyncApi.getInstance().invite(req, activity, new SyncApi.CallBack(){

            @Override
            public void success(Object data) {
                // Casts the reply to Boolean and ignores its value: any success response counts as
                // a sent invite.
                onInviteSuccess((Boolean) data);
            }

            public void onInviteSuccess(Boolean data) {
                showToastRes(R.string.has_send_network_group_join);
                finish();
            }

            @Override
            public void failed(String message, int errorCode) {
                showToast(getString(R.string.error_interface));
            }
        });
    }

    /**
     * School networks start filtered on the network's own department, education and year; company
     * networks start on the network's department id.
     */
    private void initSelectionState() {
        allSchoolLabel = getString(R.string.all_school_departments);
        allDepartmentLabel = getString(R.string.all_department);
        allGradesLabel = getString(R.string.all_grades);
        allEduLabel = getString(R.string.all_edu);
        localGroup = GroupCache.getInstance().getGroup(groupId);

        if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
            selectedDepartment = network.getDepartment();
            selectedEducation = network.getEducational();
            selectedGrade = network.getYear();
        } else {
            selectedDepartmentId = network.getDepartmentId();
        }
    }

    /**
     * Only school networks build the menu here; the department button is hidden when
     * SchoolDataManager has no departments for this school name.
     */
    private void setupFilterMenu() {
        if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
            filterMenu = new FilterMenu(self, menuAnchor);
            filterMenu.initialize();
            if (SchoolDataManager.getInstance().getDepartments(network.getName()).size() > 0) {
                departmentButton.setVisibility(View.VISIBLE);
            } else {
                departmentButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Nested scrolling is turned off, load-more is driven by this activity, and a 50-height footer
     * keeps the last rows clear of the bottom.
     */
    private void setupMemberList() {
        memberList.setNestedScrollingEnabled(false);// ----使滚动流畅----
        memberList.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new FriendSelectAdapter(self, members, localGroup);

        memberAdapter.setEnableLoadMore(true);
        memberAdapter.setOnLoadMoreListener(self, memberList);
        memberAdapter.setFooterView(View.inflate(this, R.layout.footer_height_50, null));

        // Each selection change in the member list refreshes the confirm counter with the new
        // total.
        memberAdapter.setListener(new FriendSelectAdapter.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(Set<String> figureIds, String newFigureId) {
                updateConfirmCount(figureIds.size());
            }
        });

        memberList.setAdapter(memberAdapter);
    }

    /**
     * Zero hides the counter; for 3 it shows str_confirm_num formatted with the text "3".
     */
    private void updateConfirmCount(int selectedCount) {
        if (selectedCount == 0) {
            confirmCountView.setVisibility(View.GONE);
        } else {
            confirmCountView.setVisibility(View.VISIBLE);
            confirmCountView.setText(String.format(getString(R.string.str_confirm_num), (selectedCount + "")));
        }
    }

    /**
     * Ignored while firstPage is true, so the adapter cannot move the offset before the first page
     * of a cycle has arrived.
     */
    @Override
    public void onLoadMoreRequested() {
        if (!firstPage) {
            pageOffset += pageSize;
            if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
                loadSchoolmates();
            } else {
                // Company members are not paged here: appendMembers always turns load-more off for
                // companies, so this branch only runs if the adapter asks again before that.
                loadCompanyMembers();
            }
        }
    }

    void loadCompanyDepartments() {
        //请求公司部门信息
        SyncApi.getInstance().getCompanyDepartment(network.getNetworkId(), self, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                onDepartmentsLoaded((List<CompanyDepartmentDTO>) data);
            }

            public void onDepartmentsLoaded(List<CompanyDepartmentDTO> data) {
                departments = data;
                // The company menu can only be built after this list arrives, since
                // buildCompanyDepartmentPopup reads departments.
                setupNonSchoolMenu();
            }

            @Override
            public void failed(String message, int errorCode) {
                // On failure the menu is never built, so a company network then has no department
                // filter.
                Logger2.error(TAG, "get company department fail ");
            }
        });
    }

    /**
     * A company network shows only the department button; education and grade are hidden.
     */
    void setupNonSchoolMenu() {
        filterMenu = new FilterMenu(self, menuAnchor);
        filterMenu.initialize();
        departmentButton.setVisibility(View.VISIBLE);
        educationButton.setVisibility(View.GONE);
        gradeButton.setVisibility(View.GONE);
    }

    /**
     * 构建学院信息列表弹框
     */
    private View buildDepartmentPopup() {
        View view = LayoutInflater.from(self).inflate(
                R.layout.hos_popup_layout, null);
        ListView lvPopup = (ListView) view.findViewById(R.id.lv_popup);

        // "All" label first, then this school's departments; a click sends the chosen text as the
        // filter, so the label itself becomes the "all" value.
        List<String> data = new ArrayList<>();
        data.add(allSchoolLabel);
        data.addAll(SchoolDataManager.getInstance().getDepartments(network.getName()));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(self,
                R.layout.item_circle_list, R.id.tv_name, data);
        lvPopup.setAdapter(adapter);

        lvPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the clicked row's text rather than the position, so the filter value is
                // exactly what the row shows.
                String selectedValue = ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
                filterMenu.select(departmentButton, selectedValue);

                selectedDepartment = selectedValue;
                reloadMembers();
            }
        });
        return view;
    }

    /**
     * 构建公司部门信息列表弹框
     */
    private View buildCompanyDepartmentPopup() {
        View view = LayoutInflater.from(self).inflate(
                R.layout.hos_popup_layout, null);
        ListView lvPopup = (ListView) view.findViewById(R.id.lv_popup);

        List<String> data = new ArrayList<>();
        data.add(allDepartmentLabel);

        // Menu rows are department names; updateDepartmentId maps the chosen name back to an id.
        for (CompanyDepartmentDTO item:departments) {
            data.add(item.getDepartment());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(self, R.layout.item_circle_list, R.id.tv_name, data);
        lvPopup.setAdapter(adapter);

        lvPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedValue = ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
                filterMenu.select(departmentButton, selectedValue);

                // Name-to-id lookup must come before reloadMembers, which reads
                // selectedDepartmentId.
                updateDepartmentId(selectedValue);
                reloadMembers();
            }
        });
        return view;
    }

    /**
     * 构建学历信息列表弹框
     */
    private View buildEducationPopup() {
        View view = LayoutInflater.from(self).inflate(R.layout.hos_popup_layout, null);
        ListView lvPopup = (ListView) view.findViewById(R.id.lv_popup);

        List<String> data = new ArrayList<>();
        data.add(allEduLabel);
        // Education choices come from the education string array resource, after the "all" label.
        data.addAll(Arrays.asList(getResources().getStringArray(R.array.education)));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(self,
                R.layout.item_circle_list, R.id.tv_name, data);
        lvPopup.setAdapter(adapter);

        lvPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedValue = ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
                filterMenu.select(educationButton, selectedValue);

                selectedEducation = selectedValue;
                reloadMembers();
            }
        });
        return view;
    }

    /**
     * 构建年级信息列表弹框
     */
    private View buildGradePopup() {
        View view = LayoutInflater.from(self).inflate(
                R.layout.hos_popup_layout, null);
        ListView lvPopup = (ListView) view.findViewById(R.id.lv_popup);

        List<String> data = new ArrayList<>();
        data.add(allGradesLabel);
        // Grade choices are the years from SchoolDataManager, after the "all" label.
        data.addAll(SchoolDataManager.getInstance().getYears());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(self,
                R.layout.item_circle_list, R.id.tv_name, data);
        lvPopup.setAdapter(adapter);

        lvPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedValue = ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
                filterMenu.select(gradeButton, selectedValue);

                selectedGrade = selectedValue;
                reloadMembers();
            }
        });
        return view;
    }


    /**
     * Starts a new load cycle after a filter change: offset 0 and firstPage true make
     * appendMembers replace the list rather than extend it, and load-more is re-enabled for the
     * new filter.
     */
    private void reloadMembers() {
        memberAdapter.setEnableLoadMore(true);
        firstPage = true;
        pageOffset = 0;

        if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
            loadSchoolmates();
        } else {
            loadCompanyMembers();
        }
    }


    /**
     * Dropdown bar over the member list; the button and view arrays line up by index, three for
     * school networks, one for company networks.
     */
    private class FilterMenu extends DropdownMenu {
        public FilterMenu(Context context, View anchor) {
            super(context, anchor);
        }

        @Override
        public DropdownButton[] getButtons() {
            DropdownButton[] buttons;
            //设置selectTextView的文字
            if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
                // Department text is only set when the network has one, so the button keeps its
                // layout text otherwise.
                if (!TextUtils.isEmpty(network.getDepartment())) {
                    departmentButton.setText(network.getDepartment());
                }
                educationButton.setText(network.getEducational());
                gradeButton.setText(network.getYear());
                buttons = new DropdownButton[]{departmentButton, educationButton, gradeButton};
            } else {
                departmentButton.setText(network.getDepartment());
                buttons = new DropdownButton[]{departmentButton};
            }
            return buttons;
        }

        @Override
        public DropdownView[] getViews() {
            DropdownView[] views;
            if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
                views = new DropdownView[]{departmentDropdown, educationDropdown,
                        gradeDropdown};
            } else {
                views = new DropdownView[]{departmentDropdown};
            }
            return views;
        }

        /**
         * Each call rebinds every dropdown to a freshly built popup, so the popups reflect the
         * current labels and department list.
         */
        @Override
        public void hideMenu() {
            if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
                departmentDropdown.bindButton(departmentButton, this, buildDepartmentPopup());
                educationDropdown.bindButton(educationButton, this, buildEducationPopup());
                gradeDropdown.bindButton(gradeButton, this, buildGradePopup());
            } else {
                departmentDropdown.bindButton(departmentButton, this, buildCompanyDepartmentPopup());
            }
        }
    }

    void loadSchoolmates() {
        showLoading();
        // Sends the current school filters with the offset and page size; results go to
        // appendMembers.
        SyncApi.getInstance().findSchoolmateById(network.getNetworkId(), selectedDepartment, selectedEducation, selectedGrade, pageOffset, pageSize, self, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                onSchoolmatesLoaded((List<NetworkFriendsDTO>) data);
            }

            public void onSchoolmatesLoaded(List<NetworkFriendsDTO> data) {
                appendMembers(data);
                hideLoading();
            }

            @Override
            public void failed(String message, int errorCode) {
                Log.e(TAG, "get findSchoolmateById fail");
                // loadMoreFail runs on the UI thread because it changes the adapter's footer;
                // hideLoading is called outside that runnable.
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
     * Maps a department name from the company menu to its id; the "all" label maps to "d100000".
     */
    private void updateDepartmentId(String departmentName) {
        if (departmentName.equals(allDepartmentLabel)) {
            selectedDepartmentId = "d100000";
            return;
        }

        if (departments != null) {
            // No break, so when two departments share a name the last match wins; a name with no
            // match leaves the previous id.
            for (CompanyDepartmentDTO item:departments) {
                if (item.getDepartment().equals(departmentName)) {
                    selectedDepartmentId = item.getDepartmentId();
                }
            }
        } else {
            // Without a loaded department list the network's own department id is used.
            selectedDepartmentId = network.getDepartmentId();
        }
    }

    void loadCompanyMembers() {
        showLoading();
        // An empty department id is sent as "d100000"; the third argument is always empty and no
        // offset or page size is passed.
        SyncApi.getInstance().getCompanyMembers(network.getNetworkId(),TextUtils.isEmpty(selectedDepartmentId) ? "d100000" : selectedDepartmentId, "", self, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                onMembersLoaded((List<NetworkFriendsDTO>) data);
            }

            public void onMembersLoaded(List<NetworkFriendsDTO> data) {
                appendMembers(data);

                hideLoading();
            }

            @Override
            public void failed(String message, int errorCode) {
                Log.e(TAG, "get findWorkmateById fail");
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
     * Called for every page of both network types; decides whether more pages may follow and runs
     * any scroll requested from search.
     */
    void appendMembers(List<NetworkFriendsDTO> data) {
        // The first page of a cycle replaces the rows left from the previous filter; later pages
        // append.
        if (firstPage) {
            members.clear();
            members.addAll(data);
        } else {
            members.addAll(data);
        }

        // A school page shorter than pageSize ends paging, e.g. 25 rows of 40; a full page of 40
        // allows another request. Company lists always end after one response.
        if (data.size() < pageSize || !network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
            memberAdapter.loadMoreEnd();
            memberAdapter.setEnableLoadMore(false);
        } else {
            memberAdapter.loadMoreComplete();
        }

        memberAdapter.notifyDataSetChanged();
        // Cleared only after the first response, which lets onLoadMoreRequested start adding
        // offsets.
        firstPage = false;

        // Scroll happens only after the new rows are in the adapter, so the chosen figure can be
        // found in the list.
        if (!TextUtils.isEmpty(pendingFigureId)) {
            memberAdapter.scrollToFigure(pendingFigureId);
            pendingFigureId = "";
        }
    }

    void hookEmpty() {
    }

    /**
     * isRapidRepeat drops repeated taps so the panel and keyboard are not opened twice.
     */
    void showSearchPanel() {
        if (isRapidRepeat()) {
            return;
        }
        searchPanel.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        KeyboardUtils.showKeyboard(searchInput);
    }

    /**
     * Clears the results, hides the results container and empty view, empties the input and hides
     * the keyboard.
     */
    void hideSearchPanel() {
        searchResults.clear();
        memberAdapter.notifyDataSetChanged();
        searchResultContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        searchInput.setText("");
        searchPanel.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(searchInput);
    }

    /**
     * Read-only result rows; the dividers depend on the row's position in items.
     */
    private class FriendListAdapter extends BaseQuickAdapter {
        List<NetworkFriendsDTO> items;

        FriendListAdapter(List<NetworkFriendsDTO> items) {
            super(R.layout.item_contact_member, items);
            this.items = items;
        }

        @Override
        protected void convert(BaseViewHolder holder, Object item) {
            bindMember(holder, (NetworkFriendsDTO) item);
        }

        protected void bindMember(BaseViewHolder holder, NetworkFriendsDTO item) {
            int position = holder.getLayoutPosition();
            ImageUtils.loadDraweeWithPlaceholder((Activity) mContext, holder.<SimpleDraweeView>getView(R.id.avatar), item.getAvatarUrl(), R.drawable.default_avatar);
            holder.setText(R.id.tv_name, item.getNickName());
            // Every row but the last gets the short divider; only the last row gets the long one.
            holder.getView(R.id.divider).setVisibility(items.size() - 1 == position ? View.GONE : View.VISIBLE);
            holder.getView(R.id.divider_long).setVisibility(items.size() - 1 != position ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Same list object as searchAdapter's items; showSearchResults changes it in place.
     */
    private List<NetworkFriendsDTO> searchResults = new ArrayList<>();
    private FriendListAdapter searchAdapter;

    /**
     * Wires the result rows and the keyboard search action; a tap on a result joins the selection
     * in the main member list.
     */
    private void setupSearch() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultList.setLayoutManager(layoutManager);
        searchResultList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                NetworkFriendsDTO friend = searchResults.get(position);
                String figureId = friend.getFigureId();
                // People already in the group cannot be invited again, so the tap only shows a
                // toast.
                if (memberAdapter.isMember(figureId)) {
                    showToast(getString(R.string.tip_already_in_group));
                    return;
                }

                // Each filter not already at its "all" value is reset, so the chosen person can
                // appear in the reloaded list; the list is reloaded only when at least one filter
                // changed.
                boolean filterChanged = false;
                if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
                    if (!TextUtils.equals(allSchoolLabel, selectedDepartment)) {
                        filterMenu.select(departmentButton, allSchoolLabel);
                        selectedDepartment = allSchoolLabel;
                        filterChanged = true;
                    }
                    if (!TextUtils.equals(allEduLabel, selectedEducation)) {
                        filterMenu.select(educationButton, allEduLabel);
                        selectedEducation = allEduLabel;
                        filterChanged = true;
                    }
                    if (!TextUtils.equals(selectedGrade, allGradesLabel)) {
                        filterMenu.select(gradeButton, allGradesLabel);
                        selectedGrade = allGradesLabel;
                        filterChanged = true;
                    }
                    if (filterChanged) {
                        reloadMembers();
                    }
                } else {
                    if (!TextUtils.equals(selectedDepartmentId, "d100000")) {
                        filterMenu.select(departmentButton, allDepartmentLabel);
                        selectedDepartmentId = "d100000";
                        filterChanged = true;
                    }
                    if (filterChanged) {
                        reloadMembers();
                    }
                }

                // Scroll is deferred to the next appendMembers, after a reload triggered just
                // above has delivered its rows.
                pendingFigureId = figureId;
                memberAdapter.addSelected(figureId);
                // addSelected is called directly, so the counter is refreshed here as well.
                updateConfirmCount(memberAdapter.getSelectedFigureIds().size());

                hideSearchPanel();
            }
        });
        searchAdapter = new FriendListAdapter(searchResults);
        searchResultList.setAdapter(searchAdapter);

        // Only IME_ACTION_SEARCH starts a search; an empty keyword shows a hint instead of calling
        // the server.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchInput.getText().toString())) {
                        showToastRes(R.string.tip_input_keyword);
                    } else {
                        showLoading();
                        searchMembers(searchInput.getText().toString());
                    }
                }
                // Returns true for every editor action, so the keyboard does not handle any of
                // them itself.
                return true;
            }
        });
    };


    /**
     * Searches the whole network with "d100000" whatever the current filter is; both outcomes hide
     * the loading indicator before showing results.
     */
    void searchMembers(String keyword) {
        //在当前人脉网络中按关键字搜索成员
        SyncApi.getInstance().searchFigureInNetwork(network.getNetworkId(), "d100000", keyword, this, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                onSearchLoaded((List<NetworkFriendsDTO>) data);
            }

            public void onSearchLoaded(List<NetworkFriendsDTO> data) {
                hideLoading();
                showSearchResults(data);
            }

            @Override
            public void failed(String message, int errorCode) {
                hideLoading();
                showSearchResults(null);
            }
        });
    }

    /**
     * A null list, as passed on failure, is treated as no results, so failures and empty searches
     * both show the empty view.
     */
    void showSearchResults(List<NetworkFriendsDTO> data) {
        searchResults.clear();
        if (data != null) {
            searchResults.addAll(data);
        }
        searchAdapter.notifyDataSetChanged();
        searchResultContainer.setVisibility(searchResults.size() == 0 ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(searchResults.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
