/*
 * Lets the current owner pick a member of a group to take over ownership of it. initViews places a
 * member list fragment that reports the pick through onMemberChosen, which starts
 * transferOwnership. A successful transfer leads to loadGroupDetail, and populateGroup writes the
 * fresh detail to the local group and member tables before the screen closes with RESULT_OK. A
 * refused or failed transfer shows a toast and keeps the screen open, while a failed detail fetch
 * still closes the screen as a success.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.fragment.MemberListFragment;
import com.cyvenex.hoho.ui.fragment.MemberListFragment_;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSelectActivity extends BaseActivity implements MemberListFragment.MemberSelectListener {

    TopView topView;

    String groupId;

    /**
     * The figure id of the current owner. It is sent with the transfer and compared against the
     * owner reported by the fetched detail.
     */
    String currentFigureId;

    void initViews() {
        topView.setAppTitle(R.string.str_member_select);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        // The fragment is built from groupId, so groupId must be filled before initViews runs.
        MemberListFragment fragment = MemberListFragment_.builder().withGroupId(groupId).withChooseMember(true).withContainOwner(false).build();

        fragment.setSelectListener(this);
        // commitAllowingStateLoss lets the fragment be placed even if the activity's state has
        // already been saved, at the cost of losing that commit on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onMemberChosen(LocalGroupMemberDTO selected) {
        // The loading indicator shown here is hidden in the failure paths. A successful save
        // closes the screen instead.
        showLoading();
        transferOwnership(selected.getFigureId());
    }

    void transferOwnership(String selectedFigureId) {

        SyncApi.getInstance().ownershipTransfer(groupId, currentFigureId, selectedFigureId,
                context, new SyncApi.CallBack<Boolean>() {
                    @Override
                    public void success(Boolean result) {
                        handleResult(result);
                    }

                    public void handleResult(Boolean result) {

                        // Only a true result moves on to refresh the group detail. False is
                        // treated like a network failure.
                        if (result) {
                            loadGroupDetail();
                        } else {
                            showToastRes(R.string.tip_transfer_fail);
                            hideLoading();
                        }
                    }

                    @Override
                    public void failed(String msg, int errorCode) {
                        showToastRes(R.string.tip_transfer_fail);
                        hideLoading();
                    }
                });
    }

    void loadGroupDetail() {

        // The detail is fetched with the application context rather than this activity.
        SyncApi.getInstance().detail(groupId, currentFigureId, HHApplication.getAppContext(), new SyncApi.CallBack<GroupDetailDTO>() {
            @Override
            public void success(GroupDetailDTO result) {
                handleDetail(result);
            }

            // A detail failure still reports the completed transfer and closes the screen.
            @Override
            public void failed(String msg, int errorCode) {
                hideLoading();
                showToast(getString(R.string.tip_transfer_success));
                setResult(Activity.RESULT_OK);
                finish();
            }

            public void handleDetail(GroupDetailDTO result) {

                //群详细信息
                if (TextUtils.isEmpty(result.getGroup().getFigureId())) {
                    return;
                }

                if (!currentFigureId.equals(result.getGroup().getFigureId())) {
                    return;
                }

                populateGroup(result);

            }

        });

    }


    private void populateGroup(GroupDetailDTO result) {

        LocalGroupDao groupDao = new LocalGroupDao();
        LocalGroupMemberDao memberDao = new LocalGroupMemberDao();

        // The group record is saved before its members, and each member row is tied to this
        // group's id.
        LocalGroupDTO ownerShipGroup = new LocalGroupDTO(result.getGroup());

        groupDao.saveGroup(ownerShipGroup);

        List<GroupMemberDTO> members = result.getMembers();
        List<LocalGroupMemberDTO> deviceMembers = new ArrayList<>();

        for (GroupMemberDTO member : members) {
            LocalGroupMemberDTO localGroupMemberDTO = new LocalGroupMemberDTO(member);
            // The member row key joins the group id and the figure id, for example "g1" and "f9"
            // give "g1f9", which keeps the same person distinct across groups.
            localGroupMemberDTO.setGroupMemberID(ownerShipGroup.getGroupId() + member.getFigureId());
            localGroupMemberDTO.setGroupID(ownerShipGroup.getGroupId());
            deviceMembers.add(localGroupMemberDTO);
        }
        // Saves the converted members in one call, passing the DAO's boolean flag as true.
        memberDao.saveMembers(deviceMembers, true);

        ownerShipGroup.setMemberList(deviceMembers);

        showToast(getString(R.string.tip_transfer_success));
        setResult(Activity.RESULT_OK);
        finish();
    }

}
