/*
 * Lets the user pick one member of a group, either from an embedded MemberListFragment or from a
 * search overlay, and returns the choice to the caller as an activity result. setupViews shows the
 * fragment, loads the group's members from GroupCache and prepares the result list. Opening search
 * attaches a text watcher whose input refilters those members into the shared filteredMembers
 * list. A tap in either the fragment or the result list ends in returnResult. selectAll returns a
 * freshly constructed member instead.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.fragment.MemberListFragment;
import com.cyvenex.hoho.ui.fragment.MemberListFragment_;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberSelectActivity extends BaseActivity implements MemberListFragment.MemberSelectListener {
    /**
     * These view fields are assigned in MemberSelectActivity_.onViewChanged before setupViews is
     * called.
     */
    TopView titleBar;
    LinearLayout searchLayout;
    LinearLayout searchBarLayout;
    ClearableEditText searchEditText;
    FrameLayout resultLayout;
    RecyclerView resultRecyclerView;
    LinearLayout noResultLayout;

    /**
     * Filled by loadMembers and only read by filterMembers, so it must be loaded before any search
     * text arrives.
     */
    private List<LocalGroupMemberDTO> memberList;
    String groupId;

    private MemberAdapter adapter;
    /**
     * The same list instance backs the adapter and the click lookup. It is only cleared and
     * refilled, never reassigned, so both keep seeing current results.
     */
    private List<LocalGroupMemberDTO> filteredMembers = new ArrayList<>();

    // Swallows clicks on the search overlay.
    void onSearchLayoutClick() {

    }

    /**
     * Returns a new, default-constructed LocalGroupMemberDTO rather than an entry from memberList,
     * under the same result key as a real choice.
     */
    void selectAll() {
        returnResult(new LocalGroupMemberDTO());
    }

    /**
     * filterMembers("") empties the results. setText("") fires the still-attached watcher, which
     * filters by "" again. The watcher is removed only afterwards, so later text changes do not
     * filter until showSearchBar adds it back.
     */
    void closeSearch() {
        filterMembers("");
        searchEditText.setText("");
        searchEditText.removeTextChangedListener(textWatcher);
        searchLayout.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(searchEditText);
    }

    void showSearchBar() {
        // Repeated taps within isRapidRepeat's window are ignored. The watcher is added here and
        // removed only in closeSearch.
        if (isRapidRepeat()) {
            return;
        }
        searchLayout.setVisibility(View.VISIBLE);
        searchEditText.requestFocus();
        KeyboardUtils.showKeyboard(searchEditText);
        searchEditText.addTextChangedListener(textWatcher);
    }

    /**
     * The order matters: memberList and the adapter both exist once this returns, and
     * filterMembers needs both.
     */
    public void setupViews() {
        titleBar.setAppTitle(R.string.str_from);
        titleBar.setLeftImgResource(R.drawable.icon_back);
        titleBar.setLeftBackListener();
        showMemberFragment();
        loadMembers();
        setupResultList();
    }

    private void showMemberFragment() {
        // The fragment gets the same groupId, and withChooseMember(true) is set. This activity is
        // registered as its listener, so a pick in the fragment arrives at onMemberChosen.
        MemberListFragment memberListFragment = MemberListFragment_.builder().withGroupId(groupId).withChooseMember(true).build();
        memberListFragment.setSelectListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl, memberListFragment).commit();
    }

    private void loadMembers() {
        // This relies on GroupCache already holding a group for groupId. The member list is taken
        // by reference from the cached group.
        memberList = GroupCache.getInstance().getGroup(groupId).getMemberList();
    }

    private void setupResultList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultRecyclerView.setLayoutManager(layoutManager);
        resultRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter is backed by filteredMembers, so the clicked position indexes that
                // list directly.
                onMemberChosen(filteredMembers.get(position));
            }
        });
        adapter = new MemberAdapter(filteredMembers);
        resultRecyclerView.setAdapter(adapter);
    }

    /**
     * The member is wrapped in a Bundle under "select_member", and that Bundle is put in the
     * intent under the same key. The caller therefore reads a Bundle extra first, then the
     * serializable inside it.
     */
    private void returnResult(LocalGroupMemberDTO member) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("select_member", member);

        Intent mIntent = new Intent();
        mIntent.putExtra("select_member", mBundle);

        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    public void onMemberChosen(LocalGroupMemberDTO member) {
        returnResult(member);
    }

    @Override
    public void onBackPressed() {
        // While the search overlay is shown, Back only closes the search. A second press leaves
        // the activity.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            filterMembers(editable.toString());
        }
    };

    /**
     * Matching is case-insensitive on the nickname, or on the remark name when it is not empty.
     * For example, filter "an" keeps a member nicknamed "Anna". An empty filter keeps nobody,
     * because the isEmpty check fails first.
     */
    private void filterMembers(String filter) {
        filteredMembers.clear();
        for (LocalGroupMemberDTO groupMemberDTO : memberList) {
            if (!TextUtils.isEmpty(filter) && (groupMemberDTO.getNickName().toLowerCase().contains(filter.toLowerCase()) ||
                    !TextUtils.isEmpty(groupMemberDTO.getRemarkName()) && groupMemberDTO.getRemarkName().toLowerCase().contains(filter.toLowerCase()))) {
                filteredMembers.add(groupMemberDTO);
            }
        }
        adapter.notifyDataSetChanged();
        // With zero matches, the result list is hidden and the no-result panel is shown instead.
        // Otherwise the reverse.
        resultLayout.setVisibility(filteredMembers.size() == 0 ? View.GONE : View.VISIBLE);
        noResultLayout.setVisibility(filteredMembers.size() == 0 ? View.VISIBLE : View.GONE);
    }


    private class MemberAdapter extends BaseQuickAdapter<LocalGroupMemberDTO, BaseViewHolder> {

        /**
         * The same list as filteredMembers, used to find the last row.
         */
        List<LocalGroupMemberDTO> members;

        MemberAdapter(List<LocalGroupMemberDTO> members) {
            super(R.layout.item_contact_member, members);
            this.members = members;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, LocalGroupMemberDTO localGroupMemberDTO) {
            convertMember(baseViewHolder, localGroupMemberDTO);
        }

        protected void convertMember(BaseViewHolder helper, LocalGroupMemberDTO item) {
            // Every row but the last shows the short divider, and the last row shows the long one.
            // With three results, positions 0 and 1 get divider, and position 2 gets divider_long.
            int position = helper.getLayoutPosition();
            ImageUtils.loadDraweeWithPlaceholder((Activity) mContext, (SimpleDraweeView) helper.getView(R.id.avatar), item.getAvatarUrl(), R.drawable.default_avatar);
            helper.setText(R.id.tv_name, item.getName());
            helper.getView(R.id.divider).setVisibility(members.size() - 1 == position ? View.GONE : View.VISIBLE);
            helper.getView(R.id.divider_long).setVisibility(members.size() - 1 == position ? View.VISIBLE : View.GONE);
        }
    }
}
