package com.cyvenex.hoho;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.ui.activity.login.LaunchActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class AppStartTest {

    static {
        // Runs once when the class loads, before any test in it.
        StandIns.start();
    }

    @Test
    public void applicationStartsAndLauncherIsCreated() {
        // The configured TestHHApplication passes only if it is an HHApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof HHApplication);
        // The static context must be the very instance Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), HHApplication.getAppContext());
        // setup() drives the activity through create, start, post-create, resume and visible, so
        // any failure in those steps fails the test.
        assertNotNull(Robolectric.buildActivity(LaunchActivity_.class).setup().get());
    }
}
