/*
 * Lets the user edit a group's description, capped at 140 characters, and sends it to the server.
 * onAuthStarted configures the top bar, opens the keyboard, wires the Finish button and a live
 * remaining-character counter, then seeds the editor. On Finish the trimmed text is validated;
 * valid text goes to saveIntroduction, which sends a GroupDTO through SyncApi and, on success,
 * writes the description to the local database and group cache and returns it to the caller. The
 * views and group must be assigned before onAuthStarted runs, since they are dereferenced without
 * checks.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.KeyboardUtils;

import hoho.appserv.common.service.facade.model.GroupDTO;

public class GroupIntroductionActivity extends BaseActivity {
    TopView topView;
    TextView restCountView;
    EditText introductionView;
    String groupId;
    String groupNickName;
    String currentFigureId;
    /**
     * Supplies the id and name sent on save; it must be set before Finish is pressed, since the
     * click handler dereferences it.
     */
    LocalGroupDTO group;
    /**
     * Trimmed text captured at the last Finish click.
     */
    private String introduction;

    void onAuthStarted() {
        topView.setAppTitle(R.string.str_modify_group_introduction);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightText(R.string.tip_finish);
        KeyboardUtils.showKeyboard(introductionView);
        // The null check guards the colour change; when no list is returned, the right text keeps
        // its default colour.
        ColorStateList colorStateList = getBaseContext().getResources().getColorStateList(R.color.head_text_color);
        if (colorStateList != null)
            topView.getRightTextView().setTextColor(colorStateList);

        topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                introduction = introductionView.getText().toString().trim();
                // Empty or over-long text shows a toast and then leaves the screen without saving,
                // because isIntroductionValid returns false in both cases.
                if (isIntroductionValid(introduction)) {
                    KeyboardUtils.hideKeyboard(introductionView);
                    saveIntroduction(group.getGroupId(), currentFigureId, group.getGroupName(), introduction);
                } else {
                    onBackPressed();
                }
            }
        });

        introductionView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(introductionView.getText().toString())) {
                    // The counter shows 140 minus the current length, so 100 characters display
                    // 40; above 140 the field shows an error and the counter keeps its last value.
                    if (s.toString().length() > 140) {
                        introductionView.setError(getString(R.string.tip_up_to_140_characters));
                    } else {
                        restCountView.setText("" + (140 - s.toString().length()));
                    }
                } else {
                    restCountView.setText("140");
                }
            }
        });
        // Set after the watcher is attached, so the counter reflects the seeded text at once; the
        // cursor then moves to its end.
        introductionView.setText(groupNickName);
        introductionView.setSelection(introductionView.length());
    }

    void saveIntroduction(final String groupId, String currentFigureId, String groupName, final String introduction) {
        GroupDTO groupDto = new GroupDTO();
        groupDto.setGroupId(groupId);
        groupDto.setGroupName(groupName);
        groupDto.setFigureId(currentFigureId);
        groupDto.setGroupDescription(introduction);
        // The create time is stamped from the device clock in milliseconds at the moment of
        // saving.
        groupDto.setCreateTime(System.currentTimeMillis());
        SyncApi.getInstance().update(groupDto, this, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                onSaveSucceeded((Boolean) result);
            }

            public void onSaveSucceeded(Boolean succeeded) {
                // Only an explicit false aborts without touching local data; any other value, null
                // included, goes on to persist.
                if (Boolean.FALSE.equals(succeeded)) {
                    return;
                }
                new LocalGroupDao(GroupIntroductionActivity.this).updateDescription(groupId, introduction);
                // The cache copy is updated alongside the database row so both agree; the cache
                // must already hold an entry for this id.
                LocalGroupDTO localGroup = GroupCache.getInstance().getGroup(groupId);
                localGroup.setGroupDescription(introduction);
                GroupCache.getInstance().updateGroup(localGroup);
                Intent intent = new Intent();
                // The caller reads the new description from the result extra.
                intent.putExtra("result", introduction);
                setResult(RESULT_OK, intent);
                finishOrReturnToMain();
            }

            @Override
            public void failed(String errorMessage, int errorCode) {
                // A failed request only shows the message; the screen stays open so the user can
                // try again.
                showToast(errorMessage);
            }
        });
    }

    /**
     * Returns true only for non-empty text of at most 140 characters; otherwise it shows the
     * matching toast itself, so callers need no message of their own.
     */
    private boolean isIntroductionValid(String introduction) {
        if (TextUtils.isEmpty(introduction)) {
            showToast(getString(R.string.tip_channel_introduce_null));
        } else if (introduction.length() > 140) {
            showToast(getString(R.string.tip_channel_introduce_too_long));
        } else {
            return true;
        }
        return false;
    }
}
