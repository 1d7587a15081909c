/*
 * Replays a finished lecture: it fetches the lecture content from the server, stores its speaker
 * messages locally under speak item ids, and shows them in a speaker pager in review mode.
 * setupViews shows the sender name, keeps the group id and starts loadContent. On success the
 * content goes to showContent; on failure the progress bar is hidden and a load error text is set.
 * showContent sorts speaker messages together with notices, treats the first entry as the lecture
 * start, writes a speak item and message rows to the database, then attaches the pager fragment to
 * fl_layout.
 */
package com.cyvenex.hoho.ui.activity.lecture;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.notice.handler.ChangeBgHandler;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.message.StageSpeakHelper;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.SpeakItemDao;
import com.cyvenex.hoho.hhnet.longlink.entities.MessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.SpeakItemBean;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.fragment.SpeakerViewPagerFragment_;
import com.cyvenex.hoho.utils.ThreadUtils;
import com.cyvenex.hoho.utils.sort.MessageSorter;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.ContinuityContentDTO;
import hoho.appserv.common.service.facade.model.ContinuityDTO;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.NoticeDTO;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的讲座回放界面
 */
public class LectureReviewActivity extends BaseActivity {

    /**
     * Copied from the lecture during setupViews.
     */
    private String groupId;

    TextView sendersView;
    ProgressBar progressBar;
    FrameLayout contentLayout;
    TextView emptyView;
    ContinuityDTO continuity;
    String senderName;

    void onBackClicked() {
        onBackPressed();
    }

    void setupViews() {
        setFullscreen();
        sendersView.setText(senderName);
        // continuity must already be set from the extras, since it is dereferenced here and again
        // in loadContent.
        groupId = continuity.getGroupId();
        loadContent();
    }

    void loadContent() {
        // Passes the application context rather than this activity; failed switches to the main
        // thread itself before touching views.
        SyncApi.getInstance().getContinuityContent(continuity.getContinuityId(), HHApplication.getAppContext(), new SyncApi.CallBack() {

            @Override
            public void success(Object result) {
                onContentLoaded((ContinuityContentDTO) result);
            }

            public void onContentLoaded(ContinuityContentDTO result) {
                LectureReviewActivity.this.showContent(result);
            }

            @Override
            public void failed(String code, int errorType) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        emptyView.setText(R.string.tip_load_fail);
                    }
                });
            }


        });
    }

    void showContent(ContinuityContentDTO result) {

        ChangeBgHandler changeBgHandler = new ChangeBgHandler();
        GroupMsgDBHandler spm = new GroupMsgDBHandler();
        List<MessageObj> messageObjList = new ArrayList<>();
        List<MessageDTO> messageDTOList = result.getMessages();

        // Only messages whose exts map holds the string "true" under isSpeaker are replayed;
        // messages with no exts or any other value are dropped.
        for (MessageDTO messageDTO : messageDTOList) {
            if (messageDTO.getExts() != null && "true".equals(messageDTO.getExts().get("isSpeaker"))) {
                messageObjList.add(MessageContentHelper.getInstance().prepareMessageObj(messageDTO, ""));
            }
        }

        // Every notice is kept regardless of type, so speaker messages and notices share one list.
        List<NoticeDTO> noticeDTOList = result.getNotices();
        for (NoticeDTO dto : noticeDTOList) {
            messageObjList.add(MessageContentHelper.getInstance().buildNoticeMessageObj(dto));
        }
        // The sorter's order decides which entry counts as the lecture start below.
        new MessageSorter().sort(messageObjList);

        // Precondition: after sorting, the list is non-empty and its first entry is a notice; that
        // notice's group id and time anchor every speak item id.
        NoticeMessageObj beginNotice = messageObjList.get(0).noticeMessageObj;
        String groupID = beginNotice.groupID;
        String beginTimeStr = String.valueOf(beginNotice.time);
        String endTimeStr = beginTimeStr;


        //save speakItemBean
        SpeakItemBean speakItemBean = StageSpeakHelper.getInstance()
                .buildSpeakItemWithKey(groupID, beginTimeStr, "", endTimeStr);
        new SpeakItemDao().saveSpeakItem(speakItemBean);

        // Ids take the form group_begin_end. Example: a begin notice in group g1 at time 1000
        // gives g1_1000_1000 until a background change occurs.
        String defaultSpeakItemId = beginNotice.groupID + "_" + beginTimeStr + "_" + endTimeStr;
        String speakItemId = defaultSpeakItemId;

        for (MessageObj obj : messageObjList) {
            // A background-change notice starts a new segment. Continuing the example, one at time
            // 2000 makes every later speaker message use g1_1000_2000, while earlier ones keep the
            // previous id.
            if (obj.noticeMessageObj != null && obj.noticeMessageObj.noticeType.equals(String.valueOf(Protocol
                    .NoticeType.CHAT_CHANGE_BG.getNumber()))) {
                speakItemId = obj.noticeMessageObj.groupID + "_" + beginTimeStr + "_" + obj.noticeMessageObj.time;
                changeBgHandler.updateBackground(obj.noticeMessageObj, beginTimeStr);
            } else if (obj.dialogMessageObj != null) {
                MessageEntity messageEntity = obj.dialogMessageObj.messageEntity();
                Logger2.debug(tag, "addLocalSpeakerIdForMsg() : " + groupID);
                // New messages are inserted with the current id set on their entity; stored ones
                // only get their speak item id rewritten, so reopening the same lecture updates
                // rows instead of adding them.
                if (spm.getMessageByKey(obj.getMsgId()) == null) {//消息不存在
                    messageEntity.setSpeakItemId(speakItemId);
                    spm.insertMessage(obj);
                } else {
                    messageEntity.setSpeakItemId(speakItemId);
                    spm.updateSpeakItemId(obj.getMsgId(), messageEntity.getSpeakItemId());
                }
            }

        }
        //隐藏进度条
        progressBar.setVisibility(View.GONE);
        //显示内容
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = SpeakerViewPagerFragment_.builder().groupId(groupID).startTime(beginTimeStr)
                .review(true).build();
        fragmentTransaction.replace(R.id.fl_layout, fragment);
        // Allowing state loss lets the commit go through even if the activity state was saved
        // while content was loading.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
