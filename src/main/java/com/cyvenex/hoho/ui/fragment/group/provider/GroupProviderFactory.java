/*
 * Builds the GroupProvider from the local and remote loader singletons for a Context. Because
 * GroupProvider keeps its first instance, only the loaders from the first call are used.
 */
package com.cyvenex.hoho.ui.fragment.group.provider;

import android.content.Context;

import com.cyvenex.hoho.ui.fragment.group.provider.core.GroupProvider;
import com.cyvenex.hoho.ui.fragment.group.loader.local.LocalMessageLoader;
import com.cyvenex.hoho.ui.fragment.group.loader.remote.RemoteMessageLoader;

public class GroupProviderFactory {

    public static GroupProvider create(Context context) {

        return GroupProvider.getInstance(LocalMessageLoader.getInstance(context), RemoteMessageLoader.getInstance(context));
    }

}
