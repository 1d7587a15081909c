package com.cyvenex.hoho.ui.activity.chat;

import static com.cyvenex.hoho.ui.activity.chat.ChatForwardTest.chatWithAContactWhoSays;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.find;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.link;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.performClickOn;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.rpc;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.showsLast;
import static com.cyvenex.hoho.ui.activity.group.GroupChatTest.user;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.model.LocalVideoModel;
import com.cyvenex.hoho.model.MessageMenuOption;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.ui.activity.EmoticonManageActivity_;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.MessageEditActivity_;
import com.cyvenex.hoho.ui.activity.OpenWithOtherAppActivity_;
import com.cyvenex.hoho.ui.activity.PhotoSelectorActivity;
import com.cyvenex.hoho.ui.activity.QrCodeScanActivity_;
import com.cyvenex.hoho.ui.activity.SelectNameCardActivity_;
import com.cyvenex.hoho.ui.activity.TodoCreateActivity_;
import com.cyvenex.hoho.ui.activity.TopicCreateActivity_;
import com.cyvenex.hoho.ui.activity.VideoMessagePlayActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupCardsTest;
import com.cyvenex.hoho.ui.activity.group.GroupChatTest;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.ui.activity.video.LocalVideoPlayActivity_;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.msgclient.MessageClient;
import com.cyvenex.mobile.common.msgclient.listener.DialogMessageListener;
import com.cyvenex.mobile.common.msgclient.listener.NoticeMessageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import hoho.message.Protocol;

