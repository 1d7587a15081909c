package com.cyvenex.hoho.ui.activity.search;

import static com.cyvenex.hoho.ui.activity.group.GroupJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.notice.NoticeTest;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupService;
import com.cyvenex.hoho.hhnet.rpc.facade.SearchFacade;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatTest;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.utils.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.GroupMessageSearchRequest;

/** Search beyond its first page: a section's "see more", and the shopping/web search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class SearchMoreTest {

    static {
        StandIns.start();
    }

    /** Another user's group with the signed-in user in it; its id. */
    static String groupOf(NoticeTest.Other owner, String name) {
        GroupCreateRequest request = new GroupCreateRequest();
        request.setFigureId(owner.figureId);
        request.setGroupName(name);
        request.setMemberFigureIds(Collections.singleton(UserPrefs.getFigureId()));
        return owner.get(GroupService.class).create(request).getGroupId();
    }

    /** The user opens the group from the groups tab. */
    static Activity groupChatOf(Activity main, String name) {
        RecyclerView groups = main.findViewById(R.id.recycler_view);
        View[] row = new View[1];
        assertTrue(StandIns.await(() -> (row[0] = GroupChatTest.find(groups, name)) != null, 20000));
        StandIns.userPause();
        GroupChatTest.performClickOn(row[0]);
        return SignInTest.next(main, GroupChatActivity_.class);
    }

    /** The user sends these texts in the group chat; the server holds them all once the member finds them by the keyword. */
    static void say(Activity chat, NoticeTest.Other member, String groupId, String keyword, String... texts) {
        for (String text : texts) {
            ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
            chat.findViewById(R.id.btn_send).performClick();
        }
        GroupMessageSearchRequest all = new GroupMessageSearchRequest();
        all.setKeyword(keyword);
        all.setGroupId(groupId);
        assertTrue(StandIns.await(() -> member.get(SearchFacade.class).searchGroupMessage(all).getTotal() == texts.length, 30000));
    }

    /** Types the keyword into a search screen and searches. */
    static void search(Activity search, String keyword) {
        EditText input = search.findViewById(R.id.et_search);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The view with this id in the results' footer, once scrolling down shows it. */
    static View footer(RecyclerView results, int id) {
        View[] found = new View[1];
        assertTrue(StandIns.await(() -> {
            results.measure(0, 0);
            results.layout(0, 0, 1080, 1920);
            results.scrollBy(0, 600);
            return (found[0] = results.findViewById(id)) != null && found[0].getVisibility() == View.VISIBLE;
        }, 20000));
        return found[0];
    }

    @Test
    public void aGroupSearchWithMoreThanTenHitsSeesEveryHitAndOpensTheChatAtOne() {
        Activity main = SignInTest.register("13900000311");
        NoticeTest.Other owner = new NoticeTest.Other();
        String comets = groupOf(owner, "Comets");
        Activity chat = groupChatOf(main, "Comets");
        String[] texts = new String[12];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = "comet " + (i + 1);
        }
        say(chat, owner, comets, "comet", texts);

        chat.findViewById(R.id.ll_right_layout).performClick();
        Activity search = SignInTest.next(chat, HohoSearchActivity_.class);
        search(search, "comet");
        footer(search.findViewById(R.id.rv_result), R.id.rl_more).performClick();
        Activity more = SignInTest.next(search, HohoSearchSeeMoreActivity_.class);
        RecyclerView hits = more.findViewById(R.id.rv_result);
        assertTrue(StandIns.await(() -> hits.getAdapter() != null && hits.getAdapter().getItemCount() >= 13, 20000));
        hits.measure(0, 0);
        hits.layout(0, 0, 1080, 1920);
        assertTrue(shows(hits, more.getString(R.string.str_group_search_result, "12")));
        GroupChatTest.performClickOn(GroupChatTest.find(hits, "comet 1"));
        SignInTest.next(more, GroupChatActivity_.class);
    }

    @Test
    public void aGroupWithSeveralHitsInTheGlobalSearchOpensItsOwnListOfHits() {
        Activity main = SignInTest.register("13900000313");
        NoticeTest.Other owner = new NoticeTest.Other();
        String novas = groupOf(owner, "Novas");
        Activity chat = groupChatOf(main, "Novas");
        say(chat, owner, novas, "nova", "a nova tonight", "the nova faded");

        main.findViewById(R.id.ll_right_layout).performClick();
        Activity search = SignInTest.next(main, HohoSearchActivity_.class);
        search(search, "nova");
        RecyclerView results = search.findViewById(R.id.rv_result);
        View[] row = new View[1];
        assertTrue(StandIns.await(() -> {
            results.measure(0, 0);
            results.layout(0, 0, 1080, 1920);
            return (row[0] = GroupChatTest.find(results, "Novas")) != null;
        }, 20000));
        GroupChatTest.performClickOn(row[0]);
        Activity hits = SignInTest.next(search, HohoSearchSeeMoreActivity_.class);
        assertTrue(StandIns.await(() -> shows(hits, "Novas") && shows(hits, "a nova tonight") && shows(hits, "the nova faded"), 20000));
    }

    @Test
    public void theShoppingSearchOffersTheServersGoodsWordsAndTheWebPageEndsEmptyWithoutTheSites() {
        Activity main = SignInTest.register("13900000312");
        main.findViewById(R.id.ll_right_layout).performClick();
        Activity search = SignInTest.next(main, HohoSearchActivity_.class);
        search(search, "desk lamp");
        footer(search.findViewById(R.id.rv_result), R.id.rl_tao_search).performClick();
        int toasts = ShadowToast.shownToastCount();
        Activity shopping = SignInTest.next(search, SearchActivity_.class);
        assertEquals("desk lamp", ((TextView) shopping.findViewById(R.id.et_search)).getText().toString());
        ViewPager pages = shopping.findViewById(R.id.view_pager);
        assertTrue(StandIns.await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2, 20000));
        // the shopping page offers the words the server found; the goods themselves come from Taobao, not reached here
        assertTrue(StandIns.await(() -> shows(shopping, "desk") && shows(shopping, "lamp"), 20000));
        // the web page asks the search site, which is not reached either: it ends with its empty result
        pages.setCurrentItem(1);
        assertTrue(StandIns.await(() -> {
            View empty = shopping.findViewById(R.id.ll_no_result);
            return empty != null && empty.getVisibility() == View.VISIBLE;
        }, 30000));
        // each page told the user its site was not reached (the app shows one toast at a time)
        assertTrue(StandIns.await(() -> ShadowToast.shownToastCount() - toasts >= 2, 20000));
    }
}
