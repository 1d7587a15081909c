/*
 * Displays a version statement read from a bundled text asset chosen by locale, under a title bar
 * with a back icon. onAuthStarted sets up the bar, reads the Chinese asset for languages
 * containing "zh" and the English one otherwise, and puts the result straight into the text view.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class VersionStateActivity extends BaseActivity {

    TopView topView;
    TextView stateView;

    void onAuthStarted() {
        topView.setAppTitle(R.string.str_version_state);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        String state;
        if (AppContextUtils.getResources2().getConfiguration().locale.getLanguage().contains("zh")) {
            state = readAsset("version_state.txt");
        } else {
            state = readAsset("version_state_en.txt");
        }
        // readAsset returns null on failure, and that null is passed on to setText.
        showContent(state);
    }

    private void showContent(String content) {
        stateView.setText(content);
    }

    // Reads a UTF-8 text asset; returns null when it cannot be read.
    private String readAsset(String filename) {
        String content = null;
        try {
            InputStream is;
            is = getResources().getAssets().open(filename);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Copies one byte at a time until read returns -1 at end of stream. The whole buffer
            // is then decoded as UTF-8 at once, so multi-byte characters stay intact.
            int data = is.read();
            while (data != -1) {
                bos.write(data);
                data = is.read();
            }
            byte[] bytes = bos.toByteArray();
            bos.close();
            is.close();
            content = new String(bytes, "UTF-8");
        } catch (Exception e) {
            // Any exception, including a missing asset, is logged and leaves content null.
            Logger2.error(tag, "getStringFromAssert fail," + e);
        }
        return content;
    }
}
