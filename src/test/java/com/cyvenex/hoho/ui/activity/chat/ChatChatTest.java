/*
 * Drives one-to-one chat screens as the app's user A, while a second user B acts only through RPC
 * calls and a long link of its own, both built with GroupChatTest helpers. Each test registers A
 * through SignInTest and creates B. It then reaches a chat from B's contact card or through
 * ChatForwardTest.chatWithAContactWhoSays. From there A types and sends, or B pushes protocol
 * messages over its link, and the test polls the list until the expected row comes last.
 * StandIns.userPause comes before each click that opens a screen, and StandIns.open with
 * awaitNextScreen then picks up the screen that click started.
 */
package com.cyvenex.hoho.ui.activity.chat;

import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.find;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.link;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.performClickOn;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.rpc;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.showsLast;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.database.ContactDao;
import com.cyvenex.hoho.model.MessageMenuOption;
import com.cyvenex.hoho.ui.activity.ChooseRoleActivity_;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.activity.video.VideoWithRecommendActivity_;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.msgclient.MessageClient;
import com.google.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import hoho.message.Protocol;

/** One-to-one chat between the app's user A and a second user B (plain RPC and its own long link). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class ChatChatTest {

    static {
        StandIns.start();
    }

    @Test
    public void aContactOpensAChatTheTwoExchangeTextAndARowOpensItsDetail() throws Exception {
        SignInTest.register("13900000201");
        // A's figure id, read after register has set it.
        String me = UserPrefs.getFigureId();
        String[] b = user("13900000202");
        List<String> bReceived = new CopyOnWriteArrayList<>();
        // The texts that B's link receives are collected in bReceived.
        MessageClient bLink = link(b, bReceived);
        // B applies to become A's contact; A's store then holds a contact keyed by B's figure id
        // followed by A's (b[2] + me).
        rpc("hoho.appserv.common.service.facade.ContactsRelationFacade.relationApply",
                "[{\"figureId\":\"" + b[2] + "\",\"contactsFigureId\":\"" + me + "\",\"relationEstablishType\":\"SEARCH\"}]", b);
        // Up to 20 s for the request to reach A's contacts.
        assertTrue("B's request reaches A's contacts", StandIns.await(() -> new ContactDao().getContact(b[2] + me) != null, 20000));

        Activity detail = StandIns.launch(ContactDetailActivity_.class,
                ContactDetailActivity_.builder(org.robolectric.RuntimeEnvironment.getApplication()).figureId(b[2]).get());
        // The pause comes before each click that opens a new screen.
        StandIns.userPause();
        detail.findViewById(R.id.btn_send_message).performClick();
        // The chat is the screen started by the send-message button, picked up within 5 s.
        Activity chat = StandIns.open(StandIns.awaitNextScreen(detail, 5000));
        assertEquals(ChatChatActivity_.class, chat.getClass());

        RecyclerView rows = chat.findViewById(R.id.list);
        EditText input = chat.findViewById(R.id.et_sendmessage);
        input.setText("hello B");
        chat.findViewById(R.id.btn_send).performClick();
        // showsLast checks that the list's last row holds this text.
        assertTrue("A's row shows", StandIns.await(() -> showsLast(rows, "hello B"), 5000));
        assertTrue("B receives A's text", StandIns.await(() -> bReceived.contains("hello B"), 10000));
        input.setText("again");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(StandIns.await(() -> bReceived.contains("again"), 10000));
        assertEquals("the first text, sent with the answer to B's request, reaches B once",
                1, java.util.Collections.frequency(bReceived, "hello B"));

        // B sends a text straight over its link: client id "b1", from b[1] and b[2] to A's figure
        // id, with UTF-8 content.
        bLink.send(Protocol.DialogMessage.newBuilder()
                .setQueuedMessage(Protocol.QueuedMessage.newBuilder().setClientMessageId("b1").setFromId(b[1])
                        .setFromFigureId(b[2]).setToFigureId(me))
                .setContentType(Protocol.ContentType.TEXT).setMessageContent(ByteString.copyFromUtf8("hi A")).build());
        assertTrue("B's row shows in A's chat", StandIns.await(() -> showsLast(rows, "hi A"), 10000));
        // B's link is closed once its row has shown in A's chat.
        bLink.shutdown();

        StandIns.userPause();
        performClickOn(find(rows, "hi A"));
        Activity detail2 = StandIns.open(StandIns.awaitNextScreen(chat, 5000));
        assertEquals(MessageDetailActivity_.class, detail2.getClass());
        // The detail screen must show the clicked row's text as its main message.
        assertEquals("hi A", ((TextView) detail2.findViewById(R.id.tv_main_msg)).getText().toString());
    }

    @Test
    public void theDetailOfATextTheUserSentNamesTheUser() throws Exception {
        SignInTest.register("13900000207");
        Activity chat = ChatForwardTest.chatWithAContactWhoSays(user("13900000208"), null, null);
        RecyclerView rows = chat.findViewById(R.id.list);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("my own words");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(StandIns.await(() -> showsLast(rows, "my own words"), 5000));
        StandIns.userPause();
        performClickOn(find(rows, "my own words"));
        Activity detail = StandIns.open(StandIns.awaitNextScreen(chat, 5000));
        // The sender line on the detail of A's own text names A, not B.
        assertEquals("Ann", ((TextView) detail.findViewById(R.id.tv_senders)).getText().toString());
    }

    @Test
    public void aContactsTextShowsTheContactsPictureOnceTheChatHasFetchedIt() throws Exception {
        SignInTest.register("13900000215");
        String me = UserPrefs.getFigureId();
        String[] b = user("13900000216");
        String face = "g1/M00/00/00/b-face.png";
        // B's figure gets the picture path over RPC before the chat opens; the arguments are B's
        // figure id, null and the path.
        rpc("hoho.cif.common.service.facade.AppRegisterLoginService.updateFigure", "[\"" + b[2] + "\",null,\"" + face + "\"]", b);
        MessageClient bLink = link(b, new CopyOnWriteArrayList<>());
        Activity chat = ChatForwardTest.chatWithAContactWhoSays(b, bLink, "see my face");
        bLink.shutdown();
        // Opening the chat must make the app fetch B's picture path into A's stored contact,
        // within 10 s.
        assertTrue("the open chat fetches B's picture into the contact", StandIns.await(() ->
                face.equals(ContactManager.getInstance().getContact(b[2] + me).getAvatar()), 10000));

        // A opens the chat again: B's row shows B's picture
        chat.finish();
        Activity card = StandIns.launch(ContactDetailActivity_.class,
                ContactDetailActivity_.builder(org.robolectric.RuntimeEnvironment.getApplication()).figureId(b[2]).get());
        StandIns.userPause();
        card.findViewById(R.id.btn_send_message).performClick();
        RecyclerView rows = StandIns.open(StandIns.awaitNextScreen(card, 5000)).findViewById(R.id.list);
        assertTrue(StandIns.await(() -> showsLast(rows, "see my face"), 5000));
        android.view.View row = find(rows, "see my face");
        // Climbs from the view holding the text up to the list's direct child, which is the whole
        // row.
        while (row.getParent() != rows) {
            row = (android.view.View) row.getParent();
        }
        // The head image's tag holds the picture path the row shows.
        assertEquals("B's row shows B's picture", face, row.findViewById(R.id.iv_sender_head).getTag());
    }

    @Test
    public void aPullAtTheTopWithNoOlderMessagesRemovesNoRow() throws Exception {
        SignInTest.register("13900000213");
        Activity chat = ChatForwardTest.chatWithAContactWhoSays(user("13900000214"), null, null);
        RecyclerView rows = chat.findViewById(R.id.list);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("the only words");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(StandIns.await(() -> showsLast(rows, "the only words"), 5000));
        // The row count before the pull, compared against below.
        int shown = rows.getAdapter().getItemCount();
        // what the refresh layout calls when the user pulls at the top; the server has nothing older
        ((ChatChatActivity) chat).onBGARefreshLayoutBeginRefreshing(chat.findViewById(R.id.refreshLayout));
        // assertFalse on a 5 s wait: the count must never drop below the earlier one during that
        // time, so this test always spends those 5 s.
        assertFalse("no row goes", StandIns.await(() -> rows.getAdapter().getItemCount() < shown, 5000));
    }

    /** B shares a video page; A opens it from the chat and adds it to the favourites under the figure A picks. */
    @Test
    public void aVideoOpenedFromTheChatGoesToTheFavourites() throws Exception {
        SignInTest.register("13900000219");
        String[] b = user("13900000220");
        MessageClient bLink = link(b, new CopyOnWriteArrayList<>());
        Activity chat = ChatForwardTest.chatWithAContactWhoSays(b, bLink, null);
        RecyclerView rows = chat.findViewById(R.id.list);
        // B sends a web page message with the video flag set; its title is the text the row must
        // show.
        bLink.send(Protocol.DialogMessage.newBuilder()
                .setQueuedMessage(Protocol.QueuedMessage.newBuilder().setClientMessageId("b-clip").setFromId(b[1])
                        .setFromFigureId(b[2]).setToFigureId(UserPrefs.getFigureId()))
                .setContentType(Protocol.ContentType.WEB_PAGE).setMessageContent(Protocol.WebPage.newBuilder()
                        .setUrl("http://127.0.0.1:9/clip").setImgUrl("").setTitle("A clip").setSummary("")
                        .setContainsVideo(true).build().toByteString()).build());
        assertTrue(StandIns.await(() -> showsLast(rows, "A clip"), 10000));
        // B's link is closed once the row has shown.
        bLink.shutdown();
        StandIns.userPause();
        performClickOn(find(rows, "A clip"));
        // The click on the row must open the video screen.
        Activity video = SignInTest.next(chat, VideoWithRecommendActivity_.class);
        video.findViewById(R.id.rl_bottom_bar).performClick();
        AdapterView<?> menu = ChatForwardTest.popupList(R.id.hlv_menu_message);
        ChatForwardTest.tapItem(menu, i -> ((MessageMenuOption) menu.getAdapter().getItem(i)).getType() == 7);
        // the screen asks which of A's figures keeps it
        Activity roles = SignInTest.next(video, ChooseRoleActivity_.class);
        // Picks the role row showing A's name.
        performClickOn(find(roles.findViewById(R.id.rv_choose_role), "Ann"));
        // The test hands the chooser's result code and intent back to the video screen itself,
        // which then receives them as an activity result.
        Shadows.shadowOf(video).receiveResult(roles.getIntent(), Shadows.shadowOf(roles).getResultCode(), Shadows.shadowOf(roles).getResultIntent());
        // Passes once the toast with the add-to-favourites success text has been shown.
        assertTrue(StandIns.await(() -> ShadowToast.showedToast(video.getString(R.string.tip_add_to_favorite_success)), 10000));
    }
}
