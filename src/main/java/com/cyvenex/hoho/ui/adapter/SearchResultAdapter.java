/*
 * Binds the rows of one list that mixes search history entries, a filter bar, section titles and
 * search results, all drawn from one shared item layout in which each row shows a single container
 * and hides the others. convert casts each element to HohoSearchModel and bindItem picks a binder:
 * history, filter bar or title by the kind of the item's result or title, and otherwise the result
 * binder fixed by searchType at construction. Results are filled from local caches; a group
 * message whose sender is not stored locally is fetched on a pool thread and applied on the UI
 * thread only if the row still belongs to that sender. setGroupId and setKeyword feed the
 * filter-bar label and keyword highlighting, so they are read at bind time. Clicks go to three
 * optional listeners with the row's position at the moment of the click.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.HohoSearchModel;
import com.cyvenex.hoho.model.LocalFavoriteDTO;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.SearchConfig;
import com.cyvenex.hoho.model.SearchHistory;
import com.cyvenex.hoho.ui.activity.math.MathRenderer;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.MessageNotifyUtils;
import com.cyvenex.hoho.utils.SmileUtils;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.FeedsDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.appserv.common.service.facade.model.MessageSearchResult;
import hoho.appserv.common.service.facade.model.enums.MessageSearchType;
import hoho.message.Protocol;

import java.util.List;

/**
 * Uses the raw BaseQuickAdapter type, so convert receives Object and casts it; every element of
 * the data list must be a HohoSearchModel or the cast throws.
 */
public class SearchResultAdapter extends BaseQuickAdapter {
    private static final String TAG = "SearchResultAdapter";
    /**
     * Local DAO used for member lookups: the sender of a group message, and the member chosen in
     * the filter bar.
     */
    private LocalGroupMemberDao groupMemberLoader;
    /**
     * 0:global 1:group 2:topic 3:favorite 4:contact
     */
    private int searchType;
    /**
     * The adapter's context cast to Activity; every image load below passes it.
     */
    private Activity activity;
    private HistoryDeleteListener deleteListener;
    private SearchItemClickListener itemClickListener;

    /**
     * Read only when searchType is 1, to turn the filter's member id into a nickname.
     */
    private String groupId;
    /**
     * Highlighted in section titles and in the per-conversation match-count text; null or stale
     * values reach both at bind time.
     */
    private String keyword;
    private SearchConfigListener configListener;

