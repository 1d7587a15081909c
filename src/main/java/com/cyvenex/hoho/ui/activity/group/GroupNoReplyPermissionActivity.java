/*
 * Shows a group's avatar, name and member count fetched by group id, and lets the current figure
 * join it. A join click needs loaded group info for a group that is not dismissed and a current
 * figure; without a figure it starts the role picker first. Free-entry groups are joined directly
 * and, once the group detail loads, the screen finishes with RESULT_OK; groups with entry turned
 * off show a toast; any other entry type opens the apply screen and finishes this one. groupBasic
 * is the shared state and stays null until the basics request succeeds.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.ChooseRoleActivity_;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.GroupApplyRequest;
import hoho.appserv.common.service.facade.model.GroupBasicDTO;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.enums.GroupEntryType;

public class GroupNoReplyPermissionActivity extends BaseActivity {
    SimpleDraweeView avatarView;

    TextView groupNameView;

    TextView memberCountView;

    CheckBox autoQuitBox;

    String groupId;

    GroupBasicDTO groupBasic;

    /**
     * Loading starts here; the views stay unfilled until fetchGroupBasics succeeds and calls
     * bindGroupInfo.
     */
    void onAuthStarted() {
        setFullscreen();
        fetchGroupBasics(groupId);
    }

    void bindGroupInfo() {
        ImageUtils.loadDraweeWithPlaceholder(this, avatarView, groupBasic.getAvatarUrl(), R.drawable.default_avatar);
        groupNameView.setText(groupBasic.getGroupName());
        // The count is turned into a string before formatting, so a group of 12 members fills the
        // format string with "12".
        memberCountView.setText(String.format(getString(R.string.channel_member_count), groupBasic.getMemberCount() + ""));
    }

    void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Checks run in order: info not loaded, then a dismissed group, and only then the current
     * figure lookup.
     */
    void onJoinClick(View view) {
        if (groupBasic == null) {
            showToast(getString(R.string.tip_get_group_info_fail));
            return;
        }
        if (groupBasic.getStatus().equals("DISMISS")) {
            showToast(getString(R.string.tip_group_dismissed));
            return;
        }

        FigureMode currentFigure = ContactManager.getInstance().getCurrentFigure();
        if (currentFigure == null) {
            // With no current figure the role picker is started for a result under request code
            // 10001; the chosen figure is read back in onActivityResult from the current_figure_id
            // extra.
            ChooseRoleActivity_.builder(this).fromType("group_name_card_activity")
                    .fromActivity("group_name_card_activity").startForResult(10001);
        } else {
            String figureId = currentFigure.getFigureId();
            handleEntryType(figureId);
        }
    }

    void onNameCardClick(View view) {
        if (groupBasic != null && groupBasic.getStatus().equals("DISMISS")) {
            showToast(getString(R.string.tip_group_dismissed));
            return;
        }
        GroupNameCardActivity_.intentBuilder(this).groupId(groupId).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10001 && data != null) {
            String figureId = data.getStringExtra("current_figure_id");
            handleEntryType(figureId);
        }
    }

    /**
     * Needs groupBasic to be loaded; the figure id is written into groupBasic only in the apply
     * branch, just before it is converted for the apply screen.
     */
    void handleEntryType(String figureId) {
        String entryType = groupBasic.getEntryType();
        if (GroupEntryType.FREE.toString().equals(entryType)) {
            // The loading indicator shown here is hidden by whichever join or detail callback ends
            // the flow.
            showLoading();
            applyToJoin(figureId);
        } else if (entryType.equals(GroupEntryType.OFF.toString())) {
            showToastRes(R.string.tip_join_fail_no_permission);
        } else {
            groupBasic.setFigureId(figureId);
            GroupJoinApplyActivity_.builder(this).localGroup(LocalGroupDTO.convert(groupBasic)).fromEntryPage(true).start();
            finish();
        }
    }

    void fetchGroupBasics(final String groupId) {
        SyncApi.getInstance().getGroupBasics(groupId, this, new SyncApi.CallBack() {
            @Override
            public void success(Object basic) {
                showBasics((GroupBasicDTO) basic);
            }

            public void showBasics(GroupBasicDTO basic) {
                groupBasic = basic;
                bindGroupInfo();
            }

            @Override
            public void failed(String code, int num) {

            }
        });
    }

    void applyToJoin(final String figureId) {
        GroupApplyRequest request = new GroupApplyRequest();
        request.setGroupId(this.groupId);
        request.setFigureId(figureId);
        request.setApplyType(groupBasic.getEntryType());
        // A checked auto-quit box sends YES; an unchecked box sends null rather than another
        // value.
        if (autoQuitBox.isChecked()) {
            request.setAutoQuit("YES");
        } else {
            request.setAutoQuit(null);
        }

        SyncApi.getInstance().join_V10002(request, this, new SyncApi.CallBack() {
            @Override
            public void success(Object groupDTO) {
                showJoinResult((GroupDTO) groupDTO);
            }

            public void showJoinResult(GroupDTO groupDTO) {
                // A non-null group counts as joined and starts the detail fetch with the same
                // figure; a null group hides loading and shows the join-failure toast.
                if (groupDTO != null) {
                    fetchGroupDetail(groupBasic.getGroupId(), figureId);
                } else {
                    hideLoading();
                    showToastRes(R.string.tip_join_fail);
                }
            }

            @Override
            public void failed(String code, int num) {
                hideLoading();
                showToast(code);
            }
        });
    }

    private void fetchGroupDetail(String groupId, final String figureId) {
        // The request uses the application context; on success the screen closes with RESULT_OK,
        // while on failure loading is hidden and the code is only logged, so the screen stays
        // open.
        SyncApi.getInstance().detail(groupId, figureId, HHApplication.getAppContext(), new SyncApi.CallBack() {
            @Override
            public void success(Object groupDetailDTO) {
                showDetail((GroupDetailDTO) groupDetailDTO);
            }

            public void showDetail(GroupDetailDTO groupDetailDTO) {
                hideLoading();
                // the result has to be set before finishing, or it is not delivered
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void failed(String code, int num) {
                hideLoading();
                Logger2.error(tag, code);
            }
        });
    }
}
