/*
 * Process-wide singleton that answers group message requests by passing them to a
 * LocalMessageLoader, which reports to the caller's Callback.
 */
package com.cyvenex.hoho.ui.fragment.group.provider.core;

import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.fragment.group.loader.local.LocalMessageLoader;
import com.cyvenex.hoho.ui.fragment.group.loader.remote.RemoteMessageLoader;

public class GroupProvider implements ProviderListener {

    private static volatile GroupProvider instance;
    private LocalMessageLoader loader;

    private GroupProvider(LocalMessageLoader loader, RemoteMessageLoader remoter) {
        this.loader = loader;
    }

    /**
     * synchronized makes creation happen once. Later calls return the first instance and ignore
     * their loader arguments.
     */
    public static synchronized GroupProvider getInstance(LocalMessageLoader loader, RemoteMessageLoader remoteLoader) {
        if (instance == null) {
            instance = new GroupProvider(loader, remoteLoader);
        }
        return instance;
    }

    /**
     * Callback here is ProviderListener.Callback, reached through the implemented interface. dto,
     * start and limit pass through unchanged.
     */
    public void loadGroup(final LocalGroupDTO dto, int start, int limit, Callback callback) {

        //本地加载消息
        loader.loadMessages(dto, start, limit, callback);
    }
}
