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

/**
 * HHApplication with the host's part that Robolectric leaves out: the servers the app talks to, and a
 * bound service of the app created with its own binder handed to the connection, as the system would.
 */
public class TestHHApplication extends HHApplication {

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
            final ComponentName component = intent.getComponent();
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
            final IBinder binder = Robolectric.buildService(type, intent).create().get().onBind(intent);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    connection.onServiceConnected(component, binder);
                }
            });
            return true;
        } catch (ClassNotFoundException e) {
            return super.bindService(intent, connection, flags);
        }
    }
}
