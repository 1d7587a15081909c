/*
 * Fills the quoted-message strip inside a chat bubble that replies to another message, in an emoji
 * variant and a regular variant. Each variant's init method looks up the strip's views and stores
 * them on the MessageViewHolder, and its bind method then reads those holder fields, so init must
 * run on a holder first. Rendering colours the strip by the direction of the current message and
 * names the sender of the replied message from the group or contact caches. It then shows either a
 * deleted marker or a summary with a thumbnail or icon chosen by content type. One shared instance
 * keeps the Context used for colours and image loading.
 */
package com.cyvenex.hoho.ui.view.reply;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.hhnet.longlink.entities.FileMessageEntity;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.math.MathRenderer;
import com.cyvenex.hoho.ui.adapter.viewholder.MessageViewHolder;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.MessageNotifyUtils;

/**
 * 功能描述: 回复布局实现类
 */
class ReplyViewBinder {

    /**
     * Only one helper exists per process. Each call with a non-null Context replaces the stored
     * Context with it.
     */
    private static ReplyViewBinder instance;
    /**
     * Every colour lookup and image load reads this, and it holds whatever getInstance last
     * received.
     */
    private Context context;

    /**
     * The stored Context is cast to Activity whenever an image is loaded, so every caller must
     * pass an Activity.
     */
    private ReplyViewBinder(final Context context) {
        this.context = context;
    }

    /**
     * 获取单例
     */
    public static ReplyViewBinder getInstance(final Context context) {
        // Creation and replacement happen under the class lock. A null argument keeps the previous
        // Context, so if the first call passes null the stored Context stays null until a later
        // call supplies one.
        synchronized (ReplyViewBinder.class) {
            if (instance == null) {
                instance = new ReplyViewBinder(context);
            }
            if (context != null) {
                instance.context = context;
            }
            return instance;
        }
    }

    /**
     * 初始化贴图回复布局
     */
    void initReplyEmojiViews(MessageViewHolder holder) {
        // bindEmojiReply reads the fields set here, so this must run on the holder before any
        // bind.
        holder.ivReplyToEmoji = (SimpleDraweeView) holder.getView(R.id.image_emoji_view_id);
        holder.ivReplyToEmojiVideo = (ImageView) holder.getView(R.id.iv_reply_to_emoji_video);
        holder.tvReplyToEmojiUserName = (TextView) holder.getView(R.id.user_emoji_name_id);
        holder.tvReplyToEmojiMsgType = (TextView) holder.getView(R.id.message_emoji_type_tag_id);
        holder.replyToEmojiTipLine = holder.getView(R.id.replyto_emoji_line_id);
    }

    /**
     * 绑定贴图回复布局
     */
    void bindEmojiReply(MessageObj messageObj, MessageObj replied, MessageViewHolder holder) {
        renderEmojiReply(messageObj, replied, holder);
    }

