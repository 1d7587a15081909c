/*
 * Binds a list of LocalGroupDTO rows to one shared row layout that holds a catalog header, a small
 * row, a big row and a stopped notice; each bind shows at most one of these four panels. setGroups
 * supplies the list and caches its size, and notifyDataSetChanged refreshes that cached size. Each
 * row's two swipe-menu buttons close the swipe and pass the row position to a MenuClickListener.
 * Section lookup reads sections and sectionPositions, the row indexes where sections start, and
 * bindGroupItem reads the same list to hide the divider on the last big row of each section.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.DialogCache;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.ui.activity.group.GroupListExpandActivity_;
import com.cyvenex.hoho.ui.view.PinnedSectionListView;
import com.cyvenex.hoho.ui.view.swipeLayout.SwipeLayout;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.MessageNotifyUtils;
import com.cyvenex.hoho.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as a SectionIndexer for fast scrolling and as a PinnedSectionChecker that tells
 * PinnedSectionListView which row to pin.
 */
public class GroupListAdapter2 extends AbstractHolderAdapter implements SectionIndexer, PinnedSectionListView.PinnedSectionChecker {

    /**
     * Used to inflate rows, read strings, start the expand screen and, cast to Activity, load
     * avatars, so it must be an Activity.
     */
    private Context context;
    private List<LocalGroupDTO> groups = new ArrayList<>();
    /**
     * Cached size returned by getCount; it only changes in setGroups and notifyDataSetChanged, so
     * a list changed in place reports the old size until notifyDataSetChanged runs.
     */
    private int count = 0;
    private MenuClickListener listener = null;
    /**
     * Supplies the "at me" hint text that bindAtMeLabel shows.
     */
    private GroupMsgDBHandler textHelper;
    /**
     * Section titles, indexed in step with sectionPositions.
     */
    private List<String> sections = new ArrayList<>();
    /**
     * Start row of each section, which must stay in ascending order because getSectionForPosition
     * binary-searches it.
     */
    private List<Integer> sectionPositions = new ArrayList<>();

    public GroupListAdapter2(Context context) {
        this.context = context;
        textHelper = new GroupMsgDBHandler(context);
    }

