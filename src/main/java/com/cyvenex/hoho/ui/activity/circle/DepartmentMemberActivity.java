/*
 * Lists the members of one company department and lets the user open a member's contact page,
 * resend an invite, delete a member, move a member to another department, or invite new members by
 * phone number, contacts or WeChat. DepartmentMemberActivity_ binds the views and intent extras,
 * calls init, runs each server request on a background thread and hands list updates to the main
 * thread. Every server call goes through SyncApi with a callback, and a failed call leaves the
 * screen unchanged. The row picked for delete or move is kept in selectedSection, so those
 * requests must follow a click on that row. A successful move, or a
 * EVENT_DEPARTMENT_MEMBERS_CHANGED event, reloads the whole list.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.NetworkFriendSectionDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.adapter.NetworkFriendAdapter2;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.WeChatShare;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;
import hoho.appserv.common.service.facade.model.NetworkApplyRequest;
import hoho.appserv.common.service.facade.model.NetworkConactsDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.NetworkFriendsDTO;
import hoho.appserv.common.service.facade.model.enums.NetworkInviteType;

import java.util.HashSet;
import java.util.List;

/**
 * Receives clicks on buttons inside list rows through onItemChildClick; list items are
 * NetworkFriendSectionDTO wrappers whose field t holds the member.
 */
