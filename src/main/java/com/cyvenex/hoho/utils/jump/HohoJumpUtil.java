package com.cyvenex.hoho.utils.jump;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.interaction.MessageDispatcher;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.hhnet.longlink.entities.NewsMessageEntity;
import com.cyvenex.hoho.hhnet.rpc.api.MessageRepository;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.AddFriendsActivity_;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.FeedsDetailActivity_;
import com.cyvenex.hoho.ui.activity.HohoErrorActivity_;
import com.cyvenex.hoho.ui.activity.MainActivity_;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.QrCodeScanActivity_;
import com.cyvenex.hoho.ui.activity.RecentViewedTopicActivity_;
import com.cyvenex.hoho.ui.activity.SendToActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity_;
import com.cyvenex.hoho.ui.activity.TopicCreateActivity_;
import com.cyvenex.hoho.ui.activity.WebViewCustomTitleActivity_;
import com.cyvenex.hoho.ui.activity.balance.FinanceDetailActivity_;
import com.cyvenex.hoho.ui.activity.balance.MyBalanceActivity_;
import com.cyvenex.hoho.ui.activity.balance.OrderDetailActivity_;
import com.cyvenex.hoho.ui.activity.balance.RechargeAmountActivity_;
import com.cyvenex.hoho.ui.activity.balance.WithdrawalsActivity_;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.circle.ChooseCircleActivity_;
import com.cyvenex.hoho.ui.activity.circle.CircleListActivity_;
import com.cyvenex.hoho.ui.activity.circle.CircleWaitVerifyActivity_;
import com.cyvenex.hoho.ui.activity.circle.ExclusiveNetworkCreatAtivity_;
import com.cyvenex.hoho.ui.activity.circle.ExclusiveNetworkMembersActivity_;
import com.cyvenex.hoho.ui.activity.circle.FindNetworkPeopleActivity_;
import com.cyvenex.hoho.ui.activity.circle.JoinCompanyNetworkActivity_;
import com.cyvenex.hoho.ui.activity.circle.WaitEmailVerifyActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactsPhoneActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupCreateActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupNameCardActivity_;
import com.cyvenex.hoho.ui.activity.k12.BoardFileActivity_;
import com.cyvenex.hoho.ui.activity.k12.BoardRemoteEnableNewActivity_;
import com.cyvenex.hoho.ui.activity.k12.BoardWritingActivity_;
import com.cyvenex.hoho.ui.activity.k12.webrtc.centralized.WebRtcMsgController;
import com.cyvenex.hoho.ui.activity.k12.webrtc.controller.WebRtcRemoteController;
import com.cyvenex.hoho.ui.activity.me.AboutHOHOActivity_;
import com.cyvenex.hoho.ui.activity.me.AllTodoActivity_;
import com.cyvenex.hoho.ui.activity.me.BlackListActivity_;
import com.cyvenex.hoho.ui.activity.me.FavoritesListActivity_;
import com.cyvenex.hoho.ui.activity.me.FigureManageActivity_;
import com.cyvenex.hoho.ui.activity.me.HelpFeedbackActivity_;
import com.cyvenex.hoho.ui.activity.me.ModifyPwdActivity_;
import com.cyvenex.hoho.ui.activity.me.MyDevicesActivity_;
import com.cyvenex.hoho.ui.activity.me.MyTopicsActivity_;
import com.cyvenex.hoho.ui.activity.me.PersonalInfoActivity_;
import com.cyvenex.hoho.ui.activity.me.PhoneNumEditActivity_;
import com.cyvenex.hoho.ui.activity.me.SettingActivity_;
import com.cyvenex.hoho.ui.activity.me.SoftPrivacyActivity_;
import com.cyvenex.hoho.ui.activity.me.VersionStateActivity_;
import com.cyvenex.hoho.ui.activity.world.WorldActivity_;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.like.LikeItem;
import com.cyvenex.hoho.ui.view.passwordkeyboard.PasswordInputPopup;
import com.cyvenex.hoho.ui.view.popup.TransmitMenuPopup;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.FileUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GroupUtils;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.K12BoardHelper;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.SystemSettingHelper;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.ToastUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.hoho.utils.WeChatShare;
import com.cyvenex.mobile.common.appinfo.ConnectionManager2;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appk12.common.service.facade.model.BlackboardDTO;
import hoho.appserv.common.service.facade.model.GroupCreateRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.GroupInviteDTO;
import hoho.appserv.common.service.facade.model.GroupTabDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.SubjectDTO;
import hoho.appserv.common.service.facade.model.TransactionDetailDTO;
import hoho.appserv.common.service.facade.model.enums.GroupFigureMsgLevel;
import hoho.appserv.common.service.facade.model.enums.GroupHomePageType;
import hoho.appserv.common.service.facade.model.enums.GroupType;
import hoho.appserv.common.service.facade.model.enums.NetworkFigureType;
import hoho.appserv.common.service.facade.model.enums.NetworkStatus;
import hoho.appserv.common.service.facade.model.enums.NetworkType;
import hoho.appserv.common.service.facade.model.enums.YesNoEnum;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Hoho应用跳转
 */
public class HohoJumpUtil implements TransmitMenuPopup.TransmitMenuListener {

    /**
     * Host that every routed link must carry. handleUri compares it exactly; isSchemeUri uses it
     * as part of a prefix.
     */
    private static String HOST = "href";
    /**
     * Set once by initScheme. handleUri accepts only this scheme, while isSchemeUri and
     * parseShortUrl also accept the fixed "hoho" scheme.
     */
    private String scheme;
    /**
     * Context for every screen, dialog, toast and intent started here; handleUri does nothing when
     * it is null.
     */
    private Activity activity;
    /**
     * Starts as an empty string, so the groupId.equals(currentGroupId) checks in handleGroupPath
     * can run even when no group was passed in. It decides whether an open group chat is scrolled
     * instead of a new one being started.
     */
    private String currentGroupId = "";
    /**
     * Read only by the /hoho/invite route; if setLocalGroup was never called, that route shows
     * nothing.
     */
    private LocalGroupDTO localGroup;
    /**
     * Created on first use by getSharePopup and then reused; each route sets its mode before
     * binding and showing a message.
     */
    private TransmitMenuPopup sharePopup;
    /**
     * Optional; a /goback link is ignored while this is null.
     */
    private GoBackListener goBackListener;
    /**
     * Written by the /world/network/members route before the background network load and read by
     * openNetwork once the load succeeds. It is not passed along as an argument, so a later
     * members link overwrites the value for any load still in flight.
     */
    private String departmentId;

    /**
     * Callback invoked when a /goback link is handled.
     */
    public interface GoBackListener{
        void onGoBack();
    }

    /**
     * With this constructor currentGroupId stays empty, so the branch that scrolls the open group
     * chat never runs: that branch needs a non-empty groupId equal to it.
     */
    public HohoJumpUtil(Activity activity) {
        this.activity = activity;
        initScheme();
    }

    /**
     * For use inside a group screen. A link to the same group then scrolls that screen to a tab
     * instead of opening another chat.
     */
    public HohoJumpUtil(Activity activity, String currentGroupId) {
        this.activity = activity;
        this.currentGroupId = currentGroupId;
        initScheme();
    }

    public void setGoBackListener(GoBackListener goBackListener) {
        this.goBackListener = goBackListener;
    }

