/*
 * Edits who may join a group, with two modes chosen by the group's type. A private group gets an
 * on/off invite switch. Any other type gets four entry options (free, verify, quiz, closed), and
 * for quiz a question and answer pair is also loaded from the server. The shared checkedListener
 * records the choice in inviteType or entryType and a display label in resultText. submit compares
 * that choice with the group and sends at most one update. A successful save writes the new value
 * to the local table and GroupCache and returns resultText as the "result" extra.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.AppContextUtils;

import hoho.appserv.common.service.facade.model.GroupEntryDTO;
import hoho.appserv.common.service.facade.model.enums.GroupEntryType;
import hoho.appserv.common.service.facade.model.enums.GroupInviteSwitch;
import hoho.appserv.common.service.facade.model.enums.GroupType;

public class GroupSetPrivacyActivity extends BaseActivity {
    TopView topView;
    TextView privacyTitle;
    RadioGroup privacyGroup;
    RadioButton inviteOnRadio;
    RadioButton inviteOffRadio;
    RadioGroup entryTypeGroup;
    RadioButton freeEntryRadio;
    RadioButton verifyEntryRadio;
    RadioButton quizEntryRadio;
    RadioButton closedEntryRadio;
    TextView questionView;
    TextView answerView;

    LocalGroupDTO group;
    String networkName;

    private String figureId;
    private String groupId;
    private String inviteType;
    private String entryType;
    private String resultText;
    LocalGroupDao groupHelper;

    /**
     * figureId and groupId are copied out of group here because the save methods read these
     * fields, not the group.
     */
    void onAuthStarted(){
        figureId = group.getFigureId();
        groupId = group.getGroupId();
        groupHelper=new LocalGroupDao(this);
        // The title uses equals, so the type must match PRIVATE exactly in case here, while
        // initPrivacyViews matches it ignoring case.
        topView.setAppTitle(group.getGroupType().equals(GroupType.PRIVATE.name())?R.string.str_group_privacy:R.string.str_group_join_setting);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightText(R.string.tip_finish);
        initPrivacyViews();
    }

    void submit() {
        // For a private group, entryType is only ever set in the non-private path, so it stays
        // null. An unchanged invite setting therefore falls past both branches, and the screen
        // simply closes through onBackPressed.
        if (group.getGroupType().equalsIgnoreCase(GroupType.PRIVATE.toString())//私密
                && !inviteType.equalsIgnoreCase(group.getInviteType())) {
            saveInviteType(inviteType);
            return;
        } else if (entryType != null && (!entryType.equalsIgnoreCase(group.getEntryType())
                || entryType.equalsIgnoreCase(GroupEntryType.QUIZ.toString()))) {
            // Quiz is resubmitted even when it is already the current type, so an edited question
            // or answer still gets saved. Other types are sent only when they differ from
            // group.getEntryType().
            if (entryType.equalsIgnoreCase(GroupEntryType.QUIZ.toString())) {
                // The question and the answer must each be 1 to 30 characters. For example, a
                // 31-character question or an empty answer shows the limit toast and sends
                // nothing.
                if (questionView.getText().length() > 30 || questionView.getText().length() < 1 || answerView.getText().length() > 30 || answerView.getText().length() < 1) {
                    showToast(getString(R.string.tip_answer_question_limit));
                    return;
                }
                saveEntryType(questionView.getText().toString(), answerView.getText().toString(), 0, entryType);
                return;
            } else {
                // Non-quiz types send null for the question and answer. Both calls in submit pass
                // 0 for gold.
                saveEntryType(null, null, 0, entryType);
                return;
            }
        }
        onBackPressed();
    }

    private void initPrivacyViews() {
        String groupType = group.getGroupType();
        if (groupType != null && groupType.equalsIgnoreCase(GroupType.PRIVATE.toString()))//私密
        {
            privacyTitle.setText(R.string.str_group_privacy);
            privacyGroup.setVisibility(View.VISIBLE);
            // inviteType is seeded from the group so that submit compares against the stored value
            // when the user changes nothing. A stored value other than ON or OFF leaves both
            // radios unchecked.
            inviteType = group.getInviteType();
            if (inviteType.equalsIgnoreCase(GroupInviteSwitch.ON.toString())) {
                inviteOnRadio.setChecked(true);
            } else if (inviteType.equalsIgnoreCase(GroupInviteSwitch.OFF.toString())) {
                inviteOffRadio.setChecked(true);
            }
            // The listener is attached after the initial setChecked, so seeding does not fire it.
            // resultText is therefore set only by a choice the user makes.
            privacyGroup.setOnCheckedChangeListener(checkedListener);
        } else {
            if (groupType.equals(GroupType.NETWORKPUB.toString())) {

                privacyTitle.setText(AppContextUtils.getString2(R.string.str_group_inside));
            } else {
                privacyTitle.setText(AppContextUtils.getString2(R.string.str_group_add_type));
            }
            entryTypeGroup.setVisibility(View.VISIBLE);
            // With a network name, the free option reads as that name followed by the
            // join-directly text; without one, a generic label is used. The listener builds the
            // same text for resultText.
            freeEntryRadio.setText(TextUtils.isEmpty(networkName)?AppContextUtils.getString2(R.string.str_group_add_direct):networkName + getString(R.string.channel_join_direct));//直接加入
            entryType = group.getEntryType();
            if (entryType.equalsIgnoreCase(GroupEntryType.FREE.toString()))//直接加入
            {
                freeEntryRadio.setChecked(true);
            } else if (entryType.equalsIgnoreCase(GroupEntryType.VERIFY.toString()))//身份认证
            {
                verifyEntryRadio.setChecked(true);
            } else if (entryType.equalsIgnoreCase(GroupEntryType.QUIZ.toString()))//问答认证
            {
                // For quiz, the stored question and answer are fetched asynchronously. Their views
                // become visible only when the reply arrives.
                loadEntry(group.getFigureId(), group.getGroupId());
                quizEntryRadio.setChecked(true);
            } else if (entryType.equalsIgnoreCase(GroupEntryType.OFF.toString()))//关闭入群
            {
                closedEntryRadio.setChecked(true);
            }
            entryTypeGroup.setOnCheckedChangeListener(checkedListener);
        }
    }

    private void setAnswerVisibility(int visibility) {
        questionView.setVisibility(visibility);
        answerView.setVisibility(visibility);
    }

    void loadEntry(String figureId, String groupId) {
        SyncApi.getInstance().getEntry(figureId, groupId, GroupSetPrivacyActivity.this, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                onEntryLoaded((GroupEntryDTO) obj);
            }

            public void onEntryLoaded(final GroupEntryDTO groupEntryDTO) {
                // The view updates are posted with runOnUiThread, so they run on the main thread
                // whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        questionView.setVisibility(View.VISIBLE);
                        answerView.setVisibility(View.VISIBLE);
                        questionView.setText(groupEntryDTO.getQuestion());
                        answerView.setText(groupEntryDTO.getAnswer());
                    }
                });
            }

            @Override
            public void failed(String message, int code) {
                showToast(message);
            }
        });
    }

    void saveEntryType(final String question, final String answer, final int gold, final String type) {
        // groupId and figureId come from fields set in onAuthStarted, so this must not run before
        // it.
        GroupEntryDTO groupEntryDTO = new GroupEntryDTO();
        groupEntryDTO.setGroupId(groupId);
        groupEntryDTO.setQuestion(question);
        groupEntryDTO.setAnswer(answer);
        groupEntryDTO.setGold(gold);
        groupEntryDTO.setType(type);
        SyncApi.getInstance().setEntryType(figureId, groupEntryDTO, GroupSetPrivacyActivity.this, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                onEntrySaved((Boolean) obj);
            }

            public void onEntrySaved(Boolean b) {
                // The database row is updated first, then the cached group object, so both hold
                // the new type before the result is handed back.
                groupHelper.updateEntryType(groupId, type);
                LocalGroupDTO localGroupDTO = GroupCache.getInstance().getGroup(groupId);
                localGroupDTO.setEntryType(type);
                GroupCache.getInstance().updateGroup(localGroupDTO);
                Intent intent = new Intent();
                intent.putExtra("result", resultText);
                setResult(Activity.RESULT_OK, intent);
                finishOrReturnToMain();
            }

            @Override
            public void failed(String message, int code) {
                showToast(message);
            }
        });
    }

    void saveInviteType(final String inviteType) {
        SyncApi.getInstance().updateInviteType(figureId, groupId, inviteType, GroupSetPrivacyActivity.this, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                onInviteSaved((Boolean) obj);
            }

            public void onInviteSaved(Boolean b) {
                // This follows the same order as the entry save: local table first, then
                // GroupCache, then the result intent and closing.
                groupHelper.updateInviteType(groupId, inviteType);
                LocalGroupDTO localGroupDTO = GroupCache.getInstance().getGroup(groupId);
                localGroupDTO.setInviteType(inviteType);
                GroupCache.getInstance().updateGroup(localGroupDTO);
                Intent intent = new Intent();
                intent.putExtra("result", resultText);
                setResult(Activity.RESULT_OK, intent);
                finishOrReturnToMain();
            }

            @Override
            public void failed(String message, int code) {
                showToast(message);
            }
        });
    }

    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The switch reads the group's checked id. One listener can serve both radio groups
            // because the invite and entry button ids are all distinct.
            switch (group.getCheckedRadioButtonId()) {
                case R.id.rb_privacy_1:
                    inviteType = GroupInviteSwitch.ON.toString();
                    resultText = getResources().getString(R.string.str_group_privacy_1);
                    break;
                case R.id.rb_privacy_2:
                    inviteType = GroupInviteSwitch.OFF.toString();
                    resultText = getResources().getString(R.string.str_group_privacy_2);
                    break;

                case R.id.rb_group_add_type_1://直接加入
                    entryType = GroupEntryType.FREE.toString();
                    resultText = TextUtils.isEmpty(networkName) ? AppContextUtils.getString2(R.string.str_group_add_direct) : networkName + getString(R.string.channel_join_direct);
                    setAnswerVisibility(View.GONE);
                    break;
                case R.id.rb_group_add_type_2://身份认证
                    entryType = GroupEntryType.VERIFY.toString();
                    resultText = getResources().getString(R.string.str_group_add_authentication);//身份认证
                    setAnswerVisibility(View.GONE);
                    break;
                case R.id.rb_group_add_type_3://问答认证
                    entryType = GroupEntryType.QUIZ.toString();
                    resultText = getResources().getString(R.string.str_group_add_answer);//问答认证
                    // Only the quiz option shows the question and answer fields; every other entry
                    // option hides them.
                    setAnswerVisibility(View.VISIBLE);
                    break;
                case R.id.rb_group_add_type_4://关闭入群
                    entryType = GroupEntryType.OFF.toString();
                    resultText = getResources().getString(R.string.str_group_add_forbidden);//关闭入群
                    setAnswerVisibility(View.GONE);
                    break;
            }
        }
    };
}
