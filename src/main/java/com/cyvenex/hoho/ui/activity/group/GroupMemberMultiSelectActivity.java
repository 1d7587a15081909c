/*
 * Shows the members of a cached group as a letter-sectioned list where the user can tick several
 * members and invite them into another group or into a network. initViews runs once the views are
 * bound. It wires the confirm button, loads the members of groupId from GroupManager and calls
 * setupList. buildAlphaList gives each member a one-letter section and pre-fills selectedFigureIds
 * with members already in the invite group. The sorted list then feeds the adapter, the letter
 * side bar and a scroll listener that keeps a pinned section header in step with the list. Confirm
 * packs the adapter's selected ids into an InviteRequest, and sendInvite shows the server's
 * answer.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.GroupManager;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.GroupMemberAdapter;
import com.cyvenex.hoho.ui.view.PinyinSideBar;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.SafeClickListener;
import com.cyvenex.hoho.utils.pinyin.PinyinComparator;
import com.cyvenex.hoho.utils.pinyin.PinyinUtils;

import hoho.appserv.common.service.facade.model.InviteRequest;
import hoho.appserv.common.service.facade.model.enums.InviteType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupMemberMultiSelectActivity extends BaseActivity {

    TopView topView;

    ListView listView;

    PinyinSideBar sideBar;

    TextView dialogText;

    LinearLayout titleLayout;

    TextView titleLayoutCatalog;

    /**
     * Target group of the invite. When it is empty the request is sent as a network invite, and
     * buildAlphaList pre-selects no one.
     */
    String inviteGroupId;

    /**
     * Group whose cached members make up the list. It must be present in GroupManager, because
     * initViews dereferences the lookup directly.
     */
    String groupId;

    String networkId;

    String departmentId;

    //邀请列表
    private List<LocalGroupMemberDTO> memberList;

    //排序后的邀请列表
    private List<LocalGroupMemberDTO> sortedMembers;

    private GroupMemberAdapter adapter;

    /**
     * Filled by buildAlphaList with ids already in the invite group and handed to the adapter
     * before the list is shown.
     */
    private Set<String> selectedFigureIds = new HashSet<>();

    /**
     * Starts at -1 so the first onScroll call always sets the header text, because no real
     * first-visible index equals it.
     */
    private int lastScrollPosition = -1;

    void initViews() {
        topView.setAppTitle(R.string.group_invite);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightText(R.string.str_confirm);

        topView.getRightText().setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The adapter is the source of the chosen ids, so with no adapter, as with an
                // empty group, the set is empty and only the prompt toast appears.
                Set<String> figureIds = adapter == null ? new HashSet<String>() : adapter.getSelectedFigureIds();
                if (figureIds.size() == 0) {
                    showToast(getString(R.string.please_select_contacts));
                } else {
                    showLoading();
                    InviteRequest inviteRequest = new InviteRequest();
                    inviteRequest.setGroupId(inviteGroupId);
                    inviteRequest.setNetworkId(networkId);
                    inviteRequest.setDepartmentId(departmentId);
                    inviteRequest.setInvitedFigureIds(figureIds);
                    // An empty inviteGroupId means the invite targets networkId/departmentId, so
                    // the type is NETWORK; any other value makes it a GROUP invite.
                    inviteRequest.setType(TextUtils.isEmpty(inviteGroupId) ? InviteType.NETWORK.name() : InviteType.GROUP.name());
                    sendInvite(inviteRequest);
                }
            }
        });
        // The cached group object supplies this list, and buildAlphaList writes the alpha field of
        // these same member objects.
        memberList = GroupManager.getInstance().getGroup(groupId).getMemberList();
        setupList();

    }

    private void setupList() {
        sortedMembers = buildAlphaList(memberList);
        // With no members, no sorting, side bar or adapter is set up, and the side bar is hidden
        // instead.
        if (sortedMembers.size() > 0) {
            //对sortedMembers进行排序
            Collections.sort(sortedMembers, new PinyinComparator());

            // Letters are taken from the list after sorting, so the side bar follows the order of
            // the sections in the list.
            char[] letters = new PinyinUtils().getSideLetters(sortedMembers);
            sideBar.setTextView(dialogText);
            sideBar.setAlpha(letters);
            sideBar.requestLayout();
            sideBar.setOnTouchingLetterChangedListener(new PinyinSideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    // The first character of the touched label is matched against each member's
                    // section. A letter with no members gives -1 and leaves the list where it is.
                    int position = getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            });

            // The adapter is only created when there are members. With an empty group adapter
            // stays null, and tapping confirm treats that as nothing selected.
            adapter = new GroupMemberAdapter(this, sortedMembers);
            // The pre-selected ids go to the adapter before it is attached, so ticks for existing
            // invite-group members show on the first draw.
            adapter.setSelectedFigureIds(selectedFigureIds);
            listView.setAdapter(adapter);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    // Sections are char codes of the alpha letter, for example 'B' is 66. A
                    // position past the end gives 0, which no row's section can match.
                    int section = getSectionForPosition(firstVisibleItem);
                    int nextSection = getSectionForPosition(firstVisibleItem + 1);
                    int nextSecPosition = getPositionForSection(+nextSection);

                    // The header is reset to its resting margin and relabelled only when the first
                    // visible row changes, which saves layout passes during small scrolls.
                    if (firstVisibleItem != lastScrollPosition) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        titleLayoutCatalog.setText(sortedMembers.get(getPositionForSection(section)).alpha);
                    }

                    // The next row starts a new section, so the header may have to slide up to
                    // make room for that section's header.
                    if (nextSecPosition == firstVisibleItem + 1) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = childView.getBottom();
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                    .getLayoutParams();
                            if (bottom < titleHeight) {
                                // The header is shifted up by the part of itself that the first
                                // row no longer covers. For example, a header height of 40 and a
                                // first-row bottom of 25 give a topMargin of -15.
                                float pushedDistance = bottom - titleHeight;
                                params.topMargin = (int) pushedDistance;
                                titleLayout.setLayoutParams(params);
                            } else {
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    titleLayout.setLayoutParams(params);
                                }
                            }
                        }
                    }
                    // The index is remembered so the relabel branch above runs only on the next
                    // change of first row.
                    lastScrollPosition = firstVisibleItem;
                }
            });
        } else { //竖向导航栏隐藏
            sideBar.setVisibility(View.GONE);
        }


    }


    /**
     * Returns a new list that holds the same member objects in input order, after setting each
     * member's alpha section. As a side effect, it adds to selectedFigureIds the ids of members
     * already in the invite group.
     */
    private List<LocalGroupMemberDTO> buildAlphaList(List<LocalGroupMemberDTO> inviteList) {
        List<LocalGroupMemberDTO> sortedMembers = new ArrayList<>();

        List<LocalGroupMemberDTO> currentMembers = null;
        // The membership of the invite group is read only when an invite group is given. Otherwise
        // no one is pre-selected.
        if (!TextUtils.isEmpty(inviteGroupId)) {
            currentMembers = GroupManager.getInstance().getGroup(inviteGroupId).getMemberList();
        }

        for (int index = 0; index < inviteList.size(); index++) {
            String alpha = "";
            LocalGroupMemberDTO member = inviteList.get(index);

            //获取已选择成员
            if (currentMembers != null) {
                // Each member is checked against every current member of the invite group, so the
                // cost grows with the product of the two list sizes. A duplicate match adds
                // nothing more, because the ids go into a set.
                for (LocalGroupMemberDTO item : currentMembers) {
                    if (TextUtils.equals(member.getFigureId(), item.getFigureId())) {
                        selectedFigureIds.add(item.getFigureId());
                    }
                }
            }


            // An empty name keeps alpha as an empty string, which then falls into the "#" section.
            if (!TextUtils.isEmpty(member.getName())) {
                alpha = PinyinUtils.toPinyin(member.getName()).substring(0, 1).toUpperCase();
            }

            // Only a single upper-case Latin letter is kept as a section. For example, a converted
            // first character of "k" becomes "K", while "7" or any other symbol goes into "#".
            if (alpha.matches("[A-Z]")) {
                inviteList.get(index).alpha = alpha.toUpperCase();
            } else {
                inviteList.get(index).alpha = "#";
            }
            sortedMembers.add(member);
        }

        return sortedMembers;
    }

    //得到绘制标签位置
    public int getPositionForSection(int elementIndex) {
        // Scans from the top and returns the index of the first member whose upper-cased section
        // character equals the given code, or -1 if no member has it. The list is sorted, so that
        // index is where the section starts.
        for (int i = 0; i < sortedMembers.size(); i++) {
            char log = sortedMembers.get(i).alpha.toUpperCase().charAt(0);
            if (log == elementIndex) {
                return i;
            }
        }
        return -1;
    }

    //通过positon来绘制标签
    public int getSectionForPosition(int position) {
        // Returns the char code of the row's section letter. An index at or past the end returns
        // 0.
        return position >= sortedMembers.size() ? 0 : sortedMembers.get(position).alpha.charAt(0);
    }

    void sendInvite(InviteRequest inviteRequest) {

        // The activity is passed along with the request. The callback hides the loading indicator
        // on every outcome and closes the screen only when the server returns true.
        SyncApi.getInstance().inviteJoin(inviteRequest, activity, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean result) {
                hideLoading();
                // A false result keeps the screen open with the selection intact, so the user can
                // retry.
                if (result) {
                    showToastRes(R.string.invite_success);
                    GroupMemberMultiSelectActivity.this.finish();
                } else {
                    showToastRes(R.string.invite_fail);
                }
            }

            @Override
            public void failed(String msg, int errorCode) {

                hideLoading();
                showToastRes(R.string.invite_fail);

            }
        });
    }

}
