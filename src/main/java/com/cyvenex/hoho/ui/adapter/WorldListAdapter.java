/*
 * Shows feed entries in a RecyclerView, choosing per position among three row layouts: a header, a
 * large normal row and the plain world_list_item row. onBindViewHolder fills image, title,
 * red-packet marker and source text from each LocalFeedsDTO and stores the position in the row
 * tag. The adapter is itself the click listener of non-header rows and turns that tag back into a
 * position for OnItemClickListener2.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.ui.adapter.viewholder.WorldListViewHolder;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class WorldListAdapter extends RecyclerView.Adapter<WorldListViewHolder> implements View.OnClickListener {
    private Activity activity;
    private boolean hasHeader = false;
    private boolean compactMode = false;
    private List<LocalFeedsDTO> feeds = new ArrayList<>();

    public WorldListAdapter(List<LocalFeedsDTO> feeds, Activity activity) {
        this.feeds = feeds;
        this.activity = activity;
    }

    public WorldListAdapter(List<LocalFeedsDTO> feeds, Activity activity, boolean hasHeader) {
        this.feeds = feeds;
        this.activity = activity;
        if (hasHeader) {
            // The header takes a slot in the caller's own list: an empty LocalFeedsDTO is inserted
            // at index 0, so that list grows by one and every feed shifts down a position.
            this.feeds.add(0, new LocalFeedsDTO());
            this.hasHeader = hasHeader;
        }
    }

    /**
     * 设置紧凑模式
     * 无头部时，紧凑模式下所有条目都使用 world_list_item 布局
     */
    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    @Override
    public WorldListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WorldListViewHolder holder = null;
        View inflate = null;
        if (viewType == 1) {
            inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.world_list_item_normal,
                    parent, false);
            holder = new WorldListViewHolder(inflate, false);
        } else if (viewType == 2) {
            inflate = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.world_list_item, parent, false);
            holder = new WorldListViewHolder(inflate, false);
        } else if (viewType == 3) {
            inflate = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.video_recommend_first_item, parent, false);
            // The holder's boolean flag is true only for this header layout.
            holder = new WorldListViewHolder(inflate, true);
        }

        // Header rows get no click listener, so onClick only ever sees feed rows.
        if (inflate != null && viewType != 3) {
            inflate.setOnClickListener(this);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(WorldListViewHolder holder, int position) {

        // The header row is skipped entirely; its inserted placeholder feed is never bound.
        if (hasHeader && position == 0) return;

        LocalFeedsDTO feedsDTO = feeds.get(position);
        // This Integer is what onClick later unboxes; it is reset on every bind so a recycled row
        // reports its current position.
        holder.itemView.setTag(position);

        // The tag is set to the URL right before the check. A null URL leaves a null tag, which is
        // compared without calling equals on it.
        holder.ivWorld.setTag(feedsDTO.getImageUrl());
        if (holder.ivWorld.getTag() == null ? feedsDTO.getImageUrl() == null
                : holder.ivWorld.getTag().equals(feedsDTO.getImageUrl())) {
            holder.ivWorld.setImageResource(R.drawable.webpage_default);
            // Topic feeds load through the worldDir-based loader and hide the video icon;
            // otherwise a video feed shows the icon with video_default as placeholder, and any
            // other feed loads its image plainly.
            if (feedsDTO.getTopicId() != null) {
                ImageUtils.loadImage(activity, holder.ivWorld, FileUtils2.worldDir, feedsDTO.getImageUrl(), R.drawable.webpage_default);
                holder.ivVideoIcon.setVisibility(View.GONE);
            } else if (feedsDTO.isContainsVideo()) {//包含视频
                holder.ivVideoIcon.setVisibility(View.VISIBLE);
                ImageUtils.displayImageWithRes(holder.ivWorld, feedsDTO.getImageUrl(), R.drawable.video_default);
            } else {
                holder.ivVideoIcon.setVisibility(View.GONE);
                ImageUtils.displayImage(holder.ivWorld, feedsDTO.getImageUrl());
            }
        }
        // Feeds with a red packet get a red title and the envelope icon; others get the normal
        // title colour and a hidden icon.
        holder.tvWorldTitle.setTextColor(feedsDTO.isContainsRedPacket() ? (activity.getResources().getColor(R.color.dot_unread_red)) : activity.getResources().getColor(R.color.tip_black));
        holder.ivRedEnvelop.setVisibility(feedsDTO.isContainsRedPacket() ? View.VISIBLE : View.GONE);
        holder.tvWorldTitle.setText(feedsDTO.getTitle());

        if (!TextUtils.isEmpty(feeds.get(position).getSign())) {
            holder.tvWorldSource.setText(feeds.get(position).getSign());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is type 3 and the rest type 2. Without one and outside compact
        // mode, positions 2, 3, 6 and 29 use type 1 (world_list_item_normal) and all others type
        // 2: position 4 gives 2, position 6 gives 1.
        if (hasHeader) {
            if (position == 0) {
                return 3;
            } else {
                return 2;
            }
        }

        if (compactMode) {
            return 2;
        }

        if (position == 2 || position == 3 || position == 29) {
            return 1;
        }

        if (position == 6) {
            return 1;
        }

        return 2;
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // v.getTag() holds the Integer set in onBindViewHolder; the cast unboxes it to the
            // clicked position.
            clickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener2 clickListener) {
        this.clickListener = clickListener;
    }

    private OnItemClickListener2 clickListener = null;

    public interface OnItemClickListener2 {
        void onItemClick(View v, int position);
    }
}
