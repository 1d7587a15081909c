package com.cyvenex.hoho.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;

/**
 * Row of the world feed list (world_list_item, world_list_item_normal): cover image, video mark,
 * title, red-envelope mark and source. The header row (video_recommend_first_item) binds nothing.
 */
public class WorldListViewHolder extends RecyclerView.ViewHolder {

    public ImageView ivWorld;
    public ImageView ivVideoIcon;
    public TextView tvWorldTitle;
    public ImageView ivRedEnvelop;
    public TextView tvWorldSource;

    public WorldListViewHolder(View itemView, boolean header) {
        super(itemView);
        // Header rows skip the lookups, so all five fields stay null on a header holder and must
        // not be bound.
        if (!header) {
            ivWorld = (ImageView) itemView.findViewById(R.id.iv_world);
            ivVideoIcon = (ImageView) itemView.findViewById(R.id.iv_video_icon);
            tvWorldTitle = (TextView) itemView.findViewById(R.id.tv_world_title);
            ivRedEnvelop = (ImageView) itemView.findViewById(R.id.iv_red_envelop);
            tvWorldSource = (TextView) itemView.findViewById(R.id.tv_world_source);
        }
    }
}
