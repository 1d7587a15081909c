/*
 * Lists the members of a group passed in as a detail object and, on a tap, opens that member's
 * contact page with a normalised relation type.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.adapter.GroupMemberAdapter3;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;

import java.util.List;

/**
 * 群名片
 */
public class GroupNameCardItemActivity extends BaseActivity {
    TopView topView;

    RecyclerView recyclerView;

    GroupDetailDTO groupDetail;

    private List<GroupMemberDTO> members;

    String relationType;

    Context self;

    /**
     * Runs once the views are bound; groupDetail must already be set, since its member list feeds
     * the adapter.
     */
    void onAuthStarted() {
        //全局上下文变量
        self = this;
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        members = groupDetail.getMembers();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final GroupMemberAdapter3 mAdapter = new GroupMemberAdapter3(this, members);
        recyclerView.setAdapter(mAdapter);
        // Normalises relationType to one of two values: only the exact FRIEND_GROUP name stays
        // FRIEND_GROUP, while null, empty or any other text, say FRIEND, becomes GROUP.
        if(TextUtils.isEmpty(relationType) || (!TextUtils.isEmpty(relationType)&&!relationType.equals(RelationEstablishType.FRIEND_GROUP.name()))){
            relationType = RelationEstablishType.GROUP.name();
        }else{
            relationType = RelationEstablishType.FRIEND_GROUP.name();
        }
        mAdapter.setOnItemClickListener(new GroupMemberAdapter3.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same members list the adapter was built from, and
                // relationType is read at click time, after the normalisation above.
                LocalGroupMemberDTO localMember = new LocalGroupMemberDTO(members.get(position));
                ContactDetailActivity_.builder(self).relationType(relationType).localGroupMember(localMember).start();
            }
        });
    }
}
