package com.cyvenex.hoho;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.ui.activity.login.LaunchActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (README): the stand-in servers on 127.0.0.1, then the app in Robolectric from its
 * Application and launcher; it follows each screen the app opens and prints what the screen shows.
 * Run by name only (mvn test -Dtest=StartApp); the test run does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class StartApp {

    static {
        // With the guard in StandIns.start(), the later call from TestHHApplication.onCreate does
        // nothing.
        StandIns.start();
    }

    @Test
    public void run() {
        // This prints what was logged during app start, before the stream shows the rest live.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.grantPermissions();
        Activity screen = StandIns.launch(LaunchActivity_.class, null);
        // At most 10 screens are followed, so two screens that open each other still end the run.
        for (int i = 0; i < 10 && screen != null; i++) {
            System.out.println("== screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView(), "  ");
            Intent next = StandIns.awaitNextScreen(screen, 10000);
            // An intent with no component goes outside the app, and it cannot be opened here.
            if (next != null && next.getComponent() == null) {
                System.out.println("== outside the app: " + next);
                break;
            }
            screen = next == null ? null : StandIns.open(next);
        }
    }

    /**
     * A hidden view skips its whole subtree, and children print at the same indent as their
     * parent.
     */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
