/*
 * Screen for choosing contacts to back a network application, or to add to a company department.
 * After views and extras are bound, onAuthStarted sets up the title bar, prepares WeChat sharing
 * when the app is installed, hides the WeChat and tip rows for company networks and loads the
 * contacts. The contacts are given a pinyin initial, sorted and shown in a list with an alphabet
 * side bar and a section header that sticks to the top and is pushed away by the next section. The
 * confirm button either adds the selected ids to a department or applies by friends. The WeChat
 * row asks the server for an invite link and shares it. Every server call goes through SyncApi
 * callbacks that hide the loading indicator.
 */
package com.cyvenex.hoho.ui.activity.circle;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.WeChatAuth;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.MainActivity_;
import com.cyvenex.hoho.ui.adapter.ContactSelectAdapter;
import com.cyvenex.hoho.ui.view.PinyinSideBar;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.SafeClickListener;
import com.cyvenex.hoho.utils.WeChatShare;
import com.cyvenex.hoho.utils.pinyin.ContactComparator;
import com.cyvenex.hoho.utils.pinyin.PinyinUtils;
import com.cyvenex.hoho.utils.config.SchoolDataManager;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.CompanyDepartmentDTO;
import hoho.appserv.common.service.facade.model.NetworkApplyRequest;
import hoho.appserv.common.service.facade.model.NetworkConactsDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.enums.NetworkType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择联系人验证界面
 */
public class ContactsVerifyActivity extends BaseActivity {
    private static final String TAG = ContactsVerifyActivity.class.getName();
    //主视图
    TopView topView;
    FrameLayout contactListLayout;
    ImageView noDataTip;
    LinearLayout titleLayout;
    TextView titleCatalog;
    //列表
    ListView sortListView;
    //字母对话框
    TextView dialogText;
    SettingItemLayout wxSettingItem;
    TextView tipText;
    PinyinSideBar sideBar;
    /**
     * Filled from the intent extras by ContactsVerifyActivity_; onAuthStarted and the confirm
     * handler read it without a null check.
     */
    NetworkApplyRequest networkApplyRequest;
    /**
     * Logo path from the extras, used for the WeChat share image when the network is not a school.
     */
    String logo;
    /**
     * Filtered contacts for the current identity; sortedContacts holds the same Contact objects in
     * display order.
     */
    private List<Contact> contacts;
    private List<Contact> sortedContacts;
    private ContactSelectAdapter adapter;

    /**
     * Set in onAuthStarted and used as the context for SyncApi calls; the WeChat result handler
     * returns early while it is still null.
     */
    private ContactsVerifyActivity self;
    //微信朋友圈邀请相关
    private boolean wxInstalled;//是否安装微信
    /**
     * Registered in onAuthStarted only when WeChat is installed, and unregistered in onDestroy.
     */
    private IWXAPI wxApi;
    private WeChatShare wxShare;
    /**
     * Decoded once in onAuthStarted and reused for every WeChat share.
     */
    private Bitmap logoBitmap;

