/*
 * Renders a list that mixes header rows and figure rows in one ArrayAdapter. A header row, type 0,
 * hides the avatar, remark and marker and shows an enabled or disabled title chosen by figureType.
 * Any other type shows a figure's avatar, nickname and optional remark. Each bind resets the
 * styling that the other row kind changes, since rows are recycled, and a limit from setLimit dims
 * rows from that position on.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.FigureListMode;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.List;

public class FigureAdapter extends ArrayAdapter<FigureListMode> {

    private Context context;
    int layoutResId;
    private int limit;// rows at or past this position are dimmed; 0 means no limit

    public FigureAdapter(Context context, int layoutResID, List<FigureListMode> objects) {
        super(context, layoutResID, objects);
        this.layoutResId = layoutResID;
        this.context = context;
    }

    /**
     * Does not refresh the list; the new limit applies as rows are next bound.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FigureListMode figureListMode = getItem(position);
        FigureViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);

            viewHolder = new FigureViewHolder();
            viewHolder.avatarView = (SimpleDraweeView) convertView.findViewById(R.id.iv_figure_avatar);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_figure_item);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_figure_item_name);
            viewHolder.remarkView = (TextView) convertView.findViewById(R.id.tv_figure_item_remark);
            viewHolder.currentView = (TextView) convertView.findViewById(R.id.tv_figure_item_current);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FigureViewHolder) convertView.getTag();
        }

        if (figureListMode != null) {
            // Header rows are restyled in full here because the same recycled view may last have
            // been a figure row.
            if (figureListMode.getType() == 0) {
                viewHolder.avatarView.setVisibility(View.GONE);
                viewHolder.layout.setBackgroundResource(R.drawable.bg_figure_list_title);
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.app_text_color6));
                viewHolder.nameView.setTextSize(12);
                viewHolder.remarkView.setVisibility(View.GONE);
                viewHolder.currentView.setVisibility(View.GONE);
                // The divider is hidden by alpha rather than visibility, so it keeps its space in
                // the layout.
                viewHolder.divider.setAlpha(0);

                // figureType 1 picks the enabled title; every other value picks the disabled one.
                if (figureListMode.getFigureType() == 1) {
                    viewHolder.nameView.setText(R.string.str_enable);
                } else {
                    viewHolder.nameView.setText(R.string.str_disabled);
                }

            } else {
                viewHolder.avatarView.setVisibility(View.VISIBLE);
                viewHolder.remarkView.setVisibility(View.VISIBLE);
                viewHolder.currentView.setVisibility(View.GONE);
                // The marker and divider are reset to their defaults first, then switched off
                // again by the checks below.
                viewHolder.divider.setAlpha(1);

                // Only the row at position 1 can show the current marker, and only when its item
                // reports being current.
                if (position == 1 && figureListMode.getIsCurrent()) {
                    viewHolder.currentView.setVisibility(View.VISIBLE);
                }

                // The divider is hidden on the last row and on a row directly followed by a
                // header, so no line sits at the end or above a header; the null check skips a
                // null next item.
                if (position == getCount() - 1) {
                    viewHolder.divider.setAlpha(0);
                }
                if (position + 1 < getCount() && getItem(position + 1) != null && getItem(position + 1).getType() == 0) {
                    viewHolder.divider.setAlpha(0);
                }

                viewHolder.layout.setBackgroundResource(R.drawable.setting_item_selector);
                // The avatar is loaded from getAvatarId, and the context is cast to Activity, so
                // the adapter must be built with an Activity.
                ImageUtils.loadImageWithPlaceholder((Activity) context, viewHolder.avatarView, figureListMode.getAvatarId(),
                        R.drawable.default_avatar);
                viewHolder.figureId = figureListMode.getFigureId();
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.tip_black));
                viewHolder.nameView.setTextSize(16);
                viewHolder.nameView.setText(figureListMode.getNickName());
                // Remarks are shown when non-empty and cleared otherwise, so a recycled row never
                // keeps an earlier row's remark.
                if (!TextUtils.isEmpty(figureListMode.getRemarks())) {
                    viewHolder.remarkView.setText("(" + figureListMode.getRemarks() + ")");
                } else {
                    viewHolder.remarkView.setText("");
                }
            }

            // A limit of 0 keeps every row opaque. With a limit of 3, positions 0 to 2 are opaque
            // and 3 onward are half transparent, header rows included.
            if (limit == 0 || position < limit) {
                viewHolder.layout.setAlpha(1);
            } else {
                viewHolder.layout.setAlpha(0.5f);
            }
        }

        return convertView;
    }


    private class FigureViewHolder {
        ImageView avatarView;
        RelativeLayout layout;
        TextView nameView;
        TextView remarkView;
        TextView currentView;
        View divider;
        String figureId;
    }
}
