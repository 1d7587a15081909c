/*
 * Caches the image, sold, price and title views of a search result row, each looked up once by id
 * in the constructor.
 */
package com.cyvenex.hoho.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;

public class SearchResultListViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivImg;
    public TextView tvSlod;
    public TextView tvPrice;
    public TextView tvTitle;

    public SearchResultListViewHolder(View itemView) {
        super(itemView);
        ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
        // tvSlod is bound to the tv_sold id.
        tvSlod= (TextView) itemView.findViewById(R.id.tv_sold);
        tvPrice= (TextView) itemView.findViewById(R.id.tv_price);
        tvTitle= (TextView) itemView.findViewById(R.id.tv_title);
    }
}
