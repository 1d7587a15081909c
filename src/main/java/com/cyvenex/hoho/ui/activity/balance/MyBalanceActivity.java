/*
 * Shows the account's available balance and links to the detail, recharge and withdrawal screens.
 * onAuthStarted styles the toolbar and calls loadBalance, which fetches the balance and writes it
 * to balanceView on the UI thread. A balance-changed event reloads it the same way. Withdrawal
 * needs a bound phone number; without one, a dialog offers to bind it.
 */
package com.cyvenex.hoho.ui.activity.balance;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.me.PhoneNumEditActivity_;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.utils.PriceFormatUtils;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.appserv.common.service.facade.model.AccountBalanceDTO;

public class MyBalanceActivity extends BaseActivity {
    TopView topView;
    TextView balanceView;

    /**
     * Sets a white title and back icon on a dark background with no divider, before the first
     * balance load.
     */
    void onAuthStarted() {
        topView.setAppTitle(R.string.str_my_balance);
        topView.setAppTitleTextColor(R.color.white);
        topView.setLeftImgResource(R.drawable.icon_white_back);
        topView.setTopBackgroundRes(R.color.bg_black_90);
        topView.setLeftBackListener();
        topView.setDividerVisible(false);
        loadBalance();
    }

    void openFinanceDetail() {
        FinanceDetailActivity_.builder(this).start();
    }

    void openRecharge() {
        RechargeAmountActivity_.builder(this).start();
    }

    /**
     * If the stored phone number is empty, a confirm dialog is shown. Otherwise the withdrawal
     * screen opens directly.
     */
    void checkPhoneAndWithdraw() {
        if (TextUtils.isEmpty(UserPrefs.getPhoneNumber())) {
            new ConfirmDialog.Builder(this).setMessage(getString(R.string.str_request_bind_phone)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            })
                    .setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The phone editor opens only when a union id is stored. The dialog is
                            // cancelled either way, so without a union id, confirming just closes
                            // it.
                            if (!TextUtils.isEmpty(UserPrefs.getUnionId())) {
                                PhoneNumEditActivity_.builder(context).unionId(UserPrefs.getUnionId()).start();
                            }
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();
        } else {
            WithdrawalsActivity_.builder(this).start();
        }
    }

    /**
     * showLoading here is matched by hideLoading in both the success and failure callbacks.
     */
    void loadBalance() {
        showLoading();
        SyncApi.getInstance().getAccountBalance(context, new SyncApi.CallBack() {
            @Override
            public void success(Object response) {
                showBalance((AccountBalanceDTO) response);
            }

            public void showBalance(final AccountBalanceDTO balanceDTO) {
                // hideLoading runs on the callback's thread, while the TextView update is posted
                // with runOnUiThread.
                MyBalanceActivity.this.hideLoading();
                MyBalanceActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A zero balance is written as the layout's "0.00", since
                        // centsToYuanString gives ".00" for it; the amount is in cents, e.g. 1234
                        // becomes the yuan string for 12.34.
                        if (balanceDTO.getAvailable_balance() != 0) {
                            balanceView.setText(PriceFormatUtils.centsToYuanString(balanceDTO.getAvailable_balance()));
                        } else {
                            balanceView.setText("0.00");
                        }
                    }
                });
            }

            @Override
            public void failed(String reason, int code) {
                MyBalanceActivity.this.hideLoading();
                // On failure, balanceView keeps its previous text and a toast is shown.
                MyBalanceActivity.this.showToast(getString(R.string.tip_get_account_balance_fail));
            }
        });
    }

    /**
     * Subscribes to EVENT_BALANCE_CHANGED so that onEvent refreshes the balance whenever that
     * event is posted.
     */
    @Override
    public int[] getAutoEventIds() {
        return new int[]{EventCenter.EVENT_BALANCE_CHANGED};
    }

    @Override
    public void onEvent(int eventId, Object... args) {
        // Any other event id is ignored.
        if (eventId == EventCenter.EVENT_BALANCE_CHANGED) {
            loadBalance();
        }
    }
}
