package com.cyvenex.hoho.app;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;

/**
 * HHApplication with the host's part that Robolectric leaves out: a bound service of the app is
 * created and its own binder handed to the connection, as the system would.
 */
public class TestHHApplication extends HHApplication {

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
