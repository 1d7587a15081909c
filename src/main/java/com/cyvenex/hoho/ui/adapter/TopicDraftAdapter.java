/*
 * Shows topic drafts in a RecyclerView, one row per TopicDTO with a title line and a saved-on
 * line. Taps and long presses are passed to DraftActionListener. The constructor keeps the
 * caller's list reference in place of the LinkedList default, so getItemCount and each bind read
 * that list. setListener must be called before rows can be tapped.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.adapter.viewholder.TopicDraftViewHolder;
import com.cyvenex.hoho.utils.DateUtils;

import hoho.appserv.common.service.facade.model.TopicDTO;

import java.util.LinkedList;
import java.util.List;

/**
 * TopicDraftAdapter
 */

public class TopicDraftAdapter extends RecyclerView.Adapter {

    private DraftActionListener listener;
    private List<TopicDTO> drafts = new LinkedList<TopicDTO>();
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        bindDraft((TopicDraftViewHolder) holder, index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        return createDraftHolder(parent, index);
    }

    public TopicDraftAdapter(Context context, List<TopicDTO> drafts) {
        this.context = context;
        this.drafts = drafts;
    }

    public void setListener(DraftActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Needs the constructor to receive a non-null list.
        return drafts.size();
    }

    /**
     * Every row uses item_topic_draft, so the index argument plays no part.
     */
    public TopicDraftViewHolder createDraftHolder(ViewGroup parent, int index) {
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_topic_draft, parent, false);
        return new TopicDraftViewHolder(layout);
    }

    public void bindDraft(TopicDraftViewHolder holder, int index) {
        if (drafts == null || drafts.size() == 0) {
            return;
        }
        // Uses the bound index; the holder's adapter position can differ while items are changing.
        TopicDTO topic = drafts.get(index);
        String titleStr = "";
        // 标题为空时显示发布人 + "创建于" + 日期
        if (TextUtils.isEmpty(topic.getTitle())) {
            String titleValue = topic.getAuthorNickName() +
                    context.getString(R.string.created_on) + DateUtils.formatDate(topic.getCreateTime());
            titleStr = String.format(context.getString(R.string.str_draft), titleValue);
        } else {
            titleStr = String.format(context.getString(R.string.str_draft), topic.getTitle());
        }
        holder.tvDraftTitle.setText(titleStr);
        // The saved-on line also uses the draft's create time.
        String draftSaveDateStr = String.format(context.getString(R.string.draft_saved_on),
                DateUtils.formatDate(topic.getCreateTime()));
        holder.tvDraftSummary.setText(draftSaveDateStr);
        bindDraftListeners(holder, topic, index);
    }

    private void bindDraftListeners(final TopicDraftViewHolder holder, final TopicDTO topic,
                                    final int index) {
        holder.rlDraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the topic captured when the row was bound, with no fresh lookup.
                listener.onDraftClicked(topic);
            }
        });

        holder.rlDraft.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The position is read at press time. NO_POSITION means the row is no longer in
                // the adapter's data, and the press is consumed without calling the listener.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return true;
                }
                listener.onDraftLongClicked(topic, position);
                // Returning true keeps the click from also being handled after the long press.
                return true;
            }
        });
    }

    public interface DraftActionListener {

        void onDraftClicked(TopicDTO topic);

        void onDraftLongClicked(TopicDTO topic, int position);

    }

}
