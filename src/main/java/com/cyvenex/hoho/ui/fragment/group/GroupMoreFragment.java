/*
 * Shows a group's "more" page as one flat RecyclerView list of GroupMoreDTO rows: tab actions, an
 * about action, a private-chat section and a related-friend-group section. The page loads the
 * first time it becomes visible. loadData reads friend groups from FriendGroupDao and child groups
 * from GroupCache, then refreshList rebuilds moreItems and records where the private and friend
 * sections start. Adapter callbacks, EventCenter events and activity results then edit moreItems
 * in place, keeping privateGroupOffset and friendGroupOffset in step with inserts and removals.
 * SyncApi calls run off the UI thread, and a drag-reordered friend section is saved locally and
 * remotely in onDestroy.
 */
package com.cyvenex.hoho.ui.fragment.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.DialogCache;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.database.FriendGroupDao;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FriendGroupDTO;
import com.cyvenex.hoho.model.GroupMoreDTO;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.TodoToActivity_;
import com.cyvenex.hoho.ui.activity.group.AddFriendGroupActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupDetailActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupNameCardActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupTabUnfoldActivity_;
import com.cyvenex.hoho.ui.adapter.GroupMoreAdapter;
import com.cyvenex.hoho.ui.adapter.viewholder.GroupMoreViewHolder;
import com.cyvenex.hoho.ui.callback.DragItemCallback;
import com.cyvenex.hoho.ui.fragment.BaseFragment;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.GroupUtils;
import com.cyvenex.hoho.utils.VibrateUtils;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.GroupTabDTO;
import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;
import hoho.appserv.common.service.facade.model.enums.YesNoEnum;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the adapter's ActionListener, so every row callback arrives as a position into
 * moreItems; that position is only meaningful while moreItems matches what the adapter last
 * displayed.
 */
@EFragment(R.layout.fragment_group_more)
public class GroupMoreFragment extends BaseFragment implements GroupMoreAdapter.ActionListener {
    @ViewById(R.id.rl_root)
    RelativeLayout rootLayout;

    @ViewById(R.id.iv_no_data_tip)
    ImageView noDataImage;

    @ViewById(R.id.recycler_view)
    RecyclerView recyclerView;

    @ViewById(R.id.tv_no_data)
    TextView noDataText;

    @ViewById(R.id.pb_bar)
    ProgressBar progressBar;

    /**
     * 群id
     */
    private String groupId;

    /**
     * 我的figureId
     */
    private String currentFigureId;

    /**
     * 当前群DTO
     */
    private LocalGroupDTO groupDTO;

    /**
     * 更多列表
     */
    private List<GroupMoreDTO> moreItems;

    /**
     * 私群
     *
     */
    private List<LocalGroupDTO> privateGroups;

    /**
     * 群tab
     */
    private List<GroupTabDTO> groupTabs;

    /**
     * 朋友群数据库操作类
     */
    private FriendGroupDao friendGroupStore;

    /**
     * 群成员数据库操作类
     */
    private LocalGroupMemberDao groupInfoHelper;

    /**
     * Set to the private group opened in onPrivateGroupClick and reset to an empty string on every
     * onResume.
     */
    private String currentGroupId;

    /**
     * 适配器
     */
    private GroupMoreAdapter adapter;

    /**
     * 拖拽排序帮助类
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * 关联朋友群开始的下标
     */
    private int friendGroupOffset;

    /**
     * 私群开始的下标
     */
    private int privateGroupOffset;

    /**
     * Overwritten from the "trueMoreTab" argument, which reads false when absent. If it is false,
     * refreshList shows only tabs and the about action.
     */
    private boolean showMoreTab = true;

    /**
     * Kept from loadArguments so tab rows can pass the same Bundle on to GroupTabUnfoldActivity_.
     */
    Bundle fragmentArgs;

    /**
     * Replaced by loadData with the DAO's friend groups for groupId; refreshList iterates it, so
     * it must not be null when rows are rebuilt.
     */
    public List<FriendGroupDTO> friendGroups = new ArrayList<>();

    /**
     * Arguments are read first because initRecyclerView needs groupDTO to decide the sort mode.
     */
    @AfterViews
    void init() {
        loadArguments();
        initRecyclerView();
    }

