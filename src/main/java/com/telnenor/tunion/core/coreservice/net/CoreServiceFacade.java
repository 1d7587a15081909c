/*
 * A lazily created singleton holds the app key, media pid, user session and request queue that the
 * rest of the SDK reads. init stores these values and creates the queue only if none exists. stop
 * shuts the queue down and drops it, and getRequestQueue later builds a new one. Every accessor is
 * synchronized on the instance, so other threads see the values init set.
 */
package com.telnenor.tunion.core.coreservice.net;

import android.content.Context;

import com.telnenor.tunion.core.coreservice.net.http.RequestQueue;
import com.telnenor.tunion.core.web.UserSession;

/**
 * Process-wide holder of the SDK's app key, media pid, user session and request queue.
 */
public class CoreServiceFacade {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile CoreServiceFacade instance;

    private String appKey;
    private String mmpid;
    private UserSession userSession;
    private RequestQueue requestQueue;

    public static CoreServiceFacade getInstance() {
        if (instance == null) {
            synchronized (CoreServiceFacade.class) {
                if (instance == null) {
                    instance = new CoreServiceFacade();
                }
            }
        }
        return instance;
    }

    /**
     * Each call replaces the key, pid and session but keeps an existing queue. context must not be
     * null, because its application context is read.
     */
    public synchronized void init(Context context, String appKey, String mmpid) {
        this.appKey = appKey;
        this.mmpid = mmpid;
        this.userSession = new UserSession(context.getApplicationContext());
        if (requestQueue == null) {
            requestQueue = new RequestQueue();
        }
    }

    public synchronized UserSession getUserSession() {
        return userSession;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue();
        }
        return requestQueue;
    }

    public synchronized String getAppKey() {
        return appKey;
    }

    /**
     * The ad zone is the last part of a media pid of the form mm_member_site_adzone; any other pid gives "".
     */
    public synchronized String getAdzoneId() {
        // Example: "mm_1_2_3" splits into four parts that start with "mm" and gives "3"; "mm_1_2"
        // and "xx_1_2_3" give "".
        if (mmpid != null) {
            String[] parts = mmpid.split("_");
            if (parts.length == 4 && "mm".equals(parts[0])) {
                return parts[3];
            }
        }
        return "";
    }

    /**
     * shutdownNow interrupts running requests and drops the waiting ones. Setting the field to
     * null lets init or getRequestQueue create a new queue.
     */
    public synchronized void stop() {
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }
}
