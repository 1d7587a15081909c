package com.cyvenex.hoho.ui.mvp.group.contract;

import com.cyvenex.hoho.model.LocalGroupMemberDTO;

import java.util.List;

/**
 * Storing invited members: the screen hands the members to the presenter and hears when they are
 * saved.
 */
public interface GroupMemberContract {

    interface MemberPresenter {
        void saveMembers(List<LocalGroupMemberDTO> members);
    }

    interface MemberView {
        /**
         * Called on the main thread by the member presenter.
         */
        void onSaveFinished(Boolean success);
    }
}
