/*
 * Drives the me tab's secondary screens end to end under Robolectric, walking from one screen to
 * the next with SignInTest.next. Each test registers or signs in a fresh phone number. One test
 * goes from settings to about, then to the version statement, the privacy page and feedback. Two
 * open the wallet through the profile tab's balance link, reaching its transaction list and its
 * withdrawal form. The last makes a second figure through SyncApi and switches to it from the main
 * screen's figure button, with server-backed results polled by StandIns.await under a millisecond
 * limit.
 */
package com.cyvenex.hoho.ui.activity.me;

import static com.cyvenex.hoho.ui.activity.group.GroupJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.ui.activity.GroupJobsTest;
import com.cyvenex.hoho.ui.activity.MainActivity;
import com.cyvenex.hoho.ui.activity.SwitchFigureActivity_;
import com.cyvenex.hoho.ui.activity.balance.FinanceDetailActivity_;
import com.cyvenex.hoho.ui.activity.balance.MyBalanceActivity_;
import com.cyvenex.hoho.ui.activity.balance.WithdrawalsActivity_;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.activity.chat.ChatForwardTest;
import com.cyvenex.hoho.ui.activity.login.SignedIn;
import com.cyvenex.hoho.utils.DeviceInfoUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import hoho.cif.common.service.facade.model.FigureDTO;

