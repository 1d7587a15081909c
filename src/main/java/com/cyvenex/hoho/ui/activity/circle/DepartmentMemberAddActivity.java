/*
 * Lets the user type phone numbers, opens the messaging app with the prepared invite text
 * addressed to them, and, when a department is given, also registers the numbers as department
 * members. DepartmentMemberAddActivity_ supplies the views, the department and the SMS text, then
 * calls init. A true server reply posts EVENT_MOBILE_MEMBERS_ADDED.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.AppContextUtils;

import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;

import java.util.ArrayList;

public class DepartmentMemberAddActivity extends BaseActivity {

    // Views and intent extras are bound by DepartmentMemberAddActivity_.
    TopView topView;

    /**
     * One number per line is expected; line breaks are turned into commas when sending.
     */
    EditText numberInput;

    CompanyDepartmentDTO department;

    String smsContent;

    void init() {
        setupTopBar();
    }

    /**
     * With no department the title falls back to a fixed string and only the SMS is sent.
     */
    private void setupTopBar() {
        topView.setLeftImgResource(R.drawable.icon_back)
                .setLeftBackListener()
                .setAppTitle(department != null ? department.getCompanyName() : AppContextUtils.getString2(R.string.str_phone_pull_invite))
                .setRightText(R.string.str_send).setRightTextColor(R.color.choose_network_item);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "138\n139" becomes "138,139", giving the URI "smsto:138,139" and the
                // split ["138","139"].
                String numbers = numberInput.getText().toString();
                if(TextUtils.isEmpty(numbers)){
                    showToast(getString(R.string.tip_input_contacts_phone));
                }else{
                    numbers = numbers.replaceAll("\n", ",");
                    Uri uri = Uri.parse("smsto:"+numbers);
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    it.putExtra("sms_body", smsContent);
                    startActivity(it);

                    // Server registration runs only with a department, since addMobileMembers2
                    // reads its ids.
                    if(department != null) {
                        addMobileMembers2(numbers.split(","));
                    }
                }
            }

        };
        topView.getRightText().setOnClickListener(onClickListener);
    }

    /**
     * Drops empty entries, such as the one left by a trailing line break, before sending the list.
     */
    void addMobileMembers2(String[] phones) {
        ArrayList<String> phoneList = new ArrayList<>();
        for(String phone:phones) {
            if(!TextUtils.isEmpty(phone)){
                phoneList.add(phone);
            }
        }

        SyncApi.CallBack callBack = new SyncApi.CallBack() {

            @Override
            public void success(Object result) {
                handleResult((Boolean) result);
            }
            public void handleResult(final Boolean result) {
                // Only a true reply posts the event; false or a failure posts nothing.
                if(result) {
                    EventCenter.getInstance().post(EventCenter.EVENT_MOBILE_MEMBERS_ADDED);
                }
            }
            @Override
            public void failed(String msg, int code) {

            }
        };
        SyncApi.getInstance().addMobileMembers(department.getCompanyId(), department.getDepartmentId(), phoneList, this, callBack);
    }
}