    /**
     * originalObj is the message that quotes and beRepliedObj is the quoted one. Both must be
     * non-null, because their dialogMessageObj fields are read before any check.
     */
    private void renderEmojiReply(MessageObj originalObj, MessageObj beRepliedObj, MessageViewHolder holder) {
        DialogMessageObj originalMessage = originalObj.dialogMessageObj;
        DialogMessageObj beRepliedMessage = beRepliedObj.dialogMessageObj;
        // If the current message has no dialog data, nothing is changed, and the strip keeps what
        // the holder last showed.
        if (originalMessage != null) {
            // <---------------------这里处理content Line----------------------
            if (TextUtils.isEmpty(originalMessage.messageEntity().getGroupId())) {//如果不是群组消息
                // In one-to-one chats, direction 0 takes the sent-side colour and any other value
                // the received side. In groups the line and name keep the colours the views
                // already have.
                if (originalMessage.getMsgDirect() == 0) {
                    holder.replyToEmojiTipLine.setBackgroundColor(context.getResources().getColor(R.color.reply_to_send_txt));
                    holder.tvReplyToEmojiUserName
                            .setTextColor(context.getResources().getColor(R.color.reply_to_send_txt));
                } else {
                    holder.replyToEmojiTipLine.setBackgroundColor(context.getResources().getColor(R.color.reply_to_receive_txt));
                    holder.tvReplyToEmojiUserName
                            .setTextColor(context.getResources().getColor(R.color.reply_to_receive_txt));
                }
            }

            // With no replied message, only the tip line is hidden. The name, summary and
            // thumbnails keep their earlier content.
            if (beRepliedMessage == null) {
                holder.replyToEmojiTipLine.setVisibility(View.GONE);
            } else {
                // The group member is looked up by the current message's group id and the replied
                // message's figure id. If the cache has no such member, the name is left
                // unchanged.
                if (!TextUtils.isEmpty(originalMessage.messageEntity().getGroupId())) {
                    //群消息
                    LocalGroupMemberDTO localGroupMemberDTO = GroupCache.getInstance()
                            .getMember(originalMessage.messageEntity().getGroupId(),
                                    beRepliedMessage.messageEntity().getFigureId());
                    if (localGroupMemberDTO != null) {
                        String title = localGroupMemberDTO.getNickName();
                        holder.tvReplyToEmojiUserName.setText(title);
                    }
                } else {
                    // In a one-to-one chat, the replied message's direction picks the source.
                    // Direction 0 names the local figure that message came from; otherwise the
                    // contact is found by a key built from the current message's figure id and
                    // local figure id.
                    if (beRepliedMessage.getMsgDirect() == 0) {
                        FigureMode localFigure = ContactManager.getInstance()
                                .getFigure(beRepliedMessage.messageEntity().getLocalFigureId());
                        if (localFigure != null) {
                            String figureName = localFigure.getFigureName();
                            holder.tvReplyToEmojiUserName.setText(figureName);
                        }
                    } else {
                        Contact figure = ContactManager.getInstance()
                                .getContact(originalMessage.messageEntity().getFigureId() + originalMessage.messageEntity().getLocalFigureId());
                        if (figure != null) {
                            String username = figure.username;
                            holder.tvReplyToEmojiUserName.setText(username);
                        }
                    }
                }

                // Style is applied before the deleted check so the deleted branch can override its
                // colour with gray.
                applyReplyTextStyle(originalMessage, holder.tvReplyToEmojiMsgType);
                //判断是否已撤回该消息
                if (beRepliedMessage.messageEntity().isDelete()) {
                    // A replied message marked deleted shows the deleted text and hides both image
                    // views in place of a summary.
                    holder.tvReplyToEmojiMsgType.setTextColor(ContextCompat.getColor(context, R.color.gray_50));
                    holder.tvReplyToEmojiMsgType.setText(R.string.str_message_deleted);
                    holder.ivReplyToEmojiVideo.setVisibility(View.GONE);
                    holder.ivReplyToEmoji.setVisibility(View.GONE);
                } else {
                    // The summary comes from the replied message object, and only the
                    // web-page-with-video case replaces it before it is set below.
                    String buildSummary = MessageNotifyUtils.buildMessageSummary(beRepliedObj);
                    // A content type with no case here leaves both image views as they were, and
                    // the summary is still set.
                    switch (beRepliedMessage.contentType) {
                        case TEXT:
                            holder.ivReplyToEmoji.setVisibility(View.GONE);
                            holder.ivReplyToEmojiVideo.setVisibility(View.GONE);
                            break;
                        case IMAGE:
                            holder.ivReplyToEmoji.setVisibility(View.VISIBLE);
                            holder.ivReplyToEmojiVideo.setVisibility(View.GONE);
                            ImageUtils.loadDraweeImage((Activity) context, holder.ivReplyToEmoji, FileUtils2.messageDir, TextUtils.isEmpty(beRepliedMessage.imageMessageEntity.localFilePath) ?
                                    ("hoho://" + beRepliedMessage.imageMessageEntity.url) : beRepliedMessage.imageMessageEntity.localFilePath, R.drawable.image_load_fail);
                            break;
                        case EMOTICON:
                            holder.ivReplyToEmoji.setVisibility(View.GONE);
                            holder.ivReplyToEmojiVideo.setVisibility(View.GONE);
                            break;
                        case AUDIO:
                            holder.ivReplyToEmoji.setVisibility(View.VISIBLE);
                            holder.ivReplyToEmojiVideo.setVisibility(View.GONE);
                            break;
                        case NAMECARD:
                            holder.ivReplyToEmoji.setVisibility(View.GONE);
                            holder.ivReplyToEmojiVideo.setVisibility(View.GONE);
                            break;
                        case WEB_PAGE:
                            if (!beRepliedMessage.newsMessageEntity.containsVideo) {
                                holder.ivReplyToEmoji.setVisibility(View.GONE);
                                holder.ivReplyToEmojiVideo.setVisibility(View.GONE);

                            } else {
                                holder.ivReplyToEmoji.setVisibility(View.VISIBLE);
                                holder.ivReplyToEmojiVideo.setVisibility(View.VISIBLE);
                                buildSummary = "[\u89c6\u9891]" + beRepliedMessage.newsMessageEntity.title;
                                ImageUtils.loadDraweeImage((Activity) context, holder.ivReplyToEmoji, FileUtils2.messageDir,
                                        beRepliedMessage.newsMessageEntity.imgUrl, R.drawable.video_default);
                            }
                            break;
                        case GOODS:
                            holder.ivReplyToEmoji.setVisibility(View.GONE);
                            holder.ivReplyToEmojiVideo.setVisibility(View.GONE);
                            break;
                        case VOTE:
                            holder.ivReplyToEmoji.setVisibility(View.GONE);
                            holder.ivReplyToEmojiVideo.setVisibility(View.GONE);
                            break;
                        case TOPIC:
                            holder.ivReplyToEmoji.setVisibility(View.GONE);
                            holder.ivReplyToEmojiVideo.setVisibility(View.GONE);
                            break;
                        case TODO:
                            holder.ivReplyToEmoji.setVisibility(View.GONE);
                            holder.ivReplyToEmojiVideo.setVisibility(View.GONE);
                            break;
                        case CHOICE:
                            holder.ivReplyToEmoji.setVisibility(View.GONE);
                            holder.ivReplyToEmojiVideo.setVisibility(View.GONE);
                            break;
                        case FILE:
                            holder.ivReplyToEmoji.setVisibility(View.GONE);
                            holder.ivReplyToEmojiVideo.setVisibility(View.GONE);
                            break;
                        case VIDEO:
                            holder.ivReplyToEmoji.setVisibility(View.VISIBLE);
                            holder.ivReplyToEmojiVideo.setVisibility(View.VISIBLE);
                            ImageUtils.loadDraweeImage((Activity) context, holder.ivReplyToEmoji, FileUtils2.messageDir, TextUtils.isEmpty(beRepliedMessage.videoMessageEntity.imgLocalPath) ?
                                    ("hoho://" + beRepliedMessage.videoMessageEntity.imgUrl) : beRepliedMessage.videoMessageEntity.imgLocalPath, R.drawable.image_load_fail);
                            break;
                        case CONTINUITY:
                            holder.ivReplyToEmoji.setVisibility(View.GONE);
                            holder.ivReplyToEmojiVideo.setVisibility(View.GONE);
                            break;
                    }
                    // In the non-deleted branch, this replaces the earlier text for every content
                    // type, handled or not.
                    holder.tvReplyToEmojiMsgType.setText(buildSummary);
                }
            }
        }
    }

