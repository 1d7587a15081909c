/*
 * Exercises the phone's board-remote screens against a SignalServer and a BoardPeer connected to
 * it over a WebSocket, both built fresh for each test. A test that wants a live board calls
 * board.follow(signal) before signing up. openBoard then broadcasts a Bluetooth discovery, taps
 * the found board and waits for HHApplication.boardConnected, and later steps tap menus past the
 * screen's 3 s fast-click window. Results are read back from the peer, through commands() for
 * control messages and uploaded(path) for file bytes. The After method waits for the static
 * connection flags to drop before stopping the peer and server.
 */
package com.cyvenex.hoho.ui.activity.k12;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.JsInteraction;
import com.cyvenex.hoho.standin.BoardPeer;
import com.cyvenex.hoho.standin.SignalServer;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcFileController;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.K12BoardHelper;

import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.TopicItemDTO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class BoardRemoteTest {

    static {
        StandIns.start();
    }

    /**
     * Built and started anew in the Before method of each test.
     */
    private SignalServer signal;
    private BoardPeer board;

    /** The signalling stand-in, and the board's side, which follows the rooms opened on it where a test lets the board answer (in this sandbox, as WebRTC peers are). */
    @Before
    public void startSignalling() throws InterruptedException {
        signal = new SignalServer().startAndWait();
        // The peer's address is the ws path on AppConfig.signalPort, and it only answers rooms
        // once a test calls follow.
        board = new BoardPeer("ws://127.0.0.1:" + AppConfig.signalPort + "/ws");
    }

    /** The app lets go of the board as it does before connecting another (the connections outlive a test in this JVM). */
    @After
    public void stopSignalling() throws InterruptedException {
        K12BoardHelper.closeBoardConnections();
        // Waits up to 15 s for all three connection flags to read false. Only afterwards are the
        // peer and the server stopped, so the app's side closes while its counterpart is still up.
        assertTrue(StandIns.await(() -> !HHApplication.boardConnected && !HHApplication.isMessageChannelConnected
                && !HHApplication.fileChannelConnected, 15000));
        board.close();
        // Gives the server up to 1000 ms to stop.
        signal.stop(1000);
    }

    @Test
    public void aBoardFoundOverBluetoothConnectsAndGetsThePageTurn() {
        Activity remote = connectBoard("13900000141", true);

        tapAfterFastClickWindow(remote, R.id.iv_next);
        // Waits for a command whose t is 0 and whose p.ot is 14, the operation this test expects
        // after the next button.
        assertTrue(StandIns.await(() -> hasRequest(14), 15000));
    }

    @Test
    public void anUndoReachesTheBoard() {
        Activity remote = connectBoard("13900000142", true);

        tapAfterFastClickWindow(remote, R.id.bt_board_undo);
        // The same check with ot 25 after the undo button.
        assertTrue(StandIns.await(() -> hasRequest(25), 15000));
    }

    @Test
    public void aSentPhotoArrivesWholeAtTheBoard() throws IOException {
        Activity remote = connectBoard("13900000143", true);
        // The file channel flag must be up before a file is sent.
        assertTrue(StandIns.await(() -> HHApplication.fileChannelConnected, 30000));
        byte[] photo = new byte[100_000];
        // A fixed seed gives the same 100,000 bytes on every run, so a failure repeats.
        new Random(7).nextBytes(photo);
        File file = new File(remote.getCacheDir(), "photo.jpg");
        Files.write(file.toPath(), photo);

        // send -> picture, and the photo picker hands back the picked original
        chooseFromSendMenu(remote, 0);
        // The picker started for a result is popped and answered with the file's path and
        // picOriginal set to true.
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(remote).getNextStartedActivityForResult();
        assertEquals(PhotoSelectorActivity.class.getName(), picker == null ? null : picker.intent.getComponent().getClassName());
        Shadows.shadowOf(remote).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("filePath", file.getPath()).putExtra("picOriginal", true));

        // Waits until the peer holds at least the photo's length for that path, then requires
        // every byte to match.
        assertTrue(StandIns.await(() -> board.uploaded(file.getPath()) != null
                && board.uploaded(file.getPath()).length >= photo.length, 30000));
        assertArrayEquals(photo, board.uploaded(file.getPath()));
    }

    @Test
    public void aTypedTextArrivesAtTheBoard() {
        Activity remote = connectBoard("13900000145", true);

        // send -> text: the text panel opens over the board screen
        chooseFromSendMenu(remote, 2);
        // The text panel is added over the board screen, so the wait checks both that R.id.text
        // exists and that it is shown.
        assertTrue(StandIns.await(() -> remote.findViewById(R.id.text) != null && remote.findViewById(R.id.text).isShown(), 5000));
        ((EditText) remote.findViewById(R.id.text)).setText(" Homework: page 12 ");
        ((TopView) remote.findViewById(R.id.topview)).getRightText().performClick();

        // The expected content is the Base64 of the trimmed text, so the spaces typed around it
        // must not reach the board.
        String sent = Base64.getEncoder().encodeToString("Homework: page 12".getBytes(StandardCharsets.UTF_8));
        // Matches a t 0 command with ot 18 whose param content is exactly that Base64 string.
        assertTrue(StandIns.await(() -> board.commands().stream().anyMatch(m -> m.getIntValue("t") == 0
                && m.getJSONObject("p").getIntValue("ot") == 18 && m.getJSONObject("p").getJSONObject("param") != null
                && sent.equals(m.getJSONObject("p").getJSONObject("param").getString("content"))), 15000));
    }

    @Test
    public void aPickedFileArrivesWholeAtTheBoard() throws IOException {
        Activity remote = connectBoard("13900000146", true);
        assertTrue(StandIns.await(() -> HHApplication.fileChannelConnected, 30000));
        byte[] slides = new byte[150_000];
        // Seed 11 gives 150,000 bytes, sent through the file route instead of the picture route.
        new Random(11).nextBytes(slides);
        File file = new File(remote.getCacheDir(), "lesson.ppt");
        Files.write(file.toPath(), slides);

        // send -> file: the system's file chooser hands back the picked file
        chooseFromSendMenu(remote, 4);
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(remote).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser == null ? null : chooser.intent.getAction());
        Shadows.shadowOf(remote).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        assertTrue(StandIns.await(() -> board.uploaded(file.getPath()) != null
                && board.uploaded(file.getPath()).length >= slides.length, 30000));
        assertArrayEquals(slides, board.uploaded(file.getPath()));
    }

    @Test
    public void theBoardsFilesAreListedOnThePhone() {
        // The peer holds one 2048-byte file before the phone connects, so the files screen's
        // request must find exactly that one.
        board.putFile("/sdcard/lessons/lesson.ppt", new byte[2048]);
        Activity files = boardFiles(connectBoard("13900000148", true));

        RecyclerView rows = files.findViewById(R.id.rv_view);
        assertTrue(StandIns.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1, 15000));
        // Row 0 is created and bound through the adapter by hand, so its name is read without the
        // RecyclerView laying out children.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(0));
        rows.getAdapter().bindViewHolder(row, 0);
        // Only the last path segment shows as the file name.
        assertEquals("lesson.ppt", ((TextView) row.itemView.findViewById(R.id.tv_file_name)).getText().toString());
    }

    @Test
    public void aBoardPictureTappedWhileTheFileConnectionIsDownShowsOnceItIsBackUp() {
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // A real 40 by 30 PNG, so the preview has decodable bytes to show.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
        board.putFile("/sdcard/pictures/photo.png", picture.toByteArray());
        Activity remote = connectBoard("13900000152", true);
        Activity files = boardFiles(remote);
        // After tv_image is tapped, the list must hold exactly one row.
        files.findViewById(R.id.tv_image).performClick();
        RecyclerView rows = files.findViewById(R.id.rv_view);
        assertTrue(StandIns.await(() -> rows.getAdapter().getItemCount() == 1, 15000));

        // the file connection drops; the board answers the tapped picture's MD5 request before it is back
        WebRtcFileController.getInstance(((BoardRemoteEnableNewActivity) remote).board.getDeviceId()).close();
        // The controller for this board's device id is closed directly and the flag is awaited
        // false, so the tap below happens with the file connection down.
        assertTrue(StandIns.await(() -> !HHApplication.fileChannelConnected, 15000));
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(0));
        rows.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        // The preview is opened from the intent the row tap started.
        Activity preview = StandIns.open(StandIns.awaitNextScreen(files, 10000));

        assertTrue(StandIns.await(() -> ((ImageView) preview.findViewById(R.id.image)).getDrawable() != null, 30000));
    }

    @Test
    public void aWritingDrawnOnThePhoneArrivesAtTheBoard() {
        Activity remote = connectBoard("13900000147", true);
        assertTrue(StandIns.await(() -> HHApplication.fileChannelConnected, 30000));

        // send -> write: a blank drawing board; one stroke, then send
        chooseFromSendMenu(remote, 1);
        assertTrue(StandIns.await(() -> remote.findViewById(R.id.viewpager) != null
                && ((ViewGroup) remote.findViewById(R.id.viewpager)).getChildCount() > 0, 5000));
        // The first child of the view pager is the drawing surface that takes the stroke.
        View drawing = ((ViewGroup) remote.findViewById(R.id.viewpager)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // One stroke from (10, 10) through (60, 80) to (120, 90) within 20 ms.
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 80, 0));
        drawing.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 120, 90, 0));
        remote.findViewById(R.id.tv_send).performClick();

        // the drawing goes as a sampled JPEG copy in the image cache
        assertTrue(StandIns.await(() -> uploadedWriting() != null, 30000));
        // The bytes must also decode as a bitmap, not merely be present.
        assertTrue(BitmapFactory.decodeByteArray(uploadedWriting(), 0, uploadedWriting().length) != null);
    }

    @Test
    public void withNoBoardAnsweringTheScreenSaysItIsConnecting() {
        Activity remote = connectBoard("13900000144", false);

        // The count is taken before the tap, so an older toast with the same text cannot pass the
        // check.
        int shown = ShadowToast.shownToastCount();
        tapAfterFastClickWindow(remote, R.id.bt_board_undo);
        String connecting = remote.getString(R.string.tip_board_connecting);
        assertTrue(StandIns.await(() -> ShadowToast.shownToastCount() > shown
                && connecting.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void aPictureOfThePlanPickedForTheBoardArrivesWholeAtTheBoard() throws Exception {
        // follow comes before sign-up here, as in connectBoard, because this test calls openBoard
        // directly.
        board.follow(signal);
        SignInTest.register("13900000149");
        // Seed 13 gives 80,000 bytes for the lesson's picture.
        byte[] picture = new byte[80_000];
        new Random(13).nextBytes(picture);
        String fileId = publishLesson("Fractions", picture);
        Activity remote = openBoard(true);
        assertTrue(StandIns.await(() -> HHApplication.fileChannelConnected, 30000));

        // the screen offers the teacher's courses (and "none"); picking the lesson makes it the board's plan
        RecyclerView courses = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_view);
        // Row 0 is the lesson, since the plan text must then read Fractions.
        assertEquals(2, courses.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = courses.getAdapter().createViewHolder(courses, courses.getAdapter().getItemViewType(0));
        courses.getAdapter().bindViewHolder(row, 0);
        // The click goes to the row's item view, not to the row root.
        row.itemView.findViewById(R.id.item).performClick();
        TextView plan = remote.findViewById(R.id.tv_lesson_plans);
        assertTrue(StandIns.await(() -> "Fractions".equals(plan.getText().toString()), 15000));

        // the plan opens as its page; the page's "send to board" on the picture card
        plan.performClick();
        Intent next = StandIns.awaitNextScreen(remote, 10000);
        assertEquals(BoardTeachingPlanActivity_.class.getName(), next == null ? null : next.getComponent().getClassName());
        Activity page = StandIns.open(next);
        WebView web = page.findViewById(R.id.web_view);
        ShadowWebView shadow = Shadows.shadowOf(web);
        // no web engine here: the page template reports loaded, and the screen renders the plan into it
        assertTrue(StandIns.await(() -> shadow.getLastLoadedUrl() != null, 5000));
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        // The render goes through loadUrl, so the plan's JSON, title included, shows up in the
        // last loaded URL.
        assertTrue(StandIns.await(() -> shadow.getLastLoadedUrl().contains("\"title\":\"Fractions\""), 10000));
        // the picture shows on its card (its download done) before the teacher taps its "send to board"
        assertTrue(StandIns.await(() -> String.valueOf(shadow.getLastEvaluatedJavascript()).startsWith("updateImage('0'")
                && FileUtils2.getFileClient().getRunningAndWaittingTasks().isEmpty(), 20000));
        ((JsInteraction) shadow.getJavascriptInterface("android")).postMessage("sendToBoard", "0");

        // The board must receive the phone's local copy under imagesDir, named from the file id by
        // FileUtils2.getFileName.
        String copy = FileUtils2.imagesDir + FileUtils2.getFileName(fileId);
        assertTrue(StandIns.await(() -> board.uploaded(copy) != null && board.uploaded(copy).length >= picture.length, 30000));
        assertArrayEquals(picture, board.uploaded(copy));
    }

    @Test
    public void aPlanTitledWithAPercentEscapeReachesItsPageUnchanged() throws Exception {
        board.follow(signal);
        SignInTest.register("13900000150");
        // A title that holds a percent escape sequence, which the page must receive literally.
        String title = "Unit%201 fractions";
        publishLesson(title, new byte[1000]);
        Activity remote = openBoard(true);
        assertTrue(StandIns.await(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 15000));

        RecyclerView courses = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_view);
        RecyclerView.ViewHolder row = courses.getAdapter().createViewHolder(courses, courses.getAdapter().getItemViewType(0));
        courses.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.item).performClick();
        TextView plan = remote.findViewById(R.id.tv_lesson_plans);
        assertTrue(StandIns.await(() -> title.equals(plan.getText().toString()), 15000));

        plan.performClick();
        Intent next = StandIns.awaitNextScreen(remote, 10000);
        Activity page = StandIns.open(next);
        WebView web = page.findViewById(R.id.web_view);
        ShadowWebView shadow = Shadows.shadowOf(web);
        assertTrue(StandIns.await(() -> shadow.getLastLoadedUrl() != null, 5000));
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        // a web view percent-decodes a javascript: URL before running it
        assertTrue(StandIns.await(() -> shadow.getLastLoadedUrl().startsWith("javascript:"), 10000));
        // '+' is turned into %2B first, because URLDecoder reads '+' as a space where a web view
        // does not. For the check to pass, the URL must carry the title's '%' escaped, as in
        // Unit%25201 decoding to Unit%201.
        String run = URLDecoder.decode(shadow.getLastLoadedUrl().replace("+", "%2B"), "UTF-8");
        assertTrue(run, run.contains("\"title\":\"" + title + "\""));
    }

    @Test
    public void onAPhoneWithoutBluetoothTheBoardScreenSaysSo() {
        SignInTest.register("13900000151");
        // Support is switched off before the screen launches, so the screen sees none from its
        // start.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Activity screen = StandIns.launch(BoardRemoteDisableActivity_.class,
                BoardRemoteDisableActivity_.builder(RuntimeEnvironment.getApplication()).get());

        String unsupported = screen.getString(R.string.tip_not_support_bt);
        assertTrue(StandIns.await(() -> unsupported.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** The teacher's lesson: a published topic whose one item is this picture, put on the file server; its file id. */
    private static String publishLesson(String title, byte[] picture) throws Exception {
        // A temporary .jpg holding the given bytes, uploaded through the app's file client.
        File file = File.createTempFile("lesson", ".jpg");
        Files.write(file.toPath(), picture);
        CountDownLatch uploaded = new CountDownLatch(1);
        // Only onSuccess is overridden, so a failed upload leaves the latch up and the 20 s await
        // fails the assertion.
        FileTask upload = new FileTask.Builder().id(file.getPath()).filePath(file.getPath()).listener(new FileTaskListener() {
            @Override
            public void onSuccess(FileTask task) {
                uploaded.countDown();
            }
        }).buildUploadTask();
        FileUtils2.getFileClient().submit(upload);
        assertTrue(uploaded.await(20, TimeUnit.SECONDS));

        TopicItemDTO item = new TopicItemDTO();
        // One topic item of content type 2, whose message content encodeImage builds from the file
        // name, the upload's file id twice and the byte length.
        item.setContentType("2");
        item.setMessageContent(MessageContentHelper.getInstance().encodeImage(file.getName(), upload.getFileId(), upload.getFileId(), picture.length, 40, 30));
        TopicDTO lesson = new TopicDTO();
        lesson.setTitle(title);
        lesson.setAllowSpread("N");
        lesson.setTopicItemList(Collections.singletonList(item));
        TopicDTO[] created = new TopicDTO[1];
        SyncApi.getInstance().createTopic(lesson, RuntimeEnvironment.getApplication(), new SyncApi.CallBack<TopicDTO>() {
            @Override
            public void success(TopicDTO data) {
                created[0] = data;
            }

            @Override
            public void failed(String errorMsg, int errorCode) {
            }
        });
        // created is checked right after createTopic returns, so success must be delivered before
        // the call returns; failed leaves it null and this assertion fails.
        assertTrue(created[0] != null);
        // The file id is returned so the caller can find the phone's copy by it.
        return upload.getFileId();
    }

    /** The board's copy of the drawing saved on the phone (graffiti_*.png sent as its .jpg copy), once it has arrived whole. */
    private byte[] uploadedWriting() {
        // Looks for drawings saved as graffiti_*.png in imagesDir and maps each to the .jpg of the
        // same stem in cacheImageDir, so graffiti_5.png gives cacheImageDir + graffiti_5.jpg.
        for (String name : FileUtils2.listFileNames(FileUtils2.imagesDir)) {
            if (name.startsWith("graffiti_") && name.endsWith(".png")) {
                String copy = FileUtils2.cacheImageDir + name.substring(0, name.length() - 4) + ".jpg";
                byte[] got = board.uploaded(copy);
                // Counts as arrived only when the peer's bytes are non-empty and as long as the
                // local jpg. A partial upload gives null, so the caller keeps polling.
                if (got != null && got.length > 0 && got.length == new File(copy).length()) return got;
            }
        }
        return null;
    }

    private boolean hasRequest(int operation) {
        // A control command is a message whose t is 0 and whose p.ot carries the operation number.
        return board.commands().stream().anyMatch(m -> m.getIntValue("t") == 0 && m.getJSONObject("p").getIntValue("ot") == operation);
    }

    /** More -> board files, once the board screen's file connection is up: the files screen, which asks the board for its files and lists them. */
    private static Activity boardFiles(Activity remote) {
        assertTrue(StandIns.await(() -> HHApplication.fileChannelConnected, 30000));
        // Entry 2 of the More menu opens the board files screen.
        chooseFromMenu(remote, R.id.bt_board_more, 2);
        Intent next = StandIns.awaitNextScreen(remote, 10000);
        assertEquals(BoardFileActivity_.class.getName(), next == null ? null : next.getComponent().getClassName());
        return StandIns.open(next);
    }

    /** Taps send and the menu entry at this position (0 picture, 1 write, 2 text, 4 file). */
    private static void chooseFromSendMenu(Activity remote, int position) {
        chooseFromMenu(remote, R.id.bt_board_send, position);
    }

    /** Taps a menu button and the entry at this position, each past the screen's fast-click window. */
    private static void chooseFromMenu(Activity remote, int button, int position) {
        tapAfterFastClickWindow(remote, button);
        // The menu is the lv_list in the latest popup window the application shadow recorded.
        ListView menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_list);
        pastFastClickWindow();
        // performItemClick needs a row view, so the adapter's view for the position is made on the
        // spot, and the position doubles as the id.
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    /** The board screen's taps use ToastUtils.isFastClick(3000): a person waits past that before tapping. */
    private static void tapAfterFastClickWindow(Activity screen, int id) {
        pastFastClickWindow();
        screen.findViewById(id).performClick();
    }

    private static void pastFastClickWindow() {
        try {
            // 3100 ms sits 100 ms past the 3000 ms window.
            Thread.sleep(3100);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }

    /** Signs up, finds a board over Bluetooth and taps it: the board screen; boardAnswers: the board joins the room. */
    private Activity connectBoard(String phone, boolean boardAnswers) {
        if (boardAnswers) {
            // The peer starts following the server before sign-up and discovery open the room.
            board.follow(signal);
        }
        SignInTest.register(phone);
        return openBoard(boardAnswers);
    }

    /** Finds a board over Bluetooth and taps it, as the signed-in user: the board screen. */
    private Activity openBoard(boolean boardAnswers) {
        // Bluetooth is turned on before the screen launches.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity screen = StandIns.launch(BoardRemoteDisableActivity_.class,
                BoardRemoteDisableActivity_.builder(RuntimeEnvironment.getApplication()).get());

        // the board comes into range: discovery finds it with its board UUID
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        Shadows.shadowOf(device).setName("Board 1");
        Shadows.shadowOf(device).setUuids(new ParcelUuid[]{ParcelUuid.fromString("8a1c3e5f-2b4d-4f6a-9c8e-0d1f2a3b4c5d")});
        // Broadcasts ACTION_FOUND with the device and an RSSI of -50, passed as a short as the
        // extra expects.
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
        ListView list = screen.findViewById(R.id.lv_bluetooth);
        // One broadcast must give exactly one row.
        assertTrue(StandIns.await(() -> list.getAdapter().getCount() == 1, 5000));
        // screens the sign-in flow opened after the main one are no part of this job
        while (Shadows.shadowOf(screen).getNextStartedActivity() != null) {
        }
        // Taps row 0 through the list's item click, after which the next started screen must be
        // the enabled board screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent next = StandIns.awaitNextScreen(screen, 30000);
        assertEquals(BoardRemoteEnableNewActivity_.class.getName(), next == null ? null : next.getComponent().getClassName());
        Activity remote = StandIns.open(next);
        // Only an answering board sets boardConnected, so without one the screen is returned
        // unconnected.
        if (boardAnswers) {
            assertTrue(StandIns.await(() -> HHApplication.boardConnected, 30000));
        }
        return remote;
    }
}
