/*
 * Lists the groups another figure shares with the user, keeping only PUBLIC or PRIVATE groups
 * found in the local database. onAuthStarted sets up the title bar, creates the group DAO, shows
 * loading and calls loadSameGroups, which asks SyncApi for group ids. The success path hands them
 * to showGroups, which builds the DTO list and installs the adapter; failure hides loading and
 * shows the message.
 */
package com.cyvenex.hoho.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.adapter.SameGroupAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.enums.GroupType;

import java.util.ArrayList;
import java.util.List;

public class SameGroupActivity extends BaseActivity {

    TopView topView;
    RecyclerView groupList;

    String figureId;

    private SameGroupAdapter adapter;
    /**
     * Created in onAuthStarted before loadSameGroups, since buildGroupList reads groups through
     * it.
     */
    LocalGroupDao groupManager;

    void onAuthStarted() {
        topView.setAppTitle(R.string.same_group);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        groupManager=new LocalGroupDao(this);
        showLoading();
        loadSameGroups();
    }

    void loadSameGroups() {
        SyncApi.getInstance().sameGroups(figureId, this, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                onGroupIdsLoaded((List<String>) object);
            }

            void onGroupIdsLoaded(List<String> groupIds){
                showGroups(groupIds);
            }

            @Override
            public void failed(String errorMessage, int resultCode) {
                hideLoading();
                showToast(errorMessage);
            }
        });
    }

    void showGroups(final List<String> groupIds) {
        groupList.setLayoutManager(new LinearLayoutManager(this));
        adapter=new SameGroupAdapter(this,buildGroupList(groupIds));
        groupList.setAdapter(adapter);
        hideLoading();
    }

    /**
     * Returns null for a null id list. Otherwise keeps groupIds order, skipping empty ids and ids
     * with no local group or another group type; e.g. ids [g1, "", g2] with g1 PUBLIC and g2
     * absent give [g1].
     */
    private List<LocalGroupDTO> buildGroupList(List<String> groupIds) {
        List<LocalGroupDTO> gDtoList=null;
        if(groupIds==null) return gDtoList;
        gDtoList=new ArrayList<>();

        for(int i=0;i<groupIds.size();i++){
            String gId=groupIds.get(i);
            if(!TextUtils.isEmpty(gId)){
                LocalGroupDTO ldto=groupManager.getGroup(gId);
                // Types are compared by enum name, so the stored type string must match PUBLIC or
                // PRIVATE exactly.
                if(ldto!=null && !TextUtils.isEmpty(ldto.getGroupType()) && (ldto.getGroupType().equals(GroupType.PUBLIC.name())
                        ||ldto.getGroupType().equals(GroupType.PRIVATE.name())))
                    gDtoList.add(ldto);
            }
        }
        return gDtoList;
    }
}
