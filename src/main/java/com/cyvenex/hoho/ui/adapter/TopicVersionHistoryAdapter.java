/*
 * Shows a topic's version history in a RecyclerView, with one row per TopicDTO giving title,
 * summary and formatted creation time. Each bind attaches a click listener that hands the row's
 * topic to OnHistoryClickListener. A long-click listener is attached only when the topic's author
 * matches the figureId given at construction. The topic list is held by reference, so the caller's
 * changes to it are what later binds read.
 */
package com.cyvenex.hoho.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.adapter.viewholder.TopicVersionHistoryViewHolder;
import com.cyvenex.hoho.utils.DateUtils;

import hoho.appserv.common.service.facade.model.TopicDTO;

import java.util.LinkedList;
import java.util.List;

public class TopicVersionHistoryAdapter extends RecyclerView.Adapter<TopicVersionHistoryViewHolder> {

    private String figureId;
    private List<TopicDTO> topics;
    private OnHistoryClickListener listener;

    public interface OnHistoryClickListener {
        void onHistoryClick(TopicDTO localTopicDTO);

        void onHistoryLongClick(TopicDTO localTopicDTO, int position);
    }

    public TopicVersionHistoryAdapter(String figureId, List<TopicDTO> topicList) {
        topics = new LinkedList<>();
        this.figureId = figureId;
        this.topics = topicList;
    }

    public void setOnHistoryClickListener(OnHistoryClickListener onHistoryClickListener) {
        this.listener = onHistoryClickListener;
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public TopicVersionHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_topic_version_history, parent, false);
        return new TopicVersionHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TopicVersionHistoryViewHolder viewHolder, int position) {
        // The topic is looked up through the holder's adapter position, while the position
        // argument is what the long-click callback receives.
        final TopicDTO topic = topics.get(viewHolder.getAdapterPosition());
        viewHolder.tvHistoryTitle.setText(topic.getTitle());
        viewHolder.tvHistorySummary.setText(topic.getSummary());
        String formattedDate = DateUtils.formatDate(topic.getCreateTime());
        viewHolder.tvHistoryTime.setText(formattedDate);
        bindClickListeners(viewHolder, topic, position);
    }

    /**
     * Rebinding replaces both listeners, so each one captures the topic and position of the
     * current bind.
     */
    private void bindClickListeners(TopicVersionHistoryViewHolder viewHolder, final TopicDTO topic, final int position) {
        viewHolder.rlHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHistoryClick(topic);
            }
        });
        // Holders are recycled, so a row rebound to another author's topic has its long-click
        // listener cleared.
        if (TextUtils.equals(figureId, topic.getAuthorFigureId())) {
            // TextUtils.equals treats two nulls as equal, so a null figureId matches a topic that
            // has no author id.
            viewHolder.rlHistory.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onHistoryLongClick(topic, position);
                    // Returning true consumes the long press, so the platform does not also
                    // run the normal click handling.
                    return true;
                }
            });
        } else {
            viewHolder.rlHistory.setOnLongClickListener(null);
            // Setting a long-click listener makes the view long-clickable again, so this flag only
            // needs resetting in this branch.
            viewHolder.rlHistory.setLongClickable(false);
        }
    }


}
