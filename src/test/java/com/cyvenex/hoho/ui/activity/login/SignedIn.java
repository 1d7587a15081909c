package com.cyvenex.hoho.ui.activity.login;

import android.net.Uri;
import android.webkit.WebView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.MainActivity;
import com.cyvenex.hoho.ui.view.tab.MyFragmentTabHost;

import org.robolectric.Shadows;

/** Test helper for job tests: the links of the main screen's H5 tabs. */
public final class SignedIn {

    private SignedIn() {
    }

    /** The user taps the given tab (3 = me) and, on its H5 page, a link to the app's hoho://href/ path. */
    public static void tapTabLink(MainActivity main, int tab, String path) {
        // tab 3 is the me tab.
        WebView page = tabPage(main, tab);
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hohodev://href" + path);
    }

    /** The user taps the given tab (1 = web, 3 = me): the WebView that shows its page. */
    public static WebView tabPage(MainActivity main, int tab) {
        MyFragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // what a tap on the tab does (Robolectric's TabHost keeps no tab views to tap)
        tabs.setCurrentTab(tab);
        // Runs the main-thread work that the tab switch posted, so the tab's fragment exists and
        // has a view before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        return tabs.getFragment(tabs.getCurrentTabTag()).getView().findViewById(R.id.webview);
    }
}
