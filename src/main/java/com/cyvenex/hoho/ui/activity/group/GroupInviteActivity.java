/*
 * Lets the user pick contacts from a pinyin-lettered list and then either creates a new group with
 * them or invites them into an existing one, depending on actionType. initViews drives setup: when
 * groupId is set it reads the cached group, prepares a WeChat invite, fetches a spread link and
 * lists the group's networks; it then starts a loader whose first finish builds the contact list
 * from ContactManager. Pressing finish copies the adapter's checked contacts into figure-id sets
 * and member records. The create path calls SyncApi.create, fetches the new group's detail, stores
 * it and opens the group chat; the invite path hands a GroupInviteRequest to invitePresenter. The
 * contract callbacks onMembersPrepared and onSaveFinished stamp and save the selected members
 * locally and close the screen, while a sticky letter header and a side bar keep the list
 * navigable inside the enclosing scroll view.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.WeChatAuth;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.loadermanager.ContactLoader;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.circle.NetworkGroupInviteActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactsPhoneActivity_;
import com.cyvenex.hoho.ui.activity.me.QRCodeActivity_;
import com.cyvenex.hoho.ui.adapter.ContactPinyinAdapter;
import com.cyvenex.hoho.ui.adapter.CircleAdapter2;
import com.cyvenex.hoho.ui.mvp.group.GroupInviter;
import com.cyvenex.hoho.ui.mvp.group.GroupMemberSyncer;
import com.cyvenex.hoho.ui.mvp.group.contract.GroupInviteContract;
import com.cyvenex.hoho.ui.mvp.group.contract.GroupMemberContract;
import com.cyvenex.hoho.ui.mvp.group.data.Injection;
import com.cyvenex.hoho.ui.view.HHScrollView;
import com.cyvenex.hoho.ui.view.IncludeScrollListView;
import com.cyvenex.hoho.ui.view.PinyinSideBar;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.GroupUtils;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.SafeClickListener;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.WeChatShare;
import com.cyvenex.hoho.utils.pinyin.ContactComparator;
import com.cyvenex.hoho.utils.pinyin.PinyinUtils;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.GroupInviteRequest;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.enums.ContactsType;
import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;
import hoho.appserv.common.service.facade.model.enums.GroupInviteSwitch;
import hoho.appserv.common.service.facade.model.enums.NetworkType;
import hoho.appserv.common.service.facade.model.enums.SpreadEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 主要功能:群邀请
 * 如果是从新建群进入，需要直接调接口进群(新建)
 * 如果是从ChatInfo进入,需要调邀请接口(邀请)
 */
public class GroupInviteActivity extends BaseActivity implements GroupInviteContract.InviteView, GroupMemberContract.MemberView {

    //header container
    LinearLayout headerLayout;
    /**
     * Together with headerLayout this is the floating section header over the contact list;
     * onScroll sets its letter and moves it by changing headerLayout's top margin.
     */
    TextView headerLetter;
    IncludeScrollListView contactListView;
    TextView letterTextView;


    TopView topView;

    ImageView emptyImage;

    FrameLayout contactContainer;

    //微信分享
    IWXAPI wxApi;
    private WeChatShare wxShare;
    private Bitmap groupAvatar;
    /**
     * Set only by a successful fetchSpreadLink callback, so it stays null until that request
     * succeeds.
     */
    private String shareUrl;
    /**
     * Read once in initViews; onClick shows a toast instead of sharing when this is false.
     */
    private boolean wxInstalled;
    private String inviteTitle, inviteDescription;
    /**
     * First visible row seen by the previous onScroll call; starting at -1 makes the first call
     * refresh the header letter.
     */
    private int lastScrollPosition = -1;
    private ContactPinyinAdapter contactAdapter;
    /**
     * Sorted, lettered and filtered list that backs the adapter, the side bar sections and both
     * section lookups; null until the first load builds it.
     */
    private List<Contact> allContacts;
    RecyclerView networkRecyclerView;

    HHScrollView scrollView;

    LinearLayout headerContainer;

