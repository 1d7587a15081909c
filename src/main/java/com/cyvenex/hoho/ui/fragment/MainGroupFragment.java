/*
 * Shows the signed-in figure's groups as one swipeable, sectioned list. Concern groups appear in
 * full, while normal and ignore groups are capped at three rows under headers that carry the full
 * count. These are followed by a "new join group" entry row and, when dismissed groups exist, one
 * stopped-group row. initList rebuilds the shared `sections` list from GroupCache, and the adapter
 * renders that same list instance, so every change to it must be followed by a notify call. Events
 * from EventCenter either rebuild the list, move a group to position 1 (right after the first
 * row), or insert a new group there. Swipe-menu actions send a catalog change through SyncApi and,
 * on success, write it to the local database and GroupCache.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.DialogCache;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupCreateActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupJoinActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupListExpandActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupNameCardActivity_;
import com.cyvenex.hoho.ui.adapter.GroupListAdapter;
import com.cyvenex.hoho.ui.adapter.entity.GroupSection;
import com.cyvenex.hoho.ui.adapter.viewholder.GroupViewHolder;
import com.cyvenex.hoho.ui.view.WrapContentLinearLayoutManager;
import com.cyvenex.hoho.ui.view.swipeLayout.SwipeAttributes;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.K12BoardHelper;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.sort.SectionSorter;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.DialogIdDTO;
import hoho.appserv.common.service.facade.model.enums.GroupStatus;
import hoho.appserv.common.service.facade.model.enums.GroupType;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组Group首页
 */
