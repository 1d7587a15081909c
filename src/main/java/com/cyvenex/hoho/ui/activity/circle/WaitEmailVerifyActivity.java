/*
 * Shows a network whose email verification is still pending, and lets the user resend the
 * verification email or remove the network. The subclass fills networkDto from the launching
 * intent and the view fields from the layout, then calls onAuthStarted. onAuthStarted sets up the
 * top bar and copies the DTO's logo, name, city, year and email into the views. Resend picks a
 * figure id and calls resendEmail, while delete first asks for confirmation and then calls
 * removeNetwork. Both server calls report back through toasts, except that a successful removal
 * leaves for the main screen.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.MainActivity_;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.appserv.common.service.facade.model.NetworkDTO;

import java.util.Map;

/**
 * 等待email验证
 */
public class WaitEmailVerifyActivity extends BaseActivity {
    TopView topView;

    ImageView iconView;

    TextView nameView;

    TextView cityView;

    TextView yearView;

    TextView emailView;

    /**
     * Network shown on this screen. It must be set before onAuthStarted runs, because
     * fillNetworkInfo, removeNetwork and resendEmail all read it directly.
     */
    NetworkDTO networkDto;

    /**
     * Set in onAuthStarted and used as the context for image loading, the API calls, the dialog
     * and navigation. The removal success path checks it before navigating.
     */
    private WaitEmailVerifyActivity activity;

    /**
     * activity is assigned first because fillNetworkInfo passes it to the image loader and the
     * back handler navigates with it.
     */
    void onAuthStarted() {
        activity = this;
        setupTopBar();
        fillNetworkInfo();
    }

    private void setupTopBar() {
        topView.setAppTitle(R.string.str_my_circle);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * A null or empty logo shows the default network image directly instead of attempting a load.
     * The year is inserted into the str_work_year format string.
     */
    private void fillNetworkInfo() {
        if (!TextUtils.isEmpty(networkDto.getLogo())) {
            ImageUtils.loadImageWithPlaceholder(activity, iconView, networkDto.getLogo(), R.drawable.network_work_big_default);
        } else {
            iconView.setImageResource(R.drawable.network_work_big_default);
        }
        nameView.setText(networkDto.getName());
        cityView.setText(networkDto.getCity());
        yearView.setText(String.format(getString(R.string.str_work_year), networkDto.getYear()));
        emailView.setText(networkDto.getEmail());
    }

    /**
     * Starts the main screen and does not call super, so this handler never finishes the activity
     * itself. A successful removal reuses this path to leave the screen.
     */
    @Override
    public void onBackPressed() {
        MainActivity_.intent(activity).start();
    }

    void onViewClicked(View view) {
        switch (view.getId()) {
            //重新发送认证信息到该次联系人邮箱
            case R.id.tv_repeat_email:
                // Stays empty when there is no stored figure id and no cached figure has a
                // positive create date; resendEmail still receives the empty string in that case.
                String figureId = "";
                if (!TextUtils.isEmpty(UserPrefs.getFigureId())) {
                    figureId = UserPrefs.getFigureId();
                } else {
                    // fall back to the earliest created figure
                    long createDate = 0;
                    // createDate of 0 means nothing has been chosen yet. For example, with create
                    // dates 300, 0 and 120 in that iteration order, 300 is taken first, 0 is
                    // skipped, and 120 replaces 300, so the figure dated 120 wins. On a tie the
                    // first one seen is kept.
                    for (Map.Entry<String, FigureMode> entry : ContactManager.getInstance().getFigureMap().entrySet()) {
                        long date = entry.getValue().getCreateDate();
                        if (date > 0 && (createDate == 0 || createDate > date)) {
                            createDate = date;
                            figureId = entry.getKey();
                        }
                    }
                }
                resendEmail(figureId);
                break;
            //删除siteNetwork
            case R.id.tv_delete:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to drop this network for the user. A true result navigates back to the main
     * screen, and a false result or a failure shows delete_fail. The subclass runs this on a
     * background thread, which is why the navigation is posted with runOnUiThread.
     */
    void removeNetwork() {
        SyncApi.getInstance().removeNetworkForUserById(networkDto.getNetworkId(), activity, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                // The callback data is unboxed as a Boolean, so it must be a non-null Boolean.
                Boolean result = (Boolean) data;
                if (result) {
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
            public void failed(String message, int errorCode) {
                showToast(getString(R.string.delete_fail));
            }
        });
    }

    /**
     * Resends the verification email for this network on behalf of figureId. It toasts str_sent_ok
     * only when the server returns true, and str_sent_fail on false or on failure.
     */
    void resendEmail(String figureId) {
        SyncApi.getInstance().reSendEmailById(networkDto.getNetworkId(), figureId, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                Boolean result = (Boolean) data;
                if (result) {
                    showToast(getString(R.string.str_sent_ok));
                } else {
                    showToast(getString(R.string.str_sent_fail));
                }
            }

            @Override
            public void failed(String message, int errorCode) {
                showToast(getString(R.string.str_sent_fail));
            }
        });
    }

    /**
     * Only the OK button triggers removeNetwork; both buttons dismiss the dialog.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(activity);
        ab.setTitle(getString(R.string.app_name));
        ab.setMessage(getString(R.string.str_delete_circle_confirm));
        ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                removeNetwork();
                dialog.dismiss();
            }
        });
        ab.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        ab.create();
        ab.show();
    }

}
