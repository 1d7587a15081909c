/*
 * Builds an album-list row entirely in code and fills it from an AlbumModel. The constructor lays
 * out cover, name, count and check mark from left to right once. bind can then be called again for
 * each album the row shows, since it overwrites the content of every view.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenex.hoho.model.AlbumModel;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.ImageUtils;

/**
 * Row of the album list: cover of the album's most recent photo, its name, its photo count and a
 * check mark when it is the album shown.
 */
public class AlbumItem extends LinearLayout {

    private final ImageView coverView;
    private final TextView nameView;
    private final TextView countView;
    private final ImageView checkView;

    public AlbumItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DeviceInfoUtil.dp2px(10);
        setPadding(padding, padding, padding, padding);

        // A 60dp square cover; center-crop fills it without distortion by trimming the longer
        // side.
        int coverSize = DeviceInfoUtil.dp2px(60);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(coverSize, coverSize));

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nameView.setTextColor(Color.BLACK);
        nameView.setPadding(padding, 0, 0, 0);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        countView = new TextView(context);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        countView.setTextColor(Color.GRAY);
        countView.setPadding(padding, 0, 0, 0);
        // Zero width with weight 1 lets the count take all the leftover space, which pushes the
        // check mark to the right edge.
        addView(countView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        checkView = new ImageView(context);
        checkView.setImageResource(android.R.drawable.checkbox_on_background);
        addView(checkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bind(AlbumModel album) {
        nameView.setText(album.getName());
        // A count of 12 shows as (12).
        countView.setText("(" + album.getCount() + ")");
        // GONE rather than INVISIBLE, so the row keeps no space for a hidden mark.
        checkView.setVisibility(album.isCheck() ? VISIBLE : GONE);
        ImageLoader.getInstance().displayImage("file://" + album.getRecent(), coverView, ImageUtils.buildDefaultDisplayOptions());
    }
}
