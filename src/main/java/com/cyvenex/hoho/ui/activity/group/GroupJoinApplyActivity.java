/*
 * Lets the user apply to join a group whose entry type is either verification (a free-text
 * message) or quiz (an answer to a question). onAuthStarted reads group, presetAnswer, autoQuit
 * and the current figure to build a single GroupApplyRequest. submitApply fills in the catalog and
 * the message or answer, then hands the request to GroupApplier. onApplyResult branches on the
 * entry type: a correct quiz answer opens the group chat, and a successful verification
 * application stores a local group record marked WAIT and posts an event. The catalog field is
 * shared state: the catalog picker's result changes it, and it is copied into the request at
 * submit time.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.GroupApplier;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.SafeClickListener;

import hoho.appserv.common.service.facade.model.GroupApplyRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupEntryDTO;
import hoho.appserv.common.service.facade.model.enums.GroupEntryType;

/**
 * 群申请验证界面
 */
public class GroupJoinApplyActivity extends BaseActivity {
    TopView topView;

    LinearLayout verifyLayout;
    LinearLayout answerLayout;
    TextView answerText;
    EditText applyEdit;
    EditText answerEdit;
    SettingItemLayout groupLabelLayout;
    /**
     * 群信息
     */
    GroupDTO group;
    /**
     * 入群答案
     */
    String presetAnswer;
    /**
     * 是否自动退出群聊
     */
    boolean autoQuit;

    /**
     * Passed to GroupApplier only on the quiz path.
     */
    String token;

    /**
     * Holds this activity as the Context for the intent builders in openCatalogSelect and
     * enterGroupChat.
     */
    private Context self;
    /**
     * Enum name of a GroupCatalog; it starts as CONCERN and is replaced when the catalog picker
     * returns a choice.
     */
    String catalog;

    /**
     * 用户个人群画像
     */
    private String figureId;

    /**
     * 群入群申请请求
     */
    private GroupApplyRequest applyRequest;

    /**
     * Rebuilt on every submit, so each send carries the text currently in the edit fields.
     */
    private GroupApplier applyTask;

