/*
 * Robolectric tests that hand a text shared from another app to the share screen, pick a group
 * among its recent chats and check what kind of message the group then stores. Every test goes
 * through shareToRecentGroup, which sets up an owned group, gives it a fresh message so it is
 * listed as a recent chat, opens the share screen with an ACTION_SEND intent, taps that group's
 * row and returns the content type of the group's newest stored message. The link test with custom
 * page rules writes a rules file under the app's files directory and clears
 * WebPageFetcher.instance both before and after it runs.
 */
package com.cyvenex.hoho.ui.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.model.ForwardRecentChat;
import com.cyvenex.hoho.ui.activity.GroupJobsTest;
import com.cyvenex.hoho.ui.activity.MainActivity;
import com.cyvenex.hoho.ui.activity.SystemShareActivity_;
import com.cyvenex.hoho.utils.WebPageFetcher;

import hoho.message.Protocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class SystemShareTest {

    static {
        // The static initializer calls StandIns.start once when the class loads, ahead of every
        // test method in it.
        StandIns.start();
    }

    @Test
    public void aLinkSharedFromAnotherAppIsSentToARecentGroupAsItsPageCard() {
        // Text that carries a link is expected to be stored as a WEB_PAGE message, and the helper
        // waits for the rl_web_page view before tapping a group.
        assertEquals(Protocol.ContentType.WEB_PAGE.getNumber(), shareToRecentGroup("13900000112", "A good read https://example.com/story", R.id.rl_web_page));
    }

    @Test
    public void aLinkOfASiteWhoseRuleHasNoTitlePatternIsSentAsItsPageCard() throws Exception {
        // the config's page rules name the app's own site, with no app name and no title pattern
        java.io.File rules = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "config/ha.json");
        rules.getParentFile().mkdirs();
        // The rules file holds a single entry whose url is the local host, written before the
        // fetcher is cleared so a fetcher made during the test can find it.
        java.nio.file.Files.write(rules.toPath(), "[{\"idx\":\"1\",\"url\":\"127.0.0.1\",\"ua\":\"1\"}]".getBytes());
        // Clearing the shared instance here and again in finally keeps a fetcher made before or
        // during this test from carrying over into other tests.
        WebPageFetcher.instance = null;
        try {
            assertEquals(Protocol.ContentType.WEB_PAGE.getNumber(), shareToRecentGroup("13900000114", "Our site " + AppConfig.H5_BASE_URL, R.id.rl_web_page));
        } finally {
            WebPageFetcher.instance = null;
        }
    }

    @Test
    public void aPlainTextSharedFromAnotherAppIsSentToARecentGroupAsText() {
        // Text with no link waits for the same view id, yet the stored message must come out as
        // TEXT, not as a page card.
        assertEquals(Protocol.ContentType.TEXT.getNumber(), shareToRecentGroup("13900000113", "See you at eight", R.id.rl_web_page));
    }

    /** Another app shares the text to a group among the recent chats; the content type of the group's newest message. */
    static int shareToRecentGroup(String phone, String text, int shownView) {
        // a group where something was said a moment ago is among the recent chats
        GroupJobsTest group = new GroupJobsTest();
        // The activity ownGroup returns serves below as the Context that the share intent is
        // addressed from.
        MainActivity main = (MainActivity) group.ownGroup(phone);
        // The result of this wait is not asserted, so if it times out after 20 s the test simply
        // goes on to the later steps.
        StandIns.await(() -> GroupCache.getInstance().getGroup(group.groupId) != null, 20000);
        // A received text message in the group is what puts it among the recent chats that the
        // share screen lists.
        new MessageEventHandler().onMessageReceived(MessageBuilder.getInstance()
                .createTextMessage(null, null, group.groupId, group.figureId, "hello readers", null));

        // another app shares a text, as the manifest's filter delivers it
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text)
                .setClassName(main, SystemShareActivity_.class.getName());
        SystemShareActivity_ share = (SystemShareActivity_) StandIns.open(send);
        AdapterView<?> groups = share.findViewById(R.id.hlv_group);
        assertTrue(StandIns.await(() -> share.findViewById(shownView).isShown(), 30000));
        Adapter items = groups.getAdapter();
        int position = 0;
        // Rows with no group DTO are skipped, and so are other groups; the loop has no bound of
        // its own, so if the group is missing it runs past the last item until the adapter fails.
        while (((ForwardRecentChat) items.getItem(position)).getGroupDTO() == null
                || !group.groupId.equals(((ForwardRecentChat) items.getItem(position)).getGroupDTO().getGroupId())) {
            position++;
        }
        // No row view is passed, and the position doubles as the item id.
        groups.performItemClick(null, position, position);
        // A finished share screen together with the str_sent_ok toast marks a completed send.
        assertTrue(StandIns.await(share::isFinishing, 30000));
        assertEquals(share.getString(R.string.str_sent_ok), ShadowToast.getTextOfLatestToast());
        // The group is looked up in the cache again and its latest message is read back from the
        // database, so the content type returned is the one that was stored.
        return new GroupMsgDBHandler().getLatestGroupMessage(GroupCache.getInstance().getGroup(group.groupId))
                .dialogMessageObj.messageEntity().getContentType();
    }
}
