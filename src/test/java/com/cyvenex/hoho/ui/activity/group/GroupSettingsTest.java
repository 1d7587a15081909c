/*
 * Exercises an owner's group settings under Robolectric. detail() registers a new user, creates a
 * group on the create screen and goes from its chat's More tab to the detail screen. It keeps that
 * chat in the static field chat so later checks can open its tabs or see it close. Each test taps
 * a setting, opens the screen that started and acts on it. handBack then gives that screen's
 * result to the opener, and the test checks what the screen shows against the cache, the local
 * database or the server as read by another account. Helpers pick popup menu items, add a member
 * or a second figure, make a company circle and tap rows.
 */
package com.cyvenex.hoho.ui.activity.group;

import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.find;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.performClickOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.notice.NoticeTest;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.hhnet.rpc.facade.FigureService;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupNetworkFacade;
import com.cyvenex.hoho.hhnet.rpc.facade.GroupService;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.ui.activity.ChooseRoleActivity_;
import com.cyvenex.hoho.ui.activity.archive.GroupArchiveActivity_;
import com.cyvenex.hoho.ui.activity.archive.GroupArchiveListActivity_;
import com.cyvenex.hoho.ui.activity.circle.CircleListActivity_;
import com.cyvenex.hoho.ui.activity.circle.GroupNetworkSetActivity_;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.activity.me.PersonalInfoActivity_;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.tab.MyFragmentTabHost;
import com.cyvenex.hoho.utils.DefaultAvatars;

