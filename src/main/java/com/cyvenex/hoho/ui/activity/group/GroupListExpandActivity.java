/*
 * Lists the current figure's groups of one catalog from the group cache and lets the user move a
 * group to another catalog. A NORMARL or IGNORE catalog selects that set; an empty catalog lists
 * dismissed groups, relabeled as ignored. Each menu click changes the catalog on the list's own
 * object, then updateCatalog sends it to the server. On success the new catalog is written to
 * LocalGroupDao and the row is removed; on failure the previous catalog is put back. Tapping a row
 * of view type 0 opens the group chat.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.GroupListAdapter2;
import com.cyvenex.hoho.ui.view.PinnedSectionListView;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.group.GroupListHelper;
import com.cyvenex.mobile.common.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class GroupListExpandActivity extends BaseActivity implements AdapterView.OnItemClickListener, GroupListAdapter2.MenuClickListener {

    TopView topView;
    PinnedSectionListView listView;

    /**
     * Name of a GroupCatalog; if empty, dismissed groups are listed.
     */
    String catalog;
    boolean stopped;

    /**
     * Replaced in loadGroups by the list the cache returns; menu handlers index into it with
     * adapter positions.
     */
    List<LocalGroupDTO> groups = new ArrayList<>();
    GroupListAdapter2 adapter;
    private LocalGroupDao groupStore;

    void onAuthStarted() {
        if (!TextUtils.isEmpty(catalog)) {
            // Any non-empty catalog other than NORMARL gets the IGNORE title.
            topView.setAppTitle(catalog.equals(GroupCatalog.NORMARL.toString()) ? GroupCatalog.NORMARL.getValue() : GroupCatalog.IGNORE.getValue());
        } else {
            topView.setAppTitle(R.string.str_group_stop_title);
        }
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        loadGroups();
    }

    void loadGroups() {
        groupStore = new LocalGroupDao(this);
        String figureId = ContactManager.getInstance().getCurrentFigureId();
        Logger2.error("lgx0000000", figureId + "");
        // A catalog that is neither NORMARL nor IGNORE leaves groups unchanged.
        if (!TextUtils.isEmpty(catalog)) {
            if (catalog.equals(GroupCatalog.NORMARL.toString())) {
                groups = GroupCache.getInstance().getNormalGroups(figureId);
            } else if (catalog.equals(GroupCatalog.IGNORE.toString())) {
                groups = GroupCache.getInstance().getIgnoreGroups(figureId);
            }
        } else {
            groups = GroupCache.getInstance().getDismissedGroups(figureId);
            // Dismissed groups are relabeled IGNORE in both the enum field and the string field,
            // so onFirstMenuClick would move them to NORMARL.
            for (LocalGroupDTO localGroupDTO : groups) {
                localGroupDTO.setCatalog(GroupCatalog.IGNORE);
                localGroupDTO.setGroupCatalog(GroupCatalog.IGNORE.name());
            }
        }

        GroupListHelper groupListHelper = new GroupListHelper();
        groupListHelper.arrange(groups);
        //生成Adapter
        adapter = new GroupListAdapter2(this);
        adapter.setGroups(groups);
        adapter.setMenuClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(int eventCode, Object... objs) {
    }


    @Override
    public void onSecondMenuClick(View view, int position) {
        // The catalog is changed on the shared object before the server confirms, so a failed
        // update puts the previous value back.
        LocalGroupDTO groupDTO = groups.get(position);
        GroupCatalog previous = groupDTO.getCatalog();
        groupDTO.setCatalog(GroupCatalog.CONCERN);
        groupDTO.setGroupCatalog(GroupCatalog.CONCERN.name());
        updateCatalog(groupDTO, previous);
    }

    @Override
    public void onFirstMenuClick(View view, int position) {// 在普通与忽略之间切换分类
        LocalGroupDTO groupDTO = groups.get(position);
        GroupCatalog previous = groupDTO.getCatalog();
        // Catalogs other than NORMARL and IGNORE, such as CONCERN, are left as they are but are
        // still sent to the server.
        if (groupDTO.getCatalog() == GroupCatalog.NORMARL) {
            groupDTO.setCatalog(GroupCatalog.IGNORE);
            groupDTO.setGroupCatalog(GroupCatalog.IGNORE.name());
        } else if (groupDTO.getCatalog() == GroupCatalog.IGNORE) {
            groupDTO.setCatalog(GroupCatalog.NORMARL);
            groupDTO.setGroupCatalog(GroupCatalog.NORMARL.name());
        }
        updateCatalog(groupDTO, previous);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final LocalGroupDTO groupDTO = groups.get(position);
        // Only view type 0 opens a chat; taps on other view types do nothing.
        switch (adapter.getItemViewType(position)) {
            case 0: {
                GroupChatActivity_.intent(this).withGroup(groupDTO).start();
            }
        }
    }

    void updateCatalog(final LocalGroupDTO localGroupDTO, final GroupCatalog previous) {
        // Sends the string catalog field, which the menu handlers always set together with the
        // enum.
        SyncApi.getInstance().updateGroupCatalog(localGroupDTO.getFigureId(), localGroupDTO.getGroupId(), localGroupDTO.getGroupCatalog(), this, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                onUpdated((Boolean) object);
            }

            public void onUpdated(Boolean result) {
                // Any success reply writes the new catalog to the database and drops the group
                // from this list, since the group has left this catalog.
                groupStore.updateGroupCatalog(localGroupDTO);
                // Removal is by the group itself, since an earlier row removed first shifts the
                // position captured at click time.
                removeGroup(localGroupDTO);
            }

            @Override
            public void failed(String errorMsg, int errorCode) {
                // Restores both catalog fields from the value captured before the change; the row
                // stays in the list.
                localGroupDTO.setCatalog(previous);
                localGroupDTO.setGroupCatalog(previous.name());
                showToast(errorMsg);
            }
        });
    }

    void removeGroup(LocalGroupDTO groupDTO) {
        // Removes by object rather than by index, then refreshes the adapter.
        groups.remove(groupDTO);
        adapter.notifyDataSetChanged();
    }

}