    @Override
    public int[] getPrimaryEvents() {
        // Subscribes to four event types; onEvent handles each of them and ignores any other type.
        return new int[]{EventCenter.PRIVATE_GROUP_QUIT, EventCenter.PRIVATE_GROUP_ADDED, EventCenter.GROUP_CHANGED, EventCenter.GROUP_HIDDEN};
    }

    @Override
    public void onEvent(int eventType, Object... params) {
        // Every branch reads params[0], and GROUP_CHANGED may also read params[1], so a null array
        // is dropped before any cast.
        if (params == null)
            return;
        if (eventType == EventCenter.PRIVATE_GROUP_QUIT) {  //群已退出
            LocalGroupDTO groupDTO = (LocalGroupDTO) params[0];
            // The row is found by the event's groupId.
            int index = -1;
            // The loop does not break, so if several rows carry the same group id the last one is
            // used.
            for (int i = 0; i < moreItems.size(); i++) {
                LocalGroupDTO privateGroup = moreItems.get(i).getPrivateGroup();
                if (privateGroup != null && privateGroup.getGroupId().equals(groupDTO.getGroupId())) {
                    index = i;
                }
            }
            // Exiting uses the figureId carried by the event's DTO, not currentFigureId.
            if (index >= 0)
                exitPrivateGroup(groupDTO.getGroupId(), groupDTO.getFigureId(), index);
        } else if (eventType == EventCenter.PRIVATE_GROUP_ADDED) {    // 新加入了一个群
            LocalGroupDTO newGroup = (LocalGroupDTO) params[0];
            // Duplicates are ignored, and so are groups whose parent is not this page's group.
            if (hasPrivateGroup(newGroup.getGroupId())) {
                return;
            }

            if (!newGroup.getParentGroupId().equals(groupId)) return;
            // The list edit and adapter notification are posted to the UI thread, since the
            // adapter may only be changed there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The new row goes to the top of the private section and pushes every friend
                    // row down by one, so only friendGroupOffset grows; with privates at 5–7 and
                    // friends from 10, the new row lands at 5 and friends start at 11.
                    friendGroupOffset = friendGroupOffset + 1;
                    moreItems.add(privateGroupOffset, new GroupMoreDTO().setPrivateGroup(newGroup));
                    adapter.notifyItemRangeInserted(privateGroupOffset, 1);
                }
            });
        } else if (eventType == EventCenter.GROUP_CHANGED) { // 收到了群消息
            MessageObj messageObj = (MessageObj) params[0];
            // A message with a notice or dialog payload refreshes its row through onNewMessage;
            // otherwise the second parameter is taken as the changed group itself.
            if(messageObj != null && (messageObj.noticeMessageObj != null || messageObj.dialogMessageObj != null))
                onNewMessage(messageObj);
            else {
                LocalGroupDTO groupDTO = (LocalGroupDTO) params[1];
                if (groupDTO != null) {
                    int index = -1;
                    for (int i = 0; i < moreItems.size(); i++) {
                        LocalGroupDTO privateGroup = moreItems.get(i).getPrivateGroup();
                        if (privateGroup != null && privateGroup.getGroupId().equals(groupDTO.getGroupId())) {
                            index = i;
                        }
                    }
                    // refreshPrivateGroup returns early for index -1, so groups not listed on this
                    // page are ignored.
                    refreshPrivateGroup(index, groupDTO);
                }
            }
        }
        else if(eventType == EventCenter.GROUP_HIDDEN){    // 隐藏群组
            // In this event params[0] is the hidden group's id string, not a DTO.
            String groupId = (String) params[0];
            int index = -1;
            String figureId = "";
            for (int i = 0; i < moreItems.size(); i++) {
                LocalGroupDTO privateGroup = moreItems.get(i).getPrivateGroup();
                if (privateGroup != null && privateGroup.getGroupId().equals(groupId)) {
                    figureId = privateGroup.getFigureId();
                    index = i;
                }
            }
            // Only exits when the matched row has a figureId.
            if(index >= 0 && !TextUtils.isEmpty(figureId))   // 隐藏我的私群
                exitPrivateGroup(groupId, figureId, index);
        }
    }

    /**
     * 加载参数
     */
    private void loadArguments() {
        // 获取参数
        fragmentArgs = getArguments();
        // The fragment must be created with arguments; a null Bundle fails on this first read.
        groupId = fragmentArgs.getString("groupId");
        currentFigureId = fragmentArgs.getString("currentFigureId");
        // A serialized groupDTO in the arguments wins; otherwise the cached group for groupId is
        // used, and initRecyclerView and refreshList need it to be non-null.
        groupDTO=(LocalGroupDTO)fragmentArgs.getSerializable("groupDTO");
        if(groupDTO == null){
            groupDTO=GroupCache.getInstance().getGroup(groupId);
        }
        showMoreTab = fragmentArgs.getBoolean("trueMoreTab");
        // 从内存中查找相关私群
        privateGroups = GroupCache.getInstance().getChildGroups(groupId);
        groupInfoHelper = new LocalGroupMemberDao();
    }

    /**
     * The adapter is built once over moreItems; refreshList clears and refills that same list
     * object so the adapter keeps seeing it.
     */
    private void initRecyclerView(){
        moreItems = new ArrayList<>();
        adapter = new GroupMoreAdapter(activity, moreItems);
        // Drag sorting is enabled only when the current figure is the group owner.
        adapter.setSortMode(groupDTO.getOwnerFigureId().equals(groupDTO.getFigureId()));
        adapter.setActionListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // DragItemCallback receives the adapter, and onSortDragStart starts drags explicitly
        // through this helper.
        itemTouchHelper = new ItemTouchHelper(new DragItemCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        currentGroupId = "";
    }

    private boolean pendingLoad = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loading waits until the page is first shown; pendingLoad blocks further loads until
        // onDestroy sets it back.
        if (isVisibleToUser && pendingLoad) {
            AppContextUtils.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    pendingLoad = false;
                    // The list is hidden and the progress bar shown before loadData; refreshList
                    // hides the bar again once rows are built.
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    loadData();
                }
            }, 50);
        }
    }

    /**
     * 加载数据
     */
    @UiThread
    void loadData() {
        // The DAO is created here and used later by removeFromFriendGroup and onDestroy, so those
        // depend on loadData having run.
        friendGroupStore = new FriendGroupDao(context);
        // 获取关联的朋友群
        friendGroups = friendGroupStore.getFriendGroups(groupId);
        // privateGroups normally comes from loadArguments; the cache is queried again only if that
        // gave null.
        if(privateGroups==null)
            privateGroups=GroupCache.getInstance().getChildGroups(groupId);
        refreshList();
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        // Rows are rebuilt in this order: tabs, about action, then, when showMoreTab is set,
        // private title, chat action, private groups, friend title and add action (owner only),
        // friend groups. For example, 2 tabs, 3 private groups, an owner and 2 friend groups give
        // tabs at 0–1, about 2, private title 3, chat 4, privateGroupOffset 5, privates 5–7,
        // friend title 8, add 9, friendGroupOffset 10, friends 10–11.
        moreItems.clear();
        // 填充群tab事项
        if(groupTabs!=null&&groupTabs.size()!=0){
            for (GroupTabDTO groupTabDTO : groupTabs) {
                moreItems.add(new GroupMoreDTO().setAction(groupTabDTO.getTabDescription()));
            }
        }
        // 填充群事项
        moreItems.add(new GroupMoreDTO().setAction(GroupMoreAdapter.ABOUT_GROUP_ACTION_TEXT));

        if (showMoreTab) {
            // 填充私群
            if (groupDTO.getMemberVisible().equals(YesNoEnum.YES.toString())) {
                moreItems.add(new GroupMoreDTO().setTitle(getString(R.string.private_chat)));
                moreItems.add(new GroupMoreDTO().setAction(GroupMoreAdapter.CHAT_ACTION_TEXT));
                privateGroupOffset = moreItems.size();
                for (LocalGroupDTO privateGroup : privateGroups) {
                    moreItems.add(new GroupMoreDTO().setPrivateGroup(privateGroup));
                }
            }

            // The owner gets a title and the add action before the friend rows; other members see
            // a title only when friend groups exist, and friendGroupOffset is not updated for
            // them.
            if (groupDTO.getFigureId()
                    .equals(groupDTO.getOwnerFigureId())) {
                // 填充朋友群
                moreItems.add(new GroupMoreDTO().setTitle(getString(R.string.str_relevance_friend_group)));
                moreItems.add(new GroupMoreDTO().setAction(GroupMoreAdapter.ADD_FRIEND_ACTION_TEXT));

                friendGroupOffset = moreItems.size();
                for (FriendGroupDTO friendGroupDTO : friendGroups) {
                    moreItems.add(new GroupMoreDTO().setFriendGroupDTO(friendGroupDTO));
                }
            } else {
                if (friendGroups.size() != 0) {
                    moreItems.add(new GroupMoreDTO().setTitle(getString(R.string.str_relevance_friend_group)));
                }
                for (FriendGroupDTO friendGroupDTO : friendGroups) {
                    moreItems.add(new GroupMoreDTO().setFriendGroupDTO(friendGroupDTO));
                }
            }
        }

        // The about row is added unconditionally above, so the list is never empty here and the
        // adapter is notified of the full rebuild.
        progressBar.setVisibility(View.GONE);
        if (moreItems.size() == 0) {
            moreItems = null;
            recyclerView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 动作点击回调
     *
     * @param position 点击的下标
     */
    @Override
    public void onActionClick(int position) {
        // Actions are told apart by their label text: add friend group, go chat and about; any
        // other action row is treated as a tab and looked up in groupTabs by position.
        if (moreItems.get(position).getAction().equals(getResources().getString(R.string.str_add_friend_group))) {
            AddFriendGroupActivity_.intent(this).groupId(groupId).figureId(currentFigureId).startForResult(0);
        } else if (moreItems.get(position).getAction().equals(getResources().getString(R.string.group_friend_gochat))){
            TodoToActivity_.intentBuilder(context)
                    .message(null)
                    .contactFigureId(currentFigureId)
                    .messageContent(null)
                    .groupId(groupId)
                    .type("CHAT")
                    .startForResult(104);
        }else if(TextUtils.equals(moreItems.get(position).getAction(),GroupMoreAdapter.ABOUT_GROUP_ACTION_TEXT)){
            GroupDetailActivity_.intentBuilder(activity)
                    .groupId(groupId)
                    .start();
        } else {
            GroupTabUnfoldActivity_.intentBuilder(activity).tabDTO(groupTabs.get(position)).arguments(fragmentArgs).start();
        }
    }

    /**
     * 关联朋友群点击回调
     *
     * @param position 点击的下标
     */
    @Override
    public void onFriendGroupClick(int position) {
        // The row's friend group wraps a LocalGroupDTO whose id opens the name card with the
        // FRIEND_GROUP relation type.
        LocalGroupDTO newGroupDTO = moreItems.get(position).getFriendGroupDTO().getNewGroupDTO();
        GroupNameCardActivity_.intentBuilder(context)
                .relationType(RelationEstablishType.FRIEND_GROUP.name())
                .groupId(newGroupDTO.getGroupId())
                .start();
    }

    /**
     * 关联朋友群长按回调
     *
     * @param position 长按的下标
     */
    @Override
    public void onFriendGroupLongClick(int position) {
        // Only the owner of groupId gets the remove menu; other members' long presses do nothing.
        if (GroupUtils.getInstance().isOwner(groupId)) {
            final BottomMenuPopup menu = new BottomMenuPopup(baseActivity, new String[]{
                    getString(R.string.str_remove_friend_group),
            });
            menu.show(rootLayout);
            menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                @Override
                public void onItemSelected(View view, int index, String name) {
                    menu.dismiss();
                    if (name.equals(getString(R.string.str_remove_friend_group))) {
                        // add=false asks the server to remove the link; position is captured now
                        // and used again when the call succeeds.
                        removeFromFriendGroup(groupId,
                                moreItems.get(position).getFriendGroupDTO().getGroupId(),
                                false, position);
                    }
                }
            });
        }
    }

    /**
     * 私群点击回调
     *
     * @param position 点击的下标
     */
    @Override
    public void onPrivateGroupClick(int position) {
        final LocalGroupDTO privateGroup = moreItems.get(position).getPrivateGroup();
        // When DialogCache reports the group accessible, one second later its dialog entry is
        // updated with false and the row is redrawn; the chat opens either way.
        if (DialogCache.getInstance().isGroupAccessible(privateGroup.getGroupId())) {
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogIdDTO dialogIdDTO = new DialogIdDTO();
                    dialogIdDTO.setGroupId(privateGroup.getGroupId());
                    dialogIdDTO.setFigureId(privateGroup.getFigureId());
                    DialogCache.getInstance().updateGroup(dialogIdDTO, false);
                    adapter.notifyItemChanged(position);
                }
            }, 1000);
        }
        currentGroupId = privateGroup.getGroupId();
        GroupChatActivity_.intent(context)
                .localGroup(privateGroup)
                .groupId(privateGroup.getGroupId())
                .start();
    }

    /**
     * 私群长按回调
     *
     * @param position 点击的下标
     */
    @Override
    public void onPrivateGroupLongClick(int position) {
        // Exits with currentFigureId, unlike the event paths, which use the figure stored on the
        // group.
        final BottomMenuPopup menu = new BottomMenuPopup(baseActivity, new String[]{
                getString(R.string.str_exit)
        });
        menu.show(rootLayout);
        menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View view, int index, String name) {
                menu.dismiss();
                if (name.equals(getString(R.string.str_exit))) {
                    LocalGroupDTO privateGroupDTO = moreItems.get(position).getPrivateGroup();
                    exitPrivateGroup(privateGroupDTO.getGroupId(), currentFigureId, position);
                }
            }
        });
    }

    /**
     * 关联朋友群排序开始回调
     *
     * @param holder ViewHolder
     */
    @Override
    public void onSortDragStart(GroupMoreViewHolder holder, int position) {
        // Every drag start marks the order as changed, even if the item ends where it began, so
        // onDestroy will save it.
        itemTouchHelper.startDrag(holder);
        VibrateUtils.vibrate2(getActivity(),70);
        orderChanged = true;
    }

    /**
     * Activity回调函数
     *
     * @param requestCode 活动类型下标
     * @param resultCode  返回码
     * @param data        返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry data are handled, and only result codes 102 and 103.
        if (data == null)
            return;
        if (resultCode == 102) {// 添加关联朋友群
            // New friend groups are inserted at the top of the friend section at
            // friendGroupOffset; no offset lies after them, so none is updated.
            List<FriendGroupDTO> newGroups = (ArrayList<FriendGroupDTO>) data.getExtras().getSerializable("key_friend_group");
            if (newGroups != null) {
                List<GroupMoreDTO> tempArray = new ArrayList<>();
                for (FriendGroupDTO friendGroupDTO : newGroups) {
                    tempArray.add(new GroupMoreDTO().setFriendGroupDTO(friendGroupDTO));
                }
                moreItems.addAll(friendGroupOffset, tempArray);
                adapter.notifyItemRangeInserted(friendGroupOffset, tempArray.size());
            }
        } else if (resultCode == 103) {// 添加私群
            // The friend offset moves only when the group is inserted below.
            final LocalGroupDTO privateGroupDTO = (LocalGroupDTO) data.getExtras().getSerializable("key_private_group");
            if (privateGroupDTO != null) {
                // 添加到私群中
                if(!hasPrivateGroup(privateGroupDTO.getGroupId()) && privateGroupDTO.getParentGroupId().equals(groupId)){
                    ++friendGroupOffset;
                    moreItems.add(privateGroupOffset, new GroupMoreDTO().setPrivateGroup(privateGroupDTO));
                    adapter.notifyItemRangeInserted(privateGroupOffset, 1);
                }

                rootLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 打开该私群的群聊界面
                        GroupChatActivity_.intent(context)
                                .localGroup(privateGroupDTO)
                                .groupId(privateGroupDTO.getGroupId())
                                .start();
                    }
                }, 800);
            }
        }
    }

    private boolean orderChanged = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting pendingLoad lets a later visibility hint load again if this instance is shown
        // once more.
        pendingLoad = true;

        // 保存关联朋友群顺序
        if (orderChanged) {
            // Friend rows are collected in their current on-screen order; each is copied with its
            // local group id set to this group and saved through the DAO, and the ordered id list
            // goes to the server in the background.
            List<String> groupIds = new ArrayList<String>();
            List<FriendGroupDTO> list = new ArrayList<FriendGroupDTO>();
            for (GroupMoreDTO dto : moreItems) {
                if (dto.getFriendGroupDTO() != null) {
                    groupIds.add(dto.getFriendGroupDTO().getGroupId());
                    FriendGroupDTO copy = new FriendGroupDTO(dto.getFriendGroupDTO());
                    copy.setLocalGroupID(groupId);
                    list.add(copy);
                }
            }
            friendGroupStore.saveFriendGroups(list);
            saveFriendGroupOrder(groupId, groupIds);
        }
    }

    /**
     * 保存关联朋友群顺序
     */
    @Background
    void saveFriendGroupOrder(String groupId, List<String> groupIds){
        // Both callbacks are empty, so when the upload fails only the local order is kept.
        SyncApi.getInstance().setFriendGroupIndex(groupId, groupIds, HHApplication.appContext, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean isSuccess) {

            }

            @Override
            public void failed(String error, int errorType) {

            }
        });
    }

    /**
     * 移除朋友关联组
     */
    @Background
    void removeFromFriendGroup(String groupId, String friendGroupId, boolean add, final int position){
        // The API takes a set, so the single id is wrapped in one.
        Set<String> friendGroups = new HashSet<>();
        friendGroups.add(friendGroupId);
        SyncApi.getInstance().addFriendGroup(groupId, friendGroups, add, context, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(final Boolean isSuccess) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // List and adapter changes happen on the UI thread; the range change
                        // rebinds the rows whose positions shifted, and the DAO delete uses the
                        // fragment's groupId field because the parameter shadows it.
                        moreItems.remove(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, moreItems.size()-position);
                        friendGroupStore.deleteGroup(GroupMoreFragment.this.groupId, friendGroupId);
                    }
                });
            }

            @Override
            public void failed(String error, int errorType) {
                showToast(error);
            }
        });
    }

    @Background
    void exitPrivateGroup(String groupId, String figureId, final int position){
        SyncApi.getInstance().quit(figureId, groupId, activity, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(final Boolean isSuccess) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Nothing changes unless the server answers TRUE.
                        if (!Boolean.TRUE.equals(isSuccess)) {
                            return;
                        }
                        // 从内存中移除我的私群
                        GroupCache.getInstance().removeGroup(moreItems.get(position).getPrivateGroup());
                        moreItems.remove(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyItemRangeChanged(position, moreItems.size()-position);
                        // Friend rows move up by one with the removal, so their start offset drops
                        // by one too.
                        --friendGroupOffset;
                    }
                });
            }

            @Override
            public void failed(String error, int errorType) {
                showToast(error);
            }
        });
    }

    /**
     * 设置GroupTabs
     */
    public void setGroupTabs(final ArrayList<GroupTabDTO> groupTabs) {
        // Only stores the tabs; they appear when refreshList next runs, so they must be set before
        // the page loads to show on first display.
        this.groupTabs=groupTabs;
    }

    /**
     * Linear scan of moreItems by group id, used to reject private groups that are already listed.
     */
    private boolean hasPrivateGroup(String groupID){
        for (GroupMoreDTO groupMoreDTO : moreItems){
            if(groupMoreDTO.getPrivateGroup() != null && groupMoreDTO.getPrivateGroup().getGroupId().equals(groupID)){
                return true;
            }
        }
        return false;
    }

    private void onNewMessage(MessageObj messageObj){
        Logger2.error("lgx000000","收到新消息了");
        // The id comes from the notice message when present, else from the dialog message's
        // entity; onEvent only calls here when one of the two is non-null.
        String groupID = "";
        if(messageObj.noticeMessageObj != null){
            groupID = messageObj.noticeMessageObj.groupID;
        }else {
            groupID = messageObj.dialogMessageObj.messageEntity().getGroupId();
        }
        // The row is refilled with the current cache copy of the group, not with data from the
        // message.
        LocalGroupDTO groupDTO = GroupCache.getInstance().getGroup(groupID);
        int index = -1;
        for (int i = 0; i < moreItems.size(); i++) {
            LocalGroupDTO privateGroup = moreItems.get(i).getPrivateGroup();
            if (privateGroup != null && privateGroup.getGroupId().equals(groupID)) {
                index = i;
            }
        }
        refreshPrivateGroup(index, groupDTO);
    }

    @UiThread
    void refreshPrivateGroup(int index, LocalGroupDTO groupDTO) {
        // Index -1 means the group is not listed on this page, so nothing is moved.
        if(index == -1 || index == moreItems.size())
            return;
        // The changed group moves to the top of the private section; a row at 7 with
        // privateGroupOffset 5 moves to 5, and the old rows 5–6 shift to 6–7.
        moreItems.remove(index);
        moreItems.add(privateGroupOffset, new GroupMoreDTO().setPrivateGroup(groupDTO));

        // Counts every private-group row to size the change notification that starts at
        // privateGroupOffset.
        int empty=0;
        for(GroupMoreDTO item : moreItems){
            empty = item.getPrivateGroup() != null ? empty+1 : empty;
        }
        adapter.notifyItemRangeChanged(privateGroupOffset, privateGroupOffset+empty);
    }
}
