/*
 * Collects feedback text of up to 200 characters and sends it with the current figure id and app
 * version, then uploads the exception log. initViews sets up the title bar, a text watcher that
 * toggles the commit button and updates the counter, and the length filter. submit builds a
 * FeedbackRequest and calls sendFeedback and then uploadLogs. A true result shows a success toast
 * and finishes the activity on the UI thread, while a false result or a failure shows a failure
 * toast.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.startup.LogUploader;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.MaxLengthFilter;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.FeedbackRequest;

public class HelpFeedbackActivity extends BaseActivity {

    TopView topView;

    EditText inputText;

    Button commitButton;

    TextView countView;

    void initViews() {
        topView.setAppTitle(R.string.str_help_feedback);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        // The button starts unclickable because the field starts empty. The watcher switches
        // clickability and background together as the text becomes empty or non-empty.
        commitButton.setClickable(false);
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    commitButton.setClickable(false);
                    commitButton.setBackgroundResource(R.drawable.bg_btn_rounded_corner_white_gray);
                } else {
                    commitButton.setClickable(true);
                    commitButton.setBackgroundResource(R.drawable.bg_btn_rounded_corner_blue_gray);
                }
                // Shows the current length against the 200 limit; for example, 37 characters shows
                // "37/200".
                countView.setText(s.length() + "/200");
            }
        });
        // MaxLengthFilter caps input at 200 and is given a tip string resource.
        inputText.setFilters(new InputFilter[]{new MaxLengthFilter(this, 200, R.string.tip_topic_title_max)});
        countView.setText("0/200");

        KeyboardUtils.showSoftInput(inputText);
    }

    void submit() {
        String figureId = ContactManager.getInstance().getCurrentFigureId();
        // With no current figure, the first known figure id is used instead.
        if (TextUtils.isEmpty(figureId)) {
            figureId = ContactManager.getInstance().getFigureIds().get(0);
        }

        FeedbackRequest feedbackRequest = new FeedbackRequest();
        feedbackRequest.setClientType("2");
        feedbackRequest.setContent(inputText.getText().toString());
        feedbackRequest.setFigureId(figureId);
        feedbackRequest.setVersion(DeviceInfoUtil.getVersionName(this));
        sendFeedback(feedbackRequest);
        // uploadLogs is called right after sendFeedback without waiting for the feedback result.
        uploadLogs();
    }

    void sendFeedback(final FeedbackRequest feedbackRequest) {
        SyncApi.getInstance().userFeedback(feedbackRequest, this, new SyncApi.CallBack() {
            @Override
            public void success(Object entity) {
                // The entity is cast to Boolean and unboxed, so this request must return a
                // non-null Boolean.
                Boolean isSuccess = (Boolean) entity;
                if (isSuccess) {
                    showToastText(getString(R.string.tip_submit_success));
                    // finish is posted to the UI thread because this callback can run on another
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else {
                    showToastResId(R.string.tip_submit_fail);
                }
            }

            @Override
            public void failed(String errMsg, int code) {
                showToastResId(R.string.tip_submit_fail);
            }
        });
    }

    /**
     * Uploads hhException.log from the log directory. Exceptions are logged with their stack trace
     * and not rethrown, so a failed upload does not affect the feedback result.
     */
    void uploadLogs() {
        try {
            new LogUploader(this).uploadLogFile(FileUtils2.LOG_DIR, "hhException.log");
        } catch (Exception e) {
            Logger2.errorWithStack(tag, "uploadLogs fail! ", e);
        }
    }
}
