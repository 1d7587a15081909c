package com.cyvenex.hoho.ui.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.notice.NoticeTest;
import com.cyvenex.hoho.hhnet.rpc.facade.FigureService;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import hoho.cif.common.service.facade.model.FigureDTO;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class SignInTest {

    static {
        StandIns.start();
    }

    public static Activity next(Activity screen, Class<?> expected) {
        Intent intent = StandIns.awaitNextScreen(screen, 30000);
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
        return StandIns.open(intent);
    }

    @Test
    public void aNewUserRegistersWithPhoneAndPasswordAndLandsOnTheMainScreen() {
        register("13900000001");
    }

    @Test
    public void theNextStartLogsInAutomatically() {
        register("13900000002");
        next(StandIns.launch(LaunchActivity_.class, null), com.cyvenex.hoho.ui.activity.MainActivity_.class);
    }

    @Test
    public void aLinkWithoutAPathStartsTheAppAsTheLauncherDoes() {
        register("13900000004");
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("hohodev://spread"));
        next(StandIns.launch(LaunchActivity_.class, link), com.cyvenex.hoho.ui.activity.MainActivity_.class);
    }

    @Test
    public void aUserWithoutGroupsLogsInWithThePasswordAndLandsOnTheMainScreen() {
        NoticeTest.Other user = new NoticeTest.Other();
        FigureDTO named = new FigureDTO();
        named.setFigureId(user.figureId);
        named.setNickName("Bob");
        user.get(FigureService.class).update(named);
        logIn(user.mobile);
    }

    @Test
    public void anEmptyPhoneNumberOrPasswordIsRefusedWithTheScreensMessage() {
        Activity screen = start();
        screen.findViewById(R.id.btn_phone_login).performClick();
        screen = next(screen, PhoneRegistActivity_.class);
        ((EditText) screen.findViewById(R.id.et_phone)).setText("");
        assertFalse(screen.findViewById(R.id.btn_next).isEnabled());
        ((EditText) screen.findViewById(R.id.et_phone)).setText("13900000003");
        StandIns.userPause();
        screen.findViewById(R.id.btn_next).performClick();
        screen = next(screen, SetPasswordActivity_.class);
        ((EditText) screen.findViewById(R.id.et_captcha)).setText(StandIns.smsCode("13900000003"));
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals(screen.getString(R.string.tip_password), ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    /** On a phone whose WeChat does not open, a tap on bind says so and takes the loading down again. */
    @Test
    public void aBindWhoseWeChatDoesNotOpenSaysSoAndLeavesTheScreenUsable() {
        Activity screen = bindScreen("13900000005");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        Shadows.shadowOf(screen.getPackageManager()).installPackage(wechat);
        screen.findViewById(R.id.btn_bind).performClick();
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertEquals(screen.getString(R.string.tip_launch_wechat_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The app starts signed out: the launch screen opens the sign-in start and finishes. On a device it
     * is then gone and no longer hears the sign-in sync's end (ENTER_MAIN, the same event value): here
     * it stops listening.
     */
    static Activity start() {
        StandIns.grantPermissions();
        LaunchActivity_ launch = StandIns.launch(LaunchActivity_.class, null);
        Activity screen = next(launch, StartActivity_.class);
        launch.unregisterEventListeners();
        return screen;
    }

    /** From the start, the user chooses the phone login and enters this number; returns the phone screen, which opens the next one. */
    static Activity phoneEntered(String phone) {
        Activity screen = start();
        screen.findViewById(R.id.btn_phone_login).performClick();
        screen = next(screen, PhoneRegistActivity_.class);
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        StandIns.userPause();
        screen.findViewById(R.id.btn_next).performClick();
        return screen;
    }

    /** A new user's phone sign-up up to the WeChat bind screen, which it returns. */
    static Activity bindScreen(String phone) {
        Activity screen = next(phoneEntered(phone), SetPasswordActivity_.class);
        ((EditText) screen.findViewById(R.id.et_captcha)).setText(StandIns.smsCode(phone));
        ((EditText) screen.findViewById(R.id.et_password)).setText("secret1");
        StandIns.userPause();
        screen.findViewById(R.id.btn_submit).performClick();
        return next(screen, WxBindActivity_.class);
    }

    /** A registered user logs in with the phone number and the password "secret"; returns the main screen. */
    public static Activity logIn(String phone) {
        Activity screen = next(phoneEntered(phone), LoginActivity_.class);
        ((EditText) screen.findViewById(R.id.et_password)).setText("secret");
        screen.findViewById(R.id.btn_login).performClick();
        return next(screen, com.cyvenex.hoho.ui.activity.MainActivity_.class);
    }

    /** Registers a new user through the sign-in screens; returns the main screen. */
    public static Activity register(String phone) {
        // no WeChat on this device: skip binding it
        Activity screen = bindScreen(phone);
        ((TopView) screen.findViewById(R.id.top_view)).getRightTextView().performClick();
        screen = next(screen, SetNameAndAvatarActivity_.class);
        ((EditText) screen.findViewById(R.id.et_user_name)).setText("Ann");
        StandIns.userPause();
        screen.findViewById(R.id.btn_sure).performClick();
        return next(screen, com.cyvenex.hoho.ui.activity.MainActivity_.class);
    }
}
