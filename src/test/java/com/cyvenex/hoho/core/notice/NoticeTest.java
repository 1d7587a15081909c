/*
 * Runs end-to-end notice tests between two users. User A (Other) acts through plain RPC calls and
 * its own raw long-link socket. The app's user B, signed in through its screens, must see the
 * effect in its local database, its events and its open screens. Each test starts with twoUsers,
 * or builds an owner itself, so a fresh A and B exist and no earlier long link lingers;
 * closeLongLink also runs after every test. The helpers find, listedBefore and shows search the
 * visible view tree by text, and StandIns.await polls each expectation up to its timeout.
 */
package com.cyvenex.hoho.core.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.notice.dispatch.NoticeTextProvider;
import com.cyvenex.hoho.database.ContactDao;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.hhnet.longlink.LongLinkServiceManager;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.hhnet.rpc.facade.AppRegisterLoginService;
import com.cyvenex.hoho.hhnet.rpc.facade.ContactsRelationFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.FigureService;
import com.cyvenex.hoho.hhnet.rpc.facade.FigureSwitchFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupService;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupStageFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.MessageFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.TodoFacade;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.MainActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactActivity_;
import com.cyvenex.hoho.ui.activity.login.LaunchActivity_;
import com.cyvenex.mobile.common.rpc.Config;
import com.cyvenex.mobile.common.transport.Transport;
import com.cyvenex.mobile.framework.rpc.service.impl.TransportCache;
import com.google.protobuf.ByteString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import hoho.appserv.common.service.facade.model.ContactsRelationRequest;
import hoho.appserv.common.service.facade.model.GroupApplyRequest;
import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupKickRequest;
import hoho.appserv.common.service.facade.model.TodoRequest;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.message.Protocol;