    /**
     * Must be called before an invite link is handled for that link to show the share popup.
     */
    public void setLocalGroup(LocalGroupDTO group) {
        localGroup = group;
    }

    /**
     * Maps the stored environment to a scheme: "ENV_DEV" gives "hohodev", "ENV_TEST" gives
     * "hohotest", and any other value gives "hoho". Because this is a switch on a String, the
     * environment value must not be null.
     */
    private void initScheme(){
        switch (UserPrefs.getHhenv()){
            case "ENV_DEV":
                scheme = "hohodev";
                break;
            case "ENV_TEST":
                scheme = "hohotest";
                break;
            default:
                scheme = "hoho";
        }
    }

    /**
     * 处理url
     */
    public void handleUri(Uri href) {
        // Every handler below starts activities or builds views from the activity, so without one
        // no route can run.
        if (activity == null) {
            return;
        }
        if (href.getScheme().equals(scheme) && href.getHost().equals(HOST)) {
            // The path keeps its leading slash. Branches are tested in order with startsWith, so
            // the first matching prefix wins; "/groupx" is also handled as a group path.
            String action = href.getPath();
            if(action.startsWith("/group")){
                handleGroup(action,href);
            }else if(action.startsWith("/scan")){
                openQrScan(href.getQueryParameter("figureId"));
            }else if(action.startsWith("/figure")){
                // Removes "/figure/" so the handler gets only the rest, e.g. "/figure/detail"
                // becomes "detail". A bare "/figure" stays unchanged and matches no page.
                handleFigure(action.replace("/figure/",""),href);
            }else if(action.startsWith("/chat")){
                handleChat(href);
            }else if(action.startsWith("/contacts")){
                handleContacts(action,href);
            }else if(action.startsWith("/myprofile")){
                handleMyProfile(action,href);
            }else if(action.startsWith("/settings")){
                handleSettings(action,href);
            }else if(action.startsWith("/world")){
                handleWorld(action,href);
            }else if(action.startsWith("/webview")){
                // A title of "0" turns the title bar off, and any other value or none keeps it.
                // The back control is turned on only when back is exactly "0", so a missing back
                // parameter leaves it off.
                String title = href.getQueryParameter("title");
                String showBack = href.getQueryParameter("back");
                WebViewCustomTitleActivity_.intent(activity).url(href.getQueryParameter("url"))
                        .hasTitle(!TextUtils.equals(title,"0")).hasBack(TextUtils.equals(showBack,"0")).start();
            }else if(action.startsWith("/wechat")){
                // The same stripping pattern as "/figure/": each handler below gets the remaining
                // segment, e.g. "/sms/invite/group" becomes "invite/group".
                handleWechat(action.replace("/wechat/",""),href);
            }else if(action.startsWith("/hoho")){
                handleHoho(action.replace("/hoho/",""),href);
            }else if(action.startsWith("/sms")){
                handleSms(action.replace("/sms/",""),href);
            }else if(action.startsWith("/call")){
                handleCall(action.replace("/call/",""),href);
            }else if(action.startsWith("/email")){
                handleEmail(action.replace("/email/",""),href);
            }else if(action.startsWith("/goback")){
                // Only fires when a listener was registered with setGoBackListener.
                if (goBackListener != null)goBackListener.onGoBack();
            }else if(action.startsWith("/board")){
                handleBoard(action.replace("/board/",""),href);
            }else if(action.startsWith("/network")){
                handleNetwork(action.replace("/network/",""),href);
            }else if(action.startsWith("/remoteControl")){
                // Needs the whole link, because the token travels as a query parameter.
                handleRemoteControl(href);
            }else if(action.startsWith("/forward")){
                forwardMessage(href);
            }else if(action.startsWith("/password")){
                showPasswordDialog(href);
            }
        }
    }

    /**
     * Shows the password keyboard popup for a token and type taken from the query.
     */
    private void showPasswordDialog(Uri href) {
        String token = "";
        String type = "";
        try {
            // URLDecoder.decode throws on a null argument, and the catch reports the failure.
            // Token is decoded first, so a missing token also leaves type empty, while a missing
            // type still keeps the decoded token.
            token = URLDecoder.decode(href.getQueryParameter("token"));
            type = URLDecoder.decode(href.getQueryParameter("type"));
        } catch (Exception e) {
            Logger2.reportException("HohoJumpUtil", e);
        }

        // The popup is built and shown only when isFastClick(2000) returns false; otherwise the
        // link is dropped without feedback.
        if (!ToastUtils.isFastClick(2000)) {
            // 显示输入密码框
            PasswordInputPopup pop = new PasswordInputPopup(activity, token, type);

            // Anchored at the first child of the activity's content view, so the activity must
            // already have set its content; the popup sits at the bottom center.
            pop.showAtLocation(((ViewGroup) (activity.findViewById(android.R.id.content))).getChildAt(0), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Wraps an external page as a news message and opens the share popup for it.
     */
    private void forwardMessage(Uri href) {
        String url = "";
        String title = "";
        String ico = "";
        try {
            // The same decode-in-order pattern as the password route: if url is missing, title and
            // image both stay empty because decoding stops at the first exception.
            url = URLDecoder.decode(href.getQueryParameter("url"));
            title = URLDecoder.decode(href.getQueryParameter("title"));
            ico = URLDecoder.decode(href.getQueryParameter("image"));
        } catch (Exception e) {
            Logger2.reportException("HohoJumpUtil", e);
        }
        // Only title, icon and url carry data; the other text fields are empty strings and the
        // object fields are null.
        MessageObj messageObj = new MessageBuilder().createNewsMessage(null, null, "", "", title, ico, "", url, "", "", null);
        // Sets mode 12 before binding. The popup is shared with the invite route, which switches
        // it to 4, so the mode has to be reset on every use.
        getSharePopup().setMode(12);
        getSharePopup().bindMessage(messageObj);
        getSharePopup().show(((ViewGroup) (activity.findViewById(android.R.id.content))).getChildAt(0));
    }

    private void handleRemoteControl(Uri href) {
        // The token is read on the calling thread. connectRemote, which makes the server call,
        // runs on the cached pool.
        String remoteToken = href.getQueryParameter("token");
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                connectRemote(remoteToken);
            }
        });
    }

    /**
     * Only the "create" page does anything: it opens network creation with circle role 4, passing
     * the token and callback URL through.
     */
    private void handleNetwork(String page, Uri href) {
        if (TextUtils.equals(page, "create")){
            String figureId = href.getQueryParameter("token");
            String callBackUrl = href.getQueryParameter("callbackUrl");
            ExclusiveNetworkCreatAtivity_.intent(activity).circleRole(4).token(figureId).callbackUrl(callBackUrl).start();
        }
    }


