/*
 * Shows the privacy policy text on a screen with a title bar whose right-hand text closes it.
 * onAuthStarted sets up the top bar and starts loadPrivacy, which downloads the page for the
 * device language, keeps the text of its first pre element and hands it to showPrivacy. If the
 * download fails or the page has no pre element, the text view is left as it was.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.view.View;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.AppContextUtils;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SoftPrivacyActivity extends BaseActivity {

    TopView topView;
    TextView privacyView;
    /**
     * Starts empty and is replaced only by text that was parsed successfully.
     */
    String privacyContent = "";

    void onAuthStarted() {
        topView.setAppTitle(R.string.str_user_privacy);
        topView.setRightText(R.string.tip_finish);
        topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand text works as a second back button.
                onBackPressed();
            }
        });
        loadPrivacy();
    }

    // Run on a background thread by the generated subclass.
    void loadPrivacy() {
        String url;
        // Any language code containing "zh" selects the Chinese page, and every other locale gets
        // the English one.
        if (AppContextUtils.getResources2().getConfiguration().locale.getLanguage().contains("zh")) {
            url = "http://docs.example/Dl/privacy";
        } else {
            url = "http://docs.example/Dl/privacy/en";
        }
        Document doc;
        try {
            doc = Jsoup.connect(url).ignoreContentType(true).get();
            if (doc != null && doc.select("pre").size() > 0) {
                // Only the first pre element is used, and Jsoup's text() collapses whitespace, so
                // line breaks in the source are not kept.
                privacyContent = doc.select("pre").get(0).text();
                showPrivacy();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Posted to the UI thread by the generated subclass.
    void showPrivacy() {
        if (privacyContent != null) {
            privacyView.setText(privacyContent);
        }
    }
}
