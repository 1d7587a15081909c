/*
 * Shows the detail page of one lecture record (a ContinuityDTO) and the actions a user can take on
 * it. init reads figure, group and continuity ids from the arguments and fetches the record; the
 * group then comes from GroupCache or the server, and its members come from the cached list or the
 * server, before the header, speakers, member preview, countdown and action button are bound.
 * updateActionState stores the button's meaning in actionType, and onActionClick dispatches on it.
 * Forwarding opens a TransmitMenuPopup whose callbacks lead to sending, favoriting or a WeChat
 * share. showActionMenu builds role-dependent open, close, edit and delete items, where delete is
 * chained to withdrawing the message.
 */
package com.cyvenex.hoho.ui.fragment.msgdetail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.message.ChatMessageHandler;
import com.cyvenex.hoho.database.MessageDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.SpeakerModel;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.LectureCreateActivity_;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.SendToActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity_;
import com.cyvenex.hoho.ui.activity.WebViewActivity_;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupNameCardActivity_;
import com.cyvenex.hoho.ui.activity.lecture.LectureReviewActivity_;
import com.cyvenex.hoho.ui.fragment.BaseFragment;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.popup.TransmitMenuPopup;
import com.cyvenex.hoho.ui.view.webview.BBWebCore;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.WeChatShare;
import com.cyvenex.mobile.common.log.Logger2;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import hoho.appserv.common.service.facade.model.ContinuityDTO;
import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.appserv.common.service.facade.model.enums.GroupType;
import hoho.appserv.common.service.facade.model.enums.RelationEstablishType;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@EFragment(R.layout.fragment_lecture_msg_detail)
public class LectureMessageDetailFragment extends BaseFragment implements TransmitMenuPopup.TransmitMenuListener {

    /**
     * The loaded record; it is null until loadContinuity's callback runs, and the binding, menu
     * and click handlers dereference it, so they assume the load has finished.
     */
    private ContinuityDTO continuity;
    /**
     * The record's group, taken from GroupCache or built from the server's GroupDetailDTO; its
     * member list, type and stage decide the buttons and menu items.
     */
    private LocalGroupDTO group;
    /**
     * Speakers in the record's speaker-id order, rebuilt by bindSpeakerList; the same list backs
     * SpeakerAdapter and is serialized to JSON when forwarding.
     */
    private List<SpeakerModel> speakers = new ArrayList<>();

    /**
     * Forward menu created in init with this fragment as its listener, so its choices come back
     * through onGroupSelected and onMenuItemSelected.
     */
    private TransmitMenuPopup actionMenu;

    /**
     * Handed to MessageActions.forwardMessage when a group is picked directly from the forward
     * menu.
     */
    private ChatMessageHandler messageSender;
    private WeChatShare weChatShare;
    /**
     * Bitmap sent with the WeChat share; initWeChat clears it, loadThumbnail fills it, and
     * forwardMessage falls back to a default drawable when it is still null.
     */
    private Bitmap thumbnail;//缩略图
    /**
     * Captured by forwardMessage from the built message; shareContinuity later replaces shareUrl
     * with the URL returned by the server.
     */
    private String shareUrl, shareTitle, shareSummary;

    /**
     * Member entry of the record's creator, used for the contact button label and for starting the
     * chat; it is found only if the creator is in the member list.
     */
    private LocalGroupMemberDTO ownerMember;

    /**
     * Views injected by AndroidAnnotations after the layout is inflated; until then they are null,
     * which the async callbacks test before binding.
     */
    @ViewById
    View rootView;

    @ViewById
    SimpleDraweeView coverImage;

    @ViewById
    TextView titleView, timeView, statusView;

    @ViewById
    RecyclerView speakerList;

    @ViewById
    RecyclerView memberList;

    @ViewById
    TextView memberCountView;

    @ViewById
    LinearLayout summaryLayout;

    @ViewById
    TextView summaryView;

    @ViewById
    LinearLayout actionLayout;

    @ViewById
    Button actionButton, secondaryButton;

    @ViewById
    RelativeLayout countdownLayout;

    @ViewById
    TextView firstValue, firstUnit, secondValue, secondUnit;

    @ViewById
    BBWebCore webCore;

    /**
     * Receives the share image that forwardMessage loads.
     */
    @ViewById
    SimpleDraweeView shareImage;

    /**
     * Created and registered with the app id in initWeChat before WeChatShare wraps it.
     */
    IWXAPI wxApi;

    /**
     * The three ids are read from the arguments in init, under the keys written by newInstance.
     */
    private String figureId;
    private String groupId;
    private String continuityId;

