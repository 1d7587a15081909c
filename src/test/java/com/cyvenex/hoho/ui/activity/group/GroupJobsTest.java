/*
 * Drives group jobs end to end under Robolectric. A user signed up through SignInTest creates,
 * lists, moves, joins and reviews groups on the app's screens, while OtherUser plays a second
 * account by posting operations straight to the RPC gateway with its own session cookie. Screens
 * are walked with SignInTest.next and StandIns.awaitNextScreen, and results are checked by
 * searching the view tree for texts with shows and count. StandIns.start runs once when the class
 * loads, ahead of any test, and the After method shuts the long link after each test. The QR test
 * draws its code with zxing into a temporary PNG that the scanner screen reads back.
 */
package com.cyvenex.hoho.ui.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.ui.activity.login.SignInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Groups: create one from the main screen, join one, and see it in the group lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class GroupJobsTest {

    static {
        // Static initialiser, so StandIns.start runs once per class load, before the first test
        // and before any After method.
        StandIns.start();
    }

    /** The device goes away: its long link closes, so it does not fight the next test's link for the same device. */
    @org.junit.After
    public void closeTheLongLink() {
        // The manager may hold no service when nothing opened a long link; the null check then
        // leaves nothing to shut.
        com.cyvenex.hoho.hhnet.longlink.LongLinkService link = com.cyvenex.hoho.hhnet.longlink.LongLinkServiceManager.getInstance().getLongLinkService();
        if (link != null) {
            link.longLinkShutdown();
        }
    }

    /** A finger tap: touch down and up, so a view that is not clickable ignores it. */
    static void tap(View view) {
        // Both events share t as their down time, and the up comes 50 ms later at the same point
        // (1, 1), so the view sees one complete press inside its bounds.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // A view posts its click on the up event instead of running it at once, so the main looper
        // is idled here to let the click and whatever it posts run before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Another user, driven by plain RPC calls on the stand-in gateway with its own session cookie. */
    public static class OtherUser {
        /**
         * One client per OtherUser, reused for every call, while the session field carries that
         * user's login from call to call.
         */
        final okhttp3.OkHttpClient http = new okhttp3.OkHttpClient();
        /**
         * Empty until the gateway sets a SESSIONID cookie, so the first call goes out with a bare
         * SESSIONID= header.
         */
        String session = "";

        /**
         * Posts a form to the gateway on the port from the system property, or 18080 when it is
         * unset. Any reply whose success is not true fails at once, with the whole reply as the
         * assertion message.
         */
        public Object call(String operation, Object... args) {
            // The operation name goes in o, the varargs as one fastjson array in d, and the
            // literal unsigned in s. So call(op, null, groupId) sends d as [null,"<groupId>"], and
            // call(op) sends [].
            okhttp3.RequestBody body = new okhttp3.FormBody.Builder().add("o", operation)
                    .add("d", com.alibaba.fastjson.JSON.toJSONString(args)).add("s", "unsigned").build();
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url("http://127.0.0.1:" + System.getProperty("hoho.rpc.port", "18080") + "/appgw")
                    .header("Cookie", "SESSIONID=" + session).post(body).build();
            try (okhttp3.Response response = http.newCall(request).execute()) {
                for (String cookie : response.headers("Set-Cookie")) {
                    if (cookie.startsWith("SESSIONID=")) {
                        // "SESSIONID=" is 10 characters, so the value is cut from index 10 up to
                        // the first ';' or the end: "SESSIONID=abc; Path=/" keeps abc. A later
                        // matching Set-Cookie in the same reply overwrites an earlier one.
                        session = cookie.substring(10, cookie.indexOf(';') < 0 ? cookie.length() : cookie.indexOf(';'));
                    }
                }
                com.alibaba.fastjson.JSONObject reply = com.alibaba.fastjson.JSON.parseObject(response.body().string());
                assertTrue(reply.toString(), reply.getBooleanValue("success"));
                Object result = reply.get("result");
                // A string result starting with { or [ is parsed into a fastjson object or array.
                // Any other result is returned as the gateway gave it, so a plain token string
                // stays a String, which the QR test casts to.
                return result instanceof String && ((String) result).startsWith("{") || result instanceof String && ((String) result).startsWith("[")
                        ? com.alibaba.fastjson.JSON.parse((String) result) : result;
            } catch (java.io.IOException e) {
                // Network failure becomes unchecked, so call needs no throws clause and can run
                // inside the polling lambdas below.
                throw new IllegalStateException(e);
            }
        }

        /**
         * Signs this user up with two calls in order: validateMobile for the number, then
         * registerByMobile with the code StandIns.smsCode gives for it and the literal secret1.
         * Any session cookie set on the way is kept for later calls. Returns this for chaining.
         */
        OtherUser register(String phone) {
            call(CIF + "AppRegisterLoginService.validateMobile", phone);
            call(CIF + "AppRegisterLoginService.registerByMobile", phone, StandIns.smsCode(phone), "secret1");
            return this;
        }
    }

    /**
     * Package prefixes that gateway operation names are built on: a facade class and method are
     * appended, as in CIF + "AppRegisterLoginService.validateMobile".
     */
    static final String CIF = "hoho.cif.common.service.facade.";
    static final String APPSERV = "hoho.appserv.common.service.facade.";
    static final String QR_OPERATION = APPSERV + "QRCodeService.getGroupToken";

    /** Whether the screen, laid out afresh, shows the given text. */
    public static boolean shows(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        // The decor view is measured at exactly 1080 by 1920 and laid out at that size before the
        // search, so every check walks a tree laid out in one fixed frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return shows(root, text);
    }


    /** Whether a shown text inside the view tree equals the given one. */
    public static boolean shows(View view, String text) {
        // Matches on exact text equality and does not look at visibility. A hidden or
        // scrolled-away TextView still counts, while a text that merely contains the wanted one
        // does not.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // Depth-first over the children, stopping at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** How many shown texts inside the view tree equal the given one. */
    static int count(View view, String text) {
        // Each matching TextView adds one, and the loop runs only for a ViewGroup, so a TextView
        // never recurses. A tree showing the same group name in two rows gives 2.
        int n = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            n += count(((ViewGroup) view).getChildAt(i), text);
        }
        return n;
    }

    @Test
    public void aUserCreatesAGroupButNotWithAnEmptyName() {
        // A fresh number is signed up and lands on the main screen, whose new-group entry opens
        // the create screen.
        Activity main = SignInTest.register("13900001101");
        main.findViewById(R.id.rl_new_group).performClick();
        Activity create = SignInTest.next(main, GroupCreateActivity_.class);

        View createButton = create.findViewById(R.id.txt_right);
        ((EditText) create.findViewById(R.id.et_group_name)).setText("  ");
        // With a name of spaces only, the tap must open no screen within 3 s, so awaitNextScreen
        // returning null is the pass.
        tap(createButton);
        assertNull(StandIns.awaitNextScreen(create, 3000));

        ((EditText) create.findViewById(R.id.et_group_name)).setText("Hikers");
        tap(createButton);
        // the new group's chat opens (the chat itself is another job)
        Intent chat = StandIns.awaitNextScreen(create, 30000);
        // The null check turns a missing screen into a plain assertion failure with null as the
        // actual value, instead of a NullPointerException.
        assertEquals(GroupChatActivity_.class.getName(), chat == null ? null : chat.getComponent().getClassName());
        // Polls the main screen, not the chat, for up to 10 s until the new group's name appears
        // in its tree.
        assertTrue(StandIns.await(() -> shows(main, "Hikers"), 10000));
    }

    @Test
    public void theOrdinaryHeaderListsTheGroupsAndAGroupMovedToDailyLeavesIt() throws Exception {
        Activity main = SignInTest.register("13900001102");
        // Two groups are made one after another through the same screens, and each pass ends on
        // its new group's chat.
        for (String name : new String[]{"Walkers", "Rowers"}) {
            main.findViewById(R.id.rl_new_group).performClick();
            Activity create = SignInTest.next(main, GroupCreateActivity_.class);
            ((EditText) create.findViewById(R.id.et_group_name)).setText(name);
            Thread.sleep(3100); // the create button drops a tap within 3 s of the last
            tap(create.findViewById(R.id.txt_right));
            SignInTest.next(create, GroupChatActivity_.class);
        }
        // the main group tab: both new groups sit under the ordinary header, which opens the full list
        String ordinary = main.getString(R.string.str_group_ordinary);
        assertTrue(StandIns.await(() -> shows(main, "Walkers") && shows(main, "Rowers"), 10000));
        // The ordinary header is found by its text in the main recycler view and tapped.
        GroupChatTest.performClickOn(GroupChatTest.find(main.findViewById(R.id.recycler_view), ordinary));
        Activity expanded = SignInTest.next(main, GroupListExpandActivity_.class);
        assertTrue(shows(expanded, "Walkers") && shows(expanded, "Rowers"));

        // the user swipes the Rowers row open and moves it to daily: it leaves the ordinary list, Walkers stays
        android.widget.ListView list = expanded.findViewById(R.id.ls_group_expand);
        View row = rowOf(list, "Rowers");
        View swipe = row.findViewById(R.id.sl_group);
        long t = SystemClock.uptimeMillis();
        // A drag from x 1000 to x 100 at one height: 900 pixels leftward across the swipe layout,
        // with down, move and up within 100 ms, slides the row open before its daily action is
        // tapped.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1000, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 10, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10, 0));
        // The daily action is looked up inside the swiped row only, so the tap lands on the Rowers
        // row and not on another row's copy.
        GroupChatTest.performClickOn(GroupChatTest.find(row, main.getString(R.string.str_group_daily)));
        // Checks the adapter count and the laid-out tree together, polling for up to 10 s.
        assertTrue(StandIns.await(() -> list.getAdapter().getCount() == 1 && !shows(expanded, "Rowers"), 10000));
        assertTrue(shows(expanded, "Walkers"));

        // a tap on the Walkers row opens its chat
        row = rowOf(list, "Walkers");
        t = SystemClock.uptimeMillis();
        // The touch goes to the ListView, not the row, at x 300 and 10 pixels below the row's top,
        // so the list maps the point to the Walkers position and fires its own item click.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, row.getTop() + 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, row.getTop() + 10, 0));
        Intent chat = StandIns.awaitNextScreen(expanded, 5000);
        assertEquals(GroupChatActivity_.class.getName(), chat == null ? null : chat.getComponent().getClassName());
        // The chat must carry the tapped group in its groupDTO extra, which shows the click
        // resolved to Walkers.
        assertEquals("Walkers", ((com.cyvenex.hoho.model.LocalGroupDTO) chat.getSerializableExtra("groupDTO")).getGroupName());
    }

    /** The list's row that shows the given text. */
    static View rowOf(android.widget.ListView list, String text) {
        // Starts at the view showing the text and climbs parents until one's parent is the list
        // itself; that ancestor is the row. The text must be present inside the list.
        View row = GroupChatTest.find(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void anotherUsersGroupIsFoundAppliedToApprovedAndListed() {
        // The owner is a second account made over the gateway, and its group is created with
        // entryType VERIFY. The join below goes through an application the owner approves.
        OtherUser owner = new OtherUser().register("13900001202");
        java.util.Map<String, Object> request = new java.util.HashMap<>();
        request.put("groupName", "Climbers");
        request.put("groupType", "PUBLIC");
        request.put("entryType", "VERIFY");
        // create answers with a JSON object string, which call parses, so groupId is read straight
        // off it.
        String groupId = ((com.alibaba.fastjson.JSONObject) owner.call(APPSERV + "GroupService.create", request)).getString("groupId");

        Activity main = SignInTest.register("13900001201");
        main.findViewById(R.id.rl_join_group).performClick();
        Activity join = SignInTest.next(main, GroupJoinActivity_.class);
        join.findViewById(R.id.et_search).performClick();
        Activity search = SignInTest.next(join, GroupSearchActivity_.class);
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("Climb");
        // Sends the IME search action on the field to submit the partial keyword Climb, while the
        // wait below expects the full name Climbers among the results.
        keyword.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        android.support.v7.widget.RecyclerView results = search.findViewById(R.id.rv_view);
        assertTrue(StandIns.await(() -> shows(search, "Climbers"), 10000));
        results.getChildAt(0).performClick();
        Activity card = SignInTest.next(search, GroupNameCardActivity_.class);
        assertTrue(StandIns.await(() -> shows(card, "Climbers"), 10000));
        card.findViewById(R.id.btn_join_group).performClick();
        Activity apply = SignInTest.next(card, GroupJoinApplyActivity_.class);
        ((EditText) apply.findViewById(R.id.et_apply)).setText("Let me in");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the screen's clock: a tap at once counts as a double tap
        ((com.cyvenex.hoho.ui.view.TopView) apply.findViewById(R.id.topview)).getRightTextView().performClick();

        // One array is kept outside the lambda and cleared on each poll, so a retry does not pile
        // up entries. The poll passes only at exactly one application.
        com.alibaba.fastjson.JSONArray applies = new com.alibaba.fastjson.JSONArray();
        assertTrue(StandIns.await(() -> {
            applies.clear();
            applies.addAll((java.util.List<?>) owner.call(APPSERV + "GroupService.getApplyList", null, groupId));
            return applies.size() == 1;
        }, 10000));
        // Approves with the whole list polled above and true as the last argument.
        owner.call(APPSERV + "GroupService.approveApply", null, applies, true);

        assertTrue(StandIns.await(() -> shows(main, "Climbers"), 15000));
        StandIns.userPause();
        assertTrue(shows(main, "Climbers"));
        // count runs over the main recycler view, so a group listed under two headers would fail
        // here with 2.
        assertEquals("listed once, under the catalog it applied with", 1, count(main.findViewById(R.id.recycler_view), "Climbers"));
        // The owner's group list, taken as its raw string, must mention the group id.
        assertTrue(owner.call(APPSERV + "GroupService.list").toString().contains(groupId));
    }

    @Test
    public void theOwnerSeesWhoAppliedToItsGroupAndFromWhere() {
        // ownGroup is called on that other GroupJobsTest with the owner's number, and its groupId
        // field is then the target of the applications below.
        com.cyvenex.hoho.ui.activity.GroupJobsTest club = new com.cyvenex.hoho.ui.activity.GroupJobsTest();
        club.ownGroup("13900001401");
        // Each pair is an applicant's number and the applySource that applicant sends.
        String[][] applicants = {{"13900001402", "Search"}, {"13900001403", "QR code"}};
        for (String[] applicant : applicants) {
            java.util.Map<String, Object> request = new java.util.HashMap<>();
            request.put("groupId", club.groupId);
            request.put("applyContent", "Let me in");
            request.put("applySource", applicant[1]);
            // Each applicant is a fresh OtherUser, so each apply call carries its own session.
            new OtherUser().register(applicant[0]).call(APPSERV + "GroupService.apply", request);
        }
        // the owner's chat, member tab: its "apply join group" row opens the applications
        Activity chat = StandIns.launch(GroupChatActivity_.class, GroupChatActivity_.intent(org.robolectric.RuntimeEnvironment.getApplication())
                .localGroup(com.cyvenex.hoho.core.cache.GroupCache.getInstance().getGroup(club.groupId)).get());
        // The chat was launched directly with the group GroupCache holds for the id, and its
        // member tab is then tapped by its label.
        GroupChatTest.performClickOn(GroupChatTest.find(chat.findViewById(R.id.stv_top_tab), chat.getString(R.string.str_member)));
        // A one-element array lets the polling lambda hand back the row it found.
        View[] row = new View[1];
        assertTrue(StandIns.await(() -> (row[0] = GroupChatTest.find(chat.getWindow().getDecorView(),
                chat.getString(R.string.str_apply_join_group))) != null, 10000));
        GroupChatTest.performClickOn(row[0]);
        Activity applies = SignInTest.next(chat, GroupApplyListActivity_.class);
        // each applicant by its name (a new user's is "hoho" and its number's last four digits), and where it came from
        String source = applies.getString(R.string.apply_source);
        // The source label is prefixed to each source, so shows needs the exact concatenation,
        // such as the label followed by Search.
        assertTrue(StandIns.await(() -> shows(applies, "hoho1402") && shows(applies, source + "Search")
                && shows(applies, "hoho1403") && shows(applies, source + "QR code"), 10000));
    }

    /**
     * Native graphics mode gives Bitmaps decoded from the PNG its real pixels.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void scanningAGroupsQrPictureOpensItsCard() throws Exception {
        OtherUser owner = new OtherUser().register("13900001302");
        java.util.Map<String, Object> request = new java.util.HashMap<>();
        request.put("groupName", "Readers");
        request.put("groupType", "PUBLIC");
        String groupId = ((com.alibaba.fastjson.JSONObject) owner.call(APPSERV + "GroupService.create", request)).getString("groupId");
        // The QR token comes back as a plain string, which call leaves unparsed, and it is put
        // into the group link that the picture encodes.
        String token = (String) owner.call(QR_OPERATION, groupId);
        java.io.File picture = qrPicture(com.cyvenex.hoho.config.AppConfig.BASE_URL + "spread/group?t=" + token);

        Activity main = SignInTest.register("13900001301");
        // the device plays the scanner's beep (a short sound)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
        // Opens the scanner through the app's own jump link. The MediaPlayer info set just before
        // gives any sound a 200 ms length and no preparation delay.
        new com.cyvenex.hoho.utils.jump.HohoJumpUtil(main).handleUri(android.net.Uri.parse("hohodev://href/scan"));
        Activity scan = SignInTest.next(main, com.cyvenex.hoho.ui.activity.QrCodeScanActivity_.class);
        // The album entry starts the photo picker, which the test answers with RESULT_OK and the
        // picture's path in photoName.
        scan.findViewById(R.id.ll_album).performClick();
        Intent picker = StandIns.awaitNextScreen(scan, 5000); // the photo picker: the user picks the picture
        org.robolectric.Shadows.shadowOf(scan).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("photoName", picture.getPath()));
        // Reading the code must open the group's card, which must then show the group's name.
        Activity card = SignInTest.next(scan, GroupNameCardActivity_.class);
        assertTrue(StandIns.await(() -> shows(card, "Readers"), 10000));
    }

    /** A PNG picture of the QR code of a text, drawn with zxing. */
    public static java.io.File qrPicture(String text) throws Exception {
        // Encodes the text as a 300 by 300 matrix, then copies it pixel by pixel into an RGB
        // image, with a set bit drawn black and a clear one white.
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // A new temporary file on each call, so two pictures never share a path.
        java.io.File file = java.io.File.createTempFile("group-qr", ".png");
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }
}
