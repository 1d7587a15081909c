/*
 * Lazily created single GroupMemberSyncer that writes group members into local storage through
 * LocalGroupMemberDao. Only the first context passed to getInstance is kept.
 */
package com.cyvenex.hoho.ui.groupinvite.local;

import android.content.Context;

import com.cyvenex.hoho.database.LocalGroupMemberDao;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.mvp.groupinvite.model.source.GroupMemberSyncer;

import java.util.List;

public class LocalGroupMemberSyncer implements GroupMemberSyncer {
    private LocalGroupMemberDao store;
    private Context context;

    private static LocalGroupMemberSyncer instance;

    private LocalGroupMemberSyncer(Context context) {
        this.context=context;
        store=new LocalGroupMemberDao();
    }

    public static LocalGroupMemberSyncer getInstance(Context context) {
        if (instance == null) {
            instance = new LocalGroupMemberSyncer(context);
        }
        return instance;
    }

    @Override
    public void syncMembers(List<LocalGroupMemberDTO> members, SyncCallback callback) {
        try {
            // Members are written one at a time in list order; an exception stops the loop, so for
            // five members where the third fails, the first two stay written.
            for (LocalGroupMemberDTO n :
                    members) {
                store.updateMember(n);
            }
        }catch (Exception e){
            // A null list also lands here, because the for-each throws before any write.
            callback.onError();
        }finally {
            // onComplete(null) runs in every case, so after a failure the callback gets onError
            // and then onComplete.
            callback.onComplete(null);
        }
    }

}
