/*
 * Tests the jobs reached from the me tab and the settings screen. Each test signs up its own
 * number through SignInTest.register. It then follows a link on the me tab's H5 page with
 * SignedIn.tapTabLink, or opens a settings item, and checks every screen it reaches with
 * SignInTest.next. Server-side changes, such as publishing a newer Android version, go through an
 * object kept in the system properties and called by reflection. The favourite helpers all go
 * through messageMenu, which long-presses the message detail and passes through the reactions
 * popup when one comes up first. offersFavouriteItem closes the menu again so that the next long
 * press finds a fresh popup.
 */
package com.cyvenex.hoho.ui.activity.me;

import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.find;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.link;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.performClickOn;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.service.AppUpdateService;
import com.cyvenex.hoho.model.MessageMenuOption;
import com.cyvenex.hoho.ui.activity.MainActivity;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.balance.MyBalanceActivity_;
import com.cyvenex.hoho.ui.activity.chat.ChatForwardTest;
import com.cyvenex.hoho.ui.activity.contacts.ContactActivity_;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.activity.login.SignedIn;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.like.LikeItem;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.msgclient.MessageClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs of the me tab and the settings: devices, favourites, app update and its download, a second figure, the bound phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class MeJobsTest {

    static {
        // Runs once per class load, before any test in this class.
        StandIns.start();
    }

    /**
     * Signs up the number, follows the me tab's settings link, and returns the settings screen.
     */
    static Activity settings(String phone) {
        MainActivity main = (MainActivity) SignInTest.register(phone);
        SignedIn.tapTabLink(main, 3, "/settings");
        return SignInTest.next(main, SettingActivity_.class);
    }

    /**
     * Fetches the me page outside the WebView with the same address and cookies. It checks that
     * the heading is the name register sets ("Ann"), then follows each expected link in turn.
     */
    @Test
    public void theMePageShowsTheFigureAndItsLinksOpenSettingsContactsAndTheWallet() throws Exception {
        MainActivity main = (MainActivity) SignInTest.register("13900000251");
        WebView tab = SignedIn.tabPage(main, 3);
        // the page as the WebView asks for it: its address, with the cookies the app stored for it
        String url = Shadows.shadowOf(tab).getLastLoadedUrl();
        // Without the app's cookie the server would not know which user's page to serve.
        Document page = Jsoup.connect(url).header("Cookie", CookieManager.getInstance().getCookie(url)).get();
        assertEquals("Ann", page.selectFirst("h1").text());
        // A LinkedHashMap keeps the routes in insertion order, so the links are followed settings
        // first, then contacts, then the wallet.
        Map<String, Class<? extends Activity>> opens = new LinkedHashMap<>();
        opens.put("/settings", SettingActivity_.class);
        opens.put("/contacts", ContactActivity_.class);
        opens.put("/myprofile/balance", MyBalanceActivity_.class);
        for (Map.Entry<String, Class<? extends Activity>> route : opens.entrySet()) {
            // Only the path of each href is compared, so a scheme, host or query around it does
            // not matter; the first matching anchor is used.
            String href = page.select("a").stream().map(a -> a.attr("href"))
                    .filter(h -> route.getKey().equals(Uri.parse(h).getPath())).findFirst().orElse(null);
            // The route is the assertion message, so a failure names the link that is missing.
            assertNotNull(route.getKey(), href);
            // The href is handed to the page's WebViewClient as a navigation, which is how the app
            // turns H5 links into screens.
            Shadows.shadowOf(tab).getWebViewClient().shouldOverrideUrlLoading(tab, href);
            Intent opened = StandIns.awaitNextScreen(main, 30000);
            // A null intent is compared as null, so a missing screen fails the assertion rather
            // than throwing.
            assertEquals(route.getValue().getName(), opened == null ? null : opened.getComponent().getClassName());
            // the screen comes up, and the user goes back to the me tab
            Robolectric.buildActivity(route.getValue(), opened).setup().pause().stop().destroy();
        }
    }

    /**
     * Lists the account's devices from settings; right after sign-up the only device is the
     * running one.
     */
    @Test
    public void theDevicesListShowsThisDevice() {
        Activity settings = settings("13900000201");
        settings.findViewById(R.id.sil_my_devices).performClick();
        Activity devices = SignInTest.next(settings, MyDevicesActivity_.class);
        ListView list = devices.findViewById(R.id.lv_devices);
        // Waits for up to 20 s until the list is visible and has an adapter, meaning the device
        // query has returned.
        assertTrue(StandIns.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null, 20000));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Under Robolectric Build.MODEL is the simulated model, and the row's name must contain
        // it.
        assertTrue(((TextView) row.findViewById(R.id.tv_device_name)).getText().toString().contains(Build.MODEL));
    }

    /**
     * favour adds a message from a new contact to the favourites and leaves its detail screen
     * open; the test then checks the list and removes the message from that detail.
     */
    @Test
    public void aFavouredMessageShowsInTheFavouritesAndIsRemoved() throws Exception {
        MainActivity main = (MainActivity) SignInTest.register("13900000211");
        Activity detail = favour("13900000212", "keep me");

        ListView list = favourites(main).findViewById(R.id.lv_favorite);
        assertTrue("the message is listed", StandIns.await(() -> find(list, "keep me") != null, 20000));
        assertEquals(1, list.getAdapter().getCount());
        // The row's source line is the str_source text followed directly by the chat's name.
        assertNotNull("its row names the chat it came from", find(list, main.getString(R.string.str_source) + "hoho0212"));

        // the detail's menu offers to remove it now; once removed the menu offers to add it again
        favouriteMenuItem(detail, 8);
        // Polls because the removal is asynchronous; each poll opens the menu and closes it again.
        assertTrue(StandIns.await(() -> offersFavouriteItem(detail, 7), 20000));
    }

    /** A new contact (this phone) says the text in a chat with the user, who adds it to the favourites; its detail screen. */
    public static Activity favour(String phone, String text) throws Exception {
        // user signs up B and returns its ids; B's link then sends the text into a chat with the
        // user.
        String[] b = user(phone);
        MessageClient bLink = link(b, new CopyOnWriteArrayList<>());
        Activity chat = ChatForwardTest.chatWithAContactWhoSays(b, bLink, text);
        // The link is shut down once the message has arrived, since only the user's side is driven
        // after that.
        bLink.shutdown();
        performClickOn(find(chat.findViewById(R.id.list), text));
        Activity detail = SignInTest.next(chat, MessageDetailActivity_.class);
        // Type 7 is the add item; success is shown only by the toast, so the next lines poll for
        // it for up to 20 s.
        favouriteMenuItem(detail, 7);
        String added = detail.getString(R.string.tip_add_to_favorite_success);
        assertTrue(StandIns.await(() -> added.equals(ShadowToast.getTextOfLatestToast()), 20000));
        return detail;
    }

    /** The message detail's long-press menu item of this type (7 add to, 8 remove from the favourites), tapped. */
    private static void favouriteMenuItem(Activity detail, int type) {
        AdapterView<?> menu = messageMenu(detail);
        // The predicate picks the menu entry whose MessageMenuOption type matches.
        ChatForwardTest.tapItem(menu, i -> ((MessageMenuOption) menu.getAdapter().getItem(i)).getType() == type);
    }

    /** Whether the message detail's long-press menu offers an item of this type; the menu is closed again. */
    private static boolean offersFavouriteItem(Activity detail, int type) {
        AdapterView<?> menu = messageMenu(detail);
        boolean offered = false;
        // Every item is checked with no early exit, so the menu's order does not matter.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            offered |= ((MessageMenuOption) menu.getAdapter().getItem(i)).getType() == type;
        }
        // The menu is dismissed so that the next messageMenu call waits for a newly shown popup
        // instead of finding this one still open.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        return offered;
    }

    /**
     * The message detail's menu after a long press: a message others reacted to (a favourite counts) first shows
     * the reactions popup, whose plus item opens the menu.
     */
    private static AdapterView<?> messageMenu(Activity detail) {
        // A long press on the message text opens either the reactions popup or the menu directly.
        detail.findViewById(R.id.tv_main_msg).performLongClick();
        AdapterView<?>[] menu = new AdapterView<?>[1];
        assertTrue("the menu shows", StandIns.await(() -> {
            PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // No popup, or one that is no longer showing, means the press has not taken effect
            // yet.
            if (popup == null || !popup.isShowing()) {
                return false;
            }
            AdapterView<?> reactions = popup.getContentView().findViewById(R.id.gv_reply_emoji);
            // When the latest popup is the reactions grid, its plus items are tapped to open the
            // menu, and false keeps the wait going until the menu popup becomes the latest one.
            if (reactions != null) {
                for (int i = 0; i < reactions.getAdapter().getCount(); i++) {
                    if ("plus".equals(((LikeItem) reactions.getAdapter().getItem(i)).type)) {
                        reactions.performItemClick(reactions.getAdapter().getView(i, null, reactions), i, i);
                    }
                }
                return false;
            }
            // The array carries the menu out of the lambda; a showing popup without the menu list
            // keeps the wait going.
            return (menu[0] = popup.getContentView().findViewById(R.id.hlv_menu_message)) != null;
        }, 10000));
        return menu[0];
    }

    /** The favourites screen, opened from the me tab. */
    private static Activity favourites(MainActivity main) {
        // The path matches the me page's favourites link as written there.
        SignedIn.tapTabLink(main, 3, "/myprofile/favorate");
        return SignInTest.next(main, FavoritesListActivity_.class);
    }

    /**
     * Publishes a build one version above the installed one, then follows the settings update item
     * through the download to the install offer.
     */
    @Test
    public void aNewerVersionOnTheServerIsOfferedAndDownloaded() throws Exception {
        // If the installed code is 10, the server publishes 11, and both the stored latest version
        // and the install dialog must show 11.
        int installed = DeviceInfoUtil.getVersionCode();
        Object servers = System.getProperties().get("hoho.standins.servers");
        // The published version is set before sign-up because the start screens ask for the latest
        // version.
        servers.getClass().getMethod("publishAndroidVersion", int.class).invoke(servers, installed + 1);
        MainActivity main = (MainActivity) SignInTest.register("13900000221");
        // the start screen asked the server for its latest version
        assertTrue(StandIns.await(() -> UserPrefs.getLatestVersion() == installed + 1, 20000));
        SignedIn.tapTabLink(main, 3, "/settings");
        Activity settings = SignInTest.next(main, SettingActivity_.class);
        SettingItemLayout update = settings.findViewById(R.id.sil_system_update);
        assertEquals("the update item shows its tip", View.VISIBLE, update.getRightTipImage().getVisibility());
        update.performClick();
        // on mobile data the user is asked before the download starts
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals(settings.getString(R.string.message_app_update_confirm), message.getText().toString());
        SettingsTest.tapDialogButton(settings.getString(R.string.ok));
        // Confirming starts AppUpdateService, and it must be the next service the application
        // started.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AppUpdateService.class.getName(), started.getComponent().getClassName());
        // the service downloads the new build from the server, then asks for it to be installed
        String install = settings.getString(R.string.tip_install_new_version);
        assertTrue(StandIns.await(() -> install.equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The ready flag and a non-empty package file at FileUtils2.apkPath show that the download
        // finished.
        assertTrue(UserPrefs.isReadyUpdate() && new File(FileUtils2.apkPath).length() > 0);
        // the package carries the published version: the item now offers to install it instead of downloading again
        update.performClick();
        message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        assertEquals(settings.getString(R.string.str_install_update, String.valueOf(installed + 1)), message.getText().toString());
    }

    /**
     * Creates a figure named Coach from the figure list, checks that the list grows from two rows
     * to three, and opens its profile.
     */
    @Test
    public void aSecondFigureIsCreatedAndListed() {
        MainActivity main = (MainActivity) SignInTest.register("13900000231");
        SignedIn.tapTabLink(main, 3, "/myprofile/figures");
        Intent opened = StandIns.awaitNextScreen(main, 20000);
        assertEquals(FigureManageActivity_.class.getName(), opened.getComponent().getClassName());
        // The screen is built through a controller so that the test can later drive its lifecycle
        // back to the front.
        ActivityController<FigureManageActivity_> screen = Robolectric.buildActivity(FigureManageActivity_.class, opened).setup();
        FigureManageActivity manage = screen.get();
        // The list must first show its two rows after loading, so that the later count of three is
        // caused by the new figure.
        assertTrue(StandIns.await(() -> manage.listItems.size() == 2, 10000));
        manage.findViewById(R.id.create_figure).performClick();
        // The create and name screens are started for a result, so each is opened from the
        // recorded intent.
        ShadowActivity.IntentForResult create = Shadows.shadowOf(manage).getNextStartedActivityForResult();
        Activity add = StandIns.open(create.intent);
        // without a name the figure is not created
        ((TopView) add.findViewById(R.id.topview)).getRightTextView().performClick();
        assertEquals(add.getString(R.string.tip_set_username), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_name).performClick();
        ShadowActivity.IntentForResult name = Shadows.shadowOf(add).getNextStartedActivityForResult();
        Activity editor = StandIns.open(name.intent);
        ((EditText) editor.findViewById(R.id.et_name)).setText("Coach");
        ((TopView) editor.findViewById(R.id.topview)).getRightTextView().performClick();
        // The editor's result code and data are handed back to the add screen against the name
        // request's intent, as if the editor had returned to it.
        Shadows.shadowOf(add).receiveResult(name.intent, Shadows.shadowOf(editor).getResultCode(),
                Shadows.shadowOf(editor).getResultIntent());
        StandIns.userPause();
        ((TopView) add.findViewById(R.id.topview)).getRightTextView().performClick();
        // The add screen finishes only after the figure is created, so polling isFinishing waits
        // for the server.
        assertTrue(StandIns.await(add::isFinishing, 20000));
        // back on the figure list, which reloads as it comes to the front again
        screen.pause().stop().restart().start().resume();
        assertTrue(StandIns.await(() -> manage.listItems.stream().anyMatch(row -> "Coach".equals(row.getNickName())), 10000));
        assertEquals(3, manage.listItems.size());
        // its row opens its profile, where it is edited
        int row = manage.listItems.indexOf(manage.listItems.stream().filter(r -> "Coach".equals(r.getNickName())).findFirst().get());
        // performItemClick is called without a row view; the position and id select the figure.
        manage.figureList.performItemClick(null, row, row);
        Activity profile = SignInTest.next(manage, PersonalInfoActivity_.class);
        TextView shown = profile.findViewById(R.id.tv_name);
        // Waits for up to 10 s because the profile loads the name after it opens.
        assertTrue(StandIns.await(() -> "Coach".contentEquals(shown.getText()), 10000));
    }

    /**
     * A second account signs up first, so its number is already in use when the test user tries to
     * bind it.
     */
    @Test
    public void theBoundPhoneIsChangedButNotToANumberInUse() throws Exception {
        user("13900000242");
        Activity settings = settings("13900000241");
        settings.findViewById(R.id.sil_bind_phone).performClick();
        Activity bound = SignInTest.next(settings, BindPhoneActivity_.class);
        bound.findViewById(R.id.btn_change_phone).performClick();
        Activity edit = SignInTest.next(bound, PhoneNumEditActivity_.class);
        // a number another account signed up with is refused
        ((EditText) edit.findViewById(R.id.et_phone_number)).setText("13900000242");
        edit.findViewById(R.id.btn_next).performClick();
        String inUse = edit.getString(R.string.tip_registered_cannot_bind);
        // The refusal shows only as a toast; the screen stays, so the same field is reused for a
        // free number.
        assertTrue(StandIns.await(() -> inUse.equals(ShadowToast.getTextOfLatestToast()), 20000));
        StandIns.userPause();
        ((EditText) edit.findViewById(R.id.et_phone_number)).setText("13900000243");
        edit.findViewById(R.id.btn_next).performClick();
        Activity captcha = SignInTest.next(edit, CaptchaEditActivity_.class);
        ((EditText) captcha.findViewById(R.id.et_captcha)).setText(StandIns.smsCode("13900000243"));
        captcha.findViewById(R.id.btn_next).performClick();
        // After the code is accepted the app returns to the bound phone screen, which now shows
        // the new number.
        Activity changed = SignInTest.next(captcha, BindPhoneActivity_.class);
        TextView status = changed.findViewById(R.id.tv_bind_status);
        // The status shows the number formatted by KeyboardUtils.formatPhoneNumber, while the
        // prefs keep the plain digits.
        assertTrue(status.getText().toString().contains(KeyboardUtils.formatPhoneNumber("13900000243")));
        assertEquals("13900000243", UserPrefs.getPhoneNumber());
    }
}
