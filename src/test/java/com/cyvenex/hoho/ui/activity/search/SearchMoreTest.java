/*
 * Covers search results beyond the first page: a section's "see more", a group row that lists its
 * own hits, repeated searches and the shopping search. groupOf creates a group owned by another
 * user with the signed-in user as its only listed member, groupChatOf opens it from the groups
 * tab, and say sends texts there and waits until the server's group search counts them all. The
 * tests then search from HohoSearchActivity_ and follow rows or footers into
 * HohoSearchSeeMoreActivity_, a group chat or the shopping SearchActivity_. row and footer force a
 * 1080x1920 measure and layout on every check so the RecyclerView binds rows without a real
 * window.
 */
package com.cyvenex.hoho.ui.activity.search;

import static com.cyvenex.hoho.ui.activity.group.GroupJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.notice.NoticeTest;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupService;
import com.cyvenex.hoho.hhnet.rpc.facade.SearchFacade;
import com.cyvenex.hoho.model.TBSearchResult;
import com.cyvenex.hoho.ui.activity.GoodsDetailActivity_;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatTest;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.utils.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.GroupMessageSearchRequest;

/** Search beyond its first page: a section's "see more", and the shopping search. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class SearchMoreTest {

    static {
        // Runs once when the class loads, before any test method of this class.
        StandIns.start();
    }

    /** Another user's group with the signed-in user in it; its id. */
    static String groupOf(NoticeTest.Other owner, String name) {
        GroupCreateRequest request = new GroupCreateRequest();
        request.setFigureId(owner.figureId);
        request.setGroupName(name);
        // The member set is just the signed-in user's id, so this must follow register, which
        // fills UserPrefs.
        request.setMemberFigureIds(Collections.singleton(UserPrefs.getFigureId()));
        // Returns the new group's id; say needs it to scope the server search to this group.
        return owner.get(GroupService.class).create(request).getGroupId();
    }

    /** The user opens the group from the groups tab. */
    static Activity groupChatOf(Activity main, String name) {
        RecyclerView groups = main.findViewById(R.id.recycler_view);
        View[] row = new View[1];
        // The assignment inside the condition keeps the row that matched; the one-element array is
        // what lets the lambda write it.
        assertTrue(StandIns.await(() -> (row[0] = GroupChatTest.find(groups, name)) != null, 20000));
        StandIns.userPause();
        GroupChatTest.performClickOn(row[0]);
        return SignInTest.next(main, GroupChatActivity_.class);
    }

    /** The user sends these texts in the group chat; the server holds them all once the member finds them by the keyword. */
    static void say(Activity chat, NoticeTest.Other member, String groupId, String keyword, String... texts) {
        // Each text is typed and sent in turn with no wait between sends; the count check below is
        // what waits.
        for (String text : texts) {
            ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
            chat.findViewById(R.id.btn_send).performClick();
        }
        GroupMessageSearchRequest all = new GroupMessageSearchRequest();
        all.setKeyword(keyword);
        all.setGroupId(groupId);
        // Waits until the member's server search of this group for the keyword totals exactly
        // texts.length; with the 12 "comet n" texts that is 12. Every text must hold the keyword,
        // and the group must hold no other match, or the total never equals the count.
        assertTrue(StandIns.await(() -> member.get(SearchFacade.class).searchGroupMessage(all).getTotal() == texts.length, 30000));
    }

    /** Types the keyword into a search screen and searches. */
    static void search(Activity search, String keyword) {
        EditText input = search.findViewById(R.id.et_search);
        input.setText(keyword);
        // The keyboard's search action, as the user's search key would send it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The results' row that shows this text, once the search has filled the list. */
    static View row(RecyclerView results, String text) {
        View[] row = new View[1];
        assertTrue(StandIns.await(() -> {
            // Measure and layout are redone on every check, since rows are only bound once the
            // search has filled the adapter.
            results.measure(0, 0);
            results.layout(0, 0, 1080, 1920);
            return (row[0] = GroupChatTest.find(results, text)) != null;
        }, 20000));
        return row[0];
    }

    /** The view with this id in the results' footer, once scrolling down shows it. */
    static View footer(RecyclerView results, int id) {
        View[] found = new View[1];
        assertTrue(StandIns.await(() -> {
            results.measure(0, 0);
            results.layout(0, 0, 1080, 1920);
            // Each check scrolls 600 more pixels; the view counts only when found and VISIBLE, as
            // a footer view can be bound while hidden.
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
        // Twelve texts, "comet 1" to "comet 12", more than the ten the test name names, so the
        // first page offers the "more" footer.
        String[] texts = new String[12];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = "comet " + (i + 1);
        }
        say(chat, owner, comets, "comet", texts);

        chat.findViewById(R.id.ll_right_layout).performClick();
        Activity search = SignInTest.next(chat, HohoSearchActivity_.class);
        search(search, "comet");
        // The rl_more footer leads to HohoSearchSeeMoreActivity_ with every hit.
        footer(search.findViewById(R.id.rv_result), R.id.rl_more).performClick();
        Activity more = SignInTest.next(search, HohoSearchSeeMoreActivity_.class);
        RecyclerView hits = more.findViewById(R.id.rv_result);
        // At least 13 items: the 12 hits plus at least one more row, such as the header whose text
        // is checked below.
        assertTrue(StandIns.await(() -> hits.getAdapter() != null && hits.getAdapter().getItemCount() >= 13, 20000));
        hits.measure(0, 0);
        hits.layout(0, 0, 1080, 1920);
        // The header string is formatted with the hit count, here "12".
        assertTrue(shows(hits, more.getString(R.string.str_group_search_result, "12")));
        // Tapping a hit must start GroupChatActivity_, which next asserts.
        GroupChatTest.performClickOn(GroupChatTest.find(hits, "comet 1"));
        SignInTest.next(more, GroupChatActivity_.class);
    }

    @Test
    public void aGroupWithSeveralHitsInTheGlobalSearchOpensItsOwnListOfHits() {
        Activity main = SignInTest.register("13900000313");
        NoticeTest.Other owner = new NoticeTest.Other();
        String novas = groupOf(owner, "Novas");
        Activity chat = groupChatOf(main, "Novas");
        // Two hits in one group, so the global search lists that group as one row.
        say(chat, owner, novas, "nova", "a nova tonight", "the nova faded");

        main.findViewById(R.id.ll_right_layout).performClick();
        Activity search = SignInTest.next(main, HohoSearchActivity_.class);
        search(search, "nova");
        RecyclerView results = search.findViewById(R.id.rv_result);
        // Tapping the group's row, not a footer, opens HohoSearchSeeMoreActivity_ with that
        // group's own hits, both texts checked below.
        GroupChatTest.performClickOn(row(results, "Novas"));
        Activity hits = SignInTest.next(search, HohoSearchSeeMoreActivity_.class);
        assertTrue(StandIns.await(() -> shows(hits, "Novas") && shows(hits, "a nova tonight") && shows(hits, "the nova faded"), 20000));
    }

    @Test
    public void aSecondSearchOnTheSameScreenStartsAfresh() {
        Activity main = SignInTest.register("13900000371");
        NoticeTest.Other owner = new NoticeTest.Other();
        String fairs = groupOf(owner, "Fairs");
        say(groupChatOf(main, "Fairs"), owner, fairs, "festival", "the festival starts");

        main.findViewById(R.id.ll_right_layout).performClick();
        Activity search = SignInTest.next(main, HohoSearchActivity_.class);
        search(search, "festival");
        assertTrue(StandIns.await(() -> shows(search, "Messages (1)"), 20000));
        // a word in no message: "Nothing found"; the first word again: its header again
        search(search, "zebrafinch");
        footer(search.findViewById(R.id.rv_result), R.id.ll_search_no_result);
        search(search, "festival");
        assertTrue(StandIns.await(() -> shows(search, "Messages (1)"), 20000));
    }

    /** The shopping page of the search screen for this keyword, through the search's footer; its goods list once answered. */
    static RecyclerView goodsFor(Activity search, String keyword, Activity[] shopping) {
        search(search, keyword);
        // The rl_tao_search footer starts SearchActivity_; it is returned through shopping[0]
        // because the method's result is the goods list.
        footer(search.findViewById(R.id.rv_result), R.id.rl_tao_search).performClick();
        shopping[0] = SignInTest.next(search, SearchActivity_.class);
        RecyclerView[] goods = new RecyclerView[1];
        // The goods list counts as answered once it exists and has an adapter, even an empty one.
        assertTrue(StandIns.await(() -> (goods[0] = shopping[0].findViewById(R.id.rv_goods)) != null
                && goods[0].getAdapter() != null, 30000));
        return goods[0];
    }

    /** The titles of the goods rows, top down. */
    static List<String> titles(RecyclerView goods) {
        goods.measure(0, 0);
        goods.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        // Only attached children are read, so rows below the 1920-pixel layout height are not
        // listed.
        for (int i = 0; i < goods.getChildCount(); i++) {
            titles.add(((TextView) goods.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void theShoppingSearchListsTheShopsMatchingGoodsInTheAskedOrderAndAGoodOpensItsPage() throws Exception {
        // The servers object is taken from the system properties and its publishGoods called by
        // reflection with a title, a price, a count, a picture address and an item address. By the
        // expected order the count is the number sold: Glass 300, Clay 120, Iron 40 gives most
        // sold first, and 150.00, 88.00, 45.00 gives Iron, Clay, Glass dearest first; "Desk lamp"
        // never matches "teapot".
        Object servers = System.getProperties().get("hoho.standins.servers");
        Method publish = servers.getClass().getMethod("publishGoods", String.class, String.class, int.class, String.class, String.class);
        publish.invoke(servers, "Clay teapot", "88.00", 120, "http://127.0.0.1/clay.png", "http://127.0.0.1/item/clay");
        publish.invoke(servers, "Desk lamp", "30.00", 500, "http://127.0.0.1/lamp.png", "http://127.0.0.1/item/lamp");
        publish.invoke(servers, "Glass teapot", "45.00", 300, "http://127.0.0.1/glass.png", "http://127.0.0.1/item/glass");
        publish.invoke(servers, "Iron teapot", "150.00", 40, "http://127.0.0.1/iron.png", "http://127.0.0.1/item/iron");
        Activity main = SignInTest.register("13900000312");
        main.findViewById(R.id.ll_right_layout).performClick();
        Activity search = SignInTest.next(main, HohoSearchActivity_.class);
        Activity[] shopping = new Activity[1];
        // a keyword no goods hold: an empty list
        assertEquals(0, goodsFor(search, "saucer", shopping).getAdapter().getItemCount());
        // Finishing the first shopping screen lets the next goodsFor assert a freshly started
        // SearchActivity_.
        shopping[0].finish();

        // the teapots, most sold first; the dearest first once that tab is tapped
        RecyclerView goods = goodsFor(search, "teapot", shopping);
        assertEquals(Arrays.asList("Glass teapot", "Clay teapot", "Iron teapot"), titles(goods));
        assertTrue(shows(shopping[0], "Most sold first") && shows(shopping[0], "Cheapest first"));
        // The sort tab is found by its text anywhere in the window, not by id.
        GroupChatTest.find(shopping[0].getWindow().getDecorView(), "Dearest first").performClick();
        // Re-reads the titles on each check until the re-sorted answer has arrived.
        assertTrue(StandIns.await(() -> titles(goods).equals(Arrays.asList("Iron teapot", "Clay teapot", "Glass teapot")), 30000));

        // a good opens its page: the item's page in the web view
        goods.getChildAt(0).performClick();
        Intent page = StandIns.awaitNextScreen(shopping[0], 30000);
        assertEquals(GoodsDetailActivity_.class.getName(), page.getComponent().getClassName());
        // The clicked good travels as the "itemBean" extra; after the dearest-first sort the top
        // row is the Iron teapot.
        TBSearchResult.ListItemBean item = (TBSearchResult.ListItemBean) page.getSerializableExtra("itemBean");
        assertEquals("Iron teapot", item.title);
        WebView web = StandIns.open(page).findViewById(R.id.web_view);
        assertTrue(StandIns.await(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null, 15000));
        // The web view loads a product-page address built from the item's item_id, not the item
        // address given to publishGoods.
        assertEquals("https://item.taobao.com/item.htm?id=" + item.item_id, Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void leavingTheAlbumWithoutAPictureKeepsTheShoppingSearchOpen() {
        Activity main = SignInTest.register("13900000314");
        main.findViewById(R.id.ll_right_layout).performClick();
        Activity search = SignInTest.next(main, HohoSearchActivity_.class);
        Activity[] shopping = new Activity[1];
        goodsFor(search, "kettle", shopping);
        // the picture search's menu: from the album
        shopping[0].findViewById(R.id.iv_search).performClick();
        PopupWindow[] popup = new PopupWindow[1];
        assertTrue(StandIns.await(() -> (popup[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing(), 5000));
        ListView menu = popup[0].getContentView().findViewById(R.id.lv_list);
        // Picks the entry at position 1, the album, through performItemClick with a view built by
        // the menu's own adapter.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, menu.getAdapter().getItemId(1));
        Intent album = StandIns.awaitNextScreen(shopping[0], 5000);
        assertEquals(PhotoSelectorActivity.class.getName(), album.getComponent().getClassName());
        // the user goes back from the album without a picture
        Shadows.shadowOf(shopping[0]).receiveResult(album, Activity.RESULT_CANCELED, null);
        assertFalse(shopping[0].isFinishing());
    }
}