public class MainGroupFragment extends BaseFragment
        implements BaseQuickAdapter.OnItemChildClickListener, GroupListAdapter.GroupClickListener,
        GroupListAdapter.GroupMenuListener {
    CoordinatorLayout coordinatorLayout;
    FrameLayout placeholderLayout;
    View emptyView;
    TextView networkStatusText;
    RecyclerView recyclerView;

    TextView sectionTitleText, contactAllText;
    RelativeLayout bottomLayout;
    GroupListAdapter groupAdapter;
    List<String> groupIds = new ArrayList<>();
    LocalGroupDao groupController;
    LocalGroupMemberDao groupMemberHelper;
    /**
     * Incremented only in the status-change handler, so that handler appends its extra stopped row
     * at most once per fragment instance.
     */
    int stoppedGroupInserted = 0;
    /**
     * Last value read from UserPrefs.getRemoteControlShortcut; only "yes" and "no" change the
     * banner.
     */
    private String switchState;
    List<Integer> indexList = new ArrayList<Integer>();
    /**
     * Adapter position of the first visible row as last seen by the scroll listener; it drives the
     * floating section title.
     */
    private int firstVisiblePosition = 0;

    /**
     * The exact list instance handed to the adapter; initList clears and refills it instead of
     * reassigning it, so the adapter keeps rendering the current rows.
     */
    List<GroupSection> sections = new ArrayList<>();
    /**
     * These three are reassigned on every initList to the lists GroupCache returns; their sizes
     * decide whether bottomLayout shows and feed the header counts.
     */
    List<GroupSection> concernSections = new ArrayList<>();
    List<GroupSection> normalSections = new ArrayList<>();
    List<GroupSection> ignoreSections = new ArrayList<>();


    /**
     * Must run after the views are bound, because it touches them directly before building DAOs,
     * the adapter and the first list.
     */
    void init() {
        placeholderLayout.setVisibility(View.GONE);
        updateBannerVisibility();
        recyclerView.setVisibility(View.VISIBLE);
        // Consuming the system window insets here means the coordinator's children receive them
        // already consumed.
        ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout,
                new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        return insets.consumeSystemWindowInsets();
                    }
                });

        // Check connection status
        if (context != null) {
            // State 0 selects the network-failure text; the banner is visible only when no network
            // is available.
            showConnectionStatus(!DeviceInfoUtil.isNetAvailable(context), 0);
        }
        // Both DAOs must exist before events arrive, because MESSAGE_RECEIVED looks up member
        // nicknames through groupMemberHelper.
        groupController = new LocalGroupDao();
        groupMemberHelper = new LocalGroupMemberDao(context);
        DialogCache.getInstance().reload();
        EventCenter.getInstance().register(EventCenter.GROUP_NOTIFICATION);
        setupRecyclerView();
        // initList runs synchronously, so the list is already built when the spinner is hidden
        // after the fixed 1500 ms delay.
        showLoading();
        initList();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //隐藏进度
                hideLoading();
            }
        }, 1500);
    }

    private void setupRecyclerView() {
        // The adapter is bound to `sections` itself, so later in-place edits of that list show up
        // after a notify call.
        groupAdapter = new GroupListAdapter(R.layout.section_group_list, sections);
        groupAdapter.setOnItemChildClickListener(this);
        groupAdapter.setMode(SwipeAttributes.Mode.Single);
        groupAdapter.setListeners(this, this);
        final WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The cast relies on the recycler's default animator being a SimpleItemAnimator; with
        // change animations off, rows updated in place are redrawn without a cross-fade.
        SimpleItemAnimator animator =
                (SimpleItemAnimator) recyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        recyclerView.setAdapter(groupAdapter);
        // Starts hidden; the scroll-state callback below shows it once any of the three catalog
        // lists has entries.
        bottomLayout.setVisibility(View.GONE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                super.onScrollStateChanged(recyclerView, newState);
                bottomLayout.setVisibility((concernSections.size() == 0 && normalSections.size() == 0 && ignoreSections.size() == 0) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The header is recomputed when the first visible position changes, and also on
                // every scroll while at the top, so a list rebuilt under position 0 still gets a
                // correct title. findFirstVisibleItemPosition can return -1 on an empty list,
                // which updateSectionHeader filters out.
                if (firstVisiblePosition != layoutManager.findFirstVisibleItemPosition()) {
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    updateSectionHeader();
                } else if (firstVisiblePosition == 0) {
                    updateSectionHeader();

                }

            }
        });


    }

    // 滚动列表时更新悬浮header
    private void updateSectionHeader() {
        // Needs at least two rows and a real position. The title follows the catalog of the first
        // visible row, whether that row is a header or a group item. Ignore rows and entry rows
        // leave the title unchanged. Example: first visible row is the normal header and
        // normalSections has 7 groups, so the title becomes the normal label and the link reads
        // "...(7)".
        if (sections.size() > 1 && firstVisiblePosition > -1) {
            GroupSection firstView = sections.get(firstVisiblePosition);
            if ((firstView.header != null && firstView.header.equals(GroupCatalog.CONCERN.getValue()))
                    || (firstView.t != null && firstView.t.getCatalog().equals(GroupCatalog.CONCERN))) {
                sectionTitleText.setText(GroupCatalog.CONCERN.getValue());
                contactAllText.setVisibility(View.GONE);
            } else if ((firstView.header != null && firstView.header.equals(GroupCatalog.NORMARL.getValue()))
                    || (firstView.t != null && firstView.t.getCatalog().equals(GroupCatalog.NORMARL))) {
                sectionTitleText.setText(GroupCatalog.NORMARL.getValue());
                contactAllText.setVisibility(View.VISIBLE);
                contactAllText.setText(getString(R.string.str_contact_all) + "(" + normalSections.size() + ")");
            }

        }
    }

    void initList() {
        // Locks on the fragment so two rebuilds never interleave their clear-and-fill steps.
        // Example: with 2 concern, 5 normal, 0 ignore and no dismissed groups, the result is
        // concern header, 2 groups, normal header (count 5), 3 groups and the join entry, making 8
        // rows.
        synchronized (this) {
            Logger2.error(tag, "-- initList BEGIN");
            sections.clear();
            concernSections.clear();
            normalSections.clear();
            ignoreSections.clear();
            groupIds.clear();
            indexList.clear();

            String figureId = UserPrefs.getFigureId();
            concernSections = GroupCache.getInstance().getConcernSections(figureId);
            if (concernSections.size() > 0) {
                SectionSorter sorter = new SectionSorter();
                sorter.sort(concernSections);
                // The concern header carries a count of 0, unlike the normal and ignore headers,
                // which carry their list size.
                sections.add(new GroupSection(true, GroupCatalog.CONCERN.getValue(), 0));
                sections.addAll(concernSections.subList(0, concernSections.size()));
            }

            normalSections = GroupCache.getInstance().getNormalSections(figureId);
            SectionSorter sorter = new SectionSorter();
            sorter.sort(normalSections);
            if (normalSections.size() > 0) {
                sections.add(new GroupSection(true, GroupCatalog.NORMARL.getValue(), normalSections.size()));
                // At most three normal groups are shown inline; clicking the header opens
                // GroupListExpandActivity for the full list.
                if (normalSections.size() < 3) {
                    sections.addAll(normalSections.subList(0, normalSections.size()));
                } else {
                    sections.addAll(normalSections.subList(0, 3));
                }

            }
            ignoreSections = GroupCache.getInstance().getIgnoreSections(figureId);
            SectionSorter lastorter = new SectionSorter();
            lastorter.sort(ignoreSections);
            // Same three-row cap as for normal groups, with the header count holding the full
            // ignore total.
            if (ignoreSections.size() > 0) {
                sections.add(new GroupSection(true, GroupCatalog.IGNORE.getValue(), ignoreSections.size()));
                if (ignoreSections.size() < 3) {
                    sections.addAll(ignoreSections.subList(0, ignoreSections.size()));
                } else {
                    sections.addAll(ignoreSections.subList(0, 3));
                }

            }


            // An entry row that has only a NEWJOINGROUP catalog and no group id. Because it is
            // always appended, sections is never empty after initList, so updateEmptyView takes
            // its non-empty branch.
            LocalGroupDTO localGroupDTO = new LocalGroupDTO();
            localGroupDTO.setCatalog(GroupCatalog.NEWJOINGROUP);
            sections.add(new GroupSection(localGroupDTO));

            //解散的群
            List<LocalGroupDTO> dismissGroups = GroupCache.getInstance().getDismissedGroups(figureId);
            // A single stopped row stands for all dismissed groups, however many there are.
            if (dismissGroups.size() > 0) {
                LocalGroupDTO stopped = new LocalGroupDTO();
                stopped.setStatus("group_stopped");
                stopped.setGroupCatalog("");
                stopped.setCatalog(GroupCatalog.STOPPED);
                sections.add(new GroupSection(stopped));
            }

            // The whole list was replaced, so a full data-set notification is used rather than
            // item-level ones.
            refreshAdapter();
            updateEmptyView();
            Logger2.error(tag, "-- initList END");
        }
    }

    /**
     * Public entry point for other screens to rebuild the list from the caches.
     */
    public void refresh() {
        initList();
        updateEmptyView();
    }

    void updateEmptyView() {
        // The null check lets this run safely before the views are bound.
        if (placeholderLayout != null) {
            if (sections.size() > 0) {
                placeholderLayout.setVisibility(View.GONE);
                updateBannerVisibility();
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                placeholderLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
            }

            bottomLayout.setVisibility((concernSections.size() == 0 && normalSections.size() == 0 && ignoreSections.size() == 0) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * connectionState 1 shows the "connecting" text and any other value shows the network-failure
     * text; the text is set even when showStatus hides the view.
     */
    public void showConnectionStatus(boolean showStatus, int connectionState) {
        if (networkStatusText != null) {
            networkStatusText.setText((connectionState == 1 ? getString(R.string.str_connecting) : getString(R.string.net_failure)));
            networkStatusText.setVisibility(showStatus ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Dispatches by view id; unknown ids do nothing. Group creation starts from the fragment,
     * while joining starts from the context.
     */
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_remote_control:

                K12BoardHelper.syncBoardConnection(baseActivity);
                break;
            case R.id.rl_new_group:
                GroupCreateActivity_.intent(this).start();
                break;
            case R.id.rl_join_group:
                GroupJoinActivity_.intent(context).start();
                break;
        }
    }

    @Override
    public void onFirstMenuClick(GroupSection groupSection) {
        groupAdapter.closeAllItems();

        LocalGroupDTO item = groupSection.t;
        String catalog = "";
        if (item.getCatalog() == GroupCatalog.CONCERN) {
            catalog = GroupCatalog.IGNORE.name();
        } else if (item.getCatalog() == GroupCatalog.NORMARL) {
            catalog = GroupCatalog.IGNORE.name();
        } else if (item.getCatalog() == GroupCatalog.IGNORE) {
            catalog = GroupCatalog.CONCERN.name();
        }
        updateGroupCatalog2(catalog, item);

    }

    @Override
    public void onSecondMenuClick(GroupSection groupSection) {
        groupAdapter.closeAllItems();
        LocalGroupDTO item = groupSection.t;
        String catalog = "";
        if (item.getCatalog() == GroupCatalog.CONCERN) {
            catalog = GroupCatalog.NORMARL.name();
        } else if (item.getCatalog() == GroupCatalog.NORMARL) {
            catalog = GroupCatalog.CONCERN.name();
        } else if (item.getCatalog() == GroupCatalog.IGNORE) {
            catalog = GroupCatalog.NORMARL.name();
        }
        updateGroupCatalog2(catalog, item);
    }

    @Override
    public boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (sections.size() == 0) {
            return false;
        }
        GroupSection groupSection = sections.get(position);
        if (groupSection.isHeader) {
            //打开相应的下属列表
            if (groupSection.header.equals(GroupCatalog.NORMARL.getValue())) {
                GroupListExpandActivity_.builder(context).withCatalog(GroupCatalog.NORMARL.toString()).start();
            } else if (groupSection.header.equals(GroupCatalog.IGNORE.getValue())) {
                GroupListExpandActivity_.builder(context).withCatalog(GroupCatalog.IGNORE.toString()).start();
            }

        }
        return false;
    }

    @Override
    public void onGroupClick(GroupViewHolder viewHolder, GroupSection groupSection) {
        // Clicks within 2000 ms of the previous one are dropped. Header rows have no group and
        // stop at the null check below.
        if (ToastUtils.isFastClick(2000)) {
            return;
        }
        LocalGroupDTO item = groupSection.t;
        if (item == null) {
            return;
        }
        String status = item.getJoinStatus();

        // A join status of "WAIT" opens the group's name card instead of the chat.
        if (!TextUtils.isEmpty(status) && status.equals("WAIT")) {
            GroupNameCardActivity_.intentBuilder(context).groupId(item.getGroupId()).start();
        } else {
            GroupChatActivity_.intent(context).withGroupId(item.getGroupId()).start();
            // For accessible groups, the dialog entry is updated and the adapter is redrawn 100 ms
            // later, after DialogCache has applied the change.
            if (DialogCache.getInstance().isGroupAccessible(item.getGroupId())) {
                DialogIdDTO model = new DialogIdDTO();
                model.setGroupId(item.getGroupId());
                model.setFigureId(item.getFigureId());
                DialogCache.getInstance().updateGroup(model, false);
                AppContextUtils.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                    }
                }, 100L);
            }
        }
    }

    @Override
    public int[] getPrimaryEvents() {
        return new int[]{
                EventCenter.MESSAGE_RECEIVED,
                EventCenter.GROUP_CREATED,
                EventCenter.CONCERN_GROUP_CREATED,
                EventCenter.CONCERN_GROUP_UPDATED,
                EventCenter.GROUP_STATUS_CHANGED,
                EventCenter.GROUP_MEMBER_EXITED,
                EventCenter.GROUP_DISMISSED,
                EventCenter.GROUP_STOPPED,
                EventCenter.GROUP_REMOVED,

                EventCenter.GROUP_UPDATED,
                EventCenter.GROUP_FRIEND_DELETED,
                EventCenter.GROUP_CATALOG_CHANGED,
                EventCenter.BLACKLIST_CHANGED,
                EventCenter.GROUP_MESSAGE_UPDATED,
                EventCenter.RECONNECTED,
                EventCenter.LIST_REFRESH,
                EventCenter.REMOTE_CONTROL_SHORTCUT_CHANGED
        };
    }

    @Override
    public void onEvent(int eventType, Object... data) {
        // LIST_REFRESH, RECONNECTED and REMOTE_CONTROL_SHORTCUT_CHANGED are handled before the
        // null-data check, so they act even without a payload.
        if (eventType == EventCenter.LIST_REFRESH) {
            refreshAdapter();
        } else if (eventType == EventCenter.RECONNECTED) {
            //重新连接刷新chatList
            DialogCache.getInstance().reload();
            // After a reconnect, the dialog cache is reloaded before the list is rebuilt, and
            // group notifications are registered again.
            initList();
            EventCenter.getInstance().register(EventCenter.GROUP_NOTIFICATION);
        } else if (eventType == EventCenter.REMOTE_CONTROL_SHORTCUT_CHANGED) {
            updateBannerVisibility();
        }

        if (data == null) {
            return;
        }
        if (eventType == EventCenter.GROUP_CATALOG_CHANGED
                || eventType == EventCenter.BLACKLIST_CHANGED
                || eventType == EventCenter.GROUP_FRIEND_DELETED
                || eventType == EventCenter.FRIENDS_CHANGED) {
            initList();
        } else if (eventType == EventCenter.MESSAGE_RECEIVED) {
            // The payload's first element is cast to MessageObj; any other type throws here.
            MessageObj messageObj = (MessageObj) data[0];
            if (messageObj == null) {
                return;
            }
            //通知内容为空的消息不刷新列表
            if (messageObj.noticeMessageObj != null && TextUtils.isEmpty(messageObj.noticeMessageObj.noticeContent)) {
                return;
            }
            // The group id comes from the dialog message entity, or else from the notice. If
            // neither is present, "" is looked up in the cache.
            String groupId = "";
            if (messageObj.dialogMessageObj != null) {
                groupId = messageObj.dialogMessageObj.messageEntity().getGroupId();
                // Attaches the sender's group nickname to the message when the member is known
                // locally.
                LocalGroupMemberDTO localGroupMemberDTO = groupMemberHelper.findMember(groupId, messageObj.dialogMessageObj.messageEntity().getFigureId());
                if (localGroupMemberDTO != null) {
                    messageObj.setGroupMemberName(localGroupMemberDTO.getNickName());
                }
            } else if (messageObj.noticeMessageObj != null) {
                groupId = messageObj.noticeMessageObj.groupID;
            }
            LocalGroupDTO group = GroupCache.getInstance().getGroup(groupId);
            if (group == null) {
                return;
            }
            // For groups whose stage is "ON", only dialog messages with a non-empty speakItemId go
            // on to update the list.
            if (TextUtils.equals(group.getStage(), "ON")) {
                if (messageObj.dialogMessageObj == null || TextUtils.isEmpty(messageObj.dialogMessageObj.messageEntity().getSpeakItemId())) {
                   return;
                }
            }
            //群组解散不更新列表
            if (TextUtils.equals(group.getStatus(), GroupStatus.DISMISS.name())) {
                return;
            }
            //自定义群不需要处理
            if (!group.isCustomGroup()) {
                if(group.getGroupCatalog().equals(GroupCatalog.CONCERN.toString())&&!group.getGroupType().equals(GroupType.INSIDE.name())){
                    updateGroupWithMessage(group, messageObj);
                }else{
                   initList();
                }
            }
        } else if (eventType == EventCenter.GROUP_CREATED) {
            LocalGroupDTO localGroupDTO = (LocalGroupDTO) data[0];
            // The new group is inserted only if no row already carries its id, which is the same
            // test isGroupNotListed performs.
            boolean result = true;
            for (GroupSection section : sections) {
                if (section.t != null && !TextUtils.isEmpty(section.t.getGroupId())
                        && section.t.getGroupId().equals(localGroupDTO.getGroupId())) {
                    result = false;
                    break;
                }
            }
            if (result)
                insertGroupAtTop(localGroupDTO);
        } else if (eventType == EventCenter.CONCERN_GROUP_CREATED) {
            LocalGroupDTO concernGroup = (LocalGroupDTO) data[0];
            // Acts only when the group's catalog string is CONCERN. An unlisted group is inserted
            // at the top; a listed one is moved there using the message in data[1].
            if (concernGroup != null && concernGroup.getGroupCatalog() != null && GroupCatalog.CONCERN.toString().equals(concernGroup.getGroupCatalog())) {
                if (sections == null || sections.size() == 0) {
                    insertGroupAtTop(concernGroup);
                } else {
                    if (isGroupNotListed(concernGroup.getGroupId())) {
                        insertGroupAtTop(concernGroup);
                    } else {
                        updateGroupWithMessage(concernGroup, (MessageObj) data[1]);
                    }
                }
            }
        } else if (eventType == EventCenter.CONCERN_GROUP_UPDATED) {
            Logger2.error("MainGroupFragment--", "77777");
            LocalGroupDTO concernGroup = (LocalGroupDTO) data[0];
            if (concernGroup != null && TextUtils.equals(GroupCatalog.CONCERN.toString(), concernGroup.getGroupCatalog())) {
                // Unlike the created case, the choice depends on whether GroupCache knows the
                // group, not on whether the list shows it.
                if (GroupCache.getInstance().getGroup(concernGroup.getGroupId()) == null) {
                    insertGroupAtTop(concernGroup);
                } else {
                    updateGroupWithMessage(concernGroup, (MessageObj) data[1]);
                }
            }
        } else if (eventType == EventCenter.GROUP_STATUS_CHANGED
                || eventType == EventCenter.GROUP_STOPPED
                || eventType == EventCenter.GROUP_REMOVED
                || eventType == EventCenter.GROUP_MEMBER_EXITED
                || eventType == EventCenter.GROUP_DISMISSED) {
            // data[0] is the group id and data[1] a catalog string.
            String entityId = (String) data[0];
            String catalog = (String) data[1];
            // For "0", the row is removed and one stopped row is appended at most once. initList
            // then clears and rebuilds sections, so the final rows are what GroupCache returns.
            if (catalog.equals("0")) {
                if (TextUtils.isEmpty(entityId)) {
                    return;
                }
                for (GroupSection section : sections) {
                    if (section.t == null) {
                        continue;
                    }
                    if (TextUtils.isEmpty(section.t.getGroupId())) {
                        continue;
                    }
                    if (section.t.getGroupId().equals(entityId)) {
                        // The loop breaks right after the removal, so the for-each iterator is
                        // never advanced on the modified list.
                        sections.remove(section);
                        break;
                    }
                }
                if (stoppedGroupInserted == 0) {
                    stoppedGroupInserted++;
                    LocalGroupDTO stoppedGroup = new LocalGroupDTO();
                    stoppedGroup.setStatus("group_stopped");
                    stoppedGroup.setGroupCatalog("");
                    sections.add(new GroupSection(stoppedGroup));
                }
                initList();
            } else {
                // KICK, QUIT and DISMISS mark the cached group with outType "1" and delete it from
                // the local database; the list is not refreshed here. Other values are ignored.
                if (catalog.equals("KICK") || catalog.equals("QUIT") || catalog.equals(GroupStatus.DISMISS.name())) {
                    LocalGroupDTO groupDTO = GroupCache.getInstance().getGroup(entityId);
                    if (groupDTO == null) {
                        return;
                    }
                    groupDTO.setOutType("1"); // 被踢被退：群组要删除
                    new LocalGroupDao().deleteGroup(groupDTO);
                }
                return;
            }
        } else if (eventType == EventCenter.GROUP_UPDATED) {
            // Rows without a group id are skipped, and unknown groups are ignored.
            LocalGroupDTO updatedGroup = (LocalGroupDTO) data[0];
            if (updatedGroup == null || TextUtils.isEmpty(updatedGroup.getGroupId())) {
                return;
            }
            for (int i = 0; i < sections.size(); i++) {
                LocalGroupDTO groupDTO = sections.get(i).t;
                if (groupDTO == null || TextUtils.isEmpty(groupDTO.getGroupId())) {
                    continue;
                }
                if (groupDTO.getGroupId().equals(updatedGroup.getGroupId())) {
                    // The old row is replaced by the updated object at index 1. Example: a match
                    // at index 5 is removed and reinserted at 1, and the old rows 1 to 4 shift
                    // down by one.
                    sections.remove(i);
                    sections.add(1, new GroupSection(updatedGroup));
                    refreshAdapter();
                    return;
                }
            }
        } else if (eventType == EventCenter.GROUP_MESSAGE_UPDATED) {
            LocalGroupDTO groupDTO = (LocalGroupDTO) data[0];
            if (groupDTO != null) {
                updateGroupWithMessage(groupDTO, (MessageObj) data[1]);
            }
        }
    }

    /**
     * Inserts right after the first row and stores the group in GroupCache. On an empty list it
     * rebuilds from the cache instead, without putting the group in the cache first.
     */
    private void insertGroupAtTop(LocalGroupDTO localGroupDTO) {
        if (sections.size() > 0) {
            sections.add(1, new GroupSection(localGroupDTO));
            GroupCache.getInstance().putGroup(localGroupDTO); //新建群到缓存中
            notifyItemAdded(1);
        } else {
            initList();
        }
    }

    /**
     * Finds the group's row by id. A match at index above 0 is moved to index 1 and the adapter is
     * redrawn. With no match, the list is rebuilt only when there is no current figure id or the
     * group belongs to the current figure. Example: a match at index 6 ends up at 1.
     */
    private void updateGroupWithMessage(LocalGroupDTO groupDTO, final MessageObj messageObj) {
        if (groupDTO == null) {
            return;
        }
        if (TextUtils.isEmpty(groupDTO.getGroupId())) {
            return;
        }
        String groupId = groupDTO.getGroupId();
        int index = -1;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).t != null) {
                String tempGroupId = sections.get(i).t.getGroupId();
                if (TextUtils.isEmpty(tempGroupId)) {
                    continue;
                }
                if (tempGroupId.equals(groupId)) {
                    index = i;
                    break;
                }
            }
        }
        String figureId = ContactManager.getInstance().getCurrentFigureId();
        if (index > 0) {
            sections.remove(index);
            sections.add(1, new GroupSection(groupDTO));
            refreshAdapter();
        } else if (TextUtils.isEmpty(figureId) || figureId.equals(groupDTO.getFigureId())) {
            initList();
        }
    }

    void refreshAdapter() {
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Only announces an insertion, so callers must add the row to sections at the same position
     * first.
     */
    void notifyItemAdded(int position) {
        groupAdapter.notifyItemInserted(position);
    }

    /**
     * A linear scan that skips rows without a group id. It returns true when no row matches,
     * including when groupId is null.
     */
    public boolean isGroupNotListed(String groupId) {
        boolean result = true;

        for (GroupSection section : sections) {
            if (section.t != null) {
                if (TextUtils.isEmpty(section.t.getGroupId())) {
                    continue;
                }
                if (section.t.getGroupId().equals(groupId)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * An empty catalog, as produced by an unmatched swipe action, sends nothing.
     */
    void updateGroupCatalog2(final String catalog, final LocalGroupDTO group) {
        if (TextUtils.isEmpty(catalog)) {
            return;
        }
        SyncApi.getInstance().updateGroupCatalog(group.getFigureId(), group.getGroupId(), catalog, context, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                // Assumes SyncApi passes a Boolean to success; any other type throws on this cast.
                onCatalogUpdated((Boolean) object);
            }

            // Sets both the string and the enum catalog on the group, persists the group through
            // groupController, and asks GroupCache to refresh the group's last message.
            public void onCatalogUpdated(Boolean success) {
                if (TextUtils.equals(catalog, GroupCatalog.IGNORE.name())) {
                    group.setGroupCatalog(GroupCatalog.IGNORE.name());
                    group.setCatalog(GroupCatalog.IGNORE);
                } else if (TextUtils.equals(catalog, GroupCatalog.NORMARL.name())) {
                    group.setGroupCatalog(GroupCatalog.NORMARL.name());
                    group.setCatalog(GroupCatalog.NORMARL);
                } else if (TextUtils.equals(catalog, GroupCatalog.CONCERN.name())) {
                    group.setGroupCatalog(GroupCatalog.CONCERN.name());
                    group.setCatalog(GroupCatalog.CONCERN);
                }
                groupController.updateGroupCatalog(group);
                GroupCache.getInstance().refreshLastMessage(group.getGroupId());
            }

            @Override
            public void failed(String error, int errorCode) {
                // Failures only show the server's error text; the group keeps its old catalog.
                showToast(error);
            }
        });
    }

    /**
     * emptyView serves as the remote-control banner. K12 mode always hides it. Otherwise "yes"
     * shows it, "no" hides it, and any other value leaves it as it was.
     */
    void updateBannerVisibility() {
        if (K12BoardHelper.isK12Mode()) {
            emptyView.setVisibility(View.GONE);
        } else {
            switchState = UserPrefs.getRemoteControlShortcut();
            if (TextUtils.equals(switchState, "yes")) {
                emptyView.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(switchState, "no")) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }
}
