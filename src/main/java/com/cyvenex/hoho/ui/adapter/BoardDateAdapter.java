/*
 * Lists days for the board-notes date strip. Each day's day and week texts are dark when isSelect
 * is set and grey otherwise. selectItem rewrites every flag so that only the item at the given
 * position is selected, or none if the position is out of range, and then rebinds the list.
 */
package com.cyvenex.hoho.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.k12.webrtc.model.BoardDate;
import com.cyvenex.hoho.utils.AppContextUtils;

import java.util.List;

/**
 * 板书日期适配器: one day per item (month-day and weekday); the selected day is highlighted.
 */
public class BoardDateAdapter extends BaseQuickAdapter<BoardDate, BaseViewHolder> {

    public BoardDateAdapter(List<BoardDate> data) {
        super(R.layout.item_board_date, data);
    }

    /** Marks only the day at position as selected. */
    public void selectItem(int position) {
        // Clears every other flag in the same pass, so the previously selected day loses its
        // highlight. For example, selecting 2 in a list of four leaves the flags false, false,
        // true, false.
        for (int i = 0; i < getData().size(); i++) {
            getData().get(i).isSelect = i == position;
        }
        // Rebinds every row because up to two rows change colour and the previous selection is not
        // tracked.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, BoardDate item) {
        // One colour is used for both texts, so the day and the weekday always match.
        int color = AppContextUtils.getColor2(item.isSelect ? R.color.color_333333 : R.color.color_999999);
        helper.setText(R.id.tv_day, item.day).setText(R.id.tv_week, item.week);
        ((TextView) helper.getView(R.id.tv_day)).setTextColor(color);
        ((TextView) helper.getView(R.id.tv_week)).setTextColor(color);
    }
}
