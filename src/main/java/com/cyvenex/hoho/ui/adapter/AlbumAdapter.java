package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.model.AlbumModel;
import com.cyvenex.hoho.ui.view.AlbumItem;

import java.util.ArrayList;

/**
 * Album list rows. The album whose name matches selectedName is marked as checked.
 */
public class AlbumAdapter extends ListBaseAdapter<AlbumModel> {
    private String selectedName;
    public AlbumAdapter(Context context, ArrayList<AlbumModel> items) {
        super(context, items);
    }

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        AlbumItem albumItem = null;
        if (convertView == null) {
            albumItem = new AlbumItem(context);
            convertView = albumItem;
        } else {
            albumItem = (AlbumItem) convertView;
        }
        // selectedName must be set before the first getView, or this call throws.
        // The check follows selectedName, so only the matching album is checked in its model.
        items.get(position).setCheck(selectedName.equals(items.get(position).getName()));
        albumItem.bind(items.get(position));
        return convertView;
    }

}
