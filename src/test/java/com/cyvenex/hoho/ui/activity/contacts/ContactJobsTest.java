/*
 * Robolectric tests that drive the contacts flows on a signed-in app user. The flows are adding
 * another user by mobile-number search and acceptance, remarking, blacklisting and restoring, and
 * inviting that contact into a new group. The other user is an Other that acts through plain RPC
 * facades, fetched with other.get(...), so its side of each exchange happens without any screen.
 * Tests chain the static helpers: openContacts stores the built contacts screen in contactsScreen,
 * addBySearch builds on it, and inviteScreen assumes a contact was added first. The @After method
 * shuts the long link and destroys whatever contactsScreen holds.
 */
package com.cyvenex.hoho.ui.activity.contacts;

import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.find;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.performClickOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.notice.NoticeTest.Other;
import com.cyvenex.hoho.database.ContactDao;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.hhnet.longlink.LongLinkService;
import com.cyvenex.hoho.hhnet.longlink.LongLinkServiceManager;
import com.cyvenex.hoho.hhnet.rpc.facade.ContactsRelationFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.FigureService;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupService;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.ui.activity.AddFriendsActivity_;
import com.cyvenex.hoho.ui.activity.UserEditRemarkActivity_;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupCardsTest;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupCreateActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupInviteActivity_;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.activity.me.BlackListActivity_;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.jump.HohoJumpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import hoho.appserv.common.service.facade.model.ContactsRelationRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.cif.common.service.facade.model.FigureDTO;

