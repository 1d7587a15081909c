/*
 * Robolectric tests for topics and lectures in a group chat: editing a topic and opening its
 * history, the picture picker, a news page that must not wait for its image, how many rows new
 * items add to an open chat, a lecture going on and off stage and then replayed, and paying for
 * another member's topic. Shared helpers build each flow: publishTopic and publishedTopicDetail
 * create a topic and open it, editTitle and menu drive the topic's menu, renders completes a
 * WebView load by hand and waits for the text to appear in its URL, and tapRow, tapMenu and
 * chooseRole simulate touches, popup menus and a role picker that returns a result. Most steps
 * open the next screen with StandIns.awaitNextScreen and StandIns.open, so each helper has to be
 * called on the activity that started that screen.
 */
package com.cyvenex.hoho.ui.activity.topic;

import static com.cyvenex.hoho.ui.activity.GroupJobsTest.awaitWithClock;
import static com.cyvenex.hoho.ui.activity.chat.ChatForwardTest.popupList;
import static com.cyvenex.hoho.ui.activity.chat.ChatForwardTest.tapItem;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.find;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.performClickOn;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.rpc;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.showsLast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.notice.NoticeTest;
import com.cyvenex.hoho.hhnet.rpc.facade.FigureService;
import com.cyvenex.hoho.model.JsInteraction;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.model.MessageMenuOption;
import com.cyvenex.hoho.ui.activity.FeedsDetailActivity_;
import com.cyvenex.hoho.ui.activity.GroupJobsTest;
import com.cyvenex.hoho.ui.activity.LectureListActivity_;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.TopicCreateActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatTest;
import com.cyvenex.hoho.ui.activity.hohopay.PayActivity_;
import com.cyvenex.hoho.ui.activity.hohopay.RewardActivity_;
import com.cyvenex.hoho.ui.activity.lecture.LectureDetailActivity_;
import com.cyvenex.hoho.ui.activity.lecture.LectureReviewActivity_;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.mobile.common.msgclient.MessageClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import hoho.message.Protocol;

import java.util.concurrent.CopyOnWriteArrayList;

