/*
 * Supplies grid cells for a photo picker. When takePhotoEnabled is set, position 0 shows a cached
 * take-photo tile, and every position shows the photo item at that same index. Photo cells are
 * SquarePhotoItemView instances, reused when convertView already is one. They are bound with the
 * single-select flag, maxCount and the item listeners passed to the constructor. The setters for
 * these options change only fields, so they take effect on the next getView for each cell.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.ui.view.PhotoItemView;
import com.cyvenex.hoho.ui.view.SquarePhotoItemView;
import com.cyvenex.hoho.utils.DeviceInfoUtil;

import java.util.ArrayList;

public class TakePhotoAdapter extends ListBaseAdapter<PhotoModel> {
    /**
     * Request code handed to TakePhotoListener when the take-photo cell is tapped.
     */
    public static int REQUEST_TAKE_PHOTO = 100;
    public static int REQUEST_PICK_PHOTO = 101;

    private PhotoItemView.OnPhotoItemClickListener itemListener;
    private PhotoItemView.OnPhotoCheckedListener checkedListener;
    private boolean showCheckBox = true;
    private View takePhotoView;
    private TakePhotoListener takePhotoListener;
    private boolean singleSelect = false;
    private boolean takePhotoEnabled = false;
    /**
     * Passed unchanged to each photo cell's bind call along with singleSelect.
     */
    private int maxCount = -1;

    public void setTakePhotoEnabled(boolean takePhotoEnabled) {
        this.takePhotoEnabled = takePhotoEnabled;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Kept private so every instance comes through the public constructor, which also sets both
     * listeners.
     */
    private TakePhotoAdapter(Context context, ArrayList<PhotoModel> list) {
        super(context, list);
    }

    public TakePhotoAdapter(Context context,
                            ArrayList<PhotoModel> list,
                            PhotoItemView.OnPhotoCheckedListener checkedListener,
                            PhotoItemView.OnPhotoItemClickListener itemListener) {
        this(context,list);
        this.checkedListener = checkedListener;
        this.itemListener = itemListener;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // when enabled, the first cell is the take-photo entry
        if (takePhotoEnabled && position == 0) {
            view = createTakePhotoView();
        } else {
            SquarePhotoItemView photo;
            // A recycled take-photo tile is not a SquarePhotoItemView, so it is replaced with a
            // new photo cell instead of being cast.
            if (view == null || !(view instanceof SquarePhotoItemView)) {
                photo = new SquarePhotoItemView(context, checkedListener, showCheckBox);
                view = photo;
            } else {
                photo = (SquarePhotoItemView)view;
            }
            // Indexes items by raw position, so with the take-photo cell enabled the item at index
            // 0 is never shown as a photo.
            PhotoModel item = items.get(position);
            if (null != item) {
                photo.bind(item,singleSelect,maxCount,position);
                photo.setClickListener(itemListener,position);
            }
        }
        return view;
    }

    /**
     * The tile is built only once and then returned for every take-photo position.
     */
    private View createTakePhotoView() {
        if (takePhotoView == null) {
            takePhotoView = LayoutInflater.from(context).inflate(R.layout.item_file_select, null);
            int horizontalSpace = context.getResources().getDimensionPixelSize(R.dimen.sticky_item_horizontalSpacing);
            // Four square cells with three gaps per row: a 1080px screen with 8px spacing gives
            // (1080 - 24) / 4 = 264px.
            int widthAndHeight = (DeviceInfoUtil.getScreenWidth(context) - horizontalSpace * 3) / 4;
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(widthAndHeight, widthAndHeight);
            takePhotoView.setLayoutParams(layoutParams);
            ImageView actionImageView = (ImageView) takePhotoView.findViewById(R.id.iv_action);
            actionImageView.setImageResource(R.drawable.input_take_photo);
            takePhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the tile does nothing until a listener is set with
                    // setTakePhotoListener.
                    if (takePhotoListener != null) {
                        takePhotoListener.onTakePhoto(REQUEST_TAKE_PHOTO);
                    }
                }
            });
        }
        return takePhotoView;
    }

    public void setTakePhotoListener(TakePhotoListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }

    public interface TakePhotoListener {
        void onTakePhoto(int requestCode);
    }
}
