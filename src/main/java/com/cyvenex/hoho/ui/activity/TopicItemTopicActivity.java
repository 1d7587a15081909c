/*
 * Screen for editing a title and a summary that hands both back to the caller as an activity
 * result. onAuthStarted must run only after topView, titleEdit, titleCount and summaryEdit are
 * bound and title and summary hold their launch values. It fills the fields, keeps a
 * remaining-characters counter for the title and wires the two top-bar buttons.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

/**
 * @description 编辑topic
 **/
public class TopicItemTopicActivity extends BaseActivity {
    TopView topView;
    EditText titleEdit;
    TextView titleCount;
    EditText summaryEdit;

    String title;
    String summary;

    void onAuthStarted() {
        topView.setAppTitle("");
        topView.setLeftText(R.string.cancel);
        topView.getLeftTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns no data.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        topView.setRightText(R.string.tip_finish);
        topView.getRightTextView();
        topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("title", titleEdit.getText().toString());
                intent.putExtra("summary", summaryEdit.getText().toString());
                // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, so callers must
                // test for 1; both extras are always present, though they may be empty.
                setResult(1, intent);
                finish();
            }
        });
        titleEdit.setText(title);
        // title must be non-null here because its length is read directly, while a null summary is
        // shown as empty instead.
        titleEdit.setSelection(title.length());
        summaryEdit.setText(TextUtils.isEmpty(summary) ? "" : summary);
        summaryEdit.setSelection(summaryEdit.getText().length());
        // Shows 100 minus the current length, so a 5-character title shows "95"; the watcher below
        // recomputes it after every edit.
        titleCount.setText("" + (100 - titleEdit.getText().length()));
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                titleCount.setText("" + (100 - titleEdit.getText().length()));
            }
        });
    }
}
