/*
 * Shows the networks attached to a group, lets the user add more through a chooser screen or
 * remove one from the list, and toggles whether the group needs a network. The subclass injects
 * the group and the initial list, binds views and then calls onAuthStarted, which fills the list
 * from the injected data or shows the empty state. Server calls go through SyncApi; their
 * callbacks update the needNetwork flag and switch image, or show a toast. Added networks come
 * back through onActivityResult and are appended to networkList.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.NetworkAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.NetworkDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupNetworkSetActivity extends BaseActivity{

    TopView topView;
    RelativeLayout emptyLayout;
    LinearLayout addNetworkLayout;
    ListView networkListView;
    TextView emptyText;
    ImageView needNetworkSwitch;

    /**
     * Used as the Context for the adapter, SyncApi calls and launched intents; it is set in
     * onAuthStarted, so it is null before views are bound.
     */
    private GroupNetworkSetActivity activity;

    private List<NetworkDTO> networkList = new ArrayList<NetworkDTO>();

    private NetworkAdapter networkAdapter;

    LocalGroupDTO group;

    Serializable serializableData;

    /**
     * Last status confirmed by the server; it starts false and changes only through a fetch or a
     * successful update.
     */
    private boolean needNetwork;


    // Called by the generated subclass once the views are bound.
    void onAuthStarted() {
        activity = this;
        setupTopView();
        loadNetworks();

    }

    private void setupTopView() {
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setAppTitle(getString(R.string.str_group_network));
    }

    private void loadNetworks() {
        if (serializableData != null) {
            // The injected value is cast to a list of NetworkDTO; a null or empty list shows the
            // empty state and leaves networkAdapter null, which onActivityResult checks later.
            networkList = (List<NetworkDTO>) serializableData;
            if(networkList.size()>0){
                setupAdapter();
                // The status is fetched only when the list is non-empty, so otherwise the switch
                // keeps its layout image.
                fetchNetworkStatus();
            }else{
                setEmptyVisible(true);
            }
        } else {
            setEmptyVisible(true);
        }
    }


    private void setupAdapter() {
        networkAdapter = new NetworkAdapter(activity, networkList);
        // Deleting a row in the adapter sends the removal for this group to the server.
        networkAdapter.setListener(new NetworkAdapter.OnNetworkDeleteListener() {
            @Override
            public void onNetworkDeleted(NetworkDTO networkDTO) {
                removeNetwork(networkDTO);
            }
        });
        networkListView.setAdapter(networkAdapter);
    }


    // Runs on the UI thread via the generated subclass.
    void setEmptyVisible(boolean isEmpty) {
        if (isEmpty) {
            addNetworkLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(getString(R.string.str_group_network_set_empty));
        } else {
            emptyLayout.setVisibility(View.GONE);
            addNetworkLayout.setVisibility(View.VISIBLE);
        }

    }

    void onViewClick(View view){
        switch (view.getId()){
            case R.id.tv_add_network:
            case R.id.tv_add_circle:
                // Passes the current list so the chooser sees what is already attached; request
                // code 1 is the value onActivityResult matches.
                ChooseGroupNetworkActivity_.intent(activity).withSerializable((Serializable)networkList).withGroup(group).startForResult(1);

                break;
            case R.id.iv_need_network:
                // Requests the opposite of the last confirmed state; the flag and image change
                // only after the server reports success.
                updateNetworkStatus(!needNetwork);
                break;
        }
    }

    // Runs in the background via the generated subclass.
    void fetchNetworkStatus(){
        SyncApi.getInstance().getByGroupId(group.getGroupId(), activity, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean needNetwork) {
                GroupNetworkSetActivity.this.needNetwork = needNetwork;
                updateSwitchImage(needNetwork);
            }

            @Override
            public void failed(String errMsg, int errCode) {
                // A failed fetch shows the switch as off and resets the flag, so the next tap
                // requests on.
                GroupNetworkSetActivity.this.needNetwork = false;
                updateSwitchImage(false);
            }
        });
    }

    // Runs in the background via the generated subclass.
    void updateNetworkStatus(final boolean switchOn){
        SyncApi.getInstance().updateGroupNetworkStatus(group.getGroupId(), switchOn, activity, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean success) {
                // A false result leaves needNetwork and the image unchanged.
                if(success){
                    GroupNetworkSetActivity.this.needNetwork = switchOn;
                    updateSwitchImage(switchOn);
                }else{
                    showToast(getString(R.string.str_update_fail));
                }
            }

            @Override
            public void failed(String errMsg, int errCode) {
                showToast(getString(R.string.str_update_fail));
            }
        });
    }

    // Runs on the UI thread via the generated subclass.
    void updateSwitchImage(boolean switchOn){
        if(switchOn){
            needNetworkSwitch.setImageResource(R.drawable.switch_on);
        }else{
            needNetworkSwitch.setImageResource(R.drawable.switch_off);
        }

    }

    // Runs in the background via the generated subclass.
    void removeNetwork(final NetworkDTO networkDTO){
        Set<String> networkIds = new HashSet<String>();
        // The API takes a set of ids; here the set always holds just the deleted network.
        networkIds.add(networkDTO.getNetworkId());
        SyncApi.getInstance().removeNetworkForGroupById(group.getGroupId(), networkIds, activity, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean success) {
                if (success) {
                    // On success only the event is posted; networkList and the adapter are not
                    // changed in this method.
                    EventCenter.getInstance().post(EventCenter.GROUP_NETWORK_REMOVED);
                } else {
                    GroupNetworkSetActivity.this.showToast(getString(R.string.str_remove_fail));
                }
            }

            @Override
            public void failed(String errMsg, int errCode) {
                GroupNetworkSetActivity.this.showToast(getString(R.string.str_remove_fail));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result code 1 and a non-null figureNetworkDTO extra adds a network;
        // any other result is ignored.
        if (requestCode == 1) {
            if (resultCode == 1) {
                NetworkDTO figureNetworkDTO = (NetworkDTO) data.getSerializableExtra("figureNetworkDTO");

                if (figureNetworkDTO != null) {
                    networkList.add(figureNetworkDTO);
                    if (networkAdapter != null) {
                        networkAdapter.notifyDataSetChanged();
                    } else {
                        setEmptyVisible(false);
                        setupAdapter();
                    }
                }
            }

        }
    }

}