    private void handleBoard(String page, Uri href) {
        // Without a deviceId the board link does nothing.
        String deviceId = href.getQueryParameter("deviceId");
        if (!TextUtils.isEmpty(deviceId)) {
            // When either board connection flag is set, the requested page opens at once: "files",
            // "writings" or "logs" (the file screen with isLog set). Any other page does nothing.
            if (HHApplication.boardConnected || HHApplication.isMessageChannelConnected){
                // 连接成功触发页面跳转
                if (TextUtils.equals(page, "files")){
                    BoardFileActivity_.intent(activity).boardDeviceId(deviceId).isCentralized(true).start();
                } else if (TextUtils.equals(page, "writings")){
                    BoardWritingActivity_.intentBuilder(activity).setDeviceId(deviceId).setCentralized(true).start();
                } else if (TextUtils.equals(page, "logs")){
                    BoardFileActivity_.intent(activity).isLog(true).isCentralized(true).boardDeviceId(deviceId).start();
                }
            }else {
                // In this branch no page opens. A toast is shown and the connection is started,
                // limited by isFastClick(5 * 1000), so repeated links inside that window are
                // dropped.
                if (!ToastUtils.isFastClick(5 * 1000)) {
                    ToastUtils.showShortToastOnUiThread(activity, AppContextUtils.getString2(R.string.board_connecting));
                    WebRtcMsgController.getInstance(deviceId).connect();
                }
            }
        }
    }

    /**
     * 处理群组相关
     */
    private void handleGroup(String action, Uri href) {
        // Face-to-face invites carry their token in the query parameter "t" and take priority over
        // the slash-count routing below.
        if(action.startsWith("/group/f2f")){
            handleInviteQr(href.getQueryParameter("t"));
        }else {
            String groupId = href.getQueryParameter("groupId");
            // Routes by slash count: "/group/chat" has 2 and goes to handleGroupPath;
            // "/group/topic/create" has 3 and goes to handleTopic; other counts are ignored.
            // countSlashes is called again for the second test.
            if(countSlashes(action) == 2){
                handleGroupPath(action,href,groupId);
            }else if(countSlashes(action) == 3){
                handleTopic(action,href,groupId);
            }
        }
    }

    private void handleGroupPath(String action, Uri href, String groupId) {
        String page = action.replace("/group/", "");
        if (page.equals("list")) {
            // 园子列表
            String figureId = href.getQueryParameter("figureId");
            // Makes the figure named in the link current before any screen change.
            FigureMode figure = ContactManager.getInstance().getFigure(figureId);
            ContactManager.getInstance().setCurrentFigure(figure);
            // Finishes any screen other than the main one so the main screen is shown. The events
            // then switch to tab 0 and announce the new figure, in that order.
            if (!(activity instanceof MainActivity_)) {
                activity.finish();
            }
            EventCenter.getInstance().post(EventCenter.SWITCH_TAB, new Object[]{0});
            EventCenter.getInstance().post(EventCenter.FIGURE_CHANGED, new Object[]{figure});
        } else if (page.equals("create")) {
            // 创建园子
            GroupCreateActivity_.intent(activity).start();
        } else if (page.equals("detail")){
            // 打开园子名片
            if(!TextUtils.isEmpty(groupId)){
                GroupNameCardActivity_.intent(activity).groupId(groupId).start();
            }
        } else {
            // Every page outside list, create and detail needs a non-empty groupId that GroupUtils
            // reports as existing; otherwise the link does nothing.
            if (!TextUtils.isEmpty(groupId) && GroupUtils.getInstance().isGroupExists(groupId)) {
                // If this screen already shows the same group's chat, it only scrolls to the tab
                // named by tabTitle. "tab" pages are excluded because they resolve their tab
                // through tabId below.
                if (activity instanceof GroupChatActivity_ && !TextUtils.isEmpty(groupId) && groupId.equals(currentGroupId) && !page.equals("tab")) {
                    ((GroupChatActivity_) activity).scrollToTab(tabTitle(page));
                } else if (page.equals("tab")) {
                    // 园子底部自定义tab
                    String tabId = href.getQueryParameter("tabId");
                    LocalGroupDTO group = GroupCache.getInstance().getCachedGroup(groupId);
                    // Tabs come from the JSON list stored on the cached group, so the group must
                    // be in GroupCache. Each tab whose id matches acts, so duplicate ids would
                    // scroll or start more than once.
                    ArrayList<GroupTabDTO> tabList = GsonUtil.fromJsonArray(group.getTabLists(), GroupTabDTO.class);
                    for (GroupTabDTO tabDTO : tabList) {
                        if (tabId.equals(tabDTO.getTabId())) {
                            if (activity instanceof GroupChatActivity && groupId.equals(currentGroupId)) {
                                ((GroupChatActivity) activity).scrollToTab(tabDTO.getTabDescription());
                            } else {
                                GroupChatActivity_.intent(activity).groupId(groupId).tabName(tabDTO.getTabDescription()).start();
                            }
                        }
                    }
                } else {
                    // Prefilled content is passed only for the "chat" page; every other page
                    // passes an empty string.
                    String content = "";
                    if (page.equals("chat")) {
                        content = href.getQueryParameter("content");
                    }

                    // A non-empty autoQuit starts a background server update. The chat below opens
                    // without waiting for it.
                    String autoQuit = href.getQueryParameter("autoQuit");
                    if (!TextUtils.isEmpty(autoQuit)){
                        setAutoQuit(groupId, autoQuit);
                    }

                    // tabTitle turns the page into a localized tab label, e.g. "members" becomes
                    // the str_member string. An unknown page gives "".
                    GroupChatActivity_.intent(activity).groupId(groupId).tabName(tabTitle(page)).content(content).start();
                }
            }

        }
    }