/**
 * Another user (A, plain RPC on the stand-in gateway with its own session) acts; the app (B, signed
 * in through its screens) gets the notice over the long link and its store and events follow.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = TestHHApplication.class)
public class NoticeTest {

    static {
        // StandIns.start runs once when the class loads, before any Other is built, because
        // Other's constructor already calls the gateway.
        StandIns.start();
    }

    /**
     * Seeded from the clock modulo 100000 and raised by one for each new phone number, so numbers
     * differ within a run and usually between runs. With a seed of 4321, twoUsers gives A
     * 13700004322 and then B 13600004323.
     */
    private static int phones = (int) (System.currentTimeMillis() % 100000);

    /**
     * User A: plain RPC posts (form o/d) with its own cookie, apart from the app's client, which all
     * DefaultTransports share.
     */
    public static class Other implements Transport {
        /**
         * Collects every cookie A's server sets; loadForRequest sends all of them back, and say()
         * uses the last one as A's session id.
         */
        final List<Cookie> cookies = new ArrayList<>();
        final OkHttpClient http = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            public void saveFromResponse(HttpUrl url, List<Cookie> set) {
                cookies.addAll(set);
            }

            public List<Cookie> loadForRequest(HttpUrl url) {
                return cookies;
            }
        }).build();
        /**
         * The TransportCache's config names this Other as its transport, so every proxy call goes
         * out through invoke below with A's cookies rather than through the app's shared client.
         */
        final TransportCache rpc = new TransportCache(new Config() {
            public String getUrl() {
                return AppConfig.BASE_URL + "appgw";
            }

            public Transport getTransport() {
                return Other.this;
            }
        });
        /**
         * Field initializers run before the constructor body, so the number is fixed, and phones
         * raised, before registration uses it.
         */
        public final String mobile = "137" + String.format("%08d", ++phones);
        public String userId;
        public String figureId;

        /**
         * Registers A by calling validateMobile, then registerByMobile with the SMS code StandIns
         * supplies for that number. The returned figure gives A's figure id and, as userId, its
         * party id.
         */
        public Other() {
            AppRegisterLoginService account = rpc.getProxy(AppRegisterLoginService.class);
            account.validateMobile(mobile);
            FigureDTO figure = account.registerByMobile(mobile, StandIns.smsCode(mobile), "secret");
            figureId = figure.getFigureId();
            userId = figure.getPartyId();
        }

        /**
         * Posts the operation and its data as form fields o and d and returns the body as text.
         * try-with-resources closes the response, and an IOException is rethrown unchecked so
         * proxy callers see it as a failure.
         */
        public String invoke(String url, String operation, String data) {
            Request request = new Request.Builder().url(url)
                    .post(new FormBody.Builder().add("o", operation).add("d", data).build()).build();
            try (Response response = http.newCall(request).execute()) {
                return response.body().string();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        public <T> T get(Class<T> type) {
            return rpc.getProxy(type);
        }

        /** A group of A with the app's figure in it. */
        String groupWith(String memberFigureId) {
            // The name Maths is what openChat() looks for in B's groups tab; the figure passed in
            // (B's) is the only member named at creation.
            GroupCreateRequest request = new GroupCreateRequest();
            request.setFigureId(figureId);
            request.setGroupName("Maths");
            request.setGroupType("PRIVATE");
            request.setEntryType("FREE");
            request.setMemberFigureIds(Collections.singleton(memberFigureId));
            return get(GroupService.class).create(request).getGroupId();
        }

        /** A new figure of A with this name; its figure id. */
        String figure(String nickName) {
            // The figure is created first and named by a second update call; the id returned is
            // the one create gave.
            FigureDTO figure = get(FigureService.class).create(userId, false);
            figure.setNickName(nickName);
            get(FigureService.class).update(figure);
            return figure.getFigureId();
        }

        /** A new figure of A with this name joins the group; its figure id. */
        public String join(String groupId, String nickName) {
            // The joining figure is a new one made by figure(nickName), so each call adds a
            // distinct member under that nickname.
            GroupApplyRequest join = new GroupApplyRequest();
            join.setGroupId(groupId);
            join.setFigureId(figure(nickName));
            get(GroupService.class).join_V10002(join);
            return join.getFigureId();
        }

        /** Sends a text into a group over its own long link; the server's message id. */
        String say(String groupId, String text) throws Exception {
            // Opens a raw socket to the app's long-link host and port, so A speaks as its own
            // client.
            try (Socket socket = new Socket(AppConfig.host, Integer.parseInt(AppConfig.port))) {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // CONNECT_INIT_REQ carries A's session id from the last cookie saved, so at least
                // one RPC must have run first; the constructor's registration provides it.
                write(out, Protocol.MessageType.CONNECT_INIT_REQ, Protocol.ConnectInitRequest.newBuilder()
                        .setSessionId(cookies.get(cookies.size() - 1).value()).setUserId(userId).build().toByteArray());
                // The client message id is built from nanoTime, so repeated calls do not reuse
                // one.
                write(out, Protocol.MessageType.DIALOG_MSG, Protocol.DialogMessage.newBuilder()
                        .setQueuedMessage(Protocol.QueuedMessage.newBuilder().setClientMessageId("c" + System.nanoTime())
                                .setFromFigureId(figureId).setGroupId(groupId))
                        .setMessageContent(ByteString.copyFromUtf8(text)).build().toByteArray());
                // Reads frames until a SERVER_ACK2 arrives and returns its first item's message
                // id; frames of any other type are read and dropped. If no such ack comes, the
                // loop keeps waiting.
                while (true) {
                    // The length field counts its own 4 bytes plus the 1-byte type, so the body is
                    // length - 5. For example, a length of 25 leaves a 20-byte body.
                    byte[] body = new byte[in.readInt() - 5];
                    int type = in.readUnsignedByte();
                    in.readFully(body);
                    if (type == Protocol.MessageType.SERVER_ACK2_VALUE) {
                        return Protocol.ServerAck2.parseFrom(body).getItem(0).getMessageId();
                    }
                }
            }
        }

        /**
         * Writes the same framing: body length plus 5, then the type number as one byte, then the
         * body. flush sends the frame at once.
         */
        private static void write(DataOutputStream out, Protocol.MessageType type, byte[] body) throws Exception {
            out.writeInt(body.length + 5);
            out.writeByte(type.getNumber());
            out.write(body);
            out.flush();
        }
    }

    /** The events the app posts, as (event id, args). */
    static List<Object[]> listen(int... eventIds) {
        // A synchronized list, because listeners add to it on the main thread while the test
        // thread polls it. Only each event's args are stored, so callers read index 0 as the first
        // argument.
        final List<Object[]> heard = Collections.synchronizedList(new ArrayList<Object[]>());
        for (int id : eventIds) {
            // One listener per id, all writing into the same list.
            EventCenter.getInstance().addListener(new com.cyvenex.hoho.core.event.EventCenter.EventListener() {
                public void onEvent(int eventId, Object... args) {
                    heard.add(args);
                }
            }, id);
        }
        return heard;
    }

    /** The app's process ends: its long link goes with it (the client is held statically across tests). */
    @After
    public void closeLongLink() {
        // Shuts the app's long link, so the next test's user is not served by the previous user's
        // connection.
        LongLinkServiceManager.getInstance().getLongLinkService().longLinkShutdown();
    }

    /**
     * A registers by RPC, then the app's user B signs up through the screens (a link an earlier
     * test left open, with its user, is closed first, as that process would have ended).
     */
    static Other twoUsers() {
        StandIns.await(() -> true, 0);
        // Closes any link an earlier test left open before A and B are created.
        new NoticeTest().closeLongLink();
        Other a = new Other();
        // B signs up through SignInTest's screens with the next number; main keeps the screen it
        // lands on, for openChat.
        main = com.cyvenex.hoho.ui.activity.login.SignInTest.register("136" + String.format("%08d", ++phones));
        return a;
    }

    /** The main screen B landed on. */
    static Activity main;

    /** B taps A's group "Maths" in the groups tab; its chat screen. */
    static Activity openChat() {
        return openChat("Maths");
    }

    /** B taps a group in the groups tab; its chat screen. */
    static Activity openChat(String groupName) {
        // A one-element array lets the await lambda hand back the row it found.
        View[] row = new View[1];
        // Polls up to 20 s for the group's name in the groups tab's recycler view.
        assertTrue(StandIns.await(() -> (row[0] = find(main.findViewById(R.id.recycler_view), groupName)) != null, 20000));
        StandIns.userPause();
        View tap = row[0];
        // The matched text view may have no click listener of its own, so the loop climbs its
        // parents to the first view that has one, which is the tappable row.
        while (!tap.hasOnClickListeners()) {
            tap = (View) tap.getParent();
        }
        tap.performClick();
        // The click starts the chat screen; awaitNextScreen waits up to 5 s for its intent and
        // StandIns.open builds the activity.
        return StandIns.open(StandIns.awaitNextScreen(main, 5000));
    }

    /** B taps the chat's member tab; the member list, once it shows B ("Ann"). */
    static View memberList(Activity chat) {
        // Taps the view inside stv_top_tab whose text is the member-tab string.
        find(chat.findViewById(R.id.stv_top_tab), chat.getString(R.string.str_member)).performClick();
        View[] row = new View[1];
        // Waits until the text "Ann" shows anywhere in the window, which means the member rows
        // have loaded.
        assertTrue(StandIns.await(() -> (row[0] = find(chat.getWindow().getDecorView(), "Ann")) != null, 10000));
        View list = row[0];
        // Climbs from that row to the enclosing RecyclerView, so later checks search only the
        // member list.
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        return list;
    }

    /** Whether both names show in the list, the first above the second. */
    static boolean listedBefore(View list, String first, String second) {
        List<String> names = new ArrayList<>();
        // For each row attached now, records first or second by the name it contains, else "". A
        // row holding both names counts as first, and only laid-out rows are seen.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            names.add(find(row, first) != null ? first : find(row, second) != null ? second : "");
        }
        // Both names must be present, with first at the lower index. Rows [Cy, "", Ann] give true
        // for (Cy, Ann) and false for (Ann, Cy).
        return names.contains(second) && names.indexOf(first) >= 0 && names.indexOf(first) < names.indexOf(second);
    }

    /** Whether the chat's messages show the app's line for a notice type. */
    static boolean shows(Activity chat, String noticeType) {
        // Gets the app's display text for the notice type from NoticeTextProvider and looks for
        // that exact text among the chat's message rows.
        return find(chat.findViewById(R.id.list_group_message), NoticeTextProvider.getInstance().getText(noticeType)) != null;
    }

    /** The first shown view under root with the given text, or null. */
    static View find(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it can match.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text, not a substring.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Searches depth-first in child order, so the first match in layout order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads the stored text content of a message from the group message database. The withdraw
     * test expects "" here after withdrawal.
     */
    static String text(String messageId) {
        return new GroupMsgDBHandler().getMessageByKey(messageId).dialogMessageObj.textMessageEntity.contentValue;
    }

    static String me() {
        // B's current figure id, used as the member and contact target in A's requests.
        return ContactManager.getInstance().getCurrentFigureId();
    }

    @Test
    public void aFriendRequestOfAnotherUserLandsInTheContacts() {
        Other a = twoUsers();
        FigureDTO named = new FigureDTO();
        named.setFigureId(a.figureId);
        named.setNickName("Bob");
        // Naming A's figure Bob gives the contacts screen a text to search for.
        a.get(FigureService.class).update(named);
        Activity contacts = StandIns.launch(ContactActivity_.class, null);
        ContactsRelationRequest request = new ContactsRelationRequest();
        request.setFigureId(a.figureId);
        request.setContactsFigureId(me());
        request.setRelationEstablishType("SEARCH");
        a.get(ContactsRelationFacade.class).relationApply(request);
        // The contact is keyed by A's figure id followed by B's; polls until the notice has stored
        // it.
        assertTrue(StandIns.await(() -> new ContactDao().getContact(a.figureId + me()) != null, 20000));
        assertEquals(a.figureId, new ContactDao().getContact(a.figureId + me()).contactFigureId);
        // an applicant is not yet a friend: the stranger tab lists it (the tab loads 100 ms after it shows)
        contacts.findViewById(R.id.view_tab3).performClick();
        assertTrue("A shows in the contacts screen", StandIns.await(() -> {
            // Each poll moves the main looper 200 ms forward, so the tab's delayed load gets to
            // run.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return find(contacts.getWindow().getDecorView(), "Bob") != null;
        }, 5000));
    }

    @Test
    public void anotherFigureJoiningTheGroupShowsInTheOpenMemberList() {
        Other a = twoUsers();
        // Creating the group with B in it notifies B; the local group row must exist before the
        // groups tab can list the group.
        String groupId = a.groupWith(me());
        assertTrue(StandIns.await(() -> new LocalGroupDao().getGroup(groupId) != null, 20000));
        View members = memberList(openChat());
        // Cy joins only after the member list is open, so only a notice can put it on screen.
        a.join(groupId, "Cy");
        assertTrue("the newcomer shows in B's member list", StandIns.await(() -> find(members, "Cy") != null, 20000));
    }

    @Test
    public void theOwnersOpenChatTellsWhoJoinedAndWhoWasRemoved() {
        // This test makes B the owner of a group named "Club" through GroupJobsTest.ownGroup, so
        // it closes the old link and creates A itself instead of calling twoUsers.
        closeLongLink();
        Other a = new Other();
        com.cyvenex.hoho.ui.activity.GroupJobsTest own = new com.cyvenex.hoho.ui.activity.GroupJobsTest();
        main = own.ownGroup("136" + String.format("%08d", ++phones));
        // The message rows of the owner's open chat; both system lines must appear here.
        View rows = openChat("Club").findViewById(R.id.list_group_message);
        String cy = a.join(own.groupId, "Cy");
        assertTrue("the owner is told the newcomer's name", StandIns.await(() -> find(rows, "Cy joined the group") != null, 20000));
        GroupKickRequest kick = new GroupKickRequest();
        kick.setFigureId(own.figureId);
        kick.setGroupId(own.groupId);
        kick.setMemberFigureIds(Collections.singleton(cy));
        // The kick goes out through the app's SyncApi as the owner, and kick must return true. The
        // callbacks stay empty because the result is checked by the line the notice adds to the
        // chat.
        assertTrue(SyncApi.getInstance().kick(kick, main, new SyncApi.CallBack() {
            public void success(Object result) {
            }

            public void failed(String message, int code) {
            }
        }));
        assertTrue("and the removed member's", StandIns.await(() -> find(rows, "Cy was removed from the group") != null, 20000));
    }

    @Test
    public void theOwnerMakingTheAppsUserAnOratorMovesItUpInTheMemberList() {
        Other a = twoUsers();
        String groupId = a.groupWith(me());
        String cy = a.join(groupId, "Cy");
        // Waits until Cy's membership is stored locally before opening the list, so the first
        // ordering check sees both rows.
        assertTrue(StandIns.await(() -> new LocalGroupMemberDao().findMember(groupId, cy) != null, 20000));
        View members = memberList(openChat());
        // plain members are listed newest first
        assertTrue(StandIns.await(() -> listedBefore(members, "Cy", "Ann"), 10000));
        // A, the owner, makes B an orator; the list order and the stored role must both follow.
        a.get(GroupService.class).setMemberRole(me(), groupId, "ORATOR");
        assertTrue("an orator is listed with the owner, above the plain members",
                StandIns.await(() -> listedBefore(members, "Ann", "Cy"), 20000));
        assertEquals("ORATOR", new LocalGroupMemberDao().findMember(groupId, me()).getFigureRole());
    }

    @Test
    public void pinsACancelledTodoTheStageAndAFigureSwitchShowInTheOpenChat() throws Exception {
        Other a = twoUsers();
        String groupId = a.groupWith(me());
        String cy = a.join(groupId, "Cy");
        assertTrue(StandIns.await(() -> new LocalGroupMemberDao().findMember(groupId, cy) != null, 20000));
        String hello = a.say(groupId, "hello");
        assertTrue(StandIns.await(() -> new GroupMsgDBHandler().getMessageByKey(hello) != null, 20000));
        Activity chat = openChat();
        // The chat is already open, so each notice below must update a live screen.
        a.get(MessageFacade.class).addTopMessage(groupId, hello, "");
        assertTrue("a pinned message is told", StandIns.await(() -> shows(chat, "MESSAGE_TOP"), 20000));
        a.get(MessageFacade.class).removeTopMessage(groupId, hello, "");
        assertTrue("and its unpinning", StandIns.await(() -> shows(chat, "MESSAGE_UNTOP"), 20000));
        TodoRequest todo = new TodoRequest();
        todo.setGroupId(groupId);
        todo.setFigureId(a.figureId);
        todo.setMessageId(hello);
        todo.setTodoId(a.get(TodoFacade.class).createTodo(todo));
        a.get(TodoFacade.class).cancelTodo(todo);
        assertTrue("a cancelled todo is told", StandIns.await(() -> shows(chat, "TODO_CANCEL"), 20000));

        View tabs = chat.findViewById(R.id.stv_top_tab);
        String speaker = chat.getString(R.string.str_speaker);
        // No speaker tab exists before the stage opens.
        assertNull(find(tabs, speaker));
        a.get(GroupStageFacade.class).stageOn(groupId, a.figureId);
        assertTrue("the stage opens a speaker tab", StandIns.await(() -> find(tabs, speaker) != null, 20000));
        a.get(GroupStageFacade.class).stageOff(groupId, a.figureId);
        assertTrue("the tab goes with the stage", StandIns.await(() -> find(tabs, speaker) == null, 20000));
        // the pages are built anew without the speaker page
        String off = chat.getString(R.string.notice_group_stage_off);
        assertTrue("the chat tells of it", StandIns.await(() -> find(chat.findViewById(R.id.list_group_message), off) != null, 5000));

        View members = memberList(chat);
        assertTrue(StandIns.await(() -> find(members, "Cy") != null, 10000));
        // Cy's membership switches to a new figure of A named Dee; the list must show Dee and no
        // longer Cy.
        a.get(FigureSwitchFacade.class).groupFigureSwitch(cy, groupId, a.figure("Dee"));
        assertTrue("the member shows as its new figure", StandIns.await(() -> find(members, "Dee") != null
                && find(members, "Cy") == null, 20000));
    }

    @Test
    public void aWithdrawnMessageIsDeletedFromTheChat() throws Exception {
        Other a = twoUsers();
        String groupId = a.groupWith(me());
        assertTrue(StandIns.await(() -> new LocalGroupDao().getGroup(groupId) != null, 20000));
        String messageId = a.say(groupId, "hello");
        assertTrue(StandIns.await(() -> new GroupMsgDBHandler().getMessageByKey(messageId) != null, 20000));
        assertEquals("hello", text(messageId));
        View rows = openChat().findViewById(R.id.list_group_message);
        assertTrue(StandIns.await(() -> find(rows, "hello") != null, 10000));
        // Recording starts only here, after the row shows, so the first event heard belongs to the
        // withdrawal.
        List<Object[]> deleted = listen(EventCenter.MESSAGE_DELETED);
        a.get(MessageFacade.class).withdraw(messageId);
        assertTrue(StandIns.await(() -> !deleted.isEmpty(), 20000));
        // The first argument of MESSAGE_DELETED is the id of the withdrawn message.
        assertEquals(messageId, deleted.get(0)[0]);
        // The stored message remains, but its text is emptied.
        assertEquals("", text(messageId));
        assertTrue("the row leaves the open chat", StandIns.await(() -> find(rows, "hello") == null, 5000));
    }

    @Test
    public void anEditedMessageChangesItsRowInTheOpenChat() throws Exception {
        Other a = twoUsers();
        String groupId = a.groupWith(me());
        assertTrue(StandIns.await(() -> new LocalGroupDao().getGroup(groupId) != null, 20000));
        String messageId = a.say(groupId, "hello");
        assertTrue(StandIns.await(() -> new GroupMsgDBHandler().getMessageByKey(messageId) != null, 20000));
        View rows = openChat().findViewById(R.id.list_group_message);
        assertTrue(StandIns.await(() -> find(rows, "hello") != null, 10000));
        // The new text is encoded by the app's MessageContentHelper and sent with the ordinal of
        // TEXT as the content type.
        a.get(MessageFacade.class).updateMessageContent(messageId, Protocol.ContentType.TEXT.ordinal(),
                com.cyvenex.hoho.core.interaction.MessageContentHelper.getInstance().encodeText("hello again"));
        assertTrue("the row shows the new text", StandIns.await(() -> find(rows, "hello again") != null, 20000));
        assertEquals("hello again", text(messageId));
    }

    @Test
    public void afterARestartTheMessagesSentMeanwhileArrive() throws Exception {
        Other a = twoUsers();
        String groupId = a.groupWith(me());
        assertTrue(StandIns.await(() -> new LocalGroupDao().getGroup(groupId) != null, 20000));
        // B's link is closed before A speaks, so the message can arrive only after the app starts
        // again.
        closeLongLink();
        String messageId = a.say(groupId, "while you were away");
        Activity launch = StandIns.launch(LaunchActivity_.class, null);
        // The launch screen must lead to MainActivity within 30 s; opening it brings B's link back
        // so the missed message can be fetched.
        Intent main = StandIns.awaitNextScreen(launch, 30000);
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        StandIns.open(main);
        assertTrue(StandIns.await(() -> new GroupMsgDBHandler().getMessageByKey(messageId) != null, 20000));
    }

    @Test
    public void aDismissedGroupIsMarkedDismissed() {
        Other a = twoUsers();
        String groupId = a.groupWith(me());
        assertTrue(StandIns.await(() -> new LocalGroupDao().getGroup(groupId) != null, 20000));
        Activity chat = openChat();
        // ll_bottom_menu holds the chat's input and is visible before the dismissal.
        View input = chat.findViewById(R.id.ll_bottom_menu);
        assertEquals(View.VISIBLE, input.getVisibility());
        List<Object[]> dismissed = listen(EventCenter.GROUP_DISMISSED);
        a.get(GroupService.class).dismiss(groupId);
        assertTrue(StandIns.await(() -> !dismissed.isEmpty(), 20000));
        LocalGroupDTO group = new LocalGroupDao().getGroup(groupId);
        // The local group record takes the status DISMISS.
        assertEquals("DISMISS", group.getStatus());
        assertTrue("the open chat closes or takes its input away", StandIns.await(() -> chat.isFinishing()
                || input.getVisibility() == View.GONE, 5000));
    }
}
