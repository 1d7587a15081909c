package com.cyvenex.hoho.ui.activity.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.notice.NoticeTest;
import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.ui.activity.GroupJobsTest;
import com.cyvenex.hoho.ui.activity.TodoCreateActivity_;
import com.cyvenex.hoho.ui.activity.TodoToActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.vote.CreateVoteActivity_;
import com.cyvenex.hoho.ui.activity.vote.VoteDetailActivity_;
import com.cyvenex.hoho.ui.activity.vote.VoteListActivity_;
import com.cyvenex.hoho.ui.adapter.VoteResultAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.find;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.performClickOn;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.showsLast;

/** A group's todos and votes, through the group's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class TodoAndVoteTest {

    static {
        // Runs once when the class loads, before any test or helper here touches the app.
        StandIns.start();
    }

    /** The device goes away: its long link closes, so the next test's user does not inherit it (a link kept for the last user fails and logs in again and again). */
    /** The group chat of a group the new user owns, on its todo tab. */
    static Activity todoTab(GroupJobsTest group) {
        // The chat is handed the group object from the cache, so the group has to be cached by the
        // time this runs.
        Activity chat = StandIns.launch(GroupChatActivity_.class, GroupChatActivity_.intent(RuntimeEnvironment.getApplication())
                .localGroup(GroupCache.getInstance().getGroup(group.groupId)).get());
        performClickOn(find(chat.findViewById(R.id.stv_top_tab), chat.getString(R.string.str_todo)));
        return chat;
    }

    @Test
    public void aTodoIsCreatedAssignedToAMemberAndFinished() {
        GroupJobsTest group = new GroupJobsTest();
        // Each test owns its group under its own phone number (…2101, …2201, …2202), so the tests'
        // users differ.
        group.ownGroup("13900002101");
        String cy = new NoticeTest.Other().join(group.groupId, "Cy");
        assertTrue(StandIns.await(() -> new LocalGroupMemberDao().findMember(group.groupId, cy) != null, 20000));
        Activity chat = todoTab(group);
        chat.findViewById(R.id.sil_create_todo).performClick();
        Activity create = StandIns.open(StandIns.awaitNextScreen(chat, 5000));
        // every member shows by name (the owner has set no remark): the todo goes to the other
        Activity to = giveTodo(create, "Buy milk", "Cy");
        assertNotNull(find(to.findViewById(R.id.lv_group_todo_to), "Ann"));
        // the text message goes out, its ack makes the todo, the todo message goes out, its ack closes both screens
        assertTrue(StandIns.await(create::isFinishing, 20000));
        // Both screens close on the same ack, so once create is finishing this one already is too.
        assertTrue(to.isFinishing());
        assertEquals(to.getString(R.string.tip_create_success), ShadowToast.getTextOfLatestToast());

        // the group's todo tab, opened again, lists the one todo among those the owner sent, given to Cy
        Activity again = todoTab(group);
        // A one-slot array lets the lambda hand back the view it found; a lambda can only capture
        // effectively final locals.
        View[] menu = new View[1];
        assertTrue(StandIns.await(() -> (menu[0] = again.findViewById(R.id.iv_todo_menu)) != null, 20000));
        ListView list = again.findViewById(R.id.list);
        assertNotNull(find(list, again.getString(R.string.todo_i_send)));
        assertNotNull(find(list, again.getString(R.string.one_send_to_another, again.getString(R.string.str_i), "Cy")));
        assertNotNull(find(list, "Buy milk"));
        assertEquals(1, todoRows(list));
        // its menu finishes it
        menu[0].performClick();
        // The menu opens as a popup window; the latest one the application shows is the menu just
        // opened.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_todo_manager_finish).performClick();
        // the list no longer holds it as open: it counts among the completed
        assertTrue(StandIns.await(() -> find(list, again.getString(R.string.str_completed)) != null, 20000));
        assertEquals(0, todoRows(list));
    }

    @Test
    public void aVoteNeedsTwoOptionsThenIsVotedAndShowsItsResult() {
        GroupJobsTest group = new GroupJobsTest();
        group.ownGroup("13900002201");
        // the chat's bottom bar opens vote creation with these extras
        Activity create = StandIns.launch(CreateVoteActivity_.class, CreateVoteActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .groupId(group.groupId).groupName("Club").figureId(group.figureId).get());
        ((EditText) create.findViewById(R.id.et_vote_title)).setText("Lunch?");
        ListView options = create.findViewById(R.id.lv_vote_options);
        // Option rows start at list position 1; the ten options in the test below sit at 1 to 10.
        type(options, 1, "Noodles");
        ((TopView) create.findViewById(R.id.topview)).getRightTextView().performClick();
        // With one option typed, the right button refuses with this toast and the screen stays
        // open.
        assertEquals(create.getString(R.string.str_vote_option_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        type(options, 2, "Rice");
        ((TopView) create.findViewById(R.id.topview)).getRightTextView().performClick();
        assertTrue(StandIns.await(create::isFinishing, 20000));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(create).getResultCode());

        // the group's detail screen lists its votes; a row opens the vote
        Activity list = StandIns.launch(VoteListActivity_.class, VoteListActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .groupId(group.groupId).groupName("Club").currFigureId(group.figureId).get());
        ListView votes = list.findViewById(R.id.lv_list);
        assertTrue(StandIns.await(() -> votes.getChildCount() == 1, 20000));
        votes.getChildAt(0).performClick();
        Activity detail = StandIns.open(StandIns.awaitNextScreen(list, 5000));
        assertEquals(VoteDetailActivity_.class, detail.getClass());
        ListView choices = detail.findViewById(R.id.lv_list);
        assertTrue(StandIns.await(() -> choices.getChildCount() == 2, 20000));
        // Position 1 and id 1 pick the second choice, Rice.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        detail.findViewById(R.id.btn_commit).performClick();
        // the result: one vote for rice, none for noodles, and no more voting
        assertTrue(StandIns.await(() -> choices.getAdapter() instanceof VoteResultAdapter && choices.getChildCount() == 2, 20000));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_commit).getVisibility());
        // A count shows as the number followed by the ticket text, e.g. "1" plus str_ticket.
        assertNotNull(find(choices.getChildAt(1), "1" + detail.getString(R.string.str_ticket)));
        assertNotNull(find(choices.getChildAt(0), "0" + detail.getString(R.string.str_ticket)));
    }

    @Test
    public void aVoteWithMoreOptionsThanTheScreenShowsKeepsEachTypedOption() {
        GroupJobsTest group = new GroupJobsTest();
        group.ownGroup("13900002202");
        Activity create = StandIns.launch(CreateVoteActivity_.class, CreateVoteActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .groupId(group.groupId).groupName("Club").figureId(group.figureId).get());
        ((EditText) create.findViewById(R.id.et_vote_title)).setText("Trip?");
        ListView options = create.findViewById(R.id.lv_vote_options);
        String[] places = {"Lake", "Hill", "Sea", "Town", "Farm", "Cave", "Wood", "Park", "Dune", "Moor"};
        // The screen starts with two option rows, so 8 clicks make the 10 needed.
        for (int i = 2; i < places.length; i++) {
            create.findViewById(R.id.tv_add_option).performClick();
        }
        // the list scrolls while the options are typed in, one after another
        for (int i = 0; i < places.length; i++) {
            type(options, i + 1, places[i]);
        }
        ((TopView) create.findViewById(R.id.topview)).getRightTextView().performClick();
        assertTrue(StandIns.await(create::isFinishing, 20000));

        Activity list = StandIns.launch(VoteListActivity_.class, VoteListActivity_.intentBuilder(RuntimeEnvironment.getApplication())
                .groupId(group.groupId).groupName("Club").currFigureId(group.figureId).get());
        ListView votes = list.findViewById(R.id.lv_list);
        assertTrue(StandIns.await(() -> votes.getChildCount() == 1, 20000));
        votes.getChildAt(0).performClick();
        Activity detail = StandIns.open(StandIns.awaitNextScreen(list, 5000));
        ListView choices = detail.findViewById(R.id.lv_list);
        assertTrue(StandIns.await(() -> choices.getAdapter() != null && choices.getAdapter().getCount() > 0, 20000));
        String[] shown = new String[choices.getAdapter().getCount()];
        for (int i = 0; i < shown.length; i++) {
            // Each item's string form is compared with the typed text, in list order.
            shown[i] = String.valueOf(choices.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList(places), Arrays.asList(shown));
    }

    /** On the todo create screen the person writes the todo and gives it to the first member listed; the screen that sends it. */
    /** Writes the todo and gives it to the member of that name. */
    public static Activity giveTodo(Activity create, String text, String member) {
        assertEquals(TodoCreateActivity_.class, create.getClass());
        ((EditText) create.findViewById(R.id.et_todo_create_content)).setText(text);
        ((TopView) create.findViewById(R.id.top_todo_create)).getRightText().performClick();
        Activity to = StandIns.open(StandIns.awaitNextScreen(create, 5000));
        assertEquals(TodoToActivity_.class, to.getClass());
        RecyclerView members = to.findViewById(R.id.lv_group_todo_to);
        assertTrue(StandIns.await(() -> showsLast(members, member), 20000));
        View row = find(members, member);
        // Climbs from the matched text to the list's direct child, the row that holds rl_root.
        while (row.getParent() != members) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.rl_root).performClick();
        StandIns.userPause();
        to.findViewById(R.id.txt_right).performClick();
        return to;
    }

    /** How many todo rows the list holds (the todo list's other rows are headings and links). */
    static int todoRows(ListView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == 1) {
                rows++;
            }
        }
        return rows;
    }

    /** The person types into an option row, scrolled into view. */
    public static void type(ListView options, int position, String text) {
        // setSelection scrolls only on the next layout, so the wait checks the row is within the
        // visible range before it is read.
        options.setSelection(position);
        assertTrue(StandIns.await(() -> position >= options.getFirstVisiblePosition() && position <= options.getLastVisiblePosition(), 5000));
        ((EditText) options.getChildAt(position - options.getFirstVisiblePosition()).findViewById(R.id.et_content)).setText(text);
    }
}
