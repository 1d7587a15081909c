/*
 * Lets the user choose which of the groups cached for figureId get linked to the local group
 * groupId, then sends that choice to the server and stores it locally. onAuthStarted sets up the
 * title bar and the list, then loadGroups gathers concern, normal and ignore groups from
 * GroupCache. It marks the ones FriendGroupDao already holds for groupId and hands them to
 * GroupListAdapter3. Tapping the finish text runs ConfirmClickListener, which fills the shared
 * fields selectedGroupIds and friendGroups from the adapter's selection and calls addFriendGroup2.
 * On success the callback saves friendGroups and returns them to the caller under result code 102.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.database.FigureDao;
import com.cyvenex.hoho.database.FriendGroupDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.FriendGroupDTO;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.GroupListAdapter3;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.helper.GroupListHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 为朋友添加讨论组
 */
public class AddFriendGroupActivity extends BaseActivity {
    /**
     * The view fields are not assigned here; they must be set before onAuthStarted runs.
     */
    TopView topView;
    RecyclerView listView;
    String groupName;
    /**
     * Local group id: the key for reading stored rows from FriendGroupDao, and the local group id
     * set on each row built in onClick.
     */
    String groupId;
    /**
     * Figure whose cached groups are listed and whose avatar and name go into each FriendGroupDTO.
     */
    String figureId;

    private GroupListAdapter3 groupAdapter;
    private FriendGroupDao friendGroupDao;
    private FigureMode figureMode;
    /**
     * Filled in onClick and read by addFriendGroup2. friendGroups is what the success callback
     * saves and sends back in the result intent.
     */
    private Set<String> selectedGroupIds = new HashSet<>();
    private ArrayList<FriendGroupDTO> friendGroups = new ArrayList<>();

    /**
     * The layout manager and friendGroupDao are set up before loadGroups, which uses the DAO and
     * sets the adapter on listView.
     */
    void onAuthStarted() {
        setupTopView();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ((SimpleItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);
        listView.setLayoutManager(manager);
        friendGroupDao = new FriendGroupDao(this);
        // This may be null when the contact cache has no entry. onClick handles that case.
        figureMode = ContactManager.getInstance().getFigure(figureId);
        loadGroups();
    }

    public void setupTopView() {
        topView.setAppTitle(R.string.group_list);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightText(R.string.tip_finish);
        topView.getRightTextView().setOnClickListener(new ConfirmClickListener());
    }

    /**
     * Runs when the finish text is tapped. It stops with a toast if there is no network or no
     * group is selected.
     */
    public class ConfirmClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View v) {
            if (!DeviceInfoUtil.isNetAvailable(context)) {
                ToastUtils.showShortToastOnUiThread(context, getString(R.string.tip_net_error));
                return;
            }

