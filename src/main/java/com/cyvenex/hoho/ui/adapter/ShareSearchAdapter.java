/*
 * Shows product search results with a checkbox per row and keeps a multi-selection for sharing.
 * Tapping a row flips its checked flag in checkedStates, adds or removes the item in
 * selectedItems, and updates the colour, clickability and count of the external send TextView.
 * Items are rewritten when selected so that img2 and url carry full schemes, and getSelectedItems
 * hands the live list to callers.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.TBSearchResult;
import com.cyvenex.hoho.ui.adapter.viewholder.ShareSearchResultListViewHolder;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareSearchAdapter extends RecyclerView.Adapter {
    List<TBSearchResult.ListItemBean> items = new ArrayList<>();
    Context context;
    /**
     * Checked flags are keyed by adapter position, and positions never set read as false.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();
    private List<TBSearchResult.ListItemBean> selectedItems = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShareViewHolder((ShareSearchResultListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createShareViewHolder(parent, viewType);
    }

    private TextView sendView;

    public ShareSearchAdapter(Context context, TextView sendView) {
        this.context = context;
        this.sendView = sendView;
    }

    public void setItems(List<TBSearchResult.ListItemBean> items) {
        // A null argument is ignored and the previous list is kept, so items is never null for
        // getItemCount.
        if (items != null) {
            this.items = items;
        }
    }

    public ShareSearchResultListViewHolder createShareViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tb_share_search, parent, false);
        return new ShareSearchResultListViewHolder(view);
    }

    public void bindShareViewHolder(final ShareSearchResultListViewHolder holder, int position) {
        // The row position is kept as the tag of both the checkbox and the row.
        holder.cbBox.setTag(holder.getAdapterPosition());
        holder.itemView.setTag(holder.getAdapterPosition());

        final String beginUrl = "http://";
        String endUrl = items.get(holder.getAdapterPosition()).img2;
        final String url = endUrl.startsWith("//") ? beginUrl + endUrl.substring(2) : endUrl;

        ImageUtils.displayImage(holder.ivImg, url);

        holder.tvTitle.setText(items.get(holder.getAdapterPosition()).title);
        holder.tvPrice.setText(String.format("￥%s", items.get(holder.getAdapterPosition()).priceWap));

        holder.tvSlod.setText(String.format("%s件已售", items.get(holder.getAdapterPosition()).sold));

        // A new listener is set on every bind. It reads getAdapterPosition at click time, so it
        // follows the row if the item moves.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 判断第几个item是否被选中
                if (checkedStates.get(holder.getAdapterPosition())) {
                    checkedStates.put(holder.getAdapterPosition(), false);

                    // The item is removed by equals on the item object at this position.
                    selectedItems.remove(items.get(holder.getAdapterPosition()));
                } else {
                    checkedStates.put(holder.getAdapterPosition(), true);

                    items.get(holder.getAdapterPosition()).img2 = url;
                    String itemUrl = items.get(holder.getAdapterPosition()).url;
                    if (itemUrl.startsWith("//")) {
                        items.get(holder.getAdapterPosition()).url = "https://" + itemUrl.substring(2);
                    }

                    selectedItems.add(items.get(holder.getAdapterPosition()));
                }

                // A non-empty selection enables the send view and fills send_size with the count,
                // e.g. "2" after two selections. An empty selection greys the view, disables it
                // and restores str_send.
                if (selectedItems.size() > 0) {
                    sendView.setTextColor(ContextCompat.getColor(context, R.color.reply_to_send_txt));
                    sendView.setClickable(true);
                    sendView.setText(String.format(context.getString(R.string.send_size), selectedItems.size() + ""));
                } else if (selectedItems.size() == 0) {
                    sendView.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    sendView.setClickable(false);
                    sendView.setText(R.string.str_send);
                }

                // The checkbox follows the updated flag directly, so the row changes without a
                // rebind.
                holder.cbBox.setChecked(checkedStates.get(holder.getAdapterPosition(), false));
            }
        });

        // Checkbox state is restored for this position on every bind, because the holder may have
        // shown another row before.
        holder.cbBox.setChecked(checkedStates.get(holder.getAdapterPosition(), false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the adapter's own list, so later taps change what the caller holds.
     */
    public List<TBSearchResult.ListItemBean> getSelectedItems() {
        return selectedItems;
    }
}
