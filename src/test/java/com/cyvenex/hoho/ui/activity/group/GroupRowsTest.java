/*
 * Drives a signed-up user A through a group chat that a second user B creates, under Robolectric.
 * groupChat registers A, sets up B with a message link that appends what B receives to a caller's
 * list, creates the group over an RPC and opens it from A's groups tab. Each groupChat call
 * overwrites the static fields b, bLink and gid, which the tests then read, so groupChat must run
 * before they are used. sendText fills the input and taps send. row looks for a message's row from
 * the newest backwards. Every check polls with a timeout rather than asserting at once.
 */
package com.cyvenex.hoho.ui.activity.group;

import static com.cyvenex.hoho.ui.activity.chat.ChatImageTest.first;
import static com.cyvenex.hoho.ui.activity.chat.ChatImageTest.linkOf;
import static com.cyvenex.hoho.ui.activity.chat.ChatImageTest.takePhoto;
import static com.cyvenex.hoho.ui.activity.chat.ChatVoiceTest.recordVoiceNote;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.find;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.performClickOn;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.rpc;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.showsLast;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.model.DialogMessageObj;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.chat.ChatVoiceTest.RecordingMediaRecorder;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.adapter.GroupMessageAdapter;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.msgclient.MessageClient;
import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import hoho.message.Protocol;