    public SearchResultAdapter(List<HohoSearchModel> data, int searchType) {
        super(R.layout.item_hoho_search, data);
        this.searchType = searchType;
        groupMemberLoader = new LocalGroupMemberDao();
        activity = (Activity) mContext;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Library bind callback for each visible row; it only casts and delegates, so subclasses can
     * override bindItem with a typed item.
     */
    @Override
    protected void convert(final BaseViewHolder holder, Object o) {
        HohoSearchModel item = (HohoSearchModel) o;
        bindItem(holder, item);
    }

    /**
     * The order of checks decides the row kind: a SearchHistory result wins, then a SearchConfig
     * result, then any non-empty title, and only then is the result bound by searchType. A title
     * row therefore never reaches a result binder, even if its result is set.
     */
    protected void bindItem(final BaseViewHolder holder, HohoSearchModel item) {
        if (item.getResult() != null && item.getResult() instanceof SearchHistory) {
            bindHistory(holder, (SearchHistory) item.getResult());
        } else if (item.getResult() != null && item.getResult() instanceof SearchConfig) {
            bindSearchConfig(holder, item);
        } else if (!TextUtils.isEmpty(item.getTitle())) {
            bindTitle(holder, item);
        } else {
            // Rows are recycled across kinds, so the containers a result row never uses are hidden
            // first; each result binder then shows its own container and hides the history one.
            holder.getView(R.id.rl_title).setVisibility(View.GONE);
            holder.getView(R.id.rl_search_history).setVisibility(View.GONE);
            holder.getView(R.id.ll_search_config).setVisibility(View.GONE);
            // searchType is fixed for the adapter's life, so the cast here assumes every
            // result-type item matches it; a value outside 0 to 4 leaves all result containers as
            // they were.
            if (searchType == 1) {
                bindGroupResult(holder, (MessageObj) item.getResult());
            } else if (searchType == 0) {
                bindGlobalResult(holder, item);
            } else if (searchType == 2) {
                bindTopic(holder, (FeedsDTO) item.getResult());
            } else if (searchType == 3) {
                bindFavorite(holder, (LocalFavoriteDTO) item.getResult());
            } else if (searchType == 4) {
                bindContact(holder, (Contact) item.getResult());
            }
        }
        // Bound for every row kind, including history, titles and the filter bar, so
        // itemClickListener must check the position's item itself.
        bindRootClick(holder);
    }

    /**
     * Shows the contact container and fills its avatar, with the default avatar as placeholder,
     * and its display name from the Contact.
     */
    private void bindContact(BaseViewHolder holder, Contact item) {
        holder.getView(R.id.rl_search_history).setVisibility(View.GONE);
        holder.getView(R.id.rl_contact).setVisibility(View.VISIBLE);
        SimpleDraweeView avatar = (SimpleDraweeView) holder.getView(R.id.avatar);
        TextView tvName = (TextView) holder.getView(R.id.tv_name);

        ImageUtils.loadImage(activity, avatar, item.hhImagePath, R.drawable.default_avatar);
        tvName.setText(item.getUIName());
    }

    /**
     * Handles two result shapes: a server MessageSearchResult, which is either one matched message
     * or a per-conversation summary when no message is attached, and a local MessageObj.
     */
    private void bindGlobalResult(BaseViewHolder holder, HohoSearchModel item) {
        holder.getView(R.id.rl_search_history).setVisibility(View.GONE);
        holder.getView(R.id.rl_global_search_result).setVisibility(View.VISIBLE);
        SimpleDraweeView avatar = (SimpleDraweeView) holder.getView(R.id.global_avatar);
        TextView tvName = (TextView) holder.getView(R.id.tv_global_name);
        TextView tvMessage = (TextView) holder.getView(R.id.tv_global_msg);
        // The divider is hidden only on the last data row; with 5 items the row at layout position
        // 4 gets GONE and rows 0 to 3 keep it.
        holder.getView(R.id.global_search_divider).setVisibility(getData().size() - 1 == holder.getLayoutPosition() ? View.GONE : View.VISIBLE);

        if (item.getResult() instanceof MessageSearchResult) {
            MessageSearchResult result = (MessageSearchResult) item.getResult();
            if (result.getMessage() != null) {
                holder.getView(R.id.iv_global).setVisibility(View.GONE);
                // Converts the server message into the same MessageObj form local results use, so
                // the summary builder and the group-or-contact test work the same for both shapes.
                MessageObj messageObj = MessageContentHelper.getInstance().prepareMessageObj(result.getMessage(), "");
                if (!TextUtils.isEmpty(messageObj.getGroupId())) {
                    LocalGroupDTO groupDTO = GroupCache.getInstance().getGroup(result.getGroupId());
                    if (groupDTO != null) {
                        tvName.setText(groupDTO.getGroupName());
                        ImageUtils.loadImage(activity, avatar, groupDTO.getAvatarUrl(), R.drawable.default_group_avatar);
                    }
                    tvMessage.setText(Html.fromHtml(MessageNotifyUtils.buildMessageSummary(messageObj)));
                } else {
                    // The contact key is the message's figure id and local figure id concatenated;
                    // if no contact matches, the name and avatar are left untouched but the
                    // summary is still set.
                    Contact contact = ContactManager.getInstance().getContact(messageObj.dialogMessageObj.messageEntity().getFigureId() + messageObj.dialogMessageObj.messageEntity().getLocalFigureId());
                    if (null != contact) {
                        ImageUtils.loadImage(activity, avatar, contact.hhImagePath, R.drawable.default_avatar);
                        tvName.setText(contact.getUIName());
                    }
                    tvMessage.setText(Html.fromHtml(MessageNotifyUtils.buildMessageSummary(messageObj)));
                }
            } else {
                // No message attached means the result summarises matches in one conversation, so
                // the extra iv_global icon is shown and the text becomes a count.
                holder.getView(R.id.iv_global).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(result.getGroupId())) {
                    LocalGroupDTO groupDTO = GroupCache.getInstance().getGroup(result.getGroupId());
                    if (null != groupDTO) {
                        tvName.setText(groupDTO.getGroupName());
                        ImageUtils.loadImage(activity, avatar, groupDTO.getAvatarUrl(), R.drawable.default_group_avatar);
                    }
                } else {
                    Contact c = ContactManager.getInstance().getContactByFigureId(result.getContactsFigureId());
                    if (null == c) {
                        // An unknown contact ends the bind here, before the count text, so this
                        // row's name, avatar and message text keep whatever they showed before.
                        return;
                    }
                    tvName.setText(c.getUIName());
                    ImageUtils.loadImage(activity, avatar, c.hhImagePath, R.drawable.default_avatar);
                }
                // The count string is filled with the count and the keyword, then the keyword is
                // highlighted in it; for example, a count of 3 with keyword "lunch" highlights
                // "lunch" in the filled text.
                tvMessage.setText(KeyboardUtils.highlightKeyword(String.format(AppContextUtils.getString2(R.string.chat_history_count),
                        "" + result.getCount(), keyword), keyword));
            }
        } else if (item.getResult() instanceof MessageObj) {
            MessageObj messageObj = (MessageObj) item.getResult();
            holder.getView(R.id.iv_global).setVisibility(View.GONE);
            // A non-empty group id marks a group conversation; otherwise the sender is looked up
            // as a one-to-one contact.
            if (!TextUtils.isEmpty(messageObj.getGroupId())) {
                LocalGroupDTO groupDTO = GroupCache.getInstance().getGroup(messageObj.getGroupId());

                if (groupDTO != null) {
                    tvName.setText(groupDTO.getGroupName());
                    ImageUtils.loadImage(activity, avatar, groupDTO.getAvatarUrl(), R.drawable.default_group_avatar);
                    // In this branch the summary is set only when the group is cached, unlike the
                    // server-result branch, which sets it regardless.
                    tvMessage.setText(Html.fromHtml(MessageNotifyUtils.buildMessageSummary(messageObj)));
                }
            } else {
                Contact contact = ContactManager.getInstance().getContact(messageObj.dialogMessageObj.messageEntity().getFigureId() + messageObj.dialogMessageObj.messageEntity().getLocalFigureId());
                if (null != contact) {
                    ImageUtils.loadImage(activity, avatar, contact.hhImagePath, R.drawable.default_avatar);
                    tvName.setText(contact.getUIName());
                }
                tvMessage.setText(Html.fromHtml(MessageNotifyUtils.buildMessageSummary(messageObj)));
            }
        }
    }

