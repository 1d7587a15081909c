/*
 * Feeds a grid of PhotoGridItemView cells from a list of PhotoModel that can be replaced, inserted
 * into or appended to. Each of these changes calls notifyDataSetChanged. Both listeners are given
 * to every cell: the check listener when the cell is created, the click listener on each bind
 * together with the cell's current position.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.ui.view.PhotoGridItemView;

import java.util.List;

/**
 * Grid of the user's saved emoticons. The list itself carries the leading "add" tile in normal
 * mode (0); mode is the screen's select mode. Each cell reports check changes and taps by position.
 */
public class PhotoAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list, used directly; insertItem and addItem change it in place, so it must be
     * mutable.
     */
    private List<PhotoModel> items;
    private final PhotoGridItemView.OnPhotoCheckChangeListener checkListener;
    private final PhotoGridItemView.OnPhotoPositionClickListener clickListener;

    public PhotoAdapter(Context context, List<PhotoModel> items, PhotoGridItemView.OnPhotoCheckChangeListener checkListener,
                        PhotoGridItemView.OnPhotoPositionClickListener clickListener, int mode) {
        this.context = context;
        this.items = items;
        this.checkListener = checkListener;
        this.clickListener = clickListener;
    }

    /**
     * Swaps the whole list, for example after a reload, and redraws the grid.
     */
    public void setItems(List<PhotoModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void insertItem(int position, PhotoModel item) {
        // Shifts later items right, so their positions, and the positions their cells report, grow
        // by one after the redraw.
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void addItem(PhotoModel item) {
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PhotoModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it really is a PhotoGridItemView; otherwise a new
        // cell is built with the check listener.
        PhotoGridItemView cell = convertView instanceof PhotoGridItemView ? (PhotoGridItemView) convertView
                : new PhotoGridItemView(context, checkListener);
        PhotoModel item = getItem(position);
        cell.bind(item, position);
        // Reapplied on each bind so that a recycled cell does not keep the previous item's checked
        // look.
        cell.setSelected(item.isChecked());
        // Given the current position on every bind, because a recycled cell may now show a
        // different item.
        cell.setClickListener(clickListener, position);
        return cell;
    }
}
