/*
 * Supplies the twelve cells of the password keypad grid from a list of maps, each read through its
 * "name" key. getView inflates one cell layout when no recycled view is given, caches its two
 * child views in a ViewHolder stored as the view tag, and then styles the cell by position. Index
 * 9 is a blank grey key, index 11 is the delete key, and every other index shows its label. These
 * position checks rely on the list order built by PasswordKeyboardView.loadKeys.
 */
package com.cyvenex.hoho.ui.view.passwordkeyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;

import java.util.ArrayList;
import java.util.Map;

public class KeyboardAdapter extends BaseAdapter {
    /**
     * Shared with PasswordKeyboardView, which fills it with twelve entries; only the "name" value
     * of each map is read here.
     */
    private ArrayList<Map<String, String>> valueList;
    private Context context;

    public KeyboardAdapter(Context context, ArrayList<Map<String, String>> valueList) {
        this.context = context;
        this.valueList = valueList;
    }

    /**
     * 获取键盘键的个数
     */
    public int getCount() {
        return valueList.size();
    }

    /**
     * 获取相应位置value值
     */
    public Object getItem(int position) {
        return valueList.get(position);
    }

    /**
     * 获取相应位置ID
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled cell is available, so the layout is inflated and
        // its child lookups are cached in the tag; otherwise the cached holder is reused and
        // findViewById is not repeated.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_item_virtual_keyboard, null);
            holder = new ViewHolder();
            holder.keyLabel = (TextView) convertView.findViewById(R.id.btn_keys);
            holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.imgDelete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position 9 is the blank key to the left of zero; its "name" is empty, so the cell shows
        // only the grey background.
        if (position == 9) {
            holder.deleteLayout.setVisibility(View.INVISIBLE);
            holder.keyLabel.setVisibility(View.VISIBLE);
            holder.keyLabel.setText(valueList.get(position).get("name"));
            holder.keyLabel.setBackgroundColor(Color.parseColor("#e0e0e0"));
        } else if (position == 11) {
            holder.keyLabel.setBackgroundResource(R.mipmap.keyboard_delete_img);
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.keyLabel.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteLayout.setVisibility(View.INVISIBLE);
            holder.keyLabel.setVisibility(View.VISIBLE);
            holder.keyLabel.setText(valueList.get(position).get("name"));
        }
        return convertView;
    }

    public final class ViewHolder {
        public RelativeLayout deleteLayout;
        public TextView keyLabel;
    }
}
