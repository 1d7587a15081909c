/*
 * Binds network friends into selectable rows for picking people to add to a group, and keeps the
 * picked figure IDs in a set that survives view recycling. isMember greys out rows for people
 * already in the given group and makes them unclickable. Tapping a row toggles its ID in the set
 * and reports the whole set to the listener. addSelected lets outside code select an ID, redraw
 * all rows and scroll to it.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FriendSelectAdapter extends BaseQuickAdapter<NetworkFriendsDTO,BaseViewHolder> {

    /**
     * Live selection state. Each bind reads it, so the checkbox follows the ID rather than the
     * recycled view. The listener receives this same set object, and getSelectedFigureIds returns
     * it.
     */
    private Set<String> selectedFigureIds = new HashSet<>();
    private Activity activity;
    private LocalGroupDTO group;
    private OnSelectionChangeListener listener;

    public FriendSelectAdapter(Activity activity, List<NetworkFriendsDTO> friendList,LocalGroupDTO group) {
        super(R.layout.item_network_not_manager, friendList);
        this.activity = activity;
        this.group = group;
    }

    public void setListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, NetworkFriendsDTO item) {
        bindFriend(helper,item);
    }

    protected void bindFriend(BaseViewHolder helper, final NetworkFriendsDTO friend) {
        TextView tvName = helper.getView(R.id.title);
        SimpleDraweeView ivAvatar = helper.getView(R.id.rember_img);
        final CheckBox ivSelect = helper.getView( R.id.ckx_member_select);
        RelativeLayout llRoot = helper.getView( R.id.chk_item);
        TextView tvJoinTime = helper.getView(R.id.time);
        // A first-login flag of exactly "N" shows the waiting-for-activation text in place of a
        // join time.
        if(TextUtils.equals(friend.getFirstLogin(),"N")){
            tvJoinTime.setText(activity.getString(R.string.wait_active));
        }else{
            tvJoinTime.setText(DateUtils.formatJoinTime(friend.getJoinTime()));
        }
        // Existing group members are shown grey and cannot be toggled. Only non-members mirror
        // whether their ID is in the selection set.
        if (isMember(friend.getFigureId())) {
            ivSelect.setBackgroundResource(R.drawable.mul_grey);
            llRoot.setClickable(false);
        } else {
            ivSelect.setBackgroundResource(R.drawable.group_multiple);
            llRoot.setClickable(true);
            if (selectedFigureIds.contains(friend.getFigureId())) {
                ivSelect.setChecked(true);
            } else {
                ivSelect.setChecked(false);
            }
        }
        tvName.setText(friend.getNickName());
        ImageUtils.loadDraweeImageWithDefault(activity, ivAvatar, friend.getAvatarUrl(), R.drawable.default_avatar);
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle keys off the checkbox's current state, which bind has just synced
                // from the set, so the set and the box stay in step.
                if (ivSelect.isChecked()) {
                    selectedFigureIds.remove(friend.getFigureId());
                    ivSelect.setChecked(false);
                } else {
                    selectedFigureIds.add(friend.getFigureId());
                    ivSelect.setChecked(true);
                }
                if (listener != null) {
                    listener.onSelectionChanged(selectedFigureIds,friend.getFigureId());
                }
            }
        });
        // This is needed again because setOnClickListener turns clickability back on, which would
        // let members be toggled.
        llRoot.setClickable(!isMember(friend.getFigureId()));
    }


    public Set<String> getSelectedFigureIds() {
        return selectedFigureIds;
    }

    public void addSelected(String figureId) {
        selectedFigureIds.add(figureId);
        notifyDataSetChanged();
        scrollToFigure(figureId);
    }

    /**
     * Finds the first row whose figure ID matches and scrolls to the row after it, or to the row
     * itself when it is last. With 10 rows, a match at 3 scrolls to 4 and a match at 9 scrolls to
     * 9. If nothing matches, the list stays where it is.
     */
    public void scrollToFigure(String figureId){
        List<NetworkFriendsDTO> friendsDTOList = getData();
        for (int i = 0; i < friendsDTOList.size(); i++) {
            NetworkFriendsDTO friend = friendsDTOList.get(i);
            if (TextUtils.equals(friend.getFigureId(),figureId)) {
                if (i == friendsDTOList.size() - 1) {
                    getRecyclerView().scrollToPosition(i);
                } else {
                    //否则，偏移一个位置
                    getRecyclerView().scrollToPosition(i + 1);
                }
                break;
            }
        }
    }

    /**
     * Scans every member without stopping early and returns true if any figure ID equals the
     * argument. It needs a group with a non-null member list whose entries have non-null IDs.
     */
    public boolean isMember (String figureId) {
        boolean isMember = false;
        List<LocalGroupMemberDTO> memberDTOList = group.getMemberList();
        for (LocalGroupMemberDTO memberDTO : memberDTOList) {
            isMember = memberDTO.getFigureId().equals(figureId) ? true : isMember;
        }
       return isMember;
    }

    public interface OnSelectionChangeListener{
        void onSelectionChanged(Set<String> selectedAccountIds, String figureId);
    }

}
