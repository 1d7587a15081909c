/*
 * Robolectric tests of the contacts screens. They set up server state through other users' RPC
 * proxies or message links, then walk the app's screens and check what these show or what the
 * other users receive. applies and befriend build contacts: the other user applies, the app stores
 * the applicant, and befriend confirms through the app's own SyncApi and waits until the stored
 * contact is NORMAL. contacts opens the contacts screen from a hohodev link and keeps its
 * controller in ContactJobsTest.contactsScreen. The @After step tears down that controller and the
 * long link after every test. PhoneBook answers contact queries from a static array that a test
 * fills before registering the provider.
 */
package com.cyvenex.hoho.ui.activity.contacts;

import static com.cyvenex.hoho.ui.activity.contacts.ContactJobsTest.other;
import static com.cyvenex.hoho.ui.activity.contacts.ContactJobsTest.shows;
import static com.cyvenex.hoho.ui.activity.contacts.ContactJobsTest.tapRow;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.notice.NoticeTest.Other;
import com.cyvenex.hoho.database.ContactDao;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.hhnet.longlink.LongLinkService;
import com.cyvenex.hoho.hhnet.longlink.LongLinkServiceManager;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.hhnet.rpc.facade.ContactsRelationFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupService;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.TransmitGroupOption;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.ui.activity.AddFriendsActivity_;
import com.cyvenex.hoho.ui.activity.SameContactActivity_;
import com.cyvenex.hoho.ui.activity.SameGroupActivity_;
import com.cyvenex.hoho.ui.activity.SendToActivity_;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.chat.ChatForwardTest;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatTest;
import com.cyvenex.hoho.ui.activity.group.GroupJobsTest;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.jump.HohoJumpUtil;
import com.cyvenex.mobile.common.msgclient.MessageClient;
import com.cyvenex.mobile.common.msgclient.listener.DialogMessageListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.google.protobuf.ByteString;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import hoho.appserv.common.service.facade.model.ContactsRelationRequest;
import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.message.Protocol;