    /**
     * 绑定回复布局
     */
    public void bindReply(MessageObj messageObj, MessageObj replied, MessageViewHolder holder) {
        renderReply(messageObj, replied, holder);
    }

    /**
     * @param originalObj 当前消息
     * @param replyObj    被回复的消息
     * @param holder      UI
     */
    private void renderReply(MessageObj originalObj, MessageObj replyObj, MessageViewHolder holder) {
        DialogMessageObj originalMessage = originalObj.dialogMessageObj;
        DialogMessageObj beRepliedMessage = replyObj.dialogMessageObj;
        // This follows the same flow as renderEmojiReply on the regular strip views: colour by
        // direction, then the name, then the deleted marker or the summary with its picture.
        if (originalMessage != null) {
            // <---------------------这里处理content Line----------------------
            if (TextUtils.isEmpty(originalMessage.messageEntity().getGroupId())) {
                if (originalMessage.getMsgDirect() == 0) {
                    holder.replyToTipLine.setBackgroundColor(context.getResources().getColor(R.color.reply_to_send_txt));
                    holder.tvReplyToUserName
                            .setTextColor(context.getResources().getColor(R.color.reply_to_send_txt));
                } else {
                    holder.replyToTipLine.setBackgroundColor(context.getResources().getColor(R.color.reply_to_receive_txt));
                    holder.tvReplyToUserName
                            .setTextColor(context.getResources().getColor(R.color.reply_to_receive_txt));
                }
            }

            if (beRepliedMessage == null) {
                holder.replyToTipLine.setVisibility(View.GONE);
            } else {
                // In groups, the name is read directly from the replied message's nickname, with
                // no cache lookup.
                if (!TextUtils.isEmpty(originalMessage.messageEntity().getGroupId())) {//群消息
                    holder.tvReplyToUserName.setText(replyObj.dialogMessageObj.messageEntity().getNickName());
                } else {
                    if (beRepliedMessage.getMsgDirect() == 0) {
                        FigureMode localFigure = ContactManager.getInstance()
                                .getFigure(beRepliedMessage.messageEntity().getLocalFigureId());
                        // A missing figure writes an empty name, so text left in a recycled row
                        // does not stay.
                        String title = localFigure == null ? "" : localFigure.getFigureName();
                        holder.tvReplyToUserName.setText(title);
                    } else {
                        // The contact key uses the current message's ids, as in the emoji variant.
                        // A missing contact also writes an empty name.
                        Contact figure = ContactManager.getInstance()
                                .getContact(originalMessage.messageEntity().getFigureId() + originalMessage.messageEntity().getLocalFigureId());
                        String title = figure == null ? "" : figure.username;
                        holder.tvReplyToUserName.setText(title);
                    }
                }

                applyReplyTextStyle(originalMessage, holder.tvReplyToMsgType);
                //判断是否已撤回该消息
                if (beRepliedMessage.messageEntity().isDelete()) {
                    holder.tvReplyToMsgType.setTextColor(ContextCompat.getColor(context, R.color.gray_50));
                    holder.tvReplyToMsgType.setText(R.string.str_message_deleted);
                    holder.ivReplyToVideo.setVisibility(View.GONE);
                    holder.ivReplyTo.setVisibility(View.GONE);
                } else {
                    String buildSummary = MessageNotifyUtils.buildMessageSummary(replyObj);
                    switch (beRepliedMessage.contentType) {
                        case TEXT:
                            holder.ivReplyTo.setVisibility(View.GONE);
                            holder.ivReplyToVideo.setVisibility(View.GONE);
                            break;
                        case IMAGE:
                            holder.ivReplyTo.setVisibility(View.VISIBLE);
                            holder.ivReplyToVideo.setVisibility(View.GONE);
                            ImageUtils.loadDraweeImage((Activity) context, holder.ivReplyTo, FileUtils2.messageDir, TextUtils.isEmpty(beRepliedMessage.imageMessageEntity.localFilePath) ?
                                    ("hoho://" + beRepliedMessage.imageMessageEntity.url) : beRepliedMessage.imageMessageEntity.localFilePath, R.drawable.image_load_fail);
                            break;
                        // A formula is rendered from the replied message's LaTeX into a bitmap on
                        // each bind.
                        case FORMULA:
                            holder.ivReplyTo.setVisibility(View.VISIBLE);
                            holder.ivReplyToVideo.setVisibility(View.GONE);
                            holder.ivReplyTo.setImageBitmap(MathRenderer.renderLatex(beRepliedMessage.mathMessageEntity.latex));
                            break;
                        case EMOTICON:
                            holder.ivReplyTo.setVisibility(View.GONE);
                            holder.ivReplyToVideo.setVisibility(View.GONE);
                            break;
                        case AUDIO:
                            holder.ivReplyTo.setVisibility(View.GONE);
                            holder.ivReplyToVideo.setVisibility(View.GONE);
                            break;
                        case NAMECARD:
                            holder.ivReplyTo.setVisibility(View.GONE);
                            holder.ivReplyToVideo.setVisibility(View.GONE);
                            break;
                        case WEB_PAGE:
                            if (!beRepliedMessage.newsMessageEntity.containsVideo) {
                                holder.ivReplyTo.setVisibility(View.GONE);
                                holder.ivReplyToVideo.setVisibility(View.GONE);

                            } else {
                                holder.ivReplyTo.setVisibility(View.VISIBLE);
                                holder.ivReplyToVideo.setVisibility(View.VISIBLE);
                                buildSummary = "[\u89c6\u9891]" + beRepliedMessage.newsMessageEntity.title;
                                ImageUtils.loadDraweeImage((Activity) context, holder.ivReplyTo, FileUtils2.messageDir, beRepliedMessage.newsMessageEntity.imgUrl,
                                        R.drawable.video_default);
                            }
                            break;
                        case GOODS:
                            holder.ivReplyTo.setVisibility(View.GONE);
                            holder.ivReplyToVideo.setVisibility(View.GONE);
                            break;
                        case VOTE:
                            holder.ivReplyTo.setVisibility(View.GONE);
                            holder.ivReplyToVideo.setVisibility(View.GONE);
                            break;
                        case TOPIC:
                            holder.ivReplyTo.setVisibility(View.GONE);
                            holder.ivReplyToVideo.setVisibility(View.GONE);
                            break;
                        case TODO:
                            holder.ivReplyTo.setVisibility(View.GONE);
                            holder.ivReplyToVideo.setVisibility(View.GONE);
                            break;
                        case CHOICE:
                            holder.ivReplyTo.setVisibility(View.GONE);
                            holder.ivReplyToVideo.setVisibility(View.GONE);
                            break;
                        // Files show a type icon chosen from the file name's extension instead of
                        // a loaded picture.
                        case FILE:
                            holder.ivReplyTo.setVisibility(View.VISIBLE);
                            holder.ivReplyToVideo.setVisibility(View.GONE);
                            setFileIcon(beRepliedMessage.fileMessageEntity, holder.ivReplyTo);
                            break;
                        case VIDEO:
                            holder.ivReplyTo.setVisibility(View.VISIBLE);
                            holder.ivReplyToVideo.setVisibility(View.VISIBLE);
                            ImageUtils.loadDraweeImage((Activity) context, holder.ivReplyTo, FileUtils2.messageDir, TextUtils.isEmpty(beRepliedMessage.videoMessageEntity.imgLocalPath) ?
                                    ("hoho://" + beRepliedMessage.videoMessageEntity.imgUrl) : beRepliedMessage.videoMessageEntity.imgLocalPath, R.drawable.image_load_fail);
                            break;
                        case CONTINUITY:
                            holder.ivReplyTo.setVisibility(View.GONE);
                            holder.ivReplyToVideo.setVisibility(View.GONE);
                            break;
                    }
                    holder.tvReplyToMsgType.setText(buildSummary);
                }
            }
        }
    }

