package com.cyvenex.hoho.ui.mvp.groupinvite.model.source;

import hoho.appserv.common.service.facade.model.GroupInviteRequest;

/**
 * Repository that sends a group invite; implemented by the local and remote inviters.
 */
public interface GroupInviter {

    void invite(GroupInviteRequest request, InviteCallback callback);

    /**
     * One of the two methods is called per invite.
     */
    interface InviteCallback {
        void onSuccess(Boolean result);

        void onFailure();
    }
}
