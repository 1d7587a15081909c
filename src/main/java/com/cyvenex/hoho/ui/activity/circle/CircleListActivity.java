/*
 * Shows one network (circle) received as an intent extra, with header details, the network's
 * groups, a list of server-provided entry links and a settings menu. After the views are bound,
 * the header is filled straight from the NetworkDTO, and asynchronous SyncApi requests for groups
 * and entries fill the two list views in their callbacks. The settings button first fetches scan
 * info, then builds a bottom menu whose items depend on network type and role. Leaving runs
 * loadUserGroups, then showGroupSelector, then leaveNetwork, which sends the removal and
 * quit-groups requests and updates local DAOs. A role picked in ChooseRoleActivity_ comes back
 * through onActivityResult and is saved with updateFigureIdById.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.FriendGroupDao;
import com.cyvenex.hoho.database.LocalGroupDao;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.FriendGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.ChooseRoleActivity_;
import com.cyvenex.hoho.ui.activity.MainActivity_;
import com.cyvenex.hoho.ui.activity.QrCodeScanActivity_;
import com.cyvenex.hoho.ui.activity.WebViewActivity_;
import com.cyvenex.hoho.ui.activity.WebViewCustomTitleActivity_;
import com.cyvenex.hoho.ui.activity.archive.GroupArchiveActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupNameCardActivity_;
import com.cyvenex.hoho.ui.adapter.GroupAdapter;
import com.cyvenex.hoho.ui.view.IncludeScrollListView;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.popup.GroupQuitPopup;
import com.cyvenex.hoho.utils.WebHostHelper;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.jump.HohoJumpUtil;
import com.cyvenex.mobile.common.log.Logger2;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.enums.GroupStatus;
import hoho.appserv.common.service.facade.model.enums.NetworkFigureType;
import hoho.appserv.common.service.facade.model.enums.NetworkType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@EActivity(R.layout.activity_circle_list)
public class CircleListActivity extends BaseActivity {
    /**
     * Log tag shared by the Logger2 and Log calls below.
     */
    private static final String TAG = CircleListActivity.class.getName();

    @ViewById(R.id.tf_topView)
    TopView topView;

    @ViewById(R.id.tv_networkName)
    TextView networkNameView;
    @ViewById(R.id.tv_department)
    TextView departmentView;
    @ViewById(R.id.tv_year)
    TextView yearView;

    @ViewById(R.id.iv_network_arvt)
    ImageView logoImage;

    @ViewById(R.id.silv_group_list)
    IncludeScrollListView groupListView;
    @ViewById(R.id.isl_entry_list)
    IncludeScrollListView entryListView;

    @ViewById(R.id.ll_anchor)
    LinearLayout popupAnchor;

    /**
     * Filled from the launching intent. Methods here read it without a null check, and
     * updateFigureId changes its figure id in place so later requests use the new figure.
     */
    @Extra
    NetworkDTO network;
    @ViewById(R.id.layout_outer_friend)
    LinearLayout memberLayout;

    @ViewById(R.id.layout_all_group_member)
    LinearLayout groupLayout;

    @ViewById(R.id.sil_all_group_member)
    SettingItemLayout memberItem;
    @ViewById(R.id.sil_fiure_select)
    SettingItemLayout roleItem;
    /**
     * Created at the end of onAuthStarted. It is only read inside entry click listeners, which
     * cannot fire before the entry list has been loaded.
     */
    private HohoJumpUtil entryRouter;

    /**
     * Holds the live screen from onAuthStarted until onDestroy clears it.
     */
    public static CircleListActivity instance;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10001 pairs with startForResult(10001) in handleItemClick, and the result
        // code must also be 10001. A missing extra gives null, which is still passed on to
        // updateFigureId.
        if (requestCode == 10001 && resultCode == 10001) {
            if (data != null) {
                updateFigureId(data.getStringExtra("current_figure_id"));
            }
        }else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Lowers the in-memory role to NORMAL and relaunches this screen with the changed
            // network, then finishes this one, so the header, menu and member screen are rebuilt
            // for the new role.
            network.setRole(NetworkFigureType.NORMAL.name());
            CircleListActivity_.intent(this).network(network).start();
            finish();
        }
    }

    /**
     * Set to this in onAuthStarted. It serves as the context for popups, adapters, DAOs and
     * requests, and callbacks check it for null before touching views.
     */
    private CircleListActivity activityContext;

    /**
     * Runs once the annotated views are bound. The header is filled synchronously first, then the
     * group and entry requests are sent, and their callbacks fill the lists later.
     */
    @AfterViews
    void onAuthStarted() {
        instance = this;
        activityContext = this;

        initTopView();
        bindNetworkInfo();
        loadNetworkGroups();
        loadEntryList();
        entryRouter = new HohoJumpUtil(activity);
    }

    /**
     * For SCHOOL networks the department and formatted year are always shown. For COMPANY networks
     * the city and year are shown only when non-empty, otherwise their views are hidden. Any other
     * type leaves both views as inflated and keeps the school default icon.
     */
    private void bindNetworkInfo() {
        int defaultIcon = R.drawable.network_school_big_default;
        networkNameView.setText(network.getName());
        final String logo = network.getLogo();

        // Network type is compared against enum names, so getNetworkType must not be null here.
        if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
            departmentView.setText(network.getDepartment());
            yearView.setText(String.format(getString(R.string.str_school_year), network.getYear()));
        } else if (network.getNetworkType().equals(NetworkType.COMPANY.name())) {
            defaultIcon = R.drawable.network_work_big_default;
            if (!TextUtils.isEmpty(network.getCity())) {
                departmentView.setText(network.getCity());
            } else {
                departmentView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(network.getYear())) {
                yearView.setText(String.format(getString(R.string.str_work_year), network.getYear()));
            } else {
                yearView.setVisibility(View.GONE);
            }
        }

        // The figure is looked up in the ContactManager cache, and an unknown figure id gives an
        // empty role label rather than a stale one.
        if (ContactManager.getInstance().getFigure(network.getFigureId()) != null) {
            roleItem.setRightText(ContactManager.getInstance().getFigure(network.getFigureId()).getFigureName());
        } else {
            roleItem.setRightText("");
        }

        // The default icon doubles as the placeholder while the logo loads, and it is used alone
        // when there is no logo URL.
        if (!TextUtils.isEmpty(logo)) {
            ImageUtils.loadImageWithPlaceholder(activityContext, logoImage, logo, defaultIcon);
        } else {
            logoImage.setImageResource(defaultIcon);
        }
    }

    private void initTopView() {
        topView.setAppTitle(R.string.str_my_circle);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the back arrow through the overridden onBackPressed, which opens the main
                // screen.
                onBackPressed();
            }
        });
        topView.setRightImgResource(R.drawable.icon_setting);
        topView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores rapid repeat taps so one tap does not send several scan-info requests
                // and stack several menus.
                if (!isRapidRepeat()) {
                    fetchScanInfo(view);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * The menu is shown whether or not the request succeeds. Failure passes null, so only the scan
     * item is left out. Both paths post to the UI thread before touching views.
     */
    void fetchScanInfo(final View view) {
        SyncApi.getInstance().getScanInfo(network.getNetworkId(), network.getFigureId(), activity, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                Map<String, String> info = (Map<String, String>) obj;
                handleScanInfo(info);
            }

            public void handleScanInfo(final Map<String, String> info) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMoreMenu(info);
                    }
                });
            }

            @Override
            public void failed(String errTip, int errCode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMoreMenu(null);
                    }
                });
            }
        });
    }

    /**
     * Builds the item list and matches clicks by label rather than position. Example: a COMPANY
     * admin with visible scan info gets [statistics, config, text, transfer, edit]. Anyone else
     * gets [statistics, text, quit], or [statistics, quit] when the scan item is hidden.
     */
    void showMoreMenu(Map<String, String> info) {
        if (activity != null) {
            // info is null when the scan info request failed
            final boolean visible = info != null && "true".equals(info.get("visible"));
            final String text = info != null ? info.get("text") : null;
            final String hint = info != null ? info.get("hint") : null;

            final ArrayList<String> items = new ArrayList<>();
            // Only COMPANY networks where the role is ADMINISTRATOR or ADMINISTRATOR_CREATER get
            // the management items; handleItemClick uses the same test.
            if (network.getNetworkType().equals(NetworkType.COMPANY.name())
                    && (network.getRole().equals(NetworkFigureType.ADMINISTRATOR.name())
                    || network.getRole().equals(NetworkFigureType.ADMINISTRATOR_CREATER.name()))) {

                items.add(getString(R.string.str_config_network));
                if (visible) {
                    items.add(text);
                }
                items.add(getString(R.string.str_transfer_network));
                items.add(getString(R.string.str_edit_network_info));
            } else {
                if (visible) {
                    items.add(text);
                }
                items.add(getString(R.string.str_out_circle));
            }

            // Inserted last but at index 0, so the statistics item always comes first.
            items.add(0, getString(R.string.str_see_statics_detail));

            final BottomMenuPopup menu = new BottomMenuPopup(activityContext, items);
            menu.show(popupAnchor);
            menu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                @Override
                public void onItemSelected(View view, int pos, final String str) {
                    menu.dismiss();
                    // The scan branch is tested first, so a server text equal to a fixed label
                    // still opens the scanner. When the item is hidden, text may be null, and
                    // equals(null) is false.
                    if (str.equals(text)) {
                        QrCodeScanActivity_.intent(activity).mode(5).text(text).figureId(network.getFigureId()).networkId(network.getNetworkId()).hint(hint).start();
                    } else if (str.equals(getString(R.string.str_out_circle))) {
                        // A second two-item popup asks for confirmation. Only picking the confirm
                        // label dismisses it and goes on.
                        final BottomMenuPopup confirmMenu = new BottomMenuPopup(activityContext, new String[]{getString(R.string.str_out_circle_confirm), getString(R.string.str_confirm)});
                        confirmMenu.show(popupAnchor);
                        confirmMenu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                            @Override
                            public void onItemSelected(View view, int pos, String str) {
                                if (str.equals(getString(R.string.str_confirm))) {
                                    confirmMenu.dismiss();
                                    // Fetches the user's groups in this network so the user can
                                    // choose which ones to quit while leaving.
                                    loadUserGroups();
                                }
                            }
                        });
                    } else if (str.equals(getString(R.string.str_edit_network_info))) {
                        ExclusiveNetworkCreatAtivity_.intent(activityContext).mode(5).network(network).start();
                    } else if (str.equals(getString(R.string.str_config_network))) {
                        QrCodeScanActivity_.intent(activity).networkId(network.getNetworkId()).mode(10).start();
                    } else if (str.equals(getString(R.string.str_see_statics_detail))) {
                        String url = WebHostHelper.getInstance().getNetworkUrl(network.getNetworkId());
                        WebViewActivity_.intent(CircleListActivity.this).extra("url", url).start();

                    } else if (str.equals(getString(R.string.str_transfer_network))) {
                        CircleTransferActivity_.intent(context).network(network).start();
                    }
                }
            });
        }
    }

    /**
     * A null or empty list is handled like a request failure and shows the interface error toast.
     * The group selector, and so leaving, only follow a non-empty list.
     */
    void loadUserGroups() {
        SyncApi.getInstance().networkGroupsForUserById(network.getNetworkId(), activityContext, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                List<GroupDTO> rsp = (List<GroupDTO>) obj;
                handleUserGroups(rsp);
            }

            public void handleUserGroups(List<GroupDTO> rsp) {
                if (rsp != null && rsp.size() > 0) {
                    showGroupSelector(rsp);
                } else {
                    showToast(getString(R.string.error_interface));
                }
            }

            @Override
            public void failed(String errTip, int errCode) {
                showToast(getString(R.string.error_interface));
            }
        });
    }

    /**
     * The popup hands the chosen group ids to leaveNetwork. An empty selection still leaves the
     * network; it only skips the quit-groups request.
     */
    void showGroupSelector(List<GroupDTO> groups) {
        if (activityContext != null) {
            final GroupQuitPopup popup = new GroupQuitPopup(activityContext, new GroupQuitPopup.GroupQuitListener() {
                @Override
                public void onQuitConfirmed(Set<String> selectedGroups) {
                    leaveNetwork(selectedGroups);
                    Logger2.info(TAG, selectedGroups.toString());
                }
            }, groups);
            popup.show(popupAnchor);
        }
    }

    /**
     * Does not call super, so back never finishes this activity here; it opens MainActivity_
     * instead. leaveNetwork also uses this to leave after a successful removal.
     */
    @Override
    public void onBackPressed() {
        MainActivity_.intent(activityContext).start();
    }

    void loadNetworkGroups() {
        // Loading is hidden in failed, at the end of showGroupList, or directly when a successful
        // response carries a null or empty list.
        showLoading();
        SyncApi.getInstance().networkGroupsById(network.getNetworkId(), activityContext, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                List<GroupDTO> rsp = (List<GroupDTO>) obj;
                handleNetworkGroups(rsp);
            }

            // Skipped once activityContext is null, though the loading indicator then stays up.
            public void handleNetworkGroups(List<GroupDTO> groups) {
                if (activityContext != null) {
                    if (groups != null && groups.size() > 0) {
                        showGroupList(groups);
                    } else {
                        hideLoading();
                    }
                }
            }

            @Override
            public void failed(String errTip, int errCode) {
                showToast(errTip);
                hideLoading();
            }
        });
    }

    /**
     * Entries arrive as maps with "text" and "url" keys. On failure the entry list is hidden on
     * the UI thread.
     */
    void loadEntryList() {
        SyncApi.getInstance().getEntryList(network.getNetworkId(), network.getFigureId(), activity, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                List<Map<String, String>> rsp = (List<Map<String, String>>) obj;
                handleEntries(rsp);
            }

            public void handleEntries(final List<Map<String, String>> entries) {
                if (activity != null) {
                    showEntries(entries);
                }
            }

            @Override
            public void failed(String errTip, int errCode) {
                if (activity != null) {
                    if (entryListView != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                entryListView.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Example: entries [{text:"A",url:u1},{text:"",url:u2},{text:"B",url:u3}] show A and B, and
     * tapping position 1 opens u3, not u2.
     */
    void showEntries(final List<Map<String, String>> entries) {
        if (entries != null && entries.size() > 0) {
            List<String> entryTexts = new ArrayList<>();
            final List<Map<String, String>> shownEntries = new ArrayList<>();
            // Entries with empty text are dropped from the adapter, and click positions index the
            // same filtered list, so each item keeps its own URL.
            for (Map<String, String> obj : entries) {
                String text = obj.get("text");
                if (!TextUtils.isEmpty(text)) {
                    entryTexts.add(text);
                    shownEntries.add(obj);
                }
            }

            ArrayAdapter adapter = new ArrayAdapter(activityContext, R.layout.item_entry_list, R.id.tv_name, entryTexts);
            entryListView.setAdapter(adapter);
            entryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    String url = shownEntries.get(position).get("url");
                    // Any "http" prefix, https included, opens the web view with a custom title.
                    // Other URLs go through entryRouter only when it accepts their scheme, and
                    // anything else is ignored.
                    if (url.startsWith("http")) {
                        WebViewCustomTitleActivity_.intent(CircleListActivity.this.activity).url(url).start();
                    } else if (entryRouter.isSchemeUri(url)) {
                        entryRouter.handleUri(Uri.parse(url));
                    }
                }
            });
            // When every entry has empty text, the list is still made visible with an empty
            // adapter.
            entryListView.setVisibility(View.VISIBLE);
        } else entryListView.setVisibility(View.GONE);
    }

    /**
     * Click positions index the same list that was given to GroupAdapter. A group with an empty
     * figure id opens its name card, and any other group opens the chat.
     */
    void showGroupList(final List<GroupDTO> groups) {
        if (activityContext != null) {
            GroupAdapter adapter = new GroupAdapter(activityContext, groups);
            groupListView.setAdapter(adapter);
            groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    GroupDTO group = groups.get(position);
                    if (TextUtils.isEmpty(group.getFigureId())) {
                        GroupNameCardActivity_.intent(activityContext).groupId(group.getGroupId()).start();
                    } else {
                        GroupChatActivity_.intent(activityContext).groupId(group.getGroupId()).start();
                    }
                }
            });
        }
        // Runs even when activityContext is null, so the loading started in loadNetworkGroups is
        // always ended on this path.
        hideLoading();
    }

    /**
     * Called only after the server accepts a new figure id. It reads the name for the updated
     * network figure id from ContactManager.
     */
    void refreshFigureName() {
        roleItem.setRightText(ContactManager.getInstance().getFigure(network.getFigureId()).getFigureName());
    }

    /**
     * 退出圈子
     */
    void leaveNetwork(final Set<String> groupIds) {
        // The removal request and the quit-groups request are both sent at once, without either
        // waiting for the other. Only the removal result changes local state or navigation, while
        // the quit result is just logged.
        if (activityContext != null) {
            SyncApi.getInstance().removeNetworkForUserById(network.getNetworkId(), activityContext, new SyncApi.CallBack() {
                @Override
                public void success(Object obj) {
                    handleDismissResult((Boolean) obj);
                }

                public void handleDismissResult(Boolean exit) {
                    // On success, listeners are told through QUIT_NETWORK before local rows
                    // change, and then each selected group is marked DISMISS.
                    if (exit) {
                        EventCenter.getInstance().post(EventCenter.QUIT_NETWORK);
                        LocalGroupDao groupDao = new LocalGroupDao(activityContext);
                        FriendGroupDao friendGroupDao = new FriendGroupDao(activityContext);
                        for (String groupId : groupIds) {
                            // 修改群状态为已解散

                            groupDao.updateGroupStatus(GroupStatus.DISMISS.name(), groupId);

                            // Deletes every friend-group row that getFriendGroups returns for this
                            // group, keyed by the selected group id and each row's own group id.
                            LinkedList<FriendGroupDTO> groupDTOs = friendGroupDao.getFriendGroups(groupId);
                            int count = groupDTOs.size();
                            if (count > 0) {
                                for (int i = 0; i < count; i++) {
                                    friendGroupDao.deleteGroup(groupId, groupDTOs.get(i).getGroupId());
                                }
                            }
                        }
                        // Leaves the screen through the main activity once local cleanup is done.
                        // On false or failure the user stays here with an error toast.
                        onBackPressed();
                    } else {
                        showToastRes(R.string.str_out_circle_group_fail);
                    }
                }

                @Override
                public void failed(String errTip, int errCode) {
                    showToastRes(R.string.str_out_circle_group_fail);
                }
            });

            // An empty or null selection sends no quit request.
            if (groupIds != null && groupIds.size() > 0) {//退群
                SyncApi.getInstance().quitGroups(groupIds, activityContext, new SyncApi.CallBack() {
                    @Override
                    public void success(Object obj) {
                        handleQuitResult((Boolean) obj);
                    }

                    public void handleQuitResult(Boolean exit) {
                        if (exit) {
                            Logger2.info(TAG, "quit groups successful");
                        } else {
                            Logger2.error(TAG, "quit groups fail");
                        }
                    }

                    @Override
                    public void failed(String errTip, int errCode) {
                        Logger2.error(TAG, "quit groups fail");
                    }
                });
            }
        }
    }

    /**
     * The server must confirm with true before the in-memory figure id and the role label change.
     * A request failure is only logged, with no message to the user.
     */
    void updateFigureId(final String figureId) {
        SyncApi.CallBack callback = new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                Boolean ok = (Boolean) obj;
                handleFigureResult(ok);
            }

            public void handleFigureResult(Boolean ok) {
                if (ok) {
                    network.setFigureId(figureId);
                    refreshFigureName();
                } else {
                    showToast("failed");
                }
            }

            @Override
            public void failed(String errTip, int errCode) {
                Log.d(TAG, "failed() called with: errTip = [" + errTip + "], errCode = [" + errCode + "]");
            }
        };

        // The network type is sent along with the network id and the new figure id.
        SyncApi.getInstance().updateFigureIdById(network.getNetworkId(), figureId, network.getNetworkType(), this, callback);
    }

    @Click({R.id.sil_all_group_member, R.id.sil_fiure_select, R.id.sil_group_archive})
    void handleItemClick(View view) {
        switch (view.getId()) {
            case R.id.sil_all_group_member:
                // COMPANY admins open the member management screen with isManager false. Everyone
                // else, including school networks, gets the people search screen.
                if (network.getNetworkType().equals(NetworkType.COMPANY.name())
                        && (network.getRole().equals(NetworkFigureType.ADMINISTRATOR.name())
                        || network.getRole().equals(NetworkFigureType.ADMINISTRATOR_CREATER.name()))) {
                    ExclusiveNetworkMembersActivity_.intent(this).isManager(false).network(network).start();
                } else {
                    FindNetworkPeopleActivity_.intent(activityContext).network(network).start();
                }
                break;
            case R.id.sil_fiure_select:
                // Uses request code 10001, which onActivityResult checks to save the chosen
                // figure.
                ChooseRoleActivity_.intent(context).sourceActivity("add_friends_activity").targetActivity("network_home_activity").startForResult(10001);
                break;
            case R.id.sil_group_archive:
                // Opens the group archive for this network id.
                GroupArchiveActivity_.intent(this).networkId(network.getNetworkId()).start();
                break;
        }
    }


}
