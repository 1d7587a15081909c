/*
 * Shows the members of one network department by department and lets the viewer add, invite,
 * delete, move or promote members, plus search the whole network. After the views are bound, the
 * department list is fetched. showDepartments puts a synthetic "all departments" entry in front
 * and selects a default entry, and each spinner selection reloads the member list through
 * loadMembers into the sectioned adapter. A child click on a row stores that row in
 * selectedSection, which the later confirm, delete and move steps read, so those steps rely on the
 * click having come first. A move comes back through onActivityResult with the target department
 * id, and department-change events reload the spinner. Search runs in a separate overlay whose
 * adapter is backed by the searchResults list.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.NetworkFriendSectionDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupAllListActivity_;
import com.cyvenex.hoho.ui.adapter.DepartmentNameAdapter;
import com.cyvenex.hoho.ui.adapter.NetworkFriendAdapter2;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.WeChatShare;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;
import hoho.appserv.common.service.facade.model.NetworkApplyRequest;
import hoho.appserv.common.service.facade.model.NetworkConactsDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;
import hoho.appserv.common.service.facade.model.enums.NetworkInviteType;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * AndroidAnnotations builds the view binding, extras, click wiring and the underscore-suffixed
 * intent builder for this activity from the annotations in this class.
 */
@EActivity(R.layout.activity_exclusive_network_members)
public class ExclusiveNetworkMembersActivity extends BaseActivity
        implements BaseQuickAdapter.OnItemChildClickListener {

    @ViewById(R.id.tv_departments)
    Spinner departmentSpinner;
    @ViewById(R.id.lv_members)
    RecyclerView memberList;
    @ViewById(R.id.top_view)
    TopView topView;
    @ViewById(R.id.ll_search)
    LinearLayout searchLayout;
    @ViewById(R.id.rl_empty)
    LinearLayout emptyView;
    @ViewById(R.id.et_search)
    ClearableEditText searchEditText;
    @ViewById(R.id.rl_result)
    FrameLayout searchResultFrame;
    @ViewById(R.id.rv_result)
    RecyclerView searchResultList;
    @ViewById(R.id.layout_bg)
    LinearLayout containerLayout;
    /**
     * Read by nearly every method, and initTopBar calls getName on it as soon as the views are
     * bound, so the screen must be started with this extra set.
     */
    @Extra
    NetworkDTO network;
    /**
     * Decides what a tap on a row's top area does: managers get the admin-transfer prompt,
     * everyone else opens the contact page.
     */
    @Extra
    boolean isManager;

    /**
     * Copy of the list shown in the spinner, with the synthetic "all departments" entry at index
     * 0; resolveSelectedDepartment depends on that position.
     */
    private ArrayList<CompanyDepartmentDTO> departments;
    /**
     * Set by the spinner listener before each member load; it stays null until the first selection
     * fires, and moveMember reloads from it.
     */
    private CompanyDepartmentDTO selectedDepartment;
    /**
     * Id passed to the most recent loadMembers call; the group-invite option turns the
     * all-departments sentinel into an empty string.
     */
    private String selectedDepartmentId;
    /**
     * Row captured on a delete or change-department tap; confirmDelete, deleteMember2,
     * removeSelectedItem and moveMember all read it later, so it must be set before they run.
     */
    private NetworkFriendSectionDTO selectedSection;
    /**
     * True for the first load, so the network's own department is preselected; onEvent clears it
     * so later reloads preselect the "all departments" entry.
     */
    private boolean useOwnDepartment = true;
    /**
     * Built on the first tap of the add header and reused after that.
     */
    private BottomMenuPopup actionMenu;

    /**
     * Created together with wxApi inside isWeChatInstalled; shareInviteToWechat can use it because
     * the WeChat invite path only starts after that check returns true.
     */
    private WeChatShare shareHelper;
    private IWXAPI wxApi;
    private NetworkFriendAdapter2 memberAdapter;
    /**
     * Constructed over the searchResults list itself, so changing that list and then notifying the
     * adapter is all a refresh needs.
     */
    private NetworkMemberAdapter searchAdapter;
    private List<NetworkFriendsDTO> searchResults = new ArrayList<>();

    /**
     * Runs once after view injection. Loading the departments also starts the first member load,
     * because the spinner selection made in showDepartments triggers loadMembers.
     */
    @AfterViews
    void onAuthStarted() {
        initTopBar();
        loadDepartments();
        initSearch();
    }

    @Click(R.id.tv_add_department)
    void openDepartmentManager() {
        // No result is requested here; the screen refreshes after department edits through the
        // events handled in onEvent.
        CompanyDepartmentManagerActivity_.intent(this).mode(1).network(network).start();
    }

    private void initTopBar() {
        topView.setAppTitle(network.getName()).setLeftImgResource(R.drawable.icon_back).setLeftBackListener();
        topView.setRightImgResource(R.drawable.search_black);
    }

    /**
     * The first call builds the adapter with the add-member header row; later calls swap the data
     * in place, so the header and the child-click listener stay attached.
     */
    void showMembers(List<NetworkFriendsDTO> members) {
        if (memberAdapter == null) {
            memberList.setLayoutManager(new LinearLayoutManager(this));
            TextView addMemberView = (TextView) LayoutInflater.from(this).inflate(R.layout.head_for_add_member, memberList, false);
            addMemberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAddMenu(view);
                }
            });
            // convert turns the flat member list into section entries for the sectioned adapter.
            memberAdapter = new NetworkFriendAdapter2(NetworkFriendSectionDTO.convert(members));
            memberAdapter.addHeaderView(addMemberView);
            memberAdapter.setOnItemChildClickListener(this);
            memberList.setAdapter(memberAdapter);
        } else {
            // Clearing and refilling the adapter's own list keeps the same adapter instance, and
            // notifyDataSetChanged redraws every row.
            memberAdapter.getData().clear();
            memberAdapter.getData().addAll(NetworkFriendSectionDTO.convert(members));
            memberAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Changes the list it is given: the sentinel entry goes into the caller's list first, then the
     * list is copied, so both the field and the spinner adapter start with it at index 0.
     */
    void showDepartments(List<CompanyDepartmentDTO> departments) {
        // Extra leading entry standing for all departments of the network
        CompanyDepartmentDTO dto = new CompanyDepartmentDTO();
        dto.setDepartment(getString(R.string.all_department));
        // This sentinel id marks the synthetic entry; the default selection, the group invite and
        // the search all compare against the same literal.
        dto.setDepartmentId("d100000");
        dto.setCompanyId(network.getNetworkId());
        dto.setCompanyName(network.getName());
        departments.add(0, dto);
        this.departments = new ArrayList<>(departments);
        final DepartmentNameAdapter departmentAdapter = new DepartmentNameAdapter(this, departments);
        departmentSpinner.setAdapter(departmentAdapter);

        departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Entry 0 loads members with the network id as company id and the sentinel
                // department id.
                CompanyDepartmentDTO department = departmentAdapter.getDepartmentAt(position);
                selectedDepartment = department;
                loadMembers(department.getCompanyId(), department.getDepartmentId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Picks the default entry: on the first load the network's own department id, after a
        // department event the sentinel id.
        String defaultDepartmentId = null;
        if (useOwnDepartment) {
            defaultDepartmentId = network.getDepartmentId();
        } else {
            defaultDepartmentId = "d100000";
        }
        // Stays 0 when the id is empty or matches no entry. For example, own department "x" at
        // index 2 selects 2, while an unknown id falls back to the "all departments" entry.
        int index = 0;

        if (!TextUtils.isEmpty(defaultDepartmentId)) {
            for (int i = 0; i < this.departments.size(); i++) {
                if (defaultDepartmentId.equals(this.departments.get(i).getDepartmentId())) {
                    index = i;
                    break;
                }
            }
        }

        // Selecting an entry fires onItemSelected, and that listener is what starts the member
        // load.
        departmentSpinner.setSelection(index);
    }

    /**
     * Fetches the departments of this network. A null or empty result only shows a toast and
     * leaves the spinner as it was.
     */
    void loadDepartments() {
        SyncApi.CallBack<List<CompanyDepartmentDTO>> callBack = new SyncApi.CallBack<List<CompanyDepartmentDTO>>() {

            public void handleDepartments(List<CompanyDepartmentDTO> data) {
                if (data == null || data.size() == 0) {
                    showToastRes(R.string.tip_data_exception);
                } else {
                    showDepartments(data);
                }
            }

            @Override
            public void failed(String err, int errcode) {
                showToast(getString(R.string.tip_department_load_fail));
            }

            @Override
            public void success(List<CompanyDepartmentDTO> data) {
                handleDepartments(data);
            }
        };

        SyncApi.getInstance().getCompanyDepartment(network.getNetworkId(),
                this, callBack
        );
    }

    /**
     * The id is recorded before the request returns, so the group invite uses the last requested
     * department even if this load fails.
     */
    void loadMembers(String companyId, final String departmentId) {
        selectedDepartmentId = departmentId;
        SyncApi.CallBack<List<NetworkFriendsDTO>> callBack = new SyncApi.CallBack<List<NetworkFriendsDTO>>() {
            @Override
            public void success(List<NetworkFriendsDTO> data) {
                handleMembers(data);
            }

            public void handleMembers(List<NetworkFriendsDTO> members) {
                showMembers(members);
            }

            @Override
            public void failed(String err, int errcode) {
                showToast(getString(R.string.tip_get_department_member_fail));
            }
        };

        SyncApi.getInstance().getCompanyMembers(companyId, departmentId, "", this, callBack);
    }

    /**
     * Dispatches taps on a row's child views by view id; the section entry wraps the member in its
     * t field.
     */
    @Override
    public boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        NetworkFriendSectionDTO item = (NetworkFriendSectionDTO) adapter.getItem(position);
        NetworkFriendsDTO member = item.t;
        switch (view.getId()) {
            case R.id.tv_delete:
                // Stored here so the confirm dialog and the later delete callback act on this row
                // whatever is tapped in between.
                selectedSection = (NetworkFriendSectionDTO) adapter.getItem(position);
                confirmDelete();
                break;
            case R.id.ll_top:
                if (isManager) {
                    confirmTransferAdmin(member.getUserId(), member.getNickName());
                } else {
                    ContactDetailActivity_.intent(ExclusiveNetworkMembersActivity.this).figureId(member.getFigureId()).start();

                }
                break;
            case R.id.tv_change_department:
                selectedSection = (NetworkFriendSectionDTO) adapter.getItem(position);
                // The department the user picks comes back in onActivityResult, which moves the
                // stored member there.
                CompanyDepartmentManagerActivity_.intent(this).mode(2).network(network).startForResult(1);
                break;
            case R.id.tv_invite_again:
                // Invite types are compared by enum name. Only MOBILE and WECHAT trigger a resend;
                // any other value does nothing.
                if (member.getNetworkInviteType().equals(NetworkInviteType.MOBILE.name())) {
                    //发送无限组织邀请短信
                    sendSmsInvite(member);
                } else if (member.getNetworkInviteType().equals(NetworkInviteType.WECHAT.name())) {
                    //微信邀请
                    sendSmsInvite(member);
                }
                break;
        }
        return false;
    }

    /**
     * Menu choices are told apart by their label text, not by position, so reordering this array
     * does not change what each choice does.
     */
    private void showAddMenu(View view) {
        if (actionMenu == null) {
            actionMenu = new BottomMenuPopup(this, new String[]{
                    getString(R.string.group_invite),
                    getString(R.string.add_members_with_number),
                    getString(R.string.str_contacts),
                    getString(R.string.wechat_friend)});
        }

        actionMenu.show(view);
        // The listener is set again on every show and replaces the previous one.
        actionMenu.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View view, int position, String label) {
                actionMenu.dismiss();
                if (label.equals(getString(R.string.add_members_with_number))) {
                    openAddMemberByNumber();
                } else if (label.equals(getString(R.string.str_contacts))) {
                    NetworkApplyRequest applyRequest =
                            ContactsVerifyActivity.buildApplyRequest(ExclusiveNetworkMembersActivity.this.network, resolveSelectedDepartment());
                    ContactsVerifyActivity_.intent(ExclusiveNetworkMembersActivity.this)
                            .logo(ExclusiveNetworkMembersActivity.this.network.getLogo())
                            .applyRequest(applyRequest)
                            .start();
                } else if (label.equals(getString(R.string.wechat_friend))) {
                    // The WeChat invite starts only when the check passes; that check also creates
                    // shareHelper, which the share step needs.
                    if (isWeChatInstalled()) {
                        inviteByWechat();
                    }
                } else if (label.equals(getString(R.string.group_invite))) {
                    GroupAllListActivity_.intent(ExclusiveNetworkMembersActivity.this)
                            .networkId(ExclusiveNetworkMembersActivity.this.network.getNetworkId())
                            .departmentId(TextUtils.equals(selectedDepartmentId, "d100000") ? "" : selectedDepartmentId)
                            .start();
                }
            }
        });
    }

    /**
     * Creates and registers the WeChat API handle once, then checks for the app. It returns true
     * only when the app is installed and shows a toast otherwise.
     */
    private boolean isWeChatInstalled() {
        boolean isWechatInstalled = false;
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WECHAT_APP_ID, false);
            wxApi.registerApp(AppConfig.WECHAT_APP_ID);
            shareHelper = new WeChatShare(this, wxApi);
        }

        if (!wxApi.isWXAppInstalled()) {
            showToast(getString(R.string.str_no_wechat));
        } else {
            isWechatInstalled = true;
        }
        return isWechatInstalled;
    }

    /**
     * Asks the server for invite content for the resolved department, then shares it to WeChat; a
     * failure is ignored without feedback.
     */
    void inviteByWechat() {
        SyncApi.CallBack<NetworkConactsDTO> callBack = new SyncApi.CallBack<NetworkConactsDTO>() {
            @Override
            public void success(NetworkConactsDTO data) {
                handleInviteResult(data);
            }

            public void handleInviteResult(NetworkConactsDTO networkConactsDTO) {
                shareInviteToWechat(networkConactsDTO);
            }

            @Override
            public void failed(String err, int errcode) {
            }
        };
        CompanyDepartmentDTO departmentDTO = resolveSelectedDepartment();
        SyncApi.getInstance().addMemberByWechat(
                departmentDTO.getCompanyId(),
                departmentDTO.getDepartmentId(),
                network.getFigureId(),
                this, callBack
        );
    }

    /**
     * The logo becomes a bitmap thumbnail for the shared web page card; url, title and content
     * come straight from the server reply.
     */
    void shareInviteToWechat(NetworkConactsDTO networkConactsDTO) {
        Bitmap bitmap = ImageUtils.getAvatarBitmap(networkConactsDTO.getLogo(), getResources());
        shareHelper.shareWebpage(networkConactsDTO.getUrl(),
                networkConactsDTO.getTitle(),
                networkConactsDTO.getContent(),
                bitmap);
    }

    /**
     * Fetches the invite text for the member's department, then opens a messaging app with that
     * text filled in; a failure does nothing.
     */
    void sendSmsInvite(final NetworkFriendsDTO networkFriendsDTO) {
        SyncApi.getInstance().getMemberSMS(network.getNetworkId(),
                networkFriendsDTO.getDepartmentId(),
                network.getFigureId(),
                this,
                new SyncApi.CallBack<String>() {
                    @Override
                    public void success(String data) {
                        handleSmsBody(data);
                    }

                    public void handleSmsBody(String msg) {
                        Uri smsToUri = Uri.parse("smsto:" + networkFriendsDTO.getNickName());
                        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                        // sms_body is the extra that messaging apps read for prefilled text with
                        // ACTION_SENDTO.
                        intent.putExtra("sms_body", msg);
                        startActivity(intent);
                    }

                    @Override
                    public void failed(String err, int errcode) {
                    }
                }
        );

    }

    /**
     * Fetches the SMS invite template for the resolved department, then opens the add-member page
     * with it. That page resolves the department again at the moment it opens.
     */
    void openAddMemberByNumber() {
        SyncApi.CallBack<String> callback = new SyncApi.CallBack<String>() {
            @Override
            public void success(String data) {
                openAddMemberPage(data);
            }

            public void openAddMemberPage(final String message) {
                // The navigation is posted to the main thread, so it works whatever thread
                // delivers the success callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DepartmentMemberAddActivity_.intent(ExclusiveNetworkMembersActivity.this)
                                .smsContent(message)
                                .department(resolveSelectedDepartment())
                                .start();
                    }
                });

            }

            @Override
            public void failed(String err, int errcode) {
            }
        };

        CompanyDepartmentDTO departmentDTO = resolveSelectedDepartment();
        SyncApi.getInstance().getMemberSMS(
                departmentDTO.getCompanyId(),
                departmentDTO.getDepartmentId(),
                network.getFigureId(),
                this,
                callback
        );
    }


    /**
     * On a true result the screen closes with RESULT_OK so the caller can react; a false result or
     * a failed request shows the same failure toast.
     */
    void transferAdmin(String userId) {
        SyncApi.CallBack<Boolean> callback = new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean data) {
                handleTransferResult(data);
            }

            public void handleTransferResult(Boolean result) {
                if (result) {
                    showToast(getString(R.string.tip_transfer_manager_success));
                    setResult(Activity.RESULT_OK, null);
                    finish();
                } else {
                    showToast(getString(R.string.tip_transfer_manager_failed));
                }

            }

            @Override
            public void failed(String err, int errcode) {
                showToast(getString(R.string.tip_transfer_manager_failed));
            }
        };

        SyncApi.getInstance().transferAdminisitrator(
                network.getNetworkId(), userId, this, callback
        );
    }

    void confirmTransferAdmin(final String userId, String name) {
        // The member's name is appended straight after the prompt text, and the transfer runs only
        // after the dialog closes on OK.
        new ConfirmDialog.Builder(this)
                .setMessage(getString(R.string.str_transfer_manager) + name)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        transferAdmin(userId);
                    }
                }).create()
                .show();
    }

    void confirmDelete() {
        // The nickname is formatted into the placeholder of the localized delete prompt.
        new ConfirmDialog.Builder(this)
                .setMessage(String.format(getString(R.string.sure_to_delete), selectedSection.t.getNickName()))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteMember2();
                    }
                })
                .create()
                .show();
    }

    /**
     * Sends a one-member id set. The firstLogin flag picks between the two delete calls, and only
     * the first of them also sends the network's figure id.
     */
    void deleteMember2() {
        HashSet<String> memberIds = new HashSet<>();
        memberIds.add(selectedSection.t.getUserId());

        SyncApi.CallBack<Boolean> callback = new SyncApi.CallBack<Boolean>() {
            public void handleDeleteResult(final Boolean result) {
                // The result is handled on the main thread because removeSelectedItem changes the
                // adapter data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            removeSelectedItem();
                        } else {
                            showToastRes(R.string.delete_fail);
                        }
                    }
                });
            }

            @Override
            public void success(Boolean data) {
                handleDeleteResult(data);
            }

            @Override
            public void failed(String err, int errcode) {
            }
        };

        // Only the exact value "Y" takes this path; null or any other value uses the second call.
        if ("Y".equals(selectedSection.t.getFirstLogin())) {
            //删除有效成员
            SyncApi.getInstance().deleteMember(network.getNetworkId(),
                    selectedSection.t.getDepartmentId(),
                    memberIds,
                    network.getFigureId(),
                    this, callback);
        } else {
            //删除待激活成员
            SyncApi.getInstance().deleteNonactivate(network.getNetworkId(),
                    selectedSection.t.getDepartmentId(),
                    memberIds,
                    this, callback);
        }
    }

    /**
     * Removes the captured section object from the adapter list without reloading from the server;
     * the two log lines record the list size before and after.
     */
    void removeSelectedItem() {
        Logger2.error("ExclusiveNetworkMembers","adapter.getData().size():" + memberAdapter.getData().size());
        memberAdapter.getData().remove(selectedSection);
        memberAdapter.notifyDataSetChanged();
        Logger2.error("ExclusiveNetworkMembers","adapter.getData().size():" + memberAdapter.getData().size());

    }

    /**
     * Moves the stored member from its current department to the target. On success the department
     * shown in the spinner is reloaded, so the row leaves or stays depending on that filter.
     */
    void moveMember(String targetDepartmentId) {
        HashSet<String> memberIds = new HashSet<>();
        memberIds.add(selectedSection.t.getUserId());

        SyncApi.CallBack<Boolean> callback = new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean data) {
                handleMoveResult(data);
            }

            public void handleMoveResult(Boolean data) {
                if (data) {
                    loadMembers(selectedDepartment.getCompanyId(), selectedDepartment.getDepartmentId());
                } else {
                    showToastRes(R.string.tip_move_fail);
                }

            }

            @Override
            public void failed(String err, int errcode) {
            }
        };
        SyncApi.getInstance().changeMemberDepartment(network.getNetworkId(),
                selectedSection.t.getDepartmentId(),
                targetDepartmentId,
                memberIds,
                this,
                callback
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The department picker is the only activity started for a result here, so an OK result is
        // read as the target department id under the "data" extra.
        if (resultCode == RESULT_OK) {
            moveMember(data.getStringExtra("data"));
        }
    }

    @Override
    public int[] getAutoEventIds() {
        // Lists the two department events that onEvent handles.
        return new int[]{EventCenter.DEPARTMENT_LIST_CHANGED, EventCenter.DEPARTMENT_INFO_CHANGED};
    }

    @Override
    public void onEvent(int eventType, Object... params) {
        if (eventType == EventCenter.DEPARTMENT_LIST_CHANGED || eventType == EventCenter.DEPARTMENT_INFO_CHANGED) {
            // From now on the reload preselects the "all departments" entry instead of the
            // network's own department.
            useOwnDepartment = false;
            loadDepartments();
        }
    }

    // With the "all departments" entry selected, the "no department" entry is used instead when present
    private CompanyDepartmentDTO resolveSelectedDepartment() {
        // The local copy shadows the field. Only index 0, the synthetic entry, is swapped; any
        // other index, including -1, returns the field unchanged.
        CompanyDepartmentDTO selectedDepartment = ExclusiveNetworkMembersActivity.this.selectedDepartment;
        int selectedIndex = departments.indexOf(ExclusiveNetworkMembersActivity.this.selectedDepartment);
        if (selectedIndex == 0) {
            for (CompanyDepartmentDTO departmentDTO : departments) {
                // Matched by display name against the localized "no department" text. For example,
                // with that entry at index 3 it is returned; if it is absent, the synthetic entry
                // itself is returned with its sentinel id.
                if (departmentDTO.getDepartment().equals(getString(R.string.no_department))) {
                    selectedDepartment = departmentDTO;
                    break;
                }
            }
        }
        return selectedDepartment;
    }

    void emptyHook() {

    }

    /**
     * isRapidRepeat filters double taps; the search bar is shown, focused and given the keyboard.
     */
    @Click(R.id.ll_search)
    void openSearch() {
        if (!isRapidRepeat()) {
            searchLayout.setVisibility(View.VISIBLE);
            searchEditText.requestFocus();
            KeyboardUtils.showKeyboard(searchEditText);
        }

    }

    /**
     * Both views reset the search: results are cleared, the result and empty views are hidden, and
     * the text, bar and keyboard are cleared. searchAdapter exists by then because initSearch runs
     * after the views are bound.
     */
    @Click({R.id.tv_right, R.id.tv_cancel})
    void clearSearch() {
        searchResults.clear();
        searchAdapter.notifyDataSetChanged();
        searchResultFrame.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        searchEditText.setText("");
        searchLayout.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(searchEditText);
    }

    private void initSearch() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultList.setLayoutManager(linearLayoutManager);

        // Positions index searchResults directly; that same list backs the adapter, so each
        // position matches the row shown.
        searchResultList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContactDetailActivity_.intent(activity).figureId(searchResults.get(position).getFigureId()).start();
            }
        });

        searchAdapter = new NetworkMemberAdapter(searchResults);
        searchResultList.setAdapter(searchAdapter);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is handled, and returning true consumes every editor
                // action, so other keyboard actions do nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                        showToastRes(R.string.tip_input_keyword);
                    } else {
                        // The loading indicator shown here is hidden in both the success and the
                        // failure callback.
                        showLoading();
                        searchMembers(searchEditText.getText().toString());
                    }
                }
                return true;
            }
        });
    }

    void searchMembers(String keyword) {
        // Search always runs across the whole network with the sentinel department id, whatever
        // the spinner shows.
        SyncApi.getInstance().searchFigureInNetwork(network.getNetworkId(), "d100000", keyword, this, new SyncApi.CallBack<List<NetworkFriendsDTO>>() {
            @Override
            public void success(List<NetworkFriendsDTO> data) {
                handleSearchResults(data);
            }

            public void handleSearchResults(List<NetworkFriendsDTO> members) {
                hideLoading();
                showSearchResults(members);
            }

            @Override
            public void failed(String err, int errcode) {
                hideLoading();
                // A failure is shown as an empty result: null clears the list and brings up the
                // empty view.
                showSearchResults(null);
            }
        });
    }

    /**
     * Null or no results hide the result frame and show the empty view. For example, three results
     * show the frame and hide the empty view.
     */
    void showSearchResults(List<NetworkFriendsDTO> results) {
        searchResults.clear();
        if (results != null) {
            searchResults.addAll(results);
        }
        searchAdapter.notifyDataSetChanged();
        searchResultFrame.setVisibility(searchResults.size() == 0 ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(searchResults.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds search rows. members holds the same list passed to the base adapter, so its size
     * always tells which row is last.
     */
    private class NetworkMemberAdapter extends BaseQuickAdapter<NetworkFriendsDTO, BaseViewHolder> {
        NetworkMemberAdapter(List<NetworkFriendsDTO> data) {
            super(R.layout.item_contact_member, data);
            members = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, NetworkFriendsDTO item) {
            bindMember(helper, item);
        }

        List<NetworkFriendsDTO> members;

        protected void bindMember(BaseViewHolder holder, NetworkFriendsDTO item) {
            // The last row gets the long divider and the others the short one. For example, with 4
            // members position 3 shows divider_long and positions 0 to 2 show divider.
            int position = holder.getLayoutPosition();
            SimpleDraweeView avatarView = holder.getView(R.id.avatar);
            // The context is cast to Activity, which holds because the adapter is only created
            // inside this activity.
            ImageUtils.loadDraweeWithPlaceholder((Activity) mContext, avatarView, item.getAvatarUrl(), R.drawable.default_avatar);
            holder.setText(R.id.tv_name, item.getNickName());
            holder.getView(R.id.divider).setVisibility(members.size() - 1 == position ? View.GONE : View.VISIBLE);
            holder.getView(R.id.divider_long).setVisibility(members.size() - 1 == position ? View.VISIBLE : View.GONE);
        }
    }

}
