/*
 * Lists draft topics followed by published topics from SyncApi, loading topics page by page as the
 * list is scrolled. onAuthStarted sets up the top bar and RecyclerView, resets the paging state
 * and calls loadDrafts. Its callback, on success or failure, puts any drafts at the head of topics
 * and then requests topic page 0 through loadTopics. Each page is converted by toLocalTopic and
 * appended; a page shorter than 20 sets noMoreData, and loadingInProgress stops overlapping
 * requests. Returning with request code 1 clears everything and repeats the sequence.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.LocalTopicDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.TopicAdapter2;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.ui.view.WrapContentLinearLayoutManager;

import hoho.appserv.common.service.facade.model.TopicDTO;

import java.util.ArrayList;
import java.util.List;

public class MyTopicsActivity extends BaseActivity {
    TopView topView;

    RecyclerView recyclerView;

    LinearLayoutManager layoutManager;
    TopicAdapter2 adapter;
    /**
     * Backing list handed to the adapter; each change made here is followed by
     * notifyDataSetChanged.
     */
    List<LocalTopicDTO> topics = new ArrayList<>();

    /**
     * Next page to request; each load call post-increments it, so page 0 is requested first and
     * the index then reads 1.
     */
    int pageIndex;
    int pageSize;
    int lastPageSize;

    /**
     * loadingInProgress blocks scroll-triggered loads while a page request is open; noMoreData
     * stops them after a short page.
     */
    boolean loadingInProgress;
    boolean noMoreData;


    void onAuthStarted() {
        topView.setAppTitle(R.string.str_topic);

        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();

        layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new TopicAdapter2(topics, this);
        recyclerView.setAdapter(adapter);

        // Load the next page once the end of the list becomes visible
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // getChildCount counts attached item views, not a position; adding the first fully
                // visible position estimates the index just past the visible range, e.g. 20 items,
                // 8 attached, first fully visible at 12 gives 8 + 12 = 20 >= 20, so the next page
                // is requested.
                int lastVisibleItem = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                if (lastVisibleItem + layoutManager.findFirstCompletelyVisibleItemPosition() >= totalItemCount) {
                    loadNextPage();
                }
            }
        });

        // Paging state is reset before the first load so that drafts and page 0 start from an
        // empty list.
        topics.clear();
        noMoreData = false;
        this.pageIndex = 0;
        this.pageSize = 20;

        loadDrafts();

    }


    void loadNextPage() {
        // Scroll events fire repeatedly; the flags turn extra calls into no-ops until the open
        // request finishes, and all calls after the last page.
        if (!noMoreData && !loadingInProgress) {
            loadTopics(pageIndex++, pageSize);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 triggers a full reload; pageSize keeps the 20 set in onAuthStarted.
        if (requestCode == 1) {
            topics.clear();
            noMoreData = false;
            this.pageIndex = 0;
            loadDrafts();

        }
    }

    void loadTopics(final int page, final int size) {
        // Cleared again when the request succeeds or fails, so paging can continue.
        loadingInProgress = true;
        SyncApi.getInstance().getMyTopics(page, size, context, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                onTopics((List<TopicDTO>) obj);
            }

            public void onTopics(List<TopicDTO> topicDTOs) {
                loadingInProgress = false;
                appendTopics(topicDTOs);
                hideLoading();
            }

            @Override
            public void failed(String message, int code) {
                loadingInProgress = false;
                // Rolls pageIndex back to the failed page so the next scroll retries it; e.g. page
                // 2 fails after the index moved to 3, and it is set back to 2.
                pageIndex = page;
                hideLoading();
            }
        });

    }


    void appendTopics(List<TopicDTO> topicDTOs) {
        lastPageSize = topicDTOs.size();
        // The end test uses a fixed 20, equal to pageSize; a page of 13 marks the end, while a
        // page of exactly 20 allows one more request, which may come back empty.
        if (lastPageSize < 20) {
            noMoreData = true;
        }
        // An empty page adds nothing and skips the adapter refresh.
        if (lastPageSize > 0) {
            for (TopicDTO topicDTO : topicDTOs) {
                topics.add(toLocalTopic(topicDTO, false));
            }
            adapter.notifyDataSetChanged();
        }
    }

    void loadDrafts() {
        showLoading();
        SyncApi.getInstance().getMyDraftList(context, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                onDrafts((List<TopicDTO>) obj);
            }

            public void onDrafts(List<TopicDTO> value) {
                prependDrafts(value);
                // Topic loading starts only after the draft request completes, so drafts are in
                // place before page 0 is appended.
                loadTopics(pageIndex++, pageSize);
            }

            @Override
            public void failed(String message, int code) {
                // A failed draft request still starts topic loading, just without drafts.
                loadTopics(pageIndex++, pageSize);
            }
        });

    }

    void prependDrafts(List<TopicDTO> topicDTOs) {
        List<LocalTopicDTO> drafts = new ArrayList<>();
        for (TopicDTO topicDTO : topicDTOs) {
            drafts.add(toLocalTopic(topicDTO, true));
        }
        // Drafts go to the head of the list so they appear before any topics already loaded.
        if (topics.size() > 0) {
            topics.addAll(0, drafts);
        } else {
            topics.addAll(drafts);
        }
        adapter.notifyDataSetChanged();

    }

    private LocalTopicDTO toLocalTopic(TopicDTO topicDTO, boolean isDraft) {
        LocalTopicDTO localtopic = new LocalTopicDTO(topicDTO, isDraft);
        //Group name
        if (!TextUtils.isEmpty(localtopic.getDialogId())) {
            // A dialog id with a dash is split at the first dash, e.g. "ab-123" gives contact id
            // "123", subtype "ab" and lookup key "123ab"; an id without a dash is looked up as a
            // group id.
            if (localtopic.getDialogId().contains("-")) {
                String contactId = localtopic.getDialogId().substring(localtopic.getDialogId().indexOf("-") + 1, localtopic.getDialogId().length());
                String contactSubType = localtopic.getDialogId().substring(0, localtopic.getDialogId().indexOf("-"));

                Contact contact = ContactManager.getInstance().getContact(contactId + contactSubType);
                // If the contact or group is not cached, the topic gets no group name and is still
                // returned.
                if (contact != null) {
                    String contactName;
                    // Drafts get the saved-in prefix and published topics the published-in prefix,
                    // each followed by the dialogue or group label and then the name.
                    if (isDraft) {
                        contactName = getString(R.string.saved_in) + getString(R.string.str_dialogue) + contact.getUIName();
                    } else {
                        contactName = getString(R.string.published_in) + getString(R.string.str_dialogue) + contact.getUIName();
                    }
                    localtopic.setGroupName(contactName);
                    localtopic.setContactFigureId(contactId);
                    localtopic.setContactName(contact.getUIName());
                }
            } else {
                LocalGroupDTO localGroupDTO = GroupCache.getInstance().getGroup(localtopic.getDialogId());
                if (localGroupDTO != null) {
                    String groupName;
                    if (isDraft) {
                        groupName = getString(R.string.saved_in) + getString(R.string.str_group) + localGroupDTO.getGroupName();
                    } else {
                        groupName = getString(R.string.published_in) + getString(R.string.str_group) + localGroupDTO.getGroupName();
                    }
                    localtopic.setGroupName(groupName);
                    localtopic.setGroupId(localtopic.getDialogId());
                }
            }
        }

        return localtopic;
    }

}
