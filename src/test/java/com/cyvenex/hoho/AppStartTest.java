/*
 * Boots the test application under Robolectric. The first test checks that the application is an
 * HHApplication, is the object HHApplication hands out as its app context, and can build the
 * launch activity. The second checks that a launcher start on top of a running task finishes the
 * launch screen without opening another.
 */
package com.cyvenex.hoho;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.ui.activity.login.LaunchActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class AppStartTest {

    static {
        // Runs once, when the class is first initialized, before any test method.
        StandIns.start();
    }

    @Test
    public void applicationStartsAndLauncherIsCreated() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HHApplication);
        assertSame(RuntimeEnvironment.getApplication(), HHApplication.getAppContext());
        assertNotNull(Robolectric.buildActivity(LaunchActivity_.class).setup().get());
    }

    /** The launcher icon tapped while the app's task runs puts a launch screen on top of it: that screen only closes. */
    @Test
    public void aLauncherStartOnTopOfTheRunningAppClosesAndOpensNoOtherScreen() {
        // Permissions are granted before setup, so the result checked is the one for a launch with
        // permissions in place.
        StandIns.grantPermissions();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<LaunchActivity_> controller = Robolectric.buildActivity(LaunchActivity_.class, launcher);
        // Makes the activity act as though other activities sit below it in its task, as when the
        // app is already running.
        Shadows.shadowOf(controller.get()).setIsTaskRoot(false);
        LaunchActivity_ launch = controller.setup().get();
        assertTrue(launch.isFinishing());
        // A null result means no further screen was started within the wait.
        assertNull(StandIns.awaitNextScreen(launch, 5000));
    }
}
