package com.cyvenex.hoho.ui.activity.login;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.MainActivity;
import com.cyvenex.hoho.ui.view.tab.MyFragmentTabHost;

import org.robolectric.Shadows;

/** Test helper for job tests: a registered user on the main screen, and the links of its H5 tabs. */
public final class SignedIn {

    private SignedIn() {
    }

    /** A new user registers through the sign-in screens; the main screen they land on. */
    public static MainActivity mainScreen(String phone) {
        SignInTest.register(phone);
        return MainActivity.instance;
    }

    /** The next screen the given one opens, opened; it must be of the expected type. */
    public static Activity next(Activity screen, Class<?> expected) {
        return SignInTest.next(screen, expected);
    }

    /** The user taps the given tab (3 = me) and, on its H5 page, a link to the app's hoho://href/ path. */
    public static void tapTabLink(MainActivity main, int tab, String path) {
        MyFragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // what a tap on the tab does (Robolectric's TabHost keeps no tab views to tap)
        tabs.setCurrentTab(tab);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        WebView page = tabs.getFragment(tabs.getCurrentTabTag()).getView().findViewById(R.id.webview);
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hohodev://href" + path);
    }
}
