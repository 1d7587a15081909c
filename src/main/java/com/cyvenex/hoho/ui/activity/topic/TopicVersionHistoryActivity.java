/*
 * Shows the saved versions of one topic, lets the author of a version delete it, and opens a
 * tapped version in the feed detail screen. onAuthStarted sets up the title bar, builds the
 * adapter over the shared versions list and then requests the history, so the adapter exists
 * before any callback calls refreshList. A long click runs a menu, then a confirm dialog, then the
 * delete request, and only then removes the row. A tap fetches that full version before starting
 * the detail screen.
 */
package com.cyvenex.hoho.ui.activity.topic;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.FeedsDetailActivity_;
import com.cyvenex.hoho.ui.adapter.TopicVersionHistoryAdapter;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.popup.BasePopup;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.recycleview.ListDividerDecoration;

import hoho.appserv.common.service.facade.model.TopicDTO;

import java.util.ArrayList;
import java.util.List;

public class TopicVersionHistoryActivity extends BaseActivity implements TopicVersionHistoryAdapter.OnHistoryClickListener {

    TopView topView;

    RecyclerView historyList;

    TextView emptyView;

    String topicId;

    String currentFigureId;

    TopicVersionHistoryAdapter adapter;
    /**
     * Backing list handed to the adapter; it is filled in place by loadHistory and shrunk by
     * deleteVersion.
     */
    List<TopicDTO> versions = new ArrayList<>();

    void onAuthStarted() {
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setAppTitle(getString(R.string.str_version_history));
        topView.setLeftBackListener();
        setUpAdapter();
        loadHistory(topicId);
    }

    void setUpAdapter() {
        // Built before loadHistory runs, because refreshList and removeItemAt both dereference
        // adapter.
        adapter = new TopicVersionHistoryAdapter(currentFigureId, versions);
        adapter.setOnHistoryClickListener(this);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setAdapter(adapter);
        historyList.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL, 0, 5));
    }

    void refreshList() {
        adapter.notifyDataSetChanged();
        // Only ever makes the empty view visible; nothing here hides it again.
        if (versions.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Animates a single removal; the caller must already have removed the matching element from
     * versions so the adapter's count agrees.
     */
    void removeItemAt(int index) {
        adapter.notifyItemRemoved(index);
    }

    @Override
    public void onHistoryClick(TopicDTO version) {
        openVersion(version);
    }

    @Override
    public void onHistoryLongClick(final TopicDTO version, final int position) {
        // The delete menu is offered only when the signed-in figure wrote this version;
        // TextUtils.equals also treats two nulls as equal.
        if (TextUtils.equals(currentFigureId, version.getAuthorFigureId())) {
            final BottomMenuPopup popup = new BottomMenuPopup((BaseActivity) activity,
                new String[]{getString(R.string.delete)});
            ((BasePopup) popup).show(topView);
            popup.setItemClickListener(new BottomMenuPopup.MenuItemListener() {

                @Override
                public void onItemSelected(View view, int index, String item) {
                    popup.dismiss();
                    // The chosen label is compared with the same string resource the menu was
                    // built from, since delete is the only entry.
                    if (item.equals(getString(R.string.delete))) {
                        confirmDelete(version, position);
                    }
                }
            });
        }
    }

    private void confirmDelete(final TopicDTO version, final int position) {
        new ConfirmDialog.Builder(this)
                .setMessage(getString(R.string.tip_delete_draft))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismissed first, then the request is sent; cancelling leaves the list
                        // untouched.
                        deleteVersion(version, position);
                    }
                })
                .create()
                .show();
    }

    void loadHistory(String topicId) {
        // A null or empty topic id skips the request, and refreshList is never called, so the
        // empty view stays in its initial state.
        if (TextUtils.isEmpty(topicId)) return;

        SyncApi.getInstance().getTopicHistory(topicId, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                // Unchecked cast; a result that is not a list would throw here.
                List<TopicDTO> history = (List<TopicDTO>) result;
                handleHistory(history);
            }

            @Override
            public void failed(String msg, int x) {}

            public void handleHistory(List<TopicDTO> history) {
                // Cleared and refilled rather than reassigned, so versions stays the same object
                // that was passed to the adapter.
                versions.clear();
                versions.addAll(history);
                refreshList();
            }
        });
    }

    void deleteVersion(final TopicDTO version, final int position) {
        if (version == null) return;

        SyncApi.getInstance().deleteTopicHistory(version.getTopicId(),
                version.getVersion(), activity, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                Boolean data = (Boolean) result;
                handleDeleted(data);
            }

            @Override
            public void failed(String msg, int x) {}

            // Runs on any success callback; the returned Boolean is passed in but not examined.
            public void handleDeleted(Boolean data) {
                // Removes the first element equal to version, while position is the adapter index
                // captured at long-click time. For example, a long click on row 2 removes that
                // object and then notifies index 2.
                versions.remove(version);
                removeItemAt(position);
            }
        });
    }

    void openVersion(final TopicDTO version) {
        // Both callbacks hide the loading indicator, so it never stays up after the request ends.
        showLoading();
        SyncApi.getInstance().getHistoryByVersion(version.getTopicId(), version.getVersion(), context, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                hideLoading();
                TopicDTO data = (TopicDTO) result;
                openFeedsDetail(data);
            }

            @Override
            public void failed(String msg, int x) {
                hideLoading();
                showToast(getString(R.string.tip_get_current_version_info_fail));
            }

            // Opens the fetched version, not the summary row, passing the current figure id along.
            public void openFeedsDetail(TopicDTO item) {
                FeedsDetailActivity_.intentBuilder(context)
                        .currentFigureId(currentFigureId)
                        .topic(item)
                        .start();
            }
        });
    }
}
