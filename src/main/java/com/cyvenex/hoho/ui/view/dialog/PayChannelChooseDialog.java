/*
 * Offers the payment channels as a list dialog and reports the chosen channel's enum name to the
 * host activity. newInstance stores the balance and the amount in the fragment arguments. Once the
 * fragment is added through show and its activity is created, onActivityCreated builds the options
 * from those arguments and shows an AlertDialog. Picking an option and cancelling both go through
 * dismiss, which closes the dialog and removes the fragment.
 */
package com.cyvenex.hoho.ui.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cyvenex.hoho.R;

import hoho.appserv.common.service.facade.model.enums.ChannelEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式选择：余额（有余额时）、支付宝、微信；选中后交给宿主 activity 的 PayChannelListener
 */
public class PayChannelChooseDialog extends Fragment {

    /**
     * onAttach picks this up only from the host context, so a host that does not implement it gets
     * no callback.
     */
    public interface PayChannelListener {
        void onChannelSelected(String channel);
    }

    private static final String ARG_BALANCE = "availableBalance";
    private static final String ARG_AMOUNT = "amount";

    private PayChannelListener listener;
    private AlertDialog dialog;

    public static PayChannelChooseDialog newInstance(String availableBalance, String amount) {
        PayChannelChooseDialog fragment = new PayChannelChooseDialog();
        Bundle args = new Bundle();
        args.putString(ARG_BALANCE, availableBalance);
        args.putString(ARG_AMOUNT, amount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The transaction is committed with state loss allowed, so calling this after the host has
     * saved its state does not throw. The dialog itself appears only once onActivityCreated runs.
     */
    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PayChannelListener) {
            listener = (PayChannelListener) context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String balance = getArguments().getString(ARG_BALANCE);
        // channels and labels are filled in step, so the index passed to onClick picks the
        // matching channel. With a balance of "12.50", index 0 is balance, 1 is alipay and 2 is
        // wx; with no balance, index 0 is alipay.
        final List<ChannelEnum> channels = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (balance != null) {
            channels.add(ChannelEnum.balance);
            labels.add(getString(R.string.str_pay_channel_balance) + " ¥" + balance);
        }
        channels.add(ChannelEnum.alipay);
        labels.add(getString(R.string.str_pay_channel_alipay));
        channels.add(ChannelEnum.wx);
        labels.add(getString(R.string.str_pay_channel_wx));
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.str_pay_channel_title) + " " + getArguments().getString(ARG_AMOUNT))
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The fragment is removed before the listener runs, so the listener sees
                        // the dialog already closed.
                        dismiss();
                        if (listener != null) {
                            listener.onChannelSelected(channels.get(which).name());
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        dismiss();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Each step has its own guard, so a call when the dialog is already hidden or the fragment is
     * detached skips that step.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
