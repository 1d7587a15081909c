/*
 * Drives the voice panel of a one-to-one chat with raw touch events. It checks that the contact's
 * link receives an audio message whose URL serves the recorded bytes. RecordingMediaRecorder
 * replaces MediaRecorder in that test. Its start writes a fixed byte array to the output path. Its
 * stop registers that file with ShadowMediaExtractor as an AMR-NB track whose duration is the time
 * between the two calls. recordVoiceNote needs only an open chat screen. It holds the button long
 * enough for the note to be kept, then gives the main looper time to send it.
 */
package com.cyvenex.hoho.ui.activity.chat;

import static com.cyvenex.hoho.ui.activity.chat.ChatForwardTest.chatWithAContactWhoSays;
import static com.cyvenex.hoho.ui.activity.chat.ChatImageTest.download;
import static com.cyvenex.hoho.ui.activity.chat.ChatImageTest.first;
import static com.cyvenex.hoho.ui.activity.chat.ChatImageTest.linkOf;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.mobile.common.msgclient.MessageClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import hoho.message.Protocol;

/** A voice note held on the one-to-one chat's voice panel reaches the contact and the file server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class ChatVoiceTest {

    static {
        StandIns.start();
    }

    @Test
    @Config(shadows = RecordingMediaRecorder.class)
    public void aVoiceNoteHeldOnTheVoicePanelReachesTheContact() throws Exception {
        SignInTest.register("13900002321");
        String[] b = user("13900002322");
        // A copy-on-write list lets the polling below iterate it while messages are being added.
        List<Protocol.DialogMessage> bReceived = new CopyOnWriteArrayList<>();
        MessageClient bLink = linkOf(b, bReceived);
        Activity chat = chatWithAContactWhoSays(b, bLink, null);

        recordVoiceNote(chat);
        // Polls up to 20 seconds until first finds a message of AUDIO content type in the list.
        assertTrue("B receives the voice note", StandIns.await(() -> first(bReceived, Protocol.ContentType.AUDIO) != null, 20000));
        Protocol.Audio audio = Protocol.Audio.parseFrom(first(bReceived, Protocol.ContentType.AUDIO).getMessageContent());
        // Byte-for-byte equality ties the file on the server to exactly what
        // RecordingMediaRecorder.start wrote.
        assertArrayEquals("the recording lies on the file server", RecordingMediaRecorder.RECORDED, download(audio.getUrl()));
        bLink.shutdown();
    }

    /** The user holds the chat's voice panel button for a second and a half; the panel sends the note a moment after the release. */
    public static void recordVoiceNote(Activity chat) {
        chat.findViewById(R.id.iv_voice_icon).performClick();
        View[] button = new View[1];
        // The one-element array carries the view out of the lambda, because a lambda may capture
        // only effectively final locals.
        assertTrue("the voice panel shows", StandIns.await(() -> (button[0] = chat.findViewById(R.id.voice_recorder)) != null
                && button[0].isShown(), 5000));
        long down = SystemClock.uptimeMillis();
        // Touches the button at (1, 1). The up event below reuses the same down time, so both
        // events belong to one gesture.
        button[0].dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // shorter notes are dropped
        long held = System.currentTimeMillis() + 1500;
        // Polls the wall clock until 1.5 seconds have passed since the press, and gives up after 3
        // seconds.
        StandIns.await(() -> System.currentTimeMillis() > held, 3000);
        button[0].dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the main-looper tasks due within the next 100 ms, which covers the send queued a
        // moment after the release.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The recorder of a device: the recording file exists once it starts, and the media framework reads it back. */
    @Implements(MediaRecorder.class)
    public static class RecordingMediaRecorder extends ShadowMediaRecorder {
        /**
         * An AMR file header followed by zero bytes, 326 bytes in all.
         */
        static final byte[] RECORDED = Arrays.copyOf("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 326);
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = System.currentTimeMillis();
            // Writing at start means the file at the output path exists for as long as the
            // recorder runs. A failed write stops the test with an IllegalStateException.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(RECORDED);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1);
            // KEY_DURATION is in microseconds, so a hold of 1,500 ms gives 1,500,000.
            format.setLong(MediaFormat.KEY_DURATION, (System.currentTimeMillis() - started) * 1000);
            // Registers the file's data source with ShadowMediaExtractor. A MediaExtractor opened
            // on that path then finds one AMR-NB track at 8000 Hz, mono, carrying these bytes.
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(getOutputPath()), format, RECORDED);
        }
    }
}
