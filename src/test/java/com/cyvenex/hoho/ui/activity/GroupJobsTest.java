package com.cyvenex.hoho.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.find;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.performClickOn;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.showsLast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.balance.MyBalanceActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.activity.me.AllTodoActivity_;
import com.cyvenex.hoho.ui.activity.vote.CreateVoteActivity_;
import com.cyvenex.hoho.ui.activity.vote.VoteDetailActivity_;
import com.cyvenex.hoho.ui.activity.vote.VoteListActivity_;
import com.cyvenex.hoho.ui.adapter.VoteResultAdapter;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.payKewboard.VirtualKeyboardView;
import com.cyvenex.hoho.utils.GroupUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupDetailDTO;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The jobs a group offers beside chat: votes, todos, topics, pay and the wallet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class GroupJobsTest {

    static {
        StandIns.start();
    }

    /**
     * Set by ownGroup and read by topicCreate and the screen extras. Both are null until ownGroup
     * has run.
     */
    public String figureId;
    public String groupId;

    /** A new user signs in and owns a group (made as the group-create screen makes it); the main screen. */
    public Activity ownGroup(String phone) {
        Activity main = SignInTest.register(phone);
        figureId = ContactManager.getInstance().getCurrentFigureId();
        GroupCreateRequest request = new GroupCreateRequest();
        request.setFigureId(figureId);
        request.setGroupName("Club");
        request.setGroupType("PRIVATE");
        // The callbacks store into an array, because an anonymous class can only capture an
        // effectively final variable.
        final GroupDTO[] made = new GroupDTO[1];
        SyncApi.getInstance().create(RuntimeEnvironment.getApplication(), request, new SyncApi.CallBack<GroupDTO>() {
            public void success(GroupDTO group) {
                made[0] = group;
            }

            // A failure is not recorded, so it shows up as the assertNotNull below.
            public void failed(String message, int code) {
            }
        });
        // This is checked right after the call returns. The test therefore relies on create having
        // run its callback before returning.
        assertNotNull(made[0]);
        groupId = made[0].getGroupId();
        // then, as that screen does before opening the chat, its detail (with the members) is saved
        SyncApi.getInstance().detail(groupId, figureId, RuntimeEnvironment.getApplication(), new SyncApi.CallBack<GroupDetailDTO>() {
            public void success(GroupDetailDTO detail) {
                GroupUtils.getInstance().saveGroupDetail(detail, null);
            }

            public void failed(String message, int code) {
            }
        });
        return main;
    }

    /** The person scrolls the list to a row. */
    static View row(ListView list, int position) {
        // Asks the list to scroll, then waits up to 2 s for the position to fall between the first
        // and last visible rows.
        list.setSelection(position);
        StandIns.await(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition(), 2000);
        // Child views are counted from the first visible row. For example, position 7 with row 5
        // first visible is child 2. A row that never scrolled into view gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void type(ListView options, int position, String text) {
        ((EditText) row(options, position).findViewById(R.id.et_content)).setText(text);
    }

    @Test
    public void theWalletShowsNoBalanceAndARechargeThroughPingppEndsUnpaid() {
        SignInTest.register("13900000102");
        // the app's "balance" link opens the wallet
        Activity wallet = StandIns.launch(MyBalanceActivity_.class, MyBalanceActivity_.intent(RuntimeEnvironment.getApplication()).get());
        TextView balance = wallet.findViewById(R.id.tv_balance);
        String failed = wallet.getString(R.string.tip_get_account_balance_fail);
        // A negative await: the test waits the full 3 s to make sure the balance-failure toast
        // never appears, rather than stopping at the first check.
        assertFalse(StandIns.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 3000));
        // A new user has no money, so the balance must read exactly "0.00".
        assertEquals("0.00", balance.getText().toString());

        wallet.findViewById(R.id.sil_recharge).performClick();
        // Each step opens the next screen. StandIns.awaitNextScreen returns its intent and
        // StandIns.open starts it, so amount and pay are real activities.
        Activity amount = StandIns.open(StandIns.awaitNextScreen(wallet, 5000));
        ((EditText) amount.findViewById(R.id.et_amount)).setText("5");
        amount.findViewById(R.id.bt_affirm_payment).performClick();
        Activity pay = StandIns.open(StandIns.awaitNextScreen(amount, 5000));
        ((RadioButton) pay.findViewById(R.id.rb_wechat_pay)).setChecked(true);
        // The pay button follows other taps, and screens ignore a quick second tap, so a person's
        // pause comes first.
        StandIns.userPause();
        pay.findViewById(R.id.bt_affirm_payment).performClick();
        String unpaid = pay.getString(R.string.str_recharge_fail_retry);
        // The payment channel answers unpaid, which the screen shows as the retry toast. The state
        // text must not read as success.
        assertTrue(StandIns.await(() -> unpaid.equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertFalse(pay.getString(R.string.str_recharge_success).equals(((TextView) pay.findViewById(R.id.tv_finance_state)).getText().toString()));
    }

    @Test
    public void aTopicWithoutTitleIsRefused() {
        ownGroup("13900000104");
        // the chat's bottom bar opens topic creation with these extras
        Activity create = StandIns.launch(TopicCreateActivity_.class, TopicCreateActivity_.builder(RuntimeEnvironment.getApplication())
                .figureId(figureId).operateType(0).groupId(groupId).groupType("PRIVATE").groupName("Club").replyMsgId("").get());
        // A text block is added and finished, so the only thing missing at publish time is the
        // title.
        create.findViewById(R.id.btn_text).performClick();
        ((EditText) create.findViewById(R.id.et_text_block)).setText("Bring a cup");
        create.findViewById(R.id.btn_text_finish).performClick();
        StandIns.await(() -> false, 3100); // publish ignores a tap within 3 s of the last one
        ((TopView) create.findViewById(R.id.top_view)).getRightTextView1().performClick();
        assertEquals(create.getString(R.string.tip_input_title), ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal, so the user can still add a title.
        assertFalse(create.isFinishing());
    }

    /** Waits as StandIns.await does while the device's clock runs too, so the screens' own delays (postDelayed) elapse. */
    public static boolean awaitWithClock(BooleanSupplier condition, long millis) {
        // Each poll first moves the main looper's clock by 50 ms, so postDelayed work falls due.
        // Over a 20 s wait that allows up to 400 steps of 50 ms.
        return StandIns.await(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        }, millis);
    }

    public Activity topicCreate() {
        // Gives the same extras as the chat's bottom bar: operateType 0 and an empty replyMsgId,
        // in the group ownGroup made.
        return StandIns.launch(TopicCreateActivity_.class, TopicCreateActivity_.builder(RuntimeEnvironment.getApplication())
                .figureId(figureId).operateType(0).groupId(groupId).groupType("PRIVATE").groupName("Club").replyMsgId("").get());
    }

    @Test
    public void aTopicIsPublishedInAGroupAndItsMessageOpensIt() {
        ownGroup("13900000105");
        Activity create = topicCreate();
        ((EditText) create.findViewById(R.id.et_topic_title)).setText("Picnic");
        create.findViewById(R.id.btn_text).performClick();
        ((EditText) create.findViewById(R.id.et_text_block)).setText("Bring a cup");
        create.findViewById(R.id.btn_text_finish).performClick();
        // publish ignores a tap within 3 s of the last one, then waits a second for the items before sending
        StandIns.await(() -> false, 3100);
        ((TopView) create.findViewById(R.id.top_view)).getRightTextView1().performClick();
        // Publishing waits a second with a posted delay before sending, so the plain await would
        // never see the screen finish.
        assertTrue(awaitWithClock(create::isFinishing, 20000));

        // the group chat shows the topic's card (title, first text); tapping it opens the topic
        Activity chat = StandIns.launch(GroupChatActivity_.class, GroupChatActivity_.intent(RuntimeEnvironment.getApplication()).withGroupId(groupId).get());
        RecyclerView rows = chat.findViewById(R.id.list_group_message);
        // The card must be the newest row and also show the first text block, so the test knows
        // the message carries both.
        assertTrue(StandIns.await(() -> showsLast(rows, "Picnic") && find(rows, "Bring a cup") != null, 10000));
        StandIns.userPause();
        // A tap on the card's title must open the detail screen. The next line waits for that
        // screen's intent.
        performClickOn(find(rows, "Picnic"));
        Activity detail = StandIns.open(StandIns.awaitNextScreen(chat, 5000));
        assertEquals(MessageDetailActivity_.class, detail.getClass());
        WebView page = detail.findViewById(R.id.fl_msg_detail).findViewById(R.id.web_view_msg);
        ShadowWebView web = Shadows.shadowOf(page);
        // The screen loads its page template first. Until a URL is recorded, there is nothing to
        // report as finished.
        assertTrue(StandIns.await(() -> web.getLastLoadedUrl() != null, 5000));
        // no web engine here: the topic page template reports loaded, and the screen renders the topic into it
        web.getWebViewClient().onPageFinished(page, web.getLastLoadedUrl());
        // The screen renders by loading again, so the last loaded URL carries the topic's JSON.
        // Both the title and content fields must appear in it.
        assertTrue(StandIns.await(() -> web.getLastLoadedUrl().contains("\"title\":\"Picnic\"")
                && web.getLastLoadedUrl().contains("\"content\":\"Bring a cup\""), 10000));
    }

    @Test
    public void aLectureIsCreatedAndListedButNotWithoutAStartTime() {
        ownGroup("13900000106");
        // the group detail's "lectures" entry opens the list with these extras; its owner sees the create header
        Activity list = StandIns.launch(LectureListActivity_.class, LectureListActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .group(GroupCache.getInstance().getGroup(groupId)).figureId(figureId).get());
        RecyclerView lectures = list.findViewById(R.id.rv_lecture_list);
        performClickOn(find(lectures, list.getString(R.string.str_lecture_create)));
        // The intent is kept so it can be matched to a result later, as the system would when the
        // create screen returns.
        Intent request = StandIns.awaitNextScreen(list, 5000);
        Activity create = StandIns.open(request);
        TextView finish = ((TopView) create.findViewById(R.id.topview)).getRightTextView();
        ((EditText) create.findViewById(R.id.et_lecture_title)).setText("Maths talk");
        // Only the title is filled, so finish must be refused with the missing-time toast.
        finish.performClick();
        String noTime = create.getString(R.string.tip_input_lecture_time);
        assertTrue(StandIns.await(() -> noTime.equals(ShadowToast.getTextOfLatestToast()), 3000));

        finishLecture(create);

        // back on the list, which refreshes
        Shadows.shadowOf(list).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertTrue(StandIns.await(() -> find(lectures, "Maths talk") != null, 10000));
    }

    /** On the lecture create screen: the start time offered (now) and the second length offered, then "finish". */
    public static void finishLecture(Activity create) {
        // Picking a time opens a date dialog. Accepting it with the offered date opens a time
        // dialog.
        create.findViewById(R.id.sil_lecture_time).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(StandIns.await(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog, 3000));
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        create.findViewById(R.id.sil_lecture_duration).performClick();
        // The length chooser is a support AlertDialog. Its list sits somewhere in the window, so
        // it is searched for.
        assertTrue(StandIns.await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog, 3000));
        ListView lengths = firstListView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Position 1 is the second length in the list. The view argument may be null because only
        // the position and id are used.
        lengths.performItemClick(null, 1, 1);
        ((TopView) create.findViewById(R.id.topview)).getRightTextView().performClick();
        // Finish succeeds only with a title, time and length, and the screen then closes itself.
        assertTrue(StandIns.await(create::isFinishing, 10000));
    }

    static ListView firstListView(View view) {
        // Searches depth first in child order and returns the first ListView found, which may be
        // the view itself. Returns null when the tree has none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = firstListView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aRedEnvelopePaidThroughPingppEndsUnpaid() {
        ownGroup("13900000107");
        // the topic editor's red envelope button opens the envelope screen
        Activity create = topicCreate();
        // The envelope screen opens from the topic editor, so the group and figure extras come
        // from topicCreate.
        create.findViewById(R.id.btn_red_envelop).performClick();
        Activity envelope = StandIns.open(StandIns.awaitNextScreen(create, 5000));
        VirtualKeyboardView keys = envelope.findViewById(R.id.virtual_keyboard_view);
        View pay = envelope.findViewById(R.id.bt_affirm_payment);
        envelope.findViewById(R.id.view_amount).performClick();
        // Tapping the amount area first makes the keypad type into the amount. The key at grid
        // position 4 makes it ¥5.00.
        keys.getGridView().performItemClick(null, 4, 4);
        assertEquals("¥5.00", ((TextView) envelope.findViewById(R.id.tv_amount)).getText().toString());
        // The pay button turns clickable only once both an amount and a count are set.
        assertFalse("no count yet: pay stays off", pay.isClickable());
        envelope.findViewById(R.id.view_quantity).performClick();
        // Tapping the quantity area moves the keypad to the count. A key there makes pay
        // clickable.
        keys.getGridView().performItemClick(null, 1, 1);
        assertTrue(pay.isClickable());
        pay.performClick();
        // no balance, so the channels are Alipay and WeChat; Alipay goes through Ping++, which answers unpaid
        assertTrue(StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null, 5000));
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        String unpaid = envelope.getString(R.string.tip_pay_fail);
        assertTrue(StandIns.await(() -> unpaid.equals(ShadowToast.getTextOfLatestToast()), 20000));
        // A failed payment leaves the envelope screen open, so the user can try again.
        assertFalse(envelope.isFinishing());
    }

    @Test
    public void aLoneDecimalPointAsTheEnvelopeAmountEndsAsAFailedPayment() {
        ownGroup("13900000115");
        Activity create = topicCreate();
        create.findViewById(R.id.btn_red_envelop).performClick();
        Activity envelope = StandIns.open(StandIns.awaitNextScreen(create, 5000));
        VirtualKeyboardView keys = envelope.findViewById(R.id.virtual_keyboard_view);
        envelope.findViewById(R.id.view_amount).performClick();
        // The key at grid position 9 is the whole amount entry, and the count comes from the key
        // at position 0.
        keys.getGridView().performItemClick(null, 9, 9);
        envelope.findViewById(R.id.view_quantity).performClick();
        keys.getGridView().performItemClick(null, 0, 0);
        // Pay still accepts the tap and offers the channels, so the failure comes from the payment
        // step itself.
        envelope.findViewById(R.id.bt_affirm_payment).performClick();
        assertTrue(StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null, 5000));
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        String failed = envelope.getString(R.string.tip_pay_fail);
        // The amount cannot be paid, so this flow ends with the same pay-failure toast as an
        // unpaid channel, within 5 s.
        assertTrue(StandIns.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }
}
