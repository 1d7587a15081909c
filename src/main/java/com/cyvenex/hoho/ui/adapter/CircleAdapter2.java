/*
 * Binds a list of network records into rows built from item_circle_list. The base adapter calls
 * convert for each row, and convert casts the item to NetworkDTO and hands it to bindCircle.
 * bindCircle fills in the name, a status label, the logo with a fallback image chosen by network
 * type, the arrow and the divider line. The two flags are read on every bind, so setArrowHidden
 * and setLastLineHidden only affect rows that are bound after the call.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.enums.NetworkStatus;
import hoho.appserv.common.service.facade.model.enums.NetworkType;

import java.util.List;

public class CircleAdapter2 extends BaseQuickAdapter {
    private Activity activity;

    /**
     * When true, the divider under the final row is hidden.
     */
    private boolean lastLineHidden = false;
    private boolean arrowHidden = false;//是否隐藏箭头

    public CircleAdapter2(Activity activity, List<NetworkDTO> networks) {
        super(R.layout.item_circle_list, networks);//注意这里接入的是一个描述单个的item的xml资源
        this.activity = activity;
    }
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCircle(helper, (NetworkDTO) item);
    }

    protected void bindCircle(BaseViewHolder holder, NetworkDTO networkInfo) {
        holder.setText(R.id.tv_name, networkInfo.getName());
        int defaultRes = R.drawable.school_default;
        // The type string is compared with the SCHOOL constant's name, and any other value gets
        // the company image. The initial assignment is overwritten on both branches.
        if (networkInfo.getNetworkType().equals(NetworkType.SCHOOL.name())) {
            defaultRes = R.drawable.school_default;
        } else {
            defaultRes = R.drawable.company_default;
        }
        TextView textView = (TextView) holder.getView( R.id.tv_status);
        // The status string must be one of the NetworkStatus names, because valueOf throws
        // otherwise. Its ordinal also indexes the network_status string array, so that array has
        // to list its labels in the enum's declaration order.
        int networkStatus = NetworkStatus.valueOf(networkInfo.getNetworkStatus()).ordinal();
        if (networkStatus != NetworkStatus.SUCCESS.ordinal()) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(activity.getResources().getStringArray(R.array.network_status)[networkStatus]);
            // A rejected status is shown in red and every other non-success status in gray. A
            // successful network shows no label at all.
            if (networkStatus == NetworkStatus.REJECT.ordinal()) {
                textView.setTextColor(activity.getResources().getColor(R.color.red));
            } else {
                textView.setTextColor(activity.getResources().getColor(R.color.gray));
            }
        } else {
            textView.setVisibility(View.GONE);
        }
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.iv_my_circle);
        ImageUtils.loadDraweeImageWithDefault(activity, simpleDraweeView, networkInfo.getLogo(), defaultRes);
        simpleDraweeView.setVisibility(View.VISIBLE);
        if (arrowHidden) {
            holder.getView(R.id.iv_arrow_gray).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.iv_arrow_gray).setVisibility(View.VISIBLE);
        }
        // Both branches set the visibility because rows are recycled. With 5 items and the flag
        // on, only layout position 4 loses its line.
        if (lastLineHidden && holder.getLayoutPosition() == getItemCount() - 1) {
            holder.getView(R.id.tv_line).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_line).setVisibility(View.VISIBLE);
        }
    }

    public void setLastLineHidden(boolean lastLineHidden) {
        this.lastLineHidden = lastLineHidden;
    }

    public void setArrowHidden(boolean arrowHidden) {
        this.arrowHidden = arrowHidden;
    }
}
