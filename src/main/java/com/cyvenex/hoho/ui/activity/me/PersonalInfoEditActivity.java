/*
 * Edits one text field of the profile, chosen by the "operation" extra: name, remarks or
 * description. onAuthStarted, called once the views are bound, configures the screen for that
 * field. It keeps the remaining-character counter and the finish button in step with the text and
 * routes the finish button to submitResult. submitResult returns the edited text to the caller
 * under that field's own key and closes the screen.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.DeviceInfoUtil;

public class PersonalInfoEditActivity extends BaseActivity {

    /**
     * The view fields are set by the view-binding subclass before onAuthStarted runs and are null
     * until then.
     */
    TopView topView;

    TextView titleView;

    EditText editText;

    TextView countView;

    /**
     * Read in onAuthStarted and switched on again in submitResult, so both use the same three
     * keys.
     */
    String operation;

    /**
     * Used only by the counter, which shows maxLength minus the current text length.
     */
    private int maxLength = 30;

    void onAuthStarted() {

        // Finish starts disabled; the setup methods put in the initial text before the watcher is
        // attached, so it stays disabled until the user edits.
        topView.getRightTextView().setEnabled(false);
        operation = getIntent().getStringExtra("operation");

        // the "operation" extra selects which profile field is being edited
        switch (operation) {
            case "setName":
                setupNameMode();
                break;
            case "setRemarks":
                setupRemarkMode();
                break;
            case "setDescription":
                setupDescriptionMode();
                break;
            default:
                break;
        }

        // Places the cursor after any prefilled text.
        editText.setSelection(editText.getEditableText().length());

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-negative remainders are shown: with a limit of 30, 12 characters show
                // 18, while 31 characters leave the last value shown.
                if ((maxLength - s.length()) >= 0) {
                    countView.setText(maxLength - s.length() + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text greys out and disables finish, so an empty value cannot be submitted
                // through this button.
                if (s.length()>0){
                    topView.getRightTextView().setTextColor(getResources().getColor(R.color.tip_black));
                    topView.getRightTextView().setEnabled(true);
                }else{
                    topView.getRightTextView().setTextColor(getResources().getColor(R.color.app_text_color6));
                    topView.getRightTextView().setEnabled(false);
                }
            }
        });

        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightText(R.string.tip_finish);
        topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitResult();
            }
        });
    }

    void submitResult() {

        // Each case sends one extra keyed by its field ("name", "description" or "remarks"); an
        // unknown operation sets no result, so the caller gets the default cancelled result.
        switch (operation) {
            case "setName":
                Intent nameintent = new Intent(context, PersonalInfoActivity_.class);
                nameintent.putExtra("name", editText.getText().toString());
                setResult(Activity.RESULT_OK, nameintent);
                setResult(Activity.RESULT_OK, nameintent);
                break;
            case "setDescription":
                Intent descIntent = new Intent(context, PersonalInfoActivity_.class);
                descIntent.putExtra("description", editText.getText().toString());
                setResult(Activity.RESULT_OK, descIntent);
                break;
            case "setRemarks":
                Intent remarkIntent = new Intent(context, PersonalInfoActivity_.class);
                remarkIntent.putExtra("remarks", editText.getText().toString());
                setResult(Activity.RESULT_OK, remarkIntent);
                break;
        }
        // Closes the screen in every case, including an unknown operation.
        finish();
    }

    private void setupNameMode() {
        topView.setAppTitle(R.string.str_name);
        // Name and remarks use a 50 dp single-line box, centred vertically, with no counter.
        ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
        layoutParams.height = DeviceInfoUtil.dp2px(50.0F);
        editText.setLayoutParams(layoutParams);
        titleView.setText(R.string.str_name);
        countView.setVisibility(View.GONE);
        editText.setText(getIntent().getStringExtra("name"));
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setSingleLine();
    }

    private void setupRemarkMode() {
        topView.setAppTitle(R.string.str_remark);
        ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
        layoutParams.height = DeviceInfoUtil.dp2px(50.0F);
        editText.setLayoutParams(layoutParams);
        titleView.setText(R.string.str_remark);
        countView.setVisibility(View.GONE);
        editText.setText(getIntent().getStringExtra("remarks"));
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setSingleLine();
    }

    private void setupDescriptionMode() {

        topView.setAppTitle(getString(R.string.str_individual_description));
        titleView.setVisibility(View.GONE);
        countView.setVisibility(View.VISIBLE);
        editText.setText(getIntent().getStringExtra("description"));
        ViewGroup.LayoutParams layoutParams = editText.getLayoutParams();
        // Description gets a taller 120 dp multi-line box with text starting at the top-left.
        layoutParams.height = DeviceInfoUtil.dp2px(120.0F);
        editText.setLayoutParams(layoutParams);
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        editText.setSingleLine(false);
        // Seeds the counter because the watcher is not attached yet; for example, a 10-character
        // description shows 20.
        countView.setText(maxLength - editText.getText().length() + "");
    }
}
