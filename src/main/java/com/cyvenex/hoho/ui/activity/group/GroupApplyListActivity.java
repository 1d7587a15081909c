/*
 * Shows the pending requests to join a group and lets the user allow or reject each one.
 * onAuthStarted sets up the title bar and asks SyncApi for the requests of groupId as seen by
 * currentFigureId. A non-empty result is kept in applyList and handed to a new GroupApplyAdapter.
 * Taps from the adapter come back through onAllow and onReject, which send a one-entry approval
 * and, on success, drop that entry from applyList and refresh the list. Failures from either call
 * are shown as a toast.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.GroupApplyAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.GroupApplyDTO;

import java.util.ArrayList;
import java.util.List;

public class GroupApplyListActivity extends BaseActivity implements GroupApplyAdapter.ApplyActionListener {
    //群group Id
    String groupId;
    // 当前用户figure id
    String currentFigureId;

    private GroupApplyAdapter adapter;

    TopView topView;
    ListView listView;

    /**
     * Entries currently shown; positions reported by the adapter index into this list.
     */
    List<GroupApplyDTO> applyList;

    void onAuthStarted() {
        topView.setAppTitle(R.string.str_apply_join_group);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        loadApplyList(groupId, currentFigureId);
    }

    void loadApplyList(String groupId, String currentFigureId) {
        SyncApi.getInstance().getApplyList(groupId, currentFigureId, this,
                new SyncApi.CallBack() {
                    @Override
                    public void success(Object data) {
                        handleApplyList((List<GroupApplyDTO>) data);
                    }

                    @Override
                    public void failed(String msg, int code) {
                        showToast(msg);
                    }

                    public void handleApplyList(List<GroupApplyDTO> dtos) {
                        // An empty result changes nothing: no adapter is created and applyList
                        // keeps its old value.
                        if (dtos.size() > 0) {
                            applyList = new ArrayList<>();
                            applyList = dtos;
                            showApplyList(dtos);
                        }
                    }
                });
    }

    void showApplyList(List<GroupApplyDTO> applies) {
        // A fresh adapter is built on each load, and its listener is attached after it is set on
        // the list.
        adapter = new GroupApplyAdapter(context);
        adapter.setApplies(applies);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setListener(this);
    }

    void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAllow(int pos) {
        List<GroupApplyDTO> list = new ArrayList<>();
        // Example: with applyList [A, B, C], a tap at pos 1 sends [B] with approved true.
        list.add(applyList.get(pos));
        sendApproval(groupId, list, true, pos);

    }

    @Override
    public void onReject(int pos) {
        List<GroupApplyDTO> list = new ArrayList<>();
        list.add(applyList.get(pos));
        sendApproval(groupId, list, false, pos);
    }

    void sendApproval(String groupId, List<GroupApplyDTO> list, boolean approved, int pos) {
        // The returned Boolean only triggers the removal; any success removes the entry, for allow
        // and reject alike.
        SyncApi.getInstance().approveApply(groupId, list, approved, this,
                new SyncApi.CallBack() {
                    @Override
                    public void success(Object data) {
                        handleApproved((Boolean) data);
                    }

                    @Override
                    public void failed(String msg, int code) {
                        showToast(msg);
                    }

                    public void handleApproved(Boolean approved) {
                        // Removing the tapped entry itself, not its index, so earlier removals
                        // cannot shift it.
                        applyList.remove(list.get(0));
                        refreshAdapter();
                    }
                });
    }
}
