/*
 * Shows a group's topic drafts and its essence messages in two stacked lists under a
 * pull-to-refresh layout, and mixes in a synthetic lecture (continuity) row and a rotating subject
 * card. A refresh reloads the drafts, asks for the latest continuity, and runs a chain: latest
 * subject, then the hottest subject tags and the valid-subject list, then up to 500 essence
 * message ids, then the first page of essence items, which applyEssenceList merges with the
 * synthetic rows. Load-more pages through the stored id list pageSize ids at a time and appends
 * the results. The request callbacks share essenceItems, essenceMessageIds, hasSubject,
 * hasContinuity and subjectIndex, and the view helpers check for null views before touching them.
 * Pinning, unpinning and deleting an essence each end in a full refresh, deleting a draft removes
 * its row in place, and the subject card's buttons lead to forwarding, invites and WeChat sharing
 * through TransmitMenuPopup callbacks.
 */
package com.cyvenex.hoho.ui.fragment.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.hoho.core.cache.GroupManager;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.core.interaction.MessageActions;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.core.message.MessageEventHandler;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.MessageInteractionDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.LectureListActivity_;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.SendToActivity;
import com.cyvenex.hoho.ui.activity.SendToActivity_;
import com.cyvenex.hoho.ui.activity.TopicCreateActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupInviteActivity_;
import com.cyvenex.hoho.ui.activity.group.SubjectTopicActivity_;
import com.cyvenex.hoho.ui.activity.me.QRCodeActivity_;
import com.cyvenex.hoho.ui.activity.video.VideoWithRecommendActivity_;
import com.cyvenex.hoho.ui.activity.world.WorldActivity_;
import com.cyvenex.hoho.ui.adapter.EssenceAdapter;
import com.cyvenex.hoho.ui.adapter.TopicDraftAdapter;
import com.cyvenex.hoho.ui.adapter.viewholder.EssenceViewHolder;
import com.cyvenex.hoho.ui.fragment.BaseFragment;
import com.cyvenex.hoho.ui.view.HHScrollView;
import com.cyvenex.hoho.ui.view.WrapContentLinearLayoutManager;
import com.cyvenex.hoho.ui.view.dialog.ConfirmDialog;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.ui.view.popup.TransmitMenuPopup;
import com.cyvenex.hoho.ui.view.recycleview.ListDividerDecoration;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;
import com.cyvenex.hoho.utils.WeChatShare;
import com.cyvenex.hoho.video.videoplayer.model.VideoModel;