/** Topics and lectures beyond publishing and listing: editing and version history, a lecture's detail, presenter and review, a reward. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class TopicLectureTest {

    static {
        // Runs once when the class loads, ahead of every test here and of the static helpers that
        // other test classes import.
        StandIns.start();
    }

    /** The owner of a new group publishes a topic there and opens it from its row in the group chat. */
    static Activity publishedTopicDetail(GroupJobsTest group, String phone, String title, String text) {
        // The returned owner activity is discarded; only the group's ids are used afterwards.
        group.ownGroup(phone);
        publishTopic(group, title, text);
        // A new chat screen is launched for the group, so the helper does not depend on whatever
        // screen publishing left open.
        Activity chat = StandIns.launch(GroupChatActivity_.class, GroupChatActivity_.intent(RuntimeEnvironment.getApplication()).withGroupId(group.groupId).get());
        RecyclerView rows = chat.findViewById(R.id.list_group_message);
        // showsLast requires the title to appear on the newest row, so an older row with the same
        // title does not count.
        assertTrue(StandIns.await(() -> showsLast(rows, title), 10000));
        StandIns.userPause();
        performClickOn(find(rows, title));
        // The tap on the row must start the message detail screen; any other screen fails the
        // class assertion.
        Activity detail = StandIns.open(StandIns.awaitNextScreen(chat, 5000));
        assertEquals(MessageDetailActivity_.class, detail.getClass());
        return detail;
    }

    /** The topic editor opened from the group's chat publishes a topic with this title and text. */
    static void publishTopic(GroupJobsTest group, String title, String text) {
        // topicCreate on the group opens the editor; the title, then a text block through btn_text
        // and btn_text_finish, are filled in before publishing.
        Activity create = group.topicCreate();
        ((EditText) create.findViewById(R.id.et_topic_title)).setText(title);
        create.findViewById(R.id.btn_text).performClick();
        ((EditText) create.findViewById(R.id.et_text_block)).setText(text);
        create.findViewById(R.id.btn_text_finish).performClick();
        // A condition that is never true makes this a fixed pause of 3.1 s, so the right-hand
        // action on the top bar is tapped only after that delay.
        StandIns.await(() -> false, 3100);
        ((TopView) create.findViewById(R.id.top_view)).getRightTextView1().performClick();
        // awaitWithClock is used where the editor only finishes after work tied to the clock; the
        // wait gives up after 20 s.
        assertTrue(awaitWithClock(create::isFinishing, 20000));
    }

    /** The author's "edit" in the topic's menu opens the editor on it, which publishes it under a new title. */
    static void editTitle(Activity detail, String from, String to) {
        // The option number is compared against MessageMenuOption.getType in menu, so the entry is
        // chosen by its type, not by its place in the list.
        menu(detail, 21);
        Activity edit = StandIns.open(StandIns.awaitNextScreen(detail, 5000));
        assertEquals(TopicCreateActivity_.class, edit.getClass());
        EditText title = edit.findViewById(R.id.et_topic_title);
        // The editor has to load the existing title before it is changed; waiting for the old text
        // stops the new title from being overwritten by a late load.
        assertTrue(StandIns.await(() -> from.equals(title.getText().toString()), 10000));
        title.setText(to);
        // The same fixed 3.1 s pause as in publishTopic, taken before the publish action is
        // tapped.
        StandIns.await(() -> false, 3100);
        ((TopView) edit.findViewById(R.id.top_view)).getRightTextView1().performClick();
        assertTrue(awaitWithClock(edit::isFinishing, 20000));
    }

    static WebView topicPage(Activity messageDetail) {
        // The page is searched inside fl_msg_detail, so a web_view_msg outside that container is
        // not picked up.
        return messageDetail.findViewById(R.id.fl_msg_detail).findViewById(R.id.web_view_msg);
    }

    /** The topic page has loaded its template (no web engine here: it is told so) and the screen renders the text into it. */
    static boolean renders(WebView page, String text) {
        // The web view has no real engine here, so its shadow records the loaded URL and the
        // callbacks can be driven by hand.
        ShadowWebView web = Shadows.shadowOf(page);
        assertTrue(StandIns.await(() -> web.getLastLoadedUrl() != null, 5000));
        // onPageFinished is called by hand on the page's own client with the last URL; code that
        // waits for the template to load only runs after this call.
        web.getWebViewClient().onPageFinished(page, web.getLastLoadedUrl());
        // The rendered data is expected to show up in a later loaded URL, so checking for
        // "\"title\":\"Picnic\"" means that JSON fragment has to appear in it within 10 s.
        return StandIns.await(() -> web.getLastLoadedUrl().contains(text), 10000);
    }

    /** The message detail's menu, and the entry of this action in it. */
    static void menu(Activity detail, int option) {
        // iv_add_reply opens the message menu as a popup, which popupList finds by the id of its
        // list.
        detail.findViewById(R.id.iv_add_reply).performClick();
        AdapterView<?> menu = popupList(R.id.hlv_menu_message);
        // tapItem taps the first position whose item matches the predicate.
        tapItem(menu, i -> ((MessageMenuOption) menu.getAdapter().getItem(i)).getType() == option);
    }

    @Test
    public void aPublishedTopicIsEditedAndItsHistoryOpensTheEarlierVersion() {
        GroupJobsTest group = new GroupJobsTest();
        Activity detail = publishedTopicDetail(group, "13900003101", "Picnic", "Bring a cup");
        // The first render must carry the original title before any edit, which gives the history
        // step below something to compare against.
        assertTrue(renders(topicPage(detail), "\"title\":\"Picnic\""));
        editTitle(detail, "Picnic", "Picnic at noon");

        // the topic's message in the group chat now carries the new title; no second message was sent
        Activity chat = StandIns.launch(GroupChatActivity_.class, GroupChatActivity_.intent(RuntimeEnvironment.getApplication()).withGroupId(group.groupId).get());
        RecyclerView rows = chat.findViewById(R.id.list_group_message);
        assertTrue(StandIns.await(() -> showsLast(rows, "Picnic at noon"), 10000));
        // After the edit no row reads exactly "Picnic", so the edit changed the existing message
        // instead of adding a second one.
        assertNull(find(rows, "Picnic"));
        StandIns.userPause();
        performClickOn(find(rows, "Picnic at noon"));
        detail = StandIns.open(StandIns.awaitNextScreen(chat, 5000));
        assertTrue(renders(topicPage(detail), "\"title\":\"Picnic at noon\""));

        // its history lists both versions; the earlier one opens as it was
        menu(detail, 27);
        Activity history = StandIns.open(StandIns.awaitNextScreen(detail, 5000));
        RecyclerView versions = history.findViewById(R.id.lv_topic_history);
        assertTrue(StandIns.await(() -> find(versions, "Picnic") != null && find(versions, "Picnic at noon") != null, 10000));
        performClickOn(find(versions, "Picnic"));
        Activity earlier = StandIns.open(StandIns.awaitNextScreen(history, 5000));
        assertEquals(FeedsDetailActivity_.class, earlier.getClass());
        // ShadowDialog.getLatestDialog has to return a dialog here, or this line throws instead of
        // failing the assertion.
        assertTrue("the history's loading sign goes", StandIns.await(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        // The earlier version opens in FeedsDetailActivity_ under the web_view id, not in the
        // message detail container, and must still render the old title.
        assertTrue(renders(earlier.findViewById(R.id.web_view), "\"title\":\"Picnic\""));
    }

    @Test
    public void theTopicsPictureButtonOpensTheAlbumWithItsCameraTileShown() {
        GroupJobsTest group = new GroupJobsTest();
        group.ownGroup("13900003106");
        Activity create = group.topicCreate();
        // The image button on the topic editor opens the photo album screen.
        create.findViewById(R.id.btn_image).performClick();
        Activity album = StandIns.open(StandIns.awaitNextScreen(create, 5000));
        android.widget.GridView grid = album.findViewById(R.id.gv_photos_ar);
        // The first grid child is taken to be the camera tile; its image must have a drawable
        // within 5 s, or the assertion fails with the message given.
        assertTrue("the camera tile shows its picture", StandIns.await(() -> grid.getChildCount() > 0
                && ((android.widget.ImageView) grid.getChildAt(0).findViewById(R.id.iv_photo_lpsi)).getDrawable() != null, 5000));
    }

    @Test
    public void aNewsItemOpensWithoutWaitingForItsPicture() throws Exception {
        // Port 0 lets the system pick a free port; the socket accepts connections but never
        // answers them.
        try (java.net.ServerSocket pictures = new java.net.ServerSocket(0)) {
            LocalFeedsDTO news = new LocalFeedsDTO();
            news.setContentUrl("http://127.0.0.1:" + pictures.getLocalPort() + "/news");
            news.setImageUrl("http://127.0.0.1:" + pictures.getLocalPort() + "/cover.jpg");
            // the picture's server answers nothing, and drops the request after 8 s
            new Thread(() -> {
                try {
                    Thread.sleep(8000);
                    pictures.close();
                } catch (Exception e) {
                }
            }).start();
            // Wall-clock time is measured around the launch, so any blocking wait on the image
            // inside launch counts against the 6 s limit.
            long start = System.currentTimeMillis();
            StandIns.launch(FeedsDetailActivity_.class, FeedsDetailActivity_.intent(RuntimeEnvironment.getApplication()).feedsDTO(news).get());
            assertTrue("the news page shows before its picture comes", System.currentTimeMillis() - start < 6000);
        }
    }

    @Test
    public void aTopicItsEditAndALectureSentFromTheOpenGroupChatEachShowThereAtOnceAndOnce() {
        GroupJobsTest group = new GroupJobsTest();
        group.ownGroup("13900003105");
        Activity chat = StandIns.launch(GroupChatActivity_.class, GroupChatActivity_.intent(RuntimeEnvironment.getApplication()).withGroupId(group.groupId).get());
        RecyclerView rows = chat.findViewById(R.id.list_group_message);
        // A fixed 1 s pause lets the chat load its rows before the baseline count is taken.
        StandIns.await(() -> false, 1000);
        // Baseline row count; the assertion at the end expects exactly two more rows, one for the
        // topic and one for the lecture.
        int shown = rows.getAdapter().getItemCount();
        publishTopic(group, "Kiln schedule", "Firing on Friday");
        assertTrue(StandIns.await(() -> showsLast(rows, "Kiln schedule"), 10000));
        StandIns.userPause();
        performClickOn(find(rows, "Kiln schedule"));
        // The topic is edited from the detail opened by tapping its row; the edit must change that
        // row's title in place and not add a row.
        editTitle(StandIns.open(StandIns.awaitNextScreen(chat, 5000)), "Kiln schedule", "Kiln schedule at noon");
        assertTrue(StandIns.await(() -> showsLast(rows, "Kiln schedule at noon"), 10000));

        // The lecture list is given the cached group object and the owner's figure id; the create
        // entry is found by its string text.
        Activity list = StandIns.launch(LectureListActivity_.class, LectureListActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .group(GroupCache.getInstance().getGroup(group.groupId)).figureId(group.figureId).get());
        performClickOn(find(list.findViewById(R.id.rv_lecture_list), list.getString(R.string.str_lecture_create)));
        Activity create = StandIns.open(StandIns.awaitNextScreen(list, 5000));
        ((EditText) create.findViewById(R.id.et_lecture_title)).setText("Glaze talk");
        GroupJobsTest.finishLecture(create);
        // The lecture is created from its own screen while the chat launched earlier stays open,
        // and the chat must still show it as its newest row.
        assertTrue(StandIns.await(() -> showsLast(rows, "Glaze talk"), 10000));
        // the topic and the lecture are one row each, also once the long link has carried them
        StandIns.await(() -> false, 3000);
        assertEquals(shown + 2, rows.getAdapter().getItemCount());
    }

    @Test
    public void aLectureOpensItsDetailIsStartedAndPresentedThenEndsAndIsReviewed() {
        GroupJobsTest group = new GroupJobsTest();
        group.ownGroup("13900003102");
        Activity list = StandIns.launch(LectureListActivity_.class, LectureListActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .group(GroupCache.getInstance().getGroup(group.groupId)).figureId(group.figureId).get());
        RecyclerView lectures = list.findViewById(R.id.rv_lecture_list);
        performClickOn(find(lectures, list.getString(R.string.str_lecture_create)));
        Intent request = StandIns.awaitNextScreen(list, 5000);
        Activity create = StandIns.open(request);
        ((EditText) create.findViewById(R.id.et_lecture_title)).setText("Maths talk");
        GroupJobsTest.finishLecture(create);
        // The create screen's result is handed back to the list by hand as cancelled; the list is
        // then expected to show the new lecture anyway.
        Shadows.shadowOf(list).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(StandIns.await(() -> find(lectures, "Maths talk") != null, 10000));

        // the row opens the lecture's detail: not started yet
        performClickOn(find(lectures, "Maths talk"));
        Activity detail = StandIns.open(StandIns.awaitNextScreen(list, 5000));
        assertEquals(LectureDetailActivity_.class, detail.getClass());
        // The detail must show the lecture title and the not-started status text before the
        // settings menu is opened.
        assertTrue(StandIns.await(() -> find(detail.getWindow().getDecorView(), "Maths talk") != null
                && find(detail.getWindow().getDecorView(), detail.getString(R.string.str_status_unstarted)) != null, 10000));
        // its initiator opens the lecture from the settings menu: the group goes on stage
        detail.findViewById(R.id.tv_setting).performClick();
        // The lecture is opened from the settings popup by its menu text, and the group's stage in
        // the cache has to turn "ON".
        tapMenu(detail.getString(R.string.anchor_mode_open));
        assertTrue(StandIns.await(() -> "ON".equals(GroupCache.getInstance().getGroup(group.groupId).getStage()), 10000));

        // the group chat opens on the speaker page; its card panel holds the presenter, whose stage entry ends the lecture
        Activity chat = StandIns.launch(GroupChatActivity_.class, GroupChatActivity_.intent(RuntimeEnvironment.getApplication()).withGroupId(group.groupId).get());
        // One-element arrays let the lambdas store the view they found, so the same view can be
        // used once the wait ends.
        View[] card = new View[1];
        assertTrue(StandIns.await(() -> (card[0] = chat.findViewById(R.id.iv_card_icon)) != null && card[0].isShown(), 10000));
        card[0].performClick();
        RecyclerView[] pages = new RecyclerView[1];
        // The card's page list appears after a delay tied to the clock, so awaitWithClock is used
        // instead of StandIns.await.
        assertTrue(awaitWithClock(() -> (pages[0] = chat.findViewById(R.id.rv_ppt)) != null && pages[0].isShown(), 5000));
        // The page list reacts to raw touches rather than to performClick, so tapRow sends a down
        // and an up on the row that holds the close text; the quit entry of the menu then ends the
        // lecture.
        tapRow(pages[0], find(pages[0], chat.getString(R.string.anchor_mode_close)));
        tapMenu(chat.getString(R.string.str_quit));
        // Ending the lecture must set the cached group's stage back to "OFF".
        assertTrue(StandIns.await(() -> "OFF".equals(GroupCache.getInstance().getGroup(group.groupId).getStage()), 10000));

        // the ended lecture's detail offers its review, which replays it
        StandIns.userPause();
        performClickOn(find(lectures, "Maths talk"));
        Activity ended = StandIns.open(StandIns.awaitNextScreen(list, 5000));
        View[] review = new View[1];
        // The ended lecture's detail must show the ended status and offer the review entry; the
        // lambda stores that entry for the tap that follows.
        assertTrue(StandIns.await(() -> find(ended.getWindow().getDecorView(), ended.getString(R.string.str_status_end)) != null
                && (review[0] = find(ended.getWindow().getDecorView(), ended.getString(R.string.str_access_lecture))) != null, 10000));
        performClickOn(review[0]);
        Activity replay = StandIns.open(StandIns.awaitNextScreen(ended, 5000));
        assertEquals(LectureReviewActivity_.class, replay.getClass());
        // The replay counts as open once its vertical pager can be found.
        assertTrue(StandIns.await(() -> replay.findViewById(R.id.vertical_viewpager) != null, 10000));
    }

    /** A finger taps the row of a list the app watches with touch listeners. */
    static void tapRow(RecyclerView list, View row) {
        // The tapped view may be nested deep inside the row, so the loop climbs its parents until
        // it reaches the list's direct child; a view outside the list makes getParent return null
        // and the cast fails.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The touch point is the centre of the row in the list's coordinates, for example left 0
        // and width 100 give x = 50.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event at the same point, which counts as a tap
        // rather than a long press or a swipe.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aRewardForAnotherMembersTopicEndsUnpaid() throws Exception {
        SignInTest.register("13900003103");
        String me = ContactManager.getInstance().getCurrentFigureId();
        // The other member's credentials come back as an array; index 2 is used as that member's
        // figure id and index 1 as the sender id of the message sent below.
        String[] a = GroupChatTest.user("13900003104");
        MessageClient aLink = GroupChatTest.link(a, new CopyOnWriteArrayList<>());
        // The other member creates the group through an RPC with the signed-in user as a member,
        // so it arrives in the user's cache from outside the app.
        String gid = rpc("hoho.appserv.common.service.facade.GroupService.create", "[{\"groupName\":\"Readers\",\"messageLevel\":\"ETVITV\",\"figureId\":\""
                + a[2] + "\",\"memberFigureIds\":[\"" + me + "\"]}]", a).getString("groupId");
        assertTrue(StandIns.await(() -> GroupCache.getInstance().getGroup(gid) != null, 20000));
        // A publishes a topic asking readers for a reward of 2 yuan and sends it into the group
        String reward = MessageContentHelper.getInstance().encodeCharge(Protocol.ChargeType.REWARD, 200);
        String topicId = rpc("hoho.appserv.common.service.facade.TopicFacade.create", "[{\"title\":\"Tips\",\"summary\":\"Tips\",\"authorFigureId\":\""
                + a[2] + "\",\"groupId\":\"" + gid + "\",\"allowSpread\":\"N\",\"topicItemList\":[{\"index\":0,\"contentType\":\"13\",\"messageContent\":\""
                + reward + "\"}]}]", a).getString("topicId");
        // The topic message is sent straight over the other member's message link, with a client
        // message id built from the topic id.
        aLink.send(Protocol.DialogMessage.newBuilder()
                .setQueuedMessage(Protocol.QueuedMessage.newBuilder().setClientMessageId("t-" + topicId).setFromId(a[1]).setFromFigureId(a[2]).setGroupId(gid))
                .setContentType(Protocol.ContentType.TOPIC).setMessageContent(Protocol.Topic.newBuilder().setTopicId(topicId).setTitle("Tips")
                        .setSummary("Tips").setAllowSpread("N").setAuthorFigureId(a[2]).build().toByteString()).build());

        // B opens it from the group chat; the page's reward button opens the reward screen with the amount asked
        Activity chat = StandIns.launch(GroupChatActivity_.class, GroupChatActivity_.intent(RuntimeEnvironment.getApplication()).withGroupId(gid).get());
        RecyclerView rows = chat.findViewById(R.id.list_group_message);
        assertTrue(StandIns.await(() -> showsLast(rows, "Tips"), 10000));
        // The link is shut down only after the row has shown, so the message is delivered before
        // the other member goes offline.
        aLink.shutdown();
        StandIns.userPause();
        performClickOn(find(rows, "Tips"));
        Activity detail = StandIns.open(StandIns.awaitNextScreen(chat, 5000));
        // The rendered data must carry the charge type number, which shows the page got the reward
        // item.
        assertTrue(renders(topicPage(detail), "\"chargeType\":" + Protocol.ChargeType.REWARD.getNumber()));
        ((JsInteraction) Shadows.shadowOf(topicPage(detail)).getJavascriptInterface("android")).postMessage("charge", "");
        Activity rewardScreen = StandIns.open(StandIns.awaitNextScreen(detail, 5000));
        assertEquals(RewardActivity_.class, rewardScreen.getClass());
        // The amount field shows 200 as "2.00", two decimal places after dividing by 100.
        assertEquals("2.00", ((EditText) rewardScreen.findViewById(R.id.et_amount)).getText().toString());
        rewardScreen.findViewById(R.id.bt_affirm_payment).performClick();
        Activity pay = StandIns.open(StandIns.awaitNextScreen(rewardScreen, 5000));
        ((RadioButton) pay.findViewById(R.id.rb_alipay_pay)).setChecked(true);
        StandIns.userPause();
        pay.findViewById(R.id.bt_affirm_payment).performClick();
        // Ping++ answers unpaid: the reward is not made and the screen stays to retry
        String unpaid = pay.getString(R.string.str_reward_fail_retry);
        // Paying with the payment option checked must end in the retry toast within 20 s, and the
        // pay screen must stay open.
        assertTrue(StandIns.await(() -> unpaid.equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertFalse(pay.isFinishing());
    }

    /**
     * A user with two roles logs in, so no role is current: on another's topic with a red envelope and a charge to
     * unlock, the grab and then the pay each ask for a role, and the pay then opens the pay screen for it.
     */
    @Test
    public void aPayAfterAGrabbedRedEnvelopeOpensThePayScreenForTheChosenRole() throws Exception {
        // This user gets a second role, "Work", before logging in, so logging in leaves no role
        // chosen.
        NoticeTest.Other me = new NoticeTest.Other();
        me.get(FigureService.class).create("Work", true);
        SignInTest.logIn(me.mobile);
        String[] a = GroupChatTest.user("13900003107");
        MessageContentHelper content = MessageContentHelper.getInstance();
        // The topic has no group and two items: a red packet at index 0 and a charge to unlock at
        // index 1, each encoded by MessageContentHelper.
        String topicId = rpc("hoho.appserv.common.service.facade.TopicFacade.create", "[{\"title\":\"Notes\",\"summary\":\"Notes\",\"authorFigureId\":\""
                + a[2] + "\",\"allowSpread\":\"Y\",\"topicItemList\":[{\"index\":0,\"contentType\":\"14\",\"messageContent\":\""
                + content.encodeRedPacket("E1", 1, 100) + "\"},{\"index\":1,\"contentType\":\"13\",\"messageContent\":\""
                + content.encodeCharge(Protocol.ChargeType.UNLOCK, 200) + "\"}]}]", a).getString("topicId");
        LocalFeedsDTO shared = new LocalFeedsDTO();
        shared.setTopicId(topicId);
        // The topic is opened from a feeds DTO that carries only its topic id, so the detail
        // screen has to load everything else itself.
        Activity detail = StandIns.launch(FeedsDetailActivity_.class, FeedsDetailActivity_.intent(RuntimeEnvironment.getApplication()).feedsDTO(shared).get());
        WebView page = detail.findViewById(R.id.web_view);
        assertTrue(renders(page, "\"chargeType\":" + Protocol.ChargeType.UNLOCK.getNumber()));
        JsInteraction js = (JsInteraction) Shadows.shadowOf(page).getJavascriptInterface("android");
        // The red packet and the charge each open the role picker; a role is chosen after each one
        // before the next message is sent.
        js.postMessage("redPacket", "");
        chooseRole(detail, "Work");
        js.postMessage("charge", "");
        chooseRole(detail, "Work");
        // After the second role is chosen the detail screen must start PayActivity_.
        SignInTest.next(detail, PayActivity_.class);
    }

    /** The role picker the screen opened for a result: the user taps this role there, and the screen gets the pick. */
    static void chooseRole(Activity screen, String role) {
        // The picker has to be the next screen this screen started, and its request intent is kept
        // to send the result back.
        Intent request = StandIns.awaitNextScreen(screen, 5000);
        Activity picker = StandIns.open(request);
        RecyclerView roles = picker.findViewById(R.id.rv_choose_role);
        assertTrue(StandIns.await(() -> find(roles, role) != null, 10000));
        performClickOn(find(roles, role));
        // The picker's result is passed back to the screen by hand, because the calling screen
        // does not receive results on its own here.
        Shadows.shadowOf(screen).receiveResult(request, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
    }

    /** Taps the entry with this text in the bottom menu the screen shows last. */
    static void tapMenu(String item) {
        android.widget.PopupWindow[] popup = new android.widget.PopupWindow[1];
        // The latest popup window of the application is taken, and it counts only once it shows
        // and has an lv_list, so a popup of another kind fails the wait.
        assertTrue("the menu shows", StandIns.await(() -> (popup[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow()) != null && popup[0].isShowing() && popup[0].getContentView().findViewById(R.id.lv_list) != null, 5000));
        ListView menu = popup[0].getContentView().findViewById(R.id.lv_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Each row is built from the adapter so its text can be searched; the first row that
            // contains the text is clicked with its position used as the id.
            View row = menu.getAdapter().getView(i, null, menu);
            if (find(row, item) != null) {
                menu.performItemClick(row, i, i);
                return;
            }
        }
        // If no row has the text the helper fails with an error that names the missing entry.
        throw new AssertionError("no " + item + " in the menu");
    }
}
