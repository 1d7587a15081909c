/*
 * Drives the world tab: a list of the user's circles plus fixed rows for adding a circle, the
 * world page, scanning, the board shop, guess and tease group chats, and the remote board. init
 * builds the list and decides which group rows show, from cached groups or a guess-group request.
 * onResume reloads the circles each time. Circle results are written into the shared circles list,
 * and a message to MainWorldHandler then calls refreshCircles to notify the adapter. Row clicks
 * route through onViewClick by view id.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.QrCodeScanActivity_;
import com.cyvenex.hoho.ui.activity.circle.CircleListActivity_;
import com.cyvenex.hoho.ui.activity.circle.CircleWaitVerifyActivity_;
import com.cyvenex.hoho.ui.activity.circle.MyCircleActivity_;
import com.cyvenex.hoho.ui.activity.circle.WaitEmailVerifyActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.world.WorldActivity_;
import com.cyvenex.hoho.ui.adapter.CircleAdapter2;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.utils.K12BoardHelper;
import com.cyvenex.hoho.utils.TaobaoUtils;
import com.cyvenex.hoho.utils.UserPrefs;

import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.enums.GroupBizTypeEnum;
import hoho.appserv.common.service.facade.model.enums.NetworkStatus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainWorldFragment extends BaseFragment {

    RecyclerView circleList;
    SettingItemLayout guessItem, teaseItem;
    View divider;

    /**
     * Created in init on the thread that runs it, so its messages are handled on that thread's
     * looper.
     */
    private MainWorldHandler handler;
    /**
     * Set by updateSectionVisibility and read by onViewClick when opening the matching group chat.
     */
    private String teaseGroupId, guessGroupId;
    private CircleAdapter2 adapter;
    /**
     * Stores the last fetched circle list under a per-user key, which is read back when a fetch
     * fails.
     */
    private com.cyvenex.hoho.utils.AppContextHelper dataCache;

    /**
     * Only cleared and refilled, never reassigned, so the list handed to the adapter in
     * setupCircleList is the one the loaders update.
     */
    private List<NetworkDTO> circles = new ArrayList<>();

    /**
     * The adapter and handler are created before any load starts. dataCache is assigned here,
     * before onResume calls loadMyCircles, which reads it.
     */
    void init() {
        handler = new MainWorldHandler(this);
        setupCircleList();
        loadLocalGroups();
        dataCache = com.cyvenex.hoho.utils.AppContextHelper.get(getActivity());
    }

    /**
     * Uses the locally cached groups when present, otherwise requests the guessed groups.
     */
    private void loadLocalGroups() {
        List<LocalGroupDTO> customGroups = GroupCache.getInstance().getCustomGroups();
        if (customGroups == null || customGroups.size() == 0) {
            loadGuessGroups();
        } else {
            updateSectionVisibility(customGroups);
        }
    }

    /**
     * An empty or null list hides all three rows. A non-empty list shows the guess and the tease
     * row only when that row's group is known, and the divider is only made visible for more than
     * one group, so a list of size 1 leaves the divider unchanged.
     */
    void updateSectionVisibility(List<LocalGroupDTO> customGroups) {
        if (customGroups == null || customGroups.size() == 0) {
            divider.setVisibility(View.GONE);
            guessItem.setVisibility(View.GONE);
            teaseItem.setVisibility(View.GONE);
        } else {
            // The last group of each type wins. The ids are never reset to null here, so a row
            // shown by an earlier call stays clickable with its old id.
            for (LocalGroupDTO group : customGroups) {
                if (GroupBizTypeEnum.GUESS.name().equals(group.getBizType())) {
                    guessGroupId = group.getGroupId();
                } else if (GroupBizTypeEnum.HITON.name().equals(group.getBizType())) {
                    teaseGroupId = group.getGroupId();
                }
            }
            guessItem.setVisibility(guessGroupId == null ? View.GONE : View.VISIBLE);
            teaseItem.setVisibility(teaseGroupId == null ? View.GONE : View.VISIBLE);
            if (customGroups.size() > 1) {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }

    void loadGuessGroups() {
        // Hides all three rows on an empty result or a failure. Otherwise it saves the result and
        // re-reads the custom groups, so visibility is decided from the cached LocalGroupDTO form.
        SyncApi.getInstance().getGuessGroups(getActivity(), new SyncApi.CallBack<List<GroupDTO>>() {

            @Override
            public void success(List<GroupDTO> result) {
                if (result == null || result.size() == 0) {
                    updateSectionVisibility(null);
                } else {
                    GroupCache.getInstance().saveGroups(result);
                    List<LocalGroupDTO> localGroups = GroupCache.getInstance().getCustomGroups();
                    updateSectionVisibility(localGroups);
                }
            }

            @Override
            public void failed(String errorMsg, int errorCode) {
                updateSectionVisibility(null);
            }
        });
    }

    void loadMyCircles() {
        // On success it replaces circles and caches them. On failure it restores the cached list,
        // but only when that list is non-empty; otherwise the current list is left as it was.
        SyncApi.getInstance().getMyCircleList(getActivity(), new SyncApi.CallBack<List<NetworkDTO>>() {
            @Override
            public void success(List<NetworkDTO> obj) {
                // Skips the update entirely when init has not created the handler yet.
                if (handler != null) {
                    circles.clear();
                    circles.addAll(obj);
                    // Message 1 is the only code the handler acts on; it leads to refreshCircles.
                    handler.sendEmptyMessage(1);
                    // Cache circles
                    dataCache.put(UserPrefs.getUserId() + "network", (Serializable) obj);
                }
            }

            @Override
            public void failed(String msg, int code) {
                List<NetworkDTO> list = (List<NetworkDTO>) dataCache.getAsObject(UserPrefs.getUserId() + "network");
                if (list != null && list.size() > 0) {
                    circles.clear();
                    circles.addAll(list);
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    void refreshCircles() {
        // Nothing is notified once the fragment is detached or before the adapter exists.
        if (getActivity() != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the fragment weakly, so pending messages do not keep it in memory. Messages arriving
     * after it is collected are ignored.
     */
    private static class MainWorldHandler extends Handler {

        private WeakReference<MainWorldFragment> fragmentRef;

        MainWorldHandler(MainWorldFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainWorldFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1:
                        fragment.refreshCircles();
                        break;
                }
            }
        }
    }

    /**
     * Setup circle list
     */
    private void setupCircleList() {
        adapter = new CircleAdapter2(activity, circles);
        circleList.setAdapter(adapter);
        circleList.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        circleList.setLayoutManager(layoutManager);
        circleList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Routing depends on status: SUCCESS opens the circle list, EMAIL_ACTIVATING opens
                // the email wait page, and any other status opens the verification wait page.
                NetworkDTO network = circles.get(position);
                if (network.getNetworkStatus().equals(NetworkStatus.SUCCESS.name())) {
                    CircleListActivity_.intent(MainWorldFragment.this.getActivity()).setNetwork(network).start();
                } else if (network.getNetworkStatus().equals(NetworkStatus.EMAIL_ACTIVATING.name())) {
                    WaitEmailVerifyActivity_.intentBuilder(getActivity()).withNetworkDto(network).start();
                } else {
                    CircleWaitVerifyActivity_.builder(MainWorldFragment.this.getActivity()).setNetworkDTO(network).start();
                }
            }
        });
    }

    /**
     * Dispatches on the clicked row's id. The guess and tease rows open a group chat with the id
     * stored by updateSectionVisibility, and those rows are only visible when that id is non-null.
     */
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.sil_add_circle:
                MyCircleActivity_.intentBuilder(activity).start();
                break;
            case R.id.sil_world:
                WorldActivity_.intent(activity).start();
                break;
            case R.id.sil_world_scan:
                QrCodeScanActivity_.intentBuilder(activity).start();
                break;
            case R.id.sil_get_hoho_board:
                TaobaoUtils.openTaobao();
                break;
            case R.id.sil_world_guess:
                GroupChatActivity_.intent(context).withGroupId(guessGroupId).start();
                break;
            case R.id.sil_world_tease:
                GroupChatActivity_.intent(context).withGroupId(teaseGroupId).start();
                break;
            case R.id.sil_world_remote:
                K12BoardHelper.syncBoardConnection(baseActivity);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so circles joined elsewhere appear when the user returns.
        loadMyCircles();
    }
}
