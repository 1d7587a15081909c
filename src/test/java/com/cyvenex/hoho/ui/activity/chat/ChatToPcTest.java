/*
 * Robolectric tests that take the app user from a contact's chat message, through the message's
 * detail screen and its long-press menu, into the QR scanner, and then give the scanner a picture
 * to read. scannerToSendAMessage does the shared setup. It registers the user, builds a chat in
 * which a second user has sent a text, opens that text, and returns the scanner screen. In the
 * first test a separate client gets a token from webLogin, and the scanned code carries that
 * token. The same client then reads the status and content through webStatus. In the second test
 * the code holds plain text, and the error screen must follow.
 */
package com.cyvenex.hoho.ui.activity.chat;

import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.find;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.link;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.performClickOn;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONObject;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.model.MessageMenuOption;
import com.cyvenex.hoho.ui.activity.AppToPcErrorActivity_;
import com.cyvenex.hoho.ui.activity.QrCodeScanActivity_;
import com.cyvenex.hoho.ui.activity.QrScanTest;
import com.cyvenex.hoho.ui.activity.group.GroupJobsTest;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.mobile.common.msgclient.MessageClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

/** A chat message is sent to a desktop page by scanning the page's code; a code of no page shows the error screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatToPcTest {

    static {
        // Runs once, when the class loads and before any test, so StandIns is started for every
        // test in this class.
        StandIns.start();
    }

    @Test
    public void aMessageReachesTheDesktopPageWhoseCodeIsScanned() throws Exception {
        GroupJobsTest.OtherUser desktop = new GroupJobsTest.OtherUser();
        // The token links the scan to this client: it goes into the scanned link below and is
        // passed again to webStatus.
        String token = (String) desktop.call(QrScanTest.TRANSFER + "webLogin");
        Activity scan = scannerToSendAMessage("13900002401", "13900002402", "for my desk");
        // The picture encodes AppConfig.BASE_URL followed by transfer?t= and the token, so a token
        // abc gives the link ending in transfer?t=abc.
        QrScanTest.pick(scan, GroupJobsTest.qrPicture(AppConfig.BASE_URL + "transfer?t=" + token));
        // The scan screen finishing within 15 seconds is the only thing awaited before the page's
        // status is read.
        assertTrue(StandIns.await(scan::isFinishing, 15000));
        JSONObject page = (JSONObject) desktop.call(QrScanTest.TRANSFER + "webStatus", token);
        assertEquals("RECEIVED", page.getString("status"));
        // the page gets the message's summary: a text travels Base64-encoded
        assertEquals("for my desk", new String(java.util.Base64.getDecoder().decode(page.getString("content")), "UTF-8"));
    }

    @Test
    public void aCodeOfNoDesktopPageShowsTheSendToPcError() throws Exception {
        Activity scan = scannerToSendAMessage("13900002403", "13900002404", "for nobody");
        // The text in this code is not a transfer link, so no token can be taken from it.
        QrScanTest.pick(scan, GroupJobsTest.qrPicture("a note, not a desktop page"));
        SignInTest.next(scan, AppToPcErrorActivity_.class);
    }

    /** The scanner a contact's message opens through its detail menu's "send to PC". */
    static Activity scannerToSendAMessage(String me, String other, String text) throws Exception {
        SignInTest.register(me);
        String[] b = user(other);
        MessageClient bLink = link(b, new CopyOnWriteArrayList<>());
        Activity chat = ChatForwardTest.chatWithAContactWhoSays(b, bLink, text);
        // Only the app user's screens are used after this point, so b's link is shut once the chat
        // has been built around its text.
        bLink.shutdown();
        performClickOn(find(chat.findViewById(R.id.list), text));
        // awaitNextScreen waits up to 5 seconds for the intent started by the row's click, and
        // StandIns.open launches that intent as the detail screen.
        Activity detail = StandIns.open(StandIns.awaitNextScreen(chat, 5000));
        detail.findViewById(R.id.tv_main_msg).performLongClick();
        AdapterView<?> menu = ChatForwardTest.popupList(R.id.hlv_menu_message);
        // the device plays the scanner's beep (a short sound)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Picks the menu option whose type is 6. The helper returns a screen only if that tap
        // leads from the detail screen to QrCodeScanActivity_.
        ChatForwardTest.tapItem(menu, i -> ((MessageMenuOption) menu.getAdapter().getItem(i)).getType() == 6);
        return SignInTest.next(detail, QrCodeScanActivity_.class);
    }
}
