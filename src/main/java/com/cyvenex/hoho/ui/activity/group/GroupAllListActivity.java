/*
 * Lists all cached groups as a sectioned list. Each non-empty catalog (concern, normal, ignored)
 * gets a header row followed by its groups. Tapping a group opens GroupMemberMultiSelectActivity_
 * with that group's id, plus figureId, groupName and localGroupId passed as inviteGroupId,
 * networkId and departmentId. Scroll callbacks move catalogTitle to the catalog of the first
 * visible row. They also show bottomLayout once any catalog has groups, and hide it when all three
 * are empty. The rows and the three catalog lists are state shared by loadGroups, the adapter and
 * the scroll listener.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.GroupSectionAdapter;
import com.cyvenex.hoho.ui.adapter.entity.GroupSection;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.WrapContentLinearLayoutManager;
import com.cyvenex.hoho.utils.helper.GroupSectionHelper;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class GroupAllListActivity extends BaseActivity {

    TopView topView;
    RecyclerView listView;
    RelativeLayout bottomLayout;
    TextView catalogTitle;
    TextView catalogMore;


    String figureId;
    String groupName;
    String localGroupId;


    private GroupSectionAdapter groupAdapter;

    List<String> groupIds = new ArrayList<>();
    List<Integer> groupSizes = new ArrayList<>();
    List<GroupSection> sections = new ArrayList<>();

    /**
     * Each reload replaces these by reference. The scroll listener only reads their sizes.
     */
    List<GroupSection> concernGroups = new ArrayList<>();
    List<GroupSection> normalGroups = new ArrayList<>();
    List<GroupSection> ignoredGroups = new ArrayList<>();

    /**
     * The adapter position of the first visible row, as last seen by onScrolled; it starts at 0.
     */
    private int currentSection = 0;

    void onAuthStarted() {
        loadGroupList();
        setupViews();
    }

    private void loadGroupList() {
        loadGroups();
    }

    private void setupViews() {
        topView.setAppTitle(R.string.group_invite);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        // The adapter wraps sections itself, so loadGroups changes that same list in place and
        // then notifies.
        groupAdapter = new GroupSectionAdapter(sections);
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(groupAdapter);
        // Hidden at first; it is re-evaluated only on scroll-state changes.
        bottomLayout.setVisibility(View.GONE);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                bottomLayout.setVisibility(concernGroups.size() == 0 && normalGroups.size() == 0 && ignoredGroups.size() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // refresh the catalog header when the first visible item changes
                if (currentSection != layoutManager.findFirstVisibleItemPosition()) {
                    currentSection = layoutManager.findFirstVisibleItemPosition();
                    updateCatalogHeader();
                } else if (currentSection == 0) {
                    updateCatalogHeader();
                }
            }
        });

        groupAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes sections directly, header rows included.
                LocalGroupDTO group = sections.get(position).t;
                GroupMemberMultiSelectActivity_.intentBuilder(GroupAllListActivity.this)
                        .groupId(group.getGroupId())
                        .inviteGroupId(figureId)
                        .networkId(groupName)
                        .departmentId(localGroupId).start();
            }
        });
    }

    private void updateCatalogHeader() {
        // Needs at least two rows, which one catalog with one group gives (header plus group). A
        // -1 position, possible when no row is visible, is skipped.
        if (sections.size() > 1 && currentSection > -1) {
            GroupSection section = sections.get(currentSection);
            // A row counts as a catalog's if it is that catalog's header or a group of that
            // catalog. When nothing matches, the title is left unchanged.
            if ((section.header != null && section.header.equals(GroupCatalog.CONCERN.getValue())) || (section.t != null && section.t.getCatalog().equals(GroupCatalog.CONCERN))) {
                catalogTitle.setText(GroupCatalog.CONCERN.getValue());
                catalogMore.setVisibility(View.GONE);
            } else if ((section.header != null && section.header.equals(GroupCatalog.NORMARL.getValue())) || (section.t != null && section.t.getCatalog().equals(GroupCatalog.NORMARL))) {
                catalogTitle.setText(GroupCatalog.NORMARL.getValue());
                catalogMore.setVisibility(View.GONE);
            } else if ((section.header != null && section.header.equals(GroupCatalog.IGNORE.getValue())) || (section.t != null && section.t.getCatalog().equals(GroupCatalog.IGNORE))) {
                catalogTitle.setText(GroupCatalog.IGNORE.getValue());
                catalogMore.setVisibility(View.GONE);
            }
        }
    }

    void refreshAdapter() {
        groupAdapter.notifyDataSetChanged();
    }


    /**
     * Rebuilds sections from the cache as header, then its groups, for each non-empty catalog, in
     * the order concern, normal, ignored. The lists are built apart and handed to the shared ones
     * on the UI thread, which the list and its scroll listener read.
     */
    void loadGroups() {
        Logger2.error(tag, "-- initList BEGIN");
        final List<GroupSection> rows = new ArrayList<>();

        final List<GroupSection> concern = GroupCache.getInstance().getConcernSections("");
        if (concern.size() > 0) {
            new GroupSectionHelper().process(concern);
            // The concern header is built with 0, while the normal and ignored headers carry their
            // group counts. For example, 3 normal groups give a header with 3 followed by those 3
            // rows.
            rows.add(new GroupSection(true, GroupCatalog.CONCERN.getValue(), 0));
            rows.addAll(concern.subList(0, concern.size()));
        }

        final List<GroupSection> normal = GroupCache.getInstance().getNormalSections("");
        new GroupSectionHelper().process(normal);
        if (normal.size() > 0) {
            rows.add(new GroupSection(true, GroupCatalog.NORMARL.getValue(), normal.size()));
            rows.addAll(normal);
        }


        final List<GroupSection> ignored = GroupCache.getInstance().getIgnoreSections("");
        new GroupSectionHelper().process(ignored);
        if (ignored.size() > 0) {
            rows.add(new GroupSection(true, GroupCatalog.IGNORE.getValue(), ignored.size()));
            rows.addAll(ignored);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sections.clear();
                sections.addAll(rows);
                // Sections and the catalog lists are swapped together on the UI thread, so the
                // scroll listener never sees rows from one load mixed with sizes from another.
                concernGroups = concern;
                normalGroups = normal;
                ignoredGroups = ignored;
                // These are only cleared on each reload and are not filled here.
                groupIds.clear();
                groupSizes.clear();
                groupAdapter.notifyDataSetChanged();
            }
        });
        Logger2.error(tag, "-- initList END");
    }
}