/** More of the me tab: about the app (version statement, privacy, feedback), the wallet's screens, switching figure. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class MeMoreTest {

    static {
        // Runs once when the class loads, before any test in it.
        StandIns.start();
    }

    @Test
    public void aboutShowsTheVersionAndItsStatementOpensThePrivacyAndSendsFeedback() {
        Activity settings = MeJobsTest.settings("13900000251");
        settings.findViewById(R.id.sil_about).performClick();
        Activity about = SignInTest.next(settings, AboutHOHOActivity_.class);
        String version = ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString();
        // The label may carry text before the version, so only its ending is compared with the
        // version name read from the device info.
        assertTrue(version, version.endsWith(DeviceInfoUtil.getVersionName(about)));
        about.findViewById(R.id.sil_version_state).performClick();
        Activity state = SignInTest.next(about, VersionStateActivity_.class);
        assertTrue(((TextView) state.findViewById(R.id.tv_version_state)).getText().length() > 0);
        // The privacy link lives on the about screen, so it is tapped there and not on the
        // statement screen opened just before.
        about.findViewById(R.id.tv_hoho_soft_allow).performClick();
        SignInTest.next(about, SoftPrivacyActivity_.class);

        about.findViewById(R.id.sil_help_feedback).performClick();
        Activity feedback = SignInTest.next(about, HelpFeedbackActivity_.class);
        ((EditText) feedback.findViewById(R.id.et_input)).setText("Works well");
        // The counter shows typed length against a limit: "Works well" is 10 characters, so it
        // reads 10 of 200.
        assertEquals("10/200", ((TextView) feedback.findViewById(R.id.tv_count)).getText().toString());
        feedback.findViewById(R.id.btn_commit).performClick();
        String sent = feedback.getString(R.string.tip_submit_success);
        // Submission finishes asynchronously, so both the success toast and the screen finishing
        // are polled together for up to 20 s; either one alone fails the check.
        assertTrue(StandIns.await(() -> sent.equals(ShadowToast.getTextOfLatestToast()) && feedback.isFinishing(), 20000));
    }

    @Test
    public void theWalletOpensItsEmptyTransactionListAndTheWithdrawalForm() {
        MainActivity main = (MainActivity) SignInTest.register("13900000261");
        // Tab index 3 with this link path opens the wallet; the sibling tests use the same helper
        // with other paths to reach settings and a figure profile.
        SignedIn.tapTabLink(main, 3, "/myprofile/balance");
        Activity wallet = SignInTest.next(main, MyBalanceActivity_.class);
        wallet.findViewById(R.id.sil_detailed).performClick();
        Activity details = SignInTest.next(wallet, FinanceDetailActivity_.class);
        String none = details.getString(R.string.str_empty_detailed);
        // A newly registered account has no transactions, so once the list's load returns it must
        // show the empty-list text.
        assertTrue("no transactions yet", StandIns.await(() -> shows(details, none), 20000));
        // the user signed up with a phone number, so the form opens at once
        wallet.findViewById(R.id.sil_withdrawals).performClick();
        Activity withdraw = SignInTest.next(wallet, WithdrawalsActivity_.class);
        // This test takes a clickable confirm button as the sign that the form itself is open.
        assertTrue(withdraw.findViewById(R.id.bt_affirm).isClickable());
    }

    @Test
    public void anAmountOfOnlyADecimalPointIsRefusedWithTheAmountTip() {
        MainActivity main = (MainActivity) SignInTest.register("13900000262");
        SignedIn.tapTabLink(main, 3, "/myprofile/balance");
        Activity wallet = SignInTest.next(main, MyBalanceActivity_.class);
        wallet.findViewById(R.id.sil_withdrawals).performClick();
        Activity withdraw = SignInTest.next(wallet, WithdrawalsActivity_.class);
        ((EditText) withdraw.findViewById(R.id.et_amount)).setText(".");
        ((EditText) withdraw.findViewById(R.id.et_account)).setText("payee@example.com");
        ((EditText) withdraw.findViewById(R.id.et_name)).setText("Li Lei");
        StandIns.userPause();
        withdraw.findViewById(R.id.bt_affirm).performClick();
        // Account and name are filled, so the refusal can only come from the "." amount; the toast
        // is matched against its literal text, with a shorter 5 s wait than the server-backed
        // checks.
        assertTrue(StandIns.await(() -> "金额必须大于0".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void theAvatarSwitchesToAnotherFigureAndTheGroupsTabShowsThatFiguresGroups() {
        GroupJobsTest club = new GroupJobsTest();
        club.ownGroup("13900000271");
        // The main screen is read from MainActivity.instance after ownGroup, and must list "Club",
        // the first figure's group, before any switch.
        MainActivity main = MainActivity.instance;
        assertTrue("the first figure's group is listed", StandIns.await(() -> shows(main, "Club"), 20000));
        // a second figure, made as the figure screen makes it
        SyncApi.getInstance().create("Coach", true, RuntimeEnvironment.getApplication(), new SyncApi.CallBack<FigureDTO>() {
            // Putting the created figure into ContactManager is what lets the switcher list it; a
            // failure is ignored here and would show up later as a count other than 2.
            public void success(FigureDTO created) {
                ContactManager.getInstance().updateFigure(FigureMode.figureDTO2FigureMode(created));
            }

            public void failed(String message, int code) {
            }
        });

        main.findViewById(R.id.figureBtn).performClick();
        // The figure button starts the switcher for a result; Robolectric only records that start,
        // so the test opens the recorded intent itself.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SwitchFigureActivity_.class.getName(), pick.intent.getComponent().getClassName());
        Activity switcher = StandIns.open(pick.intent);
        ListView figures = switcher.findViewById(R.id.lv_figures);
        // The first figure plus "Coach".
        assertEquals(2, figures.getAdapter().getCount());
        ChatForwardTest.tapItem(figures, i -> "Coach".equals(figures.getAdapter().getItem(i)));
        assertTrue(switcher.isFinishing());
        // Robolectric does not deliver the switcher's result on its own, so its code and intent
        // are handed back to main by hand.
        Shadows.shadowOf(main).receiveResult(pick.intent, Shadows.shadowOf(switcher).getResultCode(),
                Shadows.shadowOf(switcher).getResultIntent());
        assertEquals("Coach", ContactManager.getInstance().getCurrentFigure().getFigureName());
        // "Club" belongs to the first figure, so after the switch it must disappear from the main
        // screen within 10 s.
        assertTrue("the new figure has no groups", StandIns.await(() -> !shows(main, "Club"), 10000));
    }
}
