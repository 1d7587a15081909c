/*
 * Tests group chat between A, who uses the app's screens, and B, who is driven without the app.
 * For B, user registers and logs in over rpc and returns {sessionId, userId, figureId}, and link
 * opens B's own MessageClient with those values. rpc posts an operation to the gateway, keeps the
 * session cookie in session[0] and returns the JSON result. Other test classes reuse find,
 * performClickOn and showsLast for their screens. One test sends text both ways and checks that
 * blank text is not sent; the other shows a customised group's extra tabs on its More page.
 */
package com.cyvenex.hoho.ui.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.msgclient.LastMessageCallBack;
import com.cyvenex.mobile.common.msgclient.MessageClient;
import com.cyvenex.mobile.common.msgclient.listener.ConnectionListener;
import com.cyvenex.mobile.common.msgclient.listener.DialogMessageListener;
import com.cyvenex.mobile.common.msgclient.listener.NoticeMessageListener;
import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import hoho.message.Protocol;

/** Group chat between the app's user A and a second user B driven over the gateway and a second long link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class GroupChatTest {

    static {
        StandIns.start();
    }

    @Test
    public void twoMembersExchangeTextInAGroupAndBlankTextIsNotSent() throws Exception {
        Activity main = SignInTest.register("13900000101");
        // b holds B's session id, user id and figure id, in that order.
        String[] b = user("13900000102");
        List<String> bReceived = new CopyOnWriteArrayList<>();
        // B's link is connected before any text is sent, so bReceived collects everything A sends.
        MessageClient bLink = link(b, bReceived);
        // B creates the group with himself as owner and A's figure id from UserPrefs as the
        // member, and the returned JSON carries groupId.
        JSONObject group = rpc("hoho.appserv.common.service.facade.GroupService.create",
                "[{\"groupName\":\"Maths\",\"figureId\":\"" + b[2] + "\",\"memberFigureIds\":[\"" + UserPrefs.getFigureId() + "\"]}]", b);
        String gid = group.getString("groupId");

        RecyclerView groups = main.findViewById(R.id.recycler_view);
        View[] row = new View[1];
        assertTrue("the group shows in the groups tab", StandIns.await(() -> (row[0] = find(groups, "Maths")) != null, 20000));
        StandIns.userPause();
        performClickOn(row[0]);
        Activity chat = StandIns.open(StandIns.awaitNextScreen(main, 5000));
        assertEquals(GroupChatActivity_.class, chat.getClass());

        RecyclerView rows = chat.findViewById(R.id.list_group_message);
        EditText input = chat.findViewById(R.id.et_sendmessage);
        // The row count is taken before the blank send, so any row added by it would change the
        // count.
        int shown = rows.getAdapter().getItemCount();
        input.setText("   ");
        chat.findViewById(R.id.btn_send).performClick();
        // A condition that is always false just waits the full 500 ms, giving a blank send time to
        // add a row before the count is compared.
        StandIns.await(() -> false, 500);
        assertEquals("blank text is not sent", shown, rows.getAdapter().getItemCount());

        input.setText("hello from A");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue("A's row shows", StandIns.await(() -> showsLast(rows, "hello from A"), 5000));
        assertTrue("B receives A's text", StandIns.await(() -> bReceived.contains("hello from A"), 10000));

        // The message B sends is addressed by groupId and carries B's user id and figure id, so
        // A's chat can place it as B's row.
        bLink.send(Protocol.DialogMessage.newBuilder()
                .setQueuedMessage(Protocol.QueuedMessage.newBuilder().setClientMessageId("b1").setFromId(b[1])
                        .setFromFigureId(b[2]).setGroupId(gid))
                .setContentType(Protocol.ContentType.TEXT).setMessageContent(ByteString.copyFromUtf8("hi from B")).build());
        assertTrue("B's row shows in A's chat", StandIns.await(() -> showsLast(rows, "hi from B"), 10000));
        bLink.shutdown();
    }

    @Test
    public void aCustomisedGroupsTabsBeyondTheFourthShowOnItsMorePage() {
        com.cyvenex.hoho.ui.activity.GroupJobsTest club = new com.cyvenex.hoho.ui.activity.GroupJobsTest();
        club.ownGroup("13900000191");
        // the group's own pages as the server lists them: six, and no MORE tab among them
        java.util.List<hoho.appserv.common.service.facade.model.GroupTabDTO> tabs = new java.util.ArrayList<>();
        // Six tabs with indexes 0 to 5, ids CUST_0 to CUST_5 and titles "Page 0" to "Page 5".
        for (int i = 0; i < 6; i++) {
            hoho.appserv.common.service.facade.model.GroupTabDTO tab = new hoho.appserv.common.service.facade.model.GroupTabDTO();
            tab.setTabId("CUST_" + i);
            tab.setTabIndex(i);
            tab.setTabDescription("Page " + i);
            tab.setUrl(AppConfig.BASE_URL + "page" + i);
            tabs.add(tab);
        }
        com.cyvenex.hoho.model.LocalGroupDTO group = com.cyvenex.hoho.core.cache.GroupCache.getInstance().getGroup(club.groupId);
        // These are set on the cached group object, which is the same one handed to the activity's
        // intent below.
        group.setCustomize("YES");
        group.setTabLists(com.cyvenex.hoho.utils.GsonUtil.toJson(tabs));
        Activity chat = StandIns.launch(GroupChatActivity_.class, GroupChatActivity_.intent(org.robolectric.RuntimeEnvironment.getApplication())
                .localGroup(group).get());

        // four pages have their own tabs; the other two are rows of the More page
        performClickOn(find(chat.findViewById(R.id.stv_top_tab), chat.getString(R.string.str_more)));
        // "Page 4" and "Page 5" are the fifth and sixth pages, the two left over once four have
        // their own tabs.
        assertTrue(com.cyvenex.hoho.ui.activity.GroupJobsTest.awaitWithClock(() -> find(chat.getWindow().getDecorView(), "Page 4") != null
                && find(chat.getWindow().getDecorView(), "Page 5") != null, 10000));
    }

    /** The user scrolls to the newest row of the chat and sees the text there. */
    public static boolean showsLast(RecyclerView rows, String text) {
        // Scrolling first matters because a RecyclerView has views only for rows it has laid out,
        // and find walks views.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        return find(rows, text) != null;
    }

    /** The first view under root whose text is the given one, or null. */
    public static View find(View root, String text) {
        // A hidden or gone subtree is skipped whole, so hidden text never matches. The search is
        // depth-first in child order.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must equal the given one; a view that only contains it does not match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the nearest clickable view holding the given one. */
    public static void performClickOn(View view) {
        // Climbs parents until a view with a click listener, then clicks that one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A second user over plain RPC: registers and logs in; {sessionId, userId, figureId}. */
    public static String[] user(String mobile) throws Exception {
        String cif = "hoho.cif.common.service.facade.AppRegisterLoginService.";
        // session[0] starts null, so the first call sends no cookie, and rpc fills it from
        // Set-Cookie.
        String[] session = new String[1];
        rpc(cif + "validateMobile", "[\"" + mobile + "\"]", session);
        // The SMS code comes from StandIns for this mobile, and the password secret1 is the one
        // login uses below.
        rpc(cif + "registerByMobile", "[\"" + mobile + "\",\"" + StandIns.smsCode(mobile) + "\",\"secret1\"]", session);
        JSONObject figure = rpc(cif + "login", "[{\"mobile\":\"" + mobile + "\",\"password\":\"secret1\"},{}]", session);
        // The login result's partyId is used as B's user id, and it later names the link's device.
        return new String[]{session[0], figure.getString("partyId"), figure.getString("figureId")};
    }

    public static JSONObject rpc(String op, String data, String[] session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.BASE_URL + "appgw").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (session[0] != null) {
            c.setRequestProperty("Cookie", "SESSIONID=" + session[0]);
        }
        try (OutputStream out = c.getOutputStream()) {
            // A form body with fields o, d and s, each value URL-encoded as UTF-8.
            out.write(("o=" + URLEncoder.encode(op, "UTF-8") + "&d=" + URLEncoder.encode(data, "UTF-8") + "&s=x")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Reading a header sends the request and waits for the response headers.
        String cookie = c.getHeaderField("Set-Cookie");
        if (cookie != null) {
            // Takes the text between "SESSIONID=" and the first ';', so "SESSIONID=abc; Path=/"
            // gives "abc".
            session[0] = cookie.substring("SESSIONID=".length(), cookie.indexOf(';'));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            JSONObject response = JSON.parseObject(body.toString("UTF-8"));
            // Fails unless success is true, with the operation and the whole response in the
            // message.
            assertTrue(op + ": " + response, response.getBooleanValue("success"));
            Object result = response.get("result");
            // Only a string result beginning with "{" is parsed. Any other result gives null, so
            // callers that use the return value must call operations whose result is a JSON object
            // string.
            return result instanceof String && ((String) result).startsWith("{") ? JSON.parseObject((String) result) : null;
        }
    }

    /** B's long link; the texts of the dialog messages it receives go into received. */
    public static MessageClient link(String[] user, List<String> received) {
        return link(user, new DialogMessageListener() {
            @Override
            public void onMessage(Protocol.DialogMessage message) {
                // Each message's content is stored as UTF-8 text, whatever its content type.
                received.add(message.getMessageContent().toStringUtf8());
            }
        });
    }

    /** B's long link; the dialog messages it receives go to the listener. */
    public static MessageClient link(String[] user, DialogMessageListener listener) {
        // Notices go to a new NoticeMessageListener.
        return link(user, listener, new NoticeMessageListener());
    }

    /** B's long link; the dialog messages and notices it receives go to the listeners. */
    public static MessageClient link(String[] user, DialogMessageListener listener, NoticeMessageListener notices) {
        // Host and port come from AppConfig, with the port parsed from a string, and the device id
        // is built from the user id.
        MessageClient client = new MessageClient.Builder().host(AppConfig.host).port(Integer.parseInt(AppConfig.port))
                .userId(user[1]).deviceId("device-" + user[1])
                .dialogMessageListener(listener)
                .noticeMessageListener(notices)
                .connectionBreakListener(new ConnectionListener())
                .lastMessageTimeCallBack(new LastMessageCallBack() {
                    @Override
                    public MessageIdAndTime getLastMessageIdAndTime() {
                        // No last message id or time is given to the client.
                        return null;
                    }
                }).build();
        // The link connects with the session id from user, and the test fails at once if the
        // connection is refused.
        assertTrue(client.connect(user[0]));
        return client;
    }
}