/** Contacts: one is added by search and accepted, remarked, blacklisted and restored, invited into a group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class ContactJobsTest {

    static {
        // Runs when the class is loaded, before any test method of this class runs.
        StandIns.start();
    }

    /** The contacts screen a test opened (it listens for contact changes until it is destroyed). */
    static ActivityController<ContactActivity_> contactsScreen;

    /**
     * The device goes away: its long link closes, so it does not fight the next test's link, and the
     * contacts screen closes, so it does not hear the next user's contacts.
     */
    @After
    public void closeTheLongLink() {
        // The manager may hold no service, for example when a test never reached sign-in, so the
        // null check keeps teardown from failing.
        LongLinkService link = LongLinkServiceManager.getInstance().getLongLinkService();
        if (link != null) {
            link.longLinkShutdown();
        }
        if (contactsScreen != null) {
            // Walks the screen through the rest of its lifecycle in order; the field is then
            // cleared so a later teardown does not destroy the same controller twice.
            contactsScreen.pause().stop().destroy();
            contactsScreen = null;
        }
    }

    /** Another user (plain RPC) with a nickname. */
    static Other other(String nickName) {
        // A fresh Other carries its own figureId and mobile; the nickname is written back through
        // the other's own FigureService so the app finds it under that name.
        Other other = new Other();
        FigureDTO named = new FigureDTO();
        named.setFigureId(other.figureId);
        named.setNickName(nickName);
        other.get(FigureService.class).update(named);
        return other;
    }

    /** Whether the screen shows the text, its pending work (tabs load 100 ms after they show) run. */
    static boolean shows(Activity screen, String text) {
        // Advances the main looper's clock by 200 ms and runs every task due in that window, twice
        // the 100 ms tab delay.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // find returns null when no view under the window's decor view shows the text.
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    /**
     * The app's user finds the other by its mobile number from the contacts screen, writes to it from
     * its card, and the other accepts: it shows among the contacts. Returns the contacts screen.
     */
    static Activity addBySearch(Activity main, Other other) {
        // Opens the contacts screen first, so the same screen can be switched to its contacts tab
        // at the end and handed back.
        Activity contacts = openContacts(main);
        contacts.findViewById(R.id.ll_right_layout).performClick();
        Activity add = SignInTest.next(contacts, AddFriendsActivity_.class);
        add.findViewById(R.id.et_search).performClick();
        Activity search = SignInTest.next(add, ContactSearchActivity_.class);
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText(other.mobile);
        // Fires the editor action as the keyboard's search key would, which starts the lookup by
        // mobile number.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity card = SignInTest.next(search, ContactDetailActivity_.class);
        // Polls for up to 10000 ms; userPause then gives the card's pending work a moment before
        // the tap.
        assertTrue("the card shows the other", StandIns.await(() -> shows(card, "Bob"), 10000));
        StandIns.userPause();
        card.findViewById(R.id.btn_send_message).performClick();
        Activity chat = SignInTest.next(card, ChatChatActivity_.class);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hello Bob");
        chat.findViewById(R.id.btn_send).performClick();
        // the request is sent with the first message: the other is kept as a stranger until it accepts
        assertTrue("the request is sent", StandIns.await(() -> new ContactDao().getContact(other.figureId + UserPrefs.getFigureId()) != null, 20000));
        ContactsRelationRequest accept = new ContactsRelationRequest();
        accept.setFigureId(other.figureId);
        accept.setContactsFigureId(UserPrefs.getFigureId());
        // The other confirms from its side: figureId is the other and contactsFigureId is the app
        // user, so the relation runs from the other toward the app user.
        other.get(ContactsRelationFacade.class).relationConfirm(accept);
        // the contacts screen's second tab lists every contact
        contacts.findViewById(R.id.view_tab2).performClick();
        // Allows up to 20000 ms, since the acceptance reaches the app asynchronously before the
        // list can show it.
        assertTrue("the other shows among the contacts", StandIns.await(() -> shows(contacts, "Bob"), 20000));
        return contacts;
    }

    /** The app opens the contacts screen of the signed-in person's figure. */
    static Activity openContacts(Activity main) {
        // A deep link carrying the user's own figureId, handled the way the app handles any
        // incoming link.
        new HohoJumpUtil(main).handleUri(Uri.parse("hohodev://href/contacts?figureId=" + UserPrefs.getFigureId()));
        // Waits up to 10000 ms for the intent the jump started; the screen is then built from that
        // same intent, so its extras reach it.
        Intent next = StandIns.awaitNextScreen(main, 10000);
        assertEquals(ContactActivity_.class.getName(), next.getComponent().getClassName());
        // setup creates, starts and resumes the activity; the controller is kept in contactsScreen
        // so teardown can close it.
        contactsScreen = Robolectric.buildActivity(ContactActivity_.class, next).setup();
        return contactsScreen.get();
    }

    @Test
    public void aTouchOnTheStrangersTabShowsTheStrangersPage() {
        Activity contacts = openContacts(SignInTest.register("13900001405"));
        ViewPager pages = contacts.findViewById(R.id.vp_contact);
        // A touch event rather than performClick, so the tab's touch handling is exercised.
        GroupCardsTest.touch(contacts, contacts.findViewById(R.id.view_tab3));
        // Zero-based: the third tab leads to page index 2.
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void aContactIsAddedBySearchAndShowsInTheContactsOnceAccepted() {
        Other bob = other("Bob");
        Activity main = SignInTest.register("13900001401");
        addBySearch(main, bob);
    }

    @Test
    public void aSearchForAnUnknownNumberShowsTheTipAndOpensNoCard() {
        SignInTest.register("13900001404");
        // Launched directly with no intent, so the test needs no contacts screen.
        Activity search = StandIns.launch(ContactSearchActivity_.class, null);
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText("13999999999");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue("the not-found tip shows", StandIns.await(() -> search.findViewById(R.id.ll_search_tip).getVisibility() == View.VISIBLE, 10000));
        // No started activity means the failed search opened no card.
        assertNull(Shadows.shadowOf(search).getNextStartedActivity());
    }

    /** Taps the list row that shows the given text. */
    static void tapRow(Activity screen, String text) {
        // The text must appear in the window; otherwise row is null and the loop's first getParent
        // call throws.
        View row = find(screen.getWindow().getDecorView(), text);
        // Climbs from the text view to the view directly inside the list, which is the row the
        // list knows a position for.
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AbsListView list = (AbsListView) row.getParent();
        // performItemClick reaches the list's item click listener just as a tap would; the id
        // passed is 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    @Test
    public void aContactIsRemarkedBlacklistedAndRestored() {
        Other bob = other("Bob");
        Activity main = SignInTest.register("13900001402");
        Activity contacts = addBySearch(main, bob);
        // The contacts tab lists the contact by its nickname before any remark is set.
        tapRow(contacts, "Bob");
        Activity card = SignInTest.next(contacts, ContactDetailActivity_.class);

        card.findViewById(R.id.sil_remark).performClick();
        Activity remark = SignInTest.next(card, UserEditRemarkActivity_.class);
        ((EditText) remark.findViewById(R.id.et_name)).setText("Bobby");
        ((TopView) remark.findViewById(R.id.topview)).getRightTextView().performClick();
        // Saving finishes the remark screen, so isFinishing signals that the save went through.
        assertTrue("the remark is saved", StandIns.await(remark::isFinishing, 20000));
        assertTrue("the card shows the remark", StandIns.await(() -> shows(card, "Bobby"), 5000));

        card.findViewById(R.id.tv_more).performClick();
        Activity more = SignInTest.next(card, UserInfoEditActivity_.class);
        more.findViewById(R.id.img_black).performClick();
        // The blacklist tap opens a confirm dialog, and the latest dialog shown is that one.
        Dialog confirm = ShadowDialog.getLatestDialog();
        find(confirm.getWindow().getDecorView(), more.getString(R.string.ok)).performClick();
        // Once blacklisted, the switch's label changes to the move-out text, which the test waits
        // for.
        assertTrue("the switch turns on", StandIns.await(() -> shows(more, more.getString(R.string.move_out_blacklist)), 10000));

        // Opened by deep link from the main screen, not from the card, so the list is loaded
        // fresh.
        new HohoJumpUtil(main).handleUri(Uri.parse("hohodev://href/settings/blacklist"));
        Activity blacklist = SignInTest.next(main, BlackListActivity_.class);
        assertTrue("the blacklist shows the contact", StandIns.await(() -> shows(blacklist, "Bobby"), 5000));
        // The row's menu tap removes the contact; the list then stops showing the remark.
        blacklist.findViewById(R.id.ll_menu).performClick();
        assertTrue("the contact leaves the blacklist", StandIns.await(() -> !shows(blacklist, "Bobby"), 10000));
        // The cached contact, looked up by the other's id and then the user's id, is back to
        // NORMAL.
        assertEquals(LocalContactsType.NORMAL, ContactManager.getInstance().getContact(bob.figureId, UserPrefs.getFigureId()).contactsType);
    }

    /**
     * The app's user creates a group and opens its invite screen from the group's members tab, where the contact
     * it added is offered. Returns the invite screen.
     */
    static ActivityController<GroupInviteActivity_> inviteScreen(Activity main) {
        main.findViewById(R.id.rl_new_group).performClick();
        Activity create = SignInTest.next(main, GroupCreateActivity_.class);
        ((EditText) create.findViewById(R.id.et_group_name)).setText("Hikers");
        // The condition never holds, so this only waits 3100 ms, just past the create button's 3 s
        // guard.
        StandIns.await(() -> false, 3100); // the create button ignores a tap within 3 s of the last one
        create.findViewById(R.id.txt_right).performClick();
        Activity chat = SignInTest.next(create, GroupChatActivity_.class);
        StandIns.userPause();
        performClickOn(find(chat.getWindow().getDecorView(), chat.getString(R.string.str_member)));
        // The members tab shows its rows after a delay, so the invite row is awaited by its label.
        assertTrue("the members tab shows its invite row", StandIns.await(() -> shows(chat, chat.getString(R.string.group_invite)), 10000));
        performClickOn(find(chat.getWindow().getDecorView(), chat.getString(R.string.group_invite)));
        // The invite screen can take up to 30000 ms to be started, as it waits on the new group's
        // data.
        Intent next = StandIns.awaitNextScreen(chat, 30000);
        assertEquals(GroupInviteActivity_.class.getName(), next.getComponent().getClassName());
        // Built from the started intent so the screen receives the group's extras.
        ActivityController<GroupInviteActivity_> invite = Robolectric.buildActivity(GroupInviteActivity_.class, next).setup();
        assertTrue("the contact is offered", StandIns.await(() -> shows(invite.get(), "Bob"), 10000));
        return invite;
    }

    @Test
    public void aGroupOwnerInvitesAContactWhoBecomesAMember() {
        Other bob = other("Bob");
        Activity main = SignInTest.register("13900001403");
        addBySearch(main, bob);
        Activity invite = inviteScreen(main).get();
        // Checks the contact's row on the invite screen.
        performClickOn(find(invite.getWindow().getDecorView(), "Bob"));
        StandIns.userPause();
        ((TopView) invite.findViewById(R.id.topview)).getRightText().performClick();
        assertTrue("the invite screen closes", StandIns.await(invite::isFinishing, 20000));
        // The invite screen's own intent carries the groupId of the group created in inviteScreen.
        String groupId = invite.getIntent().getStringExtra("groupId");
        boolean joined = false;
        for (GroupDTO group : bob.get(GroupService.class).list()) {
            // OR-ing over every group the other lists sets joined when any group id matches.
            joined |= groupId.equals(group.getGroupId());
        }
        assertTrue("the contact is a member", joined);
        // The invite also stores the member in the owner's local group member table.
        assertNotNull("the owner's store holds the new member", new LocalGroupMemberDao().findMember(groupId, bob.figureId));
    }

    @Test
    public void aContactCheckedOnTheInviteScreenIsInvitedAfterTheOwnerLooksElsewhereAndComesBack() {
        Other bob = other("Bob");
        Activity main = SignInTest.register("13900001407");
        addBySearch(main, bob);
        ActivityController<GroupInviteActivity_> screen = inviteScreen(main);
        Activity invite = screen.get();
        performClickOn(find(invite.getWindow().getDecorView(), "Bob"));
        // the owner opens the phone's contacts to invite from there, and comes back: the screen loads its contacts
        // again as it comes to the front
        invite.findViewById(R.id.sil_phone).performClick();
        // The phone contacts screen is only started here, never built; the assertion checks that
        // the tap asked for it.
        assertEquals(ContactsPhoneActivity_.class.getName(), StandIns.awaitNextScreen(invite, 5000).getComponent().getClassName());
        // Takes the invite screen through pause, stop and restart back to resume, as if the owner
        // came back from the phone's contacts.
        screen.pause().stop().restart().start().resume();
        StandIns.userPause();
        // No await is needed, since shows itself runs 200 ms of pending main-looper work.
        assertTrue("the contact is offered", shows(invite, "Bob"));
        ((TopView) invite.findViewById(R.id.topview)).getRightText().performClick();
        // The check made before leaving still counts after the reload, so the submit invites the
        // contact and closes the screen.
        assertTrue("the checked contact is invited", StandIns.await(invite::isFinishing, 20000));
    }
}
