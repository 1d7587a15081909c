/*
 * Presenter that hands a member list to the member repository for storage and reports the outcome
 * to the view. Only the repository's onComplete result is relayed, passed unchanged to
 * onSaveFinished on the main thread.
 */
package com.cyvenex.hoho.ui.mvp.group;

import android.os.Handler;
import android.os.Looper;

import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.mvp.group.contract.GroupMemberContract;
import com.cyvenex.hoho.ui.mvp.groupinvite.model.source.GroupMemberSyncer;

import java.util.List;

/**
 * Member presenter: stores the invited members through the repository and tells the view on the
 * main thread when done.
 */
public class GroupInviter implements GroupMemberContract.MemberPresenter {
    private final GroupMemberSyncer repository;
    private final GroupMemberContract.MemberView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GroupInviter(GroupMemberSyncer repository, GroupMemberContract.MemberView view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void saveMembers(List<LocalGroupMemberDTO> members) {
        repository.syncMembers(members, new GroupMemberSyncer.SyncCallback() {
            @Override
            public void onError() {
            }

            @Override
            public void onComplete(final Boolean result) {
                // Posting to the main looper means the view is called on the UI thread, whatever
                // thread the repository calls back on.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onSaveFinished(result);
                    }
                });
            }
        });
    }
}
