/*
 * Checks the work the app hands to outside SDKs, inside the Robolectric app that the shared
 * environment starts. Most tests first wait up to 5 s for the union SDK's jump service to be
 * registered, since it is not there at once after app start. One test opens the goods screen and
 * reads the WebView's last loaded URL. Another shares a goods card to a group and watches a second
 * user's long link for it. The last feeds generated WAV files to the voice-to-text detail screen
 * and watches the logs and the words area.
 */
package com.cyvenex.hoho.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaFormat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.TBSearchResult;
import com.cyvenex.hoho.ui.activity.GoodsDetailActivity_;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatTest;
import com.cyvenex.hoho.ui.activity.login.SignInTest;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.msgclient.MessageClient;
import com.cyvenex.mobile.common.msgclient.listener.DialogMessageListener;
import com.google.protobuf.InvalidProtocolBufferException;
import com.telnenor.tunion.sdk.ITUnionJumpService;
import com.telnenor.tunion.sdk.TUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.message.Protocol;

/** The outside SDK jobs the app starts: the union SDK's init, a goods card's item page and sending it, voice to text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class SdkJobsTest {

    static {
        StandIns.start();
    }

    @Test
    public void appStartInitialisesTheUnionSdkAndLogsIt() {
        // Polls for up to 5 s until app start has registered the jump service.
        assertTrue(StandIns.await(() -> TUnionSDK.getService(ITUnionJumpService.class) != null, 5000));
        boolean logged = false;
        // Passes if any log line under Module.TAG starts with "TUnionSDK".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Module.TAG)) {
            logged |= item.msg.startsWith("TUnionSDK");
        }
        assertTrue(logged);
    }

    @Test
    public void aGoodsCardOpensItsItemPageInTheWebView() {
        // The result of the wait is not asserted here; the URL check below is what fails.
        StandIns.await(() -> TUnionSDK.getService(ITUnionJumpService.class) != null, 5000);
        TBSearchResult.ListItemBean item = new TBSearchResult.ListItemBean();
        // The item id is the value that must appear in the id query parameter of the loaded URL.
        item.item_id = "5201314";
        item.title = "Tea cup";
        Activity screen = StandIns.launch(GoodsDetailActivity_.class,
                GoodsDetailActivity_.createIntentBuilder(RuntimeEnvironment.getApplication()).goods(item).get());
        WebView web = screen.findViewById(R.id.web_view);
        // The page load can lag behind the launch, so the test polls up to 15 s before comparing.
        assertTrue(StandIns.await(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null, 15000));
        assertEquals("https://item.taobao.com/item.htm?id=5201314", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void sendToSourceDeliversTheGoodsCardToTheGroupsOtherMember() throws Exception {
        StandIns.await(() -> TUnionSDK.getService(ITUnionJumpService.class) != null, 5000);
        // A is the app's user; for B, b[2] is passed as B's figure id and b is handed to the link
        // and rpc helpers.
        SignInTest.register("13900000162");
        String[] b = GroupChatTest.user("13900000163");
        List<String> titles = new CopyOnWriteArrayList<>();
        // Every dialog message on B's link is parsed as Goods and its title is recorded; a parse
        // error's text is recorded instead, so a bad payload shows in the list rather than being
        // lost.
        MessageClient bLink = GroupChatTest.link(b, new DialogMessageListener() {
            @Override
            public void onMessage(Protocol.DialogMessage message) {
                try {
                    titles.add(Protocol.Goods.parseFrom(message.getMessageContent()).getTitle());
                } catch (InvalidProtocolBufferException e) {
                    titles.add(e.toString());
                }
            }
        });
        GroupDTO group = new GroupDTO();
        // B creates the group over RPC with B as its figure and A as a member, and the new id is
        // read from the reply.
        group.setGroupId(GroupChatTest.rpc("hoho.appserv.common.service.facade.GroupService.create", "[{\"groupName\":\"Tea\",\"figureId\":\""
                + b[2] + "\",\"memberFigureIds\":[\"" + UserPrefs.getFigureId() + "\"]}]", b).getString("groupId"));
        // The group carries A's figure id, the sender the screen will use.
        group.setFigureId(UserPrefs.getFigureId());
        TBSearchResult.ListItemBean item = new TBSearchResult.ListItemBean();
        item.item_id = "5201314";
        item.title = "Tea cup";
        item.priceWap = "19.90";
        item.url = "http://127.0.0.1/item/cup";
        item.img2 = "http://127.0.0.1/cup.png";
        Activity screen = StandIns.launch(GoodsDetailActivity_.class,
                GoodsDetailActivity_.createIntentBuilder(RuntimeEnvironment.getApplication()).goods(item).group(group).get());
        // share, forward, then the sheet's first item: send to source
        screen.findViewById(R.id.iv_share).performClick();
        // The latest popup's first bottom-menu button is the forward step named above.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_bottom_menu_1).performClick();
        ListView sheet = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_list);
        // The item view is built from the adapter at position 0 and clicked as the list would
        // click it.
        sheet.performItemClick(sheet.getAdapter().getView(0, null, sheet), 0, 0);
        // Passes once B's listener has recorded the card's title.
        assertTrue(StandIns.await(() -> titles.contains("Tea cup"), 10000));
        bLink.shutdown();
    }

    @Test
    public void voiceToTextPutsTheRecognisersAnswerOnTheScreenAndNothingForSilence() throws IOException {
        SignInTest.register("13900000161");
        // silence: the recogniser's no-speech error, the words area stays hidden
        Activity silent = openVoiceToText(wav(0));
        assertTrue(StandIns.await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("------>")) {
                if (item.msg.startsWith("onError")) return true;
            }
            return false;
        }, 10000));
        // After the error the words area must not be visible.
        assertTrue(silent.findViewById(R.id.sv_words).getVisibility() != View.VISIBLE);
        silent.finish();
        // sound: the recogniser's final answer is shown
        Activity screen = openVoiceToText(wav(8000));
        View words = screen.findViewById(R.id.sv_words);
        assertTrue(StandIns.await(() -> words.getVisibility() == View.VISIBLE, 10000));
    }

    /** The chat's "to text" menu item opens the voice message's detail with voiceToText set. */
    private static Activity openVoiceToText(File audio) {
        // The host's part: Robolectric's MediaExtractor knows a file's tracks only when told them.
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 8000, 1);
        // 1000000 microseconds, one second, which matches the length of the generated file.
        format.setLong(MediaFormat.KEY_DURATION, 1000000L);
        // Registers that audio track for this exact file path, with no sample data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(audio.getPath()), format, new byte[0]);
        // The local directory ends with "/" and the file name is passed on its own; the remote
        // path is built from the same name.
        MessageObj message = MessageBuilder.getInstance().createAudioMessage(null, null, null, "f1",
                audio.getParent() + "/", audio.getName(), "g1/M00/00/00/" + audio.getName(), 1, (int) audio.length(), null);
        return StandIns.launch(MessageDetailActivity_.class, MessageDetailActivity_.intent(RuntimeEnvironment.getApplication())
                .message(message).extra("voiceToText", true).figureId("f1").get());
    }

    /** One second of 8 kHz 16-bit mono: a tone of the given amplitude (0: silence). */
    private static File wav(int amplitude) throws IOException {
        // 8000 samples at 8000 Hz make one second.
        int samples = 8000;
        // 44 header bytes plus 2 bytes per sample gives 16044 bytes, in the little-endian order
        // that WAV uses.
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size is the file size minus 8 (36 + 16000 = 16036); the fmt chunk is 16 bytes with
        // format 1 for PCM, 1 channel, 8000 Hz, byte rate 8000 × 2 = 16000, block align 2 and 16
        // bits; the data chunk holds 16000 bytes.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // A 440 Hz sine at the given peak; 8000 stays well within the short range, and 0
            // writes only zeros.
            b.putShort((short) (amplitude * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        }
        File file = File.createTempFile("voice", ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The buffer was allocated to the exact size and filled completely, so the whole
            // backing array is the file.
            out.write(b.array());
        }
        return file;
    }
}
