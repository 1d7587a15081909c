/*
 * Drives the chat's maths features end to end under Robolectric. Each test signs up a user through
 * SignInTest.register, makes a second account B a contact with contact, and opens a one-to-one
 * chat with B through chatWith. The first test turns the maths function on for the account through
 * the server object, restarts the app so the current user carries the flag, and then checks that
 * the maths screen opened from the chat's paint panel stays locked. The second sends a formula
 * message over B's own link and compares the row's picture with MathRenderer's rendering of the
 * same LaTeX.
 */
package com.cyvenex.hoho.ui.activity.math;

import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.link;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.rpc;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.database.ContactDao;
import com.cyvenex.hoho.database.UserStore;
import com.cyvenex.hoho.model.User;
import com.cyvenex.hoho.ui.activity.MainActivity_;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.login.LaunchActivity_;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.msgclient.MessageClient;
import com.evtatec.atk.math.widget.MathWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import hoho.message.Protocol;

/** Handwritten maths input from a one-to-one chat, and formula messages in the chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class MathWriteTest {

    static {
        // Runs once, when the class loads, so the servers are up before any test in this class
        // starts.
        StandIns.start();
    }

    /** The app's process ends with the test: its long link (held statically) goes with it. */
    @Test
    public void mathsInputOpensFromAChatWithItsWidgetLockedBehindTheLicenceAndRefusesAnEmptySend() throws Exception {
        SignInTest.register("13900001501");
        // B is wrapped by contact, which returns the same array once the relation reaches the
        // local contact table.
        String[] b = contact(user("13900001502"));
        // the account gets the maths input function; the next start picks it up
        enableFunction("13900001501", "myscript");
        // A fresh launch with a signed-in user goes straight to the main screen, and that start
        // fetches the user again with the newly enabled function.
        SignInTest.next(StandIns.launch(LaunchActivity_.class, null), MainActivity_.class);
        // Polls for up to 20 s until the stored current user exists and has its myScript flag set;
        // a null user keeps the wait going instead of throwing.
        assertTrue(StandIns.await(() -> {
            User me = new UserStore().getCurrentUser();
            return me != null && me.myScript;
        }, 20000));
        Activity chat = chatWith(b);
        RecyclerView rows = chat.findViewById(R.id.list);
        // Row count before any maths input, compared at the end to prove the refused send added
        // nothing.
        int shown = rows.getAdapter().getItemCount();

        chat.findViewById(R.id.iv_paint_icon).performClick();
        // the panel slides in once the keyboard is down
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // A one-element array lets the lambda pass the found view out, since a lambda may only
        // capture effectively final locals.
        View[] math = new View[1];
        assertTrue("the paint panel offers maths input", StandIns.await(() ->
                (math[0] = chat.findViewById(R.id.tv_math)) != null && math[0].isShown(), 5000));
        math[0].performClick();
        Activity screen = StandIns.open(StandIns.awaitNextScreen(chat, 5000));
        assertEquals(MathWriteActivity_.class, screen.getClass());

        MathWidget widget = screen.findViewById(R.id.math_widget);
        TextView notice = screen.findViewById(R.id.tv_math_notice);
        assertTrue(notice.isShown());
        assertEquals(screen.getString(R.string.tip_math_not_licensed), notice.getText().toString());
        // The stroke is dispatched straight to the widget, so only the widget's own licence check
        // decides whether ink is kept.
        stroke(widget);
        // The condition never holds, so the call just lets 300 ms pass for any ink to be taken
        // before the check.
        StandIns.await(() -> false, 300);
        assertTrue("no ink is taken without a licence", widget.isEmpty());
        // Undo stays disabled because nothing was drawn to undo.
        assertFalse(screen.findViewById(R.id.tv_math_undo).isEnabled());

        ((TopView) screen.findViewById(R.id.top_view)).getRightText().performClick();
        assertEquals(screen.getString(R.string.tip_math_empty), ShadowToast.getTextOfLatestToast());
        // The refused send keeps the screen open, so the user can still write.
        assertFalse(screen.isFinishing());
        StandIns.await(() -> false, 500);
        assertEquals("nothing reaches the chat", shown, rows.getAdapter().getItemCount());
    }

    @Test
    public void aFormulaMessageShowsInTheChatWithItsRenderedPicture() throws Exception {
        SignInTest.register("13900001503");
        String[] b = contact(user("13900001504"));
        Activity chat = chatWith(b);
        RecyclerView rows = chat.findViewById(R.id.list);

        MessageClient bLink = link(b, new ArrayList<>());
        // B sends to the user's figure id as a FORMULA message whose content is a serialized
        // Formula with the LaTeX "x^{2}+1"; b[1] is the sender id and b[2] B's figure id.
        bLink.send(Protocol.DialogMessage.newBuilder()
                .setQueuedMessage(Protocol.QueuedMessage.newBuilder().setClientMessageId("f1").setFromId(b[1])
                        .setFromFigureId(b[2]).setToFigureId(UserPrefs.getFigureId()))
                .setContentType(Protocol.ContentType.FORMULA)
                .setMessageContent(Protocol.Formula.newBuilder().setLatex("x^{2}+1").build().toByteString()).build());
        Bitmap[] shown = new Bitmap[1];
        // Polls for up to 10 s; the array again carries the bitmap found inside the lambda.
        assertTrue("the formula row shows a picture", StandIns.await(() -> (shown[0] = lastFormula(rows)) != null, 10000));
        bLink.shutdown();
        // sameAs compares size, config and pixels, so the row must show exactly what the renderer
        // draws for the same LaTeX.
        assertTrue("it is the picture of the message's formula", shown[0].sameAs(MathRenderer.renderLatex("x^{2}+1")));
    }

    /** B asks the app's user for contact and shows up among the contacts. */
    static String[] contact(String[] b) throws Exception {
        String me = UserPrefs.getFigureId();
        rpc("hoho.appserv.common.service.facade.ContactsRelationFacade.relationApply",
                "[{\"figureId\":\"" + b[2] + "\",\"contactsFigureId\":\"" + me + "\",\"relationEstablishType\":\"SEARCH\"}]", b);
        // The local contact is keyed by B's figure id followed by the user's own figure id.
        assertTrue(StandIns.await(() -> new ContactDao().getContact(b[2] + me) != null, 20000));
        return b;
    }

    /** The app's user opens B's card and starts a chat with B. */
    static Activity chatWith(String[] b) throws Exception {
        // The contact card is opened with the generated builder's intent for B's figure id, as
        // when the user taps B in the contacts.
        Activity detail = StandIns.launch(ContactDetailActivity_.class,
                ContactDetailActivity_.builder(RuntimeEnvironment.getApplication()).figureId(b[2]).get());
        StandIns.userPause();
        detail.findViewById(R.id.btn_send_message).performClick();
        Activity chat = StandIns.open(StandIns.awaitNextScreen(detail, 5000));
        assertEquals(ChatChatActivity_.class, chat.getClass());
        return chat;
    }

    static void enableFunction(String mobile, String name) throws Exception {
        // The servers object is reached through the system properties by reflection, so the test
        // needs no compile-time type for it; if the property is absent, servers is null and the
        // call throws a NullPointerException.
        Object servers = System.getProperties().get("hoho.standins.servers");
        servers.getClass().getMethod("enableFunction", String.class, String.class).invoke(servers, mobile, name);
    }

    /** A finger draws a short line across the widget. */
    static void stroke(View widget) {
        // All three events share the down time t, so the widget sees one gesture: down at (10,
        // 10), a move to (40, 30) 20 ms later, and up at (80, 40) at 40 ms, with no meta keys.
        long t = SystemClock.uptimeMillis();
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 40, 30, 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 80, 40, 0));
    }

    /** The picture in the newest formula row the user scrolls to, or null. */
    static Bitmap lastFormula(RecyclerView rows) {
        // Scrolling to the last adapter position lays out the newest rows as children; only
        // laid-out children are searched.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Bitmap shown = null;
        // Children are scanned in layout order and each match overwrites the last, so the lowest
        // visible formula row with a bitmap wins; rows whose image is not yet a BitmapDrawable are
        // skipped, which leaves null while rendering is pending.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ImageView math = rows.getChildAt(i).findViewById(R.id.iv_math);
            if (math != null && math.getDrawable() instanceof BitmapDrawable) {
                shown = ((BitmapDrawable) math.getDrawable()).getBitmap();
            }
        }
        return shown;
    }
}
