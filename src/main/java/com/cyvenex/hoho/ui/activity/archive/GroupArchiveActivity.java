/*
 * Shows a network's group archive as a list of year headers, each followed by one row per month
 * with its count. onAuthStarted builds the title bar and the RecyclerView around the shared
 * archives list, then calls loadArchiveGroups. The request's success path flattens the reply into
 * that list and calls refreshAdapter, while a failure only hides loading and shows a toast.
 * Tapping a month row opens the per-month list for the same network, year and month.
 */
package com.cyvenex.hoho.ui.activity.archive;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.GroupArchiveBean;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.GroupArchiveAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.ArchiveGroupSearchResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群组存档
 */
public class GroupArchiveActivity extends BaseActivity implements GroupArchiveAdapter.ArchiveItemClickListener {

    TopView topView;

    RecyclerView recyclerView;

    String networkId;

    private GroupArchiveAdapter adapter;

    /**
     * Rows shown by the adapter: a bean with only title set is a year header, and a bean with item
     * set is a month row.
     */
    private List<GroupArchiveBean> archives = new ArrayList<>();

    void onAuthStarted() {
        topView.setAppTitle(R.string.str_group_archive);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupArchiveAdapter(archives);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        loadArchiveGroups();
    }

    /**
     * 加载存档
     */
    void loadArchiveGroups() {
        showLoading();
        SyncApi.getInstance().searchAchiveGroupsInNetwork(networkId, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                onGroupsLoaded((List<ArchiveGroupSearchResponse>) result);
            }

            @Override
            public void failed(String info, int errorCode) {
                hideLoading();
                showToastRes(R.string.tip_get_archive_channel_fail);
            }

            public void onGroupsLoaded(List<ArchiveGroupSearchResponse> groups) {
                for (ArchiveGroupSearchResponse yearArchive : groups) {
                    GroupArchiveBean yearHeader = new GroupArchiveBean();
                    yearHeader.title = yearArchive.getYear();
                    archives.add(yearHeader);
                    for (Map<String, String> item : yearArchive.getData()) {
                        for (Map.Entry<String, String> entry : item.entrySet()) {
                            GroupArchiveBean monthBean = new GroupArchiveBean();
                            GroupArchiveBean.Item monthItem = new GroupArchiveBean.Item();
                            monthItem.count = entry.getValue();
                            monthItem.year = yearArchive.getYear();
                            // The month is the entry key with its "year-" prefix removed, and the
                            // count is the entry value; e.g. year "2019" and key "2019-03" give
                            // month "03".
                            monthItem.month = entry.getKey().replace(monthItem.year + "-", "");
                            monthBean.item = monthItem;
                            archives.add(monthBean);
                        }
                    }
                }
                refreshAdapter();
            }
        });
    }

    void refreshAdapter() {
        hideLoading();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(GroupArchiveBean.Item item) {
        // Passes the row's year and month on unchanged, so the list screen rebuilds the
        // "year-month" key from them.
        GroupArchiveListActivity_.intentBuilder(this)
                .networkId(networkId)
                .year(item.year)
                .month(item.month)
                .start();
    }

}
