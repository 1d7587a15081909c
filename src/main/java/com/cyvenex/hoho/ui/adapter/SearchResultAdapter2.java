/*
 * Lists product search results in a RecyclerView, each row showing an image, title, price and sold
 * count. Every inflated row uses the adapter as its click listener. The position stored in the
 * row's tag at bind time is passed, together with the view, to the optional OnItemClickListener3.
 */
package com.cyvenex.hoho.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.TBSearchResult;
import com.cyvenex.hoho.ui.adapter.viewholder.SearchResultListViewHolder;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.List;

public class SearchResultAdapter2 extends RecyclerView.Adapter implements View.OnClickListener {
    List<TBSearchResult.ListItemBean> items;
    private OnItemClickListener3 listener = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSearchResultViewHolder((SearchResultListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSearchResultViewHolder(parent, viewType);
    }

    public SearchResultAdapter2(List<TBSearchResult.ListItemBean> items) {
        this.items = items;
    }

    public SearchResultListViewHolder createSearchResultViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tb_search, parent, false);
        // The listener is set once per inflated view, and the tag updated on each bind keeps
        // clicks matched to the current position.
        view.setOnClickListener(this);
        return new SearchResultListViewHolder(view);
    }

    public void bindSearchResultViewHolder(SearchResultListViewHolder holder, int position) {
        // This is the position at bind time, so a row moved without rebinding reports its older
        // position.
        holder.itemView.setTag(position);
        final String beginUrl = "http://";
        String endUrl = items.get(position).img2.substring(2);
        String url = beginUrl + endUrl;
        ImageUtils.displayImage(holder.ivImg, url);
        holder.tvTitle.setText(items.get(position).title);
        holder.tvPrice.setText("￥" + items.get(position).priceWap);
        // The sold value is filled into the sold_count format string.
        holder.tvSlod.setText(String.format(AppContextUtils.getString2(R.string.sold_count), items.get(position).sold));
    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (listener != null) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public interface OnItemClickListener3 {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener3 listener) {
        this.listener = listener;
    }
}
