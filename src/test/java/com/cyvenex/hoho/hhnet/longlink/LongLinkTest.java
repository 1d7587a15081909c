/*
 * Tests login through SyncApi and the long link the app opens after a login, against local RPC and
 * link servers started once for the class. start points the app's config at those servers through
 * two system properties and applies the environment again. stop puts back whatever values the
 * properties held before. Before each test, any link left open is closed and a fresh receiver
 * records the app's network broadcasts. loginAndLink registers a user, logs in and waits for the
 * available broadcast. sentAndAcked sends a text and polls the message store until the server's
 * ack marks it sent. All tests share the servers and the LongLinkMessageHandler singleton.
 */
package com.cyvenex.hoho.hhnet.longlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.ChatMessageHandler;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.hhnet.NetworkTest;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.hhnet.rpc.facade.AppRegisterLoginService;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.enums.MessageState;
import com.cyvenex.hoho.standin.LongLinkServer;
import com.cyvenex.hoho.standin.StandinServers;
import com.cyvenex.hoho.startup.AppInitializer;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.account.AccountManager;
import com.cyvenex.mobile.common.msgclient.MessageClient;
import com.cyvenex.mobile.common.msgclient.connection.Connection;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import hoho.cif.common.service.facade.model.DeviceInfo;
import hoho.cif.common.service.facade.model.FigureDTO;
import hoho.cif.common.service.facade.model.LoginInfo;