    /**
     * One of "action_access", "action_forward", "action_group" or "action_contact"; while it is
     * null or empty, onActionClick does nothing.
     */
    private String actionType;
    /**
     * Set to true only in handleContinuity, when the group is cached and its status is not
     * "group_stopped"; no shown code sets it back to false.
     */
    private boolean joined;
    /**
     * Starts true and is cleared only by updateActionState once both the start and end times are
     * nonzero.
     */
    private boolean ongoing = true;
    /**
     * Figure id of the record's creator, used to find ownerMember and as the chat contact.
     */
    private String ownerFigureId;


    /**
     * Builds the generated subclass LectureMessageDetailFragment_ and stores the ids under the
     * keys init reads back; the two sets of keys must match.
     */
    public static LectureMessageDetailFragment_ newInstance(String figureId, String groupId, String continuityId) {
        LectureMessageDetailFragment_ fragment = new LectureMessageDetailFragment_();
        Bundle bundle = new Bundle();
        bundle.putString("current_figure_id", figureId);
        bundle.putString("group_id", groupId);
        bundle.putString("continuity_id", continuityId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs after view injection; the WeChat API is registered before WeChatShare wraps it, and
     * thumbnail is cleared so an earlier bitmap is not shared.
     */
    @AfterViews
    void initWeChat() {
        wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.WECHAT_APP_ID, false);
        wxApi.registerApp(AppConfig.WECHAT_APP_ID);

        weChatShare = new WeChatShare(activity, wxApi);
        thumbnail = null;
        init();
    }

    /**
     * Rebuilds the forward menu and sender on each call, so reload gets fresh instances before the
     * data is fetched again.
     */
    private void init() {
        actionMenu = new TransmitMenuPopup(context, 1, this);
        messageSender = new ChatMessageHandler(false);

        // Assumes the arguments were set by newInstance; the figure id read here is compared in
        // showActionMenu and sent with favorites and stage calls.
        Bundle bundle = getArguments();
        continuityId = bundle.getString("continuity_id");
        groupId = bundle.getString("group_id");
        figureId = bundle.getString("current_figure_id");

        // Without a continuity id nothing is fetched, and the views keep their layout defaults.
        if (!TextUtils.isEmpty(continuityId)) {
            loadContinuity();
        }
    }

    /**
     * Fetches the record by id; a failure is ignored, so the page simply stays unbound.
     */
    void loadContinuity() {
        SyncApi.getInstance().getContinuityDTOById(continuityId, HHApplication.appContext, new SyncApi.CallBack() {
            @Override
            public void success(Object entity) {
                handleContinuity((ContinuityDTO) entity);
            }

            @Override
            public void failed(String des, int code) {
            }

            public void handleContinuity(final ContinuityDTO continuityDTO) {
                // A null speakerList means the views are gone, so the late result is dropped and
                // no state is changed.
                if (speakerList != null) {
                    continuity = continuityDTO;
                    ownerFigureId = continuity.getFigureId();

                    // The cached group decides membership; a group whose status is "group_stopped"
                    // counts as not joined.
                    group = GroupCache.getInstance().getGroup(continuity.getGroupId());
                    if (group != null && !group.getStatus().equals("group_stopped")) {
                        joined = true;
                    }

                    // When the group is not cached, it is loaded from the server and this path
                    // does not set joined, so the user is treated as outside the group.
                    if (group != null) {
                        bindDetails();
                    } else {
                        loadGroup(continuity.getGroupId());
                    }
                }
            }
        });
    }

    /**
     * Builds a LocalGroupDTO from the server's group and binds details; failures are ignored and
     * the page stays unbound.
     */
    void loadGroup(String groupId) {
        SyncApi.getInstance().getGroupInfo(groupId, getActivity(), new SyncApi.CallBack() {
            @Override
            public void success(Object entity) {
                handleGroupDetail((GroupDetailDTO) entity);
            }

            @Override
            public void failed(String des, int code) {

            }

            public void handleGroupDetail(GroupDetailDTO groupDetailDTO) {
                // Same guard as handleContinuity: the result is dropped if the views are no longer
                // present.
                if (speakerList != null) {
                    group = new LocalGroupDTO(groupDetailDTO.getGroup());
                    bindDetails();
                }
            }
        });
    }


    /**
     * Header and speakers are bound first; bindSpeakers may fetch members asynchronously and only
     * then run updateActionState. The countdown is shown only when the start time is 0, meaning
     * the lecture has not started.
     */
    void bindDetails() {
        bindHeader();
        bindSpeakers();
        if (continuity.getStartTime() == 0) {
            showCountdown(continuity.getExpectTime());
        }
    }

    private void bindHeader() {
        // The time text is the expected start, formatted as year年month月day日hour:minute, followed
        // by a space and the formatted duration.
        String duration = DateUtils.formatDuration(continuity.getDuration());
        String time = String.format(Locale.getDefault(), "%s %s", new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.getDefault()).format(new Date(continuity.getExpectTime())), duration);

        // titleView is the guard for all three views, since they are injected together.
        if (titleView != null) {
            titleView.setText(continuity.getTitle());
            timeView.setText(time);
            ImageUtils.loadProcessedImage(coverImage, continuity.getImgUrl(), 10f);
        }
    }