/**
 * Contacts beyond ContactJobsTest: a card's contacts and groups in common, the phone book matched against Hoho,
 * a friend request accepted by replying to it, a card shared into a group, a group member's details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class ContactMoreTest {

    static {
        StandIns.start();
    }

    /**
     * Runs after every test, even a failed one, so the next test starts without this test's long
     * link or contacts screen.
     */
    @After
    public void closeTheLongLink() {
        LongLinkService link = LongLinkServiceManager.getInstance().getLongLinkService();
        if (link != null) {
            // Closes the long link only if the manager holds one; a test that never signed in has
            // none.
            link.longLinkShutdown();
        }
        if (ContactJobsTest.contactsScreen != null) {
            // Runs the rest of the activity lifecycle in order and clears the field, so a finished
            // screen is never reused by the next test.
            ContactJobsTest.contactsScreen.pause().stop().destroy();
            ContactJobsTest.contactsScreen = null;
        }
    }

    static String me() {
        return UserPrefs.getFigureId();
    }

    static Contact contactOf(Other other) {
        // The stored contact's key is the other's figure id followed by the user's own figure id,
        // so B1 and A1 give B1A1. The result is null until the contact is stored.
        return new ContactDao().getContact(other.figureId + me());
    }

    /** The other asks the app's user for contact, optionally with a first text; the app stores the applicant. */
    static void applies(Other other, String text) {
        ContactsRelationRequest apply = new ContactsRelationRequest();
        apply.setFigureId(other.figureId);
        apply.setContactsFigureId(me());
        // The application is sent as found by search.
        apply.setRelationEstablishType("SEARCH");
        // With a text, the application carries it as a TEXT message encoded by
        // MessageContentHelper; with null, it carries no message at all.
        if (text != null) {
            apply.setContentType(Protocol.ContentType.TEXT.getNumber());
            apply.setMessageContent(MessageContentHelper.getInstance().encodeText(text));
        }
        other.get(ContactsRelationFacade.class).relationApply(apply);
        // Returns only once the app has stored the applicant locally, waiting up to 20 seconds.
        assertTrue("the applicant is stored", StandIns.await(() -> contactOf(other) != null, 20000));
    }

    /** The other becomes a contact of the app's user (its request confirmed by the app's own client). */
    public static void befriend(Activity screen, Other other) {
        applies(other, null);
        ContactsRelationRequest confirm = new ContactsRelationRequest();
        confirm.setFigureId(me());
        confirm.setContactsFigureId(other.figureId);
        // The confirmation goes through the app's own client, not the other's proxy. A failure
        // callback raises an AssertionError, and success is checked below by the stored contact's
        // type.
        SyncApi.getInstance().relationConfirm(confirm, screen, new SyncApi.CallBack<Object>() {
            public void success(Object o) {
            }

            public void failed(String msg, int code) {
                throw new AssertionError(msg);
            }
        });
        // contactOf is not null here, since applies has already waited for the applicant to be
        // stored.
        assertTrue("the other is a contact", StandIns.await(() -> contactOf(other).contactsType == LocalContactsType.NORMAL, 20000));
    }

    /** The contacts screen as the user opens it from the H5 page's link. */
    static Activity contacts(Activity main) {
        // The link names the user's own figure id. The intent it starts, awaited up to 10 seconds,
        // is used to build the real screen.
        new HohoJumpUtil(main).handleUri(Uri.parse("hohodev://href/contacts?figureId=" + me()));
        // setup takes the screen through create, start and resume. The controller is kept so the
        // @After step can destroy it.
        ContactJobsTest.contactsScreen = Robolectric.buildActivity(ContactActivity_.class, StandIns.awaitNextScreen(main, 10000)).setup();
        return ContactJobsTest.contactsScreen.get();
    }

    @Test
    public void aContactsCardOpensTheContactsAndGroupsInCommon() {
        Other bob = other("Bob");
        Other carol = other("Carol");
        Activity main = SignInTest.register("13900001601");
        befriend(main, bob);
        befriend(main, carol);
        // Bob knows Carol too, and has a group with the app's user
        ContactsRelationRequest apply = new ContactsRelationRequest();
        apply.setFigureId(carol.figureId);
        apply.setContactsFigureId(bob.figureId);
        // Carol applies to Bob, and Bob confirms through his own proxy, so that relation never
        // goes through the app.
        carol.get(ContactsRelationFacade.class).relationApply(apply);
        ContactsRelationRequest confirm = new ContactsRelationRequest();
        confirm.setFigureId(bob.figureId);
        confirm.setContactsFigureId(carol.figureId);
        bob.get(ContactsRelationFacade.class).relationConfirm(confirm);
        GroupCreateRequest group = new GroupCreateRequest();
        group.setFigureId(bob.figureId);
        group.setGroupName("Hikers");
        group.setGroupType("PRIVATE");
        group.setEntryType("FREE");
        // The app user is the group's only invited member, so it is the one group the user shares
        // with Bob.
        group.setMemberFigureIds(Collections.singleton(me()));
        String groupId = bob.get(GroupService.class).create(group).getGroupId();
        // Waits up to 20 seconds until the group is stored on the device, before the card is
        // opened.
        assertTrue(StandIns.await(() -> new LocalGroupDao().getGroup(groupId) != null, 20000));

        Activity contacts = contacts(main);
        contacts.findViewById(R.id.view_tab2).performClick();
        assertTrue(StandIns.await(() -> shows(contacts, "Bob"), 10000));
        tapRow(contacts, "Bob");
        Activity card = SignInTest.next(contacts, ContactDetailActivity_.class);
        assertTrue("the card offers the contacts in common",
                StandIns.await(() -> card.findViewById(R.id.ll_same_contact).getVisibility() == View.VISIBLE, 10000));
        assertTrue("the card offers the groups in common",
                StandIns.await(() -> card.findViewById(R.id.ll_same_group).getVisibility() == View.VISIBLE, 10000));

        // Both lists are opened from the same card, which stays open under each of them.
        card.findViewById(R.id.ll_same_contact).performClick();
        Activity same = SignInTest.next(card, SameContactActivity_.class);
        assertTrue("Carol is in common", StandIns.await(() -> shows(same, "Carol"), 10000));
        card.findViewById(R.id.ll_same_group).performClick();
        Activity groups = SignInTest.next(card, SameGroupActivity_.class);
        assertTrue("the group is in common", StandIns.await(() -> GroupJobsTest.shows(groups, "Hikers"), 10000));
    }

    /** The device's phone book: one row per name and number. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static so that a test can fill it before the provider is queried. Each row is a name and
         * a number, and the default has no rows.
         */
        static String[][] rows = new String[0][];

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor uses the caller's projection as its columns. Each row fills three values,
            // so a projection of any other length makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < rows.length; i++) {
                // The third value is the row's 1-based index. Rows {Bob Phone, n} and {Nobody,
                // 13811112222} become (Bob Phone, n, 1) and (Nobody, 13811112222, 2). Selection,
                // arguments and order are ignored.
                cursor.addRow(new Object[]{rows[i][0], rows[i][1], String.valueOf(i + 1)});
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void thePhoneBookShowsWhoIsOnHohoAndSaysHelloToThem() {
        Other bob = other("Bob");
        Activity main = SignInTest.register("13900001602");
        PhoneBook.rows = new String[][]{{"Bob Phone", bob.mobile}, {"Nobody", "13811112222"}};
        // Registering under ContactsContract.AUTHORITY sends the app's contact queries to
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        StandIns.grantPermissions();

        Activity contacts = contacts(main);
        contacts.findViewById(R.id.ll_right_layout).performClick();
        Activity add = SignInTest.next(contacts, AddFriendsActivity_.class);
        add.findViewById(R.id.rl_add_friend_contacts).performClick();
        Activity book = SignInTest.next(add, ContactsPhoneActivity_.class);
        assertTrue("Bob is listed among the users on Hoho", StandIns.await(() -> GroupJobsTest.shows(book, "Bob"), 20000));
        assertTrue("the number not on Hoho is listed to invite", GroupJobsTest.shows(book, "Nobody"));
        View nobody = find(book.getWindow().getDecorView(), "Nobody");
        ((View) nobody.getParent()).findViewById(R.id.btn_contact_phone_invite).performClick();
        Intent sms = StandIns.awaitNextScreen(book, 10000);
        // The number in the SMS address is grouped 3-4-4, so 13811112222 becomes 138 1111 2222.
        assertEquals("smsto:138 1111 2222", sms.getDataString());
        assertTrue("the text carries the user's invite link", sms.getStringExtra("sms_body").contains("spread/figure?t="));
        View hello = find(book.getWindow().getDecorView(), book.getString(R.string.say_hello));
        hello.performClick();
        Activity chat = SignInTest.next(book, ChatChatActivity_.class);
        // The chat opened from the say-hello button belongs to Bob's figure id.
        assertEquals(bob.figureId, chat.getIntent().getStringExtra("contactFigureId"));
    }

    @Test
    public void aFriendRequestIsAcceptedByReplyingToIt() {
        Other bob = other("Bob");
        Activity main = SignInTest.register("13900001603");
        // the contacts screen as NoticeTest opens it: a link's figure keeps its stranger tab to that figure's friends
        ContactJobsTest.contactsScreen = Robolectric.buildActivity(ContactActivity_.class).setup();
        Activity contacts = ContactJobsTest.contactsScreen.get();
        // The application carries a first text, which makes Bob show among the strangers.
        applies(bob, "Hi, I am Bob");
        contacts.findViewById(R.id.view_tab3).performClick();
        assertTrue("the request shows among the strangers", StandIns.await(() -> shows(contacts, "Bob"), 10000));
        tapRow(contacts, "Bob");
        Activity card = SignInTest.next(contacts, ContactDetailActivity_.class);
        StandIns.userPause();
        card.findViewById(R.id.btn_send_message).performClick();
        Activity chat = SignInTest.next(card, ChatChatActivity_.class);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("Welcome Bob");
        chat.findViewById(R.id.btn_send).performClick();
        // Sending a reply is all the user does; Bob must then become a NORMAL contact.
        assertTrue("Bob is a contact", StandIns.await(() -> contactOf(bob).contactsType == LocalContactsType.NORMAL, 20000));
    }

    @Test
    public void aContactsCardIsSharedIntoAGroupWhoseMemberReceivesIt() throws Exception {
        Other bob = other("Bob");
        Activity main = SignInTest.register("13900001604");
        befriend(main, bob);
        String[] cy = GroupChatTest.user("13900001605");
        List<Protocol.DialogMessage> received = new CopyOnWriteArrayList<>();
        // Every message arriving on Cy's link is collected for the check at the end.
        MessageClient cyLink = GroupChatTest.link(cy, new DialogMessageListener() {
            @Override
            public void onMessage(Protocol.DialogMessage message) {
                received.add(message);
            }
        });
        // The group is created by a raw RPC whose JSON names cy[2] as the figure id and the app
        // user as the only member.
        String groupId = GroupChatTest.rpc("hoho.appserv.common.service.facade.GroupService.create",
                "[{\"groupName\":\"Cards\",\"messageLevel\":\"ETVITV\",\"figureId\":\"" + cy[2] + "\",\"memberFigureIds\":[\"" + me() + "\"]}]", cy)
                .getString("groupId");
        assertTrue(StandIns.await(() -> new LocalGroupDao().getGroup(groupId) != null, 20000));

        Activity contacts = contacts(main);
        assertTrue(StandIns.await(() -> shows(contacts, "Bob"), 10000));
        tapRow(contacts, "Bob");
        Activity card = SignInTest.next(contacts, ContactDetailActivity_.class);
        card.findViewById(R.id.tv_more).performClick();
        Activity more = SignInTest.next(card, UserInfoEditActivity_.class);
        more.findViewById(R.id.sil_share).performClick();
        AdapterView<?> groups = ChatForwardTest.popupList(R.id.hlv_group);
        // a new group is filed under the ordinary catalog: its entry lists those groups
        ChatForwardTest.tapItem(groups, i -> GroupCatalog.NORMARL.getValue().equals(((TransmitGroupOption) groups.getAdapter().getItem(i)).getItemTitle()));
        Activity sendTo = SignInTest.next(more, SendToActivity_.class);
        View[] row = new View[1];
        assertTrue("the group is listed", StandIns.await(() -> (row[0] = find(sendTo.findViewById(R.id.recycler_view), "Cards")) != null, 5000));
        GroupChatTest.performClickOn(row[0]);
        // Bob's card counts as received when a NAMECARD message's UTF-8 content contains his
        // figure id, polled for up to 10 seconds.
        assertTrue("the member receives Bob's card", StandIns.await(() -> received.stream().anyMatch(m ->
                m.getContentType() == Protocol.ContentType.NAMECARD && m.getMessageContent().toStringUtf8().contains(bob.figureId)), 10000));
        cyLink.shutdown();
    }

    @Test
    public void aGroupMembersDetailsShowWhoBroughtThemIn() throws Exception {
        Activity main = SignInTest.register("13900001606");
        Other bo = other("Bo");
        String[] cy = GroupChatTest.user("13900001608");
        MessageClient cyLink = GroupChatTest.link(cy, new CopyOnWriteArrayList<>());
        GroupCreateRequest trail = new GroupCreateRequest();
        trail.setFigureId(bo.figureId);
        trail.setGroupName("Trail");
        // Bo creates the group with the app user and Cy as members, so Bo is the one who brought
        // Cy in.
        trail.setMemberFigureIds(new HashSet<>(Arrays.asList(me(), cy[2])));
        String groupId = bo.get(GroupService.class).create(trail).getGroupId();
        View[] group = new View[1];
        assertTrue("the group shows in the groups tab", StandIns.await(() -> (group[0] = find(main.findViewById(R.id.recycler_view), "Trail")) != null, 20000));
        StandIns.userPause();
        GroupChatTest.performClickOn(group[0]);
        Activity chat = SignInTest.next(main, GroupChatActivity_.class);
        // Cy sends a group text over its own link, with a client message id of its own, so that a
        // row from Cy appears in the app's chat.
        cyLink.send(Protocol.DialogMessage.newBuilder()
                .setQueuedMessage(Protocol.QueuedMessage.newBuilder().setClientMessageId("cy1").setFromId(cy[1])
                        .setFromFigureId(cy[2]).setGroupId(groupId))
                .setContentType(Protocol.ContentType.TEXT).setMessageContent(ByteString.copyFromUtf8("hi from Cy")).build());
        View[] row = new View[1];
        assertTrue("Cy's row shows", StandIns.await(() -> (row[0] = find(chat.findViewById(R.id.list_group_message), "hi from Cy")) != null, 10000));
        // Climbs from the text's view through its parents until one holds the sender's head, which
        // is the row that shows Cy's avatar.
        while (row[0].findViewById(R.id.iv_sender_head) == null) {
            row[0] = (View) row[0].getParent();
        }
        StandIns.userPause();
        row[0].findViewById(R.id.iv_sender_head).performClick();
        Activity card = SignInTest.next(chat, ContactDetailActivity_.class);
        card.findViewById(R.id.tv_more).performClick();
        Activity more = SignInTest.next(card, UserInfoEditActivity_.class);
        // The member details must show the inviter's name, Bo, in the invited-by text.
        assertTrue("the details tell who brought Cy in", StandIns.await(() -> GroupJobsTest.shows(more, "Bo 邀请入群"), 10000));
        cyLink.shutdown();
    }
}
