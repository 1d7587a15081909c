/*
 * PhotoItemView sized as a square cell in a four-column grid, using the same width rule as
 * PhotoGridItemView. Its checkbox is made non-clickable, so taps fall through to the check area's
 * click handling.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.widget.AbsListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.DeviceInfoUtil;

public class SquarePhotoItemView extends PhotoItemView
{
    public SquarePhotoItemView(Context context, OnPhotoCheckedListener listener, boolean checkableForSingle) {
        super(context, listener, checkableForSingle);

        checkBox.setClickable(false);

        int spacing = context.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing);

        int wh = (DeviceInfoUtil.getScreenWidth(context) - spacing * 3) / 4;

        this.setLayoutParams(new AbsListView.LayoutParams(wh, wh));
    }
}
