/*
 * Tests the camera path of the one-to-one chat. The app's user sends a photo to contact B, and B's
 * own long link must receive an IMAGE message whose file, fetched back from the file server, is
 * the 40x30 picture. takePhoto plays the camera: MediaScanner answers the media provider call with
 * a content uri mapped to a file, and the test writes a JPEG to that file before returning
 * RESULT_OK. linkOf, first and download are public or static helpers for reading what B received.
 */
package com.cyvenex.hoho.ui.activity.chat;

import static com.cyvenex.hoho.ui.activity.chat.ChatForwardTest.chatWithAContactWhoSays;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.find;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.performClickOn;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.hhnet.NetworkTest;
import com.cyvenex.hoho.client.common.file.FileClient;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.TaskState;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.ui.activity.group.GroupChatTest;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.mobile.common.msgclient.MessageClient;
import com.cyvenex.mobile.common.msgclient.listener.DialogMessageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import hoho.message.Protocol;

/** A photo taken through the one-to-one chat's picture panel reaches the contact and the file server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class ChatImageTest {

    static {
        StandIns.start();
    }

    @Test
    public void aPhotoTakenFromThePicturePanelReachesTheContact() throws Exception {
        SignInTest.register("13900002311");
        // B gets its own credentials and long link; messages arrive on the link's thread while the
        // test reads, so they go into a copy-on-write list.
        String[] b = user("13900002312");
        List<Protocol.DialogMessage> bReceived = new CopyOnWriteArrayList<>();
        MessageClient bLink = linkOf(b, bReceived);
        Activity chat = chatWithAContactWhoSays(b, bLink, null);
        takePhoto(chat);

        assertTrue("B receives the photo", StandIns.await(() -> first(bReceived, Protocol.ContentType.IMAGE) != null, 20000));
        // The message content parses as a Protocol.Image, whose url serves as the file id to
        // download.
        Protocol.Image image = Protocol.Image.parseFrom(first(bReceived, Protocol.ContentType.IMAGE).getMessageContent());
        BufferedImage stored = ImageIO.read(new ByteArrayInputStream(download(image.getUrl())));
        // Width and height must match what takePhoto wrote, so the file on the server is the
        // picture taken.
        assertEquals("the photo lies on the file server", 40, stored.getWidth());
        assertEquals(30, stored.getHeight());
        // Closes B's link once the checks are done.
        bLink.shutdown();
    }

    /** The user takes a 40x30 photo through the chat's picture panel. */
    public static void takePhoto(Activity chat) throws Exception {
        // Storage is marked mounted and the media provider is registered under "media" before the
        // tap, since the camera's output uri is obtained through it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, "media");

        chat.findViewById(R.id.iv_pic_icon).performClick();
        View[] camera = new View[1];
        assertTrue("the picture panel shows", StandIns.await(() -> (camera[0] = find(chat.getWindow().getDecorView(),
                chat.getString(R.string.take_a_photo))) != null, 5000));
        performClickOn(camera[0]);
        ShadowActivity.IntentForResult[] capture = new ShadowActivity.IntentForResult[1];
        // Polls for the activity the app starts for a result, which must be an image capture.
        assertTrue("the camera opens", StandIns.await(() -> (capture[0] = Shadows.shadowOf(chat).getNextStartedActivityForResult()) != null, 5000));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture[0].intent.getAction());
        // the camera app writes the photo where the app asked for it
        Uri output = capture[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        BufferedImage photo = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // The EXTRA_OUTPUT uri was issued by MediaScanner.call, so files maps it back to the path
        // to write; ImageIO.write must find a JPEG writer and return true.
        assertTrue(ImageIO.write(photo, "jpg", MediaScanner.files.get(output)));
        // The result carries no data, because the photo already sits at the output path.
        Shadows.shadowOf(chat).receiveResult(capture[0].intent, Activity.RESULT_OK, null);
    }

    /**
     * The device's media provider: for an app targeting SDK 23 the platform has it scan the file a camera intent
     * names and hands the camera its content uri instead; files holds which file each uri stands for.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Static so the test can read what the provider instance recorded, and concurrent because
         * the provider and the test may run on different threads; it is not cleared between tests.
         */
        static final Map<Uri, File> files = new ConcurrentHashMap<>();

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = Uri.parse("content://media/external/file/" + (files.size() + 1));
            files.put(uri, new File(arg));
            Bundle out = new Bundle();
            // The uri goes back under EXTRA_STREAM in the result bundle.
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        @Override
        public boolean onCreate() {
            // Nothing needs setting up, so creation reports success; the remaining operations
            // return null or 0.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The file with this id from the file stand-in. */
    static byte[] download(String fileId) throws Exception {
        File target = File.createTempFile("down", ".bin");
        // Creating a temp file and deleting it leaves a fresh path with no file, so the download
        // writes a new one there.
        target.delete();
        FileClient files = new FileClient("127.0.0.1", AppConfig.FILE_PORT);
        // Runs a download task for this file id into the target path through NetworkTest.run and
        // takes the task's final state.
        TaskState state = NetworkTest.run(files, new FileTask.Builder().fileId(fileId).filePath(target.getPath()), false).getState();
        files.shutdown();
        // The file id is the assertion message, so a failed download names the file.
        assertEquals(fileId, TaskState.SUCCESS, state);
        return Files.readAllBytes(target.toPath());
    }

    /** B's long link; the dialog messages it receives go into received. */
    public static MessageClient linkOf(String[] user, List<Protocol.DialogMessage> received) {
        // Adapts GroupChatTest.link to a list by adding each dialog message as it arrives.
        return GroupChatTest.link(user, new DialogMessageListener() {
            @Override
            public void onMessage(Protocol.DialogMessage message) {
                received.add(message);
            }
        });
    }

    /** The first message of this kind in the list, or null. */
    public static Protocol.DialogMessage first(List<Protocol.DialogMessage> messages, Protocol.ContentType type) {
        // Scans in arrival order, so the earliest message of the type is returned.
        for (Protocol.DialogMessage message : messages) {
            if (message.getContentType() == type) {
                return message;
            }
        }
        return null;
    }
}
