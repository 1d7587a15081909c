/*
 * Turns a payment outcome into a callback on the UI thread. A "success" state, or a direct
 * startPolling call, shows a paying spinner and hands off to a cached pool thread. That thread
 * waits a second, asks the server for the trade status and reports through onPayResult whether it
 * equals "PAID"; any other state reports onPayDone(false) at once. The single shared instance
 * keeps the most recently passed activity in a field, and the status callbacks read that field
 * when they return, so they hide loading on whichever activity was passed last.
 */
package com.cyvenex.hoho.ui.activity.hohopay;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.mobile.common.log.Logger2;

class PaymentStatusPoller {

    /**
     * Overwritten by each handlePaymentState or startPolling call; the status query callbacks read
     * it later.
     */
    private BaseActivity activity;

    private static PaymentStatusPoller instance = null;

    private PaymentStatusPoller() {
    }

    public static PaymentStatusPoller getInstance() {
        if (instance == null) {
            instance = new PaymentStatusPoller();
        }
        return instance;
    }

    void handlePaymentState(String tradeNo, String state, BaseActivity activity, PayResultCallback paycallback) {
        this.activity = activity;
        // Only the exact string "success" starts a status query; every other value, including an
        // unknown one, is reported as a failed payment.
        switch (state) {
            case "success":
                this.activity.showLoadingWithText(this.activity.getString(R.string.tip_paying));
                // The query sleeps before calling the server, so it runs on a pool thread to keep
                // the UI thread free.
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        pollTradeStatus(tradeNo, paycallback);
                    }
                });
                break;
            default:
                this.activity.hideLoading();
                if (paycallback != null) {
                    // Loading is hidden first, then the callback is posted to the UI thread so the
                    // listener can touch views.
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            paycallback.onPayDone(false);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Start polling the trade status with the given out_trade_no
     */
    void startPolling(final String cur_no, BaseActivity activity, PayResultCallback payResultCallback) {
        this.activity = activity;
        this.activity.showLoadingWithText(this.activity.getString(R.string.tip_paying));
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                pollTradeStatus(cur_no, payResultCallback);
            }
        });
    }

    /**
     * Shared by both entry points: it waits one second, then asks the server once and does not
     * retry.
     */
    private void pollTradeStatus(String tradeNo, final PayResultCallback payResultCallback) {
        //等待一秒后查询支付结果
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interrupt only cuts the wait short; the query is still sent.
            e.printStackTrace();
        }
        SyncApi.getInstance().getTradeStatus(tradeNo, HHApplication.appContext, new SyncApi.CallBack<String>() {

            @Override
            public void success(final String state) {
                Logger2.error("HOHOPAY,getTradeStatus", "state:" + state);
                activity.hideLoading();
                if (payResultCallback != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any state other than exactly "PAID" is reported as false, e.g.
                            // "UNPAID" gives onPayResult(false).
                            payResultCallback.onPayResult(state.equals("PAID"));
                        }
                    });
                }
            }

            @Override
            public void failed(String errTip, int errCode) {
                Logger2.error("HOHOPAY,getTradeStatus", "errTip:" + errTip + ",errCode" + errCode);
                activity.hideLoading();
             if(payResultCallback!=null){
                 activity.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                         // A network or server failure is reported the same way as an unpaid
                         // trade.
                         payResultCallback.onPayResult(false);
                     }
                 });
             }
            }
        });



    }


    /**
     * onPayResult carries the outcome the server reported, while onPayDone is only ever called
     * with false, when the state passed in is not "success".
     */
    interface PayResultCallback {
        void onPayResult(boolean result);

        void onPayDone(boolean result);
    }
}