/**
 * The rows of a group chat: texts in a row, a photo and a voice note reach a member and show; a text row opens its
 * detail; a member's head opens their card, and the first text to that stranger shows in the one-to-one chat at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class GroupRowsTest {

    static {
        // Runs once when the class is loaded, so it is done before any test method here runs.
        StandIns.start();
    }

    @Test
    @Config(shadows = RecordingMediaRecorder.class)
    public void twoTextsInARowAPhotoAndAVoiceNoteReachAMemberAndShow() throws Exception {
        // A CopyOnWriteArrayList lets the polling lambdas iterate B's received messages while B's
        // link may still be appending to them, without a ConcurrentModificationException.
        List<Protocol.DialogMessage> bReceived = new CopyOnWriteArrayList<>();
        Activity chat = groupChat("13900002501", "13900002502", bReceived);
        RecyclerView rows = chat.findViewById(R.id.list_group_message);
        sendText(chat, "first of two");
        sendText(chat, "second of two");
        assertTrue("the second text from the same sender shows", StandIns.await(() -> showsLast(rows, "second of two"), 5000));
        // The texts may arrive in either order; texts() decodes every received message, and each
        // string is looked up with contains.
        assertTrue("B receives both texts", StandIns.await(() -> texts(bReceived).contains("first of two")
                && texts(bReceived).contains("second of two"), 10000));

        takePhoto(chat);
        // Photo and voice note each get 20 s, since each involves more than a plain text; the
        // check holds once first finds a message of that content type among B's.
        assertTrue("B receives the photo", StandIns.await(() -> first(bReceived, Protocol.ContentType.IMAGE) != null, 20000));

        recordVoiceNote(chat);
        assertTrue("B receives the voice note", StandIns.await(() -> first(bReceived, Protocol.ContentType.AUDIO) != null, 20000));

        Predicate<DialogMessageObj> photo = m -> m.contentType == Protocol.ContentType.IMAGE;
        // Both rows must be found in one poll. The first text needs its text view shown and the
        // voice note its voice view; row scrolls to each match in turn.
        assertTrue("A's chat shows a row of each", StandIns.await(() -> row(rows, m -> m.textMessageEntity != null
                && "first of two".equals(m.textMessageEntity.contentValue), R.id.tv_chatcontent) != null
                && row(rows, m -> m.contentType == Protocol.ContentType.AUDIO, R.id.rl_voice) != null, 10000));
        // the photo opens like any row: its listener is wired along with the sender's head
        View[] photoRow = new View[1];
        // The one-element array carries the found row out of the lambda, because a lambda can only
        // capture effectively final locals; the assignment inside the condition keeps the last
        // result.
        assertTrue("A's chat shows the photo", StandIns.await(() -> (photoRow[0] = row(rows, photo, R.id.iv_sendPicture)) != null, 10000));
        StandIns.userPause();
        photoRow[0].findViewById(R.id.iv_sendPicture).performClick();
        // The tap must start the generated MessageDetailActivity_; the next started intent is
        // opened and its class compared.
        assertEquals(MessageDetailActivity_.class, StandIns.open(StandIns.awaitNextScreen(chat, 5000)).getClass());
    }

    @Test
    public void tappingATextRowOpensItsDetail() throws Exception {
        // A fresh list is passed only because groupChat needs one; B's received messages are not
        // checked in this test.
        Activity chat = groupChat("13900002511", "13900002512", new CopyOnWriteArrayList<>());
        RecyclerView rows = chat.findViewById(R.id.list_group_message);
        sendText(chat, "open my detail");
        assertTrue(StandIns.await(() -> showsLast(rows, "open my detail"), 5000));
        StandIns.userPause();
        performClickOn(find(rows, "open my detail"));
        Activity detail = StandIns.open(StandIns.awaitNextScreen(chat, 5000));
        assertEquals(MessageDetailActivity_.class, detail.getClass());
        // The text is searched for in the detail screen's whole view tree, not only in a list.
        assertTrue("the detail shows the text", StandIns.await(() -> find(detail.getWindow().getDecorView(), "open my detail") != null, 5000));
    }

    @Test
    public void aMembersHeadOpensTheirCardAndTheFirstTextToThemShowsAtOnce() throws Exception {
        Activity group = groupChat("13900002521", "13900002522", new CopyOnWriteArrayList<>());
        RecyclerView rows = group.findViewById(R.id.list_group_message);
        // B sends into the group directly over its own link. The sender id is b[1] and the sender
        // figure b[2], per the field layout {sessionId, userId, figureId}, and the group is the
        // last one made. The client message id can be fixed because only one message goes out.
        bLink.send(Protocol.DialogMessage.newBuilder()
                .setQueuedMessage(Protocol.QueuedMessage.newBuilder().setClientMessageId("b1").setFromId(b[1])
                        .setFromFigureId(b[2]).setGroupId(gid))
                .setContentType(Protocol.ContentType.TEXT).setMessageContent(ByteString.copyFromUtf8("hi from B")).build());
        View[] bRow = new View[1];
        assertTrue("B's row shows", StandIns.await(() -> (bRow[0] = row(rows, m -> m.textMessageEntity != null
                && "hi from B".equals(m.textMessageEntity.contentValue), R.id.iv_sender_head)) != null, 10000));
        StandIns.userPause();
        bRow[0].findViewById(R.id.iv_sender_head).performClick();
        Activity card = StandIns.open(StandIns.awaitNextScreen(group, 5000));
        assertEquals(ContactDetailActivity_.class, card.getClass());
        StandIns.userPause();
        // The card's send-message button leads on to the one-to-one chat, which the next assertion
        // checks.
        card.findViewById(R.id.btn_send_message).performClick();
        Activity chat = StandIns.open(StandIns.awaitNextScreen(card, 5000));
        assertEquals(ChatChatActivity_.class, chat.getClass());

        // B is no contact of A's: the text goes out as a relation request, and its row shows at once
        sendText(chat, "hello stranger");
        // The row is looked up in the one-to-one chat's own list view, not in the group's.
        assertTrue("A's row shows", StandIns.await(() -> showsLast(chat.findViewById(R.id.list), "hello stranger"), 5000));
    }

    /** B {sessionId, userId, figureId}, B's long link and the group of the last groupChat. */
    static String[] b;
    static MessageClient bLink;
    static String gid;

    /** A signs up, B makes a group with A in it (all kinds of message allowed) and is linked; A opens the group from the groups tab. */
    static Activity groupChat(String phoneA, String phoneB, List<Protocol.DialogMessage> bReceived) throws Exception {
        // A registers first, so UserPrefs.getFigureId() below reads A's figure and puts A in the
        // member list.
        Activity main = SignInTest.register(phoneA);
        b = user(phoneB);
        // B's link is opened before the group exists, so bReceived collects everything the group
        // sends afterwards.
        bLink = linkOf(b, bReceived);
        // B creates the group through the RPC. The JSON is an array holding one request, and it
        // names A as the only other member. The groupId of the reply is kept in gid.
        gid = rpc("hoho.appserv.common.service.facade.GroupService.create",
                "[{\"groupName\":\"Rows\",\"messageLevel\":\"ETVITV\",\"figureId\":\"" + b[2] + "\",\"memberFigureIds\":[\"" + UserPrefs.getFigureId() + "\"]}]", b).getString("groupId");
        RecyclerView groups = main.findViewById(R.id.recycler_view);
        View[] row = new View[1];
        // Up to 20 s, since the new group has to reach A over the network before its row appears.
        assertTrue("the group shows in the groups tab", StandIns.await(() -> (row[0] = find(groups, "Rows")) != null, 20000));
        StandIns.userPause();
        performClickOn(row[0]);
        Activity chat = StandIns.open(StandIns.awaitNextScreen(main, 5000));
        assertEquals(GroupChatActivity_.class, chat.getClass());
        return chat;
    }

    static void sendText(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /**
     * Decodes every message's content as UTF-8, whatever its content type, so images and audio
     * give strings that never equal a test text.
     */
    static List<String> texts(List<Protocol.DialogMessage> messages) {
        List<String> texts = new java.util.ArrayList<>();
        for (Protocol.DialogMessage message : messages) {
            texts.add(message.getMessageContent().toStringUtf8());
        }
        return texts;
    }

    /** The user scrolls to the last message the test picks; its row if the content view shows there, else null. */
    static View row(RecyclerView rows, Predicate<DialogMessageObj> pick, int contentId) {
        // The cast needs the list's adapter to be a GroupMessageAdapter, since getMessage is used
        // to read each item.
        GroupMessageAdapter adapter = (GroupMessageAdapter) rows.getAdapter();
        // Walks from the newest item down, so the most recent message that matches is the one
        // chosen.
        for (int i = adapter.getItemCount() - 1; i >= 0; i--) {
            MessageObj message = adapter.getMessage(i);
            // Items without a dialogMessageObj are skipped, so the predicate never sees a null.
            if (message.dialogMessageObj != null && pick.test(message.dialogMessageObj)) {
                // Scrolling first lets the row at i be laid out, so it can have a view holder.
                rows.scrollToPosition(i);
                RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(i);
                // Only the newest match counts. If its holder is not there yet, or its content
                // view is hidden, the result is null and the caller's await tries again, rather
                // than falling back to an older match.
                return holder != null && holder.itemView.findViewById(contentId).isShown() ? holder.itemView : null;
            }
        }
        return null;
    }
}
