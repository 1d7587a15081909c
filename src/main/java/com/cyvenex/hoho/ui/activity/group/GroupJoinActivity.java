/*
 * Shows recommended groups in a pull-to-load list and lets the user join one or open it.
 * Recommendations are fetched one page at a time into recommendList, which the adapter displays;
 * pageIndex counts the non-empty pages received. A join first makes sure a figure is chosen, then
 * asks the server whether joining is allowed. It then takes one of three routes by entry type:
 * join directly, refuse, or open the apply screen. A successful direct join loads the group detail
 * and opens the group chat.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.ChooseRoleActivity_;
import com.cyvenex.hoho.ui.adapter.GroupSearchAdapter;
import com.cyvenex.hoho.ui.view.HHistView;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.GroupApplyRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.GroupRecommendResponse;
import hoho.appserv.common.service.facade.model.enums.GroupEntryType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 加入群组
 */

public class GroupJoinActivity extends BaseActivity implements AdapterView.OnItemClickListener, GroupSearchAdapter.OnGroupSearchListener, HHistView.HHistViewListener {
    /**
     * Static pointer to the latest instance, set in setupViews; join flows call finish on it as
     * well as on the current object.
     */
    public static GroupJoinActivity instance = null;
    private Context self;
    TopView topView;

    TextView searchEdit;

    TextView emptyTip;

    HHistView searchList;

    LinearLayout searchTipLayout;

    /**
     * WeakHandler bound to this activity; it is used for the delayed stop-refresh message and the
     * post-load-more scroll.
     */
    public Handler handler;
    private GroupSearchAdapter adapter;

    /**
     * Number of non-empty pages received so far. The next page requested is pageIndex + 1, and 0
     * means nothing has been shown yet.
     */
    private int pageIndex = 0;
    private GroupDTO group;
    //list
    private List<GroupRecommendResponse> recommendList = new ArrayList<>();


    /**
     * Runs once the views are bound; it needs topView, emptyTip and searchList non-null.
     */
    void setupViews() {
        self = this;
        topView.setAppTitle(R.string.str_group_join);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        emptyTip.setText(R.string.no_recommendation_group);

        instance = this;
        handler = new WeakHandler(this);

        // Asks for page 1. When the first page is non-empty, pageIndex goes from 0 to 1, so the
        // first load-more asks for page 2.
        loadRecommendList(1);

        //初始化list
        setupList(recommendList);

    }


    void openSearch() {
        //搜索群
        GroupSearchActivity_.intent(this).start();

    }

    //setup list
    private void setupList(List<GroupRecommendResponse> list) {
        // The adapter is handed recommendList; showRecommendations appends to that same list and
        // then calls notifyDataSetChanged on this adapter. That is why the adapter must exist
        // before any results are handled.
        adapter = new GroupSearchAdapter(searchList, this, this);
        adapter.setItems(list);
        searchList.setAdapter(adapter);

        searchList.initView();
        // Only loading more is enabled, so onRefresh is reached only if the list view calls it on
        // its own.
        searchList.setPullRefreshEnable(false);
        searchList.setPullLoadEnable(true);
        searchList.initView();
        searchList.setHHistViewListener(this);
        searchList.setOnItemClickListener(this);
    }


    //load Recommend list
    void loadRecommendList(int page) {
        // The callback's success path hides the loading indicator via showRecommendations, and the
        // failed path hides it directly.
        showLoading();
        //推荐群组
        SyncApi.getInstance().getRecommendList(page, this, new SyncApi.CallBack<List<GroupRecommendResponse>>() {
            @Override
            public void success(List<GroupRecommendResponse> recommendResponses) {
                onRecommendList(recommendResponses);
            }

            public void onRecommendList(List<GroupRecommendResponse> recommendResponses) {
                showRecommendations(recommendResponses);
            }

            @Override
            public void failed(String message, int code) {
                hideLoading();
                showToast(message);
            }
        });
    }

