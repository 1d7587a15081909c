package com.cyvenex.hoho.ui.activity.me;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.ui.activity.MainActivity;
import com.cyvenex.hoho.ui.activity.login.SignedIn;
import com.cyvenex.hoho.ui.activity.login.StartActivity_;
import com.cyvenex.hoho.utils.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class SettingsTest {

    static {
        StandIns.start();
    }

    /** Taps the button with this text in the dialog on screen. */
    static void tapDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), text);
    }

    private static boolean tap(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void logoutFromSettingsReturnsToTheSignInStart() {
        MainActivity main = SignedIn.mainScreen("13900000101");
        SignedIn.tapTabLink(main, 3, "/settings");
        Activity settings = SignedIn.next(main, SettingActivity_.class);
        settings.findViewById(R.id.tv_exit_account).performClick();
        tapDialogButton(settings.getString(R.string.str_confirm));
        SignedIn.next(settings, StartActivity_.class);
        assertFalse(UserPrefs.isUserLogin());
    }
}
