/*
 * Checks that a browsable view intent carrying the webview deep link resolves through the manifest
 * to JumpToActivity_. That activity must open WebViewActivity_ on the encoded page address, while
 * the same link carrying an address on another host must open no next screen.
 */
package com.cyvenex.hoho.ui.activity.hohojump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.ui.activity.WebViewActivity_;
import com.cyvenex.hoho.ui.activity.login.SignInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class DeepLinkTest {

    static {
        StandIns.start();
    }

    @Test
    public void aWebviewLinkOpensTheWebViewOnItsUrl() {
        SignInTest.register("13900000104");
        String page = "http://127.0.0.1/help/page.html";
        // Uri.encode escapes the page's ':' and '/' characters, so the whole address stays a
        // single value of the url parameter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hohodev://href/webview?url=" + Uri.encode(page)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // the system hands the link to the activity the manifest's filter names
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(JumpToActivity_.class.getName(), target.activityInfo.name);
        // Making the intent explicit with the resolved component lets StandIns.open start exactly
        // the activity the filter chose.
        link.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
        Activity jump = StandIns.open(link);
        Activity web = SignInTest.next(jump, WebViewActivity_.class);
        WebView view = web.findViewById(R.id.web_view);
        // After decoding, the web view must have loaded exactly the page address that went in.
        assertEquals(page, Shadows.shadowOf(view).getLastLoadedUrl());
        // a link to a page outside the app's own sites opens no web view
        jump = StandIns.open(new Intent(link).setData(Uri.parse("hohodev://href/webview?url=" + Uri.encode("http://example.com/page.html"))));
        assertNull(StandIns.awaitNextScreen(jump, 5000));
    }
}
