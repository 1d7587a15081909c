/*
 * Backs a list of the user's circles (FigureNetworkDTO entries), drawing each row with the
 * circle's name, a school or company logo and an on/off switch image chosen from the entry's flag.
 * Rows are recycled through a ViewHolder kept in the view tag, so every bind resets the switch
 * image, its click listener and the logo. Tapping the switch only forwards the entry and the
 * switch view to the OnCircleSwitchListener given at construction; the adapter itself never
 * changes the flag or refreshes the list.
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
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.FigureNetworkDTO;
import hoho.appserv.common.service.facade.model.enums.NetworkType;

import java.util.List;

/**我的圈子列表适配器
 */
public class CircleAdapter extends BaseAdapter {

    /**
     * Held by reference to the caller's list, not copied.
     */
    private List<FigureNetworkDTO> circles;
    private Activity ctx;
    private OnCircleSwitchListener listener;

    /**
     * The activity, list and listener are used without null checks in getCount and getView, so
     * none of them may be null.
     */
    public CircleAdapter(Activity activity, List<FigureNetworkDTO> data, OnCircleSwitchListener listener) {
        ctx = activity;
        circles = data;
        this.listener = listener;
    }
    
    @Override
    public int getCount() {
        return circles.size();
    }

    @Override
    public Object getItem(int position) {
        return getCircle(position);
    }

    /**
     * Typed access used by getView; a position outside the list throws IndexOutOfBoundsException.
     */
    public FigureNetworkDTO getCircle(int position) {
        return circles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	final FigureNetworkDTO circle = getCircle(position);
        ViewHolder ho;
        // The first use of a row inflates the layout and caches its three child views in a
        // ViewHolder tag; recycled rows skip the findViewById lookups.
        if (convertView == null) {
        	convertView = LayoutInflater.from(ctx).inflate(R.layout.item_contact_detail_circle, parent, false);
            ho = new ViewHolder();
            ho.logoView = (ImageView) convertView.findViewById(R.id.iv_my_circle);
            ho.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            ho.switchView = (ImageView) convertView.findViewById(R.id.iv_search_able);
            convertView.setTag(ho);

        } else {
            ho = (ViewHolder) convertView.getTag();
        }
        ho.nameView.setText(circle.getNetworkName());
        // Visibility is forced on at every bind, whatever the layout or the recycled view had.
        ho.switchView.setVisibility(View.VISIBLE);
        if(circle.isFlag()) {
        	ho.switchView.setImageResource(R.drawable.switch_on);
        }else{
        	ho.switchView.setImageResource(R.drawable.switch_off);
        }
        // A new listener is attached at each bind, so a recycled row reports the circle it
        // currently shows, not the one it was created for.
        ho.switchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSwitchClick(circle, (ImageView) v);
			}
		});
        int iconId;
        // The type is compared with the enum constant's name, so only the exact string for SCHOOL
        // gets the school icon and every other value gets the company icon; the type must not be
        // null.
        if (circle.getNetworkType().equals(NetworkType.SCHOOL.name())) {
            iconId = R.drawable.school_default;
        } else {
            iconId = R.drawable.company_default;
        }
        // The chosen default icon is passed as the placeholder for the logo image load.
        ImageUtils.loadImageWithPlaceholder(ctx, ho.logoView, circle.getLogo(), iconId);
        
        return convertView;
    }

    /**
     * Callback for the switch; it receives the clicked ImageView along with the circle, so the
     * handler can change the image directly.
     */
    public interface OnCircleSwitchListener {
        void onSwitchClick(FigureNetworkDTO circle, ImageView switchView);
    }

    private class ViewHolder {
    	ImageView switchView;
        ImageView logoView;
        TextView nameView;
    }

}
