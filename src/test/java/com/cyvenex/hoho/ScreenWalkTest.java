/*
 * Signs up a new user and walks from the main screen into its tabs and first screens using real
 * touch events rather than performClick. touchTo opens each screen by touch, checks that the
 * expected screen opened, and checks that it is usable. touch finds the control's centre, asserts
 * that a hit test at that point lands on the control, and only then sends a down and an up through
 * the window's root view. The assertUsable overloads walk the whole view tree and check every
 * control's size, position and reachability. The consumer and reaches hit test is shared by both
 * the touches and the checks, so a control counts as reachable only if a real finger could reach
 * it.
 */
package com.cyvenex.hoho;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TabHost;

import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.ui.activity.MainActivity_;
import com.cyvenex.hoho.ui.activity.QrCodeScanActivity_;
import com.cyvenex.hoho.ui.activity.SwitchFigureActivity_;
import com.cyvenex.hoho.ui.activity.circle.MyCircleActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatTest;
import com.cyvenex.hoho.ui.activity.group.GroupCreateActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupJoinActivity_;
import com.cyvenex.hoho.ui.activity.login.LaunchActivity_;
import com.cyvenex.hoho.ui.activity.login.PhoneRegistActivity_;
import com.cyvenex.hoho.ui.activity.login.SetNameAndAvatarActivity_;
import com.cyvenex.hoho.ui.activity.login.SetPasswordActivity_;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.activity.login.StartActivity_;
import com.cyvenex.hoho.ui.activity.login.WxBindActivity_;
import com.cyvenex.hoho.ui.activity.search.HohoSearchActivity_;
import com.cyvenex.hoho.ui.activity.world.WorldActivity_;
import com.cyvenex.hoho.ui.view.TopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A person on a 360 x 740 dp phone signs up and goes from the main screen into each of its tabs and first screens,
 * by touch: every control on each screen has a size, lies on the screen and gets the touch at its centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class, qualifiers = "w360dp-h740dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {

    static {
        StandIns.start();
    }

    @Test
    public void aPersonReachesTheScreensByTouch() {
        // Grants the permissions up front, so no permission request blocks the walk partway
        // through.
        StandIns.grantPermissions();
        // the device plays the scan screen's beep
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        LaunchActivity_ launch = StandIns.launch(LaunchActivity_.class, null);
        Activity screen = SignInTest.next(launch, StartActivity_.class);
        // The walk has left the launch screen, so its listeners are dropped before the sign-up
        // screens start sending events.
        launch.unregisterEventListeners();
        // Each touchTo replaces screen with the newly opened screen, so the next step finds its
        // views there.
        screen = touchTo(screen, screen.findViewById(R.id.btn_phone_login), PhoneRegistActivity_.class);
        type(screen, R.id.et_phone, "13900000031");
        screen = touchTo(screen, screen.findViewById(R.id.btn_next), SetPasswordActivity_.class);
        type(screen, R.id.et_captcha, StandIns.smsCode("13900000031"));
        type(screen, R.id.et_password, "secret1");
        screen = touchTo(screen, screen.findViewById(R.id.btn_submit), WxBindActivity_.class);
        // The next step is the top bar's right text view, reached through TopView, because it has
        // no id of its own in this layout.
        screen = touchTo(screen, ((TopView) screen.findViewById(R.id.top_view)).getRightTextView(),
                SetNameAndAvatarActivity_.class);
        type(screen, R.id.et_user_name, "Ann");
        // Tapping the avatar opens a popup window, not a new screen, so the plain touch is used
        // and no next screen is expected.
        touch(screen, screen.findViewById(R.id.iv_avatar));
        // The popup has its own window, so its content's root view serves as the decor for the hit
        // test and the touch.
        View chooser = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
        // Cancelling the chooser closes the popup, which keeps it from covering btn_sure in the
        // next step.
        touch(chooser, chooser.findViewById(R.id.btn_bottom_cancel));
        Activity main = touchTo(screen, screen.findViewById(R.id.btn_sure), MainActivity_.class);

        // From here every touchTo starts from main, so each sub-screen is only opened and checked,
        // and main stays the base for the next touch.
        TopView top = main.findViewById(R.id.topview);
        touchTo(main, top.findViewById(R.id.ll_right_layout), HohoSearchActivity_.class);
        touchTo(main, top.findViewById(R.id.ll_back_layout), QrCodeScanActivity_.class);
        touchTo(main, main.findViewById(R.id.figureBtn), SwitchFigureActivity_.class);
        touchTo(main, main.findViewById(R.id.sil_join_group), GroupJoinActivity_.class);
        Activity create = touchTo(main, main.findViewById(R.id.sil_new_group), GroupCreateActivity_.class);
        type(create, R.id.et_group_name, "Hikers");
        // Confirming the group name opens the new group's chat. The row check below goes back to
        // main's list.
        touchTo(create, create.findViewById(R.id.txt_right), GroupChatActivity_.class);
        // the new group's row in the main screen's list opens its chat
        View[] row = new View[1];
        // The list fills in after a delay, so the search is repeated for up to 10 s until a
        // clickable row holding "Hikers" shows up.
        assertTrue(StandIns.await(() -> (row[0] = tappable(main.findViewById(R.id.recycler_view), "Hikers")) != null, 10000));
        touchTo(main, row[0], GroupChatActivity_.class);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Tab 0 is the one main already shows. Tabs 1, 2 and 3 are each touched in turn, and the
        // whole screen is checked after each touch.
        for (int tab = 1; tab < 4; tab++) {
            touch(main, tabs.getTabWidget().getChildTabViewAt(tab));
            assertUsable(main);
        }
        // The loop ends on tab 3, so tab 2 is touched again. The circle and world entries below
        // must be reachable there, or touch fails.
        touch(main, tabs.getTabWidget().getChildTabViewAt(2));
        touchTo(main, main.findViewById(R.id.sil_add_circle), MyCircleActivity_.class);
        touchTo(main, main.findViewById(R.id.sil_world), WorldActivity_.class);
    }

    /** The control that holds the given shown text, in a list. */
    private static View tappable(View list, String text) {
        // The text is usually in a view without a click listener. The loop climbs parent by parent
        // to the nearest one that has a listener. It returns null when the text is missing or no
        // ancestor is clickable.
        View control = GroupChatTest.find(list, text);
        while (control != null && !control.hasOnClickListeners()) {
            control = control.getParent() instanceof View ? (View) control.getParent() : null;
        }
        return control;
    }

    private static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        // The field is touched first, so an EditText that is covered or off the screen fails
        // before any text goes in.
        touch(screen, field);
        field.setText(text);
    }

    /** Touches a control and returns the screen it opens, which must be usable too. */
    private static Activity touchTo(Activity screen, View control, Class<?> expected) {
        // touch already checked the starting screen. After it, next must be the expected screen
        // class.
        touch(screen, control);
        Activity next = SignInTest.next(screen, expected);
        // The new screen's posted layout and setup work runs first, so sizes and positions are
        // final before the check.
        ShadowLooper.idleMainLooper();
        assertUsable(next);
        return next;
    }

    /** A finger down and up at the control's centre, after a person's pause (screens ignore quick second taps). */
    private static void touch(Activity screen, View control) {
        // A screen's touches go through its window's decor view, the same root the platform
        // dispatches from.
        touch(screen.getWindow().getDecorView(), control);
    }

    /** The same in a window of the screen (a popup): decor is the window's root view. */
    private static void touch(View decor, View control) {
        // The whole window is checked before each touch, so a broken layout fails at the screen
        // where it first shows up.
        assertUsable(decor);
        String name = describe(control);
        int[] at = new int[2];
        control.getLocationInWindow(at);
        // The centre is the window position plus half the size. For example, a control at (40,
        // 100) that is 200 by 48 px is touched at (140, 124).
        float x = at[0] + control.getWidth() / 2f;
        float y = at[1] + control.getHeight() / 2f;
        // The touch is sent only if the hit test at that point resolves to this control or to a
        // view inside it.
        assertTrue(name + " is not reached by a touch at its centre", reaches(decor, control, (int) x, (int) y));
        // Screens ignore a second tap that comes too soon after the last one, so every touch waits
        // for a person's pause first.
        StandIns.userPause();
        long now = SystemClock.uptimeMillis();
        // Both events share one down time. The up comes 50 ms later at the same point, so the
        // screen sees it as a tap, not a drag.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        decor.dispatchTouchEvent(down);
        decor.dispatchTouchEvent(up);
        // Click handlers and any screen starts they post run before the caller looks at the
        // result.
        ShadowLooper.idleMainLooper();
    }

    /** Every control shown on the screen has a size, lies on the screen and is reached by a touch at its centre. */
    private static void assertUsable(Activity screen) {
        assertUsable(screen.getWindow().getDecorView());
    }

    private static void assertUsable(View decor) {
        // Pending layout work runs first, so widths, heights and locations are not read from an
        // unfinished pass.
        ShadowLooper.idleMainLooper();
        assertUsable(decor, decor, false);
    }

    private static void assertUsable(View decor, View view, boolean scrolls) {
        // An invisible or gone view is skipped together with its whole subtree, because nothing
        // inside it can be seen or touched.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Controls are views with a click listener, text fields and web views. Plain containers
        // and labels are only walked through.
        if (view.hasOnClickListeners() || view instanceof EditText || view instanceof android.webkit.WebView) {
            String name = describe(view);
            // Every control must have a non-zero size, whether it scrolls or not.
            assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Inside a scrolling container a control can sit off the screen until it is scrolled
            // to, so only its size is checked there.
            if (!scrolls) {
                assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0
                        && at[0] + view.getWidth() <= decor.getWidth() && at[1] + view.getHeight() <= decor.getHeight());
                // Only a clickable control must be the one a touch at its centre reaches. A
                // control that is not clickable is left out of this check.
                assertTrue(name + " is covered", !view.isClickable() || reaches(decor, view, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Once any ancestor scrolls or pages, every descendant is treated as scrolling too,
            // because the flag is passed down through the recursion.
            boolean inner = scrolls || view instanceof ScrollView || view instanceof AbsListView
                    || view instanceof android.support.v7.widget.RecyclerView || view instanceof android.support.v4.view.ViewPager;
            for (int i = 0; i < group.getChildCount(); i++) {
                assertUsable(decor, group.getChildAt(i), inner);
            }
        }
    }

    /** Whether a touch at (x, y) goes to the control (or into it): the topmost clickable view there. */
    private static boolean reaches(View decor, View control, int x, int y) {
        // Starts at the view that would take the touch and climbs its parents. A match anywhere on
        // the way means the touch lands on the control or inside it.
        for (View hit = consumer(decor, x, y); hit != null; hit = hit.getParent() instanceof View ? (View) hit.getParent() : null) {
            if (hit == control) {
                return true;
            }
        }
        return false;
    }

    private static View consumer(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A point outside the view's window rectangle, or a view that is not visible, returns
        // null. The right and bottom edges are exclusive, like a hit test.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth()
                || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, because later children draw above earlier
            // ones. The first child that takes the point wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = consumer(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        // No child took the point, so the view takes it itself only if it is clickable or
        // long-clickable. Otherwise the search falls back to its parent's other children.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private static String describe(View view) {
        // A view with no id (an id of 0 or less) is named by its class. The name is prefixed with
        // the class of its context, so failures say which screen they came from.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
        return view.getContext().getClass().getSimpleName() + "'s " + id;
    }
}
