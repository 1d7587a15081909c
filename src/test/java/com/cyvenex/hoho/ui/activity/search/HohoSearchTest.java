/*
 * Drives the app's global search screen end to end: each test builds its state through the sign-in
 * and group helpers of other test classes, seeds a group message, a contact, a server-only text or
 * a favourite, then opens HohoSearchActivity_ from the main screen's right header button and
 * checks the rows it shows. SignInTest.next asserts which screen each tap starts and opens it, so
 * every step runs on the screen the previous one produced. SearchMoreTest's search, row and footer
 * helpers type keywords and wait for rows to appear.
 */
package com.cyvenex.hoho.ui.activity.search;

import static com.cyvenex.hoho.ui.activity.group.GroupJobsTest.shows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.notice.NoticeTest;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.db.DialogMessageDao;
import com.cyvenex.hoho.hhnet.rpc.facade.AppRegisterLoginService;
import com.cyvenex.hoho.hhnet.rpc.facade.ContactsRelationFacade;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.GroupJobsTest;
import com.cyvenex.hoho.ui.activity.MainActivity;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatTest;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.activity.me.MeJobsTest;
import com.cyvenex.hoho.utils.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import hoho.appserv.common.service.facade.model.ContactsRelationRequest;
import hoho.message.Protocol;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class HohoSearchTest {

    static {
        // Runs once when the class loads, before any test method of this class.
        StandIns.start();
    }

    @Test
    public void searchFindsAContactAndTheGroupWhereAMessageHoldsTheKeyword() {
        // the user has a group and has said something in it (as the group screens do)
        GroupJobsTest group = new GroupJobsTest();
        MainActivity main = (MainActivity) group.ownGroup("13900000103");
        String figureId = group.figureId;
        // Waits until the group is in the local GroupCache before injecting a message into it, so
        // the message arrives for a group already known on this phone.
        StandIns.await(() -> GroupCache.getInstance().getGroup(group.groupId) != null, 20000);
        // The text is handed straight to MessageEventHandler as a received message instead of
        // being typed in a chat screen; it holds the keyword "moon" that the search later reports
        // under the group row "Club".
        new MessageEventHandler().onMessageReceived(MessageBuilder.getInstance()
                .createTextMessage(null, null, group.groupId, figureId, "look at the full moon", null));
        StandIns.userPause();
        // a friend named Moon Walker asks to be the user's contact
        NoticeTest.Other friend = new NoticeTest.Other();
        // The friend's name also holds "moon", so one keyword matches both the group message and
        // this contact.
        friend.get(AppRegisterLoginService.class).updateFigure("Moon Walker", null, null);
        ContactsRelationRequest apply = new ContactsRelationRequest();
        apply.setContactsFigureId(figureId);
        apply.setRelationEstablishType("SEARCH");
        friend.get(ContactsRelationFacade.class).relationApply(apply);
        // Searches only once the contact map holds at least one entry, so the contact footer has
        // something to find.
        StandIns.await(() -> ContactManager.getInstance().getContactMap().size() > 0, 20000);

        main.findViewById(R.id.ll_right_layout).performClick();
        Activity search = SignInTest.next(main, HohoSearchActivity_.class);
        EditText input = search.findViewById(R.id.et_search);
        input.setText("moon");
        // Triggers the keyboard's search action on the field; the search screen reacts to that
        // action, not to a button.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rv_result);
        // the user scrolls down the results (the filter row comes first)
        StandIns.await(() -> {
            // Each evaluation of the condition scrolls 300 more pixels, so repeated checks walk
            // down past the filter row until a "Club" row is bound.
            results.scrollBy(0, 300);
            return shows(results, "Club");
        }, 10000);
        // A fixed 1080x1920 measure and layout binds the rows now in view before both headers are
        // checked together.
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        assertTrue(shows(results, "Club") && shows(results, "Messages (1)"));
        // the footer row opens the contact search with the same keyword
        StandIns.await(() -> {
            results.scrollBy(0, 300);
            // Same scrolling walk, now past the message section down to the contact-search footer
            // row.
            return results.findViewById(R.id.rl_contact_search) != null;
        }, 5000);
        results.findViewById(R.id.rl_contact_search).performClick();
        // The contact search is a second HohoSearchActivity_ started from the first one, keeping
        // the keyword "moon".
        Activity contacts = SignInTest.next(search, HohoSearchActivity_.class);
        assertTrue(StandIns.await(() -> shows(contacts.findViewById(R.id.rv_result), "Moon Walker"), 10000));
    }

    @Test
    public void aContactsTextKeptOnlyOnTheServerIsFoundAndOpensTheirChatAtIt() {
        Activity main = SignInTest.register("13900000114");
        // Read after register, so it is the new user's id, used as the contact the friend applies
        // to.
        String me = UserPrefs.getFigureId();
        // a stranger asks to be the user's contact with a text; the text is gone from this phone
        NoticeTest.Other friend = new NoticeTest.Other();
        ContactsRelationRequest apply = new ContactsRelationRequest();
        apply.setFigureId(friend.figureId);
        apply.setContactsFigureId(me);
        apply.setRelationEstablishType("SEARCH");
        // The apply carries a TEXT message encoded by MessageContentHelper, which ends up as a
        // message in the chat between the two users.
        apply.setContentType(Protocol.ContentType.TEXT.getNumber());
        apply.setMessageContent(MessageContentHelper.getInstance().encodeText("meet at the lighthouse"));
        friend.get(ContactsRelationFacade.class).relationApply(apply);
        // One-element array so the lambda can hand the found message out; it keeps the last
        // message of the chat whose dialogMessageObj is set.
        MessageObj[] text = new MessageObj[1];
        assertTrue(StandIns.await(() -> {
            // The chat is keyed by the friend's figureId followed by the user's id; a null list
            // just means nothing has arrived yet.
            List<MessageObj> chat = new DialogMessageDao().loadMessagesByContact(friend.figureId + me);
            for (int i = 0; chat != null && i < chat.size(); i++) {
                if (chat.get(i).dialogMessageObj != null) text[0] = chat.get(i);
            }
            return text[0] != null;
        }, 20000));
        // Deleting the text from both the database and ChatCache leaves it only on the server, so
        // finding it proves the search asks the server.
        new DialogMessageDao().deleteMessage(text[0].getMsgId());
        ChatCache.getInstance().removeMessage(text[0].getMsgId());

        main.findViewById(R.id.ll_right_layout).performClick();
        Activity search = SignInTest.next(main, HohoSearchActivity_.class);
        SearchMoreTest.search(search, "lighthouse");
        RecyclerView results = search.findViewById(R.id.rv_result);
        // Tapping the hit must open the chat with the friend and scroll to that text as the last
        // shown row.
        GroupChatTest.performClickOn(SearchMoreTest.row(results, "meet at the lighthouse"));
        Activity chat = SignInTest.next(search, ChatChatActivity_.class);
        assertTrue(StandIns.await(() -> GroupChatTest.showsLast(chat.findViewById(R.id.list), "meet at the lighthouse"), 10000));
    }

    @Test
    public void theFavouritesSearchFindsAFavouredMessageByAWordInItAndNothingByAWordInNone() throws Exception {
        MainActivity main = (MainActivity) SignInTest.register("13900000108");
        MeJobsTest.favour("13900000109", "keep the kettle warm");
        main.findViewById(R.id.ll_right_layout).performClick();
        Activity search = SignInTest.next(main, HohoSearchActivity_.class);
        // "saucer" is in no favoured message, so the favourites search must show its no-result
        // footer, which footer waits to be visible.
        SearchMoreTest.footer(favouritesFor(search, "saucer").findViewById(R.id.rv_result), R.id.ll_search_no_result);
        // Reuses the same main search screen: a new keyword there opens a new favourites search.
        Activity hits = favouritesFor(search, "kettle");
        assertTrue(StandIns.await(() -> shows(hits, "keep the kettle warm"), 20000));
    }

    /** The main search's "search it in favourites" for this keyword: the favourites search it opens. */
    private static Activity favouritesFor(Activity search, String keyword) {
        SearchMoreTest.search(search, keyword);
        // The favourites entry is a footer row, reached by scrolling; the tap starts another
        // HohoSearchActivity_, which next asserts.
        SearchMoreTest.footer(search.findViewById(R.id.rv_result), R.id.rl_favorite_search).performClick();
        return SignInTest.next(search, HohoSearchActivity_.class);
    }
}