    /**
     * Setup order matters: loadGroupInfo fills canInvite and the group fields used below, and
     * contactLoader must exist before initLoader asks the callbacks for it.
     */
    void initViews() {
        setupTitleBar();
        loadGroupInfo();
        WeChatAuth runHelper = new WeChatAuth(this, null);
        IWXAPI api = runHelper.getApi();
        wxInstalled = api.isWXAppInstalled();
        // Null ids become empty strings, as in create mode, where groupId is not set.
        contactLoader = new ContactLoader(this, myFigureId == null ? "" : myFigureId, groupId == null ? "" : groupId);
        // Loader id 0; onCreateLoader returns the contactLoader built on the line above, and
        // onContactsLoaded builds the list when it finishes.
        getSupportLoaderManager().initLoader(0, getIntent().getExtras(), new ContactLoaderCallbacks());
        setInvitePresenter(new GroupMemberSyncer(Injection.provideInviteRepository(getApplicationContext()), this));
        setGroupMemberSaver(new GroupInviter(Injection.provideMemberRepository(this), this));
        // canInvite is only set by loadGroupInfo, so in create mode it stays false and the invite
        // row is hidden.
        inviteItemLayout.setVisibility(canInvite ? View.VISIBLE : View.GONE);

    }


    SettingItemLayout inviteItemLayout;


