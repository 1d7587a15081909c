/*
 * Robolectric tests that drive the app's circle screens end to end, from a circle's group list and
 * leaving it, through the school branch and the figure shown in a circle, to what a circle's
 * creator can do. Fixtures are built either as another user through their service facades
 * (companyOf, circleGroup, colleagueIn) or as the signed-in user through SyncApi callbacks
 * (joinByMail, ownCompany). Each test then walks from screen to screen with SignInTest.next and
 * polls with StandIns.await, mostly with a 30-second limit. Popup menus are found by comparing the
 * application's latest popup window with the one seen before a tap, so a caller must capture the
 * previous popup before tapping whatever opens the next one. The signed-in figure held by
 * ContactManager and the group cache are read as shared state.
 */
package com.cyvenex.hoho.ui.activity.circle;

import static com.cyvenex.hoho.ui.activity.group.GroupJobsTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.notice.NoticeTest;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.hhnet.rpc.facade.AppRegisterLoginService;
import com.cyvenex.hoho.hhnet.rpc.facade.CompanyFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupService;
import com.cyvenex.hoho.hhnet.rpc.facade.NetworkFacade;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.MainActivity;
import com.cyvenex.hoho.ui.activity.contacts.ContactMoreTest;
import com.cyvenex.hoho.ui.activity.MainActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatTest;
import com.cyvenex.hoho.ui.activity.group.GroupNameCardActivity_;
import com.cyvenex.hoho.ui.activity.login.LaunchActivity_;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.adapter.CircleAdapter2;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.tab.MyFragmentTabHost;
import com.cyvenex.hoho.utils.jump.HohoJumpUtil;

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

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import hoho.appserv.common.service.facade.model.CompanyCreateRequest;
import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;
import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.NetworkApplyRequest;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.enums.GroupBizTypeEnum;

