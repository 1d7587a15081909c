/*
 * Binds a sectioned, swipeable list of chat groups. Header rows show a catalog name and an
 * optional total, and each item row is drawn in one of four shapes chosen by the group's catalog
 * and status. convertHead, convertSection and convert all lead into bindHeader or bindGroupItem.
 * bindGroupItem switches the small, big, new-join and stopped layouts inside the same row view,
 * then wires the swipe menu and row click, which forward to the listeners given to setListeners.
 * One group message database handler is shared by big rows for fallback preview text and the at-me
 * hint.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.DialogCache;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.ui.activity.group.GroupCreateActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupJoinActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupListExpandActivity_;
import com.cyvenex.hoho.ui.adapter.entity.GroupSection;
import com.cyvenex.hoho.ui.adapter.viewholder.GroupViewHolder;
import com.cyvenex.hoho.ui.view.swipeLayout.BaseSwipeAdapter2;
import com.cyvenex.hoho.ui.view.swipeLayout.SwipeLayout;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.MessageNotifyUtils;

import java.util.List;

public class GroupListAdapter extends BaseSwipeAdapter2 {

    /**
     * Database handler created once in the constructor; big rows query it for the last message of
     * a figure and for the at-me hint text.
     */
    private GroupMsgDBHandler helper;

    /**
     * Must be set through setListeners before a menu entry can be tapped, because the menu
     * handlers call it without a null check.
     */
    private GroupMenuListener menuListener;

    private GroupClickListener clickListener;

    /**
     * Callbacks for the two swipe menu entries; each receives the tapped row's section, and the
     * entry labels depend on the group's current catalog as set in bindSwipeMenu.
     */
    public interface GroupMenuListener {

        void onFirstMenuClick(GroupSection section);

        void onSecondMenuClick(GroupSection section);

    }

    public interface GroupClickListener {

        void onGroupClick(GroupViewHolder holder, GroupSection section);

    }

    /**
     * Item rows use item_group_list and headers use the given layout resource; the data list goes
     * to the base adapter.
     */
    public GroupListAdapter(int sectionHeadResId, List data) {
        super(R.layout.item_group_list, sectionHeadResId, data);
        helper = new GroupMsgDBHandler(mContext);
    }

    /**
     * The parameter named helper here is the row holder and shadows the database field of the same
     * name.
     */
    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        bindHeader(helper, (GroupSection) item);
    }

    @Override
    protected void convertSection(BaseViewHolder holder, final SectionEntity item) {
        bindGroupItem((GroupViewHolder) holder, (GroupSection) item);
    }

    public void setListeners(GroupMenuListener menuListener, GroupClickListener clickListener) {
        this.menuListener = menuListener;
        this.clickListener = clickListener;
    }

    /**
     * The statistics label reads the all-contacts string followed by getMore() in parentheses, so
     * a count of 12 ends in "(12)", and it is visible only when isMore() is true. Taps on
     * rl_catalog are reported through the base adapter's child click mechanism.
     */
    protected void bindHeader(BaseViewHolder holder, final GroupSection item) {
        if (item != null) {
            holder.setText(R.id.tv_catalog_name, item.header);
            holder.setText(R.id.tv_catalog_statistics,
                    mContext.getString(R.string.str_contact_all) + "(" + item.getMore() + ")");
            holder.setVisible(R.id.tv_catalog_statistics, item.isMore());
            holder.addOnClickListener(R.id.rl_catalog);
        }
    }

    /**
     * A null section, or one without a group, is skipped entirely, so the row keeps whatever it
     * showed before.
     */
    protected void bindGroupItem(final GroupViewHolder holder, final GroupSection item) {
        if (item != null && item.t != null) {
            LocalGroupDTO message = item.t;
            // IGNORE groups get the compact row, while CONCERN and NORMARL get the full row; these
            // tests compare the catalog string, whereas the fallback branch tests the enum from
            // getCatalog().
            if (TextUtils.equals(message.getGroupCatalog(), GroupCatalog.IGNORE.toString())) {
                bindSmallItem(holder, message);
            } else if (TextUtils.equals(message.getGroupCatalog(), GroupCatalog.CONCERN.toString())) {
                bindBigItem(holder, message);
            } else if (TextUtils.equals(message.getGroupCatalog(), GroupCatalog.NORMARL.toString())) {
                bindBigItem(holder, message);
            } else {
                // Rows outside the three catalogs are special entries: NEWJOINGROUP shows the
                // create and join shortcuts and hides every other layout, including the swipe
                // container.
                if (message.getCatalog().equals(GroupCatalog.NEWJOINGROUP)) {
                    holder.getView(R.id.rl_small_item).setVisibility(View.GONE);
                    holder.getView(R.id.rl_big_item).setVisibility(View.GONE);
                    holder.getView(R.id.swipe).setVisibility(View.GONE);
                    holder.getView(R.id.rl_group_stopped).setVisibility(View.GONE);
                    holder.getView(R.id.ll_new_join_group).setVisibility(View.VISIBLE);
                    holder.getView(R.id.sil_new_group).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupCreateActivity_.intent(mContext).start();
                        }
                    });
                    holder.getView(R.id.sil_join_group).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupJoinActivity_.intent(mContext).start();
                        }
                    });
                } else {
                    holder.getView(R.id.rl_small_item).setVisibility(View.GONE);
                    holder.getView(R.id.rl_big_item).setVisibility(View.GONE);
                    holder.getView(R.id.swipe).setVisibility(View.GONE);
                    holder.getView(R.id.ll_new_join_group).setVisibility(View.GONE);
                    // Any other special row shows the stopped-groups entry only when status is
                    // exactly group_stopped; a null status takes the hidden branch.
                    if (message.getStatus() != null && message.getStatus().equals("group_stopped")) {
                        holder.getView(R.id.rl_group_stopped).setVisibility(View.VISIBLE);
                        holder.getView(R.id.rl_group_stopped).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GroupListExpandActivity_.builder(mContext).showStopped(true).start();
                            }
                        });
                    } else {
                        holder.getView(R.id.rl_group_stopped).setVisibility(View.GONE);
                    }
                }
            }
            // Runs for every non-null item, including special rows, whose catalog string matches
            // none of the three, so bindSwipeMenu hides the swipe container for them again.
            bindSwipeMenu(holder, item);
            bindClickListeners(holder, item);
        }
    }


    /**
     * 显示大图群组item
     */
    private void bindBigItem(GroupViewHolder holder, final LocalGroupDTO message) {
        // Every layout's visibility is set explicitly because recycled rows may have shown a
        // different item kind.
        holder.getView(R.id.ll_new_join_group).setVisibility(View.GONE);
        holder.getView(R.id.rl_group_stopped).setVisibility(View.GONE);
        holder.getView(R.id.rl_small_item).setVisibility(View.GONE);
        holder.getView(R.id.rl_big_item).setVisibility(View.VISIBLE);
        // The context is cast to Activity for image loading, so the adapter needs an Activity
        // context.
        ImageUtils.loadDraweeWithPlaceholder((Activity) mContext, (SimpleDraweeView) holder.getView(R.id.ci_big_avatar),
                message.getAvatarUrl(),
                R.drawable.default_group_avatar);
        holder.setText(R.id.tv_group_name2, message.getGroupName());
        holder.setText(R.id.tv_group_number2, "(" + message.getMemberCount() + ")");
        // Shown only when DialogCache reports the group accessible; the same check gates the at-me
        // label in showAtMe.
        holder.getView(R.id.tv_unread_count).setVisibility(DialogCache.getInstance().isGroupAccessible
                (message.getGroupId()) ? View.VISIBLE : View.GONE);
        // With no current figure selected, the row shows the avatar of the group's figure, or the
        // default avatar resource when ContactManager has no such figure.
        if (TextUtils.isEmpty(ContactManager.getInstance().getCurrentFigureId())) {
            holder.getView(R.id.rl_self_figure_avatar).setVisibility(View.VISIBLE);
            FigureMode fm = ContactManager.getInstance().getFigure(message.getFigureId());
            if (fm != null) {
                ImageUtils.loadDraweeWithPlaceholder((Activity) mContext, (SimpleDraweeView) holder.getView(R
                                .id.ci_self_figure_avatar),
                        fm.getAvatarUrl(), R.drawable.default_avatar);
            } else {
                ImageUtils.loadDraweeResource((Activity) mContext, (SimpleDraweeView) holder.getView(R
                                .id.ci_self_figure_avatar),
                        R.drawable.default_avatar);
            }
        } else {
            holder.getView(R.id.rl_self_figure_avatar).setVisibility(View.GONE);
        }
        TextView msgContent = (TextView) holder.getView(R.id.tv_last_msg);
        TextView date = (TextView) holder.getView(R.id.tv_last_msg_date2);
        // For a NORMARL group the preview is the last message content, or the joined member names
        // when that is empty. For other groups it is the last content, or notification text built
        // from the database's last message of this figure in this group; a CONCERN group with
        // empty content thus reads from the database.
        String text = message.getCatalog().name().equals(GroupCatalog.NORMARL.name()) ? TextUtils.isEmpty(message
                .getLastMsgContent()) ? MessageNotifyUtils.joinMemberNames(message) : message
                .getLastMsgContent() : !TextUtils.isEmpty(message
                .getLastMsgContent()) ? message.getLastMsgContent() : MessageNotifyUtils
                .buildNotificationText(helper.getLastMessageOfFigure(message.getGroupId(), message.getFigureId
                        ()));
        msgContent.setText(text);
        // Shows the update time when it is positive, otherwise the creation time.
        date.setText(DateUtils.formatTime(message
                .getUpdateTime() > 0 ? message.getUpdateTime() : message.getCreateTime()));
        showAtMe((TextView) holder
                .getView(R.id.tv_at_me), message);
        holder.getView(R.id.view_divide2).setVisibility(View.VISIBLE);
    }

    /**
     * 显示小图群组item
     */
    private void bindSmallItem(GroupViewHolder holder, LocalGroupDTO message) {
        holder.getView(R.id.rl_group_stopped).setVisibility(View.GONE);
        holder.getView(R.id.ll_new_join_group).setVisibility(View.GONE);
        holder.getView(R.id.rl_big_item).setVisibility(View.GONE);
        holder.getView(R.id.rl_group_stopped).setVisibility(View.GONE);
        holder.getView(R.id.rl_small_item).setVisibility(View.VISIBLE);
        ImageUtils.loadDraweeWithPlaceholder((Activity) mContext, (SimpleDraweeView) holder.getView(R.id.ci_small_avatar),
                message.getAvatarUrl(),
                R.drawable.default_group_avatar);
        holder.setText(R.id.tv_group_name1, message.getGroupName());
        holder.setText(R.id.tv_group_number1, "(" + message.getMemberCount() + ")");
        // Here only an update time of exactly zero falls back to the creation time.
        holder.setText(R.id.tv_last_msg_date1, DateUtils.formatTime(message
                .getUpdateTime() == 0 ? message.getCreateTime() : message.getUpdateTime()));
        holder.getView(R.id.view_divide1).setVisibility(View.VISIBLE);
    }

    /**
     * 绑定侧滑分类菜单
     */
    private void bindSwipeMenu(GroupViewHolder holder, final GroupSection item) {
        // getSwipeLayoutId ignores the position and returns R.id.swipe; the row view is registered
        // with the base adapter's item manager under the holder's adapter position.
        int position = holder.getAdapterPosition();
        SwipeLayout swipeLayout = (SwipeLayout) holder.getView(getSwipeLayoutId(position));
        swipeLayout.setVisibility(View.VISIBLE);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        mItemManger.bindView(holder.getConvertView(), position);
        // The two entries offer the two catalogs the group is not in: a NORMARL group shows IGNORE
        // then CONCERN. A group in none of the three has its swipe container hidden.
        if (TextUtils.equals(item.t.getGroupCatalog(), GroupCatalog.CONCERN.toString())) {
            holder.setText(R.id.tv_menu_item_1, GroupCatalog.IGNORE.getValue());
            holder.setText(R.id.tv_menu_item_2, GroupCatalog.NORMARL.getValue());
        } else if (TextUtils.equals(item.t.getGroupCatalog(), GroupCatalog.NORMARL.toString())) {
            holder.setText(R.id.tv_menu_item_1, GroupCatalog.IGNORE.getValue());
            holder.setText(R.id.tv_menu_item_2, GroupCatalog.CONCERN.getValue());
        } else if (TextUtils.equals(item.t.getGroupCatalog(), GroupCatalog.IGNORE.toString())) {
            holder.setText(R.id.tv_menu_item_1, GroupCatalog.CONCERN.getValue());
            holder.setText(R.id.tv_menu_item_2, GroupCatalog.NORMARL.getValue());
        } else {
            swipeLayout.setVisibility(View.GONE);
        }
        // Only labels are catalog-specific; the listener gets the section and has to derive the
        // target catalog from the group's current one.
        holder.getView(R.id.tv_menu_item_1).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuListener.onFirstMenuClick(item);
                    }
                }
        );
        holder.getView(R.id.tv_menu_item_2).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        menuListener.onSecondMenuClick(item);
                    }
                }
        );
    }

    private void bindClickListeners(final GroupViewHolder holder, final GroupSection item) {
        holder.getView(R.id.ll_main_group).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 有已展开的侧滑菜单时先关闭并消费本次触摸
                List<Integer> openIndexs = getOpenItems();
                boolean ret = false;
                // Only the first open index is checked. Returning true consumes the touch so the
                // click handler below does not fire for it, while false lets normal click handling
                // go ahead.
                if (openIndexs != null && openIndexs.size() > 0 && openIndexs.get(0) >= 0) {
                    closeItem(openIndexs.get(0));
                    ret = true;
                }
                return ret;
            }
        });
        // clickListener must be set through setListeners before rows are tapped; it receives the
        // holder as well as the section.
        holder.getView(R.id.ll_main_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onGroupClick(holder, item);
            }
        });
    }


    /**
     * The label appears only for accessible groups whose database hint is non-empty; in every
     * other case it is hidden.
     */
    private void showAtMe(TextView tvAtMe, LocalGroupDTO groupDTO) {
        if (DialogCache.getInstance().isGroupAccessible(groupDTO.getGroupId())) {
            String at = helper.getAtMessageHint(groupDTO);
            if (TextUtils.isEmpty(at)) {
                tvAtMe.setVisibility(View.GONE);
            } else {
                tvAtMe.setVisibility(View.VISIBLE);
                tvAtMe.setText(at);
            }
        } else {
            tvAtMe.setVisibility(View.GONE);
        }
    }

    /**
     * Plain item conversion takes the same path as section items, so every object reaching it must
     * be a GroupSection.
     */
    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindGroupItem((GroupViewHolder) holder, (GroupSection) o);
    }

    /**
     * Every row uses the same swipe container id, whatever its position.
     */
    @Override
    public int getSwipeLayoutId(int position) {
        return R.id.swipe;
    }
}
