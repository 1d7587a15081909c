/*
 * Collects a student's name, number and password, adds them to the SchoolRequest it was given, and
 * sends it with saveUserPwd. On success with a network, it posts REFRESH_NETWORK, opens
 * CircleListActivity for that network and closes; otherwise it shows a toast.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.config.SchoolDataManager;

import hoho.appserv.common.service.facade.model.SchoolNetworkDTO;
import hoho.appserv.common.service.facade.model.SchoolRequest;

/**
 * Last step of joining a school network: after school, department, education and year were
 * chosen, the student signs in with name, student number and password; the server checks them and
 * answers with the school network, whose circle list opens.
 */
public class SchoolLoginActivity extends BaseActivity {

    TopView topView;
    TextView schoolText;
    EditText nameEdit;
    EditText numberEdit;
    EditText passwordEdit;

    /**
     * Request carrying the earlier choices; a null request is replaced by an empty one in
     * onAuthStarted, so later setters do not fail.
     */
    SchoolRequest schoolRequest;

    void onAuthStarted() {
        topView.setAppTitle(R.string.school_login_title);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        if (schoolRequest == null) {
            schoolRequest = new SchoolRequest();
        }
        schoolText.setText(schoolRequest.getSchoolName());
    }

    void onLoginClick() {
        // Name and number are trimmed but the password is not, so any spaces in it are sent; if
        // any field is empty after this, a toast shows and nothing is sent.
        String name = nameEdit.getText().toString().trim();
        String number = numberEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number) || TextUtils.isEmpty(password)) {
            showToastRes(R.string.school_login_incomplete);
            return;
        }
        schoolRequest.setStuName(name);
        schoolRequest.setStudentNumber(number);
        schoolRequest.setStudentPwd(password);
        // The current figure is read at tap time, so a figure switch made before tapping is
        // respected.
        schoolRequest.setFigureId(ContactManager.getInstance().getCurrentFigureId());
        // The school id is looked up by name only when the request lacks one.
        if (TextUtils.isEmpty(schoolRequest.getSchoolId())) {
            schoolRequest.setSchoolId(SchoolDataManager.getInstance().getSchoolId(schoolRequest.getSchoolName()));
        }
        showLoading();
        login(schoolRequest);
    }

    /**
     * Runs in the background (see the subclass).
     */
    void login(SchoolRequest request) {
        SyncApi.getInstance().saveUserPwd(request, this, new SyncApi.CallBack<SchoolNetworkDTO>() {
            @Override
            public void success(final SchoolNetworkDTO result) {
                // Loading is hidden before the result is checked, so it ends in either branch.
                hideLoading();
                // Both the save flag and a network are required; a saved result with no network
                // counts as a failure.
                if (result.isSaveSuccess() && result.getNetworkDTO() != null) {
                    EventCenter.getInstance().post(EventCenter.REFRESH_NETWORK);
                    // Starting the next screen and finishing this one are done on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CircleListActivity_.intent(SchoolLoginActivity.this).network(result.getNetworkDTO()).start();
                            finish();
                        }
                    });
                } else {
                    showToastRes(R.string.school_login_failed);
                }
            }

            @Override
            public void failed(String message, int code) {
                hideLoading();
                showToast(message);
            }
        });
    }
}
