/*
 * Singleton ProviderListener that holds only the Context passed to the first getInstance call.
 */
package com.cyvenex.hoho.ui.fragment.group.loader.remote;

import android.content.Context;

import com.cyvenex.hoho.ui.fragment.group.provider.core.ProviderListener;

public class RemoteMessageLoader implements ProviderListener {

    private Context context;

    private static volatile RemoteMessageLoader instance;

    private RemoteMessageLoader(Context context) {
        this.context = context;
    }

    /**
     * Synchronized, so concurrent first calls still create one instance; Context arguments on
     * later calls are ignored.
     */
    public static synchronized RemoteMessageLoader getInstance(Context context) {
        if (instance == null) instance = new RemoteMessageLoader(context);
        return instance;
    }
}
