/*
 * Covers the settings screen's account actions: logging out, changing the password, and what the
 * next account inherits after a logout. Each test registers a fresh number and opens settings
 * through the profile tab's link. It confirms the logout dialog with tapDialogButton, which
 * searches the dialog's view tree for a button by its text. The password test signs back in
 * through the start, phone and login screens, first with the old password and then with the new
 * one. The last test builds groups through another account's GroupService before logging out and
 * registering a third account.
 */
package com.cyvenex.hoho.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.notice.NoticeTest;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupService;
import com.cyvenex.hoho.ui.activity.MainActivity;
import com.cyvenex.hoho.ui.activity.login.LoginActivity_;
import com.cyvenex.hoho.ui.activity.login.PhoneRegistActivity_;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.activity.login.SignedIn;
import com.cyvenex.hoho.ui.activity.login.StartActivity_;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import hoho.appserv.common.service.facade.model.GroupCreateRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class SettingsTest {

    static {
        StandIns.start();
    }

    /** Taps the button with this text in the dialog on screen. */
    static void tapDialogButton(String text) {
        // Robolectric keeps the most recently shown dialog; with none shown this is null and the
        // next line throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search for a Button whose text equals the given text. It returns true only when
     * a click listener ran, so a matching button without one does not stop the search. If nothing
     * matches, nothing is tapped and false comes back, which tapDialogButton ignores.
     */
    private static boolean tap(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Stops at the first child subtree that handled the tap, so later buttons with the
                // same text are left untouched.
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void logoutFromSettingsReturnsToTheSignInStart() {
        MainActivity main = (MainActivity) SignInTest.register("13900000101");
        SignedIn.tapTabLink(main, 3, "/settings");
        Activity settings = SignInTest.next(main, SettingActivity_.class);
        settings.findViewById(R.id.tv_exit_account).performClick();
        tapDialogButton(settings.getString(R.string.str_confirm));
        SignInTest.next(settings, StartActivity_.class);
        // Logging out must clear the stored login flag, not only change screens.
        assertFalse(UserPrefs.isUserLogin());
    }

    @Test
    public void aChangedPasswordLogsInAndTheOldOneNoLonger() {
        MainActivity main = (MainActivity) SignInTest.register("13900000111");
        SignedIn.tapTabLink(main, 3, "/settings");
        Activity settings = SignInTest.next(main, SettingActivity_.class);
        settings.findViewById(R.id.sil_password_change).performClick();
        Activity modify = SignInTest.next(settings, ModifyPwdActivity_.class);
        ((EditText) modify.findViewById(R.id.et_old_pwd)).setText("secret1");
        ((EditText) modify.findViewById(R.id.et_new_pwd)).setText("secret2");
        // the screen's clock moves on before the tap (its confirm button ignores taps in its first 800 ms)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((TopView) modify.findViewById(R.id.topview)).getRightTextView().performClick();
        // Saving is polled for up to 20 s as the screen finishing, and the latest toast must then
        // be the success text.
        assertTrue(StandIns.await(modify::isFinishing, 20000));
        assertEquals(modify.getString(R.string.tip_modify_success), ShadowToast.getTextOfLatestToast());

        StandIns.userPause();
        // Same logout as the first test, from the settings screen still open beneath.
        settings.findViewById(R.id.tv_exit_account).performClick();
        tapDialogButton(settings.getString(R.string.str_confirm));
        Activity screen = SignInTest.next(settings, StartActivity_.class);
        screen.findViewById(R.id.btn_phone_login).performClick();
        screen = SignInTest.next(screen, PhoneRegistActivity_.class);
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13900000111");
        StandIns.userPause();
        screen.findViewById(R.id.btn_next).performClick();
        Activity login = SignInTest.next(screen, LoginActivity_.class);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        // The old password is tried first and must fail with the wrong-account-or-password toast
        // before the new one goes into the same field.
        login.findViewById(R.id.btn_login).performClick();
        String wrong = login.getString(R.string.tip_account_or_password_incorrect);
        assertTrue(StandIns.await(() -> wrong.equals(ShadowToast.getTextOfLatestToast()), 20000));
        ((EditText) login.findViewById(R.id.et_password)).setText("secret2");
        StandIns.userPause();
        login.findViewById(R.id.btn_login).performClick();
        // Success means the login screen moves on to MainActivity_ and the login flag is set
        // again.
        SignInTest.next(login, com.cyvenex.hoho.ui.activity.MainActivity_.class);
        assertTrue(UserPrefs.isUserLogin());
    }

    /** B's private group inside A's group, then B logs out and C signs up: C's cache holds none of B's groups. */
    @Test
    public void theNextAccountAfterALogoutGetsNoneOfThePrivateGroupsOfTheLast() {
        // Closes the long link through NoticeTest before the second account is made.
        new NoticeTest().closeLongLink();
        // Account A acts through direct service calls, here GroupService, while B is the account
        // signed in on screen.
        NoticeTest.Other a = new NoticeTest.Other();
        MainActivity main = (MainActivity) SignInTest.register("13900000121");
        GroupCreateRequest request = new GroupCreateRequest();
        request.setFigureId(a.figureId);
        request.setGroupName("Maths");
        request.setMemberFigureIds(Collections.singleton(ContactManager.getInstance().getCurrentFigureId()));
        // A creates "Maths" with B as its listed member; B learns of it asynchronously, so B's
        // cache is polled for the returned id.
        String parent = a.get(GroupService.class).create(request).getGroupId();
        assertTrue(StandIns.await(() -> GroupCache.getInstance().getGroup(parent) != null, 20000));
        // B makes a private group inside it
        request.setFigureId(ContactManager.getInstance().getCurrentFigureId());
        request.setMemberFigureIds(Collections.singleton(a.figureId));
        request.setGroupName("Inner");
        request.setGroupType("INSIDE");
        request.setParentGroupId(parent);
        // The same request object is reused, so each field that differs is set again above; the
        // callback ignores both outcomes, and the wait below checks the result instead.
        SyncApi.getInstance().create(main, request, new SyncApi.CallBack() {
            public void success(Object result) {
            }

            public void failed(String message, int code) {
            }
        });
        assertTrue(StandIns.await(() -> !GroupCache.getInstance().getChildGroups(parent).isEmpty(), 20000));

        SignedIn.tapTabLink(main, 3, "/settings");
        Activity settings = SignInTest.next(main, SettingActivity_.class);
        settings.findViewById(R.id.tv_exit_account).performClick();
        tapDialogButton(settings.getString(R.string.str_confirm));
        SignInTest.next(settings, StartActivity_.class);
        SignInTest.register("13900000122");
        // C's cache must hold no child groups under the parent, though "Inner" had reached B's
        // cache before the logout.
        assertTrue(GroupCache.getInstance().getChildGroups(parent).isEmpty());
    }
}