    void onAuthStarted() {
        self = this;

        initTopView();

        // This WeChatAuth instance only answers whether WeChat is installed; the API used for
        // sharing is created separately below.
        WeChatAuth weChatAuth = new WeChatAuth(this, null);
        IWXAPI wxApi = weChatAuth.getApi();
        wxInstalled = wxApi.isWXAppInstalled();
        if (wxInstalled) {
            this.wxApi = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, false);
            this.wxApi.registerApp(AppConfig.WX_APP_ID);
            wxShare = new WeChatShare(this, this.wxApi);

            String filePath;
            //如果是学校设置默认图片
            if (networkApplyRequest.getNetworkType().equals(NetworkType.SCHOOL.name())) {
                filePath = SchoolDataManager.getInstance().getLogoUrl(networkApplyRequest.getName());
            } else {
                filePath = logo;
            }
            logoBitmap = ImageUtils.getAvatarBitmap(filePath, getResources());
        }
        // Company networks add members directly, so the WeChat invite row and the
        // friend-verification tip are hidden.
        if (NetworkType.COMPANY.name().equals(networkApplyRequest.getNetworkType())) {
            tipText.setVisibility(View.GONE);
            wxSettingItem.setVisibility(View.GONE);
        }
        loadContacts();
    }

    private void initTopView() {
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setAppTitle(R.string.select_contacts);
        topView.setRightText(R.string.str_confirm);
        topView.getRightText().setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The adapter exists only once setupContactList has run, so an empty contact list
                // gives null ids and the prompt toast.
                Set<String> selectedIds = adapter != null ? adapter.getSelectedIds() : null;
                if (contacts == null || selectedIds == null || selectedIds.size() == 0) {
                    showToast(getString(R.string.please_select_contacts));
                } else {
                    // The loading indicator shown here is hidden by the success or failure
                    // callback of whichever call follows.
                    showLoading();
                    //如果是公司
                    if (NetworkType.COMPANY.name().equals(networkApplyRequest.getNetworkType())) {
                        addMembers(selectedIds);
                    } else {
                        networkApplyRequest.setByFriends(selectedIds);
                        applyByFriends2();
                    }
                }
            }
        });

        // Tip text is formatted with the network name from the request.
        tipText.setText(String.format(getString(R.string.str_contact_verify_tip),
                networkApplyRequest.getName()));
    }

    /**
     * 加载联系人，为空时显示无数据提示
     */
    private void loadContacts() {
        // With a current identity, only its own contacts are kept; without one, contacts from
        // every identity are merged and de-duplicated.
        String currentFigureId = ContactManager.getInstance().getCurrentFigureId();
        List<Contact> tempContacts = new ArrayList<>();
        tempContacts.addAll(ContactManager.getInstance().getContactMap().values());
        contacts = new ArrayList<>();
        if (!TextUtils.isEmpty(currentFigureId)) {
            for (Contact contact : tempContacts) {
                //只保留当前身份的联系人，去除陌生人
                if (contact.figureId.equals(currentFigureId) && contact.contactsType.ordinal() < LocalContactsType.UMKNOWN.ordinal()) {
                    contacts.add(contact);
                }
            }
        } else {
            Map<String, Contact> map = new HashMap<>();
            for (Contact contactDTO : tempContacts) {
                //去除陌生人
                if (contactDTO.contactsType.ordinal() < LocalContactsType.UMKNOWN.ordinal()) {
                    // Keyed by contactFigureId, so the same person known through two identities
                    // appears once; the entry iterated last wins.
                    map.put(contactDTO.contactFigureId, contactDTO);
                }
            }
            contacts.addAll(map.values());
        }

        // An empty result hides the list and shows the no-data image; the adapter is not created
        // in that case.
        if (contacts.size() == 0) {
            contactListLayout.setVisibility(View.GONE);
            noDataTip.setVisibility(View.VISIBLE);
            noDataTip.setImageResource(R.drawable.minglu_no_person);
        } else {
            contactListLayout.setVisibility(View.VISIBLE);
            setupContactList();
        }
    }

    private void setupContactList() {
        // sortContacts sets alpha on the shared Contact objects, which the comparator, the side
        // bar and the scroll logic all read.
        sortedContacts = sortContacts(contacts);

        if (sortedContacts.size() > 0) {
            Collections.sort(sortedContacts, new ContactComparator());
            // Side bar letters come from the sorted list, so they follow the same order as the
            // sections.
            char[] chars = new PinyinUtils().getIndexChars(sortedContacts);
            sideBar.setTextView(dialogText);
            //设置字母栏
            sideBar.setAlpha(chars);
            sideBar.requestLayout();
            //设置右侧字母触摸监听
            sideBar.setOnTouchingLetterChangedListener(new PinyinSideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    // Jumps to the first contact whose initial matches the touched letter; -1
                    // means no such section, and the list stays put.
                    int position = getPositionForAlpha(s.charAt(0));
                    if (position != -1) {
                        sortListView.setSelection(position);
                    }
                }
            });
            //setup list
            adapter = new ContactSelectAdapter(ContactsVerifyActivity.this, sortedContacts);
            sortListView.setAdapter(adapter);
            //设置滚动监听
            sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Sticky header logic: alpha is the section of the top item, nextAlpha that of
                    // the item below it.
                    int alpha = getAlphaAt(firstVisibleItem);
                    //检测新的下一个
                    int nextAlpha = getAlphaAt(firstVisibleItem + 1);

                    // Past the last item getAlphaAt gives 0, which matches no initial, so position
                    // is -1 and no push happens.
                    int position = getPositionForAlpha(nextAlpha);
                    // When the top item changes, the header is reset to its resting place and
                    // shows the first contact's initial of the top section.
                    if (firstVisibleItem != lastScrollPos) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        titleCatalog.setText(sortedContacts.get(getPositionForAlpha(alpha)).alpha);
                    }

                    // True only when the second visible item starts a new section, i.e. the top
                    // child is the last row of its section.
                    if (position == firstVisibleItem + 1) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = childView.getBottom();
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                            // The header is pushed up by how far the top row's bottom is above the
                            // header height: height 60 and bottom 40 give a top margin of -20.
                            if (bottom < titleHeight) {
                                float pushedDistance = bottom - titleHeight;
                                params.topMargin = (int) pushedDistance;
                                titleLayout.setLayoutParams(params);
                            } else {
                                // Once the row clears the header height again, the margin is
                                // reset, but only if it was changed, to avoid needless layout
                                // passes.
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    titleLayout.setLayoutParams(params);
                                }
                            }
                        }
                    }
                    // Remembered so header text is only rewritten when the top item changes; the
                    // initial -1 forces an update on the first scroll.
                    lastScrollPos = firstVisibleItem;
                }
            });
        } else {
            sideBar.setVisibility(View.GONE);
        }
    }

    private List<Contact> sortContacts(List<Contact> localContactList) {
        // 为每个联系人设置拼音首字母
        List<Contact> resultList = new ArrayList<>();
        for (int i = 0; i < localContactList.size(); i++) {
            // An empty display name leaves pinyin empty, which fails the letter test and files the
            // contact under "#".
            String pinyin = "";
            if (!TextUtils.isEmpty(localContactList.get(i).getUIName())) {
                // Keeps only the first character of the name's pinyin, upper-cased, as the section
                // initial.
                pinyin = PinyinUtils.getPinyin(localContactList.get(i).getUIName()).substring(0, 1).toUpperCase();
            }
            // 正则表达式，判断首字母是否是英文字母
            if (pinyin.matches("[A-Z]")) {
                localContactList.get(i).alpha = pinyin.toUpperCase();
            } else {
                localContactList.get(i).alpha = "#";
            }
            resultList.add(localContactList.get(i));
        }
        return resultList;
    }

    void inviteByWechat() {
        // Without WeChat only a toast is shown; otherwise the server is asked for an invite link
        // first.
        if (!wxInstalled) {
            showToast(getString(R.string.str_no_wechat));
        } else {
            showLoading();
            //申请创建网络，获取邀请链接
            applyWechat();
        }
    }

    void applyWechat() {
        SyncApi.getInstance().networkApplyWechat(networkApplyRequest, self, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                // Success carries the invite url and title that are shared to WeChat.
                NetworkConactsDTO response = (NetworkConactsDTO) object;
                handleWechatResult(response);
            }

            @Override
            public void failed(String message, int code) {
                hideLoading();
                showToast(getString(R.string.str_wechat_fail));
            }

            public void handleWechatResult(NetworkConactsDTO response) {
                // Sharing and hiding the loader are posted to the UI thread, since applyWechat
                // runs on a background thread in ContactsVerifyActivity_.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (self == null) return;

                        hideLoading();
                        // Uses the WeChat API and logo bitmap prepared in onAuthStarted.
                        wxShare.shareWebpage(response.getUrl(), response.getTitle(), response.getUrl(), logoBitmap);
                    }
                });
            }
        });
    }

    /**
     * 通过所选联系人申请网络
     */
    void applyByFriends2() {
        SyncApi.getInstance().applyByFriends(networkApplyRequest, self, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                NetworkDTO response = (NetworkDTO) object;

                handleApplyResult(response);
            }

            @Override
            public void failed(String message, int code) {
                hideLoading();
                Logger2.error(TAG, "applyByFriends is error");
                showToast(getString(R.string.error_interface));
            }

            public void handleApplyResult(NetworkDTO response) {
                hideLoading();
                // A null network in a success callback is treated the same as a failure.
                if (response != null) {
                    navigateToMain();
                } else {
                    Logger2.error(TAG, "applyByFriends is error");
                    showToast(getString(R.string.error_interface));
                }
            }
        });
    }

    void addMembers(Set<String> selectedIds) {
        SyncApi.CallBack callBack = new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                // Any successful reply, true or false, refreshes the network and department lists
                // and closes the screen.
                handleAddResult((Boolean) object);
            }

            @Override
            public void failed(String message, int code) {
                hideLoading();
                Logger2.error(TAG, "applyByFriends is error");
                showToast(getString(R.string.error_interface));
            }

            public void handleAddResult(Boolean b) {
                EventCenter.getInstance().post(EventCenter.REFRESH_NETWORK);
                EventCenter.getInstance().post(EventCenter.REFRESH_DEPARTMENT_MEMBERS);
                hideLoading();
                finish();
            }
        };

        // The request's network id is passed as the company, together with its department id, the
        // chosen contact ids and the figure id.
        SyncApi.getInstance().addContactsMember(
                networkApplyRequest.getNetworkId(),
                networkApplyRequest.getDepartmentId(),
                selectedIds, networkApplyRequest.getFigureId(),
                this,
                callBack);
    }

    void navigateToMain() {
        // Listeners are told the application went through before the main screen is opened.
        EventCenter.getInstance().post(EventCenter.NETWORK_APPLIED);
        //选择完成进入应用
        MainActivity_.intent(self).start();
    }

    /**
     * Returns the character code of the contact's initial; 0 past the end of the list acts as a
     * no-section marker.
     */
    public int getAlphaAt(int position) {
        //超过则返回0
        if (position >= sortedContacts.size()) {
            return 0;
        } else {
            return sortedContacts.get(position).alpha.charAt(0);
        }
    }

    /**
     * Linear scan for the first contact in the section, comparing the upper-cased initial with the
     * given character code; -1 when none matches.
     */
    public int getPositionForAlpha(int section) {
        for (int i = 0; i < sortedContacts.size(); i++) {
            if (sortedContacts.get(i).alpha.toUpperCase().charAt(0) == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Last first-visible position seen by onScroll; -1 until the first scroll event.
     */
    private int lastScrollPos = -1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only non-null when WeChat was installed at setup, matching the registration in
        // onAuthStarted.
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
    }

    /**
     * Builds a request from a created network and a department: type and figure id come from the
     * network, name and network id from the company, plus the department fields.
     */
    public static NetworkApplyRequest buildApplyRequest(NetworkDTO response, CompanyDepartmentDTO department) {
        NetworkApplyRequest applyRequest = new NetworkApplyRequest();
        applyRequest.setNetworkType(response.getNetworkType());
        applyRequest.setFigureId(response.getFigureId());
        applyRequest.setName(department.getCompanyName());
        applyRequest.setNetworkId(department.getCompanyId());
        applyRequest.setDepartment(department.getDepartment());
        applyRequest.setDepartmentId(department.getDepartmentId());
        return applyRequest;
    }
}