/**
 * Circles beyond joining a company one: a circle's groups, leaving it, the school branch, the figure shown in it, and
 * what its creator does (hand it over, remove a member, rename it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class CircleMoreTest {

    static {
        // Runs once, when the class is loaded, so it comes before every test method and every
        // helper below.
        StandIns.start();
    }

    /** A company circle another user runs, with its mail domain; its network id. */
    static String companyOf(NoticeTest.Other owner, String name, String domain) {
        // Only the full name is set; the company is created under the other user's session, not
        // the signed-in one.
        CompanyCreateRequest company = new CompanyCreateRequest();
        company.setFullName(name);
        String networkId = owner.get(CompanyFacade.class).createCompany(company).getNetworkId();
        // The mail domain can only be attached once the network id exists, so this comes after
        // creation; the id is then returned to the caller.
        JoinCompanyCircleTest.companyMailDomain(networkId, domain);
        return networkId;
    }

    /** A group of the owner in the circle, with these members besides the owner. */
    static String circleGroup(NoticeTest.Other owner, String networkId, String name, String... members) {
        // The owner's figure id is the creator; the listed members are added on top of the owner.
        GroupCreateRequest request = new GroupCreateRequest();
        request.setFigureId(owner.figureId);
        request.setGroupName(name);
        // FREE is the entry type every group built here uses.
        request.setEntryType("FREE");
        request.setNetworkId(networkId);
        // The varargs are turned into a set, so a repeated id collapses to one member and an empty
        // argument list gives a group of the owner alone.
        request.setMemberFigureIds(new HashSet<>(Arrays.asList(members)));
        return owner.get(GroupService.class).create(request).getGroupId();
    }

    /** The signed-in user applies with their company mail (as the verify screen does) and opens the mailed link. */
    static void joinByMail(Activity screen, String networkId, String address) throws Exception {
        // Fills the same request the verify screen would send: network, COMPANY type, address and
        // the current figure.
        NetworkApplyRequest apply = new NetworkApplyRequest();
        apply.setNetworkId(networkId);
        apply.setNetworkType("COMPANY");
        apply.setEmail(address);
        apply.setFigureId(ContactManager.getInstance().getCurrentFigureId());
        // A one-element array lets the anonymous callback record success, since it cannot assign a
        // local variable.
        boolean[] sent = new boolean[1];
        SyncApi.getInstance().applyByEmail(apply, screen, new SyncApi.CallBack() {
            public void success(Object network) {
                sent[0] = true;
            }

            // Failure leaves sent[0] false, so the assertion below fails.
            public void failed(String message, int code) {
            }
        });
        // sent[0] is read straight after the call, so this only passes if success has already run
        // by then; because && short-circuits, the mailed link is opened only after the apply
        // reported success.
        assertTrue(sent[0] && JoinCompanyCircleTest.openMailedLink(address));
    }

    /** The World tab's list of the user's circles, once it shows this one. */
    static RecyclerView worldTabShowing(MainActivity main, String circle) {
        ((MyFragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Tab index 2 is the World tab; the list is read from the main activity after the switch.
        RecyclerView circles = main.findViewById(R.id.lv_my_circle);
        // Polls for up to 30000 ms until a row's tv_name shows the circle's name, since the list
        // fills asynchronously.
        assertTrue(StandIns.await(() -> JoinCompanyCircleTest.shows(circles, R.id.tv_name, circle), 30000));
        return circles;
    }

    /** The row of the list that shows this text, or -1. */
    static int rowShowing(ListView groups, String name) {
        // The adapter is checked for null on every round, so a list with no adapter yet gives -1
        // rather than throwing.
        for (int i = 0; groups.getAdapter() != null && i < groups.getAdapter().getCount(); i++) {
            // getView with a null convertView builds a fresh row for each item, so the check does
            // not depend on which rows are laid out on screen; the lowest matching index wins when
            // several rows match.
            if (shows(groups.getAdapter().getView(i, null, groups), name)) {
                return i;
            }
        }
        return -1;
    }

    /** The bottom menu the screen shows next (not the one given), once it shows. */
    static PopupWindow menuAfter(PopupWindow previous) {
        // A one-element array lets the polling lambda both assign and test the popup.
        PopupWindow[] popup = new PopupWindow[1];
        // The popup must be non-null, a different instance from the one given, and showing; an
        // earlier menu still being the latest keeps the poll waiting.
        assertTrue("the menu shows", StandIns.await(() -> (popup[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow()) != null && popup[0] != previous && popup[0].isShowing(), 30000));
        return popup[0];
    }

    static void tapItem(PopupWindow popup, String item) {
        // Menus use a ListView whose adapter items are the item texts, compared with equals.
        ListView menu = popup.getContentView().findViewById(R.id.lv_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (item.equals(menu.getAdapter().getItem(i))) {
                JoinCompanyCircleTest.tapRow(menu, i);
                return;
            }
        }
        // Reached only when no item matched, naming the missing text in the failure.
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void aMemberSeesTheCircleGroupsOpensThemAndLeavesTheCircleWithItsGroup() throws Exception {
        // The circle belongs to another user, so the signed-in user joins as an ordinary member.
        NoticeTest.Other owner = new NoticeTest.Other();
        String networkId = companyOf(owner, "Cobalt Works", "@cobalt.example");
        MainActivity main = (MainActivity) SignInTest.register("13900000301");
        String me = ContactManager.getInstance().getCurrentFigureId();
        // The user joins before any group exists so that they can be put into Lab as a member.
        joinByMail(main, networkId, "ann@cobalt.example");
        String lab = circleGroup(owner, networkId, "Lab", me);
        // Quiet Room holds only the owner; it is the group the user is not in.
        circleGroup(owner, networkId, "Quiet Room");

        // Row 0 is the circle, since the user is in only this one.
        JoinCompanyCircleTest.tapRow(worldTabShowing(main, "Cobalt Works"), 0);
        Activity circle = SignInTest.next(main, CircleListActivity_.class);
        ListView groups = circle.findViewById(R.id.lv_belong_group);
        assertTrue(StandIns.await(() -> rowShowing(groups, "Lab") >= 0 && rowShowing(groups, "Quiet Room") >= 0, 30000));
        // a group the user is not in opens its card, the user's own opens its chat
        JoinCompanyCircleTest.tapRow(groups, rowShowing(groups, "Quiet Room"));
        SignInTest.next(circle, GroupNameCardActivity_.class);
        JoinCompanyCircleTest.tapRow(groups, rowShowing(groups, "Lab"));
        SignInTest.next(circle, GroupChatActivity_.class);

        // the settings menu: leave the circle, confirm, and leave its group with it
        PopupWindow menu = settingsMenu(circle);
        tapItem(menu, circle.getString(R.string.str_out_circle));
        PopupWindow confirm = menuAfter(menu);
        tapItem(confirm, circle.getString(R.string.str_confirm));
        PopupWindow quit = menuAfter(confirm);
        ListView quitGroups = quit.getContentView().findViewById(R.id.lv_group);
        // The quit list offers only groups the user belongs to, so Lab is there and Quiet Room is
        // not.
        assertTrue(rowShowing(quitGroups, "Lab") >= 0);
        assertFalse(rowShowing(quitGroups, "Quiet Room") >= 0);
        quit.getContentView().findViewById(R.id.tv_confirm).performClick();
        // Confirming the quit sends the user back to the main screen.
        SignInTest.next(circle, MainActivity_.class);
        // Checked from the owner's side: the user is gone from Lab and the company's member list
        // holds one entry.
        assertTrue(StandIns.await(() -> !owner.get(GroupService.class).getFigureIdList(lab).contains(me)
                && owner.get(CompanyFacade.class).getCompanyMembers(networkId, "", "").size() == 1, 30000));
    }

    @Test
    public void aGroupUncheckedInTheQuitListIsKeptWhenTheCircleIsLeft() throws Exception {
        // Both groups include the user, so both appear in the quit list.
        NoticeTest.Other owner = new NoticeTest.Other();
        String networkId = companyOf(owner, "Teal Works", "@teal.example");
        MainActivity main = (MainActivity) SignInTest.register("13900000309");
        String me = ContactManager.getInstance().getCurrentFigureId();
        joinByMail(main, networkId, "ann@teal.example");
        String lab = circleGroup(owner, networkId, "Lab", me);
        String den = circleGroup(owner, networkId, "Den", me);

        JoinCompanyCircleTest.tapRow(worldTabShowing(main, "Teal Works"), 0);
        Activity circle = SignInTest.next(main, CircleListActivity_.class);
        ListView groups = circle.findViewById(R.id.lv_belong_group);
        // Waits until both groups show before opening the menu, as in the test above.
        assertTrue(StandIns.await(() -> rowShowing(groups, "Lab") >= 0 && rowShowing(groups, "Den") >= 0, 30000));
        PopupWindow menu = settingsMenu(circle);
        tapItem(menu, circle.getString(R.string.str_out_circle));
        PopupWindow confirm = menuAfter(menu);
        tapItem(confirm, circle.getString(R.string.str_confirm));
        PopupWindow quit = menuAfter(confirm);
        ListView quitGroups = quit.getContentView().findViewById(R.id.lv_group);
        // the user unchecks Den; the rows are drawn again (as on scrolling) before the confirm
        quitGroups.getAdapter().getView(rowShowing(quitGroups, "Den"), null, quitGroups).findViewById(R.id.lin_check).performClick();
        // Both rows still show after the redraw; only the check state differs.
        assertTrue(rowShowing(quitGroups, "Lab") >= 0 && rowShowing(quitGroups, "Den") >= 0);
        quit.getContentView().findViewById(R.id.tv_confirm).performClick();
        SignInTest.next(circle, MainActivity_.class);
        // Lab, left checked, loses the user; waiting on it also gives the quit time to finish
        // before Den is checked.
        assertTrue(StandIns.await(() -> !owner.get(GroupService.class).getFigureIdList(lab).contains(me), 30000));
        assertTrue("Den, unchecked, is not quit", owner.get(GroupService.class).getFigureIdList(den).contains(me));
    }

    /** Taps the row of the choice list that shows this text; the next choice screen. */
    static Activity choose(Activity screen, String row, Class<?> next) {
        // Each choice screen uses the same lv_search list id, so this works for schools,
        // departments, degrees and years alike.
        ListView list = screen.findViewById(R.id.lv_search);
        // Waits up to 20000 ms for the row, then taps its index as found at that moment.
        assertTrue(StandIns.await(() -> rowShowing(list, row) >= 0, 20000));
        JoinCompanyCircleTest.tapRow(list, rowShowing(list, row));
        return SignInTest.next(screen, next);
    }

    @Test
    public void theSchoolBranchWalksSchoolDepartmentDegreeAndYearButTheSchoolsSignInIsNotReached() {
        MainActivity main = (MainActivity) SignInTest.register("13900000302");
        // Permissions are granted before the add-circle flow starts.
        StandIns.grantPermissions();
        ((MyFragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        main.findViewById(R.id.sil_add_circle).performClick();
        Activity mine = SignInTest.next(main, MyCircleActivity_.class);
        mine.findViewById(R.id.bt_school_circle).performClick();
        Activity schools = SignInTest.next(mine, ChooseCircleActivity_.class);
        EditText search = schools.findViewById(R.id.et_search_circle);
        search.setText("大学");
        // The search runs on the keyboard's search action, not on each keystroke.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity departments = choose(schools, "清华大学", ChooseCircleActivity_.class);
        Activity degrees = choose(departments, "建筑学院", ChooseCircleActivity_.class);
        ListView degreeList = degrees.findViewById(R.id.lv_search);
        // The first degree and, below, the second year are taken as offered, whatever their text.
        String degree = (String) degreeList.getAdapter().getItem(0);
        Activity years = choose(degrees, degree, ChooseCircleActivity_.class);
        String year = (String) ((ListView) years.findViewById(R.id.lv_search)).getAdapter().getItem(1);
        Activity login = choose(years, year, SchoolLoginActivity_.class);
        // The chosen school's name is carried through to the sign-in screen.
        assertEquals("清华大学", ((TextView) login.findViewById(R.id.tv_school_name)).getText().toString());

        ((EditText) login.findViewById(R.id.et_student_name)).setText("Ann");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.school_login_incomplete), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.et_student_number)).setText("2016011234");
        ((EditText) login.findViewById(R.id.et_student_pwd)).setText("pw");
        // With every field filled, the request goes out and the failure toast shows.
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(StandIns.await(() -> login.getString(R.string.school_login_failed).equals(ShadowToast.getTextOfLatestToast()), 30000));
        // No further screen has been started, so the school's sign-in was not passed.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theWorldTabShowsOnlyTheCustomGroupRowsThatAreKept() {
        MainActivity main = (MainActivity) SignInTest.register("13900000310");
        // A GUESS-type group is put straight into the cache before the World tab is shown, with no
        // server call.
        LocalGroupDTO guess = new LocalGroupDTO();
        guess.setGroupId("guess-group");
        guess.setBizType(GroupBizTypeEnum.GUESS.name());
        GroupCache.getInstance().putGroup(guess);
        ((MyFragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Lets the tab's pending main-thread work run so the row visibility is set.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.sil_world_guess).getVisibility());
        // Only a GUESS group was cached, so the tease row stays hidden.
        assertEquals("no tease group is kept", View.GONE, main.findViewById(R.id.sil_world_tease).getVisibility());
    }

    /** The signed-in user registers a company (as the create screen does, whose logo needs the camera or album); its id. */
    static String ownCompany(Activity screen, String name, String domain) {
        // Unlike companyOf, the signed-in figure is set as the company's figure, so the signed-in
        // user is its creator.
        CompanyCreateRequest company = new CompanyCreateRequest();
        company.setFullName(name);
        company.setFigureId(ContactManager.getInstance().getCurrentFigureId());
        // Holds the id the callback stores; it stays null if success has not run.
        String[] networkId = new String[1];
        SyncApi.getInstance().creatCompany(company, screen, new SyncApi.CallBack<NetworkDTO>() {
            public void success(NetworkDTO network) {
                networkId[0] = network.getNetworkId();
            }

            public void failed(String message, int code) {
            }
        });
        // The id is used straight after the call, so the callback's result must already be in by
        // now.
        JoinCompanyCircleTest.companyMailDomain(networkId[0], domain);
        return networkId[0];
    }

    /** Another user with this name joins the company circle by their company mail. */
    static NoticeTest.Other colleagueIn(String networkId, String name, String address) throws Exception {
        // A fresh other user, renamed first so the name shows on member rows.
        NoticeTest.Other colleague = new NoticeTest.Other();
        colleague.get(AppRegisterLoginService.class).updateFigure(name, null, null);
        NetworkApplyRequest apply = new NetworkApplyRequest();
        apply.setNetworkId(networkId);
        apply.setEmail(address);
        // The colleague applies through NetworkFacade directly, then the mailed link completes the
        // join.
        colleague.get(NetworkFacade.class).applyByEmail(apply);
        assertTrue(JoinCompanyCircleTest.openMailedLink(address));
        return colleague;
    }

    /**
     * The screens above the main screen have closed: it comes back to the front and its World tab reloads the circles
     * (what resuming the activity does for its fragments); a later tap on the list is not taken for a double tap.
     */
    static void backOnMain(MainActivity main) {
        // The tab fragment is looked up by the current tab's tag, so it is the one currently
        // shown.
        MyFragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        // onResume is called on the fragment directly to make it reload the circles.
        tabs.getFragment(tabs.getCurrentTabTag()).onResume();
        // Idling two seconds of looper time lets the reload run and moves the clock on.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The circle's member list, opened from its screen; whether a row comes to show this name (kept in row[0]). */
    static boolean memberRow(Activity circle, String name, View[] row) {
        // Opens the member list from the circle screen each time it is called, so a second call
        // opens a fresh list.
        circle.findViewById(R.id.sil_all_group_member).performClick();
        Activity members = SignInTest.next(circle, ExclusiveNetworkMembersActivity_.class);
        RecyclerView list = members.findViewById(R.id.rv_member_list);
        return StandIns.await(() -> {
            // The RecyclerView only creates child rows when laid out, so each poll measures and
            // lays it out on a tall 1080 by 4000 area to bind as many rows as will fit.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), name)) {
                    // The assignment stores the row and the comparison is then true, ending the
                    // poll.
                    return (row[0] = list.getChildAt(i)) != null;
                }
            }
            return false;
        }, 30000);
    }

    /** The items of the circle's settings menu, opened from its top bar. */
    static PopupWindow settingsMenu(Activity circle) {
        // The popup seen before the tap is kept so the menu it opens is told apart from it.
        PopupWindow before = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TopView) circle.findViewById(R.id.top_view)).getRightLayout().performClick();
        return menuAfter(before);
    }

    static boolean offers(PopupWindow menu, String item) {
        // Same scan as tapItem, but only reports whether the item exists.
        ListView list = menu.getContentView().findViewById(R.id.lv_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theCreatorHandsTheCircleOverToAColleagueAndIsThenAnOrdinaryMember() throws Exception {
        MainActivity main = (MainActivity) SignInTest.register("13900000303");
        // The signed-in user owns the company and the colleague joins it, giving two members.
        colleagueIn(ownCompany(main, "Delta Labs", "@delta.example"), "Bo Colleague", "bo@delta.example");

        JoinCompanyCircleTest.tapRow(worldTabShowing(main, "Delta Labs"), 0);
        Activity circle = SignInTest.next(main, CircleListActivity_.class);
        PopupWindow menu = settingsMenu(circle);
        // Only the creator's menu offers editing the circle's info.
        assertTrue(offers(menu, circle.getString(R.string.str_edit_network_info)));
        tapItem(menu, circle.getString(R.string.str_transfer_network));
        Activity transfer = SignInTest.next(circle, CircleTransferActivity_.class);
        RecyclerView colleagues = transfer.findViewById(R.id.rv_view);
        assertTrue(StandIns.await(() -> JoinCompanyCircleTest.shows(colleagues, R.id.tv_member_name, "Bo Colleague"), 30000));
        // the creator is not offered to themself
        assertEquals(1, colleagues.getAdapter().getItemCount());
        colleagues.getChildAt(0).performClick();
        // Waits up to 10000 ms for the confirm dialog to be showing before tapping it.
        assertTrue(StandIns.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        // The confirm button is found by its text inside the dialog's window.
        GroupChatTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), transfer.getString(R.string.str_confirm)).performClick();
        // Both the transfer screen and the circle screen close after the handover.
        assertTrue(StandIns.await(() -> transfer.isFinishing() && circle.isFinishing(), 30000));

        backOnMain(main);
        RecyclerView circles = main.findViewById(R.id.lv_my_circle);
        // The single circle listed now carries the NORMAL role for the user.
        assertTrue(StandIns.await(() -> circles.getAdapter().getItemCount() == 1
                && "NORMAL".equals(((NetworkDTO) ((CircleAdapter2) circles.getAdapter()).getItem(0)).getRole()), 30000));
        JoinCompanyCircleTest.tapRow(worldTabShowing(main, "Delta Labs"), 0);
        Activity again = SignInTest.next(main, CircleListActivity_.class);
        PopupWindow ordinary = settingsMenu(again);
        // The user, now ordinary, is offered leaving and no longer handing over.
        assertTrue(offers(ordinary, again.getString(R.string.str_out_circle)));
        assertFalse(offers(ordinary, again.getString(R.string.str_transfer_network)));
    }

    @Test
    public void theCreatorRemovesAColleagueFromTheCirclesMemberList() throws Exception {
        MainActivity main = (MainActivity) SignInTest.register("13900000304");
        // The network id is kept so the colleague can join this company.
        String networkId = ownCompany(main, "Echo Studio", "@echo.example");
        NoticeTest.Other colleague = colleagueIn(networkId, "Cy Colleague", "cy@echo.example");

        JoinCompanyCircleTest.tapRow(worldTabShowing(main, "Echo Studio"), 0);
        Activity circle = SignInTest.next(main, CircleListActivity_.class);
        View[] row = new View[1];
        assertTrue(memberRow(circle, "Cy Colleague", row));
        // the row's delete action (a swipe shows it), then the confirmation
        row[0].findViewById(R.id.tv_delete).performClick();
        assertTrue(StandIns.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing(), 10000));
        // This dialog's button reads ok rather than confirm.
        GroupChatTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), circle.getString(R.string.ok)).performClick();
        // Checked from the colleague's side: they are in no network any more.
        assertTrue(StandIns.await(() -> colleague.get(NetworkFacade.class).list().isEmpty(), 30000));
        // the member list, opened again, has the creator but no longer them
        assertTrue(memberRow(circle, "Ann", row));
        // The parent of the creator's row is the list itself, so this checks every row it shows.
        assertFalse(shows((View) row[0].getParent(), "Cy Colleague"));
    }

    @Test
    public void theCreatorMovesAColleagueToAnotherDepartmentAndTheyStayInTheCircle() throws Exception {
        MainActivity main = (MainActivity) SignInTest.register("13900000318");
        String networkId = ownCompany(main, "Juliet Desk", "@juliet.example");
        NoticeTest.Other colleague = colleagueIn(networkId, "Ed Colleague", "ed@juliet.example");
        // The DTOs carry only the ids and names the member screen needs to be opened directly.
        NetworkDTO network = new NetworkDTO();
        network.setNetworkId(networkId);
        network.setFigureId(ContactManager.getInstance().getCurrentFigureId());
        CompanyDepartmentDTO department = new CompanyDepartmentDTO();
        department.setCompanyId(networkId);
        department.setDepartmentId("d100000");
        department.setDepartment("Juliet Desk");
        // The department member screen is launched straight from an intent, without going through
        // the circle screen.
        Activity members = StandIns.launch(DepartmentMemberActivity_.class, DepartmentMemberActivity_.intentBuilder(main)
                .setNetworkDTO(network).setDepartmentDTO(department).get());
        RecyclerView list = members.findViewById(R.id.rv_member_list);
        View[] row = new View[1];
        // Same poll as memberRow: lay out, then look for the colleague's row.
        assertTrue(StandIns.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), "Ed Colleague")) {
                    return (row[0] = list.getChildAt(i)) != null;
                }
            }
            return false;
        }, 30000));
        // the row's change-department action, and the department picked on the next screen
        row[0].findViewById(R.id.tv_change_department).performClick();
        // The next screen's intent is answered with RESULT_OK and the picked department id under
        // the data extra.
        Shadows.shadowOf(members).receiveResult(StandIns.awaitNextScreen(members, 10000), Activity.RESULT_OK,
                new android.content.Intent().putExtra("data", "d-other"));
        // assertFalse of an await holds only if the colleague's network list stays non-empty for
        // the whole 5000 ms.
        assertFalse(StandIns.await(() -> colleague.get(NetworkFacade.class).list().isEmpty(), 5000));
    }

    @Test
    public void theCreatorBringsAContactIntoTheCircleFromTheMemberList() throws Exception {
        MainActivity main = (MainActivity) SignInTest.register("13900000307");
        ownCompany(main, "India Works", "@india.example");
        NoticeTest.Other friend = new NoticeTest.Other();
        friend.get(AppRegisterLoginService.class).updateFigure("Di Friend", null, null);
        // Befriending makes the friend selectable on the contacts screen.
        ContactMoreTest.befriend(main, friend);

        JoinCompanyCircleTest.tapRow(worldTabShowing(main, "India Works"), 0);
        Activity circle = SignInTest.next(main, CircleListActivity_.class);
        View[] row = new View[1];
        // Ann is the creator's own name, so the member list opens once it shows the creator's row.
        assertTrue(memberRow(circle, "Ann", row));
        // The row's context is the member list activity, used to read strings and wait for the
        // next screen.
        Activity members = (Activity) row[0].getContext();
        PopupWindow before = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The add button is found inside the list by its text.
        GroupChatTest.find((View) row[0].getParent(), members.getString(R.string.str_add)).performClick();
        tapItem(menuAfter(before), members.getString(R.string.str_contacts));
        Activity verify = SignInTest.next(members, ContactsVerifyActivity_.class);
        TextView confirm = ((TopView) verify.findViewById(R.id.topview)).getRightText();
        // nothing chosen yet: the screen asks for a contact (its confirm ignores taps 800 ms apart on the host's clock)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        confirm.performClick();
        assertEquals(verify.getString(R.string.please_select_contacts), ShadowToast.getTextOfLatestToast());
        // The contact list is laid out so its rows exist to be found.
        ListView contacts = verify.findViewById(R.id.lv_sort);
        contacts.measure(0, 0);
        contacts.layout(0, 0, 1080, 1920);
        View name = GroupChatTest.find(contacts, "Di Friend");
        // Climbs from the matching text view to the row that is the list's direct child, so the
        // click lands on the row.
        while (name.getParent() != contacts) {
            name = (View) name.getParent();
        }
        name.performClick();
        // Idles past the 800 ms tap window again before the second confirm.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        confirm.performClick();
        assertTrue(StandIns.await(verify::isFinishing, 30000));
        // The friend now belongs to exactly one network, this company.
        assertEquals(1, friend.get(NetworkFacade.class).list().size());
    }

    /** A new user's own company circle, opened from the World tab, and its edit screen once the company has loaded. */
    private static Activity editScreen(String phone, String company, String domain) {
        // Each caller passes its own phone, company and domain, so every test gets a new user and
        // company.
        MainActivity main = (MainActivity) SignInTest.register(phone);
        ownCompany(main, company, domain);
        JoinCompanyCircleTest.tapRow(worldTabShowing(main, company), 0);
        Activity circle = SignInTest.next(main, CircleListActivity_.class);
        tapItem(settingsMenu(circle), circle.getString(R.string.str_edit_network_info));
        Activity edit = SignInTest.next(circle, ExclusiveNetworkCreatAtivity_.class);
        EditText fullName = edit.findViewById(R.id.et_full_name);
        // Waits until the name field holds the company's name, so the company has loaded before
        // the test edits it.
        assertTrue(StandIns.await(() -> company.equals(fullName.getText().toString()), 30000));
        return edit;
    }

    @Test
    public void theCreatorRenamesTheCircleForEveryone() throws Exception {
        Activity edit = editScreen("13900000305", "Foxtrot Co", "@foxtrot.example");
        EditText fullName = edit.findViewById(R.id.et_full_name);
        fullName.setText("Foxtrot Group");
        // a moment later (the save ignores a tap within 800 ms of the last, and of the clock's start)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((TopView) edit.findViewById(R.id.top_view)).getRightText().performClick();
        // Saving opens the circle screen again, with the new name.
        Activity renamed = SignInTest.next(edit, CircleListActivity_.class);
        assertEquals("Foxtrot Group", ((TextView) renamed.findViewById(R.id.tv_name)).getText().toString());
        // back leads to the main screen, whose World tab lists the circle under its new name
        renamed.onBackPressed();
        // The main screen's World tab lists the circle under the new name.
        worldTabShowing((MainActivity) SignInTest.next(renamed, MainActivity_.class), "Foxtrot Group");
    }

    @Test
    public void aLogoWhoseCropIsCancelledIsNotSentWithTheRename() throws Exception {
        Activity edit = editScreen("13900000347", "Kilo Co", "@kilo.example");
        EditText fullName = edit.findViewById(R.id.et_full_name);
        // The logo is read from the edit screen's company before any change, to compare after the
        // save.
        String logo = ((ExclusiveNetworkCreatAtivity) edit).company.getLogoAvatar();
        // the user picks an album photo for a new logo, then cancels its crop
        PopupWindow before = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        edit.findViewById(R.id.rl_picture_select).performClick();
        tapItem(menuAfter(before), edit.getString(R.string.choose_from_album));
        // The album's intent is the next screen started; its result is answered by hand.
        Intent album = StandIns.awaitNextScreen(edit, 5000);
        // The album result carries code 8 and a photoName extra pointing to a generated picture
        // file.
        Shadows.shadowOf(edit).receiveResult(album, 8, new Intent().putExtra("photoName",
                com.cyvenex.hoho.ui.activity.group.GroupJobsTest.qrPicture("a logo").getPath()));
        // The following screen, the crop, is cancelled with no data.
        Shadows.shadowOf(edit).receiveResult(StandIns.awaitNextScreen(edit, 5000), Activity.RESULT_CANCELED, null);
        fullName.setText("Kilo Group");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((TopView) edit.findViewById(R.id.top_view)).getRightText().performClick();
        Activity renamed = SignInTest.next(edit, CircleListActivity_.class);
        assertEquals("Kilo Group", ((TextView) renamed.findViewById(R.id.tv_name)).getText().toString());
        // The reopened circle's logo equals the one read before the edit.
        assertEquals("the logo stays", logo, ((CircleListActivity) renamed).network.getLogo());
    }

    @Test
    public void aMemberShowsInTheCircleAsAnotherOfTheirFigures() {
        Activity first = SignInTest.register("13900000306");
        ownCompany(first, "Golf Partners", "@golf.example");
        // the user has made a second figure (the me tab's figure screens do); the app, started again, knows both
        SyncApi.getInstance().create("Coach", false, first, new SyncApi.CallBack() {
            public void success(Object figure) {
            }

            public void failed(String message, int code) {
            }
        });
        // The app is started again from the launch screen and followed to the main screen.
        MainActivity main = (MainActivity) SignInTest.next(StandIns.launch(LaunchActivity_.class, null), MainActivity_.class);
        // The name of the figure currently in use, which the circle should show first.
        String current = ContactManager.getInstance().getFigure(ContactManager.getInstance().getCurrentFigureId()).getFigureName();
        JoinCompanyCircleTest.tapRow(worldTabShowing(main, "Golf Partners"), 0);
        Activity circle = SignInTest.next(main, CircleListActivity_.class);
        assertTrue(shows(circle, current));
        circle.findViewById(R.id.sil_fiure_select).performClick();
        // The figure picker is started for a result; it is opened by hand from that intent.
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(circle).getNextStartedActivityForResult();
        Activity figures = StandIns.open(pick.intent);
        RecyclerView rows = figures.findViewById(R.id.rv_choose_role);
        // The picker's list is laid out so its rows exist.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View other = null;
        String otherName = null;
        // Keeps the last row whose name differs from the current figure's.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_name);
            if (!current.equals(name.getText().toString())) {
                other = rows.getChildAt(i);
                otherName = name.getText().toString();
            }
        }
        other.performClick();
        // The picker's result code and intent are handed back to the circle screen as its result.
        Shadows.shadowOf(circle).receiveResult(pick.intent, Shadows.shadowOf(figures).getResultCode(), Shadows.shadowOf(figures).getResultIntent());
        // An effectively final copy so the lambda below can use it.
        String shown = otherName;
        // The circle now shows the other figure and no longer the first.
        assertTrue(StandIns.await(() -> shows(circle, shown) && !shows(circle, current), 30000));
    }

    @Test
    public void aMemberOpensTheCirclesMemberListFromItsLink() throws Exception {
        NoticeTest.Other owner = new NoticeTest.Other();
        String networkId = companyOf(owner, "Hotel Works", "@hotel.example");
        MainActivity main = (MainActivity) SignInTest.register("13900000315");
        joinByMail(main, networkId, "ann@hotel.example");
        // the link names the circle only, with no department
        new HohoJumpUtil(main).handleUri(Uri.parse("hohodev://href/world/network/members?networkId=" + networkId));
        SignInTest.next(main, FindNetworkPeopleActivity_.class);
    }
}
