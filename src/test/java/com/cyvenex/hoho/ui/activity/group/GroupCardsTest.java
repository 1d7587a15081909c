/*
 * Builds each kind of card from a group chat's card panel and checks that it reaches the other
 * member and shows in A's chat. Each test sets up a two-member chat with GroupRowsTest.groupChat
 * and hands it bReceived for B's incoming messages. tapCard then opens the panel and taps a card.
 * startedForResult pops the screen the chat started for a result and checks it. The test drives
 * that screen, or feeds it a result through receiveResult. reachesTheMemberAndShows waits for B to
 * receive the message type and for A's row, then shuts down GroupRowsTest.bLink; the header test
 * shuts that link down itself.
 */
package com.cyvenex.hoho.ui.activity.group;

import static com.cyvenex.hoho.ui.activity.chat.ChatImageTest.first;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.notice.NoticeTest.Other;
import com.cyvenex.hoho.ui.activity.SelectNameCardActivity_;
import com.cyvenex.hoho.ui.activity.chat.ChatPanelsTest;
import com.cyvenex.hoho.ui.activity.contacts.ContactMoreTest;
import com.cyvenex.hoho.ui.activity.todo.TodoAndVoteTest;
import com.cyvenex.hoho.ui.activity.vote.CreateVoteActivity_;
import com.cyvenex.hoho.ui.activity.vote.VoteDetailActivity_;
import com.cyvenex.hoho.ui.view.TopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import hoho.message.Protocol;

