package com.cyvenex.hoho.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.balance.MyBalanceActivity_;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.activity.me.AllTodoActivity_;
import com.cyvenex.hoho.ui.activity.vote.CreateVoteActivity_;
import com.cyvenex.hoho.ui.activity.vote.VoteDetailActivity_;
import com.cyvenex.hoho.ui.activity.vote.VoteListActivity_;
import com.cyvenex.hoho.ui.adapter.VoteResultAdapter;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.GroupUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupDetailDTO;

/** The jobs a group offers beside chat: votes, todos, topics, pay and the wallet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class GroupJobsTest {

    static {
        StandIns.start();
    }

    String figureId;
    String groupId;

    /** A new user signs in and owns a group (made as the group-create screen makes it). */
    void ownGroup(String phone) {
        SignInTest.register(phone);
        figureId = ContactManager.getInstance().getCurrentFigureId();
        GroupCreateRequest request = new GroupCreateRequest();
        request.setFigureId(figureId);
        request.setGroupName("Club");
        request.setGroupType("PRIVATE");
        final GroupDTO[] made = new GroupDTO[1];
        SyncApi.getInstance().create(RuntimeEnvironment.getApplication(), request, new SyncApi.CallBack<GroupDTO>() {
            public void success(GroupDTO group) {
                made[0] = group;
            }

            public void failed(String message, int code) {
            }
        });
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
    }

    /** The person scrolls the list to a row. */
    static View row(ListView list, int position) {
        list.setSelection(position);
        StandIns.await(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition(), 2000);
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
        assertFalse(StandIns.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals("0.00", balance.getText().toString());

        wallet.findViewById(R.id.sil_recharge).performClick();
        Activity amount = StandIns.open(StandIns.awaitNextScreen(wallet, 5000));
        ((EditText) amount.findViewById(R.id.et_amount)).setText("5");
        amount.findViewById(R.id.bt_affirm_payment).performClick();
        Activity pay = StandIns.open(StandIns.awaitNextScreen(amount, 5000));
        ((RadioButton) pay.findViewById(R.id.rb_wechat_pay)).setChecked(true);
        StandIns.userPause();
        pay.findViewById(R.id.bt_affirm_payment).performClick();
        String unpaid = pay.getString(R.string.str_recharge_fail_retry);
        assertTrue(StandIns.await(() -> unpaid.equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertFalse(pay.getString(R.string.str_recharge_success).equals(((TextView) pay.findViewById(R.id.tv_finance_state)).getText().toString()));
    }

    @Test
    public void aTopicWithoutTitleIsRefused() {
        ownGroup("13900000104");
        // the chat's bottom bar opens topic creation with these extras
        Activity create = StandIns.launch(TopicCreateActivity_.class, TopicCreateActivity_.builder(RuntimeEnvironment.getApplication())
                .figureId(figureId).operateType(0).groupId(groupId).groupType("PRIVATE").groupName("Club").replyMsgId("").get());
        create.findViewById(R.id.btn_text).performClick();
        ((EditText) create.findViewById(R.id.et_text_block)).setText("Bring a cup");
        create.findViewById(R.id.btn_text_finish).performClick();
        StandIns.userPause();
        ((TopView) create.findViewById(R.id.top_view)).getRightTextView1().performClick();
        assertEquals(create.getString(R.string.tip_input_title), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
    }
}
