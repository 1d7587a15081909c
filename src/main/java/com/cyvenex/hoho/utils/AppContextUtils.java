/*
 * Gives static access to the application context held by HHApplication and to its main-thread
 * Handler, and builds on them. It offers resource lookups, posting runnables to the main thread,
 * and toasts and clipboard writes that can be called from any thread. Every helper depends on
 * HHApplication.appContext and the main handler already being set.
 */
package com.cyvenex.hoho.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Process;

import com.cyvenex.hoho.app.HHApplication;

public class AppContextUtils {
    /**
     * 返回应用的context<br/>
     *
     * @return
     */
    public static Context getAppContext() {
        return HHApplication.appContext;
    }

    public static Handler getMainHandler() {
       return HHApplication.getMainHandler();
    }

    /*
    * Handler
    * */
    public static boolean postDelayed2(Runnable r, long delayTime) {
        // Returns Handler.postDelayed's result, which is false when the runnable could not be
        // queued; delayTime is in milliseconds.
        return getMainHandler().postDelayed(r, delayTime);
    }

    public static boolean post2(Runnable r) {
        return getMainHandler().post(r);
    }

    public static void removeCallbacks2(Runnable r) {
        getMainHandler().removeCallbacks(r);
    }

    /*
    * 资源
    * */

    public static Resources getResources2() {
        // All resource lookups below go through the application context rather than an Activity.
        return getAppContext().getResources();
    }

    public static String getString2(int resId) {
        return getResources2().getString(resId);
    }

    public static String[] getStringArray2(int resId) {
        return getResources2().getStringArray(resId);
    }

    public static Drawable getDrawable2(int resId) {
        return getResources2().getDrawable(resId);
    }

    public static int getColor2(int resId) {
        return getResources2().getColor(resId);
    }

    /*
    * 线程
    * */
    public static boolean isMainThread() {
        // The main thread is recognised by comparing the current thread id with the one
        // HHApplication.getMainThreadId returns.
        return Process.myTid() == HHApplication.getMainThreadId();
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this returns; from any other thread
        // it is only queued on the main handler and runs later.
        if (isMainThread()) {
            runnable.run();
        } else {
            post2(runnable);
        }
    }

    public static void showToastRes(int resId) {
        showToast(getString2(resId));
    }
    public static void showToast(final String msg) {
        // Off the main thread the message is posted to the main handler; msg is final so the
        // anonymous Runnable can capture it.
        if (isMainThread()) {
            ToastUtils.showShortToastOnUiThread(getAppContext(), msg);
        } else {
            post2(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortToastOnUiThread(getAppContext(), msg);
                }
            });
        }
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cmb = (ClipboardManager)
                getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // text must not be null because it is trimmed; leading and trailing whitespace is dropped
        // before the copy.
        cmb.setText(text.trim());
    }

}
