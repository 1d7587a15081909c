/*
 * Holds the name text and two Fresco image views of a common list row, looking each up by id once
 * so binding code reuses them.
 */
package com.cyvenex.hoho.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;

public class CommonItemViewHolder extends RecyclerView.ViewHolder {

    public TextView tvName;
    public SimpleDraweeView ciImg;
    public SimpleDraweeView ciCurrentRole;


    public CommonItemViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null when the inflated layout lacks an id, so the matching field is
        // then null.
        ciImg = (SimpleDraweeView) itemView.findViewById(R.id.ci_common);
        ciCurrentRole = (SimpleDraweeView) itemView.findViewById(R.id.ci_current_role);
        tvName = (TextView) itemView.findViewById(R.id.tv_common);

    }

}
