/*
 * Shows one group's lectures as ContinuityDTO cards with paging, pull-to-refresh and a create
 * header. Its view fields and the group and figureId fields must be filled by a subclass before
 * onAuthStarted runs. That method resolves the viewer's role, builds the list and loads page 1.
 * Each SyncApi response is appended on the UI thread and moves page forward, and load-more keeps
 * asking until a short page sets noMore. Returning from the create screen with request code 1
 * starts a refresh that reloads from page 1.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.activity.lecture.LectureDetailActivity_;
import com.cyvenex.hoho.ui.adapter.LectureCardAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.ContinuityDTO;
import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;

import java.util.ArrayList;
import java.util.List;

/**
 * 课的列表
 */
public class LectureListActivity extends BaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The view fields and group/figureId are left for a subclass to assign from the layout and
     * launch extras.
     */
    TopView topView;

    RecyclerView recyclerView;

    BGARefreshLayout refreshLayout;

    LocalGroupDTO group;
    String figureId;

    private LectureCardAdapter adapter;
    /**
     * The list handed to the adapter in setupList; it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<ContinuityDTO> lectures = new ArrayList<>();
    /**
     * 1-based number of the next page to request; it goes up by one after each non-null response.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Becomes true once a response holds fewer than pageSize items; it stops further load-more
     * requests.
     */
    private boolean noMore = false;
    private String figureRole;

    /**
     * group must be non-null because its id is read here. The role is resolved before setupList
     * because setupList uses it to decide whether to show the create header.
     */
    void onAuthStarted() {
        topView.setAppTitle(R.string.str_lecture_list);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        LocalGroupMemberDTO member = GroupCache.getInstance().getMember(group.getGroupId(), figureId);
        // A viewer who is not in the group cache gets "", which matches no role, so the header is
        // hidden.
        figureRole = member == null ? "" : member.getFigureRole();
        setupList();
        loadData();
    }


    /**
     * 初始化列表
     */
    private void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LectureCardAdapter(R.layout.item_lecture_list);
        adapter.setGroupId(group.getGroupId());


        //为头部视图创建一个view
        final View headerView = createHeaderView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LectureCreateActivity_.intentBuilder(activity)
                        .group(group)
                        .figureId(figureId)
                        .type(0)
                        .startForResult(1);
            }
        });
        // For example, a viewer whose role string is ORATOR or OWNER sees the create header; any
        // other role, or "", does not.
        if (figureRole.equals(GroupFigureRole.ORATOR.toString()) || figureRole.equals(GroupFigureRole.OWNER.toString())) {
            adapter.addHeaderView(headerView);
        }

        adapter.setNewData(lectures);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.setEnableLoadMore(true);
        // The empty view is inflated against the RecyclerView's parent; setHeaderAndEmpty(true)
        // keeps the create header visible while the list is empty.
        adapter.setEmptyView(R.layout.item_lecture_list_empty, (ViewGroup) recyclerView.getParent());
        adapter.setHeaderAndEmpty(true);

        refreshLayout.setDelegate(this);
        // The false argument turns off the refresh holder's own load-more view, because paging
        // uses the adapter's load-more instead.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(this, false));

        adapter.setOnItemClickListener(this);
    }


    /**
     * 加载数据
     */
    private void loadData() {
        fetchLectures();
    }


    /**
     * 头部视图
     */
    private View createHeaderView(View.OnClickListener clickListener) {
        // Inflated with the parent so layout params resolve, but not attached to it; the adapter
        // adds it as a header.
        View headerView = getLayoutInflater().inflate(R.layout.item_lecture_list_head, (ViewGroup) recyclerView.getParent(), false);
        headerView.setOnClickListener(clickListener);
        return headerView;
    }


    /**
     * 从网络请求列表数据
     */
    void fetchLectures() {
        SyncApi.getInstance().getContinuityList(group.getGroupId(), page, pageSize, this, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                List list = (List) data;
                handleLectures(list);
            }

            /**
             * 处理从网络端拿到的数据
             */
            public void handleLectures(final List<ContinuityDTO> list) {
                LectureListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (list != null) {
                            // Page 1 replaces the list, so a refresh drops old cards instead of
                            // appending duplicates.
                            if (1 == page) {
                                lectures.clear();
                            }
                            lectures.addAll(list);
                            page++;
                            // With pageSize 20, a page of 20 keeps noMore false, while a page of 7
                            // sets it true, and the next load-more then ends.
                            noMore = list.size() == pageSize ? false : true;
                            adapter.notifyDataSetChanged();
                        }
                        // Called even when list is null, so the load-more spinner always stops;
                        // page does not move in that case.
                        adapter.loadMoreComplete();
                    }
                });
            }

            @Override
            public void failed(String message, int code) {
                LectureListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // page is left as it was, so the next load-more asks for the same page
                        // again.
                        adapter.loadMoreComplete();
                    }
                });
            }
        });
    }


    @Override
    public void onLoadMoreRequested() {
        // Once noMore is set, the adapter shows its end state and no request is made.
        if (!noMore) {
            fetchLectures();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Resetting page to 1 makes the response clear and reload the list.
        page = 1;
        fetchLectures();
        // The refresh header closes after 1000 ms whether or not the response has arrived.
        endRefreshingDelayed();
    }

    private void endRefreshingDelayed() {
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the layout reference may be cleared during the delay.
                    if (refreshLayout != null) {
                        refreshLayout.endRefreshing();
                    }
                }
            }, 1000);
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false leaves the refresh layout's own load-more unused; paging goes through
        // onLoadMoreRequested.
        return false;
    }


    /**
     * 从创建页面返回后刷新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches startForResult(1) from the header, and resultCode is not checked,
        // so any return from the create screen refreshes the list.
        if (requestCode == 1 && null != refreshLayout) {
            refreshLayout.beginRefreshing();
        }
    }

    /**
     * item的点击事件
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position is used directly as an index into lectures.
        ContinuityDTO continuity = lectures.get(position);

        LectureDetailActivity_.intentBuilder(this)
                .figureId(figureId)
                .group(group)
                .continuity(continuity)
                .start();

    }

}
