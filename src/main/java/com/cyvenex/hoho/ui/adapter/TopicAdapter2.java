/*
 * Shows the user's topics in a RecyclerView and opens one when it is tapped. onCreateViewHolder
 * inflates the row and registers the adapter itself as its click listener; bindTopic stores the
 * row's position in the item view's tag, and onClick reads that tag back to find the topic. Drafts
 * show a formatted title and no image, and tapping one reopens the topic editor unless its group
 * is no longer cached. Published topics open the feed detail screen with a LocalFeedsDTO carrying
 * only the topic id and source. The context must be an Activity, and a BaseActivity for the draft
 * error toast.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.model.LocalTopicDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.FeedsDetailActivity_;
import com.cyvenex.hoho.ui.activity.TopicCreateActivity_;
import com.cyvenex.hoho.ui.adapter.viewholder.TopicViewHolder;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 解释: topic adapter-用于recyler view
 *
 */
public class TopicAdapter2 extends RecyclerView.Adapter<TopicViewHolder> implements View.OnClickListener {
    /**
     * The caller's list, held by reference; getItemCount treats null as empty, but bindTopic and
     * onClick read it directly.
     */
    List<LocalTopicDTO> topics;

    Context mContext;

    /**
     * topic adapter
     */
    public TopicAdapter2(List<LocalTopicDTO> topicList, Context context) {
        topics = topicList;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopicViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TopicViewHolder viewHolder, int position) {
        bindTopic(viewHolder, position);
    }

    /**
     * Every row shares the adapter as its click listener, so the tag set in bindTopic is the only
     * link from a view to its topic.
     */
    public TopicViewHolder createTopicViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_topics, parent, false);
        v.setOnClickListener(this);
        return new TopicViewHolder(v);
    }


    public void bindTopic(TopicViewHolder holder, int position) {
        LocalTopicDTO topic = topics.get(position);
        // Rewritten at every bind, so a recycled view carries the position it last displayed.
        holder.itemView.setTag(position);
        if (topic.isDraft()) {
            // str_draft is used as a format pattern with the title as its single argument.
            holder.title.setText(String.format(mContext.getString(R.string.str_draft), topic.getTitle()));
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.title.setText(topic.getTitle());
            holder.imageView.setVisibility(View.VISIBLE);
            // A placeholder is picked at random from TOPIC_NO_IMAGE_RES at every bind, so a topic
            // may show a different placeholder each time it is rebound; with 4 entries, i ranges
            // over 0 to 3. The array must not be empty, since nextInt(0) throws.
            int length = ImageUtils.TOPIC_NO_IMAGE_RES.length;
            Random random = new Random();
            int i = random.nextInt(length);
            // loadImage receives the FileUtils2 worldDir directory together with the topic's image
            // path and the chosen placeholder.
            ImageUtils.loadImage((Activity) mContext, holder.imageView, FileUtils2.worldDir, topic.getImgUrl(), ImageUtils.TOPIC_NO_IMAGE_RES[i]);
        }
        bindSummary(holder, topic);
        holder.author.setText(topic.getAuthorNickName());
        Drawable drawable;
        // Only the exact value "N" marks a topic as private; null or any other value shows the
        // public icon.
        if (TextUtils.equals("N", topic.getAllowSpread())) {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.topic_private);
        } else {
            drawable = ContextCompat.getDrawable(mContext, R.drawable.topic_public);
        }
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // intrinsic dimensions before being placed right of the author name.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        holder.author.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Builds the summary as the update time formatted as yyyy-MM-dd HH:mm in the device locale,
     * followed by two spaces and the group name when that name is not empty.
     */
    private void bindSummary(TopicViewHolder holder, LocalTopicDTO topic) {
        StringBuilder s = new StringBuilder();
        String startTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        // The update time goes to new Date, so it is read as milliseconds since the epoch.
        startTime = sdf.format(new Date(topic.getUpdateTime()));
        s.append(startTime);
        if (!TextUtils.isEmpty(topic.getGroupName())) {
            s.append("  ");
            s.append(topic.getGroupName());
        }
        holder.summary.setText(s.toString());
    }

    @Override
    public void onClick(View v) {
        // Reads back the position that bindTopic stored in the tag.
        int pos = (int) v.getTag();
        // With an empty list the click does nothing.
        if (topics.size() != 0) {
            LocalTopicDTO cur = topics.get(pos);
            if (cur != null) {
                // A draft whose group id is set but no longer found in GroupCache gets an error
                // toast instead of the editor; drafts with no group id always open.
                if (cur.isDraft()) {
                    // open a draft
                    if (!TextUtils.isEmpty(cur.getGroupId()) && GroupCache.getInstance().getCachedGroup(cur.getGroupId()) == null) {
                        // group deleted
                        ((BaseActivity) mContext).showToast(mContext.getString(R.string.tip_open_draft_fail));
                    } else {
                        // Reopens the editor with the draft and its author, group and contact
                        // details, started for a result so the hosting activity receives the
                        // outcome.
                        TopicCreateActivity_.builder(mContext)
                                .figureId(cur.getAuthorFigureId())
                                .topicType(3)
                                .topic(cur)
                                .groupId(cur.getGroupId())
                                .groupName(cur.getGroupName())
                                .contactFigureId(cur.getContactFigureId())
                                .contactName(cur.getContactName())
                                .startForResult(1);
                    }
                } else {
                    // The detail screen is given only the topic id and the source "hoho".
                    LocalFeedsDTO feedsDTO = new LocalFeedsDTO();
                    feedsDTO.setTopicId(cur.getTopicId());
                    feedsDTO.setSource("hoho");
                    FeedsDetailActivity_.builder(mContext)
                            .feeds(feedsDTO)
                            .start();
                }
            }
        }
    }

}
