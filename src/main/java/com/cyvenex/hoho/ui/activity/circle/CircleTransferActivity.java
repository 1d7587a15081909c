/*
 * Lets the user pick another member of the network's company and transfer the administrator role
 * to them. onAuthStarted sets up the title bar and list, reads the current user id, then starts
 * loadDepartments, whose callback takes a company id from the first department and chains to
 * loadMembers. loadMembers removes the current user from the result and appends the rest to the
 * list backing the adapter. Tapping a row opens a confirmation, and confirming calls transferTo,
 * whose success closes this screen and the circle list screen if one is open. titleView,
 * recyclerView and network must be set before onAuthStarted runs.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.GroupMemberAdapter2;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.utils.AppContextUtils;

import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CircleTransferActivity extends BaseActivity {

    TopView titleView;

    RecyclerView recyclerView;

    NetworkDTO network;

    /**
     * The same list object is handed to the adapter, so rows appear only after it is changed and
     * the adapter is notified.
     */
    private List<NetworkFriendsDTO> members = new ArrayList<>();

    private GroupMemberAdapter2 adapter;

    private String currentUserId;

    /**
     * Set only by the department callback; loadMembers and transferTo both send it, so they depend
     * on the department load having succeeded.
     */
    private String companyId;

    /**
     * currentUserId is set before loadDepartments starts, because the member filter in loadMembers
     * compares against it.
     */
    void onAuthStarted() {
        setupTitleBar();
        setupRecyclerView();
        loadCurrentUser();
        loadDepartments();
    }

    private void loadCurrentUser() {
        UserStore userStore = new UserStore(this);
        // Reads hhID from the stored current user; this is the id removed from the member list.
        currentUserId = userStore.getCurrentUser().hhID;
    }

    private void setupTitleBar() {
        titleView.setAppTitle(R.string.str_member_select);
        titleView.setLeftImgResource(R.drawable.icon_back);
        titleView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GroupMemberAdapter2(members);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes members, the list the adapter shows, so the tapped row maps
                // straight to its user id.
                showTransferConfirm(members.get(position).getUserId());
            }
        });
    }

    private void showTransferConfirm(final String userId) {
        new ConfirmDialog.Builder(this)
                .setMessage(this.getString(R.string.tip_transfer_network))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the transfer before the dialog closes; the outcome arrives later
                        // through the transferTo callback.
                        transferTo(userId);
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    void loadDepartments() {

        SyncApi.CallBack callBack = new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                handleDepartments((List<CompanyDepartmentDTO>) obj);
            }

            public void handleDepartments(List<CompanyDepartmentDTO> list) {
                // A null or empty department list stops the chain with a toast, so loadMembers is
                // never called.
                if (list == null || list.size() == 0) {
                    showToastRes(R.string.tip_data_exception);
                } else {
                    // Only the first department's company id is used; with three departments,
                    // list.get(0).getCompanyId() is taken and the others are ignored.
                    companyId = list.get(0).getCompanyId();

                    // Chained here so the member request always sees a set companyId.
                    loadMembers();
                }
            }

            @Override
            public void failed(String msg, int code) {

                showToast(getString(R.string.tip_department_load_fail));
            }
        };

        SyncApi.getInstance().getCompanyDepartment(network.getNetworkId(), this, callBack);
    }

    void loadMembers() {
        SyncApi.CallBack callBack = new SyncApi.CallBack() {

            @Override
            public void success(Object obj) {
                handleMembers((List<NetworkFriendsDTO>) obj);
            }

            public void handleMembers(final List<NetworkFriendsDTO> entities) {

                // the current user is not offered as a transfer target
                Iterator<NetworkFriendsDTO> iter = entities.iterator();
                // Iterator.remove is used because removing through the list while looping over it
                // would throw ConcurrentModificationException.
                while (iter.hasNext()) {
                    if (TextUtils.equals(iter.next().getUserId(), currentUserId)) {
                        iter.remove();
                    }
                }

                // Filtering happens on the callback thread; only the list change and adapter
                // refresh are handed to AppContextUtils.post2 as one Runnable.
                AppContextUtils.post2(new Runnable() {
                    @Override
                    public void run() {
                        // addAll appends to what is already there rather than replacing it.
                        members.addAll(entities);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void failed(String msg, int code) {
                showToast(getString(R.string.tip_get_department_member_fail));
            }
        };

        SyncApi.getInstance().getCompanyMembers(companyId, "d100000", "", this, callBack);
    }

    void transferTo(String userId) {

        SyncApi.CallBack callBack = new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                // The Boolean is passed on but not checked, so any success callback closes the
                // screens.
                handleTransferResult((Boolean) obj);
            }

            public void handleTransferResult(Boolean bool) {

                // CircleListActivity.instance is a static reference; the null check lets the
                // transfer finish even when that screen is not open.
                if (CircleListActivity.instance != null) {

                    CircleListActivity.instance.finish();
                }

                CircleTransferActivity.this.finish();
            }

            @Override
            public void failed(String msg, int code) {

                showToast(getString(R.string.str_transfer_network_failed));
            }
        };

        SyncApi.getInstance().transferAdministrator(companyId, userId, this, callBack);
    }
}
