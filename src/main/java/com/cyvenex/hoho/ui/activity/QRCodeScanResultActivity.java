package com.cyvenex.hoho.ui.activity;

import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.view.TopView;

/**
 * Shows the text of a scanned code that is neither an app link nor a web address.
 */
public class QRCodeScanResultActivity extends BaseActivity {

    TopView topView;
    TextView resultText;

    String result;

    void initViews() {
        topView.setAppTitle(R.string.str_scan);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        // result is null when the extra was missing, and the TextView shows that as empty text.
        resultText.setText(result);
    }
}
