package com.cyvenex.hoho.ui.mvp.group.data;

import android.content.Context;

import com.cyvenex.hoho.ui.groupinvite.local.LocalGroupMemberSyncer;
import com.cyvenex.hoho.ui.groupinvite.remote.RemoteGroupInviter;
import com.cyvenex.hoho.ui.mvp.groupinvite.model.source.GroupInviter;
import com.cyvenex.hoho.ui.mvp.groupinvite.model.source.GroupMemberSyncer;

/**
 * Hands the group screens their repositories: invites go to the server, members to the local store.
 */
public class Injection {

    /**
     * Invites always go through the shared remote instance, whatever the caller.
     */
    public static GroupInviter provideInviteRepository(Context context) {
        return RemoteGroupInviter.getInstance(context);
    }

    /**
     * Members are always stored through the shared local instance.
     */
    public static GroupMemberSyncer provideMemberRepository(Context context) {
        return LocalGroupMemberSyncer.getInstance(context);
    }
}
