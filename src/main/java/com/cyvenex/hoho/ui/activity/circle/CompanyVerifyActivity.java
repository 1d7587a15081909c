/*
 * Screen where the user applies to join a company network by email. It shows the company logo, the
 * request's name and the company email, fills in the request's figure id, and enables submit once
 * text is typed. Submitting appends the company email to the trimmed input, stores it in the
 * request and calls applyByEmail. On success it opens the email-wait screen with the returned
 * network. Another button switches to verification through contacts.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.appserv.common.service.facade.model.CompanyDTO;
import hoho.appserv.common.service.facade.model.NetworkApplyRequest;
import hoho.appserv.common.service.facade.model.NetworkDTO;

import java.util.Map;

public class CompanyVerifyActivity extends BaseActivity {
    TopView topView;

    ImageView logoView;

    TextView nameText;

    TextView emailText;

    Button submitButton;

    EditText codeInput;

    NetworkApplyRequest applyRequest;

    CompanyDTO company;

    /**
     * Self reference set in onAuthStarted; the success callback checks it before launching the
     * next screen.
     */
    private CompanyVerifyActivity activity;

    /**
     * applyRequest and company must be set before this runs, since both are dereferenced without
     * checks.
     */
    void onAuthStarted() {
        activity = this;
        setupTopBar();
        bindCompanyInfo();
        // With no saved figure id, the figure with the earliest positive createDate is used and
        // entries with 0 or less are skipped. Example: for dates A=0, B=500 and C=300, A is
        // skipped, B sets earliestDate to 500 and C lowers it to 300, so C's key is used. With no
        // positive date the id stays empty.
        if (!TextUtils.isEmpty(UserPrefs.getFigureId())) {
            applyRequest.setFigureId(UserPrefs.getFigureId());
        } else {
            String earliestFigureId = "";
            long earliestDate = 0;
            Map<String, FigureMode> figureModeMap = ContactManager.getInstance().getFigureMap();
            for (Map.Entry<String, FigureMode> figureModeEntry : figureModeMap.entrySet()) {
                FigureMode figureMode = figureModeEntry.getValue();
                long createDate = figureMode.getCreateDate();
                if (createDate > 0) {
                    if (earliestDate == 0 || earliestDate > createDate) {
                        earliestFigureId = figureModeEntry.getKey();
                        earliestDate = createDate;
                    }
                }
            }
            applyRequest.setFigureId(earliestFigureId);
        }
        watchCodeInput();
    }

    private void setupTopBar() {
        topView.setAppTitle(R.string.str_company_verify);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
    }

    private void bindCompanyInfo() {
        if (!TextUtils.isEmpty(company.getLogoAvatar())) {
            ImageUtils.loadImageWithPlaceholder(activity, logoView, company.getLogoAvatar(), R.drawable.network_work_big_default);
        } else {
            logoView.setImageResource(R.drawable.network_work_big_default);
        }
        // The name comes from the apply request, not from company.
        nameText.setText(applyRequest.getName());
        emailText.setText(company.getEmail());
    }

    private void watchCodeInput() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only while the trimmed input is non-empty, so whitespace alone
                // keeps it disabled.
                submitButton.setEnabled(codeInput.getText().toString().trim().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    void handleClick(View v) {
        switch (v.getId()) {

            case R.id.tv_verification_contact:
                ContactsVerifyActivity_.builder(activity).setApplyRequest(applyRequest).setLogoAvatar(company.getLogoAvatar()).start();
                break;
            case R.id.tv_login:
                String email = codeInput.getText().toString().trim() + company.getEmail();
                applyRequest.setEmail(email);
                applyByEmail2();
                break;
        }
    }

    void applyByEmail2() {
        SyncApi.getInstance().applyByEmail(applyRequest, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                onApplied((NetworkDTO) object);
            }

            public void onApplied(final NetworkDTO networkDTO) {
                // The next screen is started through runOnUiThread, since the callback may arrive
                // on another thread.
                CompanyVerifyActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            WaitEmailVerifyActivity_.intentBuilder(activity).setNetworkDTO(networkDTO).start();
                        }
                    }
                });

            }

            @Override
            public void failed(String msg, int errorCode) {
                // A server failure is shown with its message as given.
                showToast(msg);
            }
        });
    }
}
