/*
 * Lists FeedsDTO topics as rows with an image, a video badge, a title and an author line. The
 * adapter itself is the click listener for every row view. Each bind stores the row position as
 * the view's tag, and onClick reads it back and forwards the view and position to the optional
 * item listener.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.adapter.viewholder.TopicViewHolder;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.FeedsDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TopicAdapter extends RecyclerView.Adapter<TopicViewHolder> implements View.OnClickListener {

    /**
     * The constructor replaces this empty list with the caller's list and uses it directly, so
     * later changes to it show only after a notify call.
     */
    private List<FeedsDTO> feeds = new ArrayList<>();

    public TopicAdapter(List<FeedsDTO> feeds,Activity activity) {
        this.feeds = feeds;
        this.activity=activity;

    }

    private Activity activity;
    private OnItemClickListener2 listener = null;

    public interface OnItemClickListener2 {
        void onItemClick(View view, int position);
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        bindTopicViewHolder(holder, position);
    }

    public TopicViewHolder createTopicViewHolder(ViewGroup parent, int viewType){

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_topics, parent, false);
        // One adapter-level handler serves every row; the row is identified by the tag set on
        // bind, not by a per-row listener.
        view.setOnClickListener(this);
        return new TopicViewHolder(view);
    }

    /**
     * Binds the feed at the given position; the position is stored as the item view's tag for click handling.
     */
    public void bindTopicViewHolder(TopicViewHolder holder, int position){
        holder.itemView.setTag(position);
        FeedsDTO itemData = feeds.get(position);

        int resourceId;
        if(itemData.isContainsVideo()){
            resourceId=R.drawable.video_default;
            holder.videoIcon.setVisibility(View.VISIBLE);

        }else{
            // pick a random placeholder image for topics without video
            int resourceIndex = new Random().nextInt(ImageUtils.TOPIC_NO_IMAGE_RES.length);
            // The placeholder is chosen again on every bind, so a row without video may show a
            // different placeholder each time it is rebound.
            resourceId=ImageUtils.TOPIC_NO_IMAGE_RES[resourceIndex];
            holder.videoIcon.setVisibility(View.GONE);
        }
        // Feeds with a topic id load through the world cache directory; the others use
        // displayImageWithRes. Both fall back to the chosen resource.
        if (itemData.getTopicId() != null) {
            ImageUtils.loadImage(activity, holder.imageView, FileUtils2.worldDir, itemData.getImageUrl(), resourceId);
        } else
            ImageUtils.displayImageWithRes(holder.imageView, itemData.getImageUrl(), resourceId);
        holder.title.setText(itemData.getTitle());

        // The author text is cleared when the sign is empty, so a recycled row cannot keep the
        // previous row's author.
        if(!TextUtils.isEmpty(itemData.getSign()))
            holder.author.setText(itemData.getSign());
        else
            holder.author.setText("");
    }

    @Override
    public int getItemCount() { return feeds.size(); }
    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The cast unboxes the Integer position stored on the view during bind.
            listener.onItemClick(v, (int)v.getTag());
        }
    }

    /**
     * While no listener is set, row clicks are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }
}
