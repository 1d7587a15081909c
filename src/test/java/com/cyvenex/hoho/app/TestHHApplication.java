package com.cyvenex.hoho.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cyvenex.hoho.StandIns;
import com.cyvenex.hoho.hhnet.longlink.LongLinkService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * HHApplication with the host's part that Robolectric leaves out: the servers the app talks to, a
 * bound service of the app created with its own binder handed to the connection, and a started one
 * created and handed its start command, as the system would.
 */
public class TestHHApplication extends HHApplication {

    /** The started services that are running, by class name. */
    private final Map<String, ServiceController<? extends Service>> started = new HashMap<>();

    /**
     * Counts every start command this application hands out. It is incremented before use, so the
     * first start id is 1 and no id repeats.
     */
    private int startId;

    @Override
    public void onCreate() {
        // the stand-in servers are up, and their ports set, before the app reads its settings
        StandIns.start();
        // the tests of a class share one JVM: the long link the previous test's app left open (with its
        // user) ends, as it would with that app's process
        new LongLinkService().longLinkShutdown();
        super.onCreate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean bindService(final Intent intent, final ServiceConnection connection, int flags) {
        try {
            // An intent without a component is not handled here.
            final ComponentName component = intent.getComponent();
            // The cast is unchecked. A class that is not a Service fails at build time rather than
            // here.
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
            // The service is created, and its onBind runs right away in the test thread, as the
            // system does before connecting.
            final IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
            // The connection is told on a later main-looper turn, not inside bindService, so
            // callers see the same order as on a device: bindService returns true first, then
            // onServiceConnected.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    connection.onServiceConnected(component, binder);
                }
            });
            return true;
        } catch (ClassNotFoundException e) {
            // A component class that cannot be loaded is left to Robolectric's own bookkeeping.
            return super.bindService(intent, connection, flags);
        }
    }

    /** A service of the app started from any of its contexts: created unless it runs, then given the start command. */
    @SuppressWarnings("unchecked")
    void startCommand(Intent intent) {
        // An implicit intent names no class to build, so it is only recorded by the caller.
        if (intent.getComponent() == null) {
            return;
        }
        try {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = started.get(name);
            // A service that called stopSelf is destroyed and replaced, so the next start goes to
            // a fresh instance, as it would after the system stopped it.
            if (service == null || Shadows.shadowOf(service.get()).isStoppedBySelf()) {
                if (service != null) {
                    service.destroy();
                }
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                started.put(name, service);
            }
            // The intent is attached before onStartCommand. Flags are 0, and the start id is the
            // next value of the counter.
            service.withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            // not one of the app's services: only recorded, as Robolectric does
        }
    }

    /** Robolectric's context, whose startService also reaches the host (robolectric.properties names it). */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class StartingContext extends ShadowContextImpl {

        @Implementation
        @Override
        protected ComponentName startService(Intent service) {
            // Robolectric records the start first, so tests that inspect started services still
            // see it.
            ComponentName name = super.startService(service);
            // Other test classes may run under a different application, and those only get the
            // recorded start.
            if (RuntimeEnvironment.getApplication() instanceof TestHHApplication) {
                ((TestHHApplication) RuntimeEnvironment.getApplication()).startCommand(service);
            }
            return name;
        }
    }

    /**
     * The platform's own TabHost (robolectric.properties names it): Robolectric's shadow keeps a tab's label out of
     * the TabWidget, where a device shows it to be tapped.
     */
    @Implements(android.widget.TabHost.class)
    public static class DeviceTabHost extends org.robolectric.shadows.ShadowViewGroup {
    }

    /** The platform's own TabSpec, which builds the label that DeviceTabHost shows. */
    @Implements(android.widget.TabHost.TabSpec.class)
    public static class DeviceTabSpec {
    }

    /** Robolectric's WebView, which takes the room its layout sets, as a device's does (robolectric.properties names it). */
    @Implements(android.webkit.WebView.class)
    public static class DeviceWebView extends org.robolectric.shadows.ShadowWebView {

        /**
         * This is the WebView the shadow stands for. The measure and frame calls below act on it
         * directly.
         */
        @org.robolectric.annotation.RealObject
        private android.webkit.WebView realWebView;

        @Implementation
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // setMeasuredDimension can only be called from inside View, so it is reached by
            // reflection on the View class with both sizes from givenSize.
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(android.view.View.class, realWebView, "setMeasuredDimension",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, givenSize(widthMeasureSpec)),
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, givenSize(heightMeasureSpec)));
        }

        /** The size a layout sets; wrapping a page that shows nothing yet is 0. */
        private static int givenSize(int measureSpec) {
            // An EXACTLY spec gives its size. AT_MOST and UNSPECIFIED give 0. For example, EXACTLY
            // 720 measures 720 px, while AT_MOST 720 measures 0.
            return android.view.View.MeasureSpec.getMode(measureSpec) == android.view.View.MeasureSpec.EXACTLY
                    ? android.view.View.MeasureSpec.getSize(measureSpec) : 0;
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // The Direct reflector runs View's own setFrame on the real object, so the view's
            // left, top, right and bottom are set and the size checks read the laid-out frame.
            return org.robolectric.util.reflector.Reflector.reflector(ViewFrame.class, realWebView).setFrame(left, top, right, bottom);
        }

        /** The View's own setFrame, which WebView hands to its engine. */
        @org.robolectric.util.reflector.ForType(android.view.View.class)
        interface ViewFrame {
            @org.robolectric.util.reflector.Direct
            boolean setFrame(int left, int top, int right, int bottom);
        }
    }
}
