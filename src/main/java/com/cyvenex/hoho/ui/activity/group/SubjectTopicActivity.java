/*
 * Lists the topics of one subject inside a group, page by page, with a fixed first row that opens
 * topic creation. initViews sets up the top bar and list and calls reloadTopics, which resets the
 * shared topics list and asks SyncApi for page 0. onLoadMore asks for later pages while the page,
 * noMore and loading fields allow it. Each answer appends to topics, which the adapter shows
 * directly, and switches between the progress, empty and list layouts. Tapping a row either starts
 * topic creation or, for cached topic messages, opens the message detail with its locally stored
 * likes. SubjectTopicActivity_ binds the views, runs fetchTopics in the background and runs the
 * view updates on the UI thread.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.MessageInteractionDao;
import com.cyvenex.hoho.core.interaction.MessageBuilder;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.MessageDetailActivity_;
import com.cyvenex.hoho.ui.activity.QrCodeScanActivity_;
import com.cyvenex.hoho.ui.activity.TopicCreateActivity_;
import com.cyvenex.hoho.ui.adapter.EssenceAdapter2;
import com.cyvenex.hoho.ui.view.HHistView;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.EssenceDTO;
import hoho.appserv.common.service.facade.model.GroupDTO;
import hoho.appserv.common.service.facade.model.SubjectDTO;

import java.util.ArrayList;
import java.util.List;

public class SubjectTopicActivity extends BaseActivity implements HHistView.HHistViewListener {
    TopView topView;
    RelativeLayout noSubjectLayout;
    RelativeLayout progressLayout;
    SimpleDraweeView progressImage;
    HHistView listView;
    /**
     * subject, figureId and group come from the launching intent and must be non-null before
     * initViews, since the top bar, the list setup and every fetch read them.
     */
    SubjectDTO subject;
    String figureId;
    GroupDTO group;
    public EssenceAdapter2 adapter;

    /**
     * Index of the next page to request; reloadTopics and onLoadMore bump it right after each
     * request, so it is one past the page in flight.
     */
    int page;
    /**
     * noMore is set once a page returns fewer than pageSize rows and stops onLoadMore; loading
     * blocks a second request while one is pending.
     */
    boolean noMore;
    boolean loading;
    /**
     * Same list object the adapter holds via setItems, so changes made here appear after
     * refreshAdapter; after reloadTopics its first entry is the create-topic placeholder.
     */
    private List<EssenceDTO> topics = new ArrayList<EssenceDTO>();
    final int pageSize = 20;

    void openCreateTopic() {
        TopicCreateActivity_.builder(context)
                .figureId(figureId)
                .fromType(2)
                .groupId(group.getGroupId())
                .groupType(group.getGroupType())
                .groupName(group.getGroupName())
                .subject(subject)
                .start();
    }

    void initViews() {
        setupTopBar();
        setupListView();
        reloadTopics();
    }

    private void setupTopBar() {
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setAppTitle(getString(R.string.str_subject) + subject.getSubject());
        topView.setRightImgResource(R.drawable.icon_export_to_pc);
        topView.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QrCodeScanActivity_.intentBuilder(context)
                        .command(9)
                        .groupId(group.getGroupId())
                        .subjectId(subject.getSubjectId())
                        .figureId(figureId)
                        .start();
            }
        });
    }

    /**
     * 初始化listview
     */
    private void setupListView() {
        // Until the first page answers, only the progress layout with its animated drawable is
        // visible; showList or showEmptyView later swaps it out.
        listView.setVisibility(View.GONE);
        noSubjectLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        ImageUtils.loadDrawable(this, progressImage, R.drawable.transfer_process);

        adapter = new EssenceAdapter2(listView, this, group.getGroupId(), figureId);
        adapter.setItems(topics);
        listView.setAdapter(adapter);
        listView.initView();
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);

        listView.initView();
        listView.setHHistViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row's object comes from the list's adapter, and the placeholder is told
                // apart from fetched topics only by its subject id.
                EssenceDTO topic = (EssenceDTO) adapterView.getAdapter().getItem(position);
                // the placeholder entry at the top opens topic creation
                if (TextUtils.equals(topic.getSubjectId(), "00000000")) {

                    TopicCreateActivity_.builder(context)
                            .figureId(figureId)
                            .fromType(2)
                            .groupId(group.getGroupId())
                            .groupType(group.getGroupType())
                            .groupName(group.getGroupName())
                            .subject(subject)

                            .start();
                } else {
                    // Only entries with content type "10" are rebuilt from cache into a
                    // MessageObj; for any other type message stays null and the tap does nothing.
                    MessageObj message = null;
                    if (topic.getContentType().equals("10")) {
                        message = MessageBuilder.getInstance().createTopicMessageFromCache(null, null
                                , topic.getGroupId(), topic.getFromFigureId(), topic.getMessageContent(), null
                                , topic.getMessageId(), topic.getClientMessageId(), topic.getTime());
                    }

                    if (message != null) {
                        // The sender's nickname and the locally stored likes are set on the
                        // message before it is handed to the detail screen.
                        message.dialogMessageObj.messageEntity().setNickName(topic.getFromNickName());
                        loadLikeList(message);
                        MessageDetailActivity_.createIntentBuilder(context)
                                .messageObj(message)
                                .figureId(figureId)
                                .start();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its requestCode or resultCode, restarts the list from page 0.
        reloadTopics();
    }


    private void reloadTopics() {
        // Clearing the list and re-adding the placeholder before fetching makes stale rows vanish
        // at once and keeps the create-topic row first.
        topics.clear();
        EssenceDTO firstTopic = new EssenceDTO();
        firstTopic.setTitle(getResources().getString(R.string.str_create_topic));
        firstTopic.setSubjectId("00000000");
        topics.add(firstTopic);
        refreshAdapter();

        // Example: the request goes out for page 0 and the field then holds 1, so the next
        // onLoadMore asks for page 1.
        page = 0;
        noMore = false;
        loading = true;
        fetchTopics(figureId, group.getGroupId(), subject.getSubject(), page, pageSize);
        page++;
    }

    void fetchTopics(String figureId, String groupId, String subject, final int page, final int pageSize) {
        SyncApi.getInstance().getSubjectListForMember(figureId, groupId, subject, page, pageSize, context
                , new SyncApi.CallBack<List<EssenceDTO>>() {
                    @Override
                    public void success(List<EssenceDTO> essenceDTOs) {
                        handleTopics(essenceDTOs);
                    }

                    public void handleTopics(List<EssenceDTO> topicList) {
                        // page here is the value captured at request time, not the field. Example
                        // with pageSize 20: page 0 with 0 rows shows the empty layout; page 0 with
                        // 20 rows shows the list and leaves noMore false; a later page with 7 rows
                        // sets noMore, so onLoadMore stops.
                        if (page == 0 && topicList.size() == 0) {
                            showEmptyView();
                        }
                        if (page == 0 && topicList.size() != 0) {
                            showList();
                        }
                        if (topicList.size() < pageSize) {
                            noMore = true;
                        }
                        // Only non-empty pages are appended; loading is cleared on both success
                        // and failure so another request can start.
                        if (topicList.size() > 0) {
                            topics.addAll(topicList);
                            refreshAdapter();
                        }
                        loading = false;
                        finishRefresh();
                    }

                    @Override
                    public void failed(String failMessage, int errorCode) {
                        // A failed first page still shows the list, which then holds only the
                        // placeholder row, so the create entry and pull-to-refresh remain
                        // available.
                        if (page == 0) {
                            showList();
                        }
                        loading = false;
                        finishRefresh();
                    }
                });
    }

    void finishRefresh() {
        // Ends both the pull-to-refresh and the load-more indicators, since the same callback
        // finishes either kind of request.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    void showList() {
        // Does nothing while the views are not yet bound.
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
            noSubjectLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    void showEmptyView() {
        if (listView != null) {
            listView.setVisibility(View.GONE);
            noSubjectLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onLoadMore() {
        // Ignored while a request is pending or after a short page; otherwise it requests the
        // current page and advances the counter.
        if (!noMore && !loading) {
            loading = true;
            fetchTopics(figureId, group.getGroupId(), subject.getSubject(), page, pageSize);
            page++;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh discards the loaded pages and starts over from page 0.
        reloadTopics();
    }

    /**
     * get the like list for the message
     */
    void loadLikeList(MessageObj message) {
        // Reads likes from the local database by message id on the calling thread, here the click
        // handler.
        MessageInteractionDao dao = new MessageInteractionDao(context);
        message.dialogMessageObj.messageEntity()
                .setLikeList(dao.findInteractionsByMessageId(message.getMsgId()));
    }
}
