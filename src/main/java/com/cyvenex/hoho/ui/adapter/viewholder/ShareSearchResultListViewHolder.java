/*
 * Caches the views of a selectable search result row: the same image, sold, price and title views
 * as a plain result row, plus a CheckBox.
 */
package com.cyvenex.hoho.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;

public class ShareSearchResultListViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivImg;
    public TextView tvSlod;
    public TextView tvPrice;
    public TextView tvTitle;
    public CheckBox cbBox;

    public ShareSearchResultListViewHolder(View itemView) {
        super(itemView);
        ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
        tvSlod = (TextView) itemView.findViewById(R.id.tv_sold);
        tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        // The CheckBox comes from the cb_box id; a layout without that id leaves cbBox null.
        cbBox = (CheckBox) itemView.findViewById(R.id.cb_box);
    }
}
