package com.cyvenex.hoho.ui.mvp.group.contract;

import hoho.appserv.common.service.facade.model.GroupInviteRequest;

/**
 * Sending an invite: the screen asks the presenter to invite, the presenter reports back when the
 * invited members may be stored.
 */
public interface GroupInviteContract {

    /** Callback code: the invite request failed. */
    int INVITE_FAILED = 1;

    interface InvitePresenter {
        void invite(GroupInviteRequest request);
    }

    interface InviteView {
        void setInvitePresenter(InvitePresenter presenter);

        /**
         * True when the invited members may now be stored.
         */
        void onMembersPrepared(Boolean prepared);

        /**
         * Generic report from the presenter, for example INVITE_FAILED; args may be empty.
         */
        void onCallback(int code, Object... args);
    }
}
