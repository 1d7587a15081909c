/*
 * Shows a network's departments in a RecyclerView and acts on row clicks according to pageType. In
 * mode 1 the add button is shown and rows open the member list, rename or delete. In mode 2 a tap
 * returns the chosen department id to the caller. Loading and deleting go through SyncApi, and
 * renaming goes through the add form. After a change the screen hears DEPARTMENT_LIST_CHANGED in
 * onEvent and reloads, so the list is only rebuilt from server data.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.DepartmentAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 企业部门管理
 */
public class CompanyDepartmentManagerActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    TopView topView;
    TextView addButton;
    RecyclerView departmentList;

    NetworkDTO network;

    int pageType;//1:部门管理 2：选择部门

    /**
     * The adapter's backing list. It is created in onAuthStarted before the first load because the
     * loaded callback clears and refills it.
     */
    ArrayList<CompanyDepartmentDTO> departments;

    private DepartmentAdapter adapter;
    /**
     * The row last touched in onItemChildClick; deleteDepartment reads it, so it must be set
     * before that call.
     */
    private CompanyDepartmentDTO selectedDepartment;

    /**
     * The list is created first, then the header and the title for the mode are set, and the first
     * load comes last.
     */
    void onAuthStarted() {
        departments = new ArrayList<>();
        setupTopBar();
        updateTitle();
        loadDepartments();
    }

    /**
     * A pageType other than 1 or 2 leaves the title and add button as the layout defines them.
     */
    private void updateTitle() {
        if (pageType == 1) {
            topView.setAppTitle(getString(R.string.str_manager_network_department));
            addButton.setVisibility(View.VISIBLE);
        } else if (pageType == 2) {
            topView.setAppTitle(getString(R.string.str_company_department_alert));
            addButton.setVisibility(View.GONE);
        }
    }

    private void setupTopBar() {
        topView.setLeftBackListener().setLeftBackListener().setLeftImgResource(R.drawable.icon_back);
    }

    /**
     * Runs after each load, so every reload builds a fresh adapter over the same list rather than
     * notifying the old one.
     */
    private void setupList() {
        adapter = new DepartmentAdapter(departments);
        adapter.setOnItemChildClickListener(this);
        departmentList.setLayoutManager(new LinearLayoutManager(this));
        departmentList.setAdapter(adapter);
    }

    /**
     * Opens the form in create mode without asking for a result; the new row shows up through the
     * list-changed event the form posts.
     */
    void openAddDepartment() {
        CompanyDepartmentAddActivity_.builder(this).setNetworkDTO(network).setPageType(1).start();
    }

    @Override
    public boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The row is resolved from position before the switch, so every branch acts on the tapped
        // department; in pick mode its id goes back under "data".
        selectedDepartment = (CompanyDepartmentDTO) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.ll_top:
                if (pageType == 1) {
                    //开放部门详情
                    DepartmentMemberActivity_.intentBuilder(this).setNetworkDTO(network).setDepartmentDTO(selectedDepartment).start();
                } else if (pageType == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("data", selectedDepartment.getDepartmentId());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.tv_department_name_change:
                //修改部门名称
                int pageType = 2;
                // This local pageType 2 is the add form's rename mode, not this screen's; the list
                // refresh comes from the event the form posts on success.
                CompanyDepartmentAddActivity_.builder(this).setNetworkDTO(network).setPageType(pageType).setDepartmentDTO(selectedDepartment).startForResult(3);
                break;
            case R.id.tv_delete:
                // A memberCount above 0 stops the delete with a toast before any request is sent.
                if (selectedDepartment.getMemberCount() > 0) {
                    showToast(getString(R.string.doc_company_department_delete_alert));
                } else {
                    deleteDepartment();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /***
     * 只能删除没有人的部门
     */
    void deleteDepartment() {
        // The API takes a set of ids, so the single selected id is wrapped in one.
        HashSet<String> departmentIds = new HashSet<>();
        departmentIds.add(selectedDepartment.getDepartmentId());

        SyncApi.CallBack callBack = new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                onResult((Boolean) object);
            }

            public void onResult(Boolean success) {
                if (success) {
                    // Nothing is removed locally; the posted event reaches onEvent here, which
                    // reloads the list.
                    EventCenter.getInstance().post(EventCenter.DEPARTMENT_LIST_CHANGED);
                } else {
                    showToastRes(R.string.delete_fail);
                }
            }

            @Override
            public void failed(String msg, int errorCode) {
            }
        };
        SyncApi.getInstance().deleteDepartmentsByName(network.getNetworkId(), departmentIds, this, callBack);
    }

    /**
     * The event ids this screen handles in onEvent.
     */
    @Override
    public int[] getAutoEventIds() {
        return new int[]{EventCenter.DEPARTMENT_LIST_CHANGED};
    }

    @Override
    public void onEvent(int eventId, Object... data) {
        if (eventId == EventCenter.DEPARTMENT_LIST_CHANGED) {
            loadDepartments();
        }
    }

    void loadDepartments() {
        SyncApi.CallBack callBack = new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                onLoaded((List<CompanyDepartmentDTO>) object);
            }

            public void onLoaded(final List<CompanyDepartmentDTO> departmentDTOS) {
                // A null result only shows a toast and leaves the current list in place.
                if (departmentDTOS == null) {
                    showToastRes(R.string.tip_data_exception);
                } else {
                    // The list is refilled and the adapter and RecyclerView are set up on the UI
                    // thread because the callback may arrive on another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            departments.clear();
                            departments.addAll(departmentDTOS);
                            setupList();
                        }
                    });
                }
            }

            @Override
            public void failed(String msg, int errorCode) {
            }
        };
        // network must be non-null here; it comes from the "networkDTO" extra.
        SyncApi.getInstance().getCompanyDepartment(network.getNetworkId(), this, callBack);
    }
}
