/*
 * Robolectric tests drive a signed-in user A through a one-to-one chat with a contact B, forward a
 * text and a question to a group that a third user C creates over RPC, and check that C's open
 * message link receives them. A third test checks the order of the recent-emoji row in the
 * long-press popup. The static helpers are shared with other chat tests: chatWithAContactWhoSays
 * builds the contact relation and opens the chat, forwardToGroup walks from the long-press menu to
 * the send-to screen, and popupList and tapItem reach lists inside the newest popup window. Within
 * each test the order matters: A registers first because the figure id read next is A's, and C's
 * link opens before the group exists so nothing forwarded is missed.
 */
package com.cyvenex.hoho.ui.activity.chat;

import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.find;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.link;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.performClickOn;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.rpc;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.showsLast;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.database.ContactDao;
import com.cyvenex.hoho.model.MessageMenuOption;
import com.cyvenex.hoho.model.TransmitGroupOption;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.SendToActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.msgclient.MessageClient;
import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import hoho.message.Protocol;

/** A message of a one-to-one chat opens its detail and is forwarded to a group. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class ChatForwardTest {

    static {
        // A static initializer runs once when the class loads, before any test method, so StandIns
        // is started before the first register, user or rpc call.
        StandIns.start();
    }

    @Test
    public void aMessageOpensItsDetailAndForwardsToAGroupWhoseMemberReceivesIt() throws Exception {
        // Registration comes first because the figure id read on the next line is used as A's id
        // ("me") in the group and chat calls.
        SignInTest.register("13900002301");
        String me = UserPrefs.getFigureId();
        // The array from user is passed whole to link and rpc; its element 2 is used below as C's
        // figure id.
        String[] c = user("13900002303");
        // A copy-on-write list lets the link add texts while the await checks iterate it, without
        // any locking.
        List<String> cReceived = new CopyOnWriteArrayList<>();
        // C's link is opened before the group is created, so every text sent to C from then on is
        // collected.
        MessageClient cLink = link(c, cReceived);
        // the group create screen lets members send every kind of message unless told otherwise
        String gid = rpc("hoho.appserv.common.service.facade.GroupService.create",
                "[{\"groupName\":\"Forwarded\",\"messageLevel\":\"ETVITV\",\"figureId\":\"" + c[2] + "\",\"memberFigureIds\":[\"" + me + "\"]}]", c)
                .getString("groupId");
        // The forward picks the group from A's lists, so the test waits until A's GroupCache holds
        // it; the limit given to StandIns.await is 20000.
        assertTrue("A has the group", StandIns.await(() -> GroupCache.getInstance().getGroup(gid) != null, 20000));
        String[] b = user("13900002302");
        MessageClient bLink = link(b, new CopyOnWriteArrayList<>());
        // B says "forward me" in the chat; B's link is closed right after because B takes no
        // further part.
        Activity chat = chatWithAContactWhoSays(b, bLink, "forward me");
        bLink.shutdown();

        // Tapping the text's row opens the message detail, which is taken as the next screen the
        // chat starts.
        performClickOn(find(chat.findViewById(R.id.list), "forward me"));
        Activity detail = StandIns.open(StandIns.awaitNextScreen(chat, 5000));
        assertEquals(MessageDetailActivity_.class, detail.getClass());
        // The forward starts from the detail's main text view rather than from the chat row.
        forwardToGroup(detail, detail.findViewById(R.id.tv_main_msg), "Forwarded");
        assertTrue("the group's member receives the forwarded text", StandIns.await(() -> cReceived.contains("forward me"), 10000));
        cLink.shutdown();
    }

    /** Long-presses a message on a screen, forwards it and picks the group from the ordinary catalog's list. */
    private static void forwardToGroup(Activity screen, View message, String group) {
        // The long press brings up the popup whose message menu popupList then waits for.
        message.performLongClick();
        AdapterView<?> menu = popupList(R.id.hlv_menu_message);
        // The option whose type is 1 is the one this test uses as forward; tapItem fails the test
        // if no option has that type.
        tapItem(menu, i -> ((MessageMenuOption) menu.getAdapter().getItem(i)).getType() == 1);
        AdapterView<?> groups = popupList(R.id.hlv_group);
        // a new group is filed under the ordinary catalog: its entry in the menu lists those groups
        tapItem(groups, i -> GroupCatalog.NORMARL.getValue().equals(((TransmitGroupOption) groups.getAdapter().getItem(i)).getItemTitle()));
        // Picking the catalog opens the send-to screen from the screen the forward started on.
        Activity sendTo = StandIns.open(StandIns.awaitNextScreen(screen, 5000));
        assertEquals(SendToActivity_.class, sendTo.getClass());
        // A one-element array lets the await lambda store the found row, since a captured local
        // must be effectively final.
        View[] row = new View[1];
        // The row is looked up by the group's name in the send-to list until it shows or the limit
        // runs out.
        assertTrue("the group is listed", StandIns.await(() -> (row[0] = find(sendTo.findViewById(R.id.recycler_view), group)) != null, 5000));
        performClickOn(row[0]);
    }

    @Test
    public void aChoiceForwardedFromTheChatToAGroupReachesItsMember() throws Exception {
        SignInTest.register("13900002321");
        String me = UserPrefs.getFigureId();
        String[] c = user("13900002323");
        // Whole DialogMessage objects are kept, so the check can look at both content type and
        // content.
        List<Protocol.DialogMessage> cReceived = new CopyOnWriteArrayList<>();
        MessageClient cLink = ChatImageTest.linkOf(c, cReceived);
        String gid = rpc("hoho.appserv.common.service.facade.GroupService.create",
                "[{\"groupName\":\"Quiz\",\"messageLevel\":\"ETVITV\",\"figureId\":\"" + c[2] + "\",\"memberFigureIds\":[\"" + me + "\"]}]", c)
                .getString("groupId");
        assertTrue("A has the group", StandIns.await(() -> GroupCache.getInstance().getGroup(gid) != null, 20000));
        String[] b = user("13900002322");
        MessageClient bLink = link(b, new CopyOnWriteArrayList<>());
        // With a null text the helper only opens the chat; B then sends a question instead of a
        // plain text.
        Activity chat = chatWithAContactWhoSays(b, bLink, null);
        // B asks A a question with two answers
        Protocol.Choice.Builder choice = Protocol.Choice.newBuilder().setTitleDescription("Tea or coffee?")
                .setTitleType(Protocol.ContentType.TEXT).setTitleContent(ByteString.copyFromUtf8("Tea or coffee?")).setReturnType("CHOICE");
        for (String answer : new String[]{"Tea", "Coffee"}) {
            choice.addItem(Protocol.ChoiceItem.newBuilder().setContentType(Protocol.ContentType.TEXT).setMessageContent(ByteString.copyFromUtf8(answer)));
        }
        // The message goes from B to A with B's id from element 1 and figure id from element 2;
        // its content is the serialized Choice.
        bLink.send(Protocol.DialogMessage.newBuilder()
                .setQueuedMessage(Protocol.QueuedMessage.newBuilder().setClientMessageId("q-" + b[2]).setFromId(b[1])
                        .setFromFigureId(b[2]).setToFigureId(me))
                .setContentType(Protocol.ContentType.CHOICE).setMessageContent(choice.build().toByteString()).build());
        RecyclerView rows = chat.findViewById(R.id.list);
        assertTrue("B's question shows in A's chat", StandIns.await(() -> showsLast(rows, "Tea or coffee?"), 10000));
        // B's link closes once the question shows, then StandIns.userPause is called before A
        // acts.
        bLink.shutdown();
        StandIns.userPause();

        // A long-presses it, forwards it and picks the group from the ordinary catalog
        View question = find(rows, "Tea or coffee?");
        // Climbs from the title's text view to the choice row's container, which is the view given
        // the long press; the title must lie inside rl_choice_content.
        while (question.getId() != R.id.rl_choice_content) {
            question = (View) question.getParent();
        }
        forwardToGroup(chat, question, "Quiz");
        // The question arrives as a serialized Choice, so the check only looks for the title's
        // UTF-8 text inside the content bytes.
        assertTrue("the group's member receives the question", StandIns.await(() -> cReceived.stream().anyMatch(m -> m.getContentType() == Protocol.ContentType.CHOICE
                && m.getMessageContent().toStringUtf8().contains("Tea or coffee?")), 10000));
        cLink.shutdown();
    }

    @Test
    public void anEmojiPickedFromTheMenuLeadsItsRecentRowNextTime() throws Exception {
        SignInTest.register("13900002311");
        String[] b = user("13900002312");
        MessageClient bLink = link(b, new CopyOnWriteArrayList<>());
        // B's first text is the one reacted to; a second text follows so a fresh detail screen can
        // be opened later.
        Activity chat = chatWithAContactWhoSays(b, bLink, "react to me");
        bLink.send(Protocol.DialogMessage.newBuilder()
                .setQueuedMessage(Protocol.QueuedMessage.newBuilder().setClientMessageId("b2-" + b[2]).setFromId(b[1])
                        .setFromFigureId(b[2]).setToFigureId(UserPrefs.getFigureId()))
                .setContentType(Protocol.ContentType.TEXT).setMessageContent(ByteString.copyFromUtf8("and to me")).build());
        // Waits until "and to me" is the last row before closing B's link.
        assertTrue(StandIns.await(() -> showsLast(chat.findViewById(R.id.list), "and to me"), 10000));
        bLink.shutdown();
        StandIns.userPause();

        performClickOn(find(chat.findViewById(R.id.list), "react to me"));
        Activity detail = StandIns.open(StandIns.awaitNextScreen(chat, 5000));
        detail.findViewById(R.id.tv_main_msg).performLongClick();
        AdapterView<?> recent = popupList(R.id.gv_recent_emoji);
        // The item at index 2 is the third emoji of the recent row; it is the one picked.
        String third = (String) recent.getAdapter().getItem(2);
        // The tap goes to ll_row_expression inside a view the adapter builds for position 2, not
        // through performItemClick on the list.
        recent.getAdapter().getView(2, null, recent).findViewById(R.id.ll_row_expression).performClick();
        StandIns.userPause();
        // The first detail is finished so the next detail screen builds its popup from scratch.
        detail.finish();

        // A different message is opened, giving a new detail screen whose popup reads the recent
        // row again.
        performClickOn(find(chat.findViewById(R.id.list), "and to me"));
        Activity next = StandIns.open(StandIns.awaitNextScreen(chat, 5000));
        next.findViewById(R.id.tv_main_msg).performLongClick();
        AdapterView<?> again = popupList(R.id.gv_recent_emoji);
        // The picked emoji, at index 2 before, must now be at index 0.
        assertEquals("the emoji just used comes first", third, again.getAdapter().getItem(0));
        // The count stays at eight, so the pick moved the emoji forward and did not add a ninth
        // entry.
        assertEquals("the row still holds eight", 8, again.getAdapter().getCount());
    }

    /** B asks A to be a contact; A opens the chat from B's card; B says the text there unless it is null. */
    public static Activity chatWithAContactWhoSays(String[] b, MessageClient bLink, String text) throws Exception {
        // B's contact request names A by this figure id, so A must already be signed in.
        String me = UserPrefs.getFigureId();
        // The request is made over RPC as B, toward A, with the SEARCH way of establishing the
        // relation.
        rpc("hoho.appserv.common.service.facade.ContactsRelationFacade.relationApply",
                "[{\"figureId\":\"" + b[2] + "\",\"contactsFigureId\":\"" + me + "\",\"relationEstablishType\":\"SEARCH\"}]", b);
        // The contact is looked up under B's figure id followed by A's figure id, the same key the
        // tests use for the conversation.
        assertTrue("B's request reaches A's contacts", StandIns.await(() -> new ContactDao().getContact(b[2] + me) != null, 20000));
        // A opens B's contact card directly, and its send-message button opens the chat as the
        // next screen.
        Activity card = StandIns.launch(ContactDetailActivity_.class,
                ContactDetailActivity_.builder(RuntimeEnvironment.getApplication()).figureId(b[2]).get());
        StandIns.userPause();
        card.findViewById(R.id.btn_send_message).performClick();
        Activity chat = StandIns.open(StandIns.awaitNextScreen(card, 5000));
        // bLink is used only when text is not null, so callers that pass a null text may also pass
        // a null link.
        if (text == null) {
            return chat;
        }
        RecyclerView rows = chat.findViewById(R.id.list);
        // B's text goes to A with a client message id built from B's figure id.
        bLink.send(Protocol.DialogMessage.newBuilder()
                .setQueuedMessage(Protocol.QueuedMessage.newBuilder().setClientMessageId("b-" + b[2]).setFromId(b[1])
                        .setFromFigureId(b[2]).setToFigureId(me))
                .setContentType(Protocol.ContentType.TEXT).setMessageContent(ByteString.copyFromUtf8(text)).build());
        // Returns only once the text is the chat's last row, so callers can find it at once.
        assertTrue("B's row shows in A's chat", StandIns.await(() -> showsLast(rows, text), 10000));
        StandIns.userPause();
        return chat;
    }

    /** The list with this id in the popup the screen shows last. */
    public static AdapterView<?> popupList(int id) {
        // A one-element array lets the lambda hand back the popup it last checked.
        PopupWindow[] popup = new PopupWindow[1];
        // The newest popup window must exist, be showing and hold a view with this id; otherwise
        // the check polls again until 5000 runs out.
        assertTrue("the menu shows", StandIns.await(() -> (popup[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow()) != null && popup[0].isShowing() && popup[0].getContentView().findViewById(id) != null, 5000));
        // Returns the view from the popup that passed the check.
        return popup[0].getContentView().findViewById(id);
    }

    /** Taps the first item of the list the condition picks. */
    public static void tapItem(AdapterView<?> list, java.util.function.IntPredicate pick) {
        // Tests the positions in order, so the first item that matches is the one tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (pick.test(i)) {
                // The item click goes through the adapter view with a null row view, so only the
                // list's item-click listener runs.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // Reached only when no item matches, which fails the test.
        throw new AssertionError("no such item in the menu");
    }
}