    /**
     * Does no reload; the handler's message 1 just stops the refresh animation after one second.
     */
    @Override
    public void onRefresh() {
        //延时结束刷新
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onLoadMore() {
        // Requests the page after the last non-empty one. 200 ms later it scrolls to the last row
        // and ends the load-more state, whether or not the page has arrived.
        loadRecommendList(pageIndex + 1);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (searchList.getCount() > 0) {
                    searchList.setSelection(searchList.getCount() - 1);
                }
                searchList.stopLoadMore();
            }
        }, 200);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are GroupRecommendResponse objects, and the detail screen is opened with the id of
        // the group inside that response.
        GroupRecommendResponse response = (GroupRecommendResponse) (parent.getAdapter().getItem(position));
        GroupDTO recommendedGroup = response.getGroup();
        //打开详情页面
        GroupNameCardActivity_.intentBuilder(context).groupId(recommendedGroup.getGroupId()).start();

    }

    @Override
    public void goToGroup(View view) {
        //跳转到群
        GroupDTO group = (GroupDTO) view.getTag();
        // The row's tag carries a GroupDTO, but only its id is used, to fetch the cached
        // LocalGroupDTO handed to the chat screen.
        GroupChatActivity_.intent(this).groupDTO(GroupCache.getInstance().getGroup(group.getGroupId())).start();
    }

    /**
     * 加入
     *
     * @param view
     */
    @Override
    public void joinClick(View view) {
        //加入
        showLoading();
        // Kept in a field because the join check, the role-chooser result, applyToJoin and the
        // detail load all read it later.
        group = (GroupDTO) view.getTag();
        //选择身份

        showLoading();
        // With a current figure the permission check starts at once. Otherwise the role chooser
        // opens, and the join resumes in onActivityResult.
        FigureMode currFigure = ContactManager.getInstance().getCurrentFigure();
        if (currFigure != null) {
            allowJoin(group.getEntryType(), currFigure.getFigureId());
        } else {
            hideLoading();
            ChooseRoleActivity_.builder(self)
                    .fromPage("group_name_card_activity")
                    .toPage("group_name_card_activity").startForResult(10001);
            slideInUp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues a join only when there is result data and resultCode is 10001. It uses the
        // figure id returned under "current_figure_id" and the group saved in joinClick.
        if (data != null) {
            if (resultCode == 10001) {
                showLoading();
                String figureID = data.getStringExtra("current_figure_id");
                if (group != null) {
                    allowJoin(group.getEntryType(), figureID);
                } else {
                    hideLoading();
                }
            }
        }
    }


    void showRecommendations(List<GroupRecommendResponse> recommendResponses) {
        hideLoading();
        // A non-empty page is appended and counts toward pageIndex. An empty page hides the list
        // only when nothing has been shown yet; an empty later page leaves the list as it is.
        if (recommendResponses.size() > 0) {
            searchList.setVisibility(View.VISIBLE);
            recommendList.addAll(recommendResponses);
            pageIndex++;
            adapter.notifyDataSetChanged();
        } else {
            if (pageIndex == 0) {
                searchList.setVisibility(View.GONE);
                emptyTip.setVisibility(View.VISIBLE);
            }
        }
    }


    void allowJoin(String entryType, String figureID) {

        // Only the group id is sent. entryType and figureID are captured and used in
        // handleJoinCheck once the server answers.
        SyncApi.getInstance().allowJoinByGroupId(group.getGroupId(), activity, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean aBoolean) {
                onAllowResult(aBoolean);
            }

            public void onAllowResult(Boolean result) {
                handleJoinCheck(result, entryType, figureID);
            }

            @Override
            public void failed(String message, int code) {
                hideLoading();
                showToast(getString(R.string.error_interface));
            }
        });
    }

    void handleJoinCheck(boolean allowed, String entryType, String figureId) {
        // Continues only if the server allows the join and the group has an entry type. FREE joins
        // directly, OFF refuses, and any other type opens the apply screen.
        if (allowed && !TextUtils.isEmpty(entryType)) {
            if (GroupEntryType.FREE.toString().equals(entryType)) {
                applyToJoin(figureId);
            } else {
                if (entryType.equals(GroupEntryType.OFF.toString())) {
                    showToastRes(R.string.tip_join_fail_no_permission);
                } else {
                    // The apply screen gets the chosen figure on the group object, then this
                    // screen and the static instance are closed.
                    group.setFigureId(figureId);
                    GroupJoinApplyActivity_.builder(self).groupDTO(group).start();
                    finish();
                    if (instance != null) {
                        instance.finish();
                    }
                }
            }
            // Loading is hidden on every allowed path.
            hideLoading();
        } else {
            hideLoading();
            showToast(getString(R.string.cannot_join_now));
        }
    }

    void applyToJoin(String figureId) {
        // The apply type sent is the group's own entry type, FREE on this path.
        GroupApplyRequest request = new GroupApplyRequest();
        request.setGroupId(group.getGroupId());
        request.setFigureId(figureId);
        request.setApplyType(group.getEntryType());
        SyncApi.getInstance().join_V10002(request, this, new SyncApi.CallBack<GroupDTO>() {
            @Override
            public void success(GroupDTO groupDTO) {
                onJoinResult(groupDTO);
            }

            public void onJoinResult(GroupDTO groupDTO) {
                // A null group from the server counts as a failed join.
                if (groupDTO != null) {
                    loadGroupDetail(group.getGroupId(), figureId);
                } else {
                    showToastRes(R.string.tip_join_fail);
                }
            }

            @Override
            public void failed(String message, int code) {
                // The loading indicator is not hidden on this failure path.
                showToast(message);
            }
        });
    }

    /**
     * Uses the application context for the request, so the call does not hold a reference to this
     * activity.
     */
    private void loadGroupDetail(String groupId, final String figureId) {
        //获取群详情
        SyncApi.getInstance().detail(groupId, figureId, HHApplication.getAppContext(), new SyncApi.CallBack<GroupDetailDTO>() {
            @Override
            public void success(GroupDetailDTO groupDetailDTO) {
                onDetailLoaded(groupDetailDTO);
            }

            public void onDetailLoaded(GroupDetailDTO details) {
                //跳转到群组聊天界面
                GroupDTO g = details.getGroup();
                // The detail's group does not carry the joining figure, so it is set before
                // wrapping it for the chat screen.
                g.setFigureId(figureId);

                LocalGroupDTO localGroup = new LocalGroupDTO(g);
                GroupChatActivity_.intent(self).groupDTO(localGroup).start();
                finish();
                if (instance != null) {
                    instance.finish();
                }
            }

            @Override
            public void failed(String message, int code) {
                // Failure is only logged; no toast is shown and the screen stays open.
                Logger2.error(tag, message);
            }
        });
    }

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity in memory.
     * Messages that arrive after it is collected are ignored.
     */
    public static class WeakHandler extends Handler {
        WeakReference<GroupJoinActivity> activityRef = null;

        WeakHandler(GroupJoinActivity activity) {
            activityRef = new WeakReference<GroupJoinActivity>(activity);
        }

        public void handleMessage(Message msg) {
            GroupJoinActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Message 1 comes from onRefresh and ends the pull-refresh animation; other codes
                // do nothing.
                case 1://结束刷新
                    activity.searchList.stopRefresh();
                    break;
                default:
                    break;
            }

        }
    }


}