public class DepartmentMemberActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    // Views and intent extras are bound by DepartmentMemberActivity_.
    TopView topView;

    RecyclerView recyclerView;

    /**
     * Read from the "departmentDTO" extra; gives the title and the company and department ids for
     * every request, and setupTopView dereferences it, so the extra must be present.
     */
    CompanyDepartmentDTO department;

    /**
     * Read from the "networkDTO" extra; gives the logo, the figure id and the network id used by
     * the invite, delete and move requests.
     */
    NetworkDTO network;

    /**
     * Stays null until the first showMembers call, which creates it; later calls reuse it.
     */
    private NetworkFriendAdapter2 adapter;

    /**
     * Built on the first showAddMenu call and reused afterwards.
     */
    private BottomMenuPopup actionSheet;

    /**
     * Created together with wxApi in ensureWechatInstalled; shareToWechat is only reached after
     * that check, so it is set by then.
     */
    private WeChatShare shareHelper;

    IWXAPI wxApi;
    /**
     * Row chosen for delete or department change; set in onItemChildClick and read later by
     * showDeleteConfirm, deleteMember, removeItemFromAdapter and moveMemberToDepartment.
     */
    private NetworkFriendSectionDTO selectedSection;

    /**
     * Runs once the layout is bound, so topView and recyclerView are set; the first list load
     * starts here.
     */
    void init() {
        setupTopView();
        loadMembers();
    }

    private void setupTopView() {
        topView.setLeftImgResource(R.drawable.icon_back)
                .setAppTitle(department.getDepartment())
                .setLeftBackListener();
    }


    /**
     * The menu is built once, but the item listener is set again on each show, so it always closes
     * over this activity.
     */
    void showAddMenu(View v) {
        if (actionSheet == null) {
            actionSheet = new BottomMenuPopup(this,
                    new String[]{getString(R.string.add_members_with_number),
                            getString(R.string.str_contacts),
                            getString(R.string.wechat_friend)});
        }

        actionSheet.show(v);
        actionSheet.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View view, int position, String text) {
                actionSheet.dismiss();
                // Chooses the action by comparing the tapped label with the same string resources
                // used to build the menu, not by position.
                if (text.equals(getString(R.string.add_members_with_number))) {
                    openAddByNumber();
                } else if (text.equals(getString(R.string.str_contacts))) {
                    // Builds the join request from the network and department and passes it, with
                    // the network logo, to the contacts verification screen.
                    final NetworkApplyRequest requestDTO = ContactsVerifyActivity.buildApplyRequest(network, department);
                    ContactsVerifyActivity_.builder(DepartmentMemberActivity.this)
                            .logo(DepartmentMemberActivity.this.network.getLogo())
                            .request(requestDTO)
                            .start();
                } else if (text.equals(getString(R.string.wechat_friend))) {
                    // The invite request is sent only when WeChat is installed.
                    boolean installed = ensureWechatInstalled();
                    if (installed) {
                        inviteByWechat();
                    }
                }
            }

        });
    }

    /**
     * Creates and registers the WeChat API and share helper on the first call, then checks on
     * every call whether WeChat is installed; on false it shows a toast and returns false.
     */
    private boolean ensureWechatInstalled() {
        boolean installed = true;

        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WECHAT_APP_ID, false);
            wxApi.registerApp(AppConfig.WECHAT_APP_ID);
            shareHelper = new WeChatShare(this, wxApi);
        }

        if (!wxApi.isWXAppInstalled()) {
            installed = false;
            showToast(getString(R.string.str_no_wechat));
        }
        return installed;
    }


    /**
     * The first call sets the layout manager and creates the adapter with this activity as row
     * listener; later calls clear the adapter's list and add the new items, keeping the same
     * adapter. Touches views, so it must run on the main thread.
     */
    void showMembers(List<NetworkFriendsDTO> list) {
        if (adapter == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            adapter = new NetworkFriendAdapter2(NetworkFriendSectionDTO.convert(list));
            adapter.setOnItemChildClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.getData().clear();
            adapter.addData(NetworkFriendSectionDTO.convert(list));
        }
    }

    void removeItemFromAdapter() {
        // Logs the list size before and after removal so the two values can be compared.
        Logger2.error("ExclusiveNetworkMembers", "adapter.getData().size():" + adapter.getData().size());
        // List.remove matches by equals; if selectedSection is no longer in the list nothing is
        // removed, and the list still redraws.
        adapter.getData().remove(selectedSection);
        adapter.notifyDataSetChanged();
        Logger2.error("ExclusiveNetworkMembers", "adapter.getData().size():" + adapter.getData().size());
    }

    void shareToWechat(final NetworkConactsDTO dto) {
        // The member logo becomes the thumbnail bitmap of the shared web page.
        Bitmap bitmap = ImageUtils.getAvatarBitmap(dto.getLogo(), getResources());
        shareHelper.shareWebpage(dto.getUrl(), dto.getTitle(), dto.getContent(), bitmap);
    }

    /**
     * Requests the members of this company and department; the callback casts the result to a
     * member list and passes it to showMembers.
     */
    void loadMembers() {
        SyncApi.CallBack callBack = new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                handleMembers((List<NetworkFriendsDTO>) result);
            }

            public void handleMembers(List<NetworkFriendsDTO> list) {
                showMembers(list);
            }

            @Override
            public void failed(String msg, int code) {

            }
        };

        SyncApi.getInstance().getCompanyMembers(department.getCompanyId(), department.getDepartmentId(), "", this, callBack);
    }

    /**
     * Asks the server for the invite SMS text, then opens the add-by-number screen with that text
     * and this department.
     */
    void openAddByNumber() {
        SyncApi.CallBack callBack = new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                handleSmsContent((String) result);
            }

            public void handleSmsContent(final String smsContent) {
                // The new screen is started from the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DepartmentMemberAddActivity_.intentBuilder(DepartmentMemberActivity.this)
                                .msmContent(smsContent)
                                .department(department)
                                .start();
                    }
                });
            }

            @Override
            public void failed(String msg, int code) {

            }
        };
        SyncApi.getInstance().getMemberSMS(department.getCompanyId(), department.getDepartmentId(), network.getFigureId(), this, callBack);
    }

    /**
     * Fetches the invite text for the member's department and opens the messaging app with it as
     * the body, addressed to the member's nickname.
     */
    void sendInviteSms(final NetworkFriendsDTO member) {

        SyncApi.getInstance().getMemberSMS(network.getNetworkId(), member.getDepartmentId(), network.getFigureId(), this, new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                handleSms((String) result);
            }

            public void handleSms(final String result) {
                // An "smsto:" URI with ACTION_SENDTO opens a composer with the recipient filled
                // in, and "sms_body" fills the text.
                Uri uri = Uri.parse("smsto:" + member.getNickName());
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", result);
                startActivity(intent);
            }

            @Override
            public void failed(String msg, int code) {

            }
        });

    }

    /**
     * The server returns the share data (url, title, content, logo) for a department invite, and
     * shareToWechat sends it through the share helper.
     */
    void inviteByWechat() {
        SyncApi.CallBack callBack = new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                handleWechat((NetworkConactsDTO) result);
            }

            public void handleWechat(final NetworkConactsDTO dto) {
                shareToWechat(dto);
            }

            @Override
            public void failed(String msg, int code) {

            }
        };

        SyncApi.getInstance().addMemberByWechat(department.getCompanyId(), department.getDepartmentId(), network.getFigureId(), this, callBack);

    }

    /**
     * Moves the selected member from its department to departmentId. On success the list reloads;
     * on a false result a toast is shown.
     */
    void moveMemberToDepartment(String departmentId) {
        // The request takes a set of user ids; here it holds only the selected member's id.
        HashSet<String> set = new HashSet<>();
        set.add(selectedSection.t.getUserId());

        SyncApi.CallBack callBack = new SyncApi.CallBack() {
            @Override
            public void success(Object result) {
                handleMove((Boolean) result);
            }

            public void handleMove(final Boolean b) {
                if (b) {
                    loadMembers();
                } else {
                    showToastRes(R.string.tip_move_fail);
                }
            }

            @Override
            public void failed(String msg, int code) {

            }
        };

        // Moves the member from its current department, read from selectedSection, to the
        // department picked by the user.
        SyncApi.getInstance().changeMemberDepartment(network.getNetworkId(), selectedSection.t.getDepartmentId(), departmentId, set, this, callBack);

    }

    /**
     * Dispatches on the id of the tapped child view; the member is read from the row's wrapper
     * item.
     */
    @Override
    public boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        NetworkFriendsDTO member = ((NetworkFriendSectionDTO) adapter.getItem(position)).t;
        switch (view.getId()) {
            // Tapping the row header opens that member's contact page by figure id.
            case R.id.ll_top:
                ContactDetailActivity_.builder(this)
                        .figureId(member.getFigureId())
                        .start();
                break;
            // Both the MOBILE and WECHAT invite types resend by SMS; any other type does nothing.
            case R.id.tv_invite_again:
                if (member.getNetworkInviteType().equals(NetworkInviteType.MOBILE.name())) {
                    sendInviteSms(member);
                } else if (member.getNetworkInviteType().equals(NetworkInviteType.WECHAT.name())) {
                    sendInviteSms(member);
                }
                break;
            case R.id.tv_delete:
                // Stored before the dialog opens because the dialog text and deleteMember read it.
                selectedSection = (NetworkFriendSectionDTO) adapter.getItem(position);
                showDeleteConfirm();
                break;
            case R.id.tv_change_department:
                // Stored before the picker opens; the picker is started in mode 2 with request
                // code 1, and its answer comes back in onActivityResult.
                selectedSection = (NetworkFriendSectionDTO) adapter.getItem(position);
                CompanyDepartmentManagerActivity_.builder(this)
                        .type(2)
                        .network(network)
                        .startForResult(1);
                break;
        }
        return false;
    }


    /**
     * The message shows the selected member's nickname; only the positive button deletes, after
     * closing the dialog.
     */
    void showDeleteConfirm() {
        ConfirmDialog dialog = new ConfirmDialog.Builder(this)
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
                        deleteMember();
                    }
                })
                .create();

        dialog.show();
    }

    /**
     * Sends the delete for the selected member; on true the row is removed locally without a
     * reload, on false a toast is shown.
     */
    void deleteMember() {
        HashSet<String> set = new HashSet<>();
        set.add(selectedSection.t.getUserId());

        SyncApi.CallBack callBack = new SyncApi.CallBack() {

            @Override
            public void success(Object result) {
                handleDelete((Boolean) result);
            }

            public void handleDelete(final Boolean b) {
                // Hops to the main thread for the adapter change or toast; removeItemFromAdapter
                // also posts itself in the subclass, so both routes end on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (b) {
                            removeItemFromAdapter();
                        } else {
                            showToastRes(R.string.delete_fail);
                        }
                    }
                });

            }

            @Override
            public void failed(String msg, int code) {

            }
        };
        SyncApi.getInstance().deleteMember(network.getNetworkId(), selectedSection.t.getDepartmentId(), set, network.getFigureId(), this, callBack);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any OK result's "data" extra is taken as the target
        // department id.
        if (resultCode == Activity.RESULT_OK) {
            moveMemberToDepartment(data.getStringExtra("data"));
        }
    }

    @Override
    public int[] getAutoEventIds() {
        // Event ids this screen reacts to in onEvent.
        return new int[]{EventCenter.EVENT_DEPARTMENT_MEMBERS_CHANGED};
    }

    @Override
    public void onEvent(int eventId, Object... args) {
        if (eventId == EventCenter.EVENT_DEPARTMENT_MEMBERS_CHANGED) {
            // The event can arrive before the views are bound; loading then would reach
            // showMembers with a null recyclerView.
            if (recyclerView != null) {
                loadMembers();
            }
        }
    }
}