/** The group chat's card panel: a vote, a todo, a file and a name card made from it reach the other member and show in the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class GroupCardsTest {

    static {
        StandIns.start();
    }

    /**
     * The list allows adds on one thread while another iterates it, as first() does during the
     * waits. JUnit builds a new instance per test, so each test starts with an empty list.
     */
    final List<Protocol.DialogMessage> bReceived = new CopyOnWriteArrayList<>();

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aVoteMadeFromTheCardPanelReachesTheMemberAndShows() throws Exception {
        Activity chat = GroupRowsTest.groupChat("13900002601", "13900002602", bReceived);
        // tapCard returns the chat, startedForResult asserts the started screen is the vote
        // creator, and its intent is then opened as a screen.
        Activity create = StandIns.open(startedForResult(tapCard(chat, "Vote"), CreateVoteActivity_.class.getName()).intent);
        ((EditText) create.findViewById(R.id.et_vote_title)).setText("Lunch?");
        ListView options = create.findViewById(R.id.lv_vote_options);
        TodoAndVoteTest.type(options, 1, "Noodles");
        TodoAndVoteTest.type(options, 2, "Rice");
        ((TopView) create.findViewById(R.id.topview)).getRightTextView().performClick();
        assertTrue(StandIns.await(create::isFinishing, 20000));
        // The vote row must show the title "Lunch?" in its title view.
        reachesTheMemberAndShows(chat, Protocol.ContentType.VOTE, R.id.tv_vote_card_title, "Lunch?");
        // on a phone's screen, back closes the card panel, and a finger on the card's title opens the vote
        chat.onBackPressed();
        View row = GroupRowsTest.row(chat.findViewById(R.id.list_group_message), m -> m.contentType == Protocol.ContentType.VOTE, R.id.tv_vote_card_title);
        StandIns.userPause();
        // A real down and up pair goes through the decor view, unlike performClick, so the title
        // gets the touch dispatch a finger would give.
        touch(chat, row.findViewById(R.id.tv_vote_card_title));
        // getNextStartedActivity pops the newest started screen, which must be the vote detail.
        assertEquals(VoteDetailActivity_.class.getName(), Shadows.shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finger presses and lifts at the view's place on the screen. */
    public static void touch(Activity screen, View view) {
        // Idling first runs pending layout, so getLocationInWindow reads the view's current
        // position.
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The point is 5 px inside the view's top-left corner, so a view at (20, 300) is
            // pressed at (25, 305) in decor-view coordinates. Down time, event time and meta state
            // are all 0.
            screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
        }
        // View.onTouchEvent posts the click on ACTION_UP, so a second idle is needed to run it
        // before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aTodoMadeFromTheCardPanelReachesTheMemberAndShows() throws Exception {
        Activity chat = GroupRowsTest.groupChat("13900002611", "13900002612", bReceived);
        Activity to = TodoAndVoteTest.giveTodo(StandIns.open(StandIns.awaitNextScreen(tapCard(chat, "Todo"), 5000)), "Buy milk", "Ann");
        assertTrue(StandIns.await(to::isFinishing, 20000));
        // The text is null, so only the row's presence in tv_chatcontent is checked, not its
        // words.
        reachesTheMemberAndShows(chat, Protocol.ContentType.TODO, R.id.tv_chatcontent, null);
    }

    @Test
    public void aFilePickedOnThePhoneFromTheCardPanelReachesTheMemberAndShows() throws Exception {
        Activity chat = GroupRowsTest.groupChat("13900002621", "13900002622", bReceived);
        tapCard(chat, "File");
        View[] fromPhone = new View[1];
        // The one-element array carries the found view out of the lambda, since a lambda may
        // capture only effectively final locals.
        assertTrue(StandIns.await(() -> (fromPhone[0] = find(ChatPanelsTest.popupContent(), "From phone")) != null, 5000));
        ChatPanelsTest.tapRow(fromPhone[0]);
        // A chooser intent has no component, so startedForResult compares its action instead.
        ShadowActivity.IntentForResult picker = startedForResult(chat, Intent.ACTION_CHOOSER);
        File minutes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.txt");
        // A real file is written in the cache directory so the chat can read the picked URI's
        // content and name.
        Files.write(minutes.toPath(), "who said what".getBytes(StandardCharsets.UTF_8));
        // Robolectric sends no result back by itself; passing the recorded intent routes the
        // result to the chat's onActivityResult with the same request code.
        Shadows.shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(minutes)));
        reachesTheMemberAndShows(chat, Protocol.ContentType.FILE, R.id.tv_file_title, "minutes.txt");
    }

    @Test
    public void aContactsNameCardPickedFromTheCardPanelReachesTheMemberAndShows() throws Exception {
        Other bob = new Other();
        Activity chat = GroupRowsTest.groupChat("13900002631", "13900002632", bReceived);
        ContactMoreTest.befriend(chat, bob);
        // a name card is no reply: while a message is quoted the card is refused
        GroupRowsTest.sendText(chat, "whose number?");
        RecyclerView rows = chat.findViewById(R.id.list_group_message);
        assertTrue(StandIns.await(() -> GroupChatTest.showsLast(rows, "whose number?"), 5000));
        View quoted = find(rows, "whose number?");
        // Climbs from the matched text view to the nearest ancestor that handles the long click,
        // which opens the quote.
        while (!quoted.performLongClick()) {
            quoted = (View) quoted.getParent();
        }
        assertTrue("the quote shows", chat.findViewById(R.id.replyto_layout).isShown());
        tapCard(chat, "Name card");
        assertEquals(chat.getString(R.string.tip_reply_with_namecard), ShadowToast.getTextOfLatestToast());
        // Peek leaves the record in place, so the newest started-for-result entry is still the one
        // from before the refused card.
        assertEquals("no picker opens: the newest screen is the chat", GroupChatActivity_.class.getName(),
                Shadows.shadowOf(chat).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        // Removing the quote lifts the refusal, so the next Name card tap starts the picker.
        chat.findViewById(R.id.delete_replyto_layout).performClick();
        ShadowActivity.IntentForResult pick = startedForResult(tapCard(chat, "Name card"), SelectNameCardActivity_.class.getName());
        Activity contacts = StandIns.open(pick.intent);
        View[] bobRow = new View[1];
        // The expected display name is "hoho" plus the last four digits of Bob's mobile; a mobile
        // ending 1234 gives "hoho1234".
        String bobsName = "hoho" + bob.mobile.substring(bob.mobile.length() - 4);
        assertTrue(StandIns.await(() -> (bobRow[0] = find(contacts.getWindow().getDecorView(), bobsName)) != null, 10000));
        ChatPanelsTest.tapRow(bobRow[0]);
        // Tapping the row finishes the picker at once, so its result code and intent are already
        // set.
        assertTrue(contacts.isFinishing());
        // The picker's own result code and intent are forwarded to the chat, as the platform would
        // do.
        Shadows.shadowOf(chat).receiveResult(pick.intent, Shadows.shadowOf(contacts).getResultCode(), Shadows.shadowOf(contacts).getResultIntent());
        // the chat asks before it sends the card
        Dialog ask = ShadowDialog.getLatestDialog();
        // The chat asks before sending; its OK button is found by its label in the latest dialog.
        find(ask.getWindow().getDecorView(), chat.getString(R.string.ok)).performClick();
        reachesTheMemberAndShows(chat, Protocol.ContentType.NAMECARD, R.id.tv_name_card_name, bobsName);
        // The card's UTF-8 content must carry Bob's figureId, not only his name.
        assertTrue(first(bReceived, Protocol.ContentType.NAMECARD).getMessageContent().toStringUtf8().contains(bob.figureId));
    }

    @Test
    public void aLetterHeaderTappedInTheNameCardPickerPicksNoCard() throws Exception {
        Other bob = new Other();
        Activity chat = GroupRowsTest.groupChat("13900002641", "13900002642", bReceived);
        ContactMoreTest.befriend(chat, bob);
        ShadowActivity.IntentForResult pick = startedForResult(tapCard(chat, "Name card"), SelectNameCardActivity_.class.getName());
        Activity contacts = StandIns.open(pick.intent);
        String bobsName = "hoho" + bob.mobile.substring(bob.mobile.length() - 4);
        assertTrue(StandIns.await(() -> find(contacts.getWindow().getDecorView(), bobsName) != null, 10000));
        // the first row is the letter header above Bob
        ListView list = contacts.findViewById(R.id.contact_list);
        // Position 0 is the letter header, clicked with that position's own item id.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertTrue("the picker stays open", !contacts.isFinishing());
        // Shut down here because this test never reaches reachesTheMemberAndShows, which otherwise
        // closes B's link.
        GroupRowsTest.bLink.shutdown();
    }

    /** A opens the chat's card panel and taps the card; the chat. */
    static Activity tapCard(Activity chat, String card) {
        // The card icon opens the panel, which the wait below checks in case it fills later.
        chat.findViewById(R.id.iv_card_icon).performClick();
        GridView[] cards = new GridView[1];
        // The panel counts as shown only once its grid exists and its adapter holds at least one
        // card.
        assertTrue("the card panel shows", StandIns.await(() -> (cards[0] = ChatPanelsTest.grid(chat)) != null
                && cards[0].getAdapter().getCount() > 0, 5000));
        ChatPanelsTest.tapCard(cards[0], card);
        // The chat is returned so calls can chain into startedForResult.
        return chat;
    }

    /** The newest screen started for a result (the host lists the newest first): its component or action is the one given. */
    static ShadowActivity.IntentForResult startedForResult(Activity chat, String screen) {
        // This pops the entry, so a second call sees the one started before it.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        // With no entry, null is compared, so the test fails on the expected screen instead of a
        // NullPointerException.
        assertEquals(screen, started == null ? null : started.intent.getComponent() != null
                ? started.intent.getComponent().getClassName() : started.intent.getAction());
        return started;
    }

    /** B receives a message of this kind over its long link, and A's chat shows its row (with the text, unless null). */
    void reachesTheMemberAndShows(Activity chat, Protocol.ContentType type, int contentId, String text) {
        // Only the first message of this content type in bReceived counts, given up to 20000 ms.
        assertTrue("the member receives it", StandIns.await(() -> first(bReceived, type) != null, 20000));
        RecyclerView rows = chat.findViewById(R.id.list_group_message);
        View[] row = new View[1];
        // The row is matched by content type, and its content view must exist. With a non-null
        // text, find must also meet that exact text under the row.
        assertTrue("A's chat shows it", StandIns.await(() -> (row[0] = GroupRowsTest.row(rows, m -> m.contentType == type, contentId)) != null
                && (text == null || find(row[0], text) != null), 10000));
        // Closing B's link here ends each card test with no connection left open for the next.
        GroupRowsTest.bLink.shutdown();
    }
}
