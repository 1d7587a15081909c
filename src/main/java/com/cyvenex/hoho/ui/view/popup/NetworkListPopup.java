/*
 * Shows a centered, 300 dp wide list of networks; tapping one opens AddCircleActivity_ for that
 * network, and a close icon dismisses the popup. All setup happens in the constructor from the
 * given list. Both the adapter and the item click handler read that list, so positions in one
 * match entries in the other. The host activity is dimmed to 0.6 while shown and reset to 1 on any
 * close.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.circle.AddCircleActivity_;
import com.cyvenex.hoho.ui.adapter.NetworkListAdapter;

import hoho.appserv.common.service.facade.model.NetworkDTO;

import java.util.List;

public class NetworkListPopup implements PopupWindow.OnDismissListener {

    private PopupWindow popupWindow;
    private NetworkListListener listener;
    private BaseActivity activity;
    private View contentView;

    private RecyclerView networkList;
    private ImageView cancelButton;

    public NetworkListPopup(BaseActivity activity, NetworkListListener listener, List<NetworkDTO> networks){
        this.activity = activity;
        this.listener = listener;

        setupView(networks);
    }


    private void setupView(final List<NetworkDTO> networks) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.popup_need_join_network_list, null);
        popupWindow = new PopupWindow(contentView, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, activity.getResources().getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.color.transparent));

        networkList = (RecyclerView) contentView.findViewById(R.id.lv_group);
        cancelButton = (ImageView) contentView.findViewById(R.id.tv_cancel);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Replaces the transparent color drawable set just before; a background plus outside touch
        // lets taps outside the window close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(this);

        final NetworkListAdapter adapter = new NetworkListAdapter(activity, networks);
        // With nested scrolling off, the RecyclerView does not pass its scrolling to an enclosing
        // scrolling parent.
        networkList.setNestedScrollingEnabled(false);
        networkList.setLayoutManager(new LinearLayoutManager(activity));
        networkList.setAdapter(adapter);
        // Item taps start the activity with networks.get(position), using the list captured at
        // construction, and leave the popup open.
        networkList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter1, View view, int position) {
                AddCircleActivity_.intent(activity).networkDTO(networks.get(position)).start();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Posted via runOnUiThread so it can be called from a background thread; the anchor only
     * supplies the window token, since placement is centered with no offset.
     */
    public void show(final View anchorView){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setWindowAlpha(0.6f);
                popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            }
        });
    }

    public void dismiss(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                activity.setWindowAlpha(1f);
            }
        });
    }

    /**
     * Covers closes that skip dismiss(), such as outside taps, so the activity alpha returns to 1
     * either way.
     */
    @Override
    public void onDismiss() {
        activity.setWindowAlpha(1f);
    }


    public interface NetworkListListener {

    }

}