            // A null adapter covers the case where loadGroups found no groups, so the user sees
            // the select-at-least-one toast.
            if (groupAdapter == null || groupAdapter.checkedStates == null || groupAdapter.selectedGroups.size() == 0) {
                showToast(getString(R.string.select_ong_group_at_least));
                return;
            }
            // Both collections are cleared first, so a second tap after a failed request does not
            // pile up duplicate rows.
            selectedGroupIds.clear();
            friendGroups.clear();
            HashMap<String, LocalGroupDTO> map = groupAdapter.selectedGroups;
            Iterator<String> keys = map.keySet().iterator();
            // Each selected key gives one id and one row. For example, picking groups A and B
            // sends {A, B} and builds two FriendGroupDTOs, both with local group id groupId.
            while (keys.hasNext()) {
                String key = keys.next();
                selectedGroupIds.add(key);
                // figureMode can be null if the contact cache has no entry for figureId; empty
                // strings are used for the avatar and name then.
                FriendGroupDTO groups = new FriendGroupDTO(map.get(key), figureMode == null ? "" : figureMode.getAvatarUrl(), figureMode == null ? "" : figureMode.getFigureName());
                groups.setLocalGroupID(groupId);
                friendGroups.add(groups);
            }
            addFriendGroup2(groupId, selectedGroupIds, true);
        }
    }


    /**
     * Builds the list rows. The cached groups of the three catalogs are added in the order
     * concern, normal, ignore, and any group whose id matches a stored row for groupId is flagged
     * with setIsFriendGroup(true).
     */
    private void loadGroups() {
        List<LocalGroupDTO> intls = new ArrayList<>();
        intls.addAll(GroupCache.getInstance().getConcernGroups(figureId));
        intls.addAll(GroupCache.getInstance().getNormalGroups(figureId));
        intls.addAll(GroupCache.getInstance().getIgnoreGroups(figureId));
        new GroupListHelper().process(intls);
        // This local list shadows the friendGroups field and holds only the rows already stored
        // for groupId.
        List<FriendGroupDTO> friendGroups = friendGroupDao.getFriendGroups(groupId);
        List<String> friendGroupIds = new ArrayList<>();
        for (FriendGroupDTO friendGroup : friendGroups) {
            friendGroupIds.add(friendGroup.getGroupId());
        }
        // mark the groups that are already linked to this friend group
        for (int i = 0; i < intls.size(); i++) {
            // Inside this loop, groupId is the stored row's group id, not the field.
            for (String groupId : friendGroupIds) {
                if (groupId.equals(intls.get(i).getGroupId())) {
                    intls.get(i).setIsFriendGroup(true);
                }
            }
        }
        int len = intls.size();
        // With no cached groups no adapter is created, so groupAdapter stays null.
        if (len > 0) {
            List<String> ids = loadGroupIds(groupId);
            int idCount = ids.size();
            if (idCount > 0) {
                for (int i = 0; i < len; i++) {
                    for (int j = 0; j < idCount; j++) {
                        if (intls.get(i).getGroupId().equals(ids.get(j))) {
                            intls.get(i).setIsFriendGroup(true);
                        }
                    }
                }
            }
            // The adapter gets the local group id, the figure's avatar URL ("" when FigureDao
            // finds no figure) and the flagged list.
            groupAdapter = new GroupListAdapter3(this, groupId, avatarUrlOf(figureId), intls);
            listView.setAdapter(groupAdapter);
            groupAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends the selected group ids for serverGroupId through SyncApi. A success carrying false
     * shows a failure toast and keeps the screen open; failed shows the message and closes without
     * a result.
     */
    void addFriendGroup2(final String serverGroupId, final Set<String> groups, final boolean isFrom) {
        SyncApi.getInstance().addFriendGroup(serverGroupId, groups, isFrom, this, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                handleAddResult((Boolean) obj);
            }

            public void handleAddResult(Boolean res) {
                if (!res) {
                    showToast(getString(R.string.str_add_failed));
                    return;
                }
                // The rows are saved locally only after the server accepted them. The same
                // ArrayList is then put into the result bundle as a Serializable.
                friendGroupDao.saveFriendGroups(friendGroups);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_friend_group", friendGroups);
                intent.putExtras(bundle);
                setResult(102, intent);
                finishOrReturnToMain();
            }

            @Override
            public void failed(String msg, int flag) {
                showToast(msg);
                finishOrReturnToMain();
            }
        });
    }

    /**
     * Returns the group ids of the rows stored for serverGroupId, or an empty list when the DAO
     * returns null.
     */
    private List<String> loadGroupIds(String serverGroupId) {
        List<String> groupIds = new ArrayList<>();
        LinkedList<FriendGroupDTO> list = new FriendGroupDao(this).getFriendGroups(serverGroupId);
        if (null != list) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                groupIds.add(list.get(i).getGroupId());
            }
        }
        return groupIds;
    }

    /**
     * Returns the avatar URL of the first figure FigureDao returns for figureId, or "" when there
     * is none.
     */
    private String avatarUrlOf(String figureId) {
        List<FigureMode> users = new FigureDao(this).getFigures(figureId);
        String avatarUrl = "";
        if (users.size() > 0) {
            avatarUrl = users.get(0).getAvatarUrl();
        }
        return avatarUrl;
    }


}
