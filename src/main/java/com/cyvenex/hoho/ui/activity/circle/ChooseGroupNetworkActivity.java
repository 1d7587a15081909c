/*
 * Lists the networks of a group's figure that the group has not yet joined, and adds the one the
 * user taps. onAuthStarted sets the title bar and calls loadNetworks, which fetches the figure's
 * networks through SyncApi. onNetworksLoaded removes names already in the passed-in list, then
 * shows either the list or an empty message. A tap calls addNetworkToGroup. On success the event
 * center is notified and returnResult hands the network back to the caller and closes.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.NetworkCircleAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.FigureNetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChooseGroupNetworkActivity extends BaseActivity {

    TopView topView;

    ListView networkList;

    RelativeLayout emptyLayout;

    TextView emptyText;

    /**
     * Cast to a List of NetworkDTO holding the group's current networks; returned networks with
     * the same name are hidden from the choice.
     */
    Serializable extraData;

    /**
     * Supplies the figure id for loading and the group id for adding.
     */
    LocalGroupDTO group;

    /**
     * Stays null until onAuthStarted; showEmptyState does nothing while it is null.
     */
    private ChooseGroupNetworkActivity activity;

    void onAuthStarted() {
        activity = this;

        setupTitleBar();

        loadNetworks();
    }

    private void setupTitleBar() {
        topView.setLeftText(getString(R.string.cancel));
        topView.setLeftTextBackListener();
        topView.setAppTitle(getString(R.string.str_choose_group_network));
    }

    void loadNetworks() {
        SyncApi.getInstance().networkByFigureId(group.getFigureId(), activity, new SyncApi.CallBack() {
            @Override
            public void success(Object o) {
                onNetworksReceived((List<FigureNetworkDTO>) o);
            }

            public void onNetworksReceived(List<FigureNetworkDTO> networks) {
                onNetworksLoaded(networks);
            }

            @Override
            public void failed(String desc, int errorCode) {
                // A failed request shows the same no-network message as an empty reply.
                showEmptyState(false);
            }
        });
    }

    void onNetworksLoaded(List<FigureNetworkDTO> networks) {
        // Two empty cases are told apart: the server returned nothing (no-network text), or every
        // returned network was filtered out as already joined (all-added text).
        if (networks.size() > 0) {
            if (extraData != null) {
                List<NetworkDTO> networkDTOs = (List<NetworkDTO>) extraData;
                if (networkDTOs.size() > 0) {
                    // Drop networks the group has already joined
                    for (int i = networks.size() - 1; i >= 0; i--) {
                        for (NetworkDTO network : networkDTOs) {
                            if (network.getName().equals(networks.get(i).getNetworkName())) {
                                networks.remove(i);
                                break;
                            }
                        }
                    }
                }
            }
            if (networks.size() > 0) {
                showNetworkList(networks);
            } else {
                showEmptyState(true);
            }
        } else {
            showEmptyState(false);
        }
    }

    private void showNetworkList(final List<FigureNetworkDTO> networks) {
        final NetworkCircleAdapter adapter = new NetworkCircleAdapter(activity, networks);
        networkList.setAdapter(adapter);
        networkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FigureNetworkDTO networkDTO = adapter.getNetwork(position);
                addNetworkToGroup(networkDTO);
            }
        });
    }

    void showEmptyState(boolean allNetworksJoined) {
        if (activity != null) {
            networkList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            if (allNetworksJoined) {
                emptyText.setText(getString(R.string.str_all_add_network));
            } else {
                emptyText.setText(getString(R.string.str_no_network));
            }
        }
    }

    void addNetworkToGroup(final FigureNetworkDTO network) {
        // The server call takes a set of ids, here holding only the tapped one.
        Set<String> networkIds = new HashSet<String>();
        networkIds.add(network.getNetworkId());
        SyncApi.getInstance().addNetworkForGroupById(group.getGroupId(), networkIds, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object o) {
                onAddResult((Boolean) o);
            }

            public void onAddResult(Boolean result) {
                // A false reply and a transport failure both end in the same add-failed toast.
                if (result) {
                    EventCenter.getInstance().post(EventCenter.ADD_GROUP_NETWORK);
                    returnResult(network);
                } else {
                    showToast(getString(R.string.str_add_fail));
                }
            }

            @Override
            public void failed(String desc, int errorCode) {
                showToast(getString(R.string.str_add_fail));
            }
        });
    }

    void returnResult(FigureNetworkDTO network) {
        // Copies type, id, name and logo into a NetworkDTO, returned under figureNetworkDTO with
        // result code 1.
        NetworkDTO networkDTO = new NetworkDTO();
        networkDTO.setNetworkType(network.getNetworkType());
        networkDTO.setNetworkId(network.getNetworkId());
        networkDTO.setName(network.getNetworkName());
        networkDTO.setLogo(network.getLogo());
        Intent intent = new Intent();
        intent.putExtra("figureNetworkDTO", networkDTO);
        setResult(1, intent);
        finish();
    }
}
