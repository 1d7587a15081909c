/*
 * Shows the full list behind one search section: either results already passed in through
 * searchResult, or server pages of group or one-to-one message search that load more as the list
 * scrolls. onAuthStarted sets the title, copies filters from any passed request, builds the
 * adapter and loads the first page. appendModels is where every page lands: it adds a header on
 * the first page, appends later pages and advances the from offset. Tapping a message opens its
 * chat, first pulling the message and its neighbours from the server into local storage if it is
 * missing there; tapping a conversation row reopens this screen scoped to it.
 */
package com.cyvenex.hoho.ui.activity.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.database.GroupMsgDBHandler;
import com.cyvenex.hoho.database.MessageDBHandler;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.HohoSearchModel;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.adapter.SearchResultAdapter;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.utils.KeyboardUtils;

import hoho.appserv.common.service.facade.model.GroupMessageSearchRequest;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.MessageSearchByDialogRequest;
import hoho.appserv.common.service.facade.model.MessageSearchResult;
import hoho.appserv.common.service.facade.model.SearchResult;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to search result see more.
 */
public class HohoSearchSeeMoreActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    TopView topView;

    RecyclerView recyclerView;

    String groupId;

    /**
     * 1 selects group message search and 0 selects the passed-in list or a dialog search; with any
     * other value no header is added and taps open nothing.
     */
    int searchType;

    /**
     * Results handed in for searchType 0; loadLocalResults shows them as one page with no further
     * paging.
     */
    SearchResult<MessageSearchResult> searchResult;

    /**
     * If both requests are passed in, this one wins in loadRequestParams; searchByGroup replaces
     * it with a fresh request for the first page.
     */
    GroupMessageSearchRequest groupSearchRequest;

    /**
     * When set, every page comes from searchByDialog, whatever searchType is.
     */
    MessageSearchByDialogRequest dialogSearchRequest;

    String title = "";

    String keyword = "";

    private boolean onlyTopicAndFile = false;
    private long startTime = 0L;
    private long endTime = 0L;
    private String fromFigureId = null;

    /**
     * Offset of the next page; it counts result rows only, not the header, and grows by the size
     * of each appended page.
     */
    private int from = 0;

    private SearchResultAdapter adapter;
    private List<HohoSearchModel> models = new ArrayList<>();
    /**
     * Limit that ends paging: the server's total for remote searches, or the size of the local
     * list.
     */
    private long total;

    /**
     * Rows received so far, compared with total in onLoadMoreRequested.
     */
    private int loadedCount = 0;
    /**
     * Number shown in the header text.
     */
    private long totalResultCount = 0L;

    /**
     * Order matters: filters must be copied before the adapter takes keyword, and the adapter must
     * exist before the first page is appended.
     */
    void onAuthStarted() {
        setupTitleBar();
        loadRequestParams();
        setupRecyclerView();
        loadFirstPage();
    }

    private void setupTitleBar() {
        topView.setAppTitle(title);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
    }

    /**
     * The dialog request has no sender filter, so fromFigureId stays null when only it is given.
     */
    private void loadRequestParams() {
        if (groupSearchRequest != null) {
            keyword = groupSearchRequest.getKeyword();
            onlyTopicAndFile = groupSearchRequest.getOnlyTopicAndFile();
            startTime = groupSearchRequest.getStartTime();
            endTime = groupSearchRequest.getEndTime();
            fromFigureId = groupSearchRequest.getFromFigureId();
        } else if (dialogSearchRequest != null) {
            keyword = dialogSearchRequest.getKeyword();
            onlyTopicAndFile = dialogSearchRequest.getOnlyTopicAndFile();
            startTime = dialogSearchRequest.getStartTime();
            endTime = dialogSearchRequest.getEndTime();
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter shares the models list, so rows added to models show up after
        // notifyDataSetChanged.
        adapter = new SearchResultAdapter(models, searchType);
        adapter.setItemClickListener(new SearchResultAdapter.SearchItemClickListener() {
            @Override
            public void onItemClick(int position) {
                HohoSearchModel m = models.get(position);
                // Rows carrying a message (a MessageObj from a server page, or a
                // MessageSearchResult with a message) open the chat; a row matching neither branch
                // does nothing.
                if (m.getResult() instanceof MessageObj
                        || ((m.getResult() instanceof MessageSearchResult)
                        && ((MessageSearchResult) m.getResult()).getMessage() != null)) {
                    MessageObj object = m.getResult() instanceof MessageSearchResult
                            ? MessageContentHelper.getInstance().prepareMessageObj(((MessageSearchResult) m.getResult()).getMessage(), "")
                            : (MessageObj) m.getResult();

                    // Checks the local store first: the one-to-one table when there is no groupId,
                    // otherwise the group table.
                    MessageObj messageObj = TextUtils.isEmpty(object.getGroupId())
                            ? new MessageDBHandler().loadMessage(object.getMsgId())
                            : new GroupMsgDBHandler().getMessageByKey(object.getMsgId());

                    // A message missing locally gets its context fetched and saved before the chat
                    // opens; a stored one opens directly.
                    if (messageObj == null) {
                        loadMessageContext(object);
                    } else {
                        openMessage(object);
                    }
                } else if (m.getResult() instanceof MessageSearchResult
                        && ((MessageSearchResult) m.getResult()).getMessage() == null) {
                    //click group name
                    MessageSearchResult result = (MessageSearchResult) m.getResult();
                    // A result without a message is a conversation row; this screen opens again as
                    // searchType 0 for that conversation, with the same keyword, time range and
                    // topic/file filter.
                    MessageSearchByDialogRequest dialogRequest = new MessageSearchByDialogRequest();
                    dialogRequest.setKeyword(keyword);
                    dialogRequest.setStartTime(startTime);
                    dialogRequest.setEndTime(endTime);
                    dialogRequest.setOnlyTopicAndFile(onlyTopicAndFile);
                    dialogRequest.setGroupId(result.getGroupId());
                    dialogRequest.setContactsFigureId(result.getContactsFigureId());

                    HohoSearchSeeMoreActivity_.intentBuilder(activity)
                            .searchType(0)
                            .dialogSearchRequest(dialogRequest)
                            .title(resolveGroupName(result)).start();
                }

            }
        });
        adapter.setOnLoadMoreListener(this);
        adapter.setGroupId(groupId);
        adapter.setKeyword(keyword);
        recyclerView.setAdapter(adapter);
    }

    private void loadFirstPage() {
        // The dialog request takes priority; otherwise searchType 1 starts a group search at
        // offset 0 and searchType 0 shows the passed-in results.
        if (dialogSearchRequest != null) {
            searchByDialog(from);
        } else if (searchType == 1) {
            searchByGroup(from);
        } else if (searchType == 0) {
            loadLocalResults();
        }
    }

    void searchByDialog(int from) {
        // The offset comes from the field from, which appendModels advances, and the same request
        // object is reused for every page.
        dialogSearchRequest.setFrom(this.from);
        SyncApi.getInstance().searchMessageByDialog(dialogSearchRequest, this, new SyncApi.CallBack<SearchResult<MessageDTO>>() {
            @Override
            public void success(SearchResult<MessageDTO> data) {
                handleResult(data);
            }

            void handleResult(SearchResult<MessageDTO> data) {
                hideLoading();
                handleMessageResult(data);
            }

            @Override
            public void failed(String errorMessage, int from) {
                showSearchFailure();
            }
        });
    }

    void searchByGroup(int from) {
        // The first page (from 0) always rebuilds the request from the current filters, while
        // later pages reuse it and only change the offset. For example, after 20 rows from is 20,
        // so the same request asks for the page starting at 20.
        if (groupSearchRequest == null || from == 0) {
            groupSearchRequest = new GroupMessageSearchRequest();
            groupSearchRequest.setKeyword(keyword);
            groupSearchRequest.setStartTime(startTime);
            groupSearchRequest.setEndTime(endTime);
            groupSearchRequest.setOnlyTopicAndFile(onlyTopicAndFile);
            groupSearchRequest.setGroupId(groupId);
            groupSearchRequest.setFromFigureId(fromFigureId);
        }
        groupSearchRequest.setFrom(from);

        SyncApi.getInstance().searchGroupMessage(groupSearchRequest, this, new SyncApi.CallBack<SearchResult<MessageDTO>>() {
            @Override
            public void success(SearchResult<MessageDTO> data) {
                handleResult(data);
            }

            void handleResult(SearchResult<MessageDTO> data) {
                hideLoading();
                handleMessageResult(data);
            }

            @Override
            public void failed(String errorMessage, int from) {
                showSearchFailure();
            }
        });
    }

    void loadLocalResults() {
        // The server total feeds the header, while total below is the list size, so once the
        // single page is in, the next load-more request ends paging. An empty list also ends it,
        // since 0 >= 0.
        totalResultCount = searchResult.getTotal();

        List<MessageSearchResult> results = searchResult.getResultList();

        List<HohoSearchModel> resultContacts = new ArrayList<>();
        for (MessageSearchResult contact : results) {
            HohoSearchModel<MessageSearchResult> searchModel = new HohoSearchModel<>();
            searchModel.setResult(contact);
            resultContacts.add(searchModel);
        }
        total = resultContacts.size();
        appendModels(resultContacts);
    }

    void handleMessageResult(SearchResult<MessageDTO> searchResult) {
        // The server total drives both paging and the header count; each MessageDTO becomes a
        // MessageObj row.
        total = searchResult.getTotal();
        totalResultCount = searchResult.getTotal();
        List<MessageDTO> results = searchResult.getResultList();
        List<HohoSearchModel> resultContacts = new ArrayList<>();
        for (MessageDTO dto : results) {
            MessageObj result = MessageContentHelper.getInstance().prepareMessageObj(dto, "");
            HohoSearchModel<MessageObj> searchModel = new HohoSearchModel<>();
            searchModel.setResult(result);
            resultContacts.add(searchModel);
        }
        appendModels(resultContacts);
    }

    void appendModels(List<HohoSearchModel> results) {
        // An empty or null page adds nothing and leaves from and loadedCount unchanged.
        if (results == null || results.size() == 0) {
            return;
        }

        loadedCount += results.size();

        // On the first page the header goes in ahead of the results and the whole list is
        // refreshed; later pages go through the adapter, which appends them and closes the
        // load-more state. For example, with 45 in total and pages of 20: the first page gives 21
        // rows (header plus 20) and from 20, the next gives from 40, a final page of 5 gives 45,
        // and the next request calls loadMoreEnd(true).
        if (from == 0) {
            addHeaderTitle();
            models.addAll(results);
            adapter.notifyDataSetChanged();
        } else {
            if (results == null) {
                adapter.loadMoreFail();
                return;
            } else {
                if (results.size() == 0) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.addData(results);
                    adapter.loadMoreComplete();
                }
            }
        }
        from += results.size();
    }

    /**
     * A failure on a later page also resets the adapter's load-more footer; a first-page failure
     * only shows the toast.
     */
    void showSearchFailure() {
        hideLoading();
        showToastRes(R.string.tip_load_fail_try_again);
        if (from != 0) {
            adapter.loadMoreFail();
        }
    }

    private void addHeaderTitle() {
        // The header row carries only a title: searchType 1 shows the group result count, while 0
        // formats the count and keyword, highlights the keyword and stores the result as a String.
        if (searchType == 1) {
            HohoSearchModel<String> searchModel = new HohoSearchModel<>();
            searchModel.setTitle(getString(R.string.str_group_search_result, totalResultCount + ""));
            models.add(searchModel);
        } else if (searchType == 0) {
            HohoSearchModel<String> searchModel = new HohoSearchModel<>();
            String title = String.format(getString(R.string.chat_history_count), totalResultCount + "", keyword);
            String titleHigh = KeyboardUtils.highlightKeyword(title, keyword).toString();
            searchModel.setTitle(titleHigh);
            models.add(searchModel);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Posted to the RecyclerView, so the check and the next request run later rather than
        // inside the adapter's callback.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // Stops once everything counted in total has arrived; only a dialog request or
                // searchType 1 can fetch another page.
                if (loadedCount >= total) {
                    adapter.loadMoreEnd(true);
                } else {
                    if (dialogSearchRequest != null) {
                        searchByDialog(from);
                    } else if (searchType == 1) {
                        searchByGroup(from);
                    }
                }
            }
        });
    }

    /**
     * open target message.
     */
    private void openMessage(MessageObj object) {
        // searchType 1 always opens the group chat at the message's serve time, while 0 chooses a
        // group or one-to-one chat from groupId. A one-to-one message whose contact is not found
        // opens nothing.
        if (searchType == 1) {
            GroupChatActivity_.intent(this)
                    .groupId(object.getGroupId()).serveTime(object.getServeTime()).start();
        } else if (searchType == 0) {
            if (!TextUtils.isEmpty(object.getGroupId())) {
                GroupChatActivity_.intent(this)
                        .groupId(object.getGroupId()).serveTime(object.getServeTime()).start();
            } else {
                // The contact is found by the message entity's figure id and the local figure id.
                Contact contact = ContactManager.getInstance().getContact(object.dialogMessageObj.messageEntity().getFigureId(), object.getLocalFigureId());
                if (contact != null) {
                    ChatChatActivity_.intentBuilder(activity)
                            .localFigureId(object.getLocalFigureId())
                            .contactFigureId(contact.contactFigureId)
                            .contactUserId(contact.contactUserId)
                            .relationShip(contact.getRelationShip())
                            .avatar(contact.getAvatar())
                            .displayName(contact.getUIName())
                            .messageObj(object)
                            .start();
                }
            }
        }
    }

    void loadMessageContext(final MessageObj anchorObj) {
        // Fetches the message together with its surrounding messages by id; an empty list or a
        // failure shows the same toast and opens nothing.
        SyncApi.getInstance().getMessagesByIdWithContext(anchorObj.getMsgId(), this, new SyncApi.CallBack<List<MessageDTO>>() {
            @Override
            public void success(List<MessageDTO> data) {
                handleContext(data);
            }

            void handleContext(List<MessageDTO> messageDTOs) {
                if (messageDTOs.size() > 0) {
                    cacheContextAndOpen(messageDTOs, anchorObj);
                } else {
                    showToast(getString(R.string.tip_cannot_get_this_message));
                }
            }

            @Override
            public void failed(String errorMessage, int from) {
                showToast(getString(R.string.tip_cannot_get_this_message));
            }
        });
    }

    private void cacheContextAndOpen(List<MessageDTO> messageDTOs, MessageObj anchorObj) {
        // Expects a non-empty list, which handleContext checks before calling.
        GroupMsgDBHandler handler = new GroupMsgDBHandler(HohoSearchSeeMoreActivity.this);
        // A one-to-one message and its context go to the private message table the chat reads.
        MessageDBHandler dialogHandler = TextUtils.isEmpty(anchorObj.getGroupId()) ? new MessageDBHandler(HohoSearchSeeMoreActivity.this) : null;
        List<MessageObj> messageObjs = new ArrayList<>();
        for (MessageDTO anchorDTO : messageDTOs) {
            MessageObj obj = MessageContentHelper.getInstance()
                    .prepareMessageObj(anchorDTO, "");
            messageObjs.add(obj);
        }

        // When the last fetched message is not yet stored in the chosen table, a notice built from
        // it by createIsolatedAnchorNotice is appended to the list to be saved.
        String lastId = messageObjs.get(messageObjs.size() - 1).getMsgId();
        if ((dialogHandler != null ? dialogHandler.loadMessage(lastId) : handler.getMessageByKey(lastId)) == null) {
            NoticeMessageObj noticeMessageObj = MessageContentHelper.getInstance().createIsolatedAnchorNotice(messageObjs.get(messageObjs.size() - 1));
            MessageObj noticeObj = new MessageObj.Builder()
                    .messageType(Protocol.MessageType.NOTICE_MSG)
                    .noticeMessageObj(noticeMessageObj)
                    .build();
            messageObjs.add(noticeObj);
        }

        // The first fetched message is looked up in the same table chosen above.
        MessageObj firstMessage = dialogHandler != null ? dialogHandler.loadMessage(messageObjs.get(0).getMsgId()) : handler.getMessageByKey(messageObjs.get(0).getMsgId());
        // Looks up the local message at the first fetched serve time, using the anchor's groupId.
        MessageObj findFirstNotice = handler.getGroupMessagePrevious(anchorObj.getGroupId(), anchorObj.getLocalFigureId(), messageObjs.get(0).getServeTime());

        // A second notice, built from findFirstNotice, is added only when the first fetched
        // message is already stored, findFirstNotice exists and it is not itself an
        // ISOLATED_ANCHOR notice, so an existing such notice is not followed by another.
        if (firstMessage != null && findFirstNotice != null
                && (findFirstNotice.noticeMessageObj == null
                || !TextUtils.equals(findFirstNotice.noticeMessageObj.noticeType, "ISOLATED_ANCHOR"))) {
            NoticeMessageObj noticeMessageObj = MessageContentHelper.getInstance().createIsolatedAnchorNotice(findFirstNotice);
            MessageObj noticeObj = new MessageObj.Builder()
                    .messageType(Protocol.MessageType.NOTICE_MSG)
                    .noticeMessageObj(noticeMessageObj)
                    .build();
            messageObjs.add(noticeObj);
        }

        //save local db
        if (dialogHandler != null) {
            // One-to-one messages are saved to the dialog table, group messages to the group
            // table; saving finishes before openMessage is called.
            dialogHandler.saveMessages(messageObjs);
            // The chat reads its conversation from the cache, so they go there too, as its own
            // history fetch puts them.
            for (MessageObj obj : messageObjs) {
                ChatCache.getInstance().addMessage(obj);
            }
        } else {
            handler.insertMessages(messageObjs);
        }
        // Opens with the original anchor object, not a copy reloaded from storage.
        openMessage(anchorObj);
    }

    private String resolveGroupName(MessageSearchResult result) {
        // Group rows take the cached group name and conversation rows take the contact's display
        // name; a contact that is not found also gives an empty title.
        String title;
        if (!TextUtils.isEmpty(result.getGroupId())) {
            // A group missing from the cache gives an empty title.
            title = GroupCache.getInstance().getGroup(result.getGroupId()) == null
                    ? "" : GroupCache.getInstance().getGroup(result.getGroupId()).getGroupName();
        } else {
            Contact contact = ContactManager.getInstance().findContact(result.getContactsFigureId());
            title = contact == null ? "" : contact.getUIName();
        }
        return title;
    }
}