    /**
     * An empty or null cached member list triggers loadMembers, whose callback runs the same two
     * binds later.
     */
    private void bindSpeakers() {
        final List<LocalGroupMemberDTO> memberDTOS = group.getMemberList();
        if (memberDTOS == null || memberDTOS.size() == 0) {
            loadMembers(group.getGroupId());
        } else {
            bindSpeakerList(memberDTOS);
            bindMemberPreview(memberDTOS);
        }
    }

    /**
     * Copies at most the first five members: the loop breaks after index 4. With 12 members, 5 are
     * copied; with 3 members, all 3 are. showMemberPreview's count therefore shows the preview
     * size, which is at most 5.
     */
    private void bindMemberPreview(List<LocalGroupMemberDTO> memberDTOS) {
        List<LocalGroupMemberDTO> dtos = new ArrayList<>();
        for (int i = 0, size = memberDTOS.size(); i < size; i++) {
            dtos.add(new LocalGroupMemberDTO(memberDTOS.get(i)));
            if (i == 5 - 1) {   // 保证限制5个
                break;
            }
        }

        showMemberPreview(dtos);
    }

    /**
     * For each speaker id, in the record's order, the first member with that figure id is taken.
     * Ids with no matching member are skipped, and speakers and dtos are always appended together,
     * so they stay index-aligned for the click listener. Example: ids [A, X, B] with members A and
     * B give [A, B], and position 1 opens B.
     */
    private void bindSpeakerList(List<LocalGroupMemberDTO> memberDTOS) {
        speakers.clear();
        final List<LocalGroupMemberDTO> dtos = new ArrayList<>();
        for (String speaker : continuity.getSpeakerIdList()) {
            for (LocalGroupMemberDTO dto : memberDTOS) {
                if (dto.getFigureId().equals(speaker)) {
                    SpeakerModel model = new SpeakerModel();
                    model.setAvatarUrl(dto.getAvatarUrl());
                    model.setName(dto.getNickName());
                    model.setFigureId(dto.getFigureId());
                    model.setUserId(dto.getUserId());
                    speakers.add(model);
                    dtos.add(dto);
                    break;
                }
            }
        }

        // ownerMember is looked up among all group members; when the owner is not a member it
        // stays null or keeps its earlier value.
        for (LocalGroupMemberDTO dto : memberDTOS) {
            if (dto.getFigureId().equals(ownerFigureId)) {
                ownerMember = dto;
                break;
            }
        }

        // updateActionState runs only here, after ownerMember has been looked up and when the
        // views exist.
        if (speakerList != null) {
            speakerList.setLayoutManager(new LinearLayoutManager(activity));
            SpeakerAdapter speakerAdapter = new SpeakerAdapter(speakers);
            speakerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    openContact(dtos.get(position));
                }
            });
            speakerList.setAdapter(speakerAdapter);
            updateActionState();
        }
    }

    /**
     * Fetches the member list when the group carried none, converts each GroupMemberDTO to a
     * LocalGroupMemberDTO, and posts the binding through AppContextUtils.post2; failures are
     * ignored.
     */
    void loadMembers(String groupId) {
        SyncApi.getInstance().members(groupId, HHApplication.appContext, new SyncApi.CallBack() {
            @Override
            public void success(Object entity) {
                handleMembers((List<GroupMemberDTO>) entity);
            }

            @Override
            public void failed(String des, int code) {

            }

            public void handleMembers(List<GroupMemberDTO> list) {
                final List<LocalGroupMemberDTO> memberDTOS = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {
                    memberDTOS.add(new LocalGroupMemberDTO(list.get(i)));
                }

                // No view check is made here; bindSpeakerList and showMemberPreview each test
                // their own view before binding.
                AppContextUtils.post2(new Runnable() {
                    @Override
                    public void run() {
                        bindSpeakerList(memberDTOS);
                        bindMemberPreview(memberDTOS);
                    }
                });
            }
        });
    }

    /**
     * Shows the member count and a horizontal avatar row; clicking an avatar opens that member's
     * contact detail.
     */
    void showMemberPreview(final List<LocalGroupMemberDTO> members) {
        if (memberCountView != null) {
            memberCountView.setText("" + members.size());
            LinearLayoutManager manager = new LinearLayoutManager(activity);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            memberList.setLayoutManager(manager);
            AvatarAdapter avatarAdapter = new AvatarAdapter(members);
            avatarAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    openContact(members.get(position));
                }
            });
            memberList.setAdapter(avatarAdapter);
        }
    }

    /**
     * Status comes from the timestamps: a start time of 0 means not started; a start time with an
     * end time of 0 means in progress; both set means ended, which also clears ongoing.
     */
    void updateActionState() {
        if (continuity.getStartTime() == 0) {
            statusView.setText(R.string.str_status_unstarted);
        } else if (continuity.getEndTime() == 0) {
            statusView.setText(R.string.str_status_ing);
        } else {
            statusView.setText(R.string.str_status_end);
            ongoing = false;
        }

        // The summary row is only made visible here and never hidden, so it keeps the layout's
        // default visibility when there is no summary.
        if (!TextUtils.isEmpty(continuity.getSummary())) {
            summaryLayout.setVisibility(View.VISIBLE);
            summaryView.setText(continuity.getSummary());
        }

        // While the lecture is not over, members get a forward button only if the creator is a
        // contact or forwarding is allowed, and otherwise no button. Non-members get "contact the
        // creator" for private groups and "apply to the group" for other group types.
        if (ongoing) {
            if (joined) {
                // allowForward is a string, so only the exact value "true" enables forwarding for
                // non-contacts.
                if (isInContacts() || continuity.getAllowForward().equals("true")) {
                    actionLayout.setVisibility(View.VISIBLE);
                    actionButton.setText(R.string.str_forward);
                    actionType = "action_forward";
                } else {
                    actionLayout.setVisibility(View.GONE);
                }
            } else {
                actionLayout.setVisibility(View.VISIBLE);
                if (group.getGroupType().equals(GroupType.PRIVATE.name())) {
                    // For private groups the owner's nickname comes from ownerMember, which is
                    // only set when the owner is a group member.
                    actionButton.setText(getString(R.string.contact_with) + ownerMember.getNickName());
                    actionType = "action_contact";
                } else {
                    actionButton.setText(R.string.str_apply_lecture_group);
                    actionType = "action_group";
                }
            }
        } else {
            // Once ended, members get the review button. Non-members also see the secondary button
            // and get the same contact-or-apply choice as above.
            actionLayout.setVisibility(View.VISIBLE);
            if (joined) {
                actionButton.setText(R.string.str_access_lecture);
                actionType = "action_access";
            } else {
                secondaryButton.setVisibility(View.VISIBLE);

                if (group.getGroupType().equals(GroupType.PRIVATE.name())) {
                    actionButton.setText(getString(R.string.contact_with) + ownerMember.getNickName());
                    actionType = "action_contact";
                } else {
                    actionButton.setText(R.string.str_apply_lecture_group);
                    actionType = "action_group";
                }
            }
        }
    }

    /**
     * True when the creator's figure id is a key of the ContactManager contact map.
     */
    private boolean isInContacts() {
        return ContactManager.getInstance().getContactMap().containsKey(continuity.getFigureId());
    }


    /**
     * 倒计时设置函数
     */
    void showCountdown(final long time) {
        // Remaining milliseconds until the expected start; a negative value leaves the countdown
        // hidden. Above 24 whole hours it shows days and hours, for example 50h30m gives "02" days
        // and "02" hours. Otherwise it shows hours and minutes, for example 3h07m gives "03" and
        // "07", and exactly 24h shows "24" hours. Values below 10 are zero-padded.
        final long currentTime = System.currentTimeMillis();
        long remainTime = time - currentTime;
        if (remainTime >= 0) {
            int hour = (int) ((time - currentTime) / 1000 / 60 / 60);
            countdownLayout.setVisibility(View.VISIBLE);
            if (hour > 24) {    //超过一天以天/小时显示
                firstUnit.setText(R.string.str_day);
                secondUnit.setText(R.string.str_hour);
                int day = hour / 24;
                String first = day < 10 ? "0" + day : "" + day;
                firstValue.setText(first);
                // 24L keeps the day-to-millisecond product in long arithmetic, since many days of
                // milliseconds can overflow an int.
                int remainderHours = (int) ((remainTime - day * 24L * 60 * 60 * 1000) / 1000 / 60 / 60);
                String second = remainderHours < 10 ? "0" + remainderHours : "" + remainderHours;
                secondValue.setText(second);
            } else {
                firstUnit.setText(R.string.str_hour);
                secondUnit.setText(R.string.str_minute);
                final String first = hour < 10 ? "0" + hour : "" + hour;
                firstValue.setText(first);
                // Here hour is at most 24, so hour*3,600,000 stays below 86,400,001 and fits in an
                // int.
                int minute = (int) ((remainTime - hour * 60 * 60 * 1000) / 1000 / 60);
                String second = minute < 10 ? "0" + minute : "" + minute;
                secondValue.setText(second);
            }
        }
    }

    /**
     * Opens the member's contact detail with GROUP as the relation source, on behalf of the
     * current figure.
     */
    void openContact(LocalGroupMemberDTO groupMemberDTO) {
        ContactDetailActivity_.builder(context)
                .currentFigureId(figureId)
                .source(RelationEstablishType.GROUP.name())
                .contact(groupMemberDTO)
                .start();
    }

    /**
     * Uses the hosting MessageDetailActivity_'s title when it is the host; otherwise the review
     * page gets an empty title.
     */
    void openReview() {
        String title = "";
        if (activity instanceof MessageDetailActivity_) {
            title = ((MessageDetailActivity_) activity).getTitleText();
        }
        LectureReviewActivity_.intentBuilder(activity).continuity(continuity).title(title).start();
    }

    /**
     * Dispatches on the actionType chosen by updateActionState; the contact case dereferences
     * ownerMember for the user id, avatar and nickname.
     */
    @Click(R.id.ly_lecture_detail_action)
    void onActionClick() {
        if (!TextUtils.isEmpty(actionType)) {
            switch (actionType) {
                //回看讲座信息
                case "action_access":
                    openReview();
                    break;
                //转发讲座信息
                case "action_forward":
                    forwardMessage();
                    break;
                //打开讲座群名片
                case "action_group":
                    GroupNameCardActivity_.intentBuilder(activity).groupId(continuity.getGroupId()).start();
                    break;
                //联系讲座发起人
                case "action_contact":
                    ChatChatActivity_.intentBuilderFromFragment(this)
                            .currentFigureId(figureId)
                            .source(RelationEstablishType.GROUP.name())
                            .userId(ownerMember.getUserId())
                            .contactFigureId(ownerFigureId)
                            .avatarUrl(ownerMember.getAvatarUrl())
                            .nickName(ownerMember.getNickName())
                            .start();
                    break;
            }
        }
    }

    /**
     * Builds a lecture message from the loaded record and speaker list, derives the H5 share link,
     * title and summary from it, and loads the share image and thumbnail before showing the
     * forward menu. Example: id "c1" gives H5_BASE_URL + "continuity/info?id=c1". A failed
     * thumbnail load keeps whatever bitmap was already there, and the default is used only when
     * there is none.
     */
    private void forwardMessage() {
        MessageObj messageObj = MessageBuilder.getInstance().createContinuityMessage(null, null, groupId, figureId,
                continuity.getAllowForward(), GsonUtil.toJson(speakers), continuity.getTitle(), continuity.getImgUrl(),
                continuity.getContinuityId(), continuity.getFigureId(), continuity.getExpectTime(), continuity.getDuration(), null);
        shareUrl = AppConfig.H5_BASE_URL + "continuity/info?id=" + messageObj.dialogMessageObj.continuityMessageEntity.continuityId;
        shareTitle = messageObj.dialogMessageObj.continuityMessageEntity.title;
        shareSummary = messageObj.dialogMessageObj.continuityMessageEntity.summary;
        // The image is loaded into the hidden shareImage view through the message directory cache,
        // with a default web-page drawable.
        ImageUtils.loadDraweeImage(activity, shareImage, FileUtils2.messageDir, messageObj.dialogMessageObj.continuityMessageEntity.imgUrl, R.drawable.webpage_default);
        loadThumbnail(messageObj.dialogMessageObj.continuityMessageEntity.imgUrl);
        actionMenu.setMode(10);
        if (thumbnail == null) {
            thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.webpage_default);
        }
        actionMenu.bindMessage(messageObj);
        actionMenu.show(rootView);
    }

    /**
     * Opens the URL stream and decodes it in the calling thread. An empty URL uses the default
     * drawable; an exception is logged and leaves thumbnail unchanged; a stream that is not
     * decodable yields null, which forwardMessage then replaces.
     */
    void loadThumbnail(String url) {
        if (TextUtils.isEmpty(url)) {
            thumbnail = BitmapFactory.decodeResource(getResources(), R.drawable.webpage_default);
        } else {
            try {
                URL netUrl = new URL(url);
                InputStream stream = netUrl.openStream();
                thumbnail = BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                Logger2.error(tag, "setWxThumb fail," + e);
            }
        }
    }

    /**
     * Tapping the summary row requests the external preview URL; the result is opened by
     * openWebPage.
     */
    @Click(R.id.ly_lecture_detail_summary)
    void openDetail() {
        loadDetailUrl();
    }

    /**
     * An empty or null URL, including the null sent when loadDetailUrl fails, shows the
     * preview-failure tip instead of opening a page.
     */
    void openWebPage(String url) {
        if (TextUtils.isEmpty(url)) {
            showTitle(R.string.tip_request_preview_fail);
        } else {
            WebViewActivity_.intentBuilder(activity).url(url).start();
        }
    }

    /**
     * Ordinary and seldom types open SendToActivity to choose a target from that list; any other
     * type forwards straight to the given group with messageSender.
     */
    @Override
    public void onGroupSelected(String type, LocalGroupDTO group, MessageObj messageObj) {
        if (type.equals(SendToActivity.TYPE_ORDINARY) || type.equals(SendToActivity.TYPE_SELDOM)) {
            SendToActivity_.intentBuilder(this).type(type).message(messageObj).start();
        } else {
            MessageActions.forwardMessage(group, messageObj, messageSender, true);
        }
    }

    /**
     * Ids come from TransmitMenuPopup; ids not listed here are ignored.
     */
    @Override
    public void onMenuItemSelected(int actionId, MessageObj messageObj) {
        switch (actionId) {
            case 7:// 收藏
                addFavorite(messageObj);
                break;
            case 8:// 取消收藏
                removeFavorite(messageObj);
                break;
            case 24:// 　发送给其他好友
                SendToActivity_.intentBuilder(this).type(SendToActivity.TYPE_CONTACTS).message(messageObj).start();
                break;
            case 25:// 　分享到微信
                shareContinuity(messageObj.dialogMessageObj.continuityMessageEntity.continuityId);
                break;
        }
    }

    /**
     * 分享讲座到微信
     */
    void shareContinuity(String continuityId) {
        // Asks the server for a share URL for the id; an empty URL shares nothing. The title,
        // summary and thumbnail were captured by forwardMessage, so sharing must follow it, and a
        // failure shows the server's message.
        SyncApi.getInstance().share(continuityId, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object entity) {
                handleShare((String) entity);
            }

            @Override
            public void failed(String des, int code) {
                showToast(des);
            }

            public void handleShare(String url) {
                if (!TextUtils.isEmpty(url)) {
                    shareUrl = url;
                    weChatShare.shareWebpage(shareUrl, shareTitle, shareSummary, thumbnail);
                }
            }
        });
    }

    /**
     * 添加收藏
     */
    void addFavorite(final MessageObj messageObj) {
        // On a true result, the message is marked favorite in memory and its IS_FAVORITE flag is
        // set to "1" in MessageDao under the same message id; false shows the failure tip, and a
        // request error shows the server's message.
        final String messageId = messageObj.getMsgId();
        SyncApi.getInstance().add(figureId, messageId, null, null, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object entity) {
                handleFavorite((Boolean) entity);
            }

            @Override
            public void failed(String des, int code) {
                showToast(des);
            }

            public void handleFavorite(Boolean entity) {
                if (entity) {
                    showTitle(R.string.tip_add_to_favorite_success);
                    messageObj.dialogMessageObj.messageEntity().setIsFavorite("1");
                    MessageDao messageDao = new MessageDao(context);
                    messageDao.setMessageFlag("IS_FAVORITE", "1", messageId);
                } else {
                    showTitle(R.string.tip_add_to_favorite_fail);
                }
            }
        });
    }

    /**
     * On a true result, the favorite mark is cleared in memory and in MessageDao, which is keyed
     * by the entity's message id; a false result shows nothing.
     */
    void removeFavorite(final MessageObj messageObj) {
        final String messageId = messageObj.getMsgId();
        SyncApi.getInstance().removeFavoriteMessage(messageId, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object entity) {
                handleRemoveFavorite((Boolean) entity);
            }

            @Override
            public void failed(String des, int code) {
                showToast(des);
            }

            public void handleRemoveFavorite(Boolean aBoolean) {
                if (aBoolean) {
                    messageObj.dialogMessageObj.messageEntity().setIsFavorite("0");
                    MessageDao messageDao = new MessageDao(context);
                    messageDao.setMessageFlag("IS_FAVORITE", "0", messageObj.dialogMessageObj.messageEntity().getMessageID());
                }
            }
        });
    }

    /**
     * 根据讲座id获取外部预览url地址
     */
    void loadDetailUrl() {
        // Both the success and failure paths end in openWebPage, so the user always gets either a
        // page or the failure tip.
        SyncApi.getInstance().getDetailUrl(continuity.getContinuityId(), HHApplication.appContext, new SyncApi.CallBack() {
            @Override
            public void success(Object entity) {
                handleDetailUrl((String) entity);
            }

            @Override
            public void failed(String des, int code) {
                openWebPage(null);
            }

            public void handleDetailUrl(String preUrl) {
                openWebPage(preUrl);
            }
        });
    }

    /**
     * 显示讲座的开启、关闭、修改、删除操作菜单
     */
    public void showActionMenu(final MessageObj messageObj, final LocalGroupDTO group) {
        // Returns without a menu unless the message carries a lecture entity.
        if (messageObj == null
                || messageObj.dialogMessageObj == null
                || messageObj.dialogMessageObj.continuityMessageEntity == null) {
            return;
        }

        String[] data = null;
        // Roles are checked in order: creator, then group owner who is not a speaker, then
        // speaker. A creator who is also owner or speaker gets the creator items, and any other
        // user gets no menu.
        if (this.figureId.equals(continuity.getFigureId())) {//发起人
            /**
             * 1、讲座未开始
             *     1）讲座组已开启：修改讲座，删除讲座
             *     2）讲座组未开启：开启讲座按钮，修改讲座按钮，删除讲座按钮
             * 2、讲座开始后：修改讲座，删除讲座
             */
            if (continuity.getStartTime() == 0) {
                // The group stage "ON" means the lecture session is already open, so the open item
                // is left out.
                if ("ON".equals(group.getStage())) {
                    data = new String[]{getString(R.string.str_lecture_edit), getString(R.string.anchor_delete)};
                } else {
                    data = new String[]{getString(R.string.anchor_mode_open), getString(R.string.str_lecture_edit), getString(R.string.anchor_delete)};
                }
            } else {
                data = new String[]{getString(R.string.str_lecture_edit), getString(R.string.anchor_delete)};
            }

        } else if (this.figureId.equals(group.getOwnerFigureId()) && !isSpeaker(this.figureId, continuity.getSpeakerIdList())) {//群主(非主播)
            /**
             * 1、讲座未开始：删除讲座按钮
             * 2、讲座开启后：关闭讲座按钮
             * 3、讲座结束后：删除讲座按钮
             */
            if (continuity.getStartTime() == 0) {
                data = new String[]{getString(R.string.anchor_delete)};
            } else if (continuity.getStartTime() != 0 && continuity.getEndTime() == 0) {
                data = new String[]{getString(R.string.anchor_mode_close)};
            } else {
                data = new String[]{getString(R.string.anchor_delete)};
            }
        } else if (isSpeaker(this.figureId, continuity.getSpeakerIdList())) {
            /**
             * 主播：按讲座组是否开启显示关闭或开启按钮；其他成员不弹窗
             */
            if ("ON".equals(group.getStage())) {//讲座已开启
                data = new String[]{getString(R.string.anchor_mode_close)};//显示关闭讲座按钮
            } else {
                data = new String[]{getString(R.string.anchor_mode_open)};
            }
        } else {
            return;
        }

        // Items are matched by their displayed text against the string resources, so those four
        // labels must stay distinct.
        final BottomMenuPopup pop = new BottomMenuPopup((BaseActivity) getActivity(), data);
        pop.show(rootView);
        pop.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View v, int position, String item) {
                pop.dismiss();
                if (item.equals(getString(R.string.anchor_mode_open))) {
                    // Stage calls pass the fragment's groupId and figureId fields from the
                    // arguments, not the group given to this method.
                    startStage(groupId, figureId);
                } else if (item.equals(getString(R.string.anchor_mode_close))) {
                    endStage(groupId, figureId);
                } else if (item.equals(getString(R.string.str_lecture_edit))) {
                    LectureCreateActivity_.intentBuilder(getActivity()).ownerFigureId(figureId).group(group).messageObj(messageObj).mode(1).start();
                } else if (item.equals(getString(R.string.anchor_delete))) {
                    // The activity is finished right after the delete request is sent, so the
                    // delete and withdraw callbacks run while it is closing.
                    deleteContinuity2(continuity.getContinuityId(), messageObj);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Returns false for an empty figure id or a null or empty list, skips empty entries, and
     * returns true on the first exact match.
     */
    private boolean isSpeaker(String figureId, List<String> continuitys) {
        if (!TextUtils.isEmpty(figureId) && continuitys != null && continuitys.size() > 0) {
            for (String speaker : continuitys) {
                if (!TextUtils.isEmpty(speaker)) {
                    if (figureId.equals(speaker)) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Opens the session for this record; a true result refreshes the application state, and a
     * failure shows the open-error tip and logs the code.
     */
    void startStage(String groupId, String figureId) {
        SyncApi.getInstance().stageStart(groupId, figureId, continuityId, getActivity(), new SyncApi.CallBack() {
            @Override
            public void success(Object entity) {
                handleStageStart((Boolean) entity);
            }

            @Override
            public void failed(String des, int code) {
                showTitle(R.string.str_open_error);
                Logger2.error(tag + "stageOn-errTip", des + "errCode:" + code);
            }

            public void handleStageStart(Boolean entity) {
                if (entity) {
                    HHApplication.refreshState();
                }
            }
        });
    }

    /**
     * Closes the session; a successful result is not acted on, and a failure shows the close-error
     * tip and logs the code.
     */
    void endStage(String groupId, String figureId) {
        SyncApi.getInstance().stageEnd(groupId, figureId, continuityId, getContext(), new SyncApi.CallBack() {
            @Override
            public void success(Object entity) {
                handleStageEnd((Boolean) entity);
            }

            @Override
            public void failed(String des, int code) {
                showTitle(R.string.str_close_error);
                Logger2.error(tag + "stageOff-errTip", des + "errCode:" + code);
            }

            public void handleStageEnd(Boolean entity) {
            }
        });
    }

    /**
     * Deletes the record on the server and, only when the result is true, withdraws the message
     * that carried it.
     */
    void deleteContinuity2(final String continuityId, final MessageObj messageObj) {
        SyncApi.getInstance().deleteContinuity(continuityId, getContext(), new SyncApi.CallBack() {
            @Override
            public void success(Object entity) {
                handleDelete((Boolean) entity);
            }

            @Override
            public void failed(String des, int code) {
                showTitle(R.string.str_open_error);
                Logger2.error(tag + "stageOn-errTip", des + "errCode:" + code);
            }

            public void handleDelete(Boolean entity) {
                if (entity) {
                    withdrawMessage(messageObj);
                }
            }
        });
    }

    /**
     * A true result posts a refresh event and a withdrawn event carrying the message id; a false
     * result or request failure shows the delete-failure toast.
     */
    void withdrawMessage(final MessageObj messageObj) {
        final String messageId = messageObj.getMsgId();
        SyncApi.getInstance().withdraw(messageId, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object entity) {
                handleWithdraw((Boolean) entity);
            }

            @Override
            public void failed(String des, int code) {
                showToast(HHApplication.appContext.getString(R.string.tip_delete_message_fail));
            }

            public void handleWithdraw(Boolean entity) {
                if (entity) {
                    EventCenter.getInstance().post(EventCenter.EVENT_REFRESH_MESSAGES);
                    EventCenter.getInstance().post(EventCenter.EVENT_MESSAGE_WITHDRAWN, new Object[]{messageId});
                } else {
                    showToast(HHApplication.appContext.getString(R.string.tip_delete_message_fail));
                }
            }
        });
    }

    /**
     * Reruns init, which fetches again; joined, ongoing and actionType keep their earlier values
     * until they are overwritten.
     */
    public void reload() {
        init();
    }

    /**
     * Lists speaker avatars and names; the row at the last position of speakers has its divider
     * hidden.
     */
    private class SpeakerAdapter extends BaseQuickAdapter<SpeakerModel, BaseViewHolder> {

        SpeakerAdapter(List<SpeakerModel> data) {
            super(R.layout.item_lecture_speaker_detail, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SpeakerModel item) {
            bindSpeaker(helper, item);
        }

        protected void bindSpeaker(BaseViewHolder helper, SpeakerModel speaker) {
            ImageUtils.loadDraweeImage(activity, helper.getView(R.id.sdv_avatar), FileUtils2.imagesDir, speaker.getAvatarUrl(), R.drawable.default_avatar);
            helper.setText(R.id.tv_name, speaker.getName());

            if (helper.getLayoutPosition() == speakers.size() - 1) {
                helper.getView(R.id.divider).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows only member avatars, with the default avatar as placeholder.
     */
    private class AvatarAdapter extends BaseQuickAdapter<LocalGroupMemberDTO, BaseViewHolder> {

        AvatarAdapter(List<LocalGroupMemberDTO> data) {
            super(R.layout.item_join_avatar, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, LocalGroupMemberDTO item) {
            bindAvatar(helper, item);
        }

        protected void bindAvatar(BaseViewHolder holder, LocalGroupMemberDTO memberDTO) {
            ImageUtils.loadDraweeImage(activity, holder.getView(R.id.sdv_avatar), FileUtils2.imagesDir, memberDTO.getAvatarUrl(), R.drawable.default_avatar);

        }
    }
}
