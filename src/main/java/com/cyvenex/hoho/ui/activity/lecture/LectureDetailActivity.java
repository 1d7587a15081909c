/*
 * Shows the message list of one lecture in a group and decides whether the current user gets the
 * settings entry. Once views are bound, onAuthStarted places a message-detail fragment into
 * fl_layout and computes settings visibility. The lecture, group and user id it reads must already
 * be loaded at that point. Clicking settings re-reads the lecture message from the group database
 * and hands it, with the group, to the fragment's action menu. A LECTURE_MESSAGE_CHANGED event
 * makes the fragment reload on the main thread.
 */
package com.cyvenex.hoho.ui.activity.lecture;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.fragment.msgdetail.LectureMessageDetailFragment_;
import com.cyvenex.hoho.utils.ThreadUtils;

import hoho.appserv.common.service.facade.model.ContinuityDTO;

/**
 * 讲座内容详情
 */
public class LectureDetailActivity extends BaseActivity {

    /**
     * 讲座内容
     */
    ContinuityDTO continuity;
    /**
     * 内容发起群组
     */
    LocalGroupDTO group;
    /**
     * 当前用户 figureId
     */
    String currentFigureId;
    /**
     * 内容消息列表
     */
    LectureMessageDetailFragment_ messageDetailFragment;

    /**
     * 设置
     */
    TextView settingView;

    /**
     * 视图绑定完成后加载消息列表
     */
    void onAuthStarted() {
        setFullscreen();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // group and continuity must be non-null here, since their ids are read without checks; the
        // new fragment replaces whatever fl_layout already holds.
        messageDetailFragment = LectureMessageDetailFragment_.newInstance(currentFigureId, group.getGroupId(), continuity.getContinuityId());
        fragmentTransaction.replace(R.id.fl_layout, messageDetailFragment);
        fragmentTransaction.commit();
        // Passes the group's own id, so visibility depends on whether the lecture was started from
        // this same group.
        updateSettingVisibility(continuity, group.getGroupId());
    }

    void goBack() {
        onBackPressed();
    }

    /**
     * 设置
     */
    void onSettingClicked() {
        // The fragment exists only after onAuthStarted, so a click before then does nothing.
        if (messageDetailFragment != null) {
            //从数据库重新获取，记录会实时变化
            MessageObj messageObj = new GroupMsgDBHandler(this).getLectureMessage(group.getGroupId(), continuity.getContinuityId());
            messageDetailFragment.showActionMenu(messageObj, group);
        }
    }

    void updateSettingVisibility(ContinuityDTO continuity,String groupId) {
        // Any null or mismatched group id hides settings. Example: a lecture of group g1 opened
        // with group g2 gives GONE whatever the user's role.
        if (continuity.getGroupId()!=null && groupId!=null && continuity.getGroupId().equals(groupId)) {
            // A non-zero end time marks the lecture as finished, which drops speakers from the
            // allowed roles; currentFigureId is dereferenced in both branches, so it must be set.
            if (continuity.getEndTime() != 0) {
                //已经结束，发起者或群主才显示设置页
                if (currentFigureId.equals(this.continuity.getFigureId()) || currentFigureId.equals(
                        group.getOwnerFigureId())) {
                    settingView.setVisibility(View.VISIBLE);
                } else {
                    settingView.setVisibility(View.GONE);
                }
            } else {
                //未结束，主讲人，发起者，群主都可以设置
                if (currentFigureId.equals(this.continuity.getFigureId()) || currentFigureId.equals(
                        group.getOwnerFigureId()) || continuity.getSpeakerIdList().contains(currentFigureId)) {
                    settingView.setVisibility(View.VISIBLE);
                } else {
                    settingView.setVisibility(View.GONE);
                }
            }
        } else {
            settingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int[] getManualEventIds() {
        // Subscribes this screen to lecture message changes only; onEvent relies on this list.
        return new int[]{EventCenter.LECTURE_MESSAGE_CHANGED};
    }

    @Override
    public void onEvent(int who, Object... ext) {

        if (who == EventCenter.LECTURE_MESSAGE_CHANGED) {
            // Posting to the main thread keeps the fragment reload on the UI thread, whichever
            // thread delivers the event.
            ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    messageDetailFragment.reload();
                }
            });
        }

    }
}