    /**
     * Every other container is hidden explicitly because this row can be recycled from any other
     * kind.
     */
    private void bindSearchConfig(BaseViewHolder holder, HohoSearchModel item) {
        holder.getView(R.id.rl_group_search_result).setVisibility(View.GONE);
        holder.getView(R.id.rl_global_search_result).setVisibility(View.GONE);
        holder.getView(R.id.rl_search_history).setVisibility(View.GONE);
        holder.getView(R.id.rl_title).setVisibility(View.GONE);
        holder.getView(R.id.rl_contact).setVisibility(View.GONE);
        holder.getView(R.id.ll_item_favorite).setVisibility(View.GONE);
        holder.getView(R.id.rl_item_topic).setVisibility(View.GONE);
        holder.getView(R.id.ll_search_config).setVisibility(View.VISIBLE);

        SearchConfig config = (SearchConfig) item.getResult();
        ImageView iv_switch = (ImageView) holder.getView(R.id.iv_switch);
        TextView tv_date = (TextView) holder.getView(R.id.tv_date);
        TextView tv_from = (TextView) holder.getView(R.id.tv_from);

        // The switch image mirrors onlyTopicAndFile; toggling it is left to configListener, which
        // gets the ImageView.
        iv_switch.setBackgroundResource(config.onlyTopicAndFile ? R.drawable.switch_on : R.drawable.switch_off);

        // Both times at 0 means no date filter; otherwise both ends are formatted, and a range
        // whose two ends format to the same text, such as one day, shows that single date instead
        // of "X to X".
        if (config.startTime == 0 && config.endTime == 0) {
            tv_date.setText(R.string.str_all_date);
        } else {
            String startTime = DateUtils.formatDate(config.startTime);
            String endTime = DateUtils.formatDate(config.endTime);
            String time = !TextUtils.equals(startTime, endTime) ?
                    startTime + AppContextUtils.getString2(R.string.str_to) + endTime : startTime;
            tv_date.setText(time);
        }

        // Inside one group's search the from value is a member id resolved through the local DAO;
        // if the member is not found the label keeps its previous text.
        if (searchType == 1 && !TextUtils.isEmpty(groupId)) {

            if (TextUtils.isEmpty(config.from)) {
                tv_from.setText(R.string.str_all_member);
            } else {
                LocalGroupMemberDTO memberDTO = groupMemberLoader.findMember(groupId, config.from);
                if (memberDTO != null) {
                    tv_from.setText(memberDTO.getNickName());
                }
            }
        } else {
            // Outside a group, from holds a MessageSearchType name; empty and ALL both show the
            // all-contacts label, and any other value leaves the label unchanged.
            if (TextUtils.isEmpty(config.from)) {
                tv_from.setText(R.string.str_contact_all);
            } else if (TextUtils.equals(MessageSearchType.ALL.name(), config.from)) {
                tv_from.setText(R.string.str_contact_all);
            } else if (TextUtils.equals(MessageSearchType.GROUP.name(), config.from)) {
                tv_from.setText(R.string.str_only_search_group);
            } else if (TextUtils.equals(MessageSearchType.P2P.name(), config.from)) {
                tv_from.setText(R.string.str_only_search_contact);
            }
        }
        bindConfigClicks(holder);
    }

