package com.cyvenex.hoho.app;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.cyvenex.hoho.startup.StartupManager;
import com.cyvenex.mobile.framework.HoHoApplication;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The app's Application: holds the app context, the main thread, the activity stack and the
 * process-wide state flags, then starts the app's modules through StartupManager.
 */
public class HHApplication extends HoHoApplication {

    /**
     * Null until onCreate has run; the same holds for the context fields and the main Handler.
     */
    public static HHApplication instance;
    public static Context appContext;
    public static Context context;
    public static Context sContext;

    private static Handler mainHandler;
    private static int mainTid;
    private static OkHttpClient httpClient;

    public static final List<Activity> activities = new ArrayList<>();

    // login and sync
    public static boolean loggedIn;
    public static boolean autoLoginStarted;
    public static boolean isSyncing;
    public static boolean appDataSynced;
    public static boolean isDebug;
    // foreground
    public static boolean isInBackground;
    // board and WebRTC channels
    public static boolean boardConnected;
    public static boolean isMessageChannelConnected;
    public static boolean fileChannelConnected;
    public static boolean fileChannelClosing;
    public static boolean skipRemoteConnect;
    public static boolean manualDisconnect;
    public static boolean isRtcSessionActive;
    // the dialog or group shown in front, "" when none
    public static String currentSessionId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // All three context fields hold the same application context, and getContext returns
        // appContext.
        appContext = context = sContext = getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        // onCreate runs on the main thread, so this records the main thread's tid for
        // getMainThreadId.
        mainTid = Process.myTid();
        // Runs after the static fields are set, so anything it starts can already read instance,
        // the contexts and the main Handler.
        new StartupManager(this).init();
    }

    public static HHApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    /** The main thread's Handler. */
    public static Handler getMainHandler() {
        return mainHandler;
    }

    /** The main thread's tid. */
    public static int getMainThreadId() {
        return mainTid;
    }

    /**
     * Synchronized so that callers racing on first use all get the one client.
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static List<Activity> getActivities() {
        return activities;
    }

    /** Finishes every open screen. */
    public static void exit() {
        // Iterates over a copy so that changes made to activities while a screen finishes cannot
        // break the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Empties the list even for screens that did not remove themselves.
        activities.clear();
    }

    /** A message from another user is notified while the app is in the background. */
    public static boolean shouldShowNotification() {
        return isInBackground;
    }

    /** Back in the foreground: the state shown on screen is current again. */
    public static void refreshState() {
        isInBackground = false;
    }
}
