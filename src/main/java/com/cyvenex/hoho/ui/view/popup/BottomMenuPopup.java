/*
 * Bottom menu that lists string items, with an optional title and a cancel button that dismisses
 * it. BasePopup's constructor runs createContentView, which inflates the layout, hides the title
 * row when the title is null or empty, and binds the items to a MenuAdapter. The adapter colours
 * each row by its text. The row click handler forwards a selection to the MenuItemListener unless
 * the row was drawn in the disabled colour. Callers reach the adapter through getAdapter to mark
 * items disabled.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BottomMenuPopup extends BasePopup {

    /**
     * Assigned in createContentView while the super constructor runs; these fields have no
     * initializers, so those assignments survive after super returns.
     */
    private ListView listView;
    private MenuAdapter adapter;
    private MenuItemListener itemClickListener;

    public BottomMenuPopup(BaseActivity activity, ArrayList<String> items) {
        // Copies the list into an array because BasePopup keeps items as String[], so later
        // changes to the caller's list don't reach the menu.
        super(activity, items.toArray(new String[]{}));
    }

    /**
     * Usable right after construction, since listView is already assigned inside the super
     * constructor; the height is in pixels and replaces the layout's own value.
     */
    public void setListHeight(int height) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
    }

    public BottomMenuPopup(BaseActivity activity, String[] items) {
        super(activity, items);
    }

    public BottomMenuPopup(BaseActivity activity, String title, String[] items) {
        super(activity, title, items);
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.menu_bottom_common, null);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        // A null or empty title hides the tip row entirely instead of showing blank space.
        if (TextUtils.isEmpty(title)) {
            tvTip.setVisibility(View.GONE);
        } else {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(title);
        }

        TextView tv = (TextView) view.findViewById(R.id.btn_bottom_cancel);
        listView = (ListView) view.findViewById(R.id.lv_list);

        adapter = new MenuAdapter(items, activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.btn_bottom_menu);
                String theItem = textView.getText().toString();
                // Disabled state is read back from the rendered text colour: rows that getView
                // drew in text_color_gray2 are ignored, so the listener only sees enabled rows.
                // Position is the list index and matches the items array order.
                if (itemClickListener != null && textView.getCurrentTextColor() != activity.getResources().getColor(R.color.text_color_gray2)) {
                    itemClickListener.onItemSelected(view, position, theItem);
                }
            }
        });



        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through BasePopup.dismiss, which also restores the activity window alpha.
                dismiss();
            }
        });
        return view;
    }

    public void setItemClickListener(MenuItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MenuAdapter getAdapter() {
        return adapter;
    }

    public interface MenuItemListener {
        void onItemSelected(View view, int position, String itemText);
    }

    public class MenuAdapter extends BaseAdapter {

        List<String> items;

        Activity activity;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        MenuAdapter(String[] items, Activity activity) {
            // Arrays.asList wraps the array in a fixed-size list, so items cannot be added or
            // removed through this adapter.
            this.items = Arrays.asList(items);
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public String getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Rows are recycled through ViewHolder; every branch below sets the text colour so
                // a reused row does not keep an earlier colour.
                convertView = LayoutInflater.from(BottomMenuPopup.this.activity).inflate(R.layout.item_common_bottom_menu, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textView = (TextView) convertView.findViewById(R.id.btn_bottom_menu);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textView.setText(getItemAt(position));
            // Branch order matters. The four destructive labels are checked first, so such a label
            // stays red and clickable even if it is also in disabledItems. Only other labels can
            // turn gray and be skipped by the click handler.
            if (getItemAt(position).equals(BottomMenuPopup.this.activity.getString(R.string.str_out_circle))
                    || getItemAt(position).equals(BottomMenuPopup.this.activity.getString(R.string.str_delete_draft))
                    || getItemAt(position).equals(BottomMenuPopup.this.activity.getString(R.string.str_exit))
                    || getItemAt(position).equals(BottomMenuPopup.this.activity.getString(R.string.delete))) {
                viewHolder.textView.setTextColor(BottomMenuPopup.this.activity.getResources().getColor(R.color.dot_unread_red));
                viewHolder.textView.setBackground(BottomMenuPopup.this.activity.getResources().getDrawable(R.drawable.setting_item_selector));
            } else if (isDisabled(getItemAt(position))) {
                viewHolder.textView.setTextColor(BottomMenuPopup.this.activity.getResources().getColor(R.color.text_color_gray2));
                viewHolder.textView.setBackground(BottomMenuPopup.this.activity.getResources().getDrawable(R.drawable.btn_bg_white_circle_button_left));
            } else if (getItemAt(position).equals(BottomMenuPopup.this.activity.getString(R.string.str_create_topic))) {
                viewHolder.textView.setTextColor(BottomMenuPopup.this.activity.getResources().getColor(R.color.bind_wx_phone));
            } else {
                viewHolder.textView.setTextColor(BottomMenuPopup.this.activity.getResources().getColor(R.color.tip_black));
                viewHolder.textView.setBackground(BottomMenuPopup.this.activity.getResources().getDrawable(R.drawable.setting_item_selector));
            }

            return convertView;
        }

        /**
         * Empty by default, so no row is disabled until setDisabledItems is called.
         */
        List<String> disabledItems = new ArrayList<>();

        /**
         * Linear scan by exact text that stops at the first match; TextUtils.equals also treats
         * two nulls as equal.
         */
        private boolean isDisabled(String content) {
            boolean disabled = false;
            for (String item : disabledItems) {
                if (TextUtils.equals(content, item)) {
                    disabled = true;
                    break;
                }
            }

            return disabled;
        }

        /**
         * Replaces the list reference without refreshing rows, so the caller has to call
         * notifyDataSetChanged on this adapter before visible rows change.
         */
        public void setDisabledItems(ArrayList<String> disabledItems) {
            this.disabledItems = disabledItems;
        }

        class ViewHolder {
            TextView textView;
        }
    }

}
