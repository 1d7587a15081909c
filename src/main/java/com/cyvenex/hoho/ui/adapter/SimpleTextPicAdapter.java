/*
 * Backs a list of rows, each pairing an optional round icon with an optional text, drawn from the
 * parallel arrays given to the constructor. getCount and getView each pick a data source by
 * precedence. Each row is marked selected when it matches selectedPosition and shows a divider
 * whose visibility comes from dividerVisibility.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.CircleImage;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.List;

/**
 * 自定义adapter
 * 包括图标和描述
 *
 */
public class SimpleTextPicAdapter extends BaseAdapter {
    private Context context;
    private int[] imageResIds;
    private String[] descriptions;

    /**
     * Remote icon sources, used only when imageResIds is null or empty.
     */
    private List<String> avatarUrls;
    private LayoutInflater inflater;

    // 当前点击位置，默认-1
    private int selectedPosition = -1;
    /**
     * Applied to the divider of every row; GONE by default.
     */
    private int dividerVisibility = View.GONE;

    public SimpleTextPicAdapter(Context context, String[] descriptions, int[] imageResIds) {
        this.context = context;
        this.imageResIds = imageResIds;
        this.descriptions = descriptions;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // descriptions sets the count whenever present, then avatarUrls, then imageResIds. For
        // example, 3 descriptions and 5 icons give 3 rows, so each icon source must be at least as
        // long as the one that sets the count.
        if(descriptions != null){
            return descriptions.length;
        }else if(avatarUrls != null){
            return avatarUrls.size();
        }else if(imageResIds != null){
            return imageResIds.length;
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than any data.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout params of the item root are not
            // applied.
            convertView = inflater.inflate(R.layout.item_simple_text_pic, null);

            holder.iconView = (CircleImage) convertView.findViewById(R.id.iv_pic);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);
            holder.dividerLine = convertView.findViewById(R.id.divide_line);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the row at selectedPosition is marked selected; with the default of -1, no row is.
        convertView.setSelected(position == selectedPosition);

        if(descriptions!=null){
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.descriptionView.setText(descriptions[position]);
        }else{
            holder.descriptionView.setVisibility(View.GONE);
        }

        // Resource icons take priority over avatar urls, and with neither the icon is hidden.
        if(imageResIds != null && imageResIds.length>0){
            holder.iconView.setImageResource(imageResIds[position]);
        }else if(avatarUrls != null && avatarUrls.size()>0){
            ImageUtils.loadImageWithPlaceholder((Activity)context, holder.iconView, avatarUrls.get(position),
                    R.drawable.default_group_avatar);
        }else{
            // Neither branch above sets the icon back to visible, so a reused row that was hidden
            // here stays hidden.
            holder.iconView.setVisibility(View.GONE);
        }

        holder.dividerLine.setVisibility(dividerVisibility);

        return convertView;
    }

    private static class ViewHolder {
        private CircleImage iconView;
        private TextView descriptionView;
        private View dividerLine;
    }
}
