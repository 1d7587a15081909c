package com.cyvenex.hoho;

import android.app.Activity;
import android.content.Intent;

import com.cyvenex.hoho.standin.StandinServers;

import org.robolectric.Robolectric;

/** Test helper: starts the stand-in servers once per JVM and opens screens the way the host would. */
public final class StandIns {

    private StandIns() {
    }

    /** Starts the servers once per JVM (each Robolectric sandbox loads this class anew). */
    public static synchronized void start() {
        if (System.getProperty("hoho.standins") == null) {
            System.setProperty("hoho.standins", "started");
            try {
                new StandinServers().start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