    /**
     * Configures the title bar with a send action and prepares the request once; group must
     * already be set because its figure, id and entry type are read here, and submitApply later
     * reuses the request.
     */
    void onAuthStarted() {
        self = this;
        catalog = GroupCatalog.CONCERN.name();
        topView.setAppTitle(getString(R.string.message_validate));
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightText(R.string.str_send);
        figureId = group.getFigureId();

        applyRequest = new GroupApplyRequest();

        applyRequest.setGroupId(group.getGroupId());
        applyRequest.setFigureId(figureId);
        // The avatar comes from the contact cache entry for the group's figure, not from the group
        // itself.
        applyRequest.setAvatarUrl(ContactManager.getInstance().getFigure(figureId).getAvatarUrl());
        applyRequest.setApplyType(group.getEntryType());
        applyRequest.setGroupCatalog(catalog);
        // The auto-quit flag is set only when autoQuit is true; otherwise the request keeps its
        // default.
        if(autoQuit){
            applyRequest.setAutoQuit("YES");
        }
        // Quiz groups show the answer row instead of the verify row. A preset answer is shown
        // right away; otherwise a loading state stays up until loadQuestion replies or fails.
        if (group.getEntryType().equals(GroupEntryType.QUIZ.toString())) {
            verifyLayout.setVisibility(View.GONE);
            answerLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(presetAnswer)) {
                answerText.setText(String.format(getString(R.string.str_question), presetAnswer));
            }else {
                showLoading();
            }
            // Runs even when a preset answer is already shown, so the server's question replaces
            // the preset text once it arrives.
            loadQuestion();
        }
        topView.getRightTextView().setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View view) {
                submitApply();
            }
        });
    }

    void openCatalogSelect() {
        // Uses request code 1; onActivityResult ignores the request code and reacts only to result
        // code 199 with non-null data.
        GroupCatalogSelectActivity_.intent(self).withCatalog(catalog).startForResult(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null){
            return;
        }
        if(resultCode == 199){
            catalog = data.getStringExtra("key_catalog");
            // GroupCatalog.valueOf needs the returned string to be an exact enum name, and the row
            // shows that constant's display value.
            groupLabelLayout.setRightText(GroupCatalog.valueOf(catalog).getValue());
        }

    }

    /**
     * 提交申请
     */
    void submitApply() {
        // Copied again because the picker may have changed catalog after onAuthStarted built the
        // request.
        applyRequest.setGroupCatalog(catalog);
        if (group.getEntryType().equals(GroupEntryType.VERIFY.toString())) {
            String applyContent = applyEdit.getText().toString();
            applyRequest.setApplyContent(applyContent);
            applyTask = new GroupApplier(applyRequest, this);
        } else if (group.getEntryType().equals(GroupEntryType.QUIZ.toString())) {
            verifyLayout.setVisibility(View.GONE);
            answerLayout.setVisibility(View.VISIBLE);
            applyRequest.setAnswer(answerEdit.getText().toString());
            applyTask = new GroupApplier(applyRequest, this);
            // Only quiz applications carry the token.
            applyTask.setToken(token);
        }
        // onSuccess goes straight to onApplyResult, while onFailure switches to the UI thread
        // itself to show the server message and close this screen.
        applyTask.applyToGroup(new GroupApplier.ApplyCallback() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                onApplyResult(isSuccess);
            }

            @Override
            public void onFailure(final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(errorMsg);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * For quiz groups, a wrong answer only shows a toast and leaves the screen open for another
     * try; for other groups, either outcome shows a toast and closes both this screen and
     * GroupJoinActivity.
     */
    void onApplyResult(Boolean isSuccess) {
        if (group.getEntryType().equals(GroupEntryType.QUIZ.toString())) {
            if (isSuccess) {
                enterGroupChat();
            } else {
                showToast(getString(R.string.tip_answer_error));
            }
        } else {
            if (isSuccess) {
                LocalGroupDTO localGroupDTO = GroupCache.getInstance().getGroup(group.getGroupId());
                // A save is skipped only when a cached group that is not DISMISS already has the
                // chosen catalog; a missing entry, a dismissed group or a different catalog all
                // lead to a save.
                boolean needSave = true;

                if(localGroupDTO == null){//判断本地缓存是否存已经存在
                    needSave = true;
                }else if(localGroupDTO.getStatus().equals("DISMISS")){//群已经解散
                    needSave = true;
                }else if(localGroupDTO.getCatalog().name().equals(catalog)){//群聊已经存在
                    needSave = false;
                }

                if (needSave) {
                    // The group is set ACTIVE with the current time and the chosen catalog, but
                    // the stored copy's join status is WAIT.
                    group.setGroupCatalog(catalog);
                    group.setStatus("ACTIVE");
                    group.setUpdateTime(System.currentTimeMillis());

                    LocalGroupDTO newLocalGroupDTO = new LocalGroupDTO(group);
                    newLocalGroupDTO.setJoinStatus("WAIT");
                    LocalGroupDao groupStore = new LocalGroupDao();
                    groupStore.saveGroup(newLocalGroupDTO);//保存到本地
                    GroupCache.getInstance().putGroup(newLocalGroupDTO);//更新本地群缓存

                    EventCenter.getInstance().post(EventCenter.GROUP_JOIN_APPLIED, newLocalGroupDTO);// 通知群

                }
                showToastRes(R.string.tip_apply_success);
            } else {
                showToastRes(R.string.tip_apply_fail);
            }
            // GroupJoinActivity.instance is a static reference, so the null check covers the case
            // where that screen is already gone.
            if (GroupJoinActivity.instance != null) {
                GroupJoinActivity.instance.finish();
            }
            finish();
        }
    }

    /**
     * 进入群聊
     */
    void enterGroupChat() {
        // Puts the applicant's figure on the group before converting it, so the chat opens under
        // that figure.
        group.setFigureId(figureId);
        LocalGroupDTO newGroup = new LocalGroupDTO(group);
        GroupChatActivity_.intent(self).withGroup(newGroup).start();
        if (GroupJoinActivity.instance != null) {
            GroupJoinActivity.instance.finish();
        }
        finish();
    }

    void loadQuestion() {
        // Fetches this figure's entry details for the group; its question fills the answer label.
        SyncApi.getInstance().getMemberEntry(figureId, group.getGroupId(), this, new SyncApi.CallBack() {

            @Override
            public void success(Object object) {
                showQuestion((GroupEntryDTO) object);
            }

            // Both the success and failure paths post to the UI thread before touching views or
            // the loading state.
            public void showQuestion(final GroupEntryDTO entry) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        answerText.setText(String.format(getString(R.string.str_question), entry.getQuestion()));
                    }
                });
            }

            @Override
            public void failed(final String errorMsg, int errorCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hiding the loading state here too keeps the spinner started in
                        // onAuthStarted from staying up after an error.
                        hideLoading();
                        showToast(errorMsg);
                    }
                });
            }
        });
    }
}
