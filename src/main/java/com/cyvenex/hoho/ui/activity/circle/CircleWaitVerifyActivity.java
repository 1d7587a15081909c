/*
 * Shows the details and verification status of a network the user has joined, and lets the user
 * delete it after confirming. onAuthStarted keeps a reference to this activity, sets the title bar
 * and calls bindNetworkInfo, which chooses texts and a default logo from the network type and
 * colours the status. The delete path runs onDeleteClick, then showDeleteConfirm, then
 * removeNetwork, which calls SyncApi and goes back on a true result or shows a toast otherwise.
 * The view fields and network must be set before onAuthStarted runs.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.enums.NetworkStatus;
import hoho.appserv.common.service.facade.model.enums.NetworkType;

public class CircleWaitVerifyActivity extends BaseActivity {

    TopView titleView;

    TextView nameView;

    TextView departmentView;

    TextView yearView;

    TextView statusView;

    TextView emailView;

    ImageView logoView;

    NetworkDTO network;

    /**
     * Set in onAuthStarted and used as the context for image loading, resources, the dialog and
     * the SyncApi call.
     */
    private CircleWaitVerifyActivity activity;

    void onAuthStarted() {
        activity = CircleWaitVerifyActivity.this;
        setupTitleBar();
        bindNetworkInfo();
    }

    private void setupTitleBar() {
        titleView.setAppTitle(R.string.str_my_circle);
        titleView.setLeftImgResource(R.drawable.icon_back);
        titleView.setLeftBackListener().setRightLayoutVisibility(android.view.View.GONE);
    }

    private void bindNetworkInfo() {

        // The school default is kept unless the type is COMPANY.
        int logoDefaultId = R.drawable.network_school_big_default;

        nameView.setText(network.getName());
        String logo = network.getLogo();

        // Only SCHOOL and COMPANY set department and year; for any other type those views keep
        // their layout text.
        if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {

            departmentView.setText(network.getDepartment());
            yearView.setText(String.format(getString(R.string.str_school_year), network.getYear()));
        } else if (network.getNetworkType().equals(NetworkType.COMPANY.name())) {

            logoDefaultId = R.drawable.network_work_big_default;
            departmentView.setText(network.getCity());
            yearView.setText(String.format(getString(R.string.str_work_year), network.getYear()));

            //企业邮箱
            emailView.setVisibility(View.VISIBLE);
            emailView.setText(network.getEmail());
        }

        // With an empty or null logo, the default drawable is set directly instead of loading an
        // image.
        if (!TextUtils.isEmpty(logo)) {
            // 资料页面的网络图标
            ImageUtils.loadImageWithPlaceholder(activity, logoView, logo,
                    logoDefaultId);
        } else {
            logoView.setImageResource(logoDefaultId);
        }

        // valueOf throws IllegalArgumentException if the status string is not the exact name of a
        // NetworkStatus constant.
        NetworkStatus networkStatus = NetworkStatus.valueOf(network.getNetworkStatus());

        String[] networkStatusInfo = activity.getResources().getStringArray(R.array.network_status);

        // The ordinal indexes the network_status string array, so the array must follow the enum's
        // declaration order; a constant declared third, ordinal 2, shows networkStatusInfo[2].
        int status = networkStatus.ordinal();

        // Only REJECT is shown in red; every other status is gray.
        if (status == NetworkStatus.REJECT.ordinal()) {

            statusView.setTextColor(activity.getResources().getColor(R.color.red));
        } else {
            statusView.setTextColor(activity.getResources().getColor(R.color.text_color_gray1));
        }

        statusView.setText(networkStatusInfo[status]);
    }

    void onDeleteClick() {

        showDeleteConfirm();
    }

    void removeNetwork() {

        SyncApi.getInstance().removeNetworkForUserById(network.getNetworkId(), activity, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {

                handleRemoveResult((Boolean) obj);
            }

            public void handleRemoveResult(Boolean result) {

                // result is a Boolean unboxed here, and only true leads to going back.
                if (result) {
                    // runOnUiThread puts the back navigation on the main thread, whatever thread
                    // the callback uses.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null) {
                                onBackPressed();
                            }
                        }
                    });
                } else {

                    showToast(getString(R.string.delete_fail));
                }
            }

            @Override
            public void failed(String msg, int code) {

                showToast(getString(R.string.delete_fail));
            }
        });
    }

    private void showDeleteConfirm() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(getString(R.string.app_name));
        dialogBuilder.setMessage(getString(R.string.str_delete_circle_confirm));
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // removeNetwork only starts the request, so the dialog is dismissed before any
                // result arrives.
                removeNetwork();
                dialog.dismiss();
            }
        });
        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.create();
        // show() on the builder builds and displays its own dialog, separate from the one create()
        // returned above.
        dialogBuilder.show();
    }

}
