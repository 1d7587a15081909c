/*
 * Shows emoticon images in a grid from a list of drawable resource names, resolving each name to a
 * resource id at bind time.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cyvenex.hoho.R;

import java.util.List;

/**
 * Grid of picture emoticons; each item is a drawable name of this package.
 */
public class EmoticonAdapter extends ArrayAdapter<String> {

    private Context context;

    public EmoticonAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_emoticon, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_emoticon);
        String name = getItem(position);
        // Looks the name up as a drawable in the app's own package. A null name, or a name with no
        // matching drawable, gives 0, and the image then shows nothing.
        int resId = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        imageView.setImageResource(resId);
        // The name is stored as the view's tag, where code holding the view can read it back.
        imageView.setTag(name);
        return convertView;
    }
}
