/*
 * Holds the cover image, title, author, summary and video-mark views of one topic list row, each
 * found once when the holder is created.
 */
package com.cyvenex.hoho.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;

/**
 * Row of a topic list (item_my_topics): cover image, title, author, summary and the video mark.
 */
public class TopicViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView title;
    public TextView author;
    public TextView summary;
    public ImageView videoIcon;

    public TopicViewHolder(View itemView) {
        super(itemView);

        imageView = (ImageView) itemView.findViewById(R.id.iv_topic_image);
        title = (TextView) itemView.findViewById(R.id.tv_topic_title);
        author = (TextView) itemView.findViewById(R.id.tv_topic_author);
        summary = (TextView) itemView.findViewById(R.id.tv_topic_summary);
        // Separate from the cover, so binding code can show or hide the video mark for each row.
        videoIcon = (ImageView) itemView.findViewById(R.id.iv_video_icon);
    }
}
