/*
 * Tests the RPC client and the file client against local servers that are started once for the
 * class. The static block sets up the shared test environment when the class loads, before
 * Robolectric runs any test. start() then binds the servers and points one FileClient at the file
 * port they report. Both objects are shared by every test and released in stop(). rpc builds a
 * gateway proxy with its own transport. run submits a file task, blocks until its listener reports
 * an outcome, and then waits for the client to drop the task, so the caller can read the final
 * state and the file at once.
 */
package com.cyvenex.hoho.hhnet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.app.TestHHApplication;
import com.cyvenex.hoho.client.common.file.FileClient;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.client.common.file.task.TaskState;
import com.cyvenex.hoho.hhnet.rpc.facade.AppRegisterLoginService;
import com.cyvenex.hoho.standin.StandinServers;
import com.cyvenex.mobile.common.rpc.Config;
import com.cyvenex.mobile.common.rpc.RpcException;
import com.cyvenex.mobile.common.transport.Transport;
import com.cyvenex.mobile.framework.rpc.service.impl.DefaultTransport;
import com.cyvenex.mobile.framework.rpc.service.impl.TransportCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hoho.appserv.common.service.facade.NetworkFacade;
import hoho.gateway.common.service.client.proxy.RpcProxyFactory;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The RPC client and the file client against the stand-in servers (login through SyncApi: longlink.LongLinkTest). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = TestHHApplication.class)
public class NetworkTest {

    static {
        // Runs when the class loads, so it comes before the @BeforeClass method and before every
        // test.
        StandIns.start();
    }

    /**
     * Shared by all tests in the class, set in start and released in stop, so a test must not shut
     * either of them down itself.
     */
    static StandinServers servers;
    static FileClient files;

    @BeforeClass
    public static void start() throws Exception {
        servers = new StandinServers("127.0.0.1", 0, 0, 0).start();
        // The file client gets the port the running servers report, not a fixed number.
        files = new FileClient("127.0.0.1", servers.filePort());
    }

    @AfterClass
    public static void stop() {
        // Stops in the reverse order of start.
        files.shutdown();
        servers.stop();
    }

    /** A client proxy with its own transport and session (e.g. a second user). */
    public static AppRegisterLoginService rpc(String url) {
        // A new transport on each call, captured by the Config below, so every proxy keeps its
        // connection and session apart from the others.
        Transport transport = new DefaultTransport();
        // TransportCache builds the proxy from this Config: getUrl supplies the gateway address
        // and getTransport supplies the transport made above.
        return new TransportCache(new Config() {
            public String getUrl() {
                return url;
            }

            public Transport getTransport() {
                return transport;
            }
        }).getProxy(AppRegisterLoginService.class);
    }

    @Test
    public void aDeadServerFailsWithANetworkError() {
        try {
            // Port 1 on loopback is a port the test expects nothing to listen on, so the call must
            // throw; reaching fail() means it returned normally.
            rpc("http://127.0.0.1:1/appgw").validateMobile("13800000009");
            fail();
        } catch (RpcException e) {
            // The failure must come back as the client-side network code, not as an error reported
            // by a server.
            assertEquals(RpcException.ErrorCode.CLIENT_NETWORK_ERROR, e.getCode());
        }
    }

    @Test
    public void aGatewayProxyAnswersObjectMethodsItself() {
        // the invoker has no server, so any remote call would throw
        RpcProxyFactory factory = new RpcProxyFactory();
        // The sync invoker is a bare transport with no URL, so only calls the proxy answers
        // without it can succeed.
        factory.setRpcSyncInvoker(new DefaultTransport());
        // init runs before create, as the factory needs.
        factory.init();
        NetworkFacade network = factory.create(NetworkFacade.class);
        // equals, hashCode and toString are answered by the proxy itself: the hash is the identity
        // hash, and the text is the interface name followed by "@".
        assertTrue(network.equals(network));
        assertEquals(System.identityHashCode(network), network.hashCode());
        assertTrue(network.toString().startsWith(NetworkFacade.class.getName() + "@"));
    }

