/*
 * Edits a group's name and saves it through SyncApi. onAuthStarted sets up the top bar, prefills
 * the field with the current name and wires the finish button. That button trims the input,
 * validates it and calls updateGroupName. After the server accepts the change, the name is written
 * to the local database and the GroupManager cache, and it is returned to the caller under
 * "result" with RESULT_OK.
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
import com.cyvenex.hoho.core.cache.GroupManager;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.KeyboardUtils;

import hoho.appserv.common.service.facade.model.GroupDTO;

public class GroupSetNameActivity extends BaseActivity {
    TopView topView;
    ClearableEditText nameEdit;

    LocalGroupDTO group;
    private String newName;

    LocalGroupDao groupManager;

    void onAuthStarted() {
        groupManager = new LocalGroupDao(this);
        topView.setAppTitle(R.string.group_name_up);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightText(R.string.tip_finish);
        // The right-hand text colour is replaced only when the colour state list resolves to
        // non-null.
        ColorStateList colors = getBaseContext().getResources().getColorStateList(R.color.head_text_color);
        if (colors != null) {
            topView.getRightTextView().setTextColor(colors);
        }
        topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newName = nameEdit.getText().toString().trim();
                if (validateName()) {
                    // Only the group id, owner figure id and new name are passed on; the picture
                    // and caption arguments are empty strings.
                    updateGroupName(group.getGroupId(), group.getOwnerFigureId(), newName, "", "");
                    KeyboardUtils.hideKeyboard(nameEdit);
                }
            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Warns on the untrimmed text: a 31-character entry gets the error, but it is only
                // an inline hint; validateName enforces the limit on the trimmed text.
                if (!TextUtils.isEmpty(nameEdit.getText().toString()) && s.toString().length() > 30) {
                    nameEdit.setError(getString(R.string.tip_group_name_length_limited));
                }
            }
        });
        // The watcher is already attached, so a stored name longer than 30 characters shows the
        // error as soon as the screen opens.
        nameEdit.setText(group.getGroupName());
        // Puts the cursor after the prefilled name.
        nameEdit.setSelection(nameEdit.length());
    }

    void updateGroupName(final String groupId, String userId, final String updateName, String picUri, String userCaption) {
        GroupDTO model = new GroupDTO();
        model.setGroupId(groupId);
        model.setFigureId(userId);
        model.setGroupName(updateName);
        SyncApi.getInstance().update(model, this, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                // data is cast to Boolean; onUpdateResult saves unless the server returns false.
                onUpdateResult((Boolean) data);
            }

            @Override
            public void failed(String message, int errorCode) {
                GroupSetNameActivity.this.showToast(message);
            }

            public void onUpdateResult(Boolean result) {
                    // Only an explicit false stops here; any other result, null included, goes on
                    // to save the name.
                    if (Boolean.FALSE.equals(result)) {
                        return;
                    }
                    // Updates the database first, then the cached group, so both hold the new name
                    // before the result is returned.
                    groupManager.updateGroupName(groupId, updateName);

                    // Takes the cached group for this id and saves the renamed copy back into the
                    // same cache.
                    LocalGroupDTO group = GroupManager.getInstance().getGroup(groupId);
                    group.setGroupName(updateName);
                    GroupManager.getInstance().updateGroup(group);

                    Intent intent = new Intent();
                    intent.putExtra("result", updateName);
                    setResult(Activity.RESULT_OK, intent);
                    finishOrReturnToMain();
            }
        });
    }


    /**
     * Checks the trimmed text in order: empty, longer than 30, shorter than 2. For example, " a "
     * trims to length 1 and shows the too-short toast; each failure shows exactly one toast and
     * returns false.
     */
    private boolean validateName() {
        boolean valid = false;

        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            showToast(getString(R.string.tip_group_name_is_null));
        } else if (nameEdit.getText().toString().trim().length() > 30) {
            showToast(getString(R.string.tip_group_name_too_long));
        } else if (nameEdit.getText().toString().trim().length() < 2) {
            showToast(getString(R.string.tip_group_name_too_short));
        } else {
            valid = true;
        }
        return valid;
    }

}
