/*
 * Shows the archived groups of one month as a paged list with load-more. onAuthStarted sets the
 * title from year and month, builds the adapter over the groups list and inflates the empty and
 * error views, then loads the first page. Each successful page advances the page counter and is
 * handed to showGroups, which reads loadMode to decide whether the result fills the initial list
 * or extends it. A tap turns the group into a local archive group and opens the chat screen with
 * it.
 */
package com.cyvenex.hoho.ui.activity.archive;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.adapter.GroupArchiveListAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组存档列表
 */
public class GroupArchiveListActivity extends BaseActivity implements
		BaseQuickAdapter.RequestLoadMoreListener, GroupArchiveListAdapter.GroupClickListener {

	TopView topView;

	RecyclerView recyclerView;

	String networkId;

	String year;

	String month;

	private View emptyView;

	private View errorView;

	private GroupArchiveListAdapter adapter;

	/**
	 * Next page to request. It starts at 0 and rises by one after each successful load, including
	 * an empty one.
	 */
	private int page = 0;
	private int pageSize = 20;

	//1刷新 2加载更多
	private int loadMode = 1;

	private List<GroupDTO> groups = new ArrayList<>();

	void onAuthStarted() {
		topView.setAppTitle(String.format(getString(R.string.str_year_month),
				year, month));
		topView.setLeftImgResource(R.drawable.icon_back);
		topView.setLeftBackListener();

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new GroupArchiveListAdapter(groups, this);
		adapter.setListener(this);
		adapter.setOnLoadMoreListener(this, recyclerView);

		emptyView = getLayoutInflater()
				.inflate(R.layout.layout_empty, (ViewGroup) recyclerView.getParent(), false);
		errorView = getLayoutInflater()
				.inflate(R.layout.layout_error, (ViewGroup) recyclerView.getParent(), false);
		((TextView) emptyView.findViewById(R.id.tv_empty)).setText(getString(R.string.str_empty_data));
		recyclerView.setAdapter(adapter);

		showLoading();
		loadPage(page);
	}

	void loadPage(int page) {
		// The month is sent as "year-month"; e.g. "2019" and "03" give "2019-03".
		SyncApi.getInstance().getAchiveGroupsByMonth(networkId, year + "-" + month, page, pageSize, this, new SyncApi.CallBack() {
			@Override
			public void success(Object result) {
				onGroupsLoaded((List<GroupDTO>) result);
			}

			@Override
			public void failed(String info, int errorCode) {
				hideLoading();
				showToastRes(R.string.tip_get_archive_channel_fail);
				// A null list tells showGroups that the load failed, so it shows the error view or
				// marks load-more as failed.
				showGroups(null);
			}

			public void onGroupsLoaded(List<GroupDTO> groups) {
				GroupArchiveListActivity.this.page++;
				hideLoading();
				showGroups(groups);
			}
		});
	}

	void showGroups(List<GroupDTO> groups) {
		switch (loadMode) {
			case 1:
				// In refresh mode, null means failure and an empty list means no data; each of
				// these cases only sets the adapter's empty view.
				if (groups == null) {
					adapter.setEmptyView(errorView);
					break;
				}
				if (groups.size() == 0) {
					adapter.setEmptyView(emptyView);
					break;
				}
				adapter.addData(0, groups);
				break;
			case 2:
				if (groups == null) {
					adapter.loadMoreFail();
					break;
				}
				if (groups.size() == 0) {
					adapter.loadMoreEnd();
					break;
				}
				adapter.addData(groups);
				adapter.loadMoreComplete();
				break;
			default:
				break;
		}
	}

	@Override
	public void onGroupClick(GroupDTO group) {
		LocalGroupDTO groupDTO = new LocalGroupDTO(group);
		List<LocalGroupMemberDTO> memberList = new ArrayList<LocalGroupMemberDTO>();
		List<GroupMemberDTO> members = group.getMembers();
		if (null != members) {
			for (int i = 0; i < members.size(); i++) {
				LocalGroupMemberDTO member = new LocalGroupMemberDTO(members.get(i));
				member.setGroupID(group.getGroupId());
				// The member id is built from the group id and the member's figure id, and both
				// timestamps are the current time in milliseconds as text.
				member.setGroupMemberID(group.getGroupId() + member.getFigureId());
				member.setCreateTime(System.currentTimeMillis() + "");
				member.setUpdateTime(System.currentTimeMillis() + "");
				memberList.add(member);
			}
		}
		groupDTO.setGroupType("ARCHIVE");
		groupDTO.setMemberList(memberList);
		GroupChatActivity_.intent(GroupArchiveListActivity.this).groupDTO(groupDTO).start();
	}

	@Override
	public void onLoadMoreRequested() {
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				// Ends load-more when the list holds fewer rows than the full pages before the
				// last request. E.g. a first page of 15 rows leaves page at 1, so the threshold is
				// 0 and page 1 is fetched; if it comes back empty, page becomes 2, the threshold
				// is 20 and 15 < 20 ends load-more.
				if (adapter.getData().size() < (page - 1) * pageSize) {
					adapter.loadMoreEnd(true);
				} else {
					loadMode = 2;
					loadPage(page);
				}
			}
		});
	}
	
}
