/*
 * Lists figures, each row showing its display name and avatar. A null list counts as empty in
 * getCount, so getItem and getView are never reached for it. The list is held by reference, so
 * after changing it the caller must call notifyDataSetChanged.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.List;

/**
 * The own figures through which the viewer knows a contact, each with its avatar and name.
 */
public class FigureRelationAdapter extends BaseAdapter {

    private Activity activity;

    private List<FigureMode> figures;

    public FigureRelationAdapter(Activity activity, List<FigureMode> figures) {
        this.activity = activity;
        this.figures = figures;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return figures == null ? 0 : figures.size();
    }

    @Override
    public Object getItem(int position) {
        return figures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_figure_relation, parent, false);
        }
        FigureMode figure = figures.get(position);
        ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_figure_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.tv_figure_name);
        // getShowName, not a raw field, supplies the row text.
        name.setText(figure.getShowName());
        // The default avatar is passed as the placeholder for the image load.
        ImageUtils.loadImageWithPlaceholder(activity, avatar, figure.getAvatarUrl(), R.drawable.default_avatar);
        return convertView;
    }
}