import hoho.appserv.common.service.facade.model.CompanyCreateRequest;
import hoho.appserv.common.service.facade.model.GroupApplyRequest;
import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.cif.common.service.facade.model.FigureDTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** An owner's group settings: from the group chat's More tab to its detail screen and what that offers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class GroupSettingsTest {

    static {
        // Runs once at class load, before any of these tests.
        StandIns.start();
    }

    @After
    public void closeTheLongLink() {
        // A fresh GroupJobsTest instance is made only to reuse its closeTheLongLink after every
        // test here.
        new GroupJobsTest().closeTheLongLink();
    }

    /** The group chat the owner lands in after creating a group with the create screen. */
    static Activity chat;

    /** A new user creates a group "Hikers" on the create screen; in its chat, More, then About group: the detail screen. */
    static Activity detail(String phone) {
        Activity main = SignInTest.register(phone);
        main.findViewById(R.id.rl_new_group).performClick();
        // SignInTest.next is given the class of the screen the tap should lead to.
        Activity create = SignInTest.next(main, GroupCreateActivity_.class);
        ((EditText) create.findViewById(R.id.et_group_name)).setText("Hikers");
        // The condition never holds, so the call simply waits out the full 3100 ms and its result
        // is ignored.
        StandIns.await(() -> false, 3100); // the create button ignores a tap within 3 s of the last one
        GroupJobsTest.tap(create.findViewById(R.id.txt_right));
        // Kept in the static field, so tests can later open its Member tab or check that it
        // finishes.
        chat = SignInTest.next(create, GroupChatActivity_.class);
        return aboutGroup();
    }

    /** In the open chat: the More tab, then About group; the detail screen. */
    static Activity aboutGroup() {
        // The More tab is found by its label text within the chat's top tab view.
        performClickOn(find(chat.findViewById(R.id.stv_top_tab), chat.getString(R.string.str_more)));
        String about = chat.getString(R.string.str_about_group);
        // the page loads 50 ms after it shows
        assertTrue(StandIns.await(() -> {
            // Each poll advances the main looper by 100 ms, so the load posted 50 ms after the
            // page shows gets to run before the label is searched for.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return find(chat.getWindow().getDecorView(), about) != null;
        }, 10000));
        performClickOn(find(chat.getWindow().getDecorView(), about));
        return SignInTest.next(chat, GroupDetailActivity_.class);
    }

    /** The user picks the labelled item of the bottom menu that shows. */
    static void pick(String label) {
        android.widget.PopupWindow[] popup = new android.widget.PopupWindow[1];
        // Polls the application's most recently created popup window until it is showing.
        assertTrue(StandIns.await(() -> (popup[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing(), 5000));
        ListView list = popup[0].getContentView().findViewById(R.id.lv_list);
        // Each row is built fresh with getView, so it does not depend on the popup's list having
        // been laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.btn_bottom_menu)).getText().toString())) {
                // performItemClick with the row, its position and its id invokes the list's item
                // click listener as a tap would.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // A label that no row carries fails the test and names the label.
        throw new AssertionError("no " + label + " in the menu");
    }

    /** Another user whose figure "Bob" joins the group; its figure id. */
    static String bobJoins(String groupId) {
        // Another account, whose figure is renamed first so the app's rows can later be found by
        // that nickname.
        NoticeTest.Other bob = new NoticeTest.Other();
        FigureDTO named = new FigureDTO();
        named.setFigureId(bob.figureId);
        named.setNickName("Bob");
        bob.get(FigureService.class).update(named);
        GroupApplyRequest join = new GroupApplyRequest();
        join.setGroupId(groupId);
        join.setFigureId(bob.figureId);
        // The join request goes to the server as that account, not through the app.
        bob.get(GroupService.class).join_V10002(join);
        // Waits up to 20 s for the local member table to hold the new member, which shows the app
        // has learned of the join.
        assertTrue(StandIns.await(() -> new LocalGroupMemberDao().findMember(groupId, bob.figureId) != null, 20000));
        return bob.figureId;
    }

    /** The screen a tap opened, once it has closed with its result handed back to the one that opened it. */
    static void handBack(Activity opener, Intent intent, Activity screen) {
        // Waits until the screen is finishing, then passes its result code and intent to the
        // opener for the intent that started it.
        assertTrue(StandIns.await(screen::isFinishing, 10000));
        Shadows.shadowOf(opener).receiveResult(intent, Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
    }

    static String groupId(Activity detail) {
        // The detail screen's group comes from its intent extra "groupId".
        return detail.getIntent().getStringExtra("groupId");
    }

    static String me() {
        return ContactManager.getInstance().getCurrentFigureId();
    }

    static void longClickOn(View view) {
        // Climbs from the found view to the nearest long-clickable ancestor, since the label
        // itself need not carry the long-click listener.
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        view.performLongClick();
    }

    /** The app's user has made a company circle (as the circle-create screen does); its network id. */
    static String companyOfTheAppsUser(String name) {
        CompanyCreateRequest company = new CompanyCreateRequest();
        company.setFullName(name);
        String[] made = new String[1];
        // The callback is expected to run before creatCompany returns.
        SyncApi.getInstance().creatCompany(company, RuntimeEnvironment.getApplication(), new SyncApi.CallBack<NetworkDTO>() {
            public void success(NetworkDTO network) {
                made[0] = network.getNetworkId();
            }

            // A failure leaves made[0] null, and the assertion below then fails the test.
            public void failed(String message, int code) {
            }
        });
        // Checked straight after the call, so a callback that arrives later also fails here.
        assertTrue(made[0] != null);
        return made[0];
    }

    /** A finger tap on a list row whose list answers touches (BaseQuickAdapter's item listener). */
    static void touch(RecyclerView list, View inRow) {
        // Climbs to the row that is a direct child of the list, so the row's left and top are in
        // the list's coordinates.
        while (inRow.getParent() != list) {
            inRow = (View) inRow.getParent();
        }
        // One pixel inside the row's top-left corner: a row at left 0, top 120 is touched at (1,
        // 121).
        float x = inRow.getLeft() + 1, y = inRow.getTop() + 1;
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up 50 ms apart, at the same point, sent through the list so its own touch
        // handling sees a tap.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The user makes a second figure with this name, as the figure list's create row does. */
    static void secondFigure(String name) {
        // Opened with operateType "type_add", the extra that the create row is described as using.
        Activity add = StandIns.launch(PersonalInfoActivity_.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity_.class).putExtra("operateType", "type_add"));
        add.findViewById(R.id.rl_name).performClick();
        // The name row starts the name editor for a result; that intent is taken here so it can be
        // opened and answered.
        ShadowActivity.IntentForResult named = Shadows.shadowOf(add).getNextStartedActivityForResult();
        Activity editor = StandIns.open(named.intent);
        ((EditText) editor.findViewById(R.id.et_name)).setText(name);
        ((TopView) editor.findViewById(R.id.topview)).getRightTextView().performClick();
        // The editor's result is handed back to the add screen by hand before the add screen
        // saves.
        Shadows.shadowOf(add).receiveResult(named.intent, Shadows.shadowOf(editor).getResultCode(), Shadows.shadowOf(editor).getResultIntent());
        StandIns.userPause();
        ((TopView) add.findViewById(R.id.topview)).getRightTextView().performClick();
        // Waits until the active figure table holds two figures, the old one and the new one.
        assertTrue(StandIns.await(() -> ContactManager.getInstance().getActiveFigureTable().size() == 2, 20000));
        // the screens those steps started are done with
        while (Shadows.shadowOf(add).getNextStartedActivity() != null) {
            continue;
        }
    }

    @Test
    public void theOwnerRenamesTheGroupButNotToOneLetterAndSetsHisNicknameAndLabel() {
        Activity detail = detail("13900007001");
        String groupId = groupId(detail);
        detail.findViewById(R.id.setting_group_name).performClick();
        Intent intent = StandIns.awaitNextScreen(detail, 5000);
        Activity name = StandIns.open(intent);
        EditText edit = name.findViewById(R.id.cet_group_name);
        TopView top = name.findViewById(R.id.topview);
        // A one-letter name is refused with the too-short toast, and the same name screen then
        // takes the second try.
        edit.setText("H");
        top.getRightTextView().performClick();
        assertEquals(name.getString(R.string.tip_group_name_too_short), ShadowToast.getTextOfLatestToast());
        edit.setText("Hill walkers");
        top.getRightTextView().performClick();
        handBack(detail, intent, name);
        assertTrue(GroupJobsTest.shows(detail, "Hill walkers"));
        // The new name must reach the group cache, not only the detail screen's view.
        assertEquals("Hill walkers", GroupCache.getInstance().getGroup(groupId).getGroupName());

        detail.findViewById(R.id.setting_self_nick_name).performClick();
        intent = StandIns.awaitNextScreen(detail, 5000);
        Activity nick = StandIns.open(intent);
        ((EditText) nick.findViewById(R.id.cet_group_nick_name)).setText("Guide");
        ((TopView) nick.findViewById(R.id.topview)).getRightTextView().performClick();
        handBack(detail, intent, nick);
        assertTrue(GroupJobsTest.shows(detail, "Guide"));
        boolean saved = false;
        // Reads the members from the server as another account. The OR across all members passes
        // once any entry is the current figure with remark name "Guide".
        for (GroupMemberDTO member : new NoticeTest.Other().get(GroupService.class).members(groupId)) {
            saved |= me().equals(member.getFigureId()) && "Guide".equals(member.getRemarkName());
        }
        assertTrue("the server holds the nickname", saved);

        detail.findViewById(R.id.setting_group_label).performClick();
        intent = StandIns.awaitNextScreen(detail, 5000);
        Activity label = StandIns.open(intent);
        RadioButton seldom = label.findViewById(R.id.label_seldom);
        seldom.performClick();
        ((TopView) label.findViewById(R.id.topview)).getRightTextView().performClick();
        handBack(detail, intent, label);
        assertTrue(GroupJobsTest.shows(detail, seldom.getText().toString()));
        // Choosing the "seldom" label is stored in the local group row with the catalog IGNORE.
        assertEquals("IGNORE", new LocalGroupDao().getGroup(groupId).getGroupCatalog());
    }

    @Test
    public void theOwnerWritesTheIntroductionClosesInvitationsAndOrdersTopicsByCreation() {
        Activity detail = detail("13900007002");
        String groupId = groupId(detail);
        detail.findViewById(R.id.ll_group_introduction).performClick();
        Intent intent = StandIns.awaitNextScreen(detail, 5000);
        Activity intro = StandIns.open(intent);
        ((EditText) intro.findViewById(R.id.et_group_introduction)).setText("We walk on Sundays");
        ((TopView) intro.findViewById(R.id.topview)).getRightTextView().performClick();
        handBack(detail, intent, intro);
        assertTrue(GroupJobsTest.shows(detail, "We walk on Sundays"));

        detail.findViewById(R.id.setting_group_privacy).performClick();
        intent = StandIns.awaitNextScreen(detail, 5000);
        Activity privacy = StandIns.open(intent);
        // A new group starts with the first privacy option checked.
        assertTrue(((RadioButton) privacy.findViewById(R.id.rb_privacy_1)).isChecked());
        ((RadioButton) privacy.findViewById(R.id.rb_privacy_2)).performClick();
        ((TopView) privacy.findViewById(R.id.topview)).getRightTextView().performClick();
        handBack(detail, intent, privacy);
        assertTrue(GroupJobsTest.shows(detail, detail.getString(R.string.str_group_privacy_2)));

        detail.findViewById(R.id.sil_topic_order).performClick();
        pick(detail.getString(R.string.group_latest_create_time));
        assertTrue(StandIns.await(() -> GroupJobsTest.shows(detail, detail.getString(R.string.group_latest_create_time)), 10000));
        // A freshly registered outside user reads the group's basics from the server, so these
        // checks see stored values rather than the app's cache. The second privacy option is
        // stored as inviteType OFF and the creation-time order as CREATETIME.
        JSONObject group = (JSONObject) new GroupJobsTest.OtherUser().register("13900007012").call(GroupJobsTest.APPSERV + "GroupService.getGroupBasics", groupId);
        assertEquals("We walk on Sundays", group.getString("groupDescription"));
        assertEquals("OFF", group.getString("inviteType"));
        assertEquals("CREATETIME", group.getString("essenceSortType"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOwnerPicksADefaultAvatarThenAPhotoOfHisOwn() throws Exception {
        Activity detail = detail("13900007003");
        String groupId = groupId(detail);
        detail.findViewById(R.id.tv_set_avatar).performClick();
        Intent intent = StandIns.awaitNextScreen(detail, 5000);
        Activity avatar = StandIns.open(intent);
        AdapterView<?> defaults = avatar.findViewById(R.id.hlv_pic);
        // Clicks the third default picture (position 2, id 2) without a row view. The group's
        // avatar url must then equal DefaultAvatars.getUrls()[2].
        defaults.performItemClick(null, 2, 2);
        handBack(detail, intent, avatar);
        assertTrue(StandIns.await(() -> DefaultAvatars.getUrls()[2].equals(GroupCache.getInstance().getGroup(groupId).getAvatarUrl()), 10000));

        detail.findViewById(R.id.tv_set_avatar).performClick();
        Intent again = StandIns.awaitNextScreen(detail, 5000);
        Activity photo = StandIns.open(again);
        photo.findViewById(R.id.btn_album_pic).performClick();
        // The picker's result carries the picture's file path under the extra "photoName".
        Intent picker = StandIns.awaitNextScreen(photo, 5000); // the photo picker: the user picks a picture
        Shadows.shadowOf(photo).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("photoName", GroupJobsTest.qrPicture("a group photo").getPath()));
        handBack(detail, again, photo);
        // The avatar counts as uploaded once the cached url ends in ".webp".
        assertTrue("the uploaded photo is the avatar", StandIns.await(() -> GroupCache.getInstance().getGroup(groupId).getAvatarUrl().endsWith(".webp"), 10000));
    }

    @Test
    public void aPhotoTakenForANewGroupsAvatarGoesOnToTheCrop() {
        Activity main = SignInTest.register("13900007031");
        main.findViewById(R.id.rl_new_group).performClick();
        Activity create = SignInTest.next(main, GroupCreateActivity_.class);
        create.findViewById(R.id.ll_group_avatar).performClick();
        pick(create.getString(R.string.take_a_photo));
        ShadowActivity.IntentForResult[] capture = new ShadowActivity.IntentForResult[1];
        // Polls until the create screen has started an activity for a result, then checks that it
        // is an image capture.
        assertTrue("the camera opens", StandIns.await(() -> (capture[0] = Shadows.shadowOf(create).getNextStartedActivityForResult()) != null, 5000));
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture[0].intent.getAction());
        // the camera app writes the photo where the screen asked for it and hands back no intent
        Shadows.shadowOf(create).receiveResult(capture[0].intent, Activity.RESULT_OK, null);
        // The next started activity must be the crop screen, matched by its component's class
        // name.
        assertTrue("the photo goes on to the crop", StandIns.await(() -> {
            ShadowActivity.IntentForResult next = Shadows.shadowOf(create).getNextStartedActivityForResult();
            return next != null && next.intent.getComponent() != null
                    && com.cyvenex.hoho.utils.crop.CropActivity.class.getName().equals(next.intent.getComponent().getClassName());
        }, 5000));
    }

    @Test
    public void theOwnerHandsTheGroupToAMember() {
        Activity detail = detail("13900007004");
        String groupId = groupId(detail);
        String bob = bobJoins(groupId);
        ((TopView) detail.findViewById(R.id.topview)).getRightLayout().performClick();
        pick(detail.getString(R.string.str_group_transfer));
        Intent intent = StandIns.awaitNextScreen(detail, 5000);
        Activity select = StandIns.open(intent);
        View[] row = new View[1];
        assertTrue(StandIns.await(() -> (row[0] = find(select.getWindow().getDecorView(), "Bob")) != null, 10000));
        performClickOn(row[0]);
        handBack(detail, intent, select);
        // After the transfer, the cache names the joined member's figure as owner.
        assertEquals(bob, GroupCache.getInstance().getGroup(groupId).getOwnerFigureId());
        // The former owner no longer sees the avatar setter on the detail screen.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_set_avatar).getVisibility());
    }

    @Test
    public void theOwnerMakesAMemberSpokesmanAndRemovesHim() {
        Activity detail = detail("13900007005");
        String groupId = groupId(detail);
        String bob = bobJoins(groupId);
        // Finishing the detail screen leaves the group chat to act on directly.
        detail.finish();
        performClickOn(find(chat.findViewById(R.id.stv_top_tab), chat.getString(R.string.str_member)));
        View[] row = new View[1];
        assertTrue(StandIns.await(() -> (row[0] = find(chat.getWindow().getDecorView(), "Bob")) != null, 10000));
        longClickOn(row[0]);
        pick(chat.getString(R.string.str_set_spokesman));
        // Setting the spokesman stores the role ORATOR in the local member row.
        assertTrue(StandIns.await(() -> "ORATOR".equals(new LocalGroupMemberDao().findMember(groupId, bob).getFigureRole()), 10000));
        // The member list is searched again, so the long click goes to the current row view.
        assertTrue(StandIns.await(() -> (row[0] = find(chat.getWindow().getDecorView(), "Bob")) != null, 10000));
        longClickOn(row[0]);
        pick(chat.getString(R.string.str_remove_member));
        assertTrue(StandIns.await(() -> find(chat.getWindow().getDecorView(), "Bob") == null, 10000));
        // The removed member is gone from the local member table, not only from the view.
        assertNull(new LocalGroupMemberDao().findMember(groupId, bob));
    }

    @Test
    public void theOwnerDismissesTheGroupAndItsChatCloses() {
        Activity detail = detail("13900007006");
        String groupId = groupId(detail);
        ((TopView) detail.findViewById(R.id.topview)).getRightLayout().performClick();
        pick(detail.getString(R.string.str_dismiss_group));
        // Dismissing asks for confirmation in a dialog first, which must show before its confirm
        // button is tapped.
        assertTrue(StandIns.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        // Dismissing closes both the detail screen and the chat it was opened from.
        assertTrue(StandIns.await(() -> detail.isFinishing() && chat.isFinishing(), 10000));
        // The local group row keeps the group with status DISMISS rather than deleting it.
        assertEquals("DISMISS", new LocalGroupDao().getGroup(groupId).getStatus());
    }

    @Test
    public void aMemberQuitsTheGroupFromItsDetail() {
        Activity main = SignInTest.register("13900007007");
        NoticeTest.Other bob = new NoticeTest.Other();
        // The other account creates the group with the app's current figure as its only other
        // member, so the app's user is a plain member.
        GroupCreateRequest request = new GroupCreateRequest();
        request.setFigureId(bob.figureId);
        request.setGroupName("Bobs");
        request.setMemberFigureIds(java.util.Collections.singleton(me()));
        String groupId = bob.get(GroupService.class).create(request).getGroupId();
        View[] row = new View[1];
        assertTrue(StandIns.await(() -> (row[0] = find(main.findViewById(R.id.recycler_view), "Bobs")) != null, 20000));
        StandIns.userPause();
        performClickOn(row[0]);
        chat = SignInTest.next(main, GroupChatActivity_.class);
        Activity detail = aboutGroup();
        ((TopView) detail.findViewById(R.id.topview)).getRightLayout().performClick();
        pick(detail.getString(R.string.str_quit_group));
        assertTrue(StandIns.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertTrue(StandIns.await(() -> detail.isFinishing() && chat.isFinishing(), 10000));
        // On the server, only the creator's figure remains in the group.
        assertEquals(java.util.Collections.singleton(bob.figureId), bob.get(GroupService.class).getFigureIdList(groupId));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOwnerAddsASubjectWithAPictureAndDisablesIt() throws Exception {
        Activity detail = detail("13900007008");
        detail.findViewById(R.id.sil_subject).performClick();
        Intent opened = StandIns.awaitNextScreen(detail, 5000);
        assertEquals(SubjectManageActivity_.class.getName(), opened.getComponent().getClassName());
        // The subjects screen is built with a Robolectric controller rather than opened, so it can
        // be paused and resumed below.
        ActivityController<SubjectManageActivity_> screen = Robolectric.buildActivity(SubjectManageActivity_.class, opened).setup();
        Activity subjects = screen.get();
        subjects.findViewById(R.id.btn_create_subject).performClick();
        Activity create = SignInTest.next(subjects, com.cyvenex.hoho.ui.activity.CreateSubjectActivity_.class);
        create.findViewById(R.id.iv_add_subject_image).performClick();
        Intent picker = StandIns.awaitNextScreen(create, 5000); // the photo picker: the user picks a picture
        Shadows.shadowOf(create).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("photoName", GroupJobsTest.qrPicture("a subject picture").getPath()));
        // The change-image view turns visible once the picture is uploaded; the upload gets 20 s.
        assertTrue("the picture is uploaded", StandIns.await(() -> create.findViewById(R.id.iv_change_image).getVisibility() == View.VISIBLE, 20000));
        ((EditText) create.findViewById(R.id.et_subject_title)).setText("Rivers");
        ((EditText) create.findViewById(R.id.et_subject_label)).setText("geo");
        ((TopView) create.findViewById(R.id.topview)).getRightTextView().performClick();
        assertTrue(StandIns.await(create::isFinishing, 10000));
        // back on the subjects screen, which loads them anew
        screen.pause().resume();
        View[] row = new View[1];
        assertTrue(StandIns.await(() -> (row[0] = find(subjects.findViewById(R.id.lv_subject), "Rivers")) != null, 10000));
        String enabled = subjects.getString(R.string.str_enabled);
        String disabled = subjects.getString(R.string.str_disabled);
        assertTrue(GroupJobsTest.shows(subjects, enabled));
        View item = row[0];
        // Climbs from the found title to the item view that holds the first swipe button.
        while (item.findViewById(R.id.iv_subject_swipe1) == null) {
            item = (View) item.getParent();
        }
        item.findViewById(R.id.iv_subject_swipe1).performClick();
        // The subject must show under the disabled label, and the enabled label must be gone from
        // the screen.
        assertTrue("the subject moves to the disabled ones", StandIns.await(() -> GroupJobsTest.shows(subjects, disabled)
                && !GroupJobsTest.shows(subjects, enabled), 10000));
    }

    @Test
    public void theOwnerPutsTheGroupIntoHisCompanyCircleThatJoinersThenNeed() {
        Activity detail = detail("13900007009");
        String groupId = groupId(detail);
        // The circle is made before the network screen opens, so the choose screen can list it.
        companyOfTheAppsUser("Acme Hiking");
        detail.findViewById(R.id.setting_group_network).performClick();
        Activity set = SignInTest.next(detail, GroupNetworkSetActivity_.class);
        set.findViewById(R.id.tv_add_circle).performClick();
        Intent intent = StandIns.awaitNextScreen(set, 5000);
        Activity choose = StandIns.open(intent);
        ListView networks = choose.findViewById(R.id.lv_not_join_network);
        // Exactly one circle the group has not joined must be listed, which is the one just made.
        assertTrue(StandIns.await(() -> networks.getAdapter() != null && networks.getAdapter().getCount() == 1, 10000));
        networks.performItemClick(networks.getAdapter().getView(0, null, networks), 0, 0);
        // The choose screen's result goes to the network-set screen that opened it, not to the
        // detail screen.
        handBack(set, intent, choose);
        assertTrue(GroupJobsTest.shows(set, "Acme Hiking"));
        assertTrue("the detail lists the circle", StandIns.await(() -> GroupJobsTest.shows(detail, "Acme Hiking"), 10000));

        GroupNetworkFacade groups = new NoticeTest.Other().get(GroupNetworkFacade.class);
        // Before the toggle, the server reports that joining needs no circle.
        assertFalse(groups.getByGroupId(groupId));
        set.findViewById(R.id.iv_need_network).performClick();
        assertTrue("joining now needs the circle", StandIns.await(() -> groups.getByGroupId(groupId), 10000));
    }

    @Test
    public void theOwnerArchivesACircleGroupAndFindsItInTheCirclesArchive() {
        Activity main = SignInTest.register("13900007010");
        companyOfTheAppsUser("Bolt Hiking");
        main.findViewById(R.id.rl_new_group).performClick();
        Activity create = SignInTest.next(main, GroupCreateActivity_.class);
        // The create screen offers to make the group inside the circle, with the circle name in
        // its label.
        assertTrue(StandIns.await(() -> GroupJobsTest.shows(create, create.getString(R.string.str_inside, "Bolt Hiking")), 10000));
        create.findViewById(R.id.rl_inside).performClick();
        ((EditText) create.findViewById(R.id.et_group_name)).setText("Trail crew");
        StandIns.await(() -> false, 3100); // the create button ignores a tap within 3 s of the last one
        GroupJobsTest.tap(create.findViewById(R.id.txt_right));
        chat = SignInTest.next(create, GroupChatActivity_.class);
        Activity detail = aboutGroup();
        ((TopView) detail.findViewById(R.id.topview)).getRightLayout().performClick();
        pick(detail.getString(R.string.str_dismiss_group));
        // Choosing dismiss opens a second menu, and the archive option is picked from that one.
        pick(detail.getString(R.string.str_dismiss_group_archive));
        assertTrue(StandIns.await(() -> detail.isFinishing() && chat.isFinishing(), 10000));

        // the circle (world tab, my circles), its archive, the month, the group
        ((MyFragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        RecyclerView circles = main.findViewById(R.id.lv_my_circle);
        // Up to 30 s for the circle to show in the circle list.
        assertTrue(StandIns.await(() -> GroupJobsTest.shows(main, "Bolt Hiking"), 30000));
        // The circle list answers touches, so a touch event is sent instead of a click.
        touch(circles, find(circles, "Bolt Hiking"));
        Activity circle = SignInTest.next(main, CircleListActivity_.class);
        circle.findViewById(R.id.sil_group_archive).performClick();
        Activity archive = SignInTest.next(circle, GroupArchiveActivity_.class);
        String month = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
        // The archive labels a month with the year and month split out of the "yyyy-MM" string:
        // characters 0 to 3 give the year, and everything after the dash gives the month.
        String shown = archive.getString(R.string.str_year_month, month.substring(0, 4), month.substring(5));
        assertTrue(StandIns.await(() -> GroupJobsTest.shows(archive, shown), 10000));
        performClickOn(find(archive.findViewById(R.id.rv_view), shown));
        Activity list = SignInTest.next(archive, GroupArchiveListActivity_.class);
        assertTrue(StandIns.await(() -> GroupJobsTest.shows(list, "Trail crew"), 10000));
        performClickOn(find(list.findViewById(R.id.rv_view), "Trail crew"));
        Activity archived = SignInTest.next(list, GroupChatActivity_.class);
        assertTrue("the archived group's chat opens", GroupJobsTest.shows(archived, "Trail crew"));
    }

    @Test
    public void theOwnerTakesPartAsHisOtherFigure() {
        Activity detail = detail("13900007011");
        String groupId = groupId(detail);
        secondFigure("Coach");
        // There are exactly two active figures, so the one that is not current is the figure just
        // made.
        FigureMode other = ContactManager.getInstance().getActiveFigureTable().values().stream()
                .filter(figure -> !figure.getFigureId().equals(me())).findFirst().get();
        ((TopView) detail.findViewById(R.id.topview)).getRightLayout().performClick();
        pick(detail.getString(R.string.str_change_role));
        Activity choose = SignInTest.next(detail, ChooseRoleActivity_.class);
        View[] row = new View[1];
        assertTrue(StandIns.await(() -> (row[0] = find(choose.getWindow().getDecorView(), other.getFigureName())) != null, 10000));
        performClickOn(row[0]);
        Activity switched = SignInTest.next(choose, GroupChatActivity_.class);
        // After the switch, the cached group is tied to the other figure.
        assertEquals(other.getFigureId(), GroupCache.getInstance().getGroup(groupId).getFigureId());
        // On the server, the group's only member is now the other figure.
        assertEquals(java.util.Collections.singleton(other.getFigureId()), new NoticeTest.Other().get(GroupService.class).getFigureIdList(groupId));
        assertTrue(GroupJobsTest.shows(switched, "Hikers"));
    }
}
