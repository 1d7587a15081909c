/*
 * Storage contract for group members: callers pass the list with a SyncCallback that hears of an
 * error or of completion with a Boolean.
 */
package com.cyvenex.hoho.ui.mvp.groupinvite.model.source;

import com.cyvenex.hoho.model.LocalGroupMemberDTO;

import java.util.List;

/**
 * Repository that stores group member rows.
 */
public interface GroupMemberSyncer {

    void syncMembers(List<LocalGroupMemberDTO> members, SyncCallback callback);

    interface SyncCallback {
        void onError();

        void onComplete(Boolean result);
    }
}