/** Login through SyncApi and the long link the app opens after it, against stand-in servers of this class. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestHHApplication.class)
public class LongLinkTest {

    static {
        StandIns.start();
    }

    /**
     * Broadcast actions the receiver records: AVAILABLE once the link is up, CONNECTING while the
     * app connects again.
     */
    static final String AVAILABLE = "com.hh.network.available", CONNECTING = "com.hh.network.connecting";
    static StandinServers servers;
    static LongLinkServer link;
    /**
     * Pairs of a property name and the value it held before start, with each old value at the odd
     * index after its name; null means the property was unset.
     */
    static String[] settings = {"hoho.rpc.port", null, "hoho.link.port", null};

    final List<String> broadcasts = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void start() throws IOException {
        servers = new StandinServers("127.0.0.1", 0, 0, 0).start();
        // The link server uses the RPC servers' backend, so users registered over RPC are known on
        // the link.
        link = new LongLinkServer(servers.backend(), "127.0.0.1", 0);
        link.start();
        // setProperty returns the earlier value, which is saved next to its name so that stop can
        // restore it.
        settings[1] = System.setProperty(settings[0], String.valueOf(servers.rpcPort()));
        settings[3] = System.setProperty(settings[2], String.valueOf(link.port()));
        // The environment is set again with its current value after the ports change, and stop
        // repeats this after restoring the properties.
        AppConfig.setEnv(AppConfig.env);
    }

    @AfterClass
    public static void stop() {
        // Walks the pairs: the name at i and its old value at i + 1. A property that was unset
        // before is cleared rather than set to null.
        for (int i = 0; i < settings.length; i += 2) {
            if (settings[i + 1] == null) System.clearProperty(settings[i]); else System.setProperty(settings[i], settings[i + 1]);
        }
        AppConfig.setEnv(AppConfig.env);
        // The link server is stopped before the servers whose backend it uses.
        link.stop();
        servers.stop();
    }

    @Before
    public void listen() {
        LongLinkMessageHandler.getInstance().shutdownLongLink(); // a link an earlier test left open
        ShadowLooper.idleMainLooper(); // the app has bound its long-link service before the user logs in
        IntentFilter filter = new IntentFilter(AVAILABLE);
        filter.addAction(CONNECTING);
        // JUnit creates a new instance for each test, so every test gets a fresh broadcasts list
        // and its own receiver.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter, Context.RECEIVER_EXPORTED);
    }

    @After
    public void logout() {
        LongLinkMessageHandler.getInstance().shutdownLongLink();
    }

    static FigureDTO register(String phone) {
        // Registers over a separate proxy, so the app's own session is left alone; validateMobile
        // comes before registerByMobile, which takes the code the servers hold for that phone.
        AppRegisterLoginService service = NetworkTest.rpc(servers.rpcUrl());
        service.validateMobile(phone);
        return service.registerByMobile(phone, servers.smsCode(phone), "secret");
    }

    /** SyncApi.login as the login screen calls it: [the user] or [message, code]. */
    static Object[] login(String phone, String password) {
        LoginInfo info = new LoginInfo();
        info.setMobile(phone);
        info.setPassword(password);
        // On success result[0] holds the user; on failure result[0] holds the message and
        // result[1] the code. The array is read as soon as login returns, so callers depend on the
        // callback having run by then.
        final Object[] result = new Object[2];
        SyncApi.getInstance().login(info, new DeviceInfo(), RuntimeEnvironment.getApplication(), new SyncApi.CallBack<FigureDTO>() {
            public void success(FigureDTO figure) {
                // As the login screen does, the user id is stored and the database migrated before
                // result[0] is set, so later reads from the store use this user's database.
                UserPrefs.setUserId(figure.getPartyId());
                AppInitializer.migrateDatabase(RuntimeEnvironment.getApplication());
                result[0] = figure;
            }

            public void failed(String message, int code) {
                result[0] = message;
                result[1] = code;
            }
        });
        return result;
    }

    FigureDTO loginAndLink(String phone) {
        FigureDTO me = register(phone);
        // The user that login returns must have the same figure id as the one register returned.
        assertEquals(me.getFigureId(), ((FigureDTO) login(phone, "secret")[0]).getFigureId());
        // Waits up to 10 s for the available broadcast.
        assertTrue("long link up", StandIns.await(() -> broadcasts.contains(AVAILABLE), 10000));
        return me;
    }

    /** Sends a text as the chat screen does; true once the server's ack has marked it sent in the store. */
    static boolean sentAndAcked(FigureDTO me, FigureDTO peer, String text) {
        MessageObj msg = MessageBuilder.getInstance().createTextMessage(peer.getPartyId(), peer.getFigureId(), null, me.getFigureId(), text, null);
        // The message goes through ChatMessageHandler, the same path the chat screen uses.
        new ChatMessageHandler(true).onMessageReceived(msg);
        String clientId = msg.getClientMsgId();
        return StandIns.await(() -> {
            MessageObj stored = new MessageDBHandler().loadMessage(clientId);
            // The message counts as sent only when its status is OK and its stored msg id differs
            // from the client id, which shows that the ack gave it a server id.
            return stored != null && stored.getMsgStatus() == MessageState.MSG_STATUS_OK.getValue() && !clientId.equals(stored.getMsgId());
        }, 10000);
    }

    @Test
    public void aLoginReturnsTheServersUserAndAWrongPasswordFails() {
        register("13800000011");
        // A wrong password reaches the failure callback, so result[0] is the message string and
        // result[1] the code.
        Object[] failed = login("13800000011", "wrong");
        assertEquals("300017", failed[0]);
        assertEquals(1001, failed[1]);
        loginAndLink("13800000012");
    }

    @Test
    public void aSentMessageIsAckedByTheServer() {
        FigureDTO peer = register("13800000021");
        assertTrue(sentAndAcked(loginAndLink("13800000022"), peer, "hello"));
    }

    @Test
    public void aBrokenLinkIsNoticedAndTheAppConnectsAgain() throws IOException {
        FigureDTO peer = register("13800000031");
        FigureDTO me = loginAndLink("13800000032");
        // Cleared so that only broadcasts after the link stops can satisfy the wait below.
        broadcasts.clear();
        // The port is kept so the new link server listens where the app connects again.
        int port = link.port();
        link.stop();
        assertTrue("reconnecting", StandIns.await(() -> broadcasts.contains(CONNECTING), 10000));
        link = new LongLinkServer(servers.backend(), "127.0.0.1", port);
        link.start();
        // The app's message client must be running again before the text is sent over the new
        // link.
        assertTrue(StandIns.await(() -> LongLinkMessageHandler.getInstance().getMessageClient().isRunning(), 10000));
        assertTrue(sentAndAcked(me, peer, "again"));
    }

    @Test
    public void aClientStoppedAndConnectedAgainWhileItsLastReceiveEndsKeepsReceiving() {
        FigureDTO peer = register("13800000041");
        FigureDTO me = loginAndLink("13800000042");
        MessageClient client = LongLinkMessageHandler.getInstance().getMessageClient();
        Connection connection = client.getConnectionManager().getConnection();
        synchronized (connection) { // the receive thread, woken by the close, waits here to end its receive
            // Holding the connection's monitor keeps the old receive thread from finishing while
            // stop and connect run, so the new connect overlaps the end of the old receive.
            client.stop();
            // connect with the current session id must return true even while that old receive has
            // not finished.
            assertTrue(client.connect(AccountManager.getInstance().getSessionId()));
        }
        assertTrue(StandIns.await(client::isRunning, 10000));
        assertTrue(sentAndAcked(me, peer, "still here"));
    }
}
