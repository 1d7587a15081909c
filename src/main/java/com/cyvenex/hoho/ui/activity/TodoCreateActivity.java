package com.cyvenex.hoho.ui.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;

public class TodoCreateActivity extends BaseActivity {

    /**
     * Set once the views are ready and cleared in onDestroy.
     */
    public static TodoCreateActivity instance = null;

    TopView topView;

    EditText contentEdit;

    /**
     * Each field is null unless the matching extra was supplied. groupId alone decides which
     * screen send opens.
     */
    String contactAvatar;
    String contactName;
    String contactUserId;
    String contactFigureId;
    String groupId;
    String groupType;
    String currentFigureId;


    void onAuthStarted() {
        instance = this;
        topView.setLeftText(R.string.cancel);
        topView.setRightText(R.string.str_send);
        topView.getLeftTextView().setEnabled(true);
        topView.getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check is untrimmed, so text made only of spaces still asks before leaving.
                if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                    showCancelDialog();
                }else{
                    finishActivity();
                }
            }
        });
        topView.setRightTextEnabled(true);
        topView.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only content shows the hint toast and opens nothing.
                if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    showToastRes(R.string.str_group_todo_create_hint);
                } else {
                    if (!TextUtils.isEmpty(groupId)) {
                        TodoToActivity_.intentBuilder(context).content(contentEdit.getText().toString().trim()).groupId(groupId).groupType(groupType).currentFigureId(currentFigureId).type("TODO").start();
                    } else {
                        TodoPTPActivity_.intent(context).
                                content(contentEdit.getText().toString().trim()).
                                contactAvatar(contactAvatar).
                                contactUserId(contactUserId).
                                contactFigureId(contactFigureId).
                                contactName(contactName).
                                currentFigureId(currentFigureId).
                                start();
                    }
                }
            }
        });


    }

    private void showCancelDialog() {
        new ConfirmDialog.Builder(this).setMessage(getString(R.string.tip_todo_cancel))
                .setNegativeButton(R.string.str_todo_goon_edit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Keep editing only closes the dialog.
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.str_todo_give_up, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Give up closes the dialog and then the screen.
                finishActivity();
            }
        }).create().show();
    }

    private void finishActivity() {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handle on destroy keeps the static field from pointing at a finished
        // screen.
        instance = null;
    }
}