    /**
     * Each click passes the live view to the listener so it can update the label or switch in
     * place; the null check runs at click time, so a listener set after binding still works.
     */
    private void bindConfigClicks(final BaseViewHolder holder) {
        holder.getView(R.id.rl_topic_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (configListener != null) {
                    configListener.onSwitchClick((ImageView) holder.getView(R.id.iv_switch));
                }
            }
        });

        holder.getView(R.id.rl_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (configListener != null) {
                    configListener.onDateClick((TextView) holder.getView(R.id.tv_date));
                }
            }
        });

        holder.getView(R.id.rl_from).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (configListener != null) {
                    configListener.onFromClick((TextView) holder.getView(R.id.tv_from));
                }
            }
        });
    }

    private void bindTitle(BaseViewHolder holder, HohoSearchModel item) {
        // Already known to be non-empty when called from bindItem; the guard only matters for
        // other callers.
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.getView(R.id.rl_title).setVisibility(View.VISIBLE);
            holder.getView(R.id.rl_group_search_result).setVisibility(View.GONE);
            holder.getView(R.id.rl_global_search_result).setVisibility(View.GONE);
            holder.getView(R.id.rl_search_history).setVisibility(View.GONE);
            holder.getView(R.id.ll_search_config).setVisibility(View.GONE);
            holder.getView(R.id.rl_contact).setVisibility(View.GONE);
            holder.getView(R.id.ll_item_favorite).setVisibility(View.GONE);
            holder.getView(R.id.rl_item_topic).setVisibility(View.GONE);

            // The title text is shown with the current keyword highlighted.
            holder.setText(R.id.tv_title, KeyboardUtils.highlightKeyword(item.getTitle(), keyword));
        }
    }

    /**
     * Resolves the sender from the local member table and falls back to a remote fetch; the date,
     * summary and divider are set whatever the sender lookup finds.
     */
    private void bindGroupResult(BaseViewHolder holder, MessageObj item) {
        holder.getView(R.id.rl_search_history).setVisibility(View.GONE);
        holder.getView(R.id.rl_group_search_result).setVisibility(View.VISIBLE);
        SimpleDraweeView sdImage = (SimpleDraweeView) holder.getView(R.id.search_group_avatar);
        TextView tvName = (TextView) holder.getView(R.id.tv_group_member_name);
        // Clearing the tag makes any earlier remote load aimed at this recycled view fail its key
        // check, so a late reply cannot overwrite a locally found member.
        tvName.setTag(null);
        LocalGroupMemberDTO member = null;
        if (null != item.dialogMessageObj) {
            // Member lookup is keyed by the message entity's group id and sender figure id;
            // without a dialogMessageObj no lookup runs and the name keeps its previous value.
            member = groupMemberLoader.findMember(item.dialogMessageObj.messageEntity().getGroupId(), item.dialogMessageObj.messageEntity().getFigureId());
        }
        if (member != null) {
            ImageUtils.loadImage(activity, sdImage, member.getAvatarUrl(), R.drawable.default_avatar);
            tvName.setText(member.getName());
        } else if (null != item.dialogMessageObj) {
            // Reached when there is no local member and the message has a dialogMessageObj.
            loadGroupMember(item.dialogMessageObj.messageEntity().getGroupId(), item.dialogMessageObj.messageEntity().getFigureId(), sdImage, tvName);
        }
        holder.setText(R.id.tv_msg_date, DateUtils.formatTime(item.getServeTime()));
        holder.setText(R.id.tv_msg_content, Html.fromHtml(MessageNotifyUtils.buildMessageSummary(item)));
        // Same last-row divider rule as the global result row.
        holder.getView(R.id.group_search_divider).setVisibility(getData().size() - 1 == holder.getLayoutPosition() ? View.GONE : View.VISIBLE);
    }

    /**
     * The topic image falls back to the default avatar drawable.
     */
    private void bindTopic(BaseViewHolder holder, FeedsDTO item) {
        holder.getView(R.id.rl_search_history).setVisibility(View.GONE);
        holder.getView(R.id.rl_item_topic).setVisibility(View.VISIBLE);
        SimpleDraweeView image = (SimpleDraweeView) holder.getView(R.id.iv_topic_image);
        ImageUtils.loadImage(activity, image, item.getImageUrl(), R.drawable.default_avatar);

        // The title is parsed as HTML; the summary line shows the source and the author line shows
        // the formatted publish time.
        holder.setText(R.id.tv_topic_title,  Html.fromHtml(item.getTitle()));
        holder.setText(R.id.tv_topic_summary, item.getSource());
        holder.setText(R.id.tv_author_source,  DateUtils.formatTime(item.getPublishTime()));
    }

    private void bindFavorite(BaseViewHolder holder, LocalFavoriteDTO item) {
        holder.getView(R.id.rl_search_history).setVisibility(View.GONE);
        holder.getView(R.id.ll_item_favorite).setVisibility(View.VISIBLE);

        SimpleDraweeView iv_head = (SimpleDraweeView) holder.getView(R.id.iv_contact_head);
        // The avatar prefers the origin's avatar and uses the user's own only when the origin URL
        // is empty.
        ImageUtils.loadImage(activity, iv_head, !TextUtils.isEmpty(item.getFromAvatarUrl()) ? item.getFromAvatarUrl() : item.getSelfAvatarUrl(), R.drawable.default_avatar);

        holder.setText(R.id.tv_contact_nickname, TextUtils.isEmpty(item.getFromNickName()) ? item.getSelfNickName() : item.getFromNickName());// 如果来源昵称为空显示自己的昵称
        // A create time of 0 is treated as unknown and shows nothing instead of a formatted epoch
        // time.
        holder.setText(R.id.tv_msg_time, item.getCreateTime() == 0 ? "" : DateUtils.formatTime(item.getCreateTime()));
        // The source label is the fixed prefix string followed by the source name.
        holder.setText(R.id.tv_source, AppContextUtils.getString2(R.string.str_source) + item.getSourceName());

        SimpleDraweeView iv_self_head = (SimpleDraweeView) holder.getView(R.id.iv_self_head);
        ImageUtils.loadImage(activity, iv_self_head, item.getSelfAvatarUrl(), R.drawable.default_avatar);

        bindFavoriteContent(holder, item);
    }

    /**
     * Sets visibility of every content view per type because the row is recycled; types not listed
     * in the existing comment, such as "6", change nothing and keep the previous row's content.
     */
    private void bindFavoriteContent(BaseViewHolder holder, LocalFavoriteDTO item) {
        TextView tv_msg = (TextView) holder.getView(R.id.tv_msg);
        SimpleDraweeView iv_msg = (SimpleDraweeView) holder.getView(R.id.iv_msg);
        SimpleDraweeView iv_emoji = (SimpleDraweeView) holder.getView(R.id.iv_emoji);
        RelativeLayout rl_fav_voice = (RelativeLayout) holder.getView(R.id.rl_fav_voice);
        TextView tv_voice_length = (TextView) holder.getView(R.id.tv_voice_length);
        RelativeLayout rl_card = (RelativeLayout) holder.getView(R.id.rl_card);
        ImageView iv_thumb = (ImageView) holder.getView(R.id.iv_thumb);
        TextView tv_card_title = (TextView) holder.getView(R.id.tv_card_title);
        TextView tv_card_source = (TextView) holder.getView(R.id.tv_card_source);
        ImageView iv_play = (ImageView) holder.getView(R.id.iv_play);
        // 消息类型：0普通消息，1表情，2图片，3语音，4视频，5文件，7网页，10话题，18公式
        if (item.getContentType().equals("0")) {
            iv_msg.setVisibility(View.GONE);
            iv_play.setVisibility(View.GONE);
            rl_fav_voice.setVisibility(View.GONE);
            rl_card.setVisibility(View.GONE);
            String content = MessageContentHelper.getInstance().decodeText(item.getMessageContent());
            // getBigEmoji returns a drawable resource id, with 0 meaning no big emoji; in that
            // case the decoded text is shown as HTML, otherwise the emoji image alone.
            int drawable = SmileUtils.getInstance().getBigEmoji(content);
            if (drawable == 0) {
                iv_emoji.setVisibility(View.GONE);
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setText(Html.fromHtml(content));
            } else {
                tv_msg.setVisibility(View.GONE);
                iv_emoji.setVisibility(View.VISIBLE);
                ImageUtils.showLocalImage(drawable, iv_emoji);
            }
        } else if (item.getContentType().equals("2")) {
            tv_msg.setVisibility(View.GONE);
            iv_emoji.setVisibility(View.GONE);
            iv_msg.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.GONE);
            rl_fav_voice.setVisibility(View.GONE);
            rl_card.setVisibility(View.GONE);
            Protocol.Image image = MessageContentHelper.getInstance().decodeImage(item.getMessageContent());
            // Prefers the image's url and falls back to imgUrl when url is empty; the result is
            // cached under the image directory.
            ImageUtils.loadCachedImage(activity, (ImageView) iv_msg, FileUtils2.IMAGE_DIR, !TextUtils.isEmpty(image.getUrl()) ? image.getUrl() : image.getImgUrl(), R.drawable.webpage_default);
        } else if (item.getContentType().equals("18")) {
            tv_msg.setVisibility(View.GONE);
            iv_emoji.setVisibility(View.GONE);
            iv_msg.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.GONE);
            rl_fav_voice.setVisibility(View.GONE);
            rl_card.setVisibility(View.GONE);
            Protocol.Formula formula = MessageContentHelper.getInstance().decodeFormula(item.getMessageContent());
            // Rendering failures are only logged; iv_msg then keeps whatever bitmap it last held.
            try {
                iv_msg.setImageBitmap(MathRenderer.renderLatex(formula.getLatex()));
            } catch (Exception e) {
                Logger2.error("math", "the math error");
            }
        } else if (item.getContentType().equals("4")) {
            tv_msg.setVisibility(View.GONE);
            iv_emoji.setVisibility(View.GONE);
            iv_msg.setVisibility(View.VISIBLE);
            // The play overlay appears only for videos; the thumbnail comes from the video's
            // imgUrl.
            iv_play.setVisibility(View.VISIBLE);
            rl_fav_voice.setVisibility(View.GONE);
            rl_card.setVisibility(View.GONE);
            Protocol.Video video = MessageContentHelper.getInstance().decodeVideo(item.getMessageContent());
            ImageUtils.loadCachedImage(activity, (ImageView) iv_msg, FileUtils2.IMAGE_DIR, video.getImgUrl(), R.drawable.webpage_default);
        } else if (item.getContentType().equals("1")) {
            tv_msg.setVisibility(View.GONE);
            iv_emoji.setVisibility(View.GONE);
            iv_msg.setVisibility(View.VISIBLE);
            iv_play.setVisibility(View.GONE);
            rl_fav_voice.setVisibility(View.GONE);
            rl_card.setVisibility(View.GONE);
            Protocol.Emoticon emote = MessageContentHelper.getInstance().decodeEmoticon(item.getMessageContent());
            ImageUtils.loadCachedImage(activity, (ImageView) iv_msg, FileUtils2.IMAGE_DIR, emote.getUrl(), R.drawable.webpage_default);
        } else if (item.getContentType().equals("3")) {
            tv_msg.setVisibility(View.GONE);
            iv_emoji.setVisibility(View.GONE);
            iv_msg.setVisibility(View.GONE);
            iv_play.setVisibility(View.GONE);
            rl_fav_voice.setVisibility(View.VISIBLE);
            rl_card.setVisibility(View.GONE);
            Protocol.Audio audio = MessageContentHelper.getInstance().decodeAudio(item.getMessageContent());
            // The duration goes through a string only to be parsed back in setVoiceWidth; the
            // label shows it with a trailing quote mark, as in 12".
            setVoiceWidth(rl_fav_voice, audio.getDuration() + "");
            tv_voice_length.setText(audio.getDuration() + "\"");
            // The audio file download starts on every bind of this row.
            FileUtils2.downloadFile(audio.getUrl(), FileUtils2.AUDIO_DIR);
        } else if (item.getContentType().equals("10")) {
            tv_msg.setVisibility(View.GONE);
            iv_emoji.setVisibility(View.GONE);
            iv_msg.setVisibility(View.GONE);
            iv_play.setVisibility(View.GONE);
            rl_fav_voice.setVisibility(View.GONE);
            rl_card.setVisibility(View.VISIBLE);
            Protocol.Topic topic = MessageContentHelper.getInstance().decodeTopic(item.getMessageContent());
            // Topic thumbnails are cached under the topic directory, while web page thumbnails
            // below are loaded straight from their URL.
            ImageUtils.loadCachedImage(activity, iv_thumb, FileUtils2.TOPIC_DIR, topic.getImgUrl(), R.drawable.webpage_default);
            tv_card_title.setText(topic.getTitle());
            tv_card_source.setText(topic.getSourceId());
        } else if (item.getContentType().equals("7")) {
            tv_msg.setVisibility(View.GONE);
            iv_emoji.setVisibility(View.GONE);
            iv_msg.setVisibility(View.GONE);
            iv_play.setVisibility(View.GONE);
            rl_fav_voice.setVisibility(View.GONE);
            rl_card.setVisibility(View.VISIBLE);
            Protocol.WebPage webPage = MessageContentHelper.getInstance().decodeWebPage(item.getMessageContent());
            ImageUtils.loadImageUrl(iv_thumb, webPage.getImgUrl());
            tv_card_title.setText(webPage.getTitle());
            tv_card_source.setText(webPage.getSourceId());
        } else if (item.getContentType().equals("5")) {
            tv_msg.setVisibility(View.GONE);
            iv_emoji.setVisibility(View.GONE);
            iv_msg.setVisibility(View.GONE);
            iv_play.setVisibility(View.GONE);
            rl_fav_voice.setVisibility(View.GONE);
            rl_card.setVisibility(View.VISIBLE);
            Protocol.File file = MessageContentHelper.getInstance().decodeFile(item.getMessageContent());
            // The extension is the text after the last dot; a name with no dot gives index -1 + 1
            // = 0, so the whole name is tested. The match is case-sensitive: "report.PDF" yields
            // "PDF" and gets the default icon.
            String format = file.getName().substring(file.getName().lastIndexOf(".") + 1);
            switch (format) {
                case "docx":
                case "doc":
                    iv_thumb.setBackgroundResource(R.drawable.msg_file_word);
                    break;
                case "xlsx":
                case "xls":
                    iv_thumb.setBackgroundResource(R.drawable.msg_file_xlsx);
                    break;
                case "pptx":
                case "ppt":
                    iv_thumb.setBackgroundResource(R.drawable.msg_file_ppt);
                    break;
                case "pdf":
                    iv_thumb.setBackgroundResource(R.drawable.msg_file_pdf);
                    break;
                case "zip":
                    iv_thumb.setBackgroundResource(R.drawable.msg_file_zip);
                    break;
                default:
                    iv_thumb.setBackgroundResource(R.drawable.msg_file_default);
                    break;
            }
            tv_card_title.setText(file.getName());
            // Formats the size in bytes into a readable unit string using the adapter's context.
            tv_card_source.setText(Formatter.formatFileSize(mContext, file.getSize()));
        }
    }

    /**
     * Width grows linearly with duration: 85 dp plus length * 100 / 60 in integer math. A
     * 30-second clip gives 85 + 50 = 135 dp; 59 seconds gives 85 + 98 = 183 dp.
     */
    private void setVoiceWidth(RelativeLayout rlFavVoice, String content) {
        try {
            int length = Integer.parseInt(content);
            ViewGroup.LayoutParams para = rlFavVoice.getLayoutParams();
            int width = KeyboardUtils.dp2px(mContext, 85 + length * 100 / 60);
            para.width = width;
            rlFavVoice.setLayoutParams(para);
        } catch (Exception e) {
            Logger2.error(TAG, "setVoiceWidth -> e = " + e);
        }
    }


    /**
     * Also hides the title and config containers, since a history row can be recycled from either.
     */
    private void bindHistory(final BaseViewHolder holder, SearchHistory item) {
        holder.getView(R.id.rl_group_search_result).setVisibility(View.GONE);
        holder.getView(R.id.rl_global_search_result).setVisibility(View.GONE);
        holder.getView(R.id.rl_title).setVisibility(View.GONE);
        holder.getView(R.id.ll_search_config).setVisibility(View.GONE);
        holder.getView(R.id.rl_search_history).setVisibility(View.VISIBLE);
        TextView historyView = (TextView) holder.getView(R.id.tv_search_history);
        ImageView iv_history = (ImageView) holder.getView(R.id.iv_history);
        historyView.setText(item.keyword);
        // The ALL marker means no sender filter, so it is normalised to null on the stored history
        // object itself; later binds of the same entry see null.
        if (TextUtils.equals(item.fromFigureId, MessageSearchType.ALL.name())) {
            item.fromFigureId = null;
        }

        Drawable drawable = null;
        // Picks the trailing icon from which filters the entry carries: a sender with a start time
        // shows the side image plus a calendar, a sender alone or a date alone each get the from
        // icon. setBounds is needed because setCompoundDrawables draws nothing for a drawable
        // without bounds.
        if (!TextUtils.isEmpty(item.fromFigureId) && item.startTime != 0) {
            iv_history.setVisibility(View.VISIBLE);
            iv_history.setBackgroundResource(R.drawable.from);
            drawable = AppContextUtils.getResources2().getDrawable(R.drawable.calendar);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else if (!TextUtils.isEmpty(item.fromFigureId)) {
            drawable = AppContextUtils.getResources2().getDrawable(R.drawable.from);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else if (item.startTime != 0) {
            drawable = AppContextUtils.getResources2().getDrawable(R.drawable.from);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }

        // With no filters the text's compound drawables are not touched, so they stay as set by
        // any earlier binding of this view.
        if (null != drawable) {
            historyView.setCompoundDrawables(null, null, drawable, null);
        }

        holder.getView(R.id.iv_delete_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // The position is read at click time, so it reflects the current layout even
                    // if rows moved after binding.
                    deleteListener.onDeleteHistory(holder.getLayoutPosition());
                }
            }
        });
    }


    /**
     * Tags the name view with groupId + figureId, for example "g1" + "u7" gives "g1u7", then
     * fetches the member on a pooled thread. The reply is applied on the UI thread only if the
     * view still carries the same key, so a view rebound to another row or cleared in
     * bindGroupResult is left alone.
     */
    private void loadGroupMember(final String groupId, final String figureId, final SimpleDraweeView avatar, final TextView tvName) {
        final String key = groupId + figureId;
        tvName.setTag(key);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().getGroupMember(groupId, figureId, AppContextUtils.getAppContext(), new SyncApi.CallBack(){

                    @Override
                    public void success(Object result) {
                        onMemberLoaded((GroupMemberDTO)result);
                    }

                    // Not an override; it hops the reply onto the UI thread, since views may only
                    // be changed there.
                    public void onMemberLoaded(final GroupMemberDTO memberDTO) {
                        AppContextUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!key.equals(tvName.getTag())) {
                                    return;
                                }
                                ImageUtils.loadImage(activity, avatar, memberDTO.getAvatarUrl(), R.drawable.default_avatar);
                                // The remark name wins over the nickname when it is non-empty.
                                tvName.setText(TextUtils.isEmpty(memberDTO.getRemarkName()) ? memberDTO.getNickName() : memberDTO.getRemarkName());
                            }
                        });
                    }

                    @Override
                    public void failed( String errTip, int errCode) {
                        // On failure only a log line is written; the row keeps its earlier avatar
                        // and name.
                        Logger2.error("GroupMessageAdapter,errTip", errTip + "errCode:" + errCode);
                    }
                });
            }
        });

    }

    /**
     * Binds the click on the whole row root and reports the position at click time; nothing
     * happens without a listener.
     */
    private void bindRootClick(final BaseViewHolder holder) {
        holder.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getLayoutPosition());
                }
            }
        });
    }

    /**
     * Listeners may be set or replaced at any time, since each click reads the current field.
     */
    public void setDeleteListener(HistoryDeleteListener listener) {
        this.deleteListener = listener;
    }

    public void setItemClickListener(SearchItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setConfigListener(SearchConfigListener listener) {
        this.configListener = listener;
    }

    /**
     * Receives the layout position of the history row whose delete icon was tapped.
     */
    public interface HistoryDeleteListener {
        void onDeleteHistory(int position);
    }

    /**
     * Receives the layout position of any tapped row, whatever its kind.
     */
    public interface SearchItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Receives the filter-bar view that was tapped so the implementer can change it directly.
     */
    public interface SearchConfigListener {
        void onSwitchClick(ImageView iv_switch);

        void onDateClick(TextView tv_date);

        void onFromClick(TextView tv_from);
    }

}
