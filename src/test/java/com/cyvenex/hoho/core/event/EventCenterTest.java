/*
 * Checks that the EventCenter classes in core.event and core.notice behave as one bus. Each pair
 * of constant names must hold the same id. A listener registered through either class must hear
 * posts made through the other. The test registers a listener under one name and removes it under
 * a synonym, then posts from a worker thread and from the test thread, so the final list shows
 * what was delivered and in what order.
 */
package com.cyvenex.hoho.core.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** core.event and core.notice are one bus: what one name posts, a listener under another hears. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class EventCenterTest {

    @Test
    public void eachPackageNameReachesTheOneBusAndSynonymsShareAValue() throws InterruptedException {
        // Each assertion pairs two names for one event id; if the two drift apart, a listener
        // under one name stops hearing posts made under the other.
        assertEquals(EventCenter.DIALOG_EVENT, EventCenter.MESSAGE_RECEIVED);
        assertEquals(EventCenter.ACK_EVENT, EventCenter.MESSAGE_SENT_OK);
        assertEquals(EventCenter.NOTICE_EVENT, com.cyvenex.hoho.core.notice.EventCenter.NOTICE_RECEIVED);
        assertEquals(EventCenter.APP_UPDATE_STARTED, EventCenter.EVENT_APK_DOWNLOAD_START);
        assertEquals(EventCenter.EVENT_APK_DOWNLOAD_PROGRESS, EventCenter.APK_DOWNLOAD_PROGRESS);
        assertEquals(EventCenter.MESSAGE_STATUS_UPDATED, EventCenter.MSG_SEND_SUCCESS);
        assertEquals(EventCenter.MESSAGE_SENT_NOTIFY, EventCenter.GROUP_MSG_SEND_SUCCESS);

        final List<String> heard = new ArrayList<>();
        // The listener records "id:firstArg", so the final string shows both which id fired and
        // which payload it carried.
        EventCenter.EventListener listener = (id, args) -> heard.add(id + ":" + args[0]);
        // One registration goes through notice.EventCenter.register and the other through
        // event.EventCenter.addListener, so both entry points must feed the same listener table.
        com.cyvenex.hoho.core.notice.EventCenter.getInstance().register(listener, EventCenter.EVENT_APK_DOWNLOAD_START);
        EventCenter.getInstance().addListener(listener, EventCenter.APK_DOWNLOAD_PROGRESS);
        // a worker thread posts (as the long link and the download do); listeners hear it on the main thread
        Thread worker = new Thread(() -> {
            EventCenter.getInstance().post(EventCenter.APP_UPDATE_STARTED, "start");
            EventCenter.getInstance().post(EventCenter.EVENT_APK_DOWNLOAD_PROGRESS, 50);
        });
        worker.start();
        // join only waits until both posts have been made; delivery happens later, so the list is
        // polled until it holds two entries.
        worker.join();
        assertTrue(StandIns.await(() -> heard.size() == 2, 2000));
        EventCenter.getInstance().post(EventCenter.APK_DOWNLOAD_PROGRESS, 80);
        // The listener is removed under the synonym of the name it was added with, so the post of
        // 90 that follows must not be heard.
        com.cyvenex.hoho.core.notice.EventCenter.getInstance().removeListener(listener, EventCenter.EVENT_APK_DOWNLOAD_PROGRESS);
        EventCenter.getInstance().post(EventCenter.EVENT_APK_DOWNLOAD_PROGRESS, 90);
        int start = EventCenter.APP_UPDATE_STARTED, progress = EventCenter.APK_DOWNLOAD_PROGRESS;
        // The expected order is start and 50 from the worker, then 80 from the test thread. The
        // assertion needs the 80 post heard by now without a further wait, and 90 must be absent.
        assertEquals("[" + start + ":start, " + progress + ":50, " + progress + ":80]", heard.toString());
    }
}
