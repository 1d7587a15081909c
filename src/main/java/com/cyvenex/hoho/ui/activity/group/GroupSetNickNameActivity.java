/*
 * Lets the current member change their own display name inside a group. The screen is prefilled
 * with the name passed in, and a text watcher flags input longer than ten characters. The finish
 * button in the top bar checks the trimmed text and sends it to the server through SyncApi. When
 * the reply is true, the name is written to the local member table and handed back to the caller
 * as the "result" extra with RESULT_OK. onAuthStarted reads topView, nickNameInput, groupId,
 * groupNickName and currentFigureId, so all of them must be set before it runs.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.KeyboardUtils;

import hoho.appserv.common.service.facade.model.MemeberRemarkNameRequest;

public class GroupSetNickNameActivity extends BaseActivity{
    TopView topView;
    ClearableEditText nickNameInput;

    String groupId;
    String groupNickName;
    String currentFigureId;

    private String newNickName;
    LocalGroupMemberDao nickNameHelper;
    /**
     * This watcher only marks the field with an error; it blocks nothing, because sending is gated
     * separately by validateNickName. For example, typing eleven characters shows the error and
     * typing ten does not.
     */
    private TextWatcher nickNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(nickNameInput.getText().toString())) {
                if (s.toString().length() > 10) {
                    nickNameInput.setError(GroupSetNickNameActivity.this.getString(R.string.tip_channel_name_limited));
                }
            }
        }
    };

    /**
     * The watcher is attached before the text is set, so a prefilled name longer than ten
     * characters is flagged straight away. The selection then puts the cursor after the last
     * character.
     */
    void onAuthStarted(){
        setupTopView();
        nickNameHelper=new LocalGroupMemberDao(this);
        nickNameInput.addTextChangedListener(nickNameWatcher);
        nickNameInput.setText(groupNickName);
        nickNameInput.setSelection(nickNameInput.length());
    }

    private void setupTopView() {
        topView.setAppTitle(R.string.str_group_nickname);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightText(R.string.tip_finish);
        ColorStateList colorStateList = GroupSetNickNameActivity.this.getBaseContext().getResources().getColorStateList(R.color.head_text_color);
        if (colorStateList != null) {
            topView.getRightTextView().setTextColor(colorStateList);
        }
        topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so "  ab " is checked and sent as "ab". An unchanged
                // name returns silently with no request; an invalid one returns after
                // validateNickName's toast.
                newNickName = nickNameInput.getText().toString().trim();
                if (!validateNickName(newNickName) || newNickName.equals(groupNickName)) {
                    return;
                }
                KeyboardUtils.hideKeyboard(nickNameInput);
                updateRemarkName(groupId, currentFigureId, currentFigureId, newNickName);
            }
        });
    }
    /*  编辑群昵称  */
    void updateRemarkName(final String groupId, final String figureId, final String memberFigureId, final String remarkName){
        // The finish button passes currentFigureId as both figureId and memberFigureId, so the
        // request names the same member as both the actor and the target.
        MemeberRemarkNameRequest request=new MemeberRemarkNameRequest();
        request.setGroupId(groupId);
        request.setFigureId(figureId);
        request.setMemberFigureId(memberFigureId);
        request.setRemarkName(remarkName);
        SyncApi.getInstance().setMemberRemarkName(request, GroupSetNickNameActivity.this, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                onRemarkSaved((Boolean) obj);
            }

            public void onRemarkSaved(Boolean b){
                // A false reply does nothing and leaves the screen open with no message; only
                // failed() shows a toast.
                if(b){
                    // The local table is written before the screen closes, so the stored member
                    // name matches what the server accepted.
                    nickNameHelper.updateRemarkName(groupId,figureId,remarkName);
                    Intent intent=new Intent();
                    intent.putExtra("result",remarkName);
                    setResult(Activity.RESULT_OK,intent);
                    finishOrReturnToMain();
                }

            }
            @Override
            public void failed(String message, int code) {
                showToast(message);
            }
        });
    }

    /*  检验群昵称  */
    private boolean validateNickName(String nickName) {
        // The checks run in the order empty, too long, too short, so a bad name produces exactly
        // one toast; lengths 2 through 10 pass. For example, "a" is neither empty nor over 10, so
        // it fails on the length-below-2 check.
        boolean isValid = false;
        if (TextUtils.isEmpty(nickName)) {
            showToast(getString(R.string.tip_channel_name_null));
        } else if (nickName.length() > 10) {
            showToast(getString(R.string.tip_channel_name_too_long));
        } else if (nickName.length() < 2) {
            showToast(getString(R.string.tip_channel_name_too_short));
        }else {
            isValid = true;
        }
        return isValid;
    }

}
