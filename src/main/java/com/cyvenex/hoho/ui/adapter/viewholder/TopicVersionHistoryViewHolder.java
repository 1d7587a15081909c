/*
 * Holds the container, title, summary and time views of one topic version-history row, each found
 * once when the holder is created.
 */
package com.cyvenex.hoho.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;

/**
 * Row of the topic version history (item_topic_version_history): container, title, summary and time.
 */
public class TopicVersionHistoryViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout rlHistory;
    public TextView tvHistoryTitle;
    public TextView tvHistorySummary;
    public TextView tvHistoryTime;

    public TopicVersionHistoryViewHolder(View itemView) {
        super(itemView);

        // The container field lets binding code attach a click handler to the whole row.
        rlHistory = (RelativeLayout) itemView.findViewById(R.id.rl_topic_history);
        tvHistoryTitle = (TextView) itemView.findViewById(R.id.tv_history_title);
        tvHistorySummary = (TextView) itemView.findViewById(R.id.tv_history_summary);
        tvHistoryTime = (TextView) itemView.findViewById(R.id.tv_history_time);
    }
}
