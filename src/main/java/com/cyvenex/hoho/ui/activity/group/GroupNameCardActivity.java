/*
 * Shows a group's card to someone deciding whether to join it. It loads the group, its owner and
 * orator avatars, members already known to the viewer's figures, up to two essence items and the
 * group's networks, then runs the join flow from the button. initViews starts loadGroupInfo and
 * loadNetworks. loadGroupInfo's success callback fills group, figureId and needsFigureChoice, and
 * joinButton, allowJoin and applyToJoin all read those later. A join runs from joinButton (or
 * onActivityResult after choosing a role) through allowJoin and handleJoinCheck to applyToJoin,
 * loadGroupDetail and openGroupChat, or to GroupJoinApplyActivity for entry types that need an
 * application.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.FigureMode;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.enums.LocalContactsType;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.ChooseRoleActivity_;
import com.cyvenex.hoho.ui.activity.FeedsDetailActivity_;
import com.cyvenex.hoho.ui.activity.circle.AddCircleActivity_;
import com.cyvenex.hoho.ui.activity.circle.CircleListActivity_;
import com.cyvenex.hoho.ui.adapter.GroupNetworkAdapter;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.popup.NetworkListPopup;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.BitmapUtils;
import com.cyvenex.hoho.utils.BlurUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.UserPrefs;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.EssenceDTO;
import hoho.appserv.common.service.facade.model.GroupApplyRequest;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.GroupDetailDTO;
import hoho.appserv.common.service.facade.model.GroupEntryDTO;
import hoho.appserv.common.service.facade.model.GroupMemberDTO;
import hoho.appserv.common.service.facade.model.NetworkDTO;
import hoho.appserv.common.service.facade.model.enums.GroupEntryType;
import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;
import hoho.appserv.common.service.facade.model.enums.GroupType;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupNameCardActivity extends BaseActivity {

    LinearLayout contentLayout;

    TopView topView;

    SimpleDraweeView groupAvatar;
    TextView groupNameText;
    TextView groupIdText;
    TextView descText;

    RelativeLayout headerLayout;
    LinearLayout ownerLayout;
    RelativeLayout figureMembersBlock;
    LinearLayout figureAvatarLayout;
    LinearLayout essenceLayout;
    RelativeLayout essenceFirst;
    RelativeLayout essenceSecond;

    TextView essenceTitle1;
    TextView essenceTitle2;

    ImageView essenceImage1;
    ImageView essenceImage2;

    Button joinButton;
    View emptyTip;

    RecyclerView networkList;
    RelativeLayout popupAnchor;

    FrameLayout blurOverlay;

    private SimpleDraweeView ownerAvatar;
    private SimpleDraweeView orator1Avatar;
    private SimpleDraweeView orator2Avatar;

    private SimpleDraweeView figureAvatar1;
    private SimpleDraweeView figureAvatar2;
    private SimpleDraweeView figureAvatar3;

    private GroupDTO group;
    private LocalGroupDTO localGroup;

    private List<GroupMemberDTO> ownerMembers;
    private List<GroupMemberDTO> figureMembers;
    private List<EssenceDTO> essenceList;

    private Context context;
    /**
     * Set only by updateJoinButton from isCachedAndActive; when true, joinButton opens the cached
     * group chat instead of joining.
     */
    private boolean alreadyJoined = false;

    /**
     * Cleared and refilled in place by loadNetworks; the same instance goes to GroupNetworkAdapter
     * and NetworkListPopup, and the list's click handler indexes into it by position.
     */
    private List<NetworkDTO> networks = new ArrayList<>();

    /**
     * Loaded only when neither the group nor ContactManager supplies a figure; its keys are tried
     * one by one as the viewer's figure id in bindFigureMembers.
     */
    private Map<String, FigureMode> figureModes;
    /**
     * True only when bindGroupInfo finds no figure at all; it sends joinButton to
     * ChooseRoleActivity and stops loadQuizQuestion. It keeps its default false when the group
     * already carries a figure id.
     */
    private boolean needsFigureChoice;
    /**
     * Figure the user joins as, chosen in bindGroupInfo; it stays unset while needsFigureChoice is
     * true.
     */
    private String figureId;

    /**
     * Group id used for both the info request and the networks request.
     */
    String groupIdArg;

    /**
     * Used only as the figure id forwarded to GroupNameCardItemActivity.
     */
    String figureArg;

    String entryArg;

    /**
     * When non-empty for a PRIVATE group, joining skips the allowJoin check and applies directly;
     * it is also put on the apply request and forwarded to GroupJoinApplyActivity.
     */
    String tokenArg;

    /**
     * Filled asynchronously by loadQuizQuestion for QUIZ groups; a join tapped before that answer
     * arrives forwards it still null.
     */
    private String question;

    /**
     * findOwnerAvatars and findFigureAvatars must have run before bindOwners and bindFigureMembers
     * touch those avatar views from the info callback.
     */
    void initViews() {
        context = this;

        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        loadGroupInfo();
        findOwnerAvatars();
        findFigureAvatars();
        loadNetworks(groupIdArg);
    }

    /**
     * Three outcomes. If already joined, it opens the chat from GroupCache. If no figure is known,
     * it asks for a role first. Otherwise it joins. For example, with tokenArg "abc" on a PRIVATE
     * group it calls applyToJoin at once; any other case asks the server through allowJoin first.
     */
    void joinButton() {
        if (alreadyJoined) {
            GroupChatActivity_.intent(context).localGroup(GroupCache.getInstance().getGroup(group.getGroupId())).start();
            finish();
            // GroupJoinActivity's static instance is closed too, so the join screen does not stay
            // beneath the chat.
            if (GroupJoinActivity.instance != null) {
                GroupJoinActivity.instance.finish();
            }
        } else {
            if (needsFigureChoice) {
                // Request code 10001 comes back through onActivityResult, which finishes the join
                // with the chosen figure.
                ChooseRoleActivity_.intent(context)
                        .fromPage("group_name_card_activity")
                        .resultPage("group_name_card_activity")
                        .startForResult(10001);
            } else {
                // group stays null until loadGroupInfo succeeds, so a tap before then does
                // nothing.
                if (group == null) {
                    return;
                }
                if (!TextUtils.isEmpty(tokenArg) && TextUtils.equals(GroupType.PRIVATE.toString(), group.getGroupType())) {
                    applyToJoin(figureId);
                } else {
                    allowJoin(group.getEntryType(), figureId);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The chosen figure arrives in the extra current_figure_id. It is used for this join only
        // and never stored in figureId. The token and PRIVATE rule matches joinButton.
        if (data != null && resultCode == 10001) {
            showLoading();
            String copyId = data.getStringExtra("current_figure_id");
            if (!TextUtils.isEmpty(tokenArg) && TextUtils.equals(GroupType.PRIVATE.toString(), group.getGroupType())) {
                applyToJoin(copyId);
            } else {
                allowJoin(group.getEntryType(), copyId);
            }
        }
    }

    /**
     * The group's entry type is sent as the apply type. A non-null GroupDTO in reply counts as
     * joined and leads to loadGroupDetail with the same figure; a null reply hides loading and
     * shows the failure tip.
     */
    void applyToJoin(final String figureId) {
        GroupApplyRequest request = new GroupApplyRequest();
        request.setGroupId(group.getGroupId());
        request.setFigureId(figureId);
        request.setApplyType(group.getEntryType());
        if (!TextUtils.isEmpty(tokenArg)) {
            request.setToken(tokenArg);
        }

        SyncApi.getInstance().join_V10002(request, this, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                handleJoinResult((GroupDTO) obj);
            }

            // Loading is kept visible on success because the screen closes once openGroupChat
            // fires.
            void handleJoinResult(GroupDTO obj) {
                if (obj != null) {
                    loadGroupDetail(group.getGroupId(), figureId);
                } else {
                    hideLoading();
                    showToastRes(R.string.tip_join_fail);
                }
            }

            @Override
            public void failed(String error, int errorCode) {
                hideLoading();
                showToast(error);
            }
        });
    }

    /**
     * Fetches the joined group's full detail so the chat screen can be opened with a LocalGroupDTO
     * built from fresh server data.
     */
    private void loadGroupDetail(final String groupId, final String figureId) {
        SyncApi.getInstance().detail(groupId, figureId, HHApplication.getAppContext(), new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                handleDetail((GroupDetailDTO) obj);
            }

            void handleDetail(GroupDetailDTO obj) {
                // The figure id is written onto the returned group before wrapping it, so the
                // local group carries the figure the user joined as.
                GroupDTO group = obj.getGroup();
                group.setFigureId(figureId);
                LocalGroupDTO localGroup = new LocalGroupDTO(group);
                openGroupChat(localGroup);
            }

            @Override
            public void failed(String error, int errorCode) {
                Logger2.error(tag, error);
            }
        });
    }

    /**
     * Posting on contentLayout with a 200 ms delay runs the launch on the UI thread after the
     * current callback has returned. The chat is started before this screen and GroupJoinActivity
     * finish.
     */
    private void openGroupChat(final LocalGroupDTO target) {
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                GroupChatActivity_.intent(context).localGroup(target).start();
                finish();
                if (GroupJoinActivity.instance != null) {
                    GroupJoinActivity.instance.finish();
                }
            }
        }, 200);
    }

    /**
     * Index 0 exists whenever this row is visible, because bindEssences shows it only for a
     * non-empty list.
     */
    void essenceFirst() {
        openEssenceDetail(essenceList.get(0));
    }

    /**
     * The second row is shown only when the essence list has more than one item.
     */
    void essenceSecond() {
        openEssenceDetail(essenceList.get(1));
    }

    /**
     * The filtered owner and orator list is wrapped in a new GroupDetailDTO, so the item screen
     * lists just those members. It passes null if the server returned no members.
     */
    void showOwnerMembers() {
        GroupDetailDTO groupDetail = new GroupDetailDTO();
        groupDetail.setMembers(ownerMembers);
        GroupNameCardItemActivity_.intent(this).figureId(figureArg).groupDetail(groupDetail).start();
    }

    void showFigureMembers() {
        GroupDetailDTO groupDetail = new GroupDetailDTO();
        groupDetail.setMembers(figureMembers);
        GroupNameCardItemActivity_.intent(this).figureId(figureArg).groupDetail(groupDetail).start();
    }

    void closeCard() {
        finish();
    }

    void consumeClick() {
        // 空实现
    }

    /**
     * Loading shown here is hidden by setContentVisible in both callbacks.
     */
    void loadGroupInfo() {
        showLoading();
        SyncApi.getInstance().getGroupInfo(groupIdArg, this, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                handleGroupInfo((GroupDetailDTO) obj);
            }

            // bindGroupInfo must run first: it sets figureId, needsFigureChoice and figureModes,
            // which bindFigureMembers and loadQuizQuestion depend on.
            void handleGroupInfo(GroupDetailDTO obj) {
                setContentVisible(true);
                group = obj.getGroup();
                bindGroupInfo();

                // isCachedAndActive also copies the cached figure id onto group, but only after
                // bindGroupInfo has already chosen figureId.
                updateJoinButton(isCachedAndActive(group));

                // bindOwners runs before bindFigureMembers and fills empty roles with MEMBER in
                // the shared member objects.
                bindOwners(obj.getMembers());
                bindFigureMembers(obj.getMembers());

                essenceList = obj.getEssenceList();
                bindEssences(essenceList);

                if (GroupEntryType.QUIZ.toString().equals(group.getEntryType())) {
                    loadQuizQuestion();
                }

                // For a NETWORKPUB group the viewer is not in, the card is blurred. The 10 ms
                // delay gives the just-shown content time to lay out, because the blur reads
                // popupAnchor's on-screen position and size.
                if (obj.getGroup().getGroupType().equals(GroupType.NETWORKPUB.name())) {
                    if (!obj.isUserInNetwork()) {
                        AppContextUtils.postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                showBlurredCard();
                            }
                        }, 10);
                    }
                }
            }

            @Override
            public void failed(String error, int errorCode) {
                // Passing false only hides the loading indicator; the content layout keeps
                // whatever visibility it already had.
                setContentVisible(false);
                showToast(error);
            }
        });
    }

    /**
     * Figure priority is: the group's own figure id, then the stored UserPrefs id when
     * ContactManager has a current figure, otherwise a role choice. For example, a group with an
     * empty figure id and a current figure set gets figureId from UserPrefs and needsFigureChoice
     * false.
     */
    void bindGroupInfo() {
        localGroup = new LocalGroupDTO(group);
        if (!TextUtils.isEmpty(localGroup.getFigureId())) {
            figureId = localGroup.getFigureId();
        } else {
            if (ContactManager.getInstance().getCurrentFigure() != null) {
                figureId = UserPrefs.getFigureId();
                needsFigureChoice = false;
            } else {
                figureModes = ContactManager.getInstance().getFigureModes();
                needsFigureChoice = true;
            }
        }

        ImageUtils.loadDraweeWithPlaceholder(this, groupAvatar, localGroup.getAvatarUrl(), R.drawable.default_group_avatar);
        groupNameText.setText(localGroup.getGroupName());
        // The channel_NO string is a format pattern that receives the group id.
        groupIdText.setText(String.format(getString(R.string.channel_NO), localGroup.getGroupId()));
        descText.setText(localGroup.getGroupDescription());
    }

    /**
     * Overlays a blurred snapshot of popupAnchor's screen region on blurOverlay to obscure the
     * card. If the capture returns null, no overlay appears, but loading is still hidden.
     */
    void showBlurredCard() {
        hideLoading();
        int location[] = new int[2];
        popupAnchor.getLocationOnScreen(location);

        Bitmap capture = ImageUtils.captureScreenRegion(this, location[0], location[1],
                popupAnchor.getWidth(), popupAnchor.getHeight());

        if (capture != null) {
            Bitmap blurImpl = BlurUtils.blurBitmap(BitmapUtils.compressToSize(capture, 80.0f), 0.8f, 0.8f, 0.4f);
            blurOverlay.setVisibility(View.VISIBLE);
            blurOverlay.setBackground(ImageUtils.bitmapToDrawable(blurImpl));
        }
    }

    /**
     * This never hides the content; false is equivalent to just hiding loading.
     */
    void setContentVisible(boolean visible) {
        hideLoading();
        if (visible) {
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skipped when needsFigureChoice is true because there is no figure id to ask with. question
     * then stays null even after a role is chosen.
     */
    void loadQuizQuestion() {
        if (!needsFigureChoice) {
            SyncApi.getInstance().getMemberEntry(figureId, group.getGroupId(), this, new SyncApi.CallBack() {
                @Override
                public void success(Object obj) {
                    handleEntry((GroupEntryDTO) obj);
                }

                void handleEntry(GroupEntryDTO obj) {
                    question = obj.getQuestion();
                }

                @Override
                public void failed(String error, int errorCode) {
                    showToast(error);
                }
            });
        }
    }

    /**
     * Returns true only when the group id is a key in GroupCache, its cached status is not
     * "DISMISS" and its join status is empty. For example, a cached group with a non-empty join
     * status gives false, so the button offers joining. The cached figure id is copied onto group
     * whenever the group is cached, even when the result is false.
     */
    private boolean isCachedAndActive(GroupDTO group) {
        boolean isCached = false;
        String cacheGroupId = group.getGroupId();
        for (Map.Entry<String, LocalGroupDTO> entry : GroupCache.getInstance().getGroupMap().entrySet()) {
            if (entry.getKey().equals(cacheGroupId)) {
                isCached = true;
                LocalGroupDTO cachedGroup = GroupCache.getInstance().getGroup(cacheGroupId);
                group.setFigureId(cachedGroup.getFigureId()); // 从缓存中更新figureId
                if (cachedGroup.getStatus().equals("DISMISS")
                        || !TextUtils.isEmpty(cachedGroup.getJoinStatus())) {
                    isCached = false;
                }
                break;
            }
        }

        return isCached;
    }

    /**
     * true means "go to group"; false means "join". The same flag drives joinButton's branch.
     */
    void updateJoinButton(boolean buttonState) {
        joinButton.setVisibility(View.VISIBLE);
        joinButton.setText(buttonState ? getString(R.string.goto_group) : getString(R.string.str_group_join));
        alreadyJoined = buttonState;
    }

    /**
     * Owners and orators both go into ownerMembers, but only the avatars are capped. Each owner
     * loads into the single ownerAvatar, so a later owner replaces an earlier one. Only the first
     * two orators get avatars, while all of them stay in the list. A null members list leaves
     * ownerMembers untouched.
     */
    void bindOwners(List<GroupMemberDTO> members) {
        int orator = 0;
        if (members != null) {
            ownerMembers = new ArrayList<>();
            for (GroupMemberDTO member : members) {
                if (TextUtils.isEmpty(member.getFigureRole())) {
                    // 没有figureRole时给一个默认值
                    member.setFigureRole(GroupFigureRole.MEMBER.toString());
                }

                if (member.getFigureRole().equals(GroupFigureRole.OWNER.toString())) {
                    ownerMembers.add(member);
                    ownerAvatar.setVisibility(View.VISIBLE);
                    ImageUtils.loadDraweeWithPlaceholder(this, ownerAvatar, member.getAvatarUrl(), R.drawable.default_avatar);
                } else if (member.getFigureRole().equals(GroupFigureRole.ORATOR.toString())) {
                    ownerMembers.add(member);
                    orator++;
                    if (orator == 1) {
                        orator1Avatar.setVisibility(View.VISIBLE);
                        ImageUtils.loadDraweeWithPlaceholder(this, orator1Avatar, member.getAvatarUrl(), R.drawable.default_avatar);
                    } else if (orator == 2) {
                        orator2Avatar.setVisibility(View.VISIBLE);
                        ImageUtils.loadDraweeWithPlaceholder(this, orator2Avatar, member.getAvatarUrl(), R.drawable.default_avatar);
                    }
                }
            }
        }
    }

    /**
     * A member is listed when isFigureMemberOf matches it against the viewer's figure. While a
     * role choice is pending, every figure in figureModes is tried, so a member known to two
     * figures is added twice.
     */
    void bindFigureMembers(List<GroupMemberDTO> members) {
        if (members != null && members.size() > 0) {
            figureMembers = new ArrayList<>();

            if (needsFigureChoice) {
                for (Map.Entry<String, FigureMode> entry : figureModes.entrySet()) {
                    for (GroupMemberDTO member : members) {
                        if (isFigureMemberOf(member, entry.getKey())) {
                            figureMembers.add(member);
                        }
                    }
                }
            } else {
                for (GroupMemberDTO member : members) {
                    if (isFigureMemberOf(member, UserPrefs.getFigureId())) {
                        figureMembers.add(member);
                    }
                }
            }

            // Up to three matched members are shown, in list order, in figureAvatar1 to
            // figureAvatar3.
            if (figureMembers.size() != 0) {
                emptyTip.setVisibility(View.GONE);
                figureMembersBlock.setVisibility(View.VISIBLE);

                if (figureMembers.size() > 0) {
                    figureAvatar1.setVisibility(View.VISIBLE);
                    ImageUtils.loadDraweeWithPlaceholder(this, figureAvatar1, figureMembers.get(0).getAvatarUrl(), R.drawable.default_avatar);
                    if (figureMembers.size() > 1) {
                        figureAvatar2.setVisibility(View.VISIBLE);
                        ImageUtils.loadDraweeWithPlaceholder(this, figureAvatar2, figureMembers.get(1).getAvatarUrl(), R.drawable.default_avatar);
                    }
                    if (figureMembers.size() > 2) {
                        figureAvatar3.setVisibility(View.VISIBLE);
                        ImageUtils.loadDraweeWithPlaceholder(this, figureAvatar3, figureMembers.get(2).getAvatarUrl(), R.drawable.default_avatar);
                    }
                }
            }
        } else {
            emptyTip.setVisibility(View.VISIBLE);
            figureMembersBlock.setVisibility(View.GONE);
        }
    }

    /**
     * At most two essences are shown; items after the second are ignored here and are unreachable
     * through essenceFirst and essenceSecond.
     */
    void bindEssences(List<EssenceDTO> essences) {
        if (essences == null || essences.size() <= 0) {
            essenceLayout.setVisibility(View.GONE);
        } else {
            essenceLayout.setVisibility(View.VISIBLE);
            if (essences.size() > 1) {
                essenceFirst.setVisibility(View.VISIBLE);
                essenceSecond.setVisibility(View.VISIBLE);
                bindEssenceItem(essences.get(0), essenceTitle1, essenceImage1);
                bindEssenceItem(essences.get(1), essenceTitle2, essenceImage2);
            } else if (essences.size() == 1) {
                essenceFirst.setVisibility(View.VISIBLE);
                essenceSecond.setVisibility(View.GONE);
                bindEssenceItem(essences.get(0), essenceTitle1, essenceImage1);
            }
        }
    }

    private void findOwnerAvatars() {
        ownerAvatar = (SimpleDraweeView) ownerLayout.findViewById(R.id.sdv_avatar_1);
        orator1Avatar = (SimpleDraweeView) ownerLayout.findViewById(R.id.sdv_avatar_2);
        orator2Avatar = (SimpleDraweeView) ownerLayout.findViewById(R.id.sdv_avatar_3);
    }

    private void findFigureAvatars() {
        figureAvatar1 = (SimpleDraweeView) figureAvatarLayout.findViewById(R.id.sdv_avatar_1);
        figureAvatar2 = (SimpleDraweeView) figureAvatarLayout.findViewById(R.id.sdv_avatar_2);
        figureAvatar3 = (SimpleDraweeView) figureAvatarLayout.findViewById(R.id.sdv_avatar_3);
    }

    /**
     * The contact key is the member's figure id concatenated with the given figure id. For
     * example, "f1" and "f2" look up "f1f2". A match needs a contact whose type is neither UMKNOWN
     * nor BLACK.
     */
    private boolean isFigureMemberOf(GroupMemberDTO member, String appointedFigureId) {
        boolean isCurrentFigure = false;
        String contactKey = member.getFigureId() + appointedFigureId;
        Contact contact = ContactManager.getInstance().getContact(contactKey);
        if (contact != null
                && !contact.contactsType.equals(LocalContactsType.UMKNOWN)
                && !contact.contactsType.equals(LocalContactsType.BLACK)) {
            isCurrentFigure = true;
        }
        return isCurrentFigure;
    }

    /**
     * Content type "7" is decoded as a web page; every other type is decoded as a topic and its
     * image is loaded through FileUtils2.worldDir.
     */
    private void bindEssenceItem(EssenceDTO essence, TextView title, ImageView image) {
        if (essence.getContentType().equals("7")) {// webpage
            Protocol.WebPage webpage = MessageContentHelper.getInstance().decodeWebPage(essence.getMessageContent());
            title.setText(webpage.getTitle());
            ImageUtils.displayImageWithRes(image, webpage.getImgUrl(), R.drawable.webpage_default);
        } else {
            Protocol.Topic topic = MessageContentHelper.getInstance().decodeTopic(essence.getMessageContent());
            title.setText(topic.getTitle());
            ImageUtils.loadImage(this, image, FileUtils2.worldDir, topic.getImgUrl(), R.drawable.webpage_default);
        }
    }

    /**
     * A web page essence opens the feed detail by its URL; a topic essence opens it by topic id.
     */
    private void openEssenceDetail(EssenceDTO essence) {
        LocalFeedsDTO feeds = new LocalFeedsDTO();
        if (essence.getContentType().equals("7")) {// webpage
            Protocol.WebPage webpage = MessageContentHelper.getInstance().decodeWebPage(essence.getMessageContent());
            feeds.setContentUrl(webpage.getUrl());
        } else {
            Protocol.Topic topic = MessageContentHelper.getInstance().decodeTopic(essence.getMessageContent());
            feeds.setTopicId(topic.getTopicId());
        }
        FeedsDetailActivity_.intent(this).feeds(feeds).start();
    }

    /**
     * Failures are only logged, leaving networks as it was and the list not shown.
     */
    void loadNetworks(String groupId) {
        SyncApi.getInstance().networkByGroupId(groupId, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                handleNetworks((List<NetworkDTO>) obj);
            }

            // The list is replaced in place so the popup and click handler, which hold this same
            // instance, see the new entries.
            void handleNetworks(List<NetworkDTO> result) {
                networks.clear();
                networks.addAll(result);
                showNetworks();
            }

            @Override
            public void failed(String error, int errorCode) {
                Logger2.error(tag, error);
            }
        });
    }

    /**
     * Nested scrolling is turned off, so the list does not take part in nested scrolling with its
     * parents. A new adapter is built over the shared networks list on each call.
     */
    void showNetworks() {
        networkList.setVisibility(View.VISIBLE);
        networkList.setNestedScrollingEnabled(false);
        networkList.setLayoutManager(new LinearLayoutManager(this));
        GroupNetworkAdapter adapter = new GroupNetworkAdapter(networks, activity);
        networkList.setAdapter(adapter);

        networkList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                NetworkDTO target = networks.get(position);
                // An empty role on a network sends the user to AddCircleActivity; any role opens
                // CircleListActivity for that network.
                if (TextUtils.isEmpty(target.getRole())) {
                    AddCircleActivity_.intent(activity)
                            .network(target)
                            .start();
                } else {
                    CircleListActivity_.intent(activity).network(target).start();
                }
            }
        });
    }

    /**
     * Asks the server whether the user may join this group id; the Boolean answer goes to
     * handleJoinCheck along with the entry type and figure.
     */
    void allowJoin(final String entryType, final String figureId) {
        SyncApi.getInstance().allowJoinByGroupId(localGroup.getGroupId(), activity, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                handleAllowJoin((Boolean) obj);
            }

            void handleAllowJoin(Boolean obj) {
                handleJoinCheck(obj, entryType, figureId);
            }

            @Override
            public void failed(String error, int errorCode) {
                showToast(getString(R.string.error_interface));
            }
        });
    }

    /**
     * A false answer shows the networks popup at popupAnchor instead of joining. A true answer
     * branches on entry type: an empty type means the group cannot be joined now, FREE applies at
     * once, and OFF reports no permission. Any other type, such as QUIZ, opens
     * GroupJoinApplyActivity with the question and token and closes this screen.
     */
    void handleJoinCheck(boolean result, String entryType, String figureId) {
        if (!result) {
            if (activity != null) {
                NetworkListPopup popup = new NetworkListPopup((BaseActivity) activity, new NetworkListPopup.NetworkListListener() {
                }, networks);
                popup.show(popupAnchor);
            }
        } else {
            if (TextUtils.isEmpty(entryType)) {
                showToastRes(R.string.cannot_join_now);
            } else {
                if (GroupEntryType.FREE.toString().equals(entryType)) {
                    applyToJoin(figureId);
                } else if (entryType.equals(GroupEntryType.OFF.toString())) {
                    showToastRes(R.string.tip_join_fail_no_permission);
                } else {
                    // The figure is set on group because the apply screen receives only the group
                    // object, not a separate figure id.
                    group.setFigureId(figureId);
                    if (TextUtils.isEmpty(tokenArg)) {
                        GroupJoinApplyActivity_.intent(context).group(group).question(question).start();
                    } else {
                        GroupJoinApplyActivity_.intent(context).group(group).token(tokenArg).question(question).start();
                    }
                    finish();
                    if (GroupJoinActivity.instance != null) {
                        GroupJoinActivity.instance.finish();
                    }
                }
                // Runs for every true-answer case, including right after applyToJoin has started
                // its request.
                hideLoading();
            }
        }
    }

}
