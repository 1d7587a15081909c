package com.cyvenex.hoho;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cyvenex.hoho.standin.StandinServers;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: the stand-in servers once per JVM, and the host's part of opening screens. */
public final class StandIns {

    private StandIns() {
    }

    /** Starts the servers once per JVM (each Robolectric sandbox loads this class anew). */
    public static synchronized void start() {
        // The guard is a system property because system properties are shared by the whole JVM,
        // while a static field would be fresh in every sandbox.
        if (System.getProperty("hoho.standins") == null) {
            System.setProperty("hoho.standins", "started");
            // Outside hosts (the SDKs' https services, the web search sites) are not reached: a closed local port fails
            // them as no network would; this machine's own servers stay direct (the default non-proxy hosts).
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", "9");
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", "9");
            try {
                // free ports, so runs on one machine do not clash; the app's AppConfig reads them from these settings
                StandinServers servers = new StandinServers("127.0.0.1", 0, 0, 0).start();
                System.setProperty("hoho.rpc.port", String.valueOf(servers.rpcPort()));
                System.setProperty("hoho.link.port", String.valueOf(servers.linkPort()));
                System.setProperty("hoho.file.port", String.valueOf(servers.filePort()));
                // a free port for the signalling stand-in, which a test starts where its WebRTC peers live
                try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                    System.setProperty("hoho.signal.port", String.valueOf(free.getLocalPort()));
                }
                // The servers are kept as an object in the properties rather than as a string, so
                // that code in any sandbox can reach them.
                System.getProperties().put("hoho.standins.servers", servers);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The SMS code the stand-in gateway last sent to a phone number (the servers may live in another sandbox). */
    public static String smsCode(String mobile) {
        Object servers = System.getProperties().get("hoho.standins.servers");
        try {
            // This goes through reflection because the servers' class may come from another
            // sandbox's class loader, where a cast to StandinServers would fail. If start() never
            // ran, servers is null and this throws NullPointerException.
            return (String) servers.getClass().getMethod("smsCode", String.class).invoke(servers, mobile);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The link in the last mail the stand-in gateway "sent" to an e-mail address, or null. */
    public static String mailedLink(String address) {
        Object servers = System.getProperties().get("hoho.standins.servers");
        try {
            return (String) servers.getClass().getMethod("mailedLink", String.class).invoke(servers, address);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user allows what the app asks for. */
    public static void grantPermissions() {
        try {
            PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * setup() takes the activity through create, start and resume, so the returned screen is
     * already showing.
     */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            // The intent must name a component: for an implicit intent, getComponent() is null and
            // this line throws.
            return launch((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (the app's background work posts back to it) until a condition holds. */
    public static boolean await(java.util.function.BooleanSupplier condition, long millis) {
        // The main looper is idled and the condition checked before the deadline is looked at. So
        // the condition is always tested at least once, even with millis 0.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt counts as a timeout, and the interrupt flag is not set again.
                return false;
            }
        }
    }

    /** A person takes a moment between taps (the screens ignore a second tap within two seconds). */
    public static void userPause() {
        try {
            // 2100 ms clears the two-second tap guard with 100 ms to spare.
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The next screen the given one opens, waiting for it. */
    public static Intent awaitNextScreen(Activity screen, long millis) {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity hands each started intent out once. It is kept in the array
        // because a lambda cannot assign a local. The result is null if nothing starts in time.
        await(() -> (next[0] = Shadows.shadowOf(screen).getNextStartedActivity()) != null, millis);
        return next[0];
    }
}