    /**
     * Non-group bubbles get a 200dp width cap and a colour chosen by the direction read from the
     * current message's entity. Group bubbles always take the sent-side colour and keep their
     * width as it was. A null message changes nothing.
     */
    private void applyReplyTextStyle(DialogMessageObj originalMessage, TextView replyToMsgContent) {
        //左右回复气泡需不同的样式
        if (originalMessage != null && TextUtils.isEmpty(originalMessage.messageEntity().getGroupId())) {
            replyToMsgContent.setMaxWidth(DeviceInfoUtil.dp2px(200F));
            if (originalMessage.messageEntity().getMsgDirect() == 0) {
                replyToMsgContent.setTextColor(ContextCompat.getColor(context, R.color.reply_to_send_txt));
            } else {
                replyToMsgContent.setTextColor(ContextCompat.getColor(context, R.color.reply_to_receive_txt));
            }
        } else if (originalMessage != null) {
            replyToMsgContent.setTextColor(ContextCompat.getColor(context, R.color.reply_to_send_txt));
        }
    }

    private void setFileIcon(FileMessageEntity fileMessageEntity, ImageView imgView) {
        // With no dot, lastIndexOf returns -1 and substring(0) returns the whole name, so "README"
        // falls to the default icon, while "report.final.docx" yields "docx".
        int dotPosition = fileMessageEntity.name.lastIndexOf(".");
        String fileTail = fileMessageEntity.name.substring(dotPosition + 1);
        // Matching is case-sensitive, so "Report.PDF" yields "PDF" and gets the default icon.
        switch (fileTail) {
            case "pdf":
                imgView.setImageResource(R.drawable.msg_file_pdf);
                break;
            case "docx":
            case "doc":
                imgView.setImageResource(R.drawable.msg_file_word);
                break;
            case "pptx":
            case "ppt":
                imgView.setImageResource(R.drawable.msg_file_ppt);
                break;
            case "xlsx":
            case "xls":
                imgView.setImageResource(R.drawable.msg_file_xlsx);
                break;
            case "zip":
                imgView.setImageResource(R.drawable.msg_file_zip);
                break;
            default:
                imgView.setImageResource(R.drawable.msg_file_default);
                break;
        }
    }

    /**
     * 初始化回复布局
     */
    public void initReplyViews(MessageViewHolder holder) {
        // bindReply reads the fields set here, so this must run on the holder before any bind.
        holder.ivReplyTo = (SimpleDraweeView) holder.getView(R.id.iv_reply_to);
        holder.ivReplyToVideo = (ImageView) holder.getView(R.id.iv_reply_to_video);
        holder.tvReplyToUserName = (TextView) holder.getView(R.id.user_name_id);
        holder.tvReplyToMsgType = (TextView) holder.getView(R.id.message_type_tag_id);
        holder.replyToTipLine = holder.getView(R.id.reply_to_line);
    }
}
