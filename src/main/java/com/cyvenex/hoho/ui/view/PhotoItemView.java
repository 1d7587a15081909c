/*
 * Grid cell for a photo or video whose selection look is always redrawn from the PhotoModel's own
 * checked flag. bind stores the model, refreshes the selection, sets up video or photo details and
 * loads the image. A tap on the check area first reports to checkListener and then redraws from
 * the model, so the flag only shows as changed if the listener changed it. Item clicks and long
 * presses report the position stored by setClickListener.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalVideoModel;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils;
import com.cyvenex.hoho.utils.ImageUtils;

public class PhotoItemView extends LinearLayout implements  View.OnClickListener,View.OnLongClickListener{

    private PhotoSelectorActivity activity;
    /**
     * Starts true and is replaced by the constructor argument. It decides whether the check area
     * shows for items that are not videos.
     */
    private boolean checkable = true;
    final float itemSizeDp = 118;
    final int itemSizePx;

    private PhotoModel photo;
    private RelativeLayout itemLayout;
    private SimpleDraweeView photoView;
    private RelativeLayout checkLayout;
    protected CheckBox checkBox;
    
    public TextView durationView;
    public FrameLayout coverLayout;
    
    public interface OnPhotoCheckedListener
    {
        void onPhotoChecked(PhotoModel item, Checkable btn, boolean isChecked);
    }

    public interface OnPhotoItemClickListener
    {
        void onPhotoItemClick(int position);
    }

    private OnPhotoCheckedListener checkListener;
    private OnPhotoItemClickListener clickListener;

    private int position;

    private PhotoItemView(Context context) {
        super(context);
        this.itemSizePx = DeviceInfoUtil.dp2px(itemSizeDp);
        if (context instanceof PhotoSelectorActivity) {
            this.activity = (PhotoSelectorActivity) context;
        }
    }


    public PhotoItemView(Context context, OnPhotoCheckedListener listener, boolean checkableForSingle) {
        this(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_photoitem, this, true);

        this.checkListener = listener;
        // Set before the visibility line below reads it.
        this.checkable = checkableForSingle;

        setOnLongClickListener(this);

        this.itemLayout = (RelativeLayout)findViewById(R.id.gallery_item_layout);
        this.photoView = (SimpleDraweeView)findViewById(R.id.iv_photo_lpsi);
        this.checkLayout = (RelativeLayout)findViewById(R.id.cb_layout);
        this.checkBox = (CheckBox)findViewById(R.id.cb_photo_lpsi);
        this.durationView = (TextView) findViewById(R.id.durationTxt);
        this.coverLayout = (FrameLayout)findViewById(R.id.fl_cover);

        checkLayout.setVisibility(checkable ? VISIBLE : GONE);

        itemLayout.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
    }

    public void bind(PhotoModel item, boolean isCamera, int position, int chosenPosition)
    {
        this.photo = item;

        // Needs a non-null item, because refreshSelection reads photo.isChecked().
        refreshSelection();

        // Videos show their duration and always hide the check area, whatever checkable says.
        if (item instanceof LocalVideoModel) {
            this.durationView.setVisibility(View.VISIBLE);
            durationView.setText(((LocalVideoModel)item).getDuration());
            checkLayout.setVisibility(GONE);
        } else {
            this.durationView.setVisibility(View.GONE);
            checkLayout.setVisibility(checkable ? VISIBLE : GONE);
        }

        if (isCamera) {
            // The cover shows only for a valid position that is not the chosen one. Position 3
            // with chosen 5 shows it; position 5 or -1 hides it. When isCamera is false, the cover
            // keeps its earlier visibility.
            coverLayout.setVisibility(position > -1 && position != chosenPosition ? VISIBLE : GONE);
        }

        setImage(item);
    }

    private void setImage(PhotoModel item) {
          // The "default" entry shows the camera icon, and INVISIBLE keeps the checkbox's space in
          // the layout.
          if (item.getOriginalPath().equals("default")){
              ImageLoader.getInstance().displayImage("drawable://" + R.drawable.ic_photo_camera,
                      photoView, ImageUtils.buildDefaultDisplayOptions());
              checkBox.setVisibility(INVISIBLE);
          }else {
              ImageUtils.loadDraweeImageSized(activity, photoView, "", "file://"+item.getOriginalPath(),R.drawable.default_image, itemSizePx, itemSizePx);
              checkBox.setVisibility( VISIBLE);
          }
    }

    public void setClickListener(OnPhotoItemClickListener listener, int position)
    {
        this.clickListener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId()) {
            case R.id.gallery_item_layout:
                if (clickListener != null) {
                    clickListener.onPhotoItemClick(position);
                }
                break;

            case R.id.cb_layout:
                // Passes the checkbox state as last synced from the model; refreshSelection then
                // redraws from whatever the listener left in photo.
                checkListener.onPhotoChecked(photo, checkBox, checkBox.isChecked());
                refreshSelection();
                if (photo != null && photo.getOriginalPath().equals("default")) {// 拍照
                    // For the "default" entry the camera opens after the listener has been told.
                    FileUtils.takePhoto(activity);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View view)
    {
        if (clickListener != null) {
            clickListener.onPhotoItemClick(position);
        }

        return true;
    }


    public void refreshSelection() {
        // Needs bind to have set photo first.
        if (photo.isChecked()) {
            // The drawing cache is built before the image is tinted grey.
            cacheImage();
            photoView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY );
        } else {
            photoView.clearColorFilter();
        }
        checkBox.setChecked(photo.isChecked());
    }

    private void cacheImage() {
        photoView.setDrawingCacheEnabled(true);
        photoView.buildDrawingCache();
    }

}