    /**
     * Submits one task and returns it after it ends, or after 20 s if no outcome comes; the state
     * is never checked here, so callers must assert it.
     */
    public static FileTask run(FileClient client, FileTask.Builder builder, boolean upload) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // An id taken from nanoTime, so tasks built by repeated calls get ids that differ from
        // each other.
        builder.id(String.valueOf(System.nanoTime())).listener(new FileTaskListener() {
            public void onSuccess(FileTask t) {
                done.countDown();
            }

            public void onFail(FileTask t) {
                done.countDown();
            }

            public void onException(FileTask t, Throwable e) {
                done.countDown();
            }
        });
        // The upload flag alone chooses which kind of task the same builder yields.
        FileTask task = upload ? builder.buildUploadTask() : builder.buildDownloadTask();
        client.submit(task);
        // The boolean from await is ignored; after a timeout the task keeps whatever state it
        // reached, and the caller's assertion then fails.
        done.await(20, TimeUnit.SECONDS);
        // the listener is told before the manager lets go of the task (and of its file)
        for (int i = 0; i < 100 && client.getRunningAndWaittingTasks().containsKey(task.getId()); i++) {
            // At most 100 waits of 50 ms, so about 5 s, for the task's id to leave the running and
            // waiting map.
            Thread.sleep(50);
        }
        return task;
    }

    @Test
    public void aFileUploadsResumesAndDownloadsByteIdentical() throws Exception {
        // 200000 pseudo-random bytes from seed 1, the same on every run.
        byte[] data = new byte[200000];
        new Random(1).nextBytes(data);
        Path source = Files.createTempFile("up", ".bin");
        // The first upload sends only the first 70000 bytes.
        Files.write(source, Arrays.copyOf(data, 70000));
        FileTask part = run(files, new FileTask.Builder().filePath(source.toString()), true);
        assertEquals(TaskState.SUCCESS, part.getState());
        Files.write(source, data);
        // The file now holds all 200000 bytes, and the task reuses the first task's file id so the
        // upload continues that file.
        FileTask resumed = run(files, new FileTask.Builder().fileId(part.getFileId()).filePath(source.toString()), true);
        assertEquals(TaskState.SUCCESS, resumed.getState());

        Path target = Files.createTempFile("down", ".bin");
        // The temp file is deleted so the download writes to a path that does not exist yet.
        Files.delete(target);
        FileTask download = run(files, new FileTask.Builder().fileId(part.getFileId()).filePath(target.toString()), false);
        assertEquals(TaskState.SUCCESS, download.getState());
        // Downloading the first file id must give back all 200000 bytes, which shows that the
        // second upload extended that same file.
        assertArrayEquals(data, Files.readAllBytes(target));

        // An id the server has no file for must end in FAIL; the ".x" suffix keeps the earlier
        // download's file untouched.
        FileTask missing = run(files, new FileTask.Builder().fileId("g1/M00/00/00/none.bin").filePath(target + ".x"), false);
        assertEquals(TaskState.FAIL, missing.getState());
    }

    @Test
    public void anUploadSubmittedAgainWhileItRunsStillFinishes() throws Exception {
        Path source = Files.createTempFile("up", ".bin");
        Files.write(source, new byte[70000]);
        CountDownLatch done = new CountDownLatch(1);
        FileTask task = new FileTask.Builder().id(String.valueOf(System.nanoTime())).filePath(source.toString()).listener(new FileTaskListener() {
            public void onStart(FileTask t) {
                // the same file is sent once more while its upload runs
                files.submit(t);
            }

            public void onSuccess(FileTask t) {
                done.countDown();
            }

            public void onFail(FileTask t) {
                done.countDown();
            }

            public void onException(FileTask t, Throwable e) {
                done.countDown();
            }
        }).buildUploadTask();
        files.submit(task);
        // On a timeout the state is not SUCCESS, so the assertion below fails instead of the test
        // hanging.
        done.await(10, TimeUnit.SECONDS);
        assertEquals(TaskState.SUCCESS, task.getState());
    }
}