    /**
     * Receives the full path, e.g. "/group/topiclist/topic", and tests it with contains rather
     * than equality.
     */
    private void handleTopic(String page, Uri href, String groupId){
        if(page.contains("topiclist")){
            // 园子话题
            if(page.contains("/topic")){
                // 话题详情
                final String messageId = href.getQueryParameter("messageId");
                final String topicId = href.getQueryParameter("topicId");
                // For an available group, the message is looked up locally first and fetched from
                // the server only when missing. Otherwise the topic is treated as a feed and only
                // its like statistics are fetched.
                if(GroupUtils.getInstance().isGroupAvailable(groupId)){
                    // Lookup by messageId in the group message database. A hit opens the detail at
                    // once with detailType 2.
                    final MessageObj findMessage = new GroupMsgDBHandler().getMessageByKey(messageId);
                    // The group must be cached here: its figure id is needed for both the fetch
                    // and the detail screen.
                    final String figureId = GroupCache.getInstance().getCachedGroup(groupId).getFigureId();
                    if (findMessage == null) {
                        // Runs on the cached pool. Failure is silent, so nothing opens when the
                        // message cannot be fetched.
                        fetchMessage(messageId, figureId, new SyncApi.CallBack<MessageObj>() {
                            @Override
                            public void success(MessageObj messageObj) {
                                handleFetched(messageObj);
                            }

                            @Override
                            public void failed(String errorMsg, int errorCode) {

                            }

                            public void handleFetched(MessageObj messageObj) {
                                // The fetched message is dispatched and its likes broadcast before
                                // the detail opens, so other listeners see it first. This path
                                // also passes groupId to the detail screen.
                                MessageDispatcher.dispatchMessage(messageObj);
                                MessageDispatcher.broadcastLikes(messageId,
                                        messageObj.dialogMessageObj.topicMessageEntity.getLikeList());
                                MessageDetailActivity_.intent(activity).messageObj(messageObj).detailType(2).figureId(figureId).groupId(groupId).start();
                            }
                        });
                    } else {
                        MessageDetailActivity_.intent(activity).messageObj(findMessage).detailType(2).figureId(figureId).start();
                    }
                } else {
                    // Builds a placeholder feed from the three ids and converts it into a message
                    // object for detailType 3.
                    final LocalFeedsDTO feedsDTO = new LocalFeedsDTO();
                    feedsDTO.setGroupId(groupId);
                    feedsDTO.setMessageId(messageId);
                    feedsDTO.setTopicId(topicId);
                    final MessageObj feedObj = feedsDTO.convert();
                    // The raw callback receives an untyped result, cast below to a map keyed by
                    // message id.
                    fetchStatistics(messageId, new SyncApi.CallBack() {
                        @Override
                        public void success(Object o) {
                            handleStatistics((Map<String, Map<String, Integer>>) o);
                        }

                        @Override
                        public void failed(String errorMsg, int errorCode) {
                            // On failure the detail still opens, just without likes.
                            MessageDetailActivity_.intent(activity).detailType(3).messageObj(feedObj).start();
                        }

                        public void handleStatistics(Map<String, Map<String, Integer>> getResponse) {
                            // Takes the inner map for this message id from the statistics response
                            // and turns it into like items, which are then broadcast and set on
                            // the feed.
                            List<LikeItem> list = LikeItem.buildItems(messageId, getResponse.get(messageId));
                            MessageDispatcher.broadcastLikes(messageId, list);
                            feedObj.dialogMessageObj.topicMessageEntity
                                    .setLikeList(list);
                            MessageDetailActivity_.intent(activity).detailType(3).messageObj(feedObj).start();
                        }
                    });
                }
            }else {
                // 公网话题
                LocalFeedsDTO feedsDTO = new LocalFeedsDTO();
                String topicId = href.getQueryParameter("topicId");
                feedsDTO.setTopicId(topicId);
                FeedsDetailActivity_.intent(activity).feeds(feedsDTO).start();
            }
        }else if(page.contains("/topic") && page.contains("/create")){
            // 创建话题
            // 创建一般话题
            String subjectId = href.getQueryParameter("subjectId");
            // The group is looked up even when a subjectId is present; the no-subject branch needs
            // it to be in the cache.
            final LocalGroupDTO group = GroupCache.getInstance().getGroup(groupId);
            // Without a subjectId the create screen opens immediately in mode 0. With one, the
            // subject is fetched on the cached pool first and the screen opens in mode 2 (see
            // openSubjectTopic).
            if (TextUtils.isEmpty(subjectId)) {
                TopicCreateActivity_.intent(activity).figureId(group.getFigureId()).groupId(group.getGroupId()).groupType(group.getGroupType())
                        .groupName(group.getGroupName()).createMode(0).start();
            }else {
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        openSubjectTopic(groupId,subjectId);
                    }
                });
            }
        }
    }

    private void openQrScan(String figureId) {
        QrCodeScanActivity_.intent(activity).start();
    }

    /**
     * 处理个人名片相关
     */
    private void handleFigure(String page, Uri href) {
        // "detail" shows a contact card by figureId. "create" opens the personal info screen in
        // add mode with the token and callbackUrl from the query. Other pages are ignored.
        if (page.equals("detail")) {
            // 查看个人的名片
            String figureId = href.getQueryParameter("figureId");
            ContactDetailActivity_.intent(activity).figureId(figureId).start();
        } else if (page.equals("create")) {
            // 创建名片
            String figureId = href.getQueryParameter("token");
            String callbackUrl = href.getQueryParameter("callbackUrl");
            PersonalInfoActivity_.intent(activity).pageType("type_add").token(figureId).callbackUrl(callbackUrl).start();
        }
    }

    /**
     * 处理聊天
     */
    private void handleChat(Uri href) {
        // 聊天
        String figureId = href.getQueryParameter("figureId");
        // Opens a chat only when contactFigureId is non-empty, the local figure exists and is not
        // frozen, and the contact is known to ContactManager. Any failing check ends the route
        // silently.
        String contactFigureId = href.getQueryParameter("contactFigureId");
        FigureMode mode = ContactManager.getInstance().getFigure(figureId);
        // The null check on mode comes before getFigureStatus() in the same condition, so a
        // missing figure never reaches the status comparison.
        if (!TextUtils.isEmpty(contactFigureId) && mode != null && !mode.getFigureStatus().equals(FigureMode.Status.FREEZE)) {
            Contact contact = ContactManager.getInstance().getContact(contactFigureId, figureId);
            if (contact != null) {
                ChatChatActivity_.intent(activity)
                        .figureId(figureId)
                        .contactFigureId(contact.contactFigureId)
                        .contactUserId(contact.contactUserId)
                        .relationship(contact.getRelationShip())
                        .avatar(contact.getAvatar())
                        .nickName(contact.getUIName()).start();
            }
        }
    }

    /**
     * 处理通讯录
     */
    private void handleContacts(String action, Uri href) {
        // Slash counts: "/contacts" (1) opens contacts for a non-frozen figure, "/contacts/add"
        // (2) opens add friends, and "/contacts/add/mobile" or "/contacts/add/wechat" (3) pick the
        // add source.
        if (countSlashes(action) == 1) {
            // 打开通讯录
            String figureId = href.getQueryParameter("figureId");
            FigureMode mode = ContactManager.getInstance().getFigure(figureId);
            if (mode != null && !mode.getFigureStatus().equals(FigureMode.Status.FREEZE)) {
                ContactActivity_.intent(activity).figureId(figureId).start();
            }
        } else if (countSlashes(action) == 2) {
            if (action.replace("/contacts/","").equals("add")) {
                // 加好友
                AddFriendsActivity_.intent(activity).start();
            }
        } else if (countSlashes(action) == 3) {
            if (action.replace("/contacts/","").contains("add")){
                // Removes "/contacts/add/" to leave the source, e.g. "/contacts/add/wechat"
                // becomes "wechat". Any other source is ignored.
                String type = action.replace("/contacts/add/","");
                if (type.equals("mobile")) {
                    // 加手机联系人
                    ContactsPhoneActivity_.intent(activity).start();
                }else if (type.equals("wechat")) {
                    // 加微信好友
                    AddFriendsActivity_.intent(activity).wechatMode(true).start();
                }
            }
        }
    }

    /**
     * 处理我的tab
     */
    private void handleMyProfile(String action, Uri href) {
        // "/myprofile" alone finishes a non-main screen and switches the main screen to tab 3.
        if (countSlashes(action) == 1) {
            if (!(activity instanceof MainActivity_)) {
                activity.finish();
            }
            // 切换到我的tab
            EventCenter.getInstance().post(EventCenter.SWITCH_TAB, new Object[]{3});
        } else if (countSlashes(action) == 2) {
            if (action.replace("/myprofile/","").equals("figures")) {
                // 角色管理
                FigureManageActivity_.intent(activity).start();
            }else if (action.replace("/myprofile/","").equals("balance")) {
                // 我的钱包
                MyBalanceActivity_.intent(activity).start();
            }else if (action.replace("/myprofile/","").equals("mytopics")) {
                // 我的话题
                MyTopicsActivity_.intent(activity).start();
            }else if (action.replace("/myprofile/","").equals("viewedtopics")) {
                // 浏览过的话题
                RecentViewedTopicActivity_.intent(activity).start();
            }else if (action.replace("/myprofile/","").equals("favorate")) {
                // 我的收藏
                FavoritesListActivity_.intent(activity).start();
            }else if (action.replace("/myprofile/","").equals("todo")) {
                // 全部待办
                AllTodoActivity_.intent(activity).todoType(0).start();
            }else if (action.replace("/myprofile/","").equals("mytodo")) {
                // 我的待办
                AllTodoActivity_.intent(activity).todoType(1).start();
            }
        } else if (countSlashes(action) == 3) {
            // Three-slash paths: "/myprofile/figures/figure" opens one figure's info by figureId,
            // and "/myprofile/balance/<type>" opens wallet pages.
            if (action.replace("/myprofile/","").contains("figures")) {
                // 某个角色详情
                if (action.replace("/myprofile/figures/","").equals("figure")) {
                    String figureId = href.getQueryParameter("figureId");
                    PersonalInfoActivity_.intent(activity).pageType("type_info").figureId(figureId).start();
                }
            }else if (action.replace("/myprofile/","").contains("balance")) {
                // 钱包管理
                String balanceType = action.replace("/myprofile/balance/","");
                switch (balanceType) {
                    case "transactions":
                        // 交易记录
                        FinanceDetailActivity_.intent(activity).start();
                        break;
                    case "charge":
                        // 充值
                        RechargeAmountActivity_.intent(activity).start();
                        break;
                    case "withdraw":
                        // 提现
                        if (TextUtils.isEmpty(UserPrefs.getPhoneNumber())) {
                            new ConfirmDialog.Builder(activity).setMessage(AppContextUtils.getString2(R.string.str_request_bind_phone))
                                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                        }
                                    })
                                    .setPositiveButton(R.string.str_confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            if (!TextUtils.isEmpty(UserPrefs.getUnionId())) {
                                                PhoneNumEditActivity_.intent(activity).unionId(UserPrefs.getUnionId()).start();
                                            }
                                            dialogInterface.cancel();
                                        }
                                    })
                                    .create()
                                    .show();
                        } else {
                            WithdrawalsActivity_.intent(activity).start();
                        }
                        break;
                }
            }
        } else if (countSlashes(action) == 4) {
            // Four-slash paths: only "/myprofile/balance/transactions/detail" acts, loading the
            // order named by orderId on the cached pool.
            if (action.replace("/myprofile/","").contains("balance")) {
                if (action.replace("/myprofile/balance/","").contains("transactions")) {
                    // 打开交易详情
                    String type = action.replace("/myprofile/balance/transactions/","");
                    switch (type) {
                        case "detail":
                            final String orderId = href.getQueryParameter("orderId");
                            ThreadPools.getCachedPool().submit(new Runnable() {
                                @Override
                                public void run() {
                                    openTransaction(orderId);
                                }
                            });
                            break;
                    }
                }
            }
        }
    }

    /**
     * 处理世界
     */
    private void handleWorld(String action, Uri href) {
        // "/world" alone finishes a non-main screen. Tab 2 is then selected through a Runnable
        // given to AppContextUtils.post2, not posted directly as in the other tab routes.
        if (countSlashes(action) == 1) {
            // 切换到世界圈
            if (!(activity instanceof MainActivity_)) {
                activity.finish();
            }
            AppContextUtils.post2(new Runnable() {
                @Override
                public void run() {
                    EventCenter.getInstance().post(EventCenter.SWITCH_TAB, new Object[]{2});
                }
            });
        } else if (countSlashes(action) == 2) {
            // "everyone" opens the square directly. "network" loads the network by id on the
            // cached pool with openMember false, which opens the network's page.
            if (action.replace("/world/","").equals("everyone")) {
                // 打开广场话题
                WorldActivity_.intent(activity).start();
            }else if (action.replace("/world/","").equals("network")) {
                // 打开公共园圈
                final String networkId = href.getQueryParameter("networkId");
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        loadNetwork(networkId, false);
                    }
                });
            }
        } else if (countSlashes(action) == 3) {
            if (action.replace("/world/","").contains("network")) {
                // The segment after "/world/network/" picks company join, school choice or
                // members; any other value is ignored.
                String networkType = action.replace("/world/network/","");
                switch (networkType) {
                    case "company":
                        // 加入企业园圈
                        JoinCompanyNetworkActivity_.intent(activity).start();
                        break;
                    case "school":
                        // 选择学校园圈
                        ChooseCircleActivity_.intent(activity).circleType(R.id.school).start();
                        break;
                    case "members":
                        // 园圈成员
                        final String networkId = href.getQueryParameter("networkId");
                        // Stored in the field rather than passed, because openNetwork reads it
                        // only after the asynchronous load.
                        departmentId = href.getQueryParameter("departmentId");
                        ThreadPools.getCachedPool().submit(new Runnable() {
                            @Override
                            public void run() {
                                loadNetwork(networkId, true);
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * 处理设置
     */
    private void handleSettings(String action, Uri href) {
        // "/settings" opens settings. Two-slash paths are matched exactly against the segment
        // after "/settings/"; "system" opens system settings chosen by device brand.
        if (countSlashes(action) == 1) {
            // 打开设置
            SettingActivity_.intent(activity).start();
        } else if (countSlashes(action) == 2) {
            if (action.replace("/settings/","").equals("bindmobile")) {
                // 绑手机
                SettingActivity_.intent(activity).bindMobile(true).start();
            }else if (action.replace("/settings/","").equals("bindwechat")) {
                // 绑微信
                SettingActivity_.intent(activity).bindWechat(true).start();
            }else if (action.replace("/settings/","").equals("resetpassword")) {
                // 修改密码
                ModifyPwdActivity_.intent(activity).start();
            }else if (action.replace("/settings/","").equals("devices")) {
                // 我的设备
                MyDevicesActivity_.intent(activity).start();
            }else if (action.replace("/settings/","").equals("blacklist")) {
                // 黑名单
                BlackListActivity_.intent(activity).start();
            }else if (action.replace("/settings/","").equals("hoho")) {
                // 关于hoho
                AboutHOHOActivity_.intent(activity).start();
            }else if (action.replace("/settings/","").equals("hohoversion")) {
                // hoho版本
                VersionStateActivity_.intent(activity).start();
            }else if (action.replace("/settings/","").equals("hohohelp")) {
                // 使用帮助
                HelpFeedbackActivity_.intent(activity).start();
            }else if (action.replace("/settings/","").equals("hohorights")) {
                // 用户协议
                SoftPrivacyActivity_.intent(activity).start();
            }else if (action.replace("/settings/","").equals("system")) {
                // 去设置页面
                new SystemSettingHelper(activity).openSettings(ConnectionManager2.getInstance().getDeviceBrand());
            }
        }
    }

    private void handleWechat(String page, Uri href) {
        // Final so the download listener below can share through it.
        final WeChatShare shareHelper = new WeChatShare(this.activity);
        if(page.startsWith("invite")){
            // When the thumbnail for fileId is already in imagesDir, it is decoded and shared at
            // once. Otherwise it is downloaded into imageCacheDir and shared from onSuccess, and
            // nothing is shared on failure or exception.
            if(FileUtils2.getInstance().fileExists(FileUtils2.imagesDir + FileUtils2.getFileName(href.getQueryParameter("fileId")))){
                final String title = href.getQueryParameter("title");
                final String fileId = href.getQueryParameter("fileId");
                final String summary = href.getQueryParameter("summary");
                final String url = href.getQueryParameter("url");
                // BitmapFactory.decodeFile returns null for a file it cannot decode; the share
                // call receives that value as the thumbnail.
                Bitmap thumb = BitmapFactory.decodeFile(FileUtils2.imagesDir + FileUtils2.getFileName(fileId));
                shareHelper.shareWebpage(url, title,summary, thumb);
            }else {
                final String title = href.getQueryParameter("title");
                final String fileId = href.getQueryParameter("fileId");
                final String summary = href.getQueryParameter("summary");
                final String url = href.getQueryParameter("url");
                FileUtils2.downloadFileWithListener(fileId,
                        FileUtils2.imageCacheDir, new FileTaskListener(){

                            @Override
                            public void onSuccess(FileTask task) {
                                super.onSuccess(task);
                                // Decodes from the path the task reports, which lies under
                                // imageCacheDir, not imagesDir.
                                Bitmap thumb = BitmapFactory.decodeFile(task.getFilePath());
                                shareHelper.shareWebpage(url, title,summary, thumb);
                            }

                            @Override
                            public void onFail(FileTask task) {
                                super.onFail(task);

                            }

                            @Override
                            public void onException(FileTask task, Throwable ex) {
                                super.onException(task, ex);
                            }
                        });
            }

        }

    }

    /**
     * "invite" shares the current group as an id card. "privatechat" creates an inside group with
     * one member on the cached pool. Other actions are ignored.
     */
    private void handleHoho(String action, Uri href){
        final String groupId = href.getQueryParameter("groupId");
        if(action.startsWith("invite")){
            // Needs setLocalGroup to have been called; the groupId from the link is passed along,
            // but the group's own fields come from localGroup.
            if(localGroup != null){
                getSharePopup().setMode(4);
                // Builds a "GROUP" id card. A missing avatar URL or description becomes an empty
                // string so the message never holds null for them.
                MessageObj messageObj = MessageBuilder.getInstance().createIdCardMessage(null, null,
                        groupId, localGroup.getFigureId(), "GROUP",
                        localGroup.getFigureId(), localGroup.getGroupId(), localGroup.getGroupName(),
                        TextUtils.isEmpty(localGroup.getAvatarUrl()) ? "" : localGroup.getAvatarUrl(),
                        TextUtils.isEmpty(localGroup.getGroupDescription()) ? "" : localGroup.getGroupDescription(),
                        null, null);
                // Reads the field directly. It is non-null only because getSharePopup() was called
                // just above, so that call must stay first.
                sharePopup.bindMessage(messageObj);
                getSharePopup().show(((ViewGroup) (activity.findViewById(android.R.id.content))).getChildAt(0));
            }
        }else if(action.startsWith("privatechat")){
            final String toFigureId = href.getQueryParameter("toFigureId");
            ThreadPools.getCachedPool().submit(new Runnable() {
                @Override
                public void run() {
                    createGroupWithMember(groupId,toFigureId);
                }
            });
        }

    }

    /**
     * Runs on a pool thread. The group must be cached, both for its figure id and for its member
     * list.
     */
    void createGroupWithMember(String parentGroupId,String memberFigureId){
        String figureId = GroupCache.getInstance().getCachedGroup(parentGroupId).getFigureId();
        LocalGroupDTO group = GroupCache.getInstance().getGroup(parentGroupId);
        List<String> members = new ArrayList<>();
        members.add(memberFigureId);
        FigureMode mode = ContactManager.getInstance().getFigure(figureId);
        // The name starts with the own figure's name and gets "、" plus the nickname of each member
        // whose figureId matches the invited one. Example: own name "A" and a matching member "B"
        // give "A、B"; with no match the name stays "A".
        String groupName = mode.getFigureName();
        for (LocalGroupMemberDTO memberDTO:group.getMemberList()){
            groupName = TextUtils.equals(memberFigureId,memberDTO.getFigureId()) ? groupName + "、" + memberDTO.getNickName():groupName;
        }
        GroupCreateRequest createRequest = new GroupCreateRequest();
        createRequest.setFigureId(figureId);
        createRequest.setGroupName(groupName);
        createRequest.setNickName(ContactManager.getInstance().getFigure(figureId).getFigureName());
        createRequest.setAvatarUrl("");
        createRequest.setGroupType(GroupType.INSIDE.toString());
        // The member set holds only the invited figure; the creator is given separately through
        // setFigureId.
        createRequest.setMemberFigureIds(new HashSet<String>(members));
        createRequest.setHomePage(GroupHomePageType.CHAT.toString());
        createRequest.setTodoVisible(YesNoEnum.NO.toString());
        createRequest.setMemberVisible(YesNoEnum.NO.toString());
        createRequest.setMessageLevel(GroupFigureMsgLevel.ETVITV.toString());
        // Links the new group to the group the link came from.
        createRequest.setParentGroupId(parentGroupId);

        // The create call is submitted to the pool again. On success the new group's detail is
        // loaded with the same figure id; failure is silent.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().insideGroupCreate(createRequest, activity, new SyncApi.CallBack<GroupDTO>() {
                    @Override
                    public void success(GroupDTO groupDTO) {
                        handleCreated(groupDTO);
                    }

                    @Override
                    public void failed(String errorMsg, int errorCode) {

                    }

                    public void handleCreated(GroupDTO groupDTO){
                        loadGroupDetail(groupDTO.getGroupId(),figureId);
                    }
                });
            }
        });
    }

    /**
     * Fetches the full detail with the application context and opens the group once it arrives;
     * failure is silent.
     */
    void loadGroupDetail(final String groupId, final String figureId){
        SyncApi.getInstance().detail(groupId, figureId, HHApplication.getAppContext(), new SyncApi.CallBack<GroupDetailDTO>() {
            @Override
            public void success(GroupDetailDTO groupDetailDTO) {
                handleDetail(groupDetailDTO);
            }

            @Override
            public void failed(String errorMsg, int errorCode) {

            }

            public void handleDetail(GroupDetailDTO groupDetailDTO){
                openGroupDetail(groupDetailDTO);
            }
        });
    }


    /**
     * Stores the detail through GroupUtils, puts the result into GroupCache, and re-reads it by id
     * so the chat receives the group as the cache returns it.
     */
    private void openGroupDetail(GroupDetailDTO groupDetailDTO) {
        LocalGroupDTO localGroupDTO = GroupUtils.getInstance().saveGroupDetail(groupDetailDTO, null);
        GroupCache.getInstance().putGroup(localGroupDTO);
        LocalGroupDTO cachedGroup = GroupCache.getInstance().getGroup(localGroupDTO.getGroupId());
        GroupChatActivity_.intent(activity).localGroup(cachedGroup).groupId(cachedGroup.getGroupId()).start();
    }

    private void handleSms(String action, Uri href){
        if(action.startsWith("invite")){
            // For "/sms/invite/group" the action here is "invite/group", so type becomes "group".
            // Only types starting with "group" are handled.
            final String type = action.replace("invite/","");
            final String groupId = href.getQueryParameter("groupId");
            final String figureId = href.getQueryParameter("figureId");
            final String channelType = href.getQueryParameter("type");
            final String mobile = href.getQueryParameter("mobile");
            final String text = href.getQueryParameter("text");
            if(type.startsWith("group")){
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        // Asks the server for share text for the group and channel type. Failure
                        // is silent, so no SMS screen opens.
                        SyncApi.getInstance().spreadGroup(groupId, figureId, channelType, activity, new SyncApi.CallBack<String>() {
                            @Override
                            public void success(String object) {
                                handleSpread(object);
                            }

                            @Override
                            public void failed(String errorMsg, int errorCode) {

                            }

                            public void handleSpread(String shareText){
                                // ACTION_SENDTO with an "smsto:" URI opens a messaging app
                                // addressed to the mobile number, with the link's text followed by
                                // the server's text in "sms_body".
                                Intent intentMessage = new Intent(Intent.ACTION_SENDTO);
                                intentMessage.setData(Uri.parse("smsto:" + mobile));
                                intentMessage.putExtra("sms_body", text + shareText);
                                activity.startActivity(intentMessage);
                            }
                        });
                    }
                });
            }
        }
    }

    private void handleCall(String action, Uri href){
        String phoneNum = href.getQueryParameter("phoneNum");
        // ACTION_DIAL only fills in the number in the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private void handleEmail(String action, Uri href) {
        Uri emailUri=Uri.parse("mailto:" + href.getQueryParameter("email"));
        Intent intentEmail=new Intent(Intent.ACTION_SENDTO,emailUri);
        // The chooser lets the user pick the mail app, titled from a string resource.
        activity.startActivity(Intent.createChooser(intentEmail, activity.getString(R.string.tip_select_email_app)));
    }

    /**
     * Runs on a pool thread. A failed request or a null result opens the error page; otherwise
     * openNetwork picks the screen.
     */
    private void loadNetwork(String networkId, final boolean openMember) {
        SyncApi.getInstance().getNetworkById(networkId, activity, new SyncApi.CallBack<NetworkDTO>() {
            @Override
            public void success(NetworkDTO result) {
                handleLoaded(result);
            }

            @Override
            public void failed(String errorMsg, int errorCode) {
                openErrorPage();
            }

            public void handleLoaded(NetworkDTO result) {
                if (result == null) {
                    openErrorPage();
                } else {
                    openNetwork(openMember, result);
                }
            }
        });
    }

    private void openNetwork(boolean openMember, NetworkDTO result) {
        if (openMember) {
            // Member view: a company network whose role is administrator or administrator-creator
            // opens member management with manageMode false. Every other case opens the people
            // finder filtered by the stored departmentId.
            if (!TextUtils.isEmpty(result.getNetworkType()) && TextUtils.equals(result.getNetworkType(), NetworkType.COMPANY.name())
                    && (TextUtils.equals(result.getRole(), NetworkFigureType.ADMINISTRATOR.name())
                    || TextUtils.equals(result.getRole(), NetworkFigureType.ADMINISTRATOR_CREATER.name()))) {
                ExclusiveNetworkMembersActivity_.intent(activity).manageMode(false).network(result).start();
            } else {
                FindNetworkPeopleActivity_.intent(activity).network(result).departmentId(departmentId).start();
            }
        } else {
            // Non-member view: status SUCCESS opens the circle list, EMAIL_ACTIVATING opens the
            // email wait screen, and any other status opens the verify-wait screen.
            if (TextUtils.equals(result.getNetworkStatus(), NetworkStatus.SUCCESS.name())) {
                CircleListActivity_.intent(activity).network(result).start();
            } else {
                if (result.getNetworkStatus().equals(NetworkStatus.EMAIL_ACTIVATING.name())) {
                    WaitEmailVerifyActivity_.intent(activity).network(result).start();
                } else {
                    CircleWaitVerifyActivity_.intent(activity).network(result).start();
                }
            }
        }
    }

    /**
     * Moves the repository lookup onto the cached pool and hands the caller's callback through
     * unchanged.
     */
    private void fetchMessage(final String messageId, final String figureId, final SyncApi.CallBack<MessageObj> callBack) {
        ThreadPools.getCachedPool()
                .submit(new Runnable() {
                    @Override
                    public void run() {
                        MessageRepository.getInstance().getMessageById(activity, messageId, figureId, callBack);
                    }
                });
    }

    private void fetchStatistics(final String messageId, final SyncApi.CallBack callBack) {
        // The statistics API takes a set, so the single id is wrapped in an ArraySet built before
        // submission.
        final ArraySet<String> messageIdSet = new ArraySet<>();
        messageIdSet.add(messageId);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().getStatistics(messageIdSet, activity, callBack);
            }
        });
    }

    /**
     * Runs on a pool thread. Success opens topic creation in mode 2 with the subject, using the
     * cached group's fields, so the group must be cached; failure is only logged.
     */
    private void openSubjectTopic(final String groupId, String subjectId) {
        SyncApi.getInstance().getSubjectById(groupId, subjectId, activity, new SyncApi.CallBack<SubjectDTO>() {
            @Override
            public void success(SubjectDTO subjectDTO) {
                handleSubject(subjectDTO);
            }

            @Override
            public void failed(String errorMsg, int errorCode) {
                Logger2.error("HoHoJumpUtils", "获取SubjectDto 失败");
            }

            public void handleSubject(SubjectDTO subjectDTO){
                LocalGroupDTO group = GroupCache.getInstance().getCachedGroup(groupId);
                TopicCreateActivity_.intent(activity).figureId(group.getFigureId()).groupId(group.getGroupId()).groupType(group.getGroupType())
                        .groupName(group.getGroupName()).subject(subjectDTO).createMode(2).start();
            }

        });
    }

    private void setAutoQuit(final String groupId, final String autoQuit){
        // The figure id is read on the calling thread before submission, so the group must be in
        // GroupCache when the link is handled.
        final String figureId = GroupCache.getInstance().getGroup(groupId).getFigureId();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().setAutoQuit(groupId, figureId, autoQuit, activity, new SyncApi.CallBack<Boolean>(){
                    @Override
                    public void failed(String errorMsg, int errorCode) {

                    }

                    @Override
                    public void success(Boolean isSuccess) {
                        handleResult(isSuccess);
                    }

                    public void handleResult(Boolean isSuccess){
                        // Only a true result updates the cache through autoQuitMembers; a failure
                        // leaves the cache unchanged.
                        if (isSuccess) {
                            GroupCache.getInstance().autoQuitMembers(groupId);
                        }
                    }
                });
            }
        });

    }

    /**
     * Runs on a pool thread. A failed request or a null detail opens the error page; otherwise the
     * order detail screen opens.
     */
    private void openTransaction(final String orderId){
        SyncApi.getInstance().getTransactionDetailByOrderId(orderId, activity, new SyncApi.CallBack<TransactionDetailDTO>() {
            @Override
            public void success(TransactionDetailDTO transactionDetailDTO) {
                handleDetail(transactionDetailDTO);
            }

            @Override
            public void failed(String errorMsg, int responseCode) {
                openErrorPage();
            }

            public void handleDetail(TransactionDetailDTO transactionDetailDTO){
                if(transactionDetailDTO == null){
                    openErrorPage();
                }else {
                    OrderDetailActivity_.intent(activity).transactionDetail(transactionDetailDTO).start();
                }
            }
        });
    }


    /**
     * Runs on a pool thread. The activity must be a BaseActivity, because both the failure and
     * offline paths cast it to show a toast.
     */
    void connectRemote(String token) {
        SyncApi.getInstance().remoteConnect(token, activity, new SyncApi.CallBack<BlackboardDTO>() {
            @Override
            public void success(BlackboardDTO blackboard) {
                handleRemote(blackboard);
            }

            @Override
            public void failed(String errorMsg, int responseCode) {
                ((BaseActivity)activity).showToast(TextUtils.isEmpty(errorMsg) ? activity.getString(R.string.tip_connect_fail) : errorMsg);
                K12BoardHelper.removeBoardListeners();
            }

            public void handleRemote(BlackboardDTO blackboardDTO) {
                // Proceeds only for a board with a non-empty deviceId that reports online.
                // Existing board connections are closed before the remote controller connects,
                // then the screen opens and the connected flag and board JSON are saved.
                if (blackboardDTO != null && !TextUtils.isEmpty(blackboardDTO.getDeviceId()) && blackboardDTO.isOnline()) {
                    K12BoardHelper.closeBoardConnections();
                    WebRtcRemoteController.getInstance(blackboardDTO.getDeviceId()).connect();
                    BoardRemoteEnableNewActivity_.intent(activity).withBlackboardDTO(blackboardDTO).start();
                    UserPrefs.setBlackboardConnected(true);
                    UserPrefs.setBlackboardInfo(GsonUtil.toJson(blackboardDTO));
                    K12BoardHelper.removeBoardListeners();
                } else {
                    ((BaseActivity) activity).showToast(activity.getString(R.string.tip_board_offline));
                }
            }
        });
    }

    /**
     * Resolves a face-to-face invite token on the cached pool. Success opens the group card with
     * the token attached, and a null result does nothing.
     */
    private void handleInviteQr(final String token){
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                SyncApi.getInstance().getInviteInfo(token, activity, new SyncApi.CallBack<GroupInviteDTO>() {
                    @Override
                    public void success(GroupInviteDTO inviteDTO) {
                        handleInvite(inviteDTO);
                    }

                    @Override
                    public void failed(String errorMsg, int errorCode) {
                        (( BaseActivity ) activity ).showToastRes(R.string.tip_not_identify_qrcode);
                    }

                    public void handleInvite(GroupInviteDTO inviteDTO) {
                        if (inviteDTO != null) {
                            GroupNameCardActivity_.intent(activity).groupId(inviteDTO.getGroupId()).inviteToken(token).start();
                        }
                    }
                });
            }
        });
    }

    private void openErrorPage(){
        // Shared fallback for failed loads, opened with the "action_return" action.
        HohoErrorActivity_.createIntentBuilder(activity).setAction("action_return").start();
    }

    private String tabTitle(String page) {
        // Maps a group page to its tab label. "settings" is returned as the literal "settings"
        // instead of a resource, and any unlisted page gives "".
        String tabTitle = "";
        switch (page) {
            case "chat":
                tabTitle = activity.getResources().getString(R.string.str_message);
                break;
            case "members":
                tabTitle = activity.getResources().getString(R.string.str_member);
                break;
            case "topiclist":
                tabTitle = activity.getResources().getString(R.string.str_topic);
                break;
            case "settings":
                tabTitle = "settings";
                break;
            case "todo":
                tabTitle = activity.getResources().getString(R.string.str_todo);
                break;
            case "more":
                tabTitle = activity.getResources().getString(R.string.str_more);
                break;
        }
        return tabTitle;
    }

    private int countSlashes(String str){
        // Counts every '/' anywhere in the string, e.g. "/myprofile/balance/transactions/detail"
        // gives 4. The route methods depend on that count.
        int count = 0;
        for (char c:str.toCharArray()) {
            if('/' == c){
                count++;
            }
        }
        return count;
    }

    public boolean isSchemeUri(String url) {
        boolean b = false;
        if(!TextUtils.isEmpty(url)){
            if (url.startsWith(scheme + "://" + HOST)) {
                b = true;
            } else if (url.startsWith("hoho://" + HOST)) {
                b = true;
            }
        }
        return b;
    }

    public String parseShortUrl(String url){
        if(TextUtils.isEmpty(url)){
            return "";
        }else {
            if(url.startsWith(scheme + "://s/")){
                return url.replace(scheme + "://s/","");
            }else if (url.startsWith("hoho://s/")){
                return url.replace("hoho://s/","");
            }else {
                return "";
            }
        }

    }

    /**
     * share
     */

    public TransmitMenuPopup getSharePopup() {
        // Built once with mode 12 and this object as the listener, so the menu callbacks below
        // receive its selections.
        if (sharePopup == null) {
            sharePopup = new TransmitMenuPopup(activity, 12, this);
        }
        return sharePopup;
    }

    @Override
    public void onGroupSelected(String mode, LocalGroupDTO group, MessageObj messageObj) {
        // Ordinary and seldom modes open the send-to picker with the message. Any other mode
        // forwards the message straight to the chosen group with a new MessageEventHandler.
        if(mode.equals(SendToActivity.TYPE_ORDINARY) || mode.equals(SendToActivity.TYPE_SELDOM)){
            SendToActivity_.intent(activity).mode(mode).messageObj(messageObj).start();
        }else {
            // 转发消息
            MessageActions.forwardMessage(group, messageObj, new MessageEventHandler(), false);
        }
    }

    @Override
    public void onMenuItemSelected(int action, MessageObj messageObj) {
        // Menu action codes: 24 sends to a person, 16 copies the spread URL, 17 opens it when
        // non-empty, and 25 shares to WeChat. Other codes are ignored.
        switch (action) {
            case 24:
                // 发送到个人
                SendToActivity_.intent(activity).mode(SendToActivity.TYPE_CONTACTS).messageObj(messageObj).start();
                break;
            case 16:
                // 复制链接
                KeyboardUtils.copyToClipboard(activity, messageObj.getSpreadUrl());
                break;
            case 17:
                // 打开链接
                String openUrl = messageObj.getSpreadUrl();
                if (!TextUtils.isEmpty(openUrl)) {
                    FileUtils.openUrl(activity, openUrl);
                }
                break;
            case 25:
                // 分享到微信
                IWXAPI api = WXAPIFactory.createWXAPI(activity, AppConfig.WX_APP_ID, false);
                // The app id is registered with the API before the share helper is built on it.
                api.registerApp(AppConfig.WX_APP_ID);
                final WeChatShare shareHelper = new WeChatShare(activity, api);
                final NewsMessageEntity entity = messageObj.dialogMessageObj.newsMessageEntity;
                // Only news messages can be shared; without a news entity nothing happens. The
                // thumbnail is loaded on the cached pool because loadWxThumb reads from the
                // network, and the share call follows on that thread.
                if (entity != null) {
                    final String iconUrl = entity.imgUrl;
                    ThreadPools.getCachedPool().submit(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap thumbBmp = loadWxThumb(activity, iconUrl);
                            shareHelper.shareWebpage(entity.url, entity.title, entity.summary, thumbBmp);
                        }
                    });
                }
                break;

        }
    }

    // 取出微信分享的缩略图
    static Bitmap loadWxThumb(Activity activity, String url) {
        // Opens the URL stream directly, a blocking network read that Android does not allow on
        // the main thread, so callers run it on a pool thread. An empty URL or an IOException
        // falls back to the bundled default image. A stream that opens but cannot be decoded gives
        // null from decodeStream, and that null is returned.
        if (!TextUtils.isEmpty(url)) {
            try {
                URL imageUrl = new URL(url);
                return BitmapFactory.decodeStream(imageUrl.openStream());
            } catch (IOException e) {
                Logger2.error("HohoJumpUtil", "getWxThumb fail," + e);
            }
        }
        return BitmapFactory.decodeResource(activity.getResources(), R.drawable.webpage_default);
    }
}
