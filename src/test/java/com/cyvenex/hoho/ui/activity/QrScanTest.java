/*
 * Tests the QR scanner through its album path. Each test signs up a user, opens the scanner
 * through the app's jump handler and hands it a picture file as if the user had picked it from the
 * album. A desktop login token issued by TransferFacade must sign the desktop in and then carry
 * its text to PcToAppActivity. An unknown token must close the scanner with the server's message.
 * Plain text must reach the result screen unchanged, and the user's own card must lead to their
 * contact detail.
 */
package com.cyvenex.hoho.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupJobsTest;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.activity.me.QRCodeActivity_;
import com.cyvenex.hoho.utils.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The scanner's own jobs: linking a desktop (PC) page, a refused desktop code, and the user's own QR card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest {

    static {
        // Runs StandIns.start once, before any test signs up.
        StandIns.start();
    }

    /**
     * Prefix for TransferFacade operation names; the operation is appended, as in TRANSFER +
     * "webLogin".
     */
    public static final String TRANSFER = "hoho.appserv.common.service.facade.TransferFacade.";

    /** The scanner, as the main screen's scan link opens it. */
    public static Activity openScanner(Activity main) {
        // the device plays the scanner's beep (a short sound)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Opens the scanner as the main screen's link would, through the hohodev scan uri;
        // SignInTest.next then waits for QrCodeScanActivity_.
        new com.cyvenex.hoho.utils.jump.HohoJumpUtil(main).handleUri(android.net.Uri.parse("hohodev://href/scan"));
        return SignInTest.next(main, QrCodeScanActivity_.class);
    }

    /** The user picks a picture from the album for the scanner to decode. */
    public static void pick(Activity scan, java.io.File picture) {
        // The album button starts a picker, and its intent is answered with RESULT_OK and the file
        // path under "photoName", as a picker would return it.
        scan.findViewById(R.id.ll_album).performClick();
        Intent picker = StandIns.awaitNextScreen(scan, 5000);
        org.robolectric.Shadows.shadowOf(scan).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("photoName", picture.getPath()));
    }

    @Test
    public void aScannedDesktopPageIsSignedInAndItsTextReachesTheApp() throws Exception {
        GroupJobsTest.OtherUser desktop = new GroupJobsTest.OtherUser();
        // The desktop side asks for a login token before B exists.
        String token = (String) desktop.call(TRANSFER + "webLogin");
        Activity main = SignInTest.register("13900001401");
        Activity scan = openScanner(main);
        // The picture encodes the transfer url carrying that token.
        pick(scan, GroupJobsTest.qrPicture(AppConfig.BASE_URL + "transfer?t=" + token));
        Activity pcToApp = SignInTest.next(scan, PcToAppActivity_.class);

        JSONObject status = (JSONObject) desktop.call(TRANSFER + "webStatus", token);
        // After the scan, the server reports the token as logged in by the scanning user.
        assertEquals("LOGGED_IN", status.getString("status"));
        assertEquals(com.cyvenex.hoho.core.cache.ContactManager.getInstance().getCurrentUserId(), status.getString("userId"));
        desktop.call(TRANSFER + "webSend", token, "Notes from my desk");
        assertTrue(StandIns.await(() -> GroupJobsTest.shows(pcToApp, "Notes from my desk"), 15000));
    }

    @Test
    public void anUnknownDesktopCodeIsRefusedWithTheServersWords() throws Exception {
        Activity main = SignInTest.register("13900001402");
        Activity scan = openScanner(main);
        // A token the server never issued.
        pick(scan, GroupJobsTest.qrPicture(AppConfig.BASE_URL + "transfer?t=T-never-issued"));
        assertTrue(StandIns.await(scan::isFinishing, 10000));
        assertEquals("二维码已失效，请刷新网页后重试", ShadowToast.getTextOfLatestToast());
        // The scanner closes without starting another screen.
        assertNull(org.robolectric.Shadows.shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void aScannedTextWithAPercentSignIsShownAsItIs() throws Exception {
        Activity main = SignInTest.register("13900001406");
        Activity scan = openScanner(main);
        // The percent sign must not be read as an escape; the text reaches the result screen as it
        // was under the "result" extra.
        pick(scan, GroupJobsTest.qrPicture("100% cotton"));
        Intent result = StandIns.awaitNextScreen(scan, 10000);
        // A missing screen maps to null, so this assertEquals fails instead of throwing on
        // getComponent.
        assertEquals(QRCodeScanResultActivity_.class.getName(), result == null ? null : result.getComponent().getClassName());
        assertEquals("100% cotton", result.getStringExtra("result"));
    }

    @Test
    public void theUsersOwnQrCardScansBackToTheirCard() throws Exception {
        Activity main = SignInTest.register("13900001403");
        Activity scan = openScanner(main);
        scan.findViewById(R.id.ll_my).performClick();
        Activity card = SignInTest.next(scan, QRCodeActivity_.class);
        ImageView qr = card.findViewById(R.id.qr_code);
        // Waits until the card's QR code has been drawn as a bitmap.
        assertTrue(StandIns.await(() -> qr.getDrawable() instanceof BitmapDrawable, 10000));

        // the user keeps the card's picture and picks it in the scanner's album
        java.io.File picture = java.io.File.createTempFile("my-qr", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            ((BitmapDrawable) qr.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(scan, picture);
        Intent contact = StandIns.awaitNextScreen(scan, 10000);
        assertEquals(ContactDetailActivity_.class.getName(), contact == null ? null : contact.getComponent().getClassName());
        // The scanned card leads to the contact detail of the user's own figure id.
        assertEquals(UserPrefs.getFigureId(), contact.getStringExtra("contactFigureId"));
    }
}