/** The one-to-one chat's panels (emoticons, verses, cards), replies, edits, files and the chat's detail lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class ChatPanelsTest {

    static {
        // A static initializer runs once when the class loads, so StandIns is started before any
        // test method runs.
        StandIns.start();
    }

    @Test
    public void theCardPanelOffersTheChatsCardsAndEachOpensItsScreen() throws Exception {
        SignInTest.register("13900003101");
        String[] b = user("13900003102");
        MessageClient bLink = link(b, new CopyOnWriteArrayList<>());
        // B's link is closed at once: B's part is the contact request only.
        Activity chat = chatWithAContactWhoSays(b, bLink, null);
        bLink.shutdown();
        // The card icon opens the card panel inside ll_menu_container.
        chat.findViewById(R.id.iv_card_icon).performClick();
        GridView[] cards = new GridView[1];
        // The panel counts as open once its shown grid has at least one card.
        assertTrue("the card panel shows", StandIns.await(() -> (cards[0] = grid(chat)) != null && cards[0].getAdapter().getCount() > 0, 5000));
        // Titles come from each card's "name" entry, and their order must match this list.
        assertEquals(Arrays.asList("Topic", "File", "Todo", "Questions", "From a computer", "Name card"), titles(cards[0]));
        // Title and expected screen pairs; File and Questions are tried after the loop because
        // they open a popup and a panel instead of a screen.
        Object[][] opens = {{"Topic", TopicCreateActivity_.class}, {"Todo", TodoCreateActivity_.class},
                {"From a computer", QrCodeScanActivity_.class}, {"Name card", SelectNameCardActivity_.class}};
        for (Object[] card : opens) {
            tapCard(cards[0], (String) card[0]);
            // getNextStartedActivity pops the intent the tap started; with none it gives null,
            // which fails the comparison with the class name.
            Intent next = Shadows.shadowOf(chat).getNextStartedActivity();
            assertEquals(card[0] + " opens its screen", ((Class<?>) card[1]).getName(), next == null ? null : next.getComponent().getClassName());
        }
        tapCard(cards[0], "File");
        // popupContent gives a bare View when no popup is showing, so find has nothing to search
        // until the popup appears.
        assertTrue("a file is picked from the phone or a PC", StandIns.await(() -> find(popupContent(), "From phone") != null
                && find(popupContent(), "From a computer") != null, 5000));
        tapCard(cards[0], "Questions");
        // Questions opens the gv_choice_select panel in the chat itself, not a new screen.
        assertTrue("the questions panel offers truth or dare", StandIns.await(() -> chat.findViewById(R.id.gv_choice_select) != null
                && chat.findViewById(R.id.gv_choice_select).isShown(), 5000));
    }

    @Test
    public void aFilePickedFromThePhoneReachesTheContactAndOneReceivedOpensWithAnotherApp() throws Exception {
        SignInTest.register("13900003111");
        String me = UserPrefs.getFigureId();
        String[] b = user("13900003112");
        List<Protocol.DialogMessage> bReceived = new CopyOnWriteArrayList<>();
        MessageClient bLink = ChatImageTest.linkOf(b, bReceived);
        Activity chat = chatWithAContactWhoSays(b, bLink, null);
        chat.findViewById(R.id.iv_card_icon).performClick();
        GridView[] cards = new GridView[1];
        assertTrue(StandIns.await(() -> (cards[0] = grid(chat)) != null && cards[0].getAdapter().getCount() > 0, 5000));
        tapCard(cards[0], "File");
        View[] fromPhone = new View[1];
        assertTrue(StandIns.await(() -> (fromPhone[0] = find(popupContent(), "From phone")) != null, 5000));
        // tapRow turns the text view into its row and clicks it as an adapter item.
        tapRow(fromPhone[0]);
        // The picker is taken from the activities started for a result, and must be a system
        // chooser.
        ShadowActivity.IntentForResult picker = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // The same start is also popped from the plain started list, so a later
        // getNextStartedActivity check does not see the chooser first.
        Shadows.shadowOf(chat).getNextStartedActivity();
        // The picked file is written into the app's cache dir, and its file Uri is returned as if
        // the chooser had picked it.
        File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.zip");
        byte[] bytes = "PK notes of the meeting".getBytes(StandardCharsets.UTF_8);
        Files.write(notes.toPath(), bytes);
        Shadows.shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));

        // ChatImageTest.first gives the first collected message of this type, or null while there
        // is none.
        assertTrue("B receives the file", StandIns.await(() -> ChatImageTest.first(bReceived, Protocol.ContentType.FILE) != null, 20000));
        Protocol.File file = Protocol.File.parseFrom(ChatImageTest.first(bReceived, Protocol.ContentType.FILE).getMessageContent());
        assertEquals("notes.zip", file.getName());
        // Downloading the message's URL must give back the same bytes, so the upload kept the file
        // unchanged.
        assertArrayEquals("the file lies on the file server", bytes, ChatImageTest.download(file.getUrl()));

        // B sends a file back; A opens its row, and its detail offers to open it with another app after downloading it
        bLink.send(Protocol.DialogMessage.newBuilder()
                .setQueuedMessage(Protocol.QueuedMessage.newBuilder().setClientMessageId("bf-" + b[2]).setFromId(b[1])
                        .setFromFigureId(b[2]).setToFigureId(me))
                .setContentType(Protocol.ContentType.FILE).setMessageContent(Protocol.File.newBuilder().setName("reply.zip")
                        .setUrl(file.getUrl()).setSize(bytes.length).build().toByteString()).build());
        // B's reply reuses the uploaded URL, so A's download gets the same bytes written above.
        RecyclerView rows = chat.findViewById(R.id.list);
        assertTrue("B's file shows in A's chat", StandIns.await(() -> showsLast(rows, "reply.zip"), 10000));
        bLink.shutdown();
        StandIns.userPause();
        // the user taps the file's card in the row
        rowOf(find(rows, "reply.zip")).findViewById(R.id.rl_file).performClick();
        // Tapping rl_file opens the message detail, which is where the other-app button lives.
        Activity detail = SignInTest.next(chat, MessageDetailActivity_.class);
        View[] open = new View[1];
        // The button may show only after the detail finishes building, so it is awaited for up to
        // 10000.
        assertTrue("the detail offers another app", StandIns.await(() -> (open[0] = detail.findViewById(R.id.btn_file_other_open)) != null && open[0].isShown(), 10000));
        open[0].performClick();
        // The button starts OpenWithOtherAppActivity_ for a result; that start is then popped from
        // the plain list as well.
        ShadowActivity.IntentForResult download = Shadows.shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(OpenWithOtherAppActivity_.class.getName(), download.intent.getComponent().getClassName());
        Shadows.shadowOf(detail).getNextStartedActivity();
        // The download screen is run for real, and the test waits for it to finish itself.
        Activity downloading = StandIns.open(download.intent);
        assertTrue("the file is downloaded", StandIns.await(downloading::isFinishing, 15000));
        Intent result = Shadows.shadowOf(downloading).getResultIntent();
        // Its result code and intent go back to the detail, which then starts an ACTION_VIEW
        // intent.
        Shadows.shadowOf(detail).receiveResult(download.intent, Shadows.shadowOf(downloading).getResultCode(), result);
        Intent view = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The viewed file must hold the original bytes, proving the download wrote the full
        // content.
        assertArrayEquals(bytes, Files.readAllBytes(new File(view.getData().getPath()).toPath()));
    }

    @Test
    public void aReplyQuotesTheMessageItAnswersAndItsRowShowsTheQuote() throws Exception {
        SignInTest.register("13900003121");
        String[] b = user("13900003122");
        List<Protocol.DialogMessage> bReceived = new CopyOnWriteArrayList<>();
        MessageClient bLink = ChatImageTest.linkOf(b, bReceived);
        Activity chat = chatWithAContactWhoSays(b, bLink, "which day?");
        RecyclerView rows = chat.findViewById(R.id.list);
        // A's first text answers B's contact request (a request carries no quote)
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("hello");
        chat.findViewById(R.id.btn_send).performClick();
        // The first TEXT B gets is A's "hello", so the answer is checked later against a fresh
        // list.
        assertTrue(StandIns.await(() -> ChatImageTest.first(bReceived, Protocol.ContentType.TEXT) != null, 10000));
        // The list is cleared so that the next TEXT collected is the reply.
        bReceived.clear();
        StandIns.userPause();
        // Scrolls to B's question and picks the menu option of type 2, the one this test treats as
        // reply; the quote bar must then show.
        menuItem(chat, shown(rows, "which day?"), 2);
        assertTrue("the quote shows above the input", StandIns.await(() -> chat.findViewById(R.id.replyto_layout).isShown(), 5000));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("Monday");
        chat.findViewById(R.id.btn_send).performClick();

        assertTrue("B receives the answer", StandIns.await(() -> ChatImageTest.first(bReceived, Protocol.ContentType.TEXT) != null, 10000));
        Protocol.DialogMessage answer = ChatImageTest.first(bReceived, Protocol.ContentType.TEXT);
        assertEquals("Monday", answer.getMessageContent().toStringUtf8());
        // The reply carries a non-empty referenced message id, which is what ties it to B's
        // question.
        assertTrue("it quotes B's message", !answer.getReferencedMessageId().isEmpty());
        bLink.shutdown();
        // A's own row must show both the answer and the quoted text inside the same row.
        assertTrue("A's row shows the answer under the quote", StandIns.await(() -> showsLast(rows, "Monday")
                && find(rowOf(find(rows, "Monday")), "which day?") != null, 5000));
    }

    @Test
    public void aSentTextIsEditedFromItsMenuAndTheContactIsTold() throws Exception {
        SignInTest.register("13900003131");
        String[] b = user("13900003132");
        List<Protocol.NoticeMessage> bNotices = new CopyOnWriteArrayList<>();
        // B listens with a plain dialog listener and keeps every notice, because the edit reaches
        // B as a notice and not as a dialog message.
        MessageClient bLink = GroupChatTest.link(b, new DialogMessageListener(), new NoticeMessageListener() {
            @Override
            public void onMessage(Protocol.NoticeMessage notice) {
                bNotices.add(notice);
            }
        });
        Activity chat = chatWithAContactWhoSays(b, bLink, null);
        RecyclerView rows = chat.findViewById(R.id.list);
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("see you at 5");
        chat.findViewById(R.id.btn_send).performClick();
        assertTrue(StandIns.await(() -> showsLast(rows, "see you at 5"), 5000));
        StandIns.userPause();
        // Option type 21 is the one this test uses as edit; it opens MessageEditActivity_ with the
        // current text filled in.
        menuItem(chat, shown(rows, "see you at 5"), 21);
        Activity edit = SignInTest.next(chat, MessageEditActivity_.class);
        EditText content = edit.findViewById(R.id.et_message_content);
        assertEquals("see you at 5", content.getText().toString());
        content.setText("see you at 6");
        ((TopView) edit.findViewById(R.id.top_view)).getRightText().performClick();
        assertTrue("the edit is saved", StandIns.await(edit::isFinishing, 10000));
        // The notice must be a MESSAGE_UPDATE whose extras, printed as a string, contain the
        // Base64 form of the new text's UTF-8 bytes.
        assertTrue("B is told of the new text", StandIns.await(() -> bNotices.stream().anyMatch(n -> n.getNoticeType() == Protocol.NoticeType.MESSAGE_UPDATE
                && n.getExtrasMap().toString().contains(java.util.Base64.getEncoder().encodeToString("see you at 6".getBytes(StandardCharsets.UTF_8)))), 10000));
        bLink.shutdown();
        // After the edit, A's last row must show the new text.
        assertTrue("A's row shows the new text", StandIns.await(() -> showsLast(rows, "see you at 6"), 5000));
    }

    @Test
    public void anEmoticonAddedThroughTheManageScreenIsSentFromThePanelAndThenRemoved() throws Exception {
        SignInTest.register("13900003141");
        String[] b = user("13900003142");
        List<Protocol.DialogMessage> bReceived = new CopyOnWriteArrayList<>();
        MessageClient bLink = ChatImageTest.linkOf(b, bReceived);
        Activity chat = chatWithAContactWhoSays(b, bLink, null);
        chat.findViewById(R.id.iv_face_icon).performClick();
        assertTrue("the emoticon panel shows", StandIns.await(() -> chat.findViewById(R.id.collect_face_layout) != null
                && chat.findViewById(R.id.collect_face_layout).isShown(), 5000));
        // collect_face_layout opens the favourites tab; it starts with one tile, the manage entry.
        chat.findViewById(R.id.collect_face_layout).performClick();
        assertEquals("only the manage entry is there", 1, panelGrid(chat).getAdapter().getCount());

        // the manage entry: the user adds a picture from the phone
        Activity manage = manageEmoticons(chat);
        GridView grid = manage.findViewById(R.id.gv_emoticon);
        ((View) grid.getChildAt(0).findViewById(R.id.gallery_item_layout)).performClick();
        // The add tile starts PhotoSelectorActivity for a result instead of a list of pictures.
        ShadowActivity.IntentForResult selector = Shadows.shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(PhotoSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "smile.png");
        // A 40 by 30 PNG is written to the cache dir to be the picked picture.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(picture));
        PhotoModel photo = new PhotoModel();
        photo.setOriginalPath(picture.getPath());
        // The selector's answer is replayed with result code 8 and the picked PhotoModel list
        // under "photoList".
        Shadows.shadowOf(manage).receiveResult(selector.intent, 8, new Intent().putExtra("photoList", new java.util.ArrayList<>(Arrays.asList(photo))));
        // Two tiles means the add tile plus the new emoticon.
        assertTrue("the emoticon is listed", StandIns.await(() -> grid.getAdapter().getCount() == 2, 5000));
        // Going back has to hand the manage screen's result to the chat by hand, or the panel
        // would not hear of the change.
        backTo(chat, manage);
        assertTrue("the panel lists it", StandIns.await(() -> panelGrid(chat).getAdapter().getCount() == 2, 5000));

        AdapterView<?> panel = panelGrid(chat);
        // Position 0 is the manage entry, so position 1 is the added emoticon.
        panel.performItemClick(null, 1, panel.getAdapter().getItemId(1));
        // A favourite emoticon reaches B as an IMAGE message, not as an EMOTICON.
        assertTrue("B receives the emoticon as a picture", StandIns.await(() -> ChatImageTest.first(bReceived, Protocol.ContentType.IMAGE) != null, 20000));
        bLink.shutdown();

        // the manage screen removes it again
        StandIns.userPause();
        Activity manage2 = manageEmoticons(chat);
        GridView grid2 = manage2.findViewById(R.id.gv_emoticon);
        ((TopView) manage2.findViewById(R.id.topview)).getRightTextView().performClick();
        assertTrue("the select mode lists the emoticon alone", StandIns.await(() -> grid2.getAdapter().getCount() == 1 && grid2.getChildCount() == 1, 5000));
        ((CheckBox) grid2.getChildAt(0).findViewById(R.id.cb_photo_lpsi)).setChecked(true);
        manage2.findViewById(R.id.tv_delete).performClick();
        // After the delete, the only item left is the add tile, which carries "add" as its
        // original path.
        assertTrue("only the add tile is left", StandIns.await(() -> grid2.getAdapter().getCount() == 1 && grid2.getChildCount() == 1
                && "add".equals(((PhotoModel) grid2.getAdapter().getItem(0)).getOriginalPath()), 5000));
        backTo(chat, manage2);
        // Back in the chat, the panel is down to the manage entry again.
        assertTrue("the panel no longer lists it", StandIns.await(() -> panelGrid(chat).getAdapter().getCount() == 1, 5000));
    }

    @Test
    public void theManageScreensAddTileShowsItsPicture() throws Exception {
        SignInTest.register("13900003195");
        // No link and no text are passed, which chatWithAContactWhoSays allows because it only
        // uses the link to send a text.
        Activity chat = chatWithAContactWhoSays(user("13900003196"), null, null);
        chat.findViewById(R.id.iv_face_icon).performClick();
        assertTrue(StandIns.await(() -> chat.findViewById(R.id.collect_face_layout) != null
                && chat.findViewById(R.id.collect_face_layout).isShown(), 5000));
        chat.findViewById(R.id.collect_face_layout).performClick();
        GridView grid = manageEmoticons(chat).findViewById(R.id.gv_emoticon);
        // The add tile's iv_photo_lpsi must get a drawable, awaited because it may be set after
        // the grid is laid out.
        android.widget.ImageView add = grid.getChildAt(0).findViewById(R.id.iv_photo_lpsi);
        assertTrue("the add tile shows its picture", StandIns.await(() -> add.getDrawable() != null, 5000));
    }

    @Test
    public void aTouchOnAnExpressionOfTheEmojiPanelPutsItInTheInput() throws Exception {
        SignInTest.register("13900003197");
        Activity chat = chatWithAContactWhoSays(user("13900003198"), null, null);
        chat.findViewById(R.id.iv_face_icon).performClick();
        // The emoji panel opens on its default grid, and its first tile is used.
        GridView faces = panelGrid(chat);
        assertNotNull("the tile shows its expression", ((android.widget.ImageView) faces.getChildAt(0).findViewById(R.id.iv_expression)).getDrawable());
        View tile = faces.getChildAt(0);
        // After the touch, the main looper is idled for the pressed-state duration so the tap's
        // delayed handling runs.
        GroupCardsTest.touch(chat, tile);
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
        EditText input = chat.findViewById(R.id.et_sendmessage);
        // A tap puts the tile's item string into the input.
        assertEquals(faces.getAdapter().getItem(0), input.getText().toString());
        int[] at = new int[2];
        // The tile's position in the window is used, 5 pixels inside its corner, so the events
        // dispatched to the decor view land on the tile.
        tile.getLocationInWindow(at);
        View window = chat.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        // Idling 200 past the long-press timeout lets the long press fire while the finger is
        // still down.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        android.widget.PopupWindow preview = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a long press shows the preview", preview != null && preview.isShowing());
        // ACTION_UP is dispatched with an event time of 700, after the long press, and must close
        // the preview.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 700, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
        assertFalse("lifting the finger closes it", preview.isShowing());
        // The input still holds the single copy from the tap, so the long press and its release
        // inserted nothing.
        assertEquals("the long press puts nothing in", faces.getAdapter().getItem(0), input.getText().toString());
    }

    @Test
    public void aPictureNamedWithoutAnExtensionIsAddedAsAnEmoticon() throws Exception {
        SignInTest.register("13900003191");
        String[] b = user("13900003192");
        MessageClient bLink = ChatImageTest.linkOf(b, new CopyOnWriteArrayList<>());
        Activity chat = chatWithAContactWhoSays(b, bLink, null);
        bLink.shutdown();
        chat.findViewById(R.id.iv_face_icon).performClick();
        assertTrue("the emoticon panel shows", StandIns.await(() -> chat.findViewById(R.id.collect_face_layout) != null
                && chat.findViewById(R.id.collect_face_layout).isShown(), 5000));
        chat.findViewById(R.id.collect_face_layout).performClick();
        Activity manage = manageEmoticons(chat);
        GridView grid = manage.findViewById(R.id.gv_emoticon);
        ((View) grid.getChildAt(0).findViewById(R.id.gallery_item_layout)).performClick();
        ShadowActivity.IntentForResult selector = Shadows.shadowOf(manage).getNextStartedActivityForResult();
        // The picture is named "wink" with no extension but holds PNG bytes; the manage screen
        // must still accept it.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wink");
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(picture));
        PhotoModel photo = new PhotoModel();
        photo.setOriginalPath(picture.getPath());
        Shadows.shadowOf(manage).receiveResult(selector.intent, 8, new Intent().putExtra("photoList", new java.util.ArrayList<>(Arrays.asList(photo))));
        // Two tiles, the add tile and the new emoticon, mean the file was accepted.
        assertTrue("the emoticon is listed", StandIns.await(() -> grid.getAdapter().getCount() == 2, 5000));
    }

    @Test
    public void aPictureWithAVersePickedFromTheVersePanelIsSentAsAnEmoticon() throws Exception {
        // The system properties hold an object that publishes verses; publishVerse is called
        // through reflection before A registers.
        Object servers = System.getProperties().get("hoho.standins.servers");
        servers.getClass().getMethod("publishVerse", String.class).invoke(servers, "Spring rain is worth oil");
        SignInTest.register("13900003151");
        String[] b = user("13900003152");
        List<Protocol.DialogMessage> bReceived = new CopyOnWriteArrayList<>();
        MessageClient bLink = ChatImageTest.linkOf(b, bReceived);
        Activity chat = chatWithAContactWhoSays(b, bLink, null);
        chat.findViewById(R.id.iv_face_icon).performClick();
        assertTrue("the emoticon panel shows", StandIns.await(() -> chat.findViewById(R.id.image_text_layout) != null
                && chat.findViewById(R.id.image_text_layout).isShown(), 5000));
        // image_text_layout opens the verse-picture tab, whose grid items are picture names.
        chat.findViewById(R.id.image_text_layout).performClick();
        GridView pictures = panelGrid(chat);
        // Item 2 must be "material_2", the picture this test uses.
        assertEquals("material_2", pictures.getAdapter().getItem(2));
        // Tapping the picture makes the panel list the verses in face_layout.
        pictures.performItemClick(null, 2, pictures.getAdapter().getItemId(2));

        View[] verse = new View[1];
        // The published verse may arrive after the panel opens, so the list is awaited for up to
        // 10000.
        assertTrue("the verse panel lists the verses", StandIns.await(() -> (verse[0] = find(chat.findViewById(R.id.face_layout),
                "Spring rain is worth oil")) != null, 10000));
        tapRow(verse[0]);
        // Picking a verse fills the input and shows a popup of the picture with the verse's text.
        assertEquals("Spring rain is worth oil", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
        View popup = popupContent();
        assertEquals("the picture carries the verse", "Spring rain is worth oil",
                ((TextView) popup.findViewById(R.id.emoticon_text)).getText().toString());
        // ll_emoticon_edit in that popup sends the picture as an EMOTICON message.
        popup.findViewById(R.id.ll_emoticon_edit).performClick();
        assertTrue("B receives the emoticon", StandIns.await(() -> ChatImageTest.first(bReceived, Protocol.ContentType.EMOTICON) != null, 20000));
        bLink.shutdown();
        // After the send, the input is empty.
        assertEquals("the input is cleared", "", ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().toString());
    }

    @Test
    public void aPictureWithoutAnExtensionInAFolderWithADotIsSentAsAnEmoticon() throws Exception {
        SignInTest.register("13900003193");
        String[] b = user("13900003194");
        List<Protocol.DialogMessage> bReceived = new CopyOnWriteArrayList<>();
        MessageClient bLink = ChatImageTest.linkOf(b, bReceived);
        Activity chat = chatWithAContactWhoSays(b, bLink, null);
        chat.findViewById(R.id.iv_face_icon).performClick();
        assertTrue("the emoticon panel shows", StandIns.await(() -> chat.findViewById(R.id.image_text_layout) != null
                && chat.findViewById(R.id.image_text_layout).isShown(), 5000));
        chat.findViewById(R.id.image_text_layout).performClick();
        GridView pictures = panelGrid(chat);
        // the first tile picks a picture from the phone
        pictures.performItemClick(null, 0, pictures.getAdapter().getItemId(0));
        ShadowActivity.IntentForResult selector = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PhotoSelectorActivity.class.getName(), selector.intent.getComponent().getClassName());
        // A folder whose name has a dot holds a picture with no extension, so a dot in the path is
        // not followed by an extension in the file name.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.pictures");
        folder.mkdirs();
        File picture = new File(folder, "wink");
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream(picture));
        // Here the selector's answer carries the picked path under "photoName", with result code
        // 8.
        Shadows.shadowOf(chat).receiveResult(selector.intent, 8, new Intent().putExtra("photoName", picture.getPath()));

        // The send is taken straight from the popup that shows the picked picture.
        popupContent().findViewById(R.id.ll_emoticon_edit).performClick();
        assertTrue("B receives the emoticon", StandIns.await(() -> ChatImageTest.first(bReceived, Protocol.ContentType.EMOTICON) != null, 20000));
        bLink.shutdown();
    }

    @Test
    public void theChatDetailListsTheChatsFilesAndTodos() throws Exception {
        SignInTest.register("13900003161");
        String me = UserPrefs.getFigureId();
        String[] b = user("13900003162");
        MessageClient bLink = link(b, new CopyOnWriteArrayList<>());
        Activity chat = chatWithAContactWhoSays(b, bLink, "pay the bill");
        // B sends a file message whose URL is used only for the detail lists; nothing downloads it
        // here.
        bLink.send(Protocol.DialogMessage.newBuilder()
                .setQueuedMessage(Protocol.QueuedMessage.newBuilder().setClientMessageId("bf-" + b[2]).setFromId(b[1])
                        .setFromFigureId(b[2]).setToFigureId(me))
                .setContentType(Protocol.ContentType.FILE).setMessageContent(Protocol.File.newBuilder().setName("bill.pdf")
                        .setUrl("g1/M00/00/00/bill.pdf").setSize(10).build().toByteString()).build());
        RecyclerView rows = chat.findViewById(R.id.list);
        assertTrue(StandIns.await(() -> showsLast(rows, "bill.pdf"), 10000));
        bLink.shutdown();
        // B makes its message a todo for A
        String billId = null;
        // Keeps the id of the last TEXT message the cache holds for the conversation keyed B's
        // figure id plus A's figure id; with no text the id stays null.
        for (MessageObj m : ChatCache.getInstance().getConversation(b[2] + me).getMessages()) {
            if (m.dialogMessageObj != null && m.dialogMessageObj.contentType == Protocol.ContentType.TEXT) {
                billId = m.getMsgId();
            }
        }
        rpc("hoho.appserv.common.service.facade.TodoFacade.createTodo", "[{\"figureId\":\"" + b[2] + "\",\"type\":\"DIALOG\",\"otherFigureId\":\""
                + me + "\",\"messageId\":\"" + billId + "\",\"subjects\":[\"pay the bill\"]}]", b);

        StandIns.userPause();
        ((TopView) chat.findViewById(R.id.top_bar)).getRightLayout().performClick();
        Activity detail = SignInTest.next(chat, ChatDetailActivity_.class);
        // sil_topic opens ChatTopicActivity_, where the chat's files are listed.
        detail.findViewById(R.id.sil_topic).performClick();
        Activity topics = SignInTest.next(detail, ChatTopicActivity_.class);
        assertTrue("the chat's files are listed", StandIns.await(() -> find(topics.findViewById(R.id.rv_topic_list), "bill.pdf") != null, 5000));
        StandIns.userPause();
        detail.findViewById(R.id.sil_todo).performClick();
        Activity todos = SignInTest.next(detail, ChatTodoActivity_.class);
        assertTrue("the chat's todos are listed", StandIns.await(() -> find(todos.findViewById(R.id.list), "pay the bill") != null, 10000));
    }

    @Test
    public void aTodoTheContactGaveOpensInTheChatsOtherTodosList() throws Exception {
        SignInTest.register("13900003181");
        String me = UserPrefs.getFigureId();
        String[] b = user("13900003182");
        MessageClient bLink = link(b, new CopyOnWriteArrayList<>());
        Activity chat = chatWithAContactWhoSays(b, bLink, "buy the milk");
        bLink.shutdown();
        String milkId = null;
        for (MessageObj m : ChatCache.getInstance().getConversation(b[2] + me).getMessages()) {
            if (m.dialogMessageObj != null && m.dialogMessageObj.contentType == Protocol.ContentType.TEXT) {
                milkId = m.getMsgId();
            }
        }
        rpc("hoho.appserv.common.service.facade.TodoFacade.createTodo", "[{\"figureId\":\"" + b[2] + "\",\"type\":\"DIALOG\",\"otherFigureId\":\""
                + me + "\",\"messageId\":\"" + milkId + "\",\"subjects\":[\"buy the milk\"]}]", b);

        StandIns.userPause();
        ((TopView) chat.findViewById(R.id.top_bar)).getRightLayout().performClick();
        Activity detail = SignInTest.next(chat, ChatDetailActivity_.class);
        detail.findViewById(R.id.sil_todo).performClick();
        Activity todos = SignInTest.next(detail, ChatTodoActivity_.class);
        View[] others = new View[1];
        assertTrue(StandIns.await(() -> (others[0] = find(todos.findViewById(R.id.list), todos.getString(R.string.todo_others))) != null, 10000));
        performClickOn(others[0]);
        Activity list = SignInTest.next(todos, com.cyvenex.hoho.ui.activity.group.GroupFinishTodoActivity_.class);
        assertTrue("B's todo is listed", StandIns.await(() -> find(list.findViewById(R.id.list_group_finish_todo), "buy the milk") != null, 10000));
    }

    @Test
    public void aVideoPickedInTheAlbumReachesTheContactAndItsRowPlaysItAndOneReceivedPlaysOnTheFirstTap() throws Exception {
        SignInTest.register("13900003171");
        String me = UserPrefs.getFigureId();
        String[] b = user("13900003172");
        List<Protocol.DialogMessage> bReceived = new CopyOnWriteArrayList<>();
        MessageClient bLink = ChatImageTest.linkOf(b, bReceived);
        Activity chat = chatWithAContactWhoSays(b, bLink, null);
        chat.findViewById(R.id.iv_pic_icon).performClick();
        View[] album = new View[1];
        assertTrue("the picture panel shows", StandIns.await(() -> (album[0] = find(chat.getWindow().getDecorView(),
                chat.getString(R.string.doc_photo))) != null, 5000));
        performClickOn(album[0]);
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PhotoSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The album start is popped from the plain list too, then the album screen is run.
        Shadows.shadowOf(chat).getNextStartedActivity();
        Activity selector = StandIns.open(pick.intent);

        // in the album the user opens a video of the phone, and sends it from its preview
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        byte[] bytes = "a short clip of the lecture".getBytes(StandardCharsets.UTF_8);
        Files.write(clip.toPath(), bytes);
        // A frame is registered for the clip's path so that a metadata read of the clip gives a 32
        // by 24 bitmap.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(clip.getPath()), 1, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        LocalVideoModel video = new LocalVideoModel();
        video.setOriginalPath(clip.getPath());
        // The clip claims a duration of 3000.
        video.setDuration(3000);
        // (the album's own call for a tapped video: the album lists the phone's media store, empty here)
        LocalVideoPlayActivity_.intent(selector).setPhotoModel(video).startForResult(337);
        // The preview started from the album is run, and its ensure button hands the video back.
        Intent preview = Shadows.shadowOf(selector).getNextStartedActivityForResult().intent;
        Activity player = StandIns.open(preview);
        player.findViewById(R.id.ensure).performClick();
        assertTrue("the preview hands the video back", StandIns.await(player::isFinishing, 15000));
        // The result goes from the preview to the album, which must then finish, and the album's
        // result goes on to the chat.
        Shadows.shadowOf(selector).receiveResult(preview, Shadows.shadowOf(player).getResultCode(), Shadows.shadowOf(player).getResultIntent());
        assertTrue(selector.isFinishing());
        Shadows.shadowOf(chat).receiveResult(pick.intent, Shadows.shadowOf(selector).getResultCode(), Shadows.shadowOf(selector).getResultIntent());

        assertTrue("B receives the video", StandIns.await(() -> ChatImageTest.first(bReceived, Protocol.ContentType.VIDEO) != null, 20000));
        // The sent Video message must point at a file-server URL that holds the clip's bytes.
        Protocol.Video sent = Protocol.Video.parseFrom(ChatImageTest.first(bReceived, Protocol.ContentType.VIDEO).getMessageContent());
        assertArrayEquals("the video lies on the file server", bytes, ChatImageTest.download(sent.getUrl()));

        RecyclerView rows = chat.findViewById(R.id.list);
        View[] row = new View[1];
        // Starts below the last item; each poll that finds no video row scrolls one position up,
        // stopping at position 0.
        int[] at = {rows.getAdapter().getItemCount()};
        assertTrue("A's video row shows", StandIns.await(() -> {
            if ((row[0] = newest(rows, R.id.iv_sendPicture)) == null && at[0] > 0) {
                rows.scrollToPosition(--at[0]);
            }
            return row[0] != null;
        }, 10000));
        // (the row's position is read now: the list may rebind its rows while the play screen is open)
        int mine = rows.getChildAdapterPosition(rowOf(row[0]));
        StandIns.userPause();
        row[0].performClick();
        Activity play = SignInTest.next(chat, VideoMessagePlayActivity_.class);
        // A's own row plays the local file that was sent, not a download.
        assertEquals("the play screen plays the sent file", clip.getPath(), Shadows.shadowOf((VideoView) play.findViewById(R.id.video_player)).getVideoPath());
        // The play screen is finished before B sends the video back.
        play.finish();

        // B sends the video back; A's first tap on its row downloads it and plays it
        bLink.send(Protocol.DialogMessage.newBuilder()
                .setQueuedMessage(Protocol.QueuedMessage.newBuilder().setClientMessageId("bv-" + b[2]).setFromId(b[1])
                        .setFromFigureId(b[2]).setToFigureId(me))
                .setContentType(Protocol.ContentType.VIDEO).setMessageContent(Protocol.Video.newBuilder().setName("back.mp4")
                        .setUrl(sent.getUrl()).setSize(bytes.length).setWidth(32).setHeight(24).setDuration(3).build().toByteString()).build());
        assertTrue("B's video row shows in A's chat", StandIns.await(() -> {
            // Each poll scrolls to the end, and the row found must sit after A's row, so A's own
            // video row is never taken for B's.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return (row[0] = newest(rows, R.id.iv_sendPicture)) != null && rows.getChildAdapterPosition(rowOf(row[0])) > mine;
        }, 10000));
        bLink.shutdown();
        StandIns.userPause();
        row[0].performClick();
        Activity received = SignInTest.next(chat, VideoMessagePlayActivity_.class);
        // The expected local path is the videos dir followed by the file name taken from the URL.
        String downloaded = FileUtils2.videosDir + FileUtils2.getFileName(sent.getUrl());
        // The first tap must end with the player set to that downloaded path, awaited for up to
        // 20000.
        assertTrue("the first tap plays the downloaded video", StandIns.await(() -> downloaded.equals(
                Shadows.shadowOf((VideoView) received.findViewById(R.id.video_player)).getVideoPath()), 20000));
        assertArrayEquals(bytes, Files.readAllBytes(new File(downloaded).toPath()));
    }

    /** The view with this id in the newest row shown that has one. */
    static View newest(RecyclerView rows, int id) {
        // Children are scanned from the last one back, so among the rows laid out the newest with
        // this view wins; with none it returns null.
        for (int i = rows.getChildCount() - 1; i >= 0; i--) {
            View view = rows.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The grid of the emoticon panel's open tab. */
    static GridView panelGrid(Activity chat) {
        GridView[] grid = new GridView[1];
        // The grid is searched under face_layout, so only the tab that is shown counts, and it
        // must already have an adapter.
        assertTrue("the favourites show", StandIns.await(() -> (grid[0] = findGrid(chat.findViewById(R.id.face_layout))) != null
                && grid[0].getAdapter() != null, 5000));
        return grid[0];
    }

    /** The panel's first favourite opens the manage screen. */
    static Activity manageEmoticons(Activity chat) {
        AdapterView<?> panel = panelGrid(chat);
        // Position 0 of the panel is the manage entry, which starts EmoticonManageActivity_ for a
        // result.
        panel.performItemClick(null, 0, panel.getAdapter().getItemId(0));
        ShadowActivity.IntentForResult manage = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(EmoticonManageActivity_.class.getName(), manage.intent.getComponent().getClassName());
        // The start is popped from the plain list too, then the screen is run and awaited until
        // its grid has children.
        Shadows.shadowOf(chat).getNextStartedActivity();
        Activity screen = StandIns.open(manage.intent);
        GridView grid = screen.findViewById(R.id.gv_emoticon);
        assertTrue("the manage screen lists the folder", StandIns.await(() -> grid.getChildCount() > 0, 5000));
        return screen;
    }

    /** The user leaves a screen the chat opened for a result. */
    static void backTo(Activity chat, Activity screen) {
        // Going back sets the screen's result; receiveResult then hands that code and intent to
        // the chat as its answer.
        screen.onBackPressed();
        Shadows.shadowOf(chat).receiveResult(screen.getIntent(), Shadows.shadowOf(screen).getResultCode(), Shadows.shadowOf(screen).getResultIntent());
    }

    /** The user scrolls the chat up to the row showing the text. */
    static View shown(RecyclerView rows, String text) {
        View[] found = new View[1];
        // Starts below the last item; every poll that misses the text scrolls one position up,
        // until position 0.
        int[] at = {rows.getAdapter().getItemCount()};
        assertTrue(text + " shows", StandIns.await(() -> {
            if ((found[0] = find(rows, text)) == null && at[0] > 0) {
                rows.scrollToPosition(--at[0]);
            }
            return found[0] != null;
        }, 10000));
        return found[0];
    }

    /** The user long-presses a row's message and picks the menu item of this type. */
    static void menuItem(Activity chat, View message, int type) {
        View view = message;
        // Climbs from the message to its parents until one of them consumes the long press, then
        // picks from the menu it opens.
        while (!view.performLongClick()) {
            view = (View) view.getParent();
        }
        AdapterView<?> menu = ChatForwardTest.popupList(R.id.hlv_menu_message);
        // The menu option is chosen by its type, and the first match is tapped.
        ChatForwardTest.tapItem(menu, i -> ((MessageMenuOption) menu.getAdapter().getItem(i)).getType() == type);
    }

    /** The grid of the chat's open panel. */
    public static GridView grid(Activity chat) {
        View panel = chat.findViewById(R.id.ll_menu_container);
        // Gives null while the chat has no ll_menu_container.
        return panel == null ? null : findGrid(panel);
    }

    /**
     * Depth-first search for the first GridView that is shown, meaning it and all its ancestors
     * are visible and attached; returns null if there is none.
     */
    static GridView findGrid(View v) {
        if (v instanceof GridView && v.isShown()) {
            return (GridView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
                if (g != null) {
                    return g;
                }
            }
        }
        return null;
    }

    /**
     * Each item is read as a map, and its "name" entry gives the title.
     */
    static List<String> titles(AdapterView<?> grid) {
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            titles.add((String) ((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("name"));
        }
        return titles;
    }

    public static void tapCard(AdapterView<?> grid, String title) {
        // A title not in the grid gives index -1, which is passed on to the click as it is.
        int i = titles(grid).indexOf(title);
        grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
    }

    /** The row of a list that holds the given view. */
    static View rowOf(View view) {
        // Climbs parents until the one whose parent is the RecyclerView; the view must lie inside
        // a RecyclerView.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the row of a list that holds the given view. */
    public static void tapRow(View view) {
        // Climbs to the child of the nearest AdapterView, then clicks it at its adapter position
        // and item id.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    /**
     * Content of the newest popup if it is showing; otherwise a new empty View, so finds run on it
     * and find nothing.
     */
    public static View popupContent() {
        android.widget.PopupWindow popup = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : new View(org.robolectric.RuntimeEnvironment.getApplication());
    }
}
