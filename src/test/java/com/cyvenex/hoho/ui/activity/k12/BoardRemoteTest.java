package com.cyvenex.hoho.ui.activity.k12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.ParcelUuid;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.standin.BoardPeer;
import com.cyvenex.hoho.standin.SignalServer;
import com.cyvenex.hoho.ui.activity.login.SignInTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class BoardRemoteTest {

    static {
        StandIns.start();
    }

    private SignalServer signal;
    private BoardPeer board;

    /** The signalling stand-in, and the board's side following the rooms opened on it (in this sandbox, as WebRTC peers are). */
    @Before
    public void startSignalling() throws InterruptedException {
        signal = new SignalServer().startAndWait();
        board = new BoardPeer("ws://127.0.0.1:" + AppConfig.signalPort + "/ws").follow(signal);
    }

    @After
    public void stopSignalling() throws InterruptedException {
        board.close();
        signal.stop(1000);
    }

    @Test
    public void aBoardFoundOverBluetoothConnectsAndGetsThePageTurn() {
        SignInTest.register("13900000141");
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity screen = StandIns.launch(BoardRemoteDisableActivity_.class,
                BoardRemoteDisableActivity_.builder(RuntimeEnvironment.getApplication()).get());

        // the board comes into range: discovery finds it with its board UUID
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        Shadows.shadowOf(device).setName("Board 1");
        Shadows.shadowOf(device).setUuids(new ParcelUuid[]{ParcelUuid.fromString("8a1c3e5f-2b4d-4f6a-9c8e-0d1f2a3b4c5d")});
        screen.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
        ListView list = screen.findViewById(R.id.lv_bluetooth);
        assertTrue(StandIns.await(() -> list.getAdapter().getCount() == 1, 5000));
        // screens the sign-in flow opened after the main one are no part of this job
        while (Shadows.shadowOf(screen).getNextStartedActivity() != null) {
        }
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Intent next = StandIns.awaitNextScreen(screen, 15000);
        assertEquals(BoardRemoteEnableNewActivity_.class.getName(), next == null ? null : next.getComponent().getClassName());
        Activity remote = StandIns.open(next);
        assertTrue(StandIns.await(() -> HHApplication.boardConnected, 15000));

        StandIns.userPause();
        remote.findViewById(R.id.iv_next).performClick();
        assertTrue(StandIns.await(() -> board.commands().stream()
                .anyMatch(m -> m.getIntValue("t") == 0 && m.getJSONObject("p").getIntValue("ot") == 14), 10000));
    }
}
