/*
 * A RecyclerView adapter that shows shared messages of four content types in a single
 * item_my_topics layout: topics, name cards, web pages and files. bindTopicViewHolder picks a
 * title, a description, an image URL, a hint and a lock flag for each type, then passes them to
 * fillHolder. fillHolder sets the text and chooses how the image and the lock icon are shown, and
 * getFileIconRes supplies a fallback icon. Each row stores its position as the view tag. The
 * adapter is the click listener of every row, and onClick reads that tag back to open the detail
 * screen matching the message type. A message of any other content type leaves the row's views
 * unchanged from its previous bind.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.IDCardMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.longlink.entities.TopicMessageEntity;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.FeedsDetailActivity_;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupNameCardActivity_;
import com.cyvenex.hoho.ui.activity.video.VideoWithRecommendActivity_;
import com.cyvenex.hoho.ui.adapter.viewholder.TopicViewHolder;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.video.videoplayer.model.VideoModel;

import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;
import hoho.message.Protocol;

import java.util.List;

public class MessageAdapter2 extends RecyclerView.Adapter implements View.OnClickListener{
    Context context;
    /**
     * May be null, in which case the list shows no rows.
     */
    List<MessageObj> messages;

    public MessageAdapter2(List<MessageObj> messages, Context context) {
        this.messages = messages;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same view type and layout.
        return createTopicViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTopicViewHolder((TopicViewHolder) holder, position);
    }

    public TopicViewHolder createTopicViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_topics, parent, false);
        // The adapter is the click listener of every row it creates. onClick tells the rows apart
        // by their tag.
        view.setOnClickListener(this);
        return new TopicViewHolder(view);
    }

    public void bindTopicViewHolder(TopicViewHolder holder, int position) {
        MessageObj obj = messages.get(position);
        // Set on every bind so that a recycled view reports its current position when clicked.
        holder.itemView.setTag(position);
        if (obj.dialogMessageObj.contentType == Protocol.ContentType.TOPIC) {
            TopicMessageEntity topicMessageEntity = obj.dialogMessageObj.topicMessageEntity;
            // For a topic, the formatted time is used as the description and the author's figure
            // name as the hint. allowSpread becomes the lock flag, and no file icon is needed
            // because the default image comes from the message id.
            fillHolder(holder, obj, topicMessageEntity.title, DateUtils.formatTime(topicMessageEntity.getTime()), topicMessageEntity.imgUrl,
                    topicMessageEntity.authorFigureName, topicMessageEntity.allowSpread, 0);
        } else if (obj.dialogMessageObj.contentType == Protocol.ContentType.NAMECARD) {
            IDCardMessageEntity idCardMessageEntity = obj.dialogMessageObj.idCardMessageEntity;
            String desc = "";
            String name = "";
            // A card carrying a group id describes a group, using the channel id text. Otherwise
            // it describes a person, using the figure id.
            if (!TextUtils.isEmpty(idCardMessageEntity.cardGroupId)) {
                desc = context.getString(R.string.channel_id) + idCardMessageEntity.cardGroupId;
                name = context.getString(R.string.str_group_card);
            } else {
                desc = String.format(context.getString(R.string.hoho_id_format), idCardMessageEntity.cardFigureId);
                name = context.getString(R.string.str_name_card_user);
            }
            // Passes an empty lock flag, which fillHolder reads only for topics.
            fillHolder(holder, obj, idCardMessageEntity.title, desc, idCardMessageEntity.imgUrl, name, "", 0);
        } else if (obj.dialogMessageObj.contentType == Protocol.ContentType.WEB_PAGE) {
            NewsMessageEntity newsMessageEntity = obj.dialogMessageObj.newsMessageEntity;
            // getFileIconRes returns topic_no_image1 here, because only FILE messages get an
            // extension-based icon.
            fillHolder(holder, obj, newsMessageEntity.title, newsMessageEntity.summary, newsMessageEntity.imgUrl,
                    newsMessageEntity.sourceId, "", getFileIconRes(obj));
        } else if (obj.dialogMessageObj.contentType == Protocol.ContentType.FILE) {
            FileMessageEntity fileMessageEntity = obj.dialogMessageObj.fileMessageEntity;
            // The byte size is formatted into a readable size with its unit. No image URL is
            // passed, so the row relies on the extension icon.
            fillHolder(holder, obj, fileMessageEntity.name,
                    Formatter.formatFileSize(context, fileMessageEntity.size),
                    "", "", "", getFileIconRes(obj));
        }
    }

    /**
     * Writes the shared text fields, then picks the image and the lock icon by content type. Here
     * allowSpread is the lock flag: "N" shows the private icon and anything else the public one. It
     * must not be null for topics.
     */
    private void fillHolder(TopicViewHolder holder, MessageObj obj, String title, String desc, String url, String hint, String allowSpread, int fileIconRes) {
        holder.title.setText(title);
        holder.summary.setText(desc);
        holder.author.setText(hint);
        if (obj.dialogMessageObj.contentType == Protocol.ContentType.TOPIC) {
            // The message id must end in two digits. For an id ending in "37", 37 % 14 = 9 picks
            // the tenth entry of TOPIC_NO_IMAGE_RES.
            int length = obj.getMsgId().length();
            // 用消息id末两位选取默认图
            int randomNum = Integer.valueOf(obj.getMsgId().substring(length - 2)) % 14;
            ImageUtils.loadImage((Activity) context, holder.imageView, FileUtils2.worldDir, url, ImageUtils.TOPIC_NO_IMAGE_RES[randomNum]);
            Drawable lockDrawable = ContextCompat.getDrawable(context,
                    allowSpread.equals("N") ? R.drawable.topic_private : R.drawable.topic_public);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to the
            // intrinsic size first.
            lockDrawable.setBounds(0, 0, lockDrawable.getIntrinsicWidth(), lockDrawable.getIntrinsicHeight());
            holder.author.setCompoundDrawables(null, null, lockDrawable, null);
        } else {
            // Clears any lock icon left over from a topic that this recycled row showed before.
            holder.author.setCompoundDrawables(null, null, null, null);
            if (obj.dialogMessageObj.contentType == Protocol.ContentType.NAMECARD) {
                // A group card falls back to the group avatar, and a person card to the personal
                // avatar.
                int placeHolder = TextUtils.isEmpty(obj.dialogMessageObj.idCardMessageEntity.cardGroupId)
                        ? R.drawable.default_avatar : R.drawable.default_group_avatar;
                ImageUtils.loadDraweeWithPlaceholder((Activity)context, holder.imageView, url, placeHolder);
            } else {
                ImageUtils.loadImage((Activity) context, holder.imageView, FileUtils2.worldDir, url, fileIconRes);
            }
        }
    }

    private int getFileIconRes(MessageObj obj) {
        // Message types other than FILE keep this default.
        int res = R.drawable.topic_no_image1;
        if (obj.dialogMessageObj.contentType == Protocol.ContentType.FILE) {
            FileMessageEntity fileMessageEntity = obj.dialogMessageObj.fileMessageEntity;
            String name = fileMessageEntity.name;
            res = R.drawable.msg_file_default;
            if (!TextUtils.isEmpty(name)) {
                // The text after the last dot is taken as the extension. A name without a dot is
                // used whole, because lastIndexOf gives -1 and substring starts at 0. For
                // "a.tar.zip" the result is "zip". The match is case-sensitive, so "PDF" keeps
                // msg_file_default.
                switch (name.substring(name.lastIndexOf(".") + 1)) {
                    case "ppt":
                    case "pptx":
                        res = R.drawable.msg_file_ppt;
                        break;
                    case "pdf":
                        res = R.drawable.msg_file_pdf;
                        break;
                    case "doc":
                    case "docx":
                        res = R.drawable.msg_file_word;
                        break;
                    case "xls":
                    case "xlsx":
                        res = R.drawable.msg_file_xlsx;
                        break;
                    case "zip":
                        res = R.drawable.msg_file_zip;
                        break;
                }
            }
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        // The position set by bindTopicViewHolder.
        int position = (Integer) v.getTag();
        MessageObj obj = messages.get(position);
        if (obj.dialogMessageObj.contentType == Protocol.ContentType.TOPIC) {
            LocalFeedsDTO localFeedsDTO = new LocalFeedsDTO();
            localFeedsDTO.setTopicId(obj.dialogMessageObj.topicMessageEntity.topicId);
            // A topic opens the feed detail screen with only its topic id and the source "hoho".
            localFeedsDTO.setSource("hoho");
            FeedsDetailActivity_.intent(context).localFeedsDTO(localFeedsDTO).start();
        } else if (obj.dialogMessageObj.contentType == Protocol.ContentType.NAMECARD) {
            IDCardMessageEntity idCardMessageEntity = obj.dialogMessageObj.idCardMessageEntity;
            // Opens the group card screen when a group id is present, otherwise the contact detail
            // screen for the card's figure.
            if (!TextUtils.isEmpty(idCardMessageEntity.cardGroupId)) {
                GroupNameCardActivity_.intentBuilder(context).groupId(idCardMessageEntity.cardGroupId).start();
            } else {
                ContactDetailActivity_.builder(context)
                        .relationEstablishType(RelationEstablishType.NAME_CARD.name())
                        .figureId(idCardMessageEntity.cardFigureId).start();
            }
        } else if (obj.dialogMessageObj.contentType == Protocol.ContentType.WEB_PAGE) {
            // A web page with video opens the video screen. Otherwise its fields are copied into a
            // LocalFeedsDTO for the feed detail screen.
            if (obj.dialogMessageObj.newsMessageEntity.containsVideo) {
                VideoModel videoModel = new VideoModel(null, obj);
                VideoWithRecommendActivity_.intent(context).videoModel(videoModel).start();
            } else {
                LocalFeedsDTO localFeedsDTO = new LocalFeedsDTO();
                localFeedsDTO.setContentUrl(obj.dialogMessageObj.newsMessageEntity.url);
                localFeedsDTO.setImageUrl(obj.dialogMessageObj.newsMessageEntity.imgUrl);
                localFeedsDTO.setBrief(obj.dialogMessageObj.newsMessageEntity.summary);
                localFeedsDTO.setTitle(obj.dialogMessageObj.newsMessageEntity.title);
                localFeedsDTO.setSource(obj.dialogMessageObj.newsMessageEntity.sourceId);
                localFeedsDTO.setContentUUID(obj.dialogMessageObj.newsMessageEntity.uniqueId);
                localFeedsDTO.setMessageId(obj.dialogMessageObj.newsMessageEntity.getMessageID());
                FeedsDetailActivity_.intent(context).localFeedsDTO(localFeedsDTO).start();
            }
        } else if (obj.dialogMessageObj.contentType == Protocol.ContentType.FILE) {
            // A file opens the message detail screen with the message and the figure ids stored on
            // the file entity.
            MessageDetailActivity_.createIntentBuilder(context)
                    .messageObj(obj)
                    .figureId(obj.dialogMessageObj.fileMessageEntity.getFigureId())
                    .localFigureId(obj.dialogMessageObj.fileMessageEntity.getLocalFigureId())
                    .start();
        }
    }
}
