/*
 * Shows image web-search results in a RecyclerView, with a title, summary, size and thumbnail for
 * each. The adapter itself is the click listener of every row. Binding stores the row position in
 * the item view's tag, and a tap reads that tag back to find the result and opens its URL in the
 * feeds detail screen.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.model.WebSearchResult;
import com.cyvenex.hoho.ui.activity.FeedsDetailActivity_;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.List;

public class WebSearchImageAdapter extends RecyclerView.Adapter<WebSearchImageAdapter.ImageViewHolder> implements View.OnClickListener {

    /**
     * Held by reference; a null list gives zero items.
     */
    List<WebSearchResult> results;
    Context context;

    public WebSearchImageAdapter(List<WebSearchResult> results, Context context) {
        this.results = results;
        this.context = context;
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView summary;
        ImageView image;
        TextView size;
        String url;

        public ImageViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_image_search_title);
            summary = (TextView) itemView.findViewById(R.id.tv_image_search_summary);
            image = (ImageView) itemView.findViewById(R.id.iv_image_search_image);
            size = (TextView) itemView.findViewById(R.id.tv_image_search_size);
        }
    }

    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_web_search_image, parent, false);
        // One listener is shared by all rows, and it is attached once per created view rather than
        // on each bind.
        view.setOnClickListener(this);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder viewHolder, int position) {
        WebSearchResult result = this.results.get(position);

        // The tag must be refreshed on every bind, because a recycled view would otherwise still
        // point at its earlier row.
        viewHolder.itemView.setTag(position);
        viewHolder.title.setText(result.getTitle());
        viewHolder.summary.setText(result.getSummary());
        viewHolder.size.setText(result.getSize());
        ImageUtils.displayImage(viewHolder.image, result.getImgUrl());
        viewHolder.url = result.getUrl();
    }

    @Override
    public void onClick(View v) {
        // The tag holds the bound position boxed as an Integer, and the cast unboxes it.
        int index = (int) v.getTag();
        WebSearchResult result = this.results.get(index);
        // Only the content URL is set on the new LocalFeedsDTO before the detail screen starts.
        LocalFeedsDTO feedsDTO = new LocalFeedsDTO();
        feedsDTO.setContentUrl(result.getUrl());
        FeedsDetailActivity_.intentBuilder(context).
                setFeedsDTO(feedsDTO).start();
    }
}