    public void setupTitleBar() {
        topView.setAppTitle(R.string.select_contacts);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightText(R.string.tip_finish);
        topView.getRightText().setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // Without a network the finish button only shows a toast; nothing is collected or
                // sent.
                if (!DeviceInfoUtil.isNetAvailable(context)) {
                    ToastUtils.showShortToastOnUiThread(context, getString(R.string.tip_net_error));
                    return;
                }
                submit();
            }
        });
    }

    /**
     * True only when a group id is present and GroupUtils reports the current user as that group's
     * owner.
     */
    private boolean canInvite;

    private void loadGroupInfo() {
        // An empty groupId means a new group is being created, so there is no cached group, share
        // link or network list to load.
        if (!TextUtils.isEmpty(groupId)) {
            canInvite = GroupUtils.getInstance().isOwner(groupId);
            localGroup = GroupCache.getInstance().getGroup(groupId);
            // ownerFigureId must be set before initWxShare, which uses it for the fallback
            // description and the spread link request.
            ownerFigureId = localGroup.getFigureId();
            initWxShare();
            loadNetworks();
        }
    }

    /**
     * Builds everything the WeChat share in onClick needs: API registration, title, description,
     * link and avatar bitmap.
     */
    private void initWxShare() {
        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, false);
        wxApi.registerApp(AppConfig.WX_APP_ID);
        wxShare = new WeChatShare(this, wxApi);
        inviteTitle = String.format(getString(R.string.str_wx_invite), localGroup.getGroupName());
        // The group's own description is used when present; otherwise a text built from the
        // owner's figure name and the group name.
        if (!TextUtils.isEmpty(localGroup.getGroupDescription())) {
            inviteDescription = localGroup.getGroupDescription();
        } else {
            String figureName = ContactManager.getInstance().getFigure(ownerFigureId).getFigureName();
            inviteDescription = String.format(getString(R.string.str_send_sms_wechat_group), figureName, localGroup.getGroupName());
        }
        // Asynchronous; shareUrl is filled in later by the callback.
        fetchSpreadLink();
        groupAvatar = ImageUtils.getAvatarBitmap(localGroup.getAvatarUrl(), getResources());
    }

    void loadNetworks() {
        SyncApi.getInstance().myGroupNetwork(groupId, activity, new SyncApi.CallBack<List<NetworkDTO>>() {
            @Override
            public void success(List<NetworkDTO> result) {
                showNetworkList(result);
            }

            // A failed request is ignored, leaving the network list empty.
            @Override
            public void failed(String errTip, int errCode) {

            }
        });
    }

    void showNetworkList(final List<NetworkDTO> networks) {
        CircleAdapter2 adapter = new CircleAdapter2(activity, networks);
        adapter.setLastLineHidden(true);
        adapter.setArrowHidden(true);
        // Nested scrolling is turned off so the network list moves with the surrounding scroll
        // view instead of scrolling on its own.
        networkRecyclerView.setNestedScrollingEnabled(false);
        networkRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        networkRecyclerView.setAdapter(adapter);
        networkRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Click positions index straight into the list given to the adapter; every
                // network, school or not, opens NetworkGroupInviteActivity_ with that network and
                // the group id.
                NetworkDTO network = networks.get(position);
                if (network.getNetworkType().equals(NetworkType.SCHOOL.name())) {
                    NetworkGroupInviteActivity_.intent(activity).networkDTO(network).groupId(groupId).start();
                } else {
                    NetworkGroupInviteActivity_.intent(activity).networkDTO(network).groupId(groupId).start();
                }
            }
        });
    }

    /**
     * Requests the link shared in the WeChat invite; the group owner asks with ACTION_PULL, anyone
     * else with ACTION_SHARE, and both store the returned URL.
     */
    void fetchSpreadLink() {
        if (myFigureId.equals(ownerFigureId)) {
            SyncApi.getInstance().spreadGroup(groupId, ownerFigureId, SpreadEnum.ACTION_PULL.toString(),
                    context, new SyncApi.CallBack<String>() {
                        @Override
                        public void success(String url) {
                            shareUrl = url;
                        }

                        @Override
                        public void failed(String errTip, int errCode) {

                        }
                    });
        } else {
            SyncApi.getInstance().spreadGroup(groupId, ownerFigureId, SpreadEnum.ACTION_SHARE.toString(),
                    context, new SyncApi.CallBack<String>() {
                        @Override
                        public void success(String url) {
                            shareUrl = url;
                        }

                        @Override
                        public void failed(String errTip, int errCode) {

                        }
                    });
        }
    }

    /**
     * Dispatches by view id to WeChat share, phone contacts, face-to-face QR code or the group
     * list; other ids do nothing.
     */
    void onClick(View view) {
        if (view.getId() == R.id.sil_wx) {
            if (!wxInstalled) {
                showToast(getString(R.string.str_no_wechat));
            } else {
                wxShare.shareWebpage(shareUrl, inviteTitle, inviteDescription, groupAvatar);
            }
        } else if (view.getId() == R.id.sil_phone) {
            ContactsPhoneActivity_.intent(this).localGroup(localGroup).start();
        } else if (view.getId() == R.id.sil_face_to_face) {
            // The QR code is built for the owner's figure id, whoever the current user is.
            QRCodeActivity_.intent(this).localGroup(localGroup).figureId(ownerFigureId).start();
        } else if (view.getId() == R.id.sil_group) {
            GroupAllListActivity_.intent(this).groupId(groupId).start();
        }

    }


    private List<String> selectedUserIds = new ArrayList<>();
    /**
     * These settings and the group fields below are copied unchanged into the GroupCreateRequest
     * when actionType is "group_add".
     */
    String memberVisible;
    String todoVisible;
    String messageLevel;
    String myFigureId;
    /**
     * "group_add" selects creating a group; any other value selects inviting into groupId.
     */
    String actionType;

    private List<LocalGroupMemberDTO> selectedMembers = new ArrayList<LocalGroupMemberDTO>();
    private List<Contact> selectedContacts = new ArrayList<Contact>();
    /**
     * A set, so contacts that share a figure id are sent once.
     */
    private Set<String> selectedFigureIds = new HashSet<String>();

    String groupType;
    String nickName;
    String groupName;
    String avatarUrl;
    String homePage;
    LocalGroupDTO groupDto;
    String groupId;
    GroupCreateRequest createRequest;
    private LocalGroupDTO localGroup;
    private String ownerFigureId;

    /**
     * Routes the selection by actionType: create sends the request straight to the server, invite
     * goes through invitePresenter and ends in onCallback or onSaveFinished.
     */
    private void submit() {
        // Must run first so the id sets and member list reflect the current checks.
        collectSelectedMembers();
        if (actionType.equals("group_add")) {
            showLoadingWithText(getString(R.string.str_creating));

            GroupCreateRequest request = new GroupCreateRequest();
            request.setFigureId(myFigureId);
            request.setGroupName(groupName);
            request.setNickName(nickName);
            request.setAvatarUrl(avatarUrl);
            request.setGroupType(groupType);
            request.setMemberFigureIds(selectedFigureIds);
            request.setHomePage(homePage);
            // New groups are always created with member invites switched on.
            request.setInviteType(GroupInviteSwitch.ON.toString());
            request.setTodoVisible(todoVisible);
            request.setMemberVisible(memberVisible);
            request.setMessageLevel(messageLevel);
            createGroup(request);
        } else {
            // Only the invite path requires a selection; creating a group goes ahead even with no
            // members chosen.
            if (selectedUserIds.size() == 0) {
                showToastRes(R.string.please_select_group_member);
            } else {
                showLoading();
                GroupInviteRequest groupInviteRequest = new GroupInviteRequest();
                groupInviteRequest.setGroupId(groupId);
                groupInviteRequest.setFigureId(myFigureId);
                groupInviteRequest.setNickname("");//设置个人群昵称
                groupInviteRequest.setMemberFigureIds(selectedFigureIds);
                // The loading dialog stays up until onCallback reports INVITE_FAILED or
                // onSaveFinished runs.
                invitePresenter.invite(groupInviteRequest);
            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // wxApi exists only when initWxShare ran, that is, when a group id was given.
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
        if (allContacts != null) {
            allContacts.clear();
        }
        if (selectedMembers != null) {
            selectedMembers.clear();
        }
        if (contacts != null) {
            contacts.clear();
        }
    }

    /**
     * Converts each checked contact in the adapter into a LocalGroupMemberDTO with the MEMBER role
     * and records its figure and user ids.
     */
    private void collectSelectedMembers() {
        // With no adapter, as when the list was empty or the group was not cached, the previous
        // selection is kept, which at first is empty.
        if (contactAdapter != null && contactAdapter.checkedPositions != null) {
            selectedMembers.clear();
            selectedFigureIds.clear();
            selectedUserIds.clear();
            HashMap map = contactAdapter.selectedContacts;
            Set set = map.keySet();
            // Map keys are unique, so each checked contact is visited once per call.
            for (Object aSet : set) {
                LocalGroupMemberDTO local = new LocalGroupMemberDTO();
                local.setFigureId(((Contact) map.get(aSet)).contactFigureId);
                local.setFigureRole(GroupFigureRole.MEMBER.name());
                local.setStatus("");
                local.setAvatarUrl(((Contact) map.get(aSet)).getAvatar());
                // Join time is taken locally at collection time, not from the server.
                local.setJoinTime(System.currentTimeMillis());
                local.setGender("");
                local.setGroupType("");
                local.setIndividualitySignature("");
                local.setNickName(((Contact) map.get(aSet)).getUIName());
                local.setRemarkName(((Contact) map.get(aSet)).hhReMarks);
                local.setSexualOrientation("");
                // The numeric user id is turned into its decimal string, e.g. 1024 becomes "1024".
                local.setUserId(((Contact) map.get(aSet)).contactUserId + "");
                // In create mode groupId is empty here; onMembersPrepared sets the group id again
                // before saving.
                local.setGroupID(groupId);
                selectedMembers.add(local);
                selectedContacts.add((Contact) map.get(aSet));
                selectedFigureIds.add(((Contact) map.get(aSet)).contactFigureId);
                selectedUserIds.add(((Contact) map.get(aSet)).contactUserId + "");
            }
        }
    }


    private List<Contact> contacts = new ArrayList<Contact>();

    /**
     * Builds the lettered list, wires the side bar and sticky header, and marks contacts already
     * in the group before showing them.
     */
    private void setupContactList() {
        ContactComparator comparator = new ContactComparator();
        PinyinSideBar pinyinSideBar = (PinyinSideBar) findViewById(R.id.sidrbar);
        pinyinSideBar.setTextView(letterTextView);
        pinyinSideBar.setOnTouchingLetterChangedListener(new PinyinSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String str) {
                // Looks up the first row whose letter matches the touched one; -1 means no contact
                // has that letter and nothing scrolls.
                int position = getPositionForSection(str.charAt(0));
                Log.e("zzzInvite", "" + position);
                if (position != -1) {
                    int networkHeight = networkRecyclerView.getHeight();
                    int headerHeight = headerContainer.getHeight();
                    int hHeight = networkHeight + headerHeight;
                    int dipHeight = 74;
                    // The offset treats every contact row as 74dp tall below the networks and
                    // header; e.g. 300px networks plus 200px header, row 3 and density 2 give 500
                    // + 3 × 148 = 944px.
                    int height = hHeight + position * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            dipHeight,
                            getResources().getDisplayMetrics());
                    scrollView.scrollTo(0, height);
                }
            }
        });
        // buildAlphaList also writes the letter into each Contact in contacts, since both lists
        // hold the same objects.
        allContacts = buildAlphaList(contacts);
        Collections.sort(allContacts, comparator);
        PinyinUtils pinyinUtils = new PinyinUtils();
        // Sections are read after sorting so the side bar letters follow list order.
        pinyinSideBar.setAlpha(pinyinUtils.getSections(allContacts));
        pinyinSideBar.requestLayout();

        if (allContacts.size() > 0) {
            LocalGroupDTO groupDTO = GroupCache.getInstance().getGroup(groupId);
            // Without a cached group the member list is empty, so no contact gets marked as a
            // member.
            List<LocalGroupMemberDTO> members = groupDTO != null ? groupDTO.getMemberList() : new ArrayList<LocalGroupMemberDTO>();
            // With a group id whose group is not cached, no adapter is set and the list stays
            // blank.
            if (groupDTO != null || TextUtils.isEmpty(groupId)) {
                removeNonContacts();
                // The inner loop stops at the first matching member; each mismatch before it sets
                // false, e.g. members [A, B] and contact B give false then true. With no members
                // the flag is left as it was.
                for (Contact contact : allContacts) {
                    for (LocalGroupMemberDTO member : members) {
                        if (contact.contactFigureId.equals(member.getFigureId())) {
                            contact.isGroupMember = true;
                            break;
                        } else {
                            contact.isGroupMember = false;
                        }
                    }
                }
                contactAdapter = new ContactPinyinAdapter(this, allContacts);
                contactListView.setAdapter(contactAdapter);
                // Checked again because removeNonContacts may have emptied the list.
                if (allContacts.size() > 0) {
                    contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                        }


                        @Override
                        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                             int totalItemCount) {

                            int currentSection = getSectionChar(firstVisibleItem);
                            int nextSection = getSectionChar(firstVisibleItem + 1);
                            int nextSecPosition = getPositionForSection(nextSection);

                            // When the first visible row changes, the header is reset to its rest
                            // position and shows the letter of that row's section.
                            if (firstVisibleItem != lastScrollPosition) {
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();
                                params.topMargin = 0;
                                headerLayout.setLayoutParams(params);
                                headerLetter.setText(allContacts.get(getPositionForSection(currentSection)).alpha);
                            }

                            // Only when the next row starts a new section does the header get
                            // pushed up by the first row's bottom edge.
                            if (nextSecPosition == firstVisibleItem + 1) {
                                View childView = absListView.getChildAt(0);
                                if (childView != null) {
                                    int headerHeight = headerLayout.getHeight();
                                    int bottom = childView.getBottom();
                                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();
                                    if (bottom < headerHeight) {
                                        //进入条件
                                        float pushedDistance = bottom - headerHeight;
                                        layoutParams.topMargin = (int) pushedDistance;
                                        headerLayout.setLayoutParams(layoutParams);
                                    } else {
                                        if (layoutParams.topMargin != 0) {
                                            layoutParams.topMargin = 0;
                                            headerLayout.setLayoutParams(layoutParams);
                                        }
                                    }
                                }
                            }
                            // Stored so the header letter is updated once per new first row, not
                            // on every scroll callback.
                            lastScrollPosition = firstVisibleItem;

                        }
                    });
                } else {
                    pinyinSideBar.setVisibility(View.VISIBLE);
                }
            }
        } else {
            pinyinSideBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 过滤掉能在本地查到身份的联系人及1002
     */
    private void removeNonContacts() {
        // allContacts is rebuilt in place so any holder of this list object sees the filtered
        // content.
        List<Contact> temp = new ArrayList<>();
        for (Contact contact : allContacts) {
            // Contacts that are the user's own figures are skipped, and so is the fixed id "1002".
            if (ContactManager.getInstance().isMyFigure(contact.contactFigureId)
                    || contact.contactFigureId.equals("1002"))
                continue;
            temp.add(contact);
        }
        allContacts.clear();
        allContacts.addAll(temp);
    }


    /***
     * 为ListView填充数据
     */
    private List<Contact> buildAlphaList(List<Contact> dateList) {
        // Returns a new list of the same Contact objects, each given a single uppercase letter or
        // "#".
        List<Contact> list = new ArrayList<Contact>();
        for (int i = 0; i < dateList.size(); i++) {
            String alpha = "";
            if (!TextUtils.isEmpty(dateList.get(i).getUIName())) {
                // Takes the first character of the name's pinyin, e.g. a name whose pinyin starts
                // with "zhang" gets "Z".
                alpha = PinyinUtils.getPinyin(dateList.get(i).getUIName()).substring(0, 1).toUpperCase();
            }
            // Empty names and names whose pinyin does not start with a Latin letter fall into the
            // "#" section.
            if (alpha.matches("[A-Z]")) {
                dateList.get(i).alpha = alpha.toUpperCase();
            } else {
                dateList.get(i).alpha = "#";
            }
            list.add(dateList.get(i));
        }
        return list;
    }

    /**
     * Returns the section letter as an int, or 0 past the end of the list; 0 matches no section,
     * so getPositionForSection then gives -1.
     */
    public int getSectionChar(int position) {
        return position >= allContacts.size() ? 0 : (int) allContacts.get(position).alpha.charAt(0);
    }

    /**
     * Linear scan for the first row whose letter equals section; works because the list is sorted
     * so each section is contiguous; -1 if none.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < allContacts.size(); i++) {
            if (allContacts.get(i).alpha.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends the create request; on success the new group's detail is fetched and the chat opened,
     * on failure the dialog is hidden and the error only logged.
     */
    void createGroup(GroupCreateRequest request) {
        SyncApi.getInstance().create(this, request, new SyncApi.CallBack<GroupDTO>() {
            @Override
            public void success(GroupDTO groupDTO) {
                loadGroupDetail(groupDTO.getGroupId(), groupDTO.getFigureId());
            }

            @Override
            public void failed(String errTip, int errCode) {
                hideLoading();
                Logger2.debug(tag, "errTip=>" + errTip + "errCode" + errCode);
            }
        });
    }

    /**
     * The parameters shadow the fields of the same name; the caller passes the newly created
     * group's id and figure id.
     */
    void loadGroupDetail(String groupId, String myFigureId) {
        SyncApi.getInstance().detail(groupId, myFigureId, HHApplication.getAppContext(), new SyncApi.CallBack<GroupDetailDTO>() {
            @Override
            public void success(GroupDetailDTO groupDetailDTO) {
                openGroupChat(groupDetailDTO);
            }

            @Override
            public void failed(String errTip, int errCode) {
                hideLoading();
            }
        });

    }

    /**
     * Stores the detail locally, re-reads the group from GroupCache so the chat gets the cached
     * instance, then opens the chat and closes this screen.
     */
    private void openGroupChat(GroupDetailDTO groupDetailDTO) {
        LocalGroupDTO savedGroup = GroupUtils.getInstance().saveGroupDetail(groupDetailDTO, null);
        LocalGroupDTO group = GroupCache.getInstance().getGroup(savedGroup.getGroupId());
        // Starting the chat, finishing and hiding the dialog are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GroupChatActivity_.intent(GroupInviteActivity.this).localGroup(group).start();
                finish();
                hideLoading();
            }
        });
        // Posted from the calling thread, so listeners may receive GROUP_CREATED before the chat
        // screen starts.
        EventCenter.getInstance().post(EventCenter.GROUP_CREATED, new Object[]{group});
    }

    /**
     * Stamps each selected member with the group before saving; the member id is groupId followed
     * by the figure id, e.g. "g1" and "f9" give "g1f9". The prepared flag is not read.
     */
    @Override
    public void onMembersPrepared(Boolean prepared) {
        for (int i = 0; i < selectedMembers.size(); i++) {
            LocalGroupMemberDTO localGroupMemberDTO = selectedMembers.get(i);
            localGroupMemberDTO.setGroupMemberID(groupId + localGroupMemberDTO.getFigureId());
            localGroupMemberDTO.setGroupID(groupId);
            localGroupMemberDTO.setIsContact("true");
        }
        groupMemberSaver.saveMembers(selectedMembers);

    }

    /**
     * 邀请后的操作
     */
    @Override
    public void onSaveFinished(Boolean success) {
        // The success flag is not checked; the dialog is hidden and the screen closes either way.
        hideLoading();
        if (!TextUtils.isEmpty(groupId)) {
            LocalGroupDTO groupDTO = new LocalGroupDTO();
            groupDTO.setMemberList(selectedMembers);
        }
        finishOrReturnToMain();
    }

    @Override
    public void setInvitePresenter(GroupInviteContract.InvitePresenter presenter) {
        invitePresenter = presenter;
    }

    /**
     * Handles the invite request built in submit.
     */
    private GroupInviteContract.InvitePresenter invitePresenter;
    /**
     * Saves the members prepared in onMembersPrepared.
     */
    private GroupMemberContract.MemberPresenter groupMemberSaver;

    public void setGroupMemberSaver(GroupInviter memberSaver) {
        groupMemberSaver = memberSaver;
    }

    /**
     * Only INVITE_FAILED is handled, by hiding the dialog so the user stays on this screen; other
     * codes are ignored.
     */
    @Override
    public void onCallback(int code, Object... objects) {
        if (code == GroupInviteContract.INVITE_FAILED) {
            hideLoading();
        }
    }

    //-----------------------------------------------
    //------     ContactLoader    -------------------
    //-----------------------------------------------
    private ContactLoader contactLoader;
    /**
     * True until the first loader result, which is the only one that builds the list.
     */
    boolean firstLoad = true;

    /**
     * Supplies the contact loader to the LoaderManager and reacts to its results.
     */
    private class ContactLoaderCallbacks implements android.support.v4.app.LoaderManager.LoaderCallbacks {

        /**
         * Returns the loader built in initViews rather than creating one, so the id and bundle are
         * unused.
         */
        @Override
        public Loader onCreateLoader(int id, Bundle bundle) {
            return contactLoader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object o) {
            // The cursor only marks that loading finished; onContactsLoaded reads the contacts
            // from ContactManager and not from the cursor.
            onContactsLoaded(loader, (Cursor) o);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }


        /**
         * 从本地加载列表后的回调
         */
        public void onContactsLoaded(Loader<Cursor> loader, Cursor data) {
            // The first delivery takes the else branch, clears firstLoad and builds the list; later
            // deliveries (the loader loads again each time the screen comes to the front) keep the
            // list, its adapter and the user's checks.
            if (!firstLoad) {
                firstLoad = false;
            } else {
                firstLoad = false;
                // Copies the cached contacts so filtering does not touch ContactManager's map.
                List<Contact> tempContact = new ArrayList<>();
                List<Contact> contactList = new ArrayList<>();
                tempContact.addAll(ContactManager.getInstance().getContactMap().values());
                for (Contact contact : tempContact) {
                    // Keeps contacts belonging to the current figure whose type is neither UMKNOWN
                    // nor BLACK.
                    if (contact.figureId.equals(myFigureId) &&
                            !contact.contactsType.name().equals(ContactsType.UMKNOWN.name()) &&
                            !contact.contactsType.name().equals(ContactsType.BLACK.name())) {
                        contactList.add(contact);
                    }

                }
                // With no eligible contacts the list area is hidden and an empty-state image shown
                // instead.
                if (contactList.size() == 0) {
                    contactContainer.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyImage.setImageResource(R.drawable.minglu_no_person);
                } else {
                    contactContainer.setVisibility(View.VISIBLE);
                    // contacts is replaced, not appended to, before the list is built from it.
                    contacts.clear();
                    contacts.addAll(contactList);
                    setupContactList();
                }
            }

        }

    }


}
