/*
 * A ListView adapter that inflates item_city rows, reusing them through a tagged view holder. It
 * shows a letter header above the first city of each letter group and passes the tapped city's
 * name to an optional listener. Its SectionIndexer methods use the character code of a city's
 * first letter as the section number. getSectionForPosition and getPositionForSection are combined
 * to decide where headers go. Cities with the same letter must sit next to each other, because
 * only the first row of each letter gets a header.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.CityModel;

import java.util.List;

public class CityAdapter extends BaseAdapter implements SectionIndexer{
    private List<CityModel> cities;
    private Activity activity;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnCityClickListener listener;

    public CityAdapter(Activity activity, List<CityModel> cities) {
        this.cities = cities;
        this.activity = activity;
    }


    public interface OnCityClickListener {
        void onClick(String cityName);
    }

    public void setListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    public CityModel getCity(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder = null;
        // A new row is inflated and its holder is stored in the tag. A recycled row gets its
        // holder back from that tag, so findViewById runs only once per row.
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_city, parent, false);
            holder.letterView = (TextView) convertView.findViewById(R.id.catalog);
            holder.cityNameView = (TextView) convertView.findViewById(R.id.tv_city_name);
            holder.container = (LinearLayout) convertView.findViewById(R.id.lin_city);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }
        final CityModel city = getCity(position);
        // A header is shown only when this row is the first one with its letter. For letters A, A,
        // B: position 1 maps to section 65, whose first position is 0, so it has no header.
        // Position 2 maps to 66, which first appears at 2, so it shows "B".
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(city.getCityLetter());
        } else {
            holder.letterView.setVisibility(View.GONE);
        }
        holder.cityNameView.setText(city.getCityName());
        // A fresh listener is set on every bind and captures the city for this position, so a
        // recycled row reports the city it shows now.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(city.getCityName());
                }
            }
        });
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the first letter, for example 'B' gives 66. A position
        // past the end gives 0.
        return position >= cities.size() ? 0 : cities.get(position).getCityLetter().charAt(0);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the start and returns the first city whose upper-cased first letter equals
        // the section code, or -1 if there is none.
        for (int i = 0; i < cities.size(); i ++) {
            if (cities.get(i).getCityLetter().toUpperCase().charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied.
        return null;
    }

    private class CityViewHolder {
        TextView letterView;
        TextView cityNameView;
        LinearLayout container;
    }
}
