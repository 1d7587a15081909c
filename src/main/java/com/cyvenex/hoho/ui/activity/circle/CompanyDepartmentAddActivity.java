/*
 * Form for typing a department name that creates a department in the network or renames an
 * existing one, chosen by pageType (1 create, 2 rename). onAuthStarted sets up the top bar, and
 * its right "complete" text sends the input to saveDepartment. On a true server result the screen
 * posts department events, returns RESULT_OK and closes.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;

/**
 * 企业部门新增
 */
public class CompanyDepartmentAddActivity extends BaseActivity {

    TopView topView;

    NetworkDTO network;

    CompanyDepartmentDTO department;

    int pageType;//1:新增 2：修改

    EditText nameInput;

    void onAuthStarted() {
        setupTopBar();
    }

    /**
     * pageType picks the title; for any other value title stays -1 and is passed to setAppTitle as
     * is.
     */
    private void setupTopBar() {
        int title = -1;
        if (pageType == 1) {
            title = R.string.str_company_department_add;
        } else if (pageType == 2) {
            title = R.string.str_company_department_name_alert;
        }
        topView.setLeftText(R.string.cancel).setLeftTextBackListener().setAppTitle(title).setRightText(R.string.tip_complete).setRightTextColor(R.color.app_text_color6);
        topView.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDepartment(nameInput.getText().toString());
            }
        });
        // The right text starts in app_text_color6 and stays that colour while the input is empty,
        // switching to tip_black once text is typed. It only recolours, so an empty submit is
        // still caught in saveDepartment.
        nameInput.addTextChangedListener(new ExclusiveNetworkCreatAtivity.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int color = TextUtils.isEmpty(s.toString()) ? R.color.app_text_color6 : R.color.tip_black;
                topView.getRightText().setTextColor(getResources().getColor(color));
            }
        });
    }

    /**
     * An empty name only shows a toast. Otherwise pageType 1 creates the department, and pageType
     * 2 renames it only when department is set. Any other pageType sends no request.
     */
    void saveDepartment(String departmentName) {
        if (TextUtils.isEmpty(departmentName)) {
            showToast(getString(R.string.tip_input_department_name));
        } else {
            SyncApi.CallBack callBack = new SyncApi.CallBack() {
                @Override
                public void success(Object object) {
                    onResult((Boolean) object);
                }

                // The Boolean is the callback object cast in success. DEPARTMENT_LIST_CHANGED is
                // what makes CompanyDepartmentManagerActivity reload its list.
                public void onResult(Boolean success) {
                    if (success) {
                        EventCenter.getInstance().post(EventCenter.DEPARTMENT_SAVED);
                        EventCenter.getInstance().post(EventCenter.DEPARTMENT_LIST_CHANGED);
                        setResult(RESULT_OK, null);
                        finish();
                    } else {
                        showToast(getString(R.string.tip_department_create_fail));
                    }
                }

                @Override
                public void failed(String msg, int errorCode) {
                }
            };

            if (pageType == 1) {
                SyncApi.getInstance().createDepartment(network.getNetworkId(), departmentName, this, callBack);
            } else if (pageType == 2) {
                if (department != null) {
                    SyncApi.getInstance().updateDepartmentName(network.getNetworkId(), department.getDepartmentId(), departmentName, this, callBack);
                }
            }
        }
    }
}
