/*
 * Grid cell that shows one photo with a checkbox. bind fills the cell from a PhotoModel, and each
 * checkbox change greys or restores the image and writes the state back to that model. A tap on
 * the check area toggles the checkbox, or opens the camera for a "default" entry. setSelected
 * changes the checkbox from outside without telling the check listener. Clicks and long presses
 * report the position stored by setClickListener.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils;
import com.cyvenex.hoho.utils.ImageUtils;

public class PhotoGridItemView extends LinearLayout implements View.OnClickListener,View.OnLongClickListener, CompoundButton.OnCheckedChangeListener
{

    /**
     * Set only when the context is a PhotoSelectorActivity; otherwise it stays null and is still
     * passed to image loading and the camera call.
     */
    private PhotoSelectorActivity activity;
    /**
     * True only while setSelected runs, so a change made in code skips checkListener but still
     * updates the tint and the model.
     */
    private boolean suppressListener;
    final float itemSizeDp = 118;
    /**
     * 118dp converted to pixels once and used as the decode size for every thumbnail this cell
     * loads.
     */
    final int itemSizePx;

    private PhotoModel photo;
    private RelativeLayout itemLayout;
    private SimpleDraweeView photoView;
    private RelativeLayout checkLayout;
    private CheckBox checkBox;

    public interface OnPhotoCheckChangeListener
    {
        void onCheckChanged(PhotoModel item, CompoundButton button, boolean isChecked);
    }

    public interface OnPhotoPositionClickListener
    {
        void onPositionClick(int position);
    }

    private OnPhotoCheckChangeListener checkListener;
    private OnPhotoPositionClickListener itemClickListener;

    private int position;

    private PhotoGridItemView(Context context) {
        super(context);
        this.itemSizePx = DeviceInfoUtil.dp2px(itemSizeDp) ;
        if (context instanceof PhotoSelectorActivity) {
            this.activity = (PhotoSelectorActivity) context;
        }
    }


    public PhotoGridItemView(Context context, OnPhotoCheckChangeListener listener) {
        this(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // which is what lets the findViewById calls below find them.
        inflater.inflate(R.layout.layout_photoitem, this, true);

        this.checkListener = listener;

        setOnLongClickListener(this);

        this.itemLayout = (RelativeLayout)findViewById(R.id.gallery_item_layout);
        this.photoView = (SimpleDraweeView)findViewById(R.id.iv_photo_lpsi);
        this.checkLayout = (RelativeLayout)findViewById(R.id.cb_layout);
        this.checkBox = (CheckBox)findViewById(R.id.cb_photo_lpsi);

        // The checkbox starts hidden; bind shows it only for non-"add" items at positions other
        // than 0.
        checkBox.setVisibility(GONE);
        checkBox.setOnCheckedChangeListener(this);

        itemLayout.setOnClickListener(this);
        checkLayout.setOnClickListener(this);

        int spacing = context.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing);

        // Four columns with three gaps; for example, a 1080px screen with 10px spacing gives (1080
        // - 30) / 4 = 262px per side.
        int wh = (DeviceInfoUtil.getScreenWidth(context) - spacing * 3) / 4;

        this.setLayoutParams(new AbsListView.LayoutParams(wh, wh));
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked)
    {
        if (!suppressListener) {
            // The listener runs before photo.setChecked below, so inside the callback
            // photo.isChecked() still returns the previous state.
            checkListener.onCheckChanged(photo, view, isChecked);
        }

        if (isChecked) {
            // The drawing cache is built before the grey multiply filter is applied.
            cacheImage();
            photoView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY );
        }
        else {
            photoView.clearColorFilter();
        }

        photo.setChecked(isChecked);
    }
    public void bind(PhotoModel item, int position)
    {
        this.photo = item;
        // The "add" entry shows the add icon through Universal Image Loader and changes only the
        // check area's visibility, not the checkbox's.
        if (item.getOriginalPath().equals("add")){
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_photo_add,
                    photoView, ImageUtils.buildDefaultDisplayOptions());
            checkLayout.setVisibility(position == 0 ? GONE : VISIBLE);
        }else{
            ImageUtils.loadDraweeImageSized(activity, photoView, "", "file://"+item.getOriginalPath(),R.drawable.default_image, itemSizePx, itemSizePx);
            checkLayout.setVisibility(position == 0 ? GONE : VISIBLE);
            checkBox.setVisibility(position == 0 ? GONE: VISIBLE);
        }

    }

    private void cacheImage()
    {
        photoView.setDrawingCacheEnabled(true);
        photoView.buildDrawingCache();
    }

    @Override
    public void setSelected(boolean isSelected)
    {
        // Does nothing until bind has set photo.
        if (photo != null) {
            suppressListener = true;
            checkBox.setChecked(isSelected);
            suppressListener = false;
        }
    }

    public void setClickListener(OnPhotoPositionClickListener listener, int position)
    {
        this.itemClickListener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.gallery_item_layout:
                if (itemClickListener != null) {
                    itemClickListener.onPositionClick(position);
                }
                break;

            case R.id.cb_layout:
                if (photo != null && photo.getOriginalPath().equals("default")) {// 拍照
                    // A "default" entry opens the camera instead of toggling the selection.
                    FileUtils.takePhoto(activity);
                } else {
                    // Toggling here fires onCheckedChanged, so the listener is notified.
                    checkBox.setChecked(!checkBox.isChecked());
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View view)
    {
        if (itemClickListener != null) {
            itemClickListener.onPositionClick(position);
        }

        // Returning true consumes the long press.
        return true;
    }

}
