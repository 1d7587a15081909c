/*
 * Binds a group's featured items into one card layout that holds three panes. onBindViewHolder
 * shows the pane that matches the content type. "subject" and "e_continuity" cards are filled
 * entirely by the BindListener. Every other type goes to bindEssence, which decodes the message
 * content as a web page, topic or file according to the type string. Only the ordinary pane gets
 * click and long-click handlers, which pass the item to the ItemActionListener. Both listeners are
 * optional; the bind listener is read at bind time and the action listener at click time.
 */
package com.cyvenex.hoho.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.ui.adapter.viewholder.EssenceViewHolder;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.EssenceDTO;
import hoho.message.Protocol;

import java.util.List;

/**
 * 群话题页的精华列表：普通精华（网页、话题、文件）由本适配器绑定，主题卡（"subject"）和讲座卡（"e_continuity"）交给 BindListener
 */
public class EssenceAdapter extends RecyclerView.Adapter<EssenceViewHolder> {

    public interface ItemActionListener {
        void onItemClick3(EssenceDTO essenceDTO);

        void onItemLongClick(EssenceDTO essenceDTO);
    }

    public interface BindListener {
        void onSubjectBind(EssenceViewHolder holder);

        void onLectureBind(EssenceViewHolder holder);
    }

    private final Context context;
    private final List<EssenceDTO> items;
    private ItemActionListener itemActionListener;
    private BindListener bindListener;

    public EssenceAdapter(Context context, List<EssenceDTO> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public void setBindListener(BindListener bindListener) {
        this.bindListener = bindListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public EssenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EssenceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group_essence, parent, false));
    }

    @Override
    public void onBindViewHolder(EssenceViewHolder holder, int position) {
        final EssenceDTO essence = items.get(position);
        String type = essence.getContentType();
        holder.rlSubject.setVisibility("subject".equals(type) ? View.VISIBLE : View.GONE);
        holder.rlLecture.setVisibility("e_continuity".equals(type) ? View.VISIBLE : View.GONE);
        // Exactly one pane is visible per row, so a recycled holder never keeps the pane of its
        // previous item.
        holder.rlEssence.setVisibility("subject".equals(type) || "e_continuity".equals(type) ? View.GONE : View.VISIBLE);
        if ("subject".equals(type)) {
            // Without a BindListener, these cards show their pane but leave it unbound.
            if (bindListener != null) bindListener.onSubjectBind(holder);
            return;
        }
        if ("e_continuity".equals(type)) {
            if (bindListener != null) bindListener.onLectureBind(holder);
            return;
        }
        bindEssence(holder, essence);
        holder.rlEssence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null) itemActionListener.onItemClick3(essence);
            }
        });
        holder.rlEssence.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemActionListener != null) itemActionListener.onItemLongClick(essence);
                return true;
            }
        });
    }

    private void bindEssence(EssenceViewHolder holder, EssenceDTO essence) {
        MessageContentHelper helper = MessageContentHelper.getInstance();
        String type = essence.getContentType();
        // Content types are stored as the decimal string of the Protocol enum ordinal, so TOPIC's
        // ordinal written as text is what gets compared.
        boolean isTopic = String.valueOf(Protocol.ContentType.TOPIC.ordinal()).equals(type);
        holder.topicAuthorName.setVisibility(isTopic ? View.VISIBLE : View.GONE);
        holder.topicAllowSpread.setVisibility(isTopic ? View.VISIBLE : View.GONE);
        holder.webAuthorName.setVisibility(isTopic ? View.GONE : View.VISIBLE);
        // The video icon may be absent from the layout, hence the null checks. It starts hidden
        // and is shown only for web pages that contain video.
        if (holder.ivVideoIcon != null) holder.ivVideoIcon.setVisibility(View.GONE);
        holder.essenceTitle.setText(essence.getTitle());
        // Title and summary are reset first, so an item that fails to decode, or has an unknown
        // type, still shows the DTO's title and no stale summary.
        holder.essenceSummary.setText("");
        if (String.valueOf(Protocol.ContentType.WEB_PAGE.ordinal()).equals(type)) {
            Protocol.WebPage page = helper.decodeWebPage(essence.getMessageContent());
            if (page != null) {
                // An empty page title falls back to the generic web-page label.
                holder.essenceTitle.setText(TextUtils.isEmpty(page.getTitle()) ? context.getString(R.string.str_webpage) : page.getTitle());
                holder.essenceSummary.setText(page.getSummary());
                ImageUtils.displayImageWithRes(holder.imageURL, page.getImgUrl(), R.drawable.topic_no_image1);
                if (holder.ivVideoIcon != null && page.getContainsVideo()) holder.ivVideoIcon.setVisibility(View.VISIBLE);
            }
        } else if (isTopic) {
            Protocol.Topic topic = helper.decodeTopic(essence.getMessageContent());
            if (topic != null) {
                holder.essenceTitle.setText(topic.getTitle());
                holder.essenceSummary.setText(topic.getSummary());
                ImageUtils.displayImageWithRes(holder.imageURL, topic.getImgUrl(), R.drawable.topic_image_default);
                // Only "Y" shows the public icon; any other value shows the private one.
                holder.topicAllowSpread.setImageResource("Y".equals(topic.getAllowSpread()) ? R.drawable.topic_public : R.drawable.topic_private);
            }
        } else if (String.valueOf(Protocol.ContentType.FILE.ordinal()).equals(type)) {
            // Files have no preview image, so the placeholder is set before decoding.
            holder.imageURL.setImageResource(R.drawable.topic_no_image1);
            Protocol.File file = helper.decodeFile(essence.getMessageContent());
            if (file != null) {
                holder.essenceTitle.setText(file.getName());
                // The platform formats the byte count in human-readable units.
                holder.essenceSummary.setText(Formatter.formatFileSize(context, file.getSize()));
            }
        }
        holder.topicAuthorName.setText(essence.getFromNickName());
        holder.webAuthorName.setText(essence.getFromNickName());
        // The time is followed by the published label, separated by a space.
        holder.publishTime.setText(DateUtils.formatTime(essence.getTime()) + " " + context.getString(R.string.str_publish));
        // Hides four like-name and like-count slots. The holder's arrays must have at least four
        // entries.
        for (int i = 0; i < 4; i++) {
            holder.likeName[i].setVisibility(View.GONE);
            holder.likeCount[i].setVisibility(View.GONE);
        }
    }
}
