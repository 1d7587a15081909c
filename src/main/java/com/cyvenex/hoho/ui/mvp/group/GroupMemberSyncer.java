/*
 * Presenter that sends an invite request through the invite repository and reports back to the
 * view. Success passes the repository's Boolean unchanged to onMembersPrepared, and failure sends
 * the INVITE_FAILED code to onCallback. Both outcomes are posted to the main looper, so the view
 * is touched only on the UI thread.
 */
package com.cyvenex.hoho.ui.mvp.group;

import android.os.Handler;
import android.os.Looper;

import com.cyvenex.hoho.ui.mvp.group.contract.GroupInviteContract;
import com.cyvenex.hoho.ui.mvp.groupinvite.model.source.GroupInviter;

import hoho.appserv.common.service.facade.model.GroupInviteRequest;

/**
 * Invite presenter: sends the invite through the repository and tells the view on the main thread
 * once the invited members can be stored.
 */
public class GroupMemberSyncer implements GroupInviteContract.InvitePresenter {
    private final GroupInviter repository;
    private final GroupInviteContract.InviteView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public GroupMemberSyncer(GroupInviter repository, GroupInviteContract.InviteView view) {
        this.repository = repository;
        this.view = view;
    }

    @Override
    public void invite(GroupInviteRequest request) {
        repository.invite(request, new GroupInviter.InviteCallback() {
            @Override
            public void onSuccess(final Boolean result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onMembersPrepared(result);
                    }
                });
            }

            // The failure carries no detail, so the view receives only the code and no extra
            // arguments.
            @Override
            public void onFailure() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.onCallback(GroupInviteContract.INVITE_FAILED);
                    }
                });
            }
        });
    }
}
