/*
 * Caches the container, title and summary views of a topic draft row, each looked up once by id so
 * binding code reuses them.
 */
package com.cyvenex.hoho.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;

public class TopicDraftViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout rlDraft;
    public TextView tvDraftTitle;
    public TextView tvDraftSummary;

    public TopicDraftViewHolder(View itemView) {
        super(itemView);

        // A missing id in the inflated layout leaves its field null.
        rlDraft = (RelativeLayout) itemView.findViewById(R.id.rl_topic_draft);
        tvDraftTitle = (TextView) itemView.findViewById(R.id.tv_topic_draft_title);
        tvDraftSummary = (TextView) itemView.findViewById(R.id.tv_topic_draft_summary);
    }

}