import hoho.appserv.common.service.facade.model.ContinuityDTO;
import hoho.appserv.common.service.facade.model.EssenceDTO;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.SubjectDTO;
import hoho.appserv.common.service.facade.model.TopicDTO;
import hoho.appserv.common.service.facade.model.enums.GroupFigureMsgLevel;
import hoho.appserv.common.service.facade.model.enums.GroupFigureRole;
import hoho.appserv.common.service.facade.model.enums.GroupType;
import hoho.appserv.common.service.facade.model.enums.SpreadEnum;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// 当前热闻，实际上包括了精华和讲座
public class GroupTopicFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate,
        EssenceAdapter.ItemActionListener, EssenceAdapter.BindListener, TopicDraftAdapter.DraftActionListener,
        TransmitMenuPopup.TransmitMenuListener {


    /**
     * Anchor view for the subject picker popup and the draft long-press menu.
     */
    RelativeLayout anchorLayout;
    HHScrollView scrollView;
    /**
     * Shows the group's topic drafts, backed by draftItems.
     */
    RecyclerView topicList;
    /**
     * Shows essence rows backed by essenceItems, including the synthetic subject and continuity
     * rows.
     */
    RecyclerView essenceList;

    View placeholderView;
    RelativeLayout emptyLayout;
    SimpleDraweeView loadingImage;
    RelativeLayout loadingLayout;
    /**
     * Hidden in loadArguments for a viewer who is not the owner and whose message level is neither
     * ETVITV nor ETVIT.
     */
    RelativeLayout ownerActionLayout;

    /**
     * The two tag views show the first two entries returned by the hottest-subject request.
     */
    TextView firstSubjectTag;
    TextView secondSubjectTag;
    Button emptyActionButton;

    BGARefreshLayout refreshLayout;
    TextView loadMoreHint;
    public String groupId;
    public String currentFigureId;
    public String groupType;
    public String groupName;

    /**
     * Read from the "groupDTO" argument. Its owner id, figure id, message level and type decide
     * permissions and branching across the fragment, so it must be non-null once loadArguments has
     * run.
     */
    public LocalGroupDTO group;
    public TopicDraftAdapter topicAdapter;
    public EssenceAdapter essenceAdapter;
    /**
     * Passed to EssenceAdapter at setup and then changed only in place (clear, add, remove) before
     * each notify call. Reassigning it would leave the adapter on the old list.
     */
    private List<EssenceDTO> essenceItems = new ArrayList<>();
    /**
     * Like essenceItems, this list is handed to TopicDraftAdapter once and then refilled in place
     * by loadDrafts and removeDraftItem.
     */
    private List<TopicDTO> draftItems = new ArrayList<>();
    /**
     * The ordered essence ids from the server, at most 500 per request. Load-more slices pages
     * from it. Unlike the item lists it is reassigned to each server reply, and an empty list
     * marks a first load.
     */
    private List<String> essenceMessageIds = new ArrayList<>();
    /**
     * The subject from the latest-subject request. loadValidSubjects puts it in validSubjects when
     * it is missing.
     */
    private SubjectDTO latestSubject;
    /**
     * Synthetic row with content type "subject". The same instance is reinserted on every rebuild,
     * so contains and the content-type scans can find it.
     */
    private EssenceDTO subjectEssence;
    /**
     * Synthetic row with content type "e_continuity". The load-more start index tests for this
     * exact instance with contains.
     */
    private EssenceDTO continuityEssence;
    private TransmitMenuPopup forwardHelper;
    private MessageEventHandler chatContext;
    /**
     * Number of ids fetched for the first page and for each load-more page.
     */
    private int pageSize = 10;
    private SubjectDTO firstSubject;
    private SubjectDTO secondSubject;
    /**
     * Size of validSubjects after the latest subject has been added. A value above 1 shows the
     * reload button, and it is the modulus when cycling subjectIndex.
     */
    private int subjectCount;
    /**
     * Index in validSubjects of the subject the card shows. It starts at the latest subject's
     * position and advances on each reload tap.
     */
    private int subjectIndex;
    /**
     * Null until the valid-subject reply arrives. The subject card and the picker both read it.
     */
    private List<SubjectDTO> validSubjects;
    private WeChatShare wxShare;
    IWXAPI wxApi;
    /**
     * Thumbnail for the WeChat share. It is set from the group avatar at init and reloaded from
     * shareImageUrl when the share item is chosen.
     */
    private Bitmap shareThumb;
    /**
     * Filled only by the reply to loadShareLink, so it stays null until that reply arrives.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDescription;
    private String shareImageUrl;
    /**
     * The viewer's role from GroupManager, or an empty string when the viewer is not a cached
     * member. It gates the long-press menu and the visibility of the forward button.
     */
    private String figureRole;
    /**
     * Set by a successful continuity request. onLectureBind reads it for the lecture row.
     */
    private ContinuityDTO latestContinuity;
    /**
     * True only after a non-empty latest subject arrives in the current refresh. It decides
     * whether the subject card is inserted and whether load-more discounts one row.
     */
    private boolean hasSubject;
    /**
     * Set by the continuity reply and not reset at the start of a refresh. applyEssenceList reads
     * whatever value it holds when the essence page arrives.
     */
    private boolean hasContinuity;
    /**
     * Makes the delayed one-time initialisation in setUserVisibleHint run only on the first time
     * the fragment becomes visible.
     */
    private boolean firstVisibleLoad = true;

    /**
     * Copies the identity arguments into fields, shows the loading layout, applies the
     * posting-permission rule and builds both lists. It needs the view fields already bound and a
     * non-null "groupDTO" argument, because the group is dereferenced at once.
     */
    void loadArguments() {
        Bundle args = getArguments();
        groupId = args.getString("groupId");
        currentFigureId = args.getString("currentFigureId");
        groupType = args.getString("groupType");
        groupName = args.getString("groupName");
        group = (LocalGroupDTO) args.getSerializable("groupDTO");
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        // The viewer is the owner when the owner figure id equals the group's own figure id. The
        // owner always keeps the action layout, and anyone else keeps it only with message level
        // ETVITV or ETVIT.
        if (!group.getOwnerFigureId().equals(group.getFigureId())) {
            if (!TextUtils.equals(group.getMessageLevel(), GroupFigureMsgLevel.ETVITV.name()) &&
                    !TextUtils.equals(group.getMessageLevel(), GroupFigureMsgLevel.ETVIT.name())) {
                ownerActionLayout.setVisibility(View.GONE);
            }
        }

        // Passes the field lists, so the adapters and this fragment work on the same list objects.
        setupLists(draftItems, essenceItems);
        // Starts the progress animation on the loading image. refreshAdapters hides it once any
        // row exists.
        ImageUtils.loadResource(getActivity(), loadingImage, R.drawable.hoho_progress);


    }

    /**
     * Shows up to two tags from the hottest-subject reply and stores the subjects, so that tapping
     * a tag can start topic creation. An empty reply leaves both tags as they were.
     */
    void showSubjectTags(List<SubjectDTO> subjectTopicDTOs) {
        // Only the first tag view is null-checked. The second is assumed to be bound whenever the
        // first is.
        if (subjectTopicDTOs.size() > 0 && firstSubjectTag != null) {
            firstSubject = subjectTopicDTOs.get(0);
            firstSubjectTag.setVisibility(View.VISIBLE);
            String s = firstSubject.getSubject();
            if (!TextUtils.isEmpty(s)) {
                // A non-empty subject with no "#" gives a one-element array, so the full text is
                // used.
                String[] parts = s.split("#");
                // Example: "#Food#tips" splits into ["", "Food", "tips"], so the tag reads
                // "#Food". Text made only of "#" splits into an empty array, so it falls back to
                // the full text.
                String tag = parts.length > 1 ? parts[1] : "";
                if (TextUtils.isEmpty(tag)) {
                    tag = s;
                }
                firstSubjectTag.setText("#" + tag);
            }

            // The second tag repeats the same split-and-fallback rule on the second subject.
            if (subjectTopicDTOs.size() > 1) {
                secondSubject = subjectTopicDTOs.get(1);
                secondSubjectTag.setVisibility(View.VISIBLE);
                String secondText = secondSubject.getSubject();
                if (!TextUtils.isEmpty(secondText)) {
                    String[] secondParts = secondText.split("#");
                    String secondTag = secondParts.length > 1 ? secondParts[1] : "";
                    if (TextUtils.isEmpty(secondTag)) {
                        secondTag = secondText;
                    }
                    secondSubjectTag.setText("#" + secondTag);
                }

            }
        }

    }

    /**
     * Makes this fragment the refresh delegate, so that pull-down and scroll-to-end come back to
     * onBGARefreshLayoutBeginRefreshing and onBGARefreshLayoutBeginLoadingMore.
     */
    private void setupLists(List<TopicDTO> draftItems, List<EssenceDTO> essenceItems) {
        refreshLayout.setDelegate(this);
        // In BGARefreshLayout the true argument turns on the load-more footer that the load-more
        // callback depends on.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));


        setupTopicList(draftItems);
        setupEssenceList(essenceItems);
    }

    /**
     * Builds the vertical draft list. Draft clicks and long-clicks come back through
     * DraftActionListener.
     */
    private void setupTopicList(List<TopicDTO> draftItems) {
        LinearLayoutManager mgr = new WrapContentLinearLayoutManager(activity);
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        topicList.setLayoutManager(mgr);

        topicAdapter = new TopicDraftAdapter(context, draftItems);
        topicAdapter.setListener(this);
        topicList.setAdapter(topicAdapter);
        topicList.addItemDecoration(new ListDividerDecoration(context, OrientationHelper.VERTICAL, 0, 5));
    }

    /**
     * Builds the vertical essence list. The adapter calls back for item actions and for binding
     * the subject and lecture rows.
     */
    private void setupEssenceList(List<EssenceDTO> essenceItems) {
        LinearLayoutManager mgr = new WrapContentLinearLayoutManager(activity);
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        essenceList.setLayoutManager(mgr);

        essenceAdapter = new EssenceAdapter(context, essenceItems);
        essenceAdapter.setBindListener(this);
        essenceAdapter.setItemActionListener(this);
        essenceList.setAdapter(essenceAdapter);
        essenceList.addItemDecoration(new ListDividerDecoration(context, OrientationHelper.VERTICAL, 0, 5));
    }

    /**
     * On the first visible call it waits 100 ms, builds the essence-related state once, and then
     * refreshes. Later visible calls refresh straight away and do not rebuild the state.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && firstVisibleLoad) {
            firstVisibleLoad = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // initEssenceState reads group, so loadArguments must have run before this
                    // delayed task fires.
                    initEssenceState();

                    // A null adapter means setupLists has not run, so the refresh is skipped.
                    if (essenceAdapter != null) {
                        onBGARefreshLayoutBeginRefreshing(refreshLayout);
                    }
                }
            }, 100);
        } else if (isVisibleToUser) {
            onBGARefreshLayoutBeginRefreshing(refreshLayout);
        }
    }

    /**
     * Creates the two synthetic rows, the forward popup, the message handler used for forwarding,
     * and the share state, then looks up the viewer's role. It runs once per fragment instance.
     */
    private void initEssenceState() {
        subjectEssence = new EssenceDTO();
        subjectEssence.setContentType("subject");
        continuityEssence = new EssenceDTO();
        continuityEssence.setContentType("e_continuity");
        // Private groups build the popup with 7 and other groups with 4. The value goes to
        // TransmitMenuPopup unchanged.
        if (group.getGroupType().equals(GroupType.PRIVATE.toString())) {
            forwardHelper = new TransmitMenuPopup(activity, 7, this);
        } else {
            forwardHelper = new TransmitMenuPopup(activity, 4, this);
        }
        chatContext = new MessageEventHandler();
        initShareState();

        // A viewer who is not a cached member gets an empty role. That role falls to the "delete
        // own items only" long-press branch and hides forwarding on private subject cards.
        if (GroupManager.getInstance().getMember(group.getGroupId(), currentFigureId) == null) {
            figureRole = "";
        } else {
            figureRole = GroupManager.getInstance().getMember(group.getGroupId(), currentFigureId).getFigureRole();
        }
    }

    /**
     * Registers the WeChat API with the app id and prepares the share title, description and
     * avatar thumbnail. The share URL arrives later through loadShareLink.
     */
    private void initShareState() {
        wxApi = WXAPIFactory.createWXAPI(context, AppConfig.WX_APP_ID, false);
        wxApi.registerApp(AppConfig.WX_APP_ID);
        wxShare = new WeChatShare(activity, wxApi);
        // The title is the invite string resource with the group name put in its format
        // placeholder.
        shareTitle = String.format(getString(R.string.str_wx_invite), group.getGroupName());
        if (!TextUtils.isEmpty(group.getGroupDescription())) {
            shareDescription = group.getGroupDescription();
        } else {
            shareDescription = getString(R.string.str_wx_invite_summary);
        }
        loadShareLink();
        shareThumb = ImageUtils.getAvatarBitmap(group.getAvatarUrl(), getResources());
    }

    /**
     * With two or fewer valid subjects, or before the list has loaded, it opens topic creation
     * directly (type 0). Otherwise it shows a menu that starts with "create topic" and lists each
     * non-empty subject title.
     */
    void showSubjectPicker() {
        if (validSubjects == null || validSubjects.size() <= 2) {
            // Uses request code 0, which onActivityResult answers with a full refresh.
            TopicCreateActivity_.fragmentBuilder(this)
                    .currentFigureId(currentFigureId)
                    .groupId(groupId)
                    .groupType(groupType)
                    .groupName(groupName)
                    .createType(0)
                    .startForResult(0);
            return;
        }

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.str_create_topic));
        for (SubjectDTO dto : validSubjects) {
            if (!TextUtils.isEmpty(dto.getSubject())) {
                titles.add(dto.getSubject());
            }
        }
        String[] items = titles.toArray(new String[titles.size()]);
        final BottomMenuPopup popup = new BottomMenuPopup((BaseActivity) getActivity(), items);
        // Example: seven subjects give eight entries, which is more than 7, so the list height is
        // fixed at 1150. Smaller menus keep the popup's default height.
        if (titles.size() > 7) {
            popup.setListHeight(1150);
        }
        popup.show(anchorLayout);
        popup.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View v, int pos, String text) {
                popup.dismiss();

                // Entries are matched by text, not by position, so the create-topic label is
                // compared first.
                if (TextUtils.equals(getString(R.string.str_create_topic), text)) {
                    TopicCreateActivity_.builder(context)
                            .currentFigureId(currentFigureId)
                            .groupId(groupId)
                            .groupType(groupType)
                            .groupName(groupName)
                            .createType(0)
                            .startForResult(0);
                } else {

                    // The first subject whose title equals the chosen text is opened as a subject
                    // topic (type 2). Duplicate titles always resolve to the earliest one.
                    for (SubjectDTO dto : validSubjects) {
                        if (dto.getSubject() == null || !TextUtils.equals(dto.getSubject(), text)) {
                            continue;
                        }

                        TopicCreateActivity_.builder(context)
                                .currentFigureId(currentFigureId)
                                .createType(2)
                                .groupId(group.getGroupId())
                                .groupType(group.getGroupType())
                                .groupName(group.getGroupName())
                                .subject(dto)
                                .startForResult(0);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Tap handler for the first hottest-subject tag. It does nothing until showSubjectTags has set
     * firstSubject.
     */
    void createTopicFromFirstSubject() {
        if (firstSubject != null) {
            TopicCreateActivity_.fragmentBuilder(this)
                    .currentFigureId(currentFigureId)
                    .createType(2)
                    .groupId(group.getGroupId())
                    .groupType(group.getGroupType())
                    .groupName(group.getGroupName())
                    .subject(firstSubject)
                    .startForResult(0);
        }
    }

    /**
     * Same as the first-tag handler, but for the second tag.
     */
    void createTopicFromSecondSubject() {
        if (secondSubject != null) {
            TopicCreateActivity_.fragmentBuilder(this)
                    .currentFigureId(currentFigureId)
                    .createType(2)
                    .groupId(group.getGroupId())
                    .groupType(group.getGroupType())
                    .groupName(group.getGroupName())
                    .subject(secondSubject)
                    .startForResult(0);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Universal Image Loader's cache is a process-wide singleton, so this also drops images
        // cached for other screens.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();

        super.onDestroy();
    }

    /**
     * Fetches the ordered essence id list, then loads the items for either the first page or the
     * ids that are newer than the local head. An empty reply falls back to the synthetic rows
     * alone. A failed request leaves the list and the loading state as they are.
     */
    void loadEssenceMessageIds(final String groupId, int startIndex, int count) {
        if (groupId != null) {
            SyncApi.getInstance().getEssenceMessageIdList(groupId, startIndex, count, context, new SyncApi.CallBack() {

                @Override
                public void success(Object data) {
                    // The callback result is cast without checks, so the reply is taken to be a
                    // list of id strings.
                    List<String> ids = (List<String>) data;
                    final int serverSize = ids.size();

                    if (serverSize > 0) {
                        // An empty local id list marks a first load, which is always the case
                        // after a refresh because the refresh clears it.
                        if (essenceMessageIds.size() == 0) {
                            essenceMessageIds = ids;


                            List<String> subIds;
                            // Example: 500 ids with pageSize 10 request ids 0 to 9. With 4 ids,
                            // all 4 are requested.
                            if (serverSize > pageSize) {
                                subIds = ids.subList(0, pageSize);
                            } else {
                                subIds = ids;
                            }


                            // Mode 0 hands the page to applyEssenceList, which replaces the
                            // current rows.
                            loadEssenceByMessageIds(groupId, subIds, 0);
                        } else {
                            // 找到结果集中，本地第一条在第几条
                            int indexOfFirst = 0;
                            // Counts the server ids that come before the local head id. Example:
                            // local head "c" and server ["a","b","c",...] give indexOfFirst 2. If
                            // "c" is absent, the count reaches serverSize and every id is
                            // requested.
                            for (int i = 0; i < serverSize; i++) {
                                if (!ids.get(i).equals(essenceMessageIds.get(0))) {
                                    indexOfFirst++;
                                }else{
                                    break;
                                }
                            }

                            if(indexOfFirst>0) {
                                List<String> gap = ids.subList(0, indexOfFirst);
                                loadEssenceByMessageIds(groupId, gap, 0);
                            }
                            // The whole server list becomes the paging source, whether or not gap
                            // items were requested.
                            essenceMessageIds = ids;
                        }

                        // Called as soon as the item request has been sent, so the load-more
                        // footer closes without waiting for the item reply.
                        finishLoadingMore();
                    } else {
                        // showEmptyState hides the essence list first. The branches below show it
                        // again only when a synthetic row is added.
                        showEmptyState();
                        if (hasContinuity) {
                            essenceItems.clear();
                            // With no essence ids, the continuity row comes first and the subject
                            // card second.
                            essenceItems.add(continuityEssence);
                            if (hasSubject) {
                                essenceItems.add(subjectEssence);
                            }
                            refreshAdapters();
                            showEssenceList();
                        } else {
                            if (hasSubject) {
                                essenceItems.clear();
                                essenceItems.add(subjectEssence);
                                refreshAdapters();
                                showEssenceList();
                            }
                        }
                    }

                }

                // A failure is ignored, and the pull-down indicator still closes through
                // stopRefreshDelayed.
                @Override
                public void failed(String errorStr, int errorCode) {

                }
            });
        }
    }

    /**
     * Notifies both adapters, then shows the empty layout only when both drafts and essence rows
     * are empty. A null emptyLayout means the views are gone, so nothing is touched.
     */
    void refreshAdapters() {
        if (emptyLayout != null) {
            essenceAdapter.notifyDataSetChanged();
            topicAdapter.notifyDataSetChanged();
            if ((draftItems == null || draftItems.size() == 0) && (essenceItems == null || essenceItems.size() == 0)) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                // Once any row exists, the progress image is hidden together with the empty
                // layout.
                loadingImage.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reveals the essence list and hides the loading and empty layouts, unless the views are gone.
     */
    void showEssenceList() {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            essenceList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the essence list. The empty layout appears only when there are also no drafts, and its
     * button then opens the world page.
     */
    void showEmptyState() {
        if (emptyLayout != null) {
            essenceList.setVisibility(View.GONE);
            if ((draftItems == null || draftItems.size() == 0)) {
                emptyLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                emptyActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到世界页面
                        WorldActivity_.intent(activity).start();
                    }
                });
            }
        }
    }

    /**
     * Fetches essence items for the given ids. Mode 0 replaces the rows and adds the synthetic
     * ones, and mode 1 appends a load-more page. An empty reply, or a fragment with no activity,
     * changes nothing, not even the load-more footer. A failure closes the footer.
     */
    void loadEssenceByMessageIds(final String groupId, List<String> messageIds, final int mode) {
        SyncApi.getInstance().getEssenceByMessageIdList(groupId, messageIds, context, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                List<EssenceDTO> essenceDTOs = (List<EssenceDTO>) data;

                if (essenceDTOs.size() > 0 && getActivity() != null) {
                    if (mode == 0) {  //加载最新的
                        applyEssenceList(essenceDTOs);
                    }

                    if (mode == 1) { //加载更多
                        final int index = essenceItems.size();
                        // Load-more pages go after every current row, including any synthetic rows
                        // already placed.
                        essenceItems.addAll(essenceDTOs);
                        refreshAdapters();
                    }

                    finishLoadingMore();
                }
            }

            @Override
            public void failed(String message, int code) {
                finishLoadingMore();
            }
        });
    }

    /**
     * Rebuilds the essence rows from a fresh page and places the synthetic rows among them.
     */
    private void applyEssenceList(List<EssenceDTO> essenceDTOs) {
        this.essenceItems.clear();
        essenceItems.addAll(0, essenceDTOs);

        // The continuity row goes at index 2, which is the third row. With fewer than two fetched
        // items it goes at the end, so one item gives [item, continuity].
        if (hasContinuity) {
            // Looks for an earlier continuity row in at most the three positions after the fetched
            // items, and removes the first one found.
            for (int i = essenceDTOs.size(); i < essenceItems.size(); i++) {
                if (i >= essenceDTOs.size() + 3) {
                    break;
                }
                if ("e_continuity".equals(essenceItems.get(i).getContentType())) {
                    essenceItems.remove(i);
                    break;
                }
            }
            if (essenceItems.size() >= 3) {
                essenceItems.add(2, continuityEssence);
            } else {
                essenceItems.add(continuityEssence);
            }
        }
        // 如果有热闻，需要去掉默认位置的再插入
        if (hasSubject) {
            // Looks for an earlier subject card in at most the seven positions after the fetched
            // items, and removes the first one found.
            for (int i = essenceDTOs.size(); i < essenceItems.size(); i++) {
                if (i >= essenceDTOs.size() + 7) {
                    break;
                }
                if (essenceItems.get(i).getContentType().equals("subject")) {
                    essenceItems.remove(i);
                    break;
                }
            }

            // The subject card ends up right after the fifth fetched item, or at the end when
            // there are fewer. Example: 10 items with continuity give e0, e1, C, e2, e3, e4, so
            // the card goes at 6. Without continuity it goes at 5.
            if (essenceItems.size() > 6) {
                if (hasContinuity) {
                    essenceItems.add(6, subjectEssence);
                } else {
                    essenceItems.add(5, subjectEssence);
                }
            } else if (essenceItems.size() == 6) {
                if (hasContinuity) {
                    essenceItems.add(subjectEssence);
                } else {
                    essenceItems.add(5, subjectEssence);
                }
            } else {
                essenceItems.add(subjectEssence);
            }
        }

        refreshAdapters();
        showEssenceList();
    }


    /**
     * Hides the load-more hint and ends the load-more state, unless the essence list view is gone.
     */
    void finishLoadingMore() {
        if (essenceList != null) {
            if (loadMoreHint != null) {
                loadMoreHint.setVisibility(View.GONE);
            }
            refreshLayout.endLoadingMore();
        }
    }

    /**
     * First step of the essence chain. With no subject it goes straight to the id list. With a
     * subject it loads the tags and the valid list, and the ids follow only after the valid list,
     * so the subject card never appears before validSubjects is set. A failure stops the chain,
     * and no essence is loaded.
     */
    void loadLatestSubject(final String groupId, final String figureId) {
        SyncApi.getInstance().getLatestSubject(groupId, figureId, context, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                SubjectDTO subjectDTO = (SubjectDTO) data;
                if (subjectDTO == null || TextUtils.isEmpty(subjectDTO.getSubjectId())) {
                    hasSubject = false;
                    loadEssenceMessageIds(GroupTopicFragment.this.groupId, 0, 500);
                } else {
                    hasSubject = true;
                    latestSubject = subjectDTO;
                    loadHottestSubject(groupId);
                    loadValidSubjects(groupId, figureId);

                }
            }

            @Override
            public void failed(String message, int code) {

            }
        });

    }

    /**
     * Fetches the hottest subjects only for the two tag views. It runs alongside the valid-list
     * request and does not affect the essence rows.
     */
    void loadHottestSubject(String groupId) {
        SyncApi.getInstance().getHottestSubject(groupId, context, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                List<SubjectDTO> subjectDTOs = (List<SubjectDTO>) data;
                if (subjectDTOs != null) {
                    showSubjectTags(subjectDTOs);
                }
            }

            @Override
            public void failed(String message, int code) {

            }
        });

    }

    /**
     * Stores the valid subjects and makes sure the latest subject is in the list, then starts the
     * essence id load. The reply list is changed in place.
     */
    void loadValidSubjects(String groupId, String figureId) {
        SyncApi.getInstance().getValidSubjectList(groupId, figureId, context, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                validSubjects = (List<SubjectDTO>) data;
                boolean exists = false;
                int validSize = validSubjects.size();
                for (int i = 0; i < validSize; i++) {
                    // Matches by subject id. Example: valid [A, B] with latest B gives index 1 and
                    // count 2. Latest C, which is absent, gives [C, A, B] with index 0 and count
                    // 3.
                    if (validSubjects.get(i).getSubjectId().equals(latestSubject.getSubjectId())) {
                        exists = true;
                        subjectIndex = i;
                        break;
                    }
                }
                if (!exists) {
                    validSubjects.add(0, latestSubject);
                    subjectIndex = 0;
                }
                subjectCount = validSubjects.size();
                loadEssenceMessageIds(GroupTopicFragment.this.groupId, 0, 500);
            }

            @Override
            public void failed(String message, int code) {

            }
        });
    }

    /**
     * Copies the locally stored interactions for this message id into the message entity's like
     * list before a detail page opens.
     */
    void attachLikeList(MessageObj messageObj) {
        MessageInteractionDao dao = new MessageInteractionDao(context);
        messageObj.dialogMessageObj.messageEntity().setLikeList(dao.findInteractionsByMessageId(messageObj.getMsgId()));
    }


    /**
     * Binds the subject card to validSubjects[subjectIndex] and wires its open, create, forward
     * and reload buttons. The listeners read subjectIndex when tapped, so they follow later
     * reloads.
     */
    @Override
    public void onSubjectBind(final EssenceViewHolder holder) {
        if (subjectCount > 1) {
            holder.ivSubjectReload.setVisibility(View.VISIBLE);
        } else {
            holder.ivSubjectReload.setVisibility(View.GONE);
        }
        ImageUtils.loadImage(activity, holder.ivSubjectImage, FileUtils2.worldDir, validSubjects.get(subjectIndex).getImageUrl(), R.drawable.default_image);
        holder.tvSubjectTitle.setText(validSubjects.get(subjectIndex).getTitle());
        holder.rlSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubjectTopicActivity_.intent(activity)
                        .subject(validSubjects.get(subjectIndex))
                        .currentFigureId(currentFigureId)
                        .group(group)
                        .start();
            }
        });
        holder.btnSubjectCreateTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same owner-or-message-level rule as loadArguments. A viewer without it gets
                // a tip instead of the create page.
                if (!group.getOwnerFigureId().equals(group.getFigureId())) {
                    if (!TextUtils.equals(group.getMessageLevel(), GroupFigureMsgLevel.ETVITV.name()) &&
                            !TextUtils.equals(group.getMessageLevel(), GroupFigureMsgLevel.ETVIT.name())) {
                        showTitle(R.string.str_send_card_tip);
                        return;
                    }
                }
                // Started with start() rather than for a result, so returning does not trigger
                // onActivityResult's refresh.
                TopicCreateActivity_.builder(activity)
                        .currentFigureId(currentFigureId)
                        .createType(2)
                        .groupId(group.getGroupId())
                        .groupType(group.getGroupType())
                        .groupName(group.getGroupName())
                        .subject(validSubjects.get(subjectIndex))
                        .start();
            }
        });
        holder.btnSubjectForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a group ID-card message for the current group and hands it to the forward
                // popup. Most of its fields are empty strings or nulls.
                MessageObj messageObj = MessageBuilder.getInstance().createIdCardMessage(null, null, groupId, currentFigureId,
                        "GROUP", "", group.getGroupId(), group.getGroupName(),
                        TextUtils.isEmpty(group.getAvatarUrl()) ? "" : group.getAvatarUrl(),
                        TextUtils.isEmpty(group.getGroupDescription()) ? "" : group.getGroupDescription(),
                        null, null);
                forwardHelper.bindMessage(messageObj);

                // Private groups also hide the popup's emoji layout.
                if (group.getGroupType().equals(GroupType.PRIVATE.toString())) {
                    forwardHelper.hideEmojiLayout();
                }
            }
        });

        holder.ivSubjectReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cycles through the subjects. Example: with subjectCount 3, index 2 wraps to 0.
                subjectIndex = (subjectIndex + 1) % subjectCount;
                bindSubjectContent(holder);
            }
        });
        // For private groups whose viewer is a plain member or has no known role, the forward
        // button is hidden, and a centering rule is added to the create button's layout params
        // object.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.btnSubjectCreateTopic.getLayoutParams();
        if (group.getGroupType().equals("PRIVATE") &&
                (TextUtils.isEmpty(figureRole) || figureRole.equals(GroupFigureRole.MEMBER.toString()))) {
            holder.btnSubjectForward.setVisibility(View.GONE);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            holder.btnSubjectForward.setLayoutParams(params);
        } else {
            holder.btnSubjectForward.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the lecture row from latestContinuity. The summary is the formatted expected time and
     * duration joined by a space, and the list link opens the lecture list for this group.
     */
    @Override
    public void onLectureBind(final EssenceViewHolder holder) {
        ImageUtils.loadImage(activity, holder.ivLectureImage, FileUtils2.imagesDir, latestContinuity.getImgUrl(), R.drawable.default_image);
        holder.tvLectureTitle.setText(latestContinuity.getTitle());
        holder.tvLectureSummary.setText(String.format(Locale.getDefault(), "%s %s", DateUtils.formatDateTime(latestContinuity.getExpectTime()), DateUtils.formatDuration(latestContinuity.getDuration())));
        holder.tvLectureList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LectureListActivity_.intentBuilder(activity)
                        .group(group)
                        .currentFigureId(currentFigureId)
                        .start();
            }
        });
    }

    /**
     * Refreshes only the image and title after a reload tap. The click listeners already read
     * subjectIndex when tapped.
     */
    private void bindSubjectContent(EssenceViewHolder holder) {
        ImageUtils.loadImage(activity, holder.ivSubjectImage, FileUtils2.worldDir, validSubjects.get(subjectIndex).getImageUrl(), R.drawable.default_image);
        holder.tvSubjectTitle.setText(validSubjects.get(subjectIndex).getTitle());
    }

    /**
     * For the ordinary and seldom picks it opens the send-to screen with this fragment's group,
     * not the group passed in. Any other pick forwards the message straight to the chosen group.
     */
    @Override
    public void onGroupSelected(String selectType, LocalGroupDTO group, MessageObj message) {
        if (selectType.equals(SendToActivity.TYPE_ORDINARY) || selectType.equals(SendToActivity.TYPE_SELDOM)) {
            SendToActivity_.fragmentBuilder(this)
                    .type(selectType)
                    .group(this.group)
                    .start();
        } else {
            MessageActions.forwardMessage(group, message, chatContext, false);
        }
    }

    @Override
    public void onMenuItemSelected(final int type, final MessageObj messageObj) {
        // 23 opens the group QR code. 24 invites to the group. 25 shares the group link to WeChat.
        switch (type) {
            case 23: {
                QRCodeActivity_.newBuilder(context)
                        .group(group)
                        .start();
            }
            break;
            case 24:
                // Public groups pick contacts through the send-to screen. Other groups open the
                // invite page with the cached GroupManager copy of the group.
                if (group.getGroupType().equals(GroupType.PUBLIC.toString())) {
                    SendToActivity_.fragmentBuilder(GroupTopicFragment.this)
                            .type(SendToActivity.TYPE_CONTACTS)
                            .group(group)
                            .start();
                } else {
                    GroupInviteActivity_.intent(context)
                            .currentFigureId(currentFigureId)
                            .groupId(groupId)
                            .type("group_join")
                            .group(GroupManager.getInstance().getGroup(groupId))
                            .start();
                }
                break;
            case 25:
                // The thumbnail is rebuilt from shareImageUrl at share time. shareUrl is whatever
                // loadShareLink has stored so far.
                shareThumb = ImageUtils.getAvatarBitmap(shareImageUrl, getResources());
                wxShare.shareWebpage(shareUrl, shareTitle, shareDescription, shareThumb);
                break;
        }
    }


    /**
     * Asks the server for a share link for this group and viewer. A failure leaves shareUrl as it
     * was.
     */
    void loadShareLink() {
        SyncApi.getInstance().spreadGroup(groupId, currentFigureId, SpreadEnum.ACTION_SHARE.toString(), context, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                shareUrl = (String) data;
            }

            @Override
            public void failed(String message, int code) {

            }
        });
    }


    /**
     * Deletes one essence on the server. On a true result it clears the rows and ids on the UI
     * thread and runs a full refresh. A false result or a failure shows the delete-failed tip
     * while an activity is attached.
     */
    void deleteEssence2(final EssenceDTO essenceDTO) {
        SyncApi.getInstance().deleteEssence(currentFigureId, essenceDTO.getGroupId(), essenceDTO.getMessageId(), context, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                Boolean isSucc = (Boolean) data;
                if (isSucc) {
                    if (baseActivity != null) {
                        baseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                essenceItems.clear();
                                essenceMessageIds.clear();
                                onBGARefreshLayoutBeginRefreshing(refreshLayout);
                            }
                        });

                    }
                } else {
                    if (baseActivity != null) {
                        showTitle(R.string.delete_fail);
                    }
                }

            }

            @Override
            public void failed(String message, int code) {
                if (baseActivity != null) {
                    showTitle(R.string.delete_fail);
                }
            }
        });
    }

    /**
     * Pins an essence. Success rebuilds everything through a full refresh, and failure shows a
     * toast.
     */
    void topEssence(final EssenceDTO essenceDTO) {
        // 置顶精华
        SyncApi.getInstance().setTopEssence(currentFigureId, essenceDTO.getGroupId(), essenceDTO.getMessageId(), context, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                Boolean isSucc = (Boolean) data;
                if (isSucc) {
                    if (baseActivity != null) {
                        baseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                essenceItems.clear();
                                essenceMessageIds.clear();
                                onBGARefreshLayoutBeginRefreshing(refreshLayout);
                            }
                        });

                    }
                } else {
                    if (baseActivity != null) {
                        showToast(getString(R.string.tip_move_to_top_fail));
                    }
                }
            }

            @Override
            public void failed(String message, int code) {
                if (baseActivity != null) {
                    showToast(getString(R.string.tip_move_to_top_fail));

                }
            }
        });
    }

    /**
     * Unpins an essence, with the same refresh-on-success flow as pinning. The failure tip is
     * shown without checking for an activity.
     */
    void removeTopEssence2(final EssenceDTO essenceDTO) {
        // 取消置顶精华
        SyncApi.getInstance().removeTopEssence(currentFigureId, essenceDTO.getGroupId(), essenceDTO.getMessageId(), context, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                Boolean isSucc = (Boolean) data;
                if (isSucc) {
                    if (baseActivity != null) {
                        baseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                essenceItems.clear();
                                essenceMessageIds.clear();
                                onBGARefreshLayoutBeginRefreshing(refreshLayout);
                            }
                        });

                    }
                } else {
                    showTitle(R.string.tip_cancel_move_to_top_fail);
                }
            }

            @Override
            public void failed(String message, int code) {

                showTitle(R.string.tip_cancel_move_to_top_fail);

            }
        });
    }

    /**
     * Fetches messages by id and opens the detail page for the first result only. The page is
     * started on the UI thread.
     */
    void openMessageDetail(String[] messageIds) {
        SyncApi.getInstance().getMessageById(messageIds, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                List<MessageDTO> messageDTOs = (List<MessageDTO>) data;
                final MessageObj messageObj = MessageContentHelper.getInstance().prepareMessageObj(messageDTOs.get(0), currentFigureId);
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageDetailActivity_.createIntentBuilder(context).messageObj(messageObj).currentFigureId(currentFigureId).start();
                    }
                });

            }

            @Override
            public void failed(String message, int code) {

            }
        });
    }

    /**
     * Replaces the drafts in place and refreshes both adapters. A failure leaves the old drafts.
     */
    void loadDrafts() {
        SyncApi.getInstance().getDraftList(groupId, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object data) {
                List<TopicDTO> draftDTOs = (List<TopicDTO>) data;
                draftItems.clear();
                draftItems.addAll(draftDTOs);
                refreshAdapters();
            }

            @Override
            public void failed(String message, int code) {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is used by every create or edit launch from this fragment, so any return
        // refreshes, whatever the result code.
        if (requestCode == 0) {
            if (topicAdapter != null || essenceAdapter != null) {
                onBGARefreshLayoutBeginRefreshing(refreshLayout);
            }
        }
    }

    /**
     * Opens an essence. Type "7" is rebuilt as a web-page message and "10" as a topic message.
     * Type "5" is looked up in the local database and, when missing, fetched and opened by
     * openMessageDetail. Other types, including the synthetic rows, do nothing here.
     */
    @Override
    public void onItemClick3(EssenceDTO essenceDTO) {
        if (essenceDTO != null) {
            MessageObj messageObj = null;
            if (essenceDTO.getContentType().equals("7")) {
                messageObj = MessageBuilder.getInstance().createWebPageMessageFromCache(null, null,
                        essenceDTO.getGroupId(), essenceDTO.getFromFigureId(),
                        essenceDTO.getMessageContent(),
                        null,
                        essenceDTO.getMessageId(), essenceDTO.getClientMessageId(), essenceDTO.getTime());
            }
            if (essenceDTO.getContentType().equals("10")) {
                messageObj = MessageBuilder.getInstance().createTopicMessageFromCache(null, null,
                        essenceDTO.getGroupId(), essenceDTO.getFromFigureId(),
                        essenceDTO.getMessageContent(),
                        null,
                        essenceDTO.getMessageId(), essenceDTO.getClientMessageId(), essenceDTO.getTime());
            }
            if (essenceDTO.getContentType().equals("5")) {
                // 需要先从数据库内获取
                GroupMsgDBHandler msgHandler = new GroupMsgDBHandler();
                messageObj = msgHandler.getMessageByKey(essenceDTO.getMessageId());
                if (messageObj == null) {
                    String[] ids = {essenceDTO.getMessageId()};
                    openMessageDetail(ids);
                }
            }

            if (messageObj != null) {
                // Adds the essence's nickname and the local likes before opening. A web page that
                // contains video opens the video page, and anything else opens the message detail
                // page.
                messageObj.dialogMessageObj.messageEntity().setNickName(essenceDTO.getFromNickName());
                attachLikeList(messageObj);
                if (messageObj.dialogMessageObj.contentType == Protocol.ContentType.WEB_PAGE &&
                        messageObj.dialogMessageObj.newsMessageEntity.containsVideo) {
                    VideoModel model = new VideoModel(null, messageObj);
                    VideoWithRecommendActivity_.intent(context).currentFigureId(currentFigureId).videoModel(model).start();
                } else {
                    MessageDetailActivity_.createIntentBuilder(context).messageObj(messageObj).currentFigureId(currentFigureId).start();
                }
            }
        }
    }

    /**
     * The subject card is excluded. Orators and owners get stick or unstick plus delete, chosen by
     * top equal to "1". Any other role can delete only its own essence.
     */
    @Override
    public void onItemLongClick(final EssenceDTO essenceDTO) {
        if (essenceDTO != null && !essenceDTO.getContentType().equals("subject")) {
            if (figureRole.equals(GroupFigureRole.ORATOR.toString()) ||
                    figureRole.equals(GroupFigureRole.OWNER.toString())) {

                String top = essenceDTO.getTop();
                String[] items;

                if (top.equals("1")) {
                    items = new String[]{getString(R.string.str_cancel_stick), getString(R.string.delete)};
                } else {
                    items = new String[]{getString(R.string.str_stick), getString(R.string.delete)};
                }
                showEssenceMenu(items, essenceDTO);

            } else {
                if (essenceDTO.getFromFigureId().equals(currentFigureId)) {
                    String[] items = new String[]{getString(R.string.delete)};
                    showEssenceMenu(items, essenceDTO);
                }
            }
        }
    }

    /**
     * Anchored on loadingLayout. The chosen entry is dispatched by comparing its text with the
     * string resources.
     */
    private void showEssenceMenu(String[] items, final EssenceDTO essenceDTO) {
        final BottomMenuPopup popup = new BottomMenuPopup(baseActivity, items);
        popup.show(loadingLayout);
        popup.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
            @Override
            public void onItemSelected(View v, int pos, String text) {
                popup.dismiss();
                if (text.equals(getString(R.string.str_stick))) {
                    topEssence(essenceDTO);
                } else if (text.equals(getString(R.string.str_cancel_stick))) {
                    removeTopEssence2(essenceDTO);
                } else if (text.equals(getString(R.string.delete))) {
                    confirmDeleteEssence(essenceDTO);
                }
            }
        });
    }

    /**
     * Deletes only after the positive button. The message uses the same string resource as the
     * draft confirmation.
     */
    private void confirmDeleteEssence(final EssenceDTO essenceDTO) {
        new ConfirmDialog.Builder(activity)
                .setMessage(getString(R.string.tip_delete_draft))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteEssence2(essenceDTO);
                    }
                })
                .create().show();
    }

    /**
     * Reopens a draft for editing (type 3) with request code 0, so returning refreshes the lists.
     */
    @Override
    public void onDraftClicked(TopicDTO topicDTO) {
        if (topicDTO != null) {
            TopicCreateActivity_.fragmentBuilder(this)
                    .currentFigureId(currentFigureId)
                    .createType(3)
                    .topic(topicDTO)
                    .groupId(group.getGroupId())
                    .groupType(group.getGroupType())
                    .groupName(group.getGroupName())
                    .startForResult(0);
        }
    }

    /**
     * Offers a single delete entry, which leads to a confirmation dialog.
     */
    @Override
    public void onDraftLongClicked(final TopicDTO draft, final int position) {
        if (draft != null) {
            String[] items = new String[]{getString(R.string.delete)};
            final BottomMenuPopup popup = new BottomMenuPopup((BaseActivity) activity, items);
            popup.show(anchorLayout);
            popup.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                @Override
                public void onItemSelected(View v, int pos, String text) {
                    popup.dismiss();
                    if (text.equals(getString(R.string.delete))) {
                        confirmDeleteDraft(draft, position);
                    }
                }
            });


        }

    }

    private void confirmDeleteDraft(final TopicDTO draft, final int position) {
        new ConfirmDialog.Builder(activity)
                .setMessage(getString(R.string.tip_delete_draft))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteDraft2(draft, position, true);
                    }
                })
                .create().show();
    }

    /**
     * needReply controls both the local row removal and the toasts. With false the server delete
     * still runs, but the list and the user get no feedback.
     */
    void deleteDraft2(final TopicDTO topicDTO, final int position, final boolean needReply) {
        if (topicDTO != null) {
            SyncApi.getInstance().deleteDraft(topicDTO.getTopicId(), activity, new SyncApi.CallBack() {
                @Override
                public void success(Object data) {
                    Boolean isSucc = (Boolean) data;
                    if (isSucc && needReply) {
                        removeDraftItem(topicDTO, position);
                        showToast(getString(R.string.tip_delete_draft_success));
                    }
                }

                @Override
                public void failed(String message, int code) {
                    if (needReply) {
                        showToast(getString(R.string.tip_delete_draft_fail));
                    }
                }
            });
        }
    }

    void removeDraftItem(TopicDTO topicDTO, int position) {
        // The index is read before removal, because indexOf cannot find the draft afterwards. The
        // position argument is not used.
        int index = draftItems.indexOf(topicDTO);
        draftItems.remove(topicDTO);
        topicAdapter.notifyItemRemoved(index);
    }

    /**
     * Any successful reply sets hasContinuity and stores the continuity. A failure clears the
     * flag. An empty group id makes no request and leaves both as they were.
     */
    void loadLatestContinuity(String groupId) {
        if (!TextUtils.isEmpty(groupId)) {
            SyncApi.getInstance().getLatestContinuityInGroup(groupId, activity, new SyncApi.CallBack() {
                @Override
                public void success(Object data) {
                    ContinuityDTO continuity = (ContinuityDTO) data;
                    latestContinuity = continuity;
                    hasContinuity = true;
                }

                @Override
                public void failed(String message, int code) {
                    hasContinuity = false;
                }
            });
        }
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {


        // The pull-down indicator closes after 500 ms whether or not the requests have returned.
        stopRefreshDelayed();
        // Clearing the ids makes the next id reply take the first-load branch, and resetting
        // hasSubject keeps the subject card out unless a subject arrives again.
        essenceMessageIds.clear();
        hasSubject = false;
        // Drafts, continuity and the subject chain are requested independently, so their replies
        // can arrive in any order.
        loadDrafts();
        // 加载讲座
        loadLatestContinuity(groupId);
        loadLatestSubject(groupId, currentFigureId);

    }

    private void stopRefreshDelayed() {
        if (refreshLayout != null) {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout != null) {
                        refreshLayout.endRefreshing();
                    }
                }
            }, 500);
        }
    }

    /**
     * Load-more page start is the number of essence rows already shown, less the one synthetic
     * subject row when present and the continuity row when it is in the list. Example: 10 real
     * items plus subject card gives 11 rows, so the next
     * page starts at id index 10.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // 计算实际的showMore的起点
        int startIndex = essenceItems.size() - (hasSubject ? 1 : 0)
                - (essenceItems.contains(continuityEssence) ? 1 : 0);
        // All known ids are already shown, so there is nothing to fetch; returning false keeps the
        // layout out of the loading-more state.
        if (essenceMessageIds.size() <= startIndex) {
            return false;
        }
        // Example: 500 ids and startIndex 10 give endIndex 20. 15 ids and startIndex 10 give
        // endIndex 15.
        int endIndex = 0;
        if (essenceMessageIds.size() > startIndex + pageSize) {
            endIndex = startIndex + pageSize;
        } else {
            endIndex = essenceMessageIds.size();
        }
        if (loadMoreHint != null) {
            loadMoreHint.setVisibility(View.VISIBLE);
        }
        // Mode 1 appends the fetched page, and finishLoadingMore ends the loading state.
        loadEssenceByMessageIds(groupId, essenceMessageIds.subList(startIndex, endIndex), 1);
        // Returning true keeps the layout in the loading-more state until finishLoadingMore calls
        // endLoadingMore.
        return true;
    }

    @Override
    public int[] getPrimaryEvents() {
        // GROUP_TOPIC_REFRESH is the only code listed, and onEvent answers it with a full refresh.
        return new int[]{EventCenter.GROUP_TOPIC_REFRESH};
    }

    @Override
    public void onEvent(int eventCode, Object... params) {
        if (eventCode == EventCenter.GROUP_TOPIC_REFRESH) {
            onBGARefreshLayoutBeginRefreshing(refreshLayout);
        }
    }
}