    /**
     * Keeps the caller's list itself, not a copy, and records its size at once; a null list throws
     * here.
     */
    public  void setGroups(List<LocalGroupDTO> groups){
        this.count = groups.size();
        this.groups = groups;
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.listener = menuClickListener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Re-reads the size before the base class asks getCount again, so edits made to the list
        // in place become visible.
        this.count = groups.size();
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return getGroupAt(position);
    }

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Returns null rather than throwing when the list is empty or the position is out of range,
     * because the lookup's exception is caught and dropped; callers must check for null.
     */
    public LocalGroupDTO getGroupAt(int position) {
        LocalGroupDTO group = null;
        try {
            group = (groups.isEmpty()) ? null : groups.get(position);
        } catch (Exception exception) {
        }
        return group;
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as its id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public int mapPosition(int position) {
        // Every position maps to the same swipe-layout id, which is why bindGroupItem and the menu
        // listeners can use it to find the row's SwipeLayout.
        return R.id.sl_group;
    }

    @Override
    public View newView(int position, ViewGroup parent) {
        // Every row uses this one layout, whatever getItemViewType reports; bindGroupItem switches
        // its panels on and off.
        return LayoutInflater.from(context).inflate(R.layout.item_group_list_expand, parent, false);
    }

    @Override
    public void bindView(int position, View view) {
        bindGroupItem(position, view);

    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType can return.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        LocalGroupDTO localGroupDTO = getGroupAt(position);
        // Type 0 means the row has a catalog string; type 1 covers header and stopped rows, whose
        // catalog string is empty, and null rows.
        return localGroupDTO != null && !TextUtils.isEmpty(localGroupDTO.getGroupCatalog()) ? 0 : 1;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Returns -1 for an out-of-range section index and when no section start is known.
        if (sectionIndex < 0 || sectionIndex >= sections.size() || sectionPositions.size() == 0) {
            return -1;
        }
        return sectionPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns -1 when the position is outside the current count.
        if (position < 0 || position >= getCount() || sectionPositions == null) {
            return -1;
        }
        // Arrays.binarySearch gives the index on an exact match, otherwise -(insertion point)-1.
        int index = Arrays.binarySearch(sectionPositions.toArray(), position);
        // A miss resolves to the section that starts before the position: with starts [0,5,9] and
        // position 7 the search returns -3, and 3-2 gives section 1; position 5 hits index 1
        // directly.
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public boolean isItemPinned(int position) {
        // Only the second row is ever pinned, whatever the section data holds.
        return position == 1;
    }

    private void bindGroupItem(final int position, final View view) {
        // Skips binding for positions at or past the cached count, leaving the recycled view as it
        // was.
        if (getCount() > position) {
            final LocalGroupDTO group = getGroupAt(position);
            // Swipe is switched back on for each bind because a recycled view may have had it
            // turned off for a dismissed group.
            if (group != null) {
                ((SwipeLayout) view.findViewById(mapPosition(position))).setSwipeEnabled(true);
                /**
                 * 如果catalog和status都为空, 则显示目录
                 */
                if (TextUtils.isEmpty(group.getGroupCatalog()) && TextUtils.isEmpty(group.getStatus())) {
                    // Each branch sets the visibility of every panel it uses, because a recycled
                    // view may still show the panels of its previous row.
                    ViewUtils.findViewCached(view, R.id.rl_catalog).setVisibility(View.VISIBLE);
                    ViewUtils.findViewCached(view, R.id.rl_small_item).setVisibility(View.GONE);
                    ViewUtils.findViewCached(view, R.id.rl_big_item).setVisibility(View.GONE);
                    view.findViewById(mapPosition(position)).setVisibility(View.GONE);
                    ViewUtils.findViewCached(view, R.id.rl_group_stopped).setVisibility(View.GONE);

                    // The header title is set only when the DTO has a catalog enum.
                    if (group.getCatalog() != null) {
                        ((TextView) ViewUtils.findViewCached(view, R.id.tv_catalog_name)).setText(group.getCatalog().getValue());
                    }
                    // CONCERN headers show no count and have no click target; every other header
                    // shows the total and opens the expand screen for that catalog.
                    if (group.getCatalog() != GroupCatalog.CONCERN) {
                        ViewUtils.findViewCached(view, R.id.tv_catalog_statistics).setVisibility(View.VISIBLE);
                        ((TextView) ViewUtils.findViewCached(view, R.id.tv_catalog_statistics)).setText(this.context.getString(R.string.str_contact_all) + String.format("(%d)", group.getGroupsNumber()));
                        ViewUtils.findViewCached(view, R.id.rl_catalog).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the catalog enum's toString value as the catalog for the
                                // expand screen to show.
                                GroupListExpandActivity_.builder(context).catalog(group.getCatalog().toString()).start();
                            }
                        });
                    }else{
                        ViewUtils.findViewCached(view, R.id.tv_catalog_statistics).setVisibility(View.GONE);
                        ViewUtils.findViewCached(view, R.id.rl_catalog).setOnClickListener(null);
                    }

                    /**
                     * 如果status为group_stopped, 则显示暂停服务
                     */
                } else if (group.getStatus() != null && group.getStatus().equals("group_stopped")) {
                    // Status is matched against the exact string "group_stopped"; this row only
                    // opens the expand screen with the stopped flag set.
                    ViewUtils.findViewCached(view, R.id.rl_catalog).setVisibility(View.GONE);
                    ViewUtils.findViewCached(view, R.id.rl_small_item).setVisibility(View.GONE);
                    ViewUtils.findViewCached(view, R.id.rl_big_item).setVisibility(View.GONE);
                    view.findViewById(mapPosition(position)).setVisibility(View.GONE);
                    ViewUtils.findViewCached(view, R.id.rl_group_stopped).setVisibility(View.VISIBLE);
                    ViewUtils.findViewCached(view, R.id.rl_group_stopped).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GroupListExpandActivity_.builder(context).groupStopped(true).start();
                        }
                    });
                } else if (group.getGroupCatalog().equals(GroupCatalog.IGNORE.toString())) {
                    // IGNORE groups use the compact small row and offer moving the group to
                    // NORMARL or CONCERN through the two menu items.
                    ViewUtils.findViewCached(view, R.id.rl_catalog).setVisibility(View.GONE);
                    ViewUtils.findViewCached(view, R.id.rl_small_item).setVisibility(View.VISIBLE);
                    ViewUtils.findViewCached(view, R.id.rl_big_item).setVisibility(View.GONE);
                    ViewUtils.findViewCached(view, R.id.rl_group_stopped).setVisibility(View.GONE);

                    ImageUtils.loadDraweeWithPlaceholder((Activity) context, (SimpleDraweeView) ViewUtils.findViewCached(view, R.id.ci_small_avatar), group.getAvatarUrl(), R.drawable.default_group_avatar);
                    ((TextView) ViewUtils.findViewCached(view, R.id.tv_group_name1)).setText(group.getGroupName());
                    ((TextView) ViewUtils.findViewCached(view, R.id.tv_group_number1)).setText("(" + group.getMemberCount() + ")");
                    ((TextView) ViewUtils.findViewCached(view, R.id.tv_last_msg_date1)).setText(DateUtils.formatTime(group.getUpdateTime() == 0 ? group.getCreateTime() : group.getUpdateTime()));
                    ((TextView) ViewUtils.findViewCached(view, R.id.tv_menu_item_1)).setText(GroupCatalog.NORMARL.getValue());
                    ((TextView) ViewUtils.findViewCached(view, R.id.tv_menu_item_2)).setText(GroupCatalog.CONCERN.getValue());
                    // The divider is shown first and then hidden for the cases below, so a
                    // recycled view does not keep an earlier row's choice.
                    ViewUtils.findViewCached(view, R.id.view_divide1).setVisibility(View.VISIBLE);
                    /**
                     * 最后一条不显示分割线
                     */
                    if (position + 1 == groups.size()) {
                        // The last row in the list has no divider.
                        ViewUtils.findViewCached(view, R.id.view_divide1).setVisibility(View.GONE);
                    }

                    /**
                     * 倒数第二条,最后一条为群已终止，不显示分割线
                     */
                    if (position + 2 == groups.size() && getGroupAt(position + 1).getStatus() != null && getGroupAt(position + 1).getStatus().equals("group_stopped")) {
                        // The second-to-last row also drops its divider when the row after it is a
                        // stopped notice, because that notice ends the list.
                        ViewUtils.findViewCached(view, R.id.view_divide1).setVisibility(View.GONE);
                    }

                    // A group whose status is "DISMISS" keeps its row but cannot be swiped, so its
                    // menu cannot be reached.
                    if ("DISMISS".equals(group.getStatus())) {
                        ((SwipeLayout) view.findViewById(mapPosition(position))).setSwipeEnabled(false);
                    }
                    /**
                     *    catalog 是concern或normal的群
                     */
                } else if (group.getGroupCatalog().equals(GroupCatalog.CONCERN.toString()) ||
                        group.getGroupCatalog().equals(GroupCatalog.NORMARL.toString())) {

                    // CONCERN and NORMAL groups use the big row, which adds unread, figure,
                    // last-message and "at me" details.
                    ViewUtils.findViewCached(view, R.id.rl_catalog).setVisibility(View.GONE);
                    ViewUtils.findViewCached(view, R.id.rl_group_stopped).setVisibility(View.GONE);
                    ViewUtils.findViewCached(view, R.id.rl_small_item).setVisibility(View.GONE);
                    ViewUtils.findViewCached(view, R.id.rl_big_item).setVisibility(View.VISIBLE);
                    view.findViewById(mapPosition(position)).setVisibility(View.VISIBLE);

                    ImageUtils.loadDraweeWithPlaceholder((Activity) context, (SimpleDraweeView) ViewUtils.findViewCached(view, R.id.ci_big_avatar), group.getAvatarUrl(), R.drawable.default_group_avatar);
                    ((TextView) ViewUtils.findViewCached(view, R.id.tv_group_name2)).setText(group.getGroupName());
                    ((TextView) ViewUtils.findViewCached(view, R.id.tv_group_number2)).setText("(" + group.getMemberCount() + ")");
                    // The unread badge shows only while DialogCache reports the group as
                    // accessible; its text is not set here.
                    if (DialogCache.getInstance().isGroupAccessible(group.getGroupId())) {
                        ViewUtils.findViewCached(view, R.id.tv_unread_count).setVisibility(View.VISIBLE);
                    } else {
                        ViewUtils.findViewCached(view, R.id.tv_unread_count).setVisibility(View.GONE);
                    }
                    // The figure avatar the user holds in this group is shown only when no current
                    // figure id is set; when ContactManager has no figure for the group, the
                    // default avatar resource is loaded through a res: URI.
                    if (TextUtils.isEmpty(ContactManager.getInstance().getCurrentFigureId())) {
                        ViewUtils.findViewCached(view, R.id.rl_self_figure_avatar).setVisibility(View.VISIBLE);
                        FigureMode figureMode = ContactManager.getInstance().getFigure(group.getFigureId());
                        if (figureMode != null) {
                            ImageUtils.loadDraweeWithPlaceholder((Activity) context, (SimpleDraweeView) ViewUtils.findViewCached(view, R.id.ci_self_figure_avatar), figureMode.getAvatarUrl(), R.drawable.default_avatar);
                        } else {
                            ((SimpleDraweeView)ViewUtils.findViewCached(view, R.id.ci_self_figure_avatar)).setImageURI(new Uri.Builder().scheme("res")
                                    .path(String.valueOf(R.drawable.default_avatar))
                                    .build());
                        }
                    } else {
                        ViewUtils.findViewCached(view, R.id.rl_self_figure_avatar).setVisibility(View.GONE);
                    }
                    // Like the small row, the time falls back to the creation time when updateTime
                    // is 0.
                    TextView tvTime = (TextView) ViewUtils.findViewCached(view, R.id.tv_last_msg_date2);
                    TextView tvMsg = (TextView) ViewUtils.findViewCached(view, R.id.tv_last_msg);
                    /**
                     * updateTime为0， 则显示创建时间
                     */
                    if (group.getUpdateTime() == 0) {
                        tvTime.setText(DateUtils.formatTime(group.getCreateTime()));
                    } else {
                        tvTime.setText(DateUtils.formatTime(group.getUpdateTime()));
                    }
                    // With no last message, NORMAL groups show their joined member names and other
                    // groups show blank text; the catalog enum must be non-null here.
                    if (TextUtils.isEmpty(group.getLastMsgContent())) {
                        if (group.getCatalog().name().equals(GroupCatalog.NORMARL.name())) {
                            tvMsg.setText(MessageNotifyUtils.joinMemberNames(group));
                        } else {
                            tvMsg.setText("");
                        }
                    } else {
                        tvMsg.setText(group.getLastMsgContent());
                    }
                    // The "at me" label is bound only on big rows.
                    bindAtMeLabel((TextView) ViewUtils.findViewCached(view, R.id.tv_at_me), group);
                    /**
                     * 显示菜单
                     */
                    if (group.getGroupCatalog().equals(GroupCatalog.CONCERN.toString())) {
                        ((TextView) ViewUtils.findViewCached(view, R.id.tv_menu_item_1)).setText(GroupCatalog.IGNORE.getValue());
                        ((TextView) ViewUtils.findViewCached(view, R.id.tv_menu_item_2)).setText(GroupCatalog.NORMARL.getValue());
                    } else {
                        ((TextView) ViewUtils.findViewCached(view, R.id.tv_menu_item_1)).setText(GroupCatalog.IGNORE.getValue());
                        ((TextView) ViewUtils.findViewCached(view, R.id.tv_menu_item_2)).setText(GroupCatalog.CONCERN.getValue());
                    }

                    // Shown first, then hidden when the next row starts a section, so the last big
                    // row of each section has no divider.
                    ViewUtils.findViewCached(view, R.id.view_divide2).setVisibility(View.VISIBLE);
                    /**
                     * 同一个标签中的最后一个群列表不显示分割线
                     */
                    for (Integer sectionPosition : sectionPositions) {
                        // For example, with section starts [0,5], the row at position 4 hides its
                        // divider because 4+1 is 5.
                        if (position + 1 == sectionPosition) {
                            ViewUtils.findViewCached(view, R.id.view_divide2).setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Any other catalog value hides every panel, leaving an empty row.
                    ViewUtils.findViewCached(view, R.id.rl_catalog).setVisibility(View.GONE);
                    ViewUtils.findViewCached(view, R.id.rl_small_item).setVisibility(View.GONE);
                    ViewUtils.findViewCached(view, R.id.rl_big_item).setVisibility(View.GONE);
                    view.findViewById(mapPosition(position)).setVisibility(View.GONE);
                    ViewUtils.findViewCached(view, R.id.rl_group_stopped).setVisibility(View.GONE);
                }

                // The menu listeners are attached for every branch, including header and stopped
                // rows.
                ViewUtils.findViewCached(view, R.id.tv_menu_item_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, a tap does nothing and the swipe stays open.
                        if (listener != null) {
                            ((SwipeLayout) view.findViewById(mapPosition(position))).close();
                            // The position passed is the one captured at bind time, which is what
                            // the listener uses to find the group.
                            listener.onFirstMenuClick(v, position);
                        }
                    }
                });
                // Same as the first menu item, except that it calls onSecondMenuClick.
                ViewUtils.findViewCached(view, R.id.tv_menu_item_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            ((SwipeLayout) view.findViewById(mapPosition(position))).close();
                            listener.onSecondMenuClick(v, position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the hint from GroupMsgDBHandler only when the group is accessible in DialogCache and
     * the hint is non-empty; otherwise the label is hidden.
     */
    private void bindAtMeLabel(TextView tvAtMeCount, LocalGroupDTO dto) {
        if (!DialogCache.getInstance().isGroupAccessible(dto.getGroupId())) {
            tvAtMeCount.setVisibility(View.GONE);
        } else {
            String atMeCount = textHelper.getAtMessageHint(dto);
            if (TextUtils.isEmpty(atMeCount)) {
                tvAtMeCount.setVisibility(View.GONE);
            } else {
                tvAtMeCount.setVisibility(View.VISIBLE);
                tvAtMeCount.setText(atMeCount);
            }
        }
    }


    /**
     * Receives swipe-menu taps after the row's swipe has been closed; which menu item means which
     * catalog change depends on the row's branch in bindGroupItem.
     */
    public interface MenuClickListener {
        public void onSecondMenuClick(View v, int position);

        public void onFirstMenuClick(View v, int position);
    }

}
