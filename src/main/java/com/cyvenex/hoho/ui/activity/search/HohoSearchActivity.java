/*
 * Runs one search screen whose source is set by the mode extra. Mode 0 searches messages across
 * conversations, 1 searches one group's messages, 2 searches feeds and 3 searches favorites, each
 * through SyncApi on a background thread. Mode 4 filters the cached contacts as the user types.
 * Typed searches and history taps both go through resetResults and then performSearch, and the
 * callbacks pass results to UI-thread show methods that append HohoSearchModel rows to the models
 * list rendered by SearchResultAdapter. In modes 0 and 1 the first row is a SearchConfig header
 * holding the date range, sender filter and topic/file switch, which result activities and a popup
 * edit. Tapping a message result makes sure the message and its context are stored locally before
 * the chat opens at it.
 */
package com.cyvenex.hoho.ui.activity.search;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ChatCache;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.db.DialogMessageDao;
import com.cyvenex.hoho.db.GroupMessageDao;
import com.cyvenex.hoho.database.SearchHistoryDao;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.HohoSearchModel;
import com.cyvenex.hoho.model.LocalFavoriteDTO;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.NoticeMessageObj;
import com.cyvenex.hoho.model.SearchConfig;
import com.cyvenex.hoho.model.SearchHistory;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.DateSelectActivity_;
import com.cyvenex.hoho.ui.activity.FeedsDetailActivity_;
import com.cyvenex.hoho.ui.activity.MemberSelectActivity_;
import com.cyvenex.hoho.ui.activity.chat.ChatChatActivity_;
import com.cyvenex.hoho.ui.activity.contacts.ContactDetailActivity_;
import com.cyvenex.hoho.ui.activity.group.GroupChatActivity_;
import com.cyvenex.hoho.ui.activity.me.FavoritesDetailActivity_;
import com.cyvenex.hoho.ui.adapter.SearchResultAdapter;
import com.cyvenex.hoho.ui.view.ClearableEditText;
import com.cyvenex.hoho.ui.view.popup.BasePopup;
import com.cyvenex.hoho.ui.view.popup.BottomMenuPopup;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.FeedsNavigator;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.ThreadPools;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import hoho.appserv.common.service.facade.model.FavoriteMessageDTO;
import hoho.appserv.common.service.facade.model.FavoriteSearchRequest;
import hoho.appserv.common.service.facade.model.FeedsDTO;
import hoho.appserv.common.service.facade.model.FeedsSearchRequest;
import hoho.appserv.common.service.facade.model.GroupMessageSearchRequest;
import hoho.appserv.common.service.facade.model.MessageDTO;
import hoho.appserv.common.service.facade.model.MessageSearchByDialogRequest;
import hoho.appserv.common.service.facade.model.MessageSearchRequest;
import hoho.appserv.common.service.facade.model.MessageSearchResult;
import hoho.appserv.common.service.facade.model.SearchResult;
import hoho.appserv.common.service.facade.model.enums.MessageSearchType;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_hoho_search)
public class HohoSearchActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener,
        SearchResultAdapter.HistoryDeleteListener, SearchResultAdapter.SearchConfigListener {

    /**
     * Anchor for the sender-filter popup that onFromClick shows in mode 0.
     */
    @ViewById
    LinearLayout anchorLayout;
    /**
     * Editor whose IME search action starts a search; in mode 4 textWatcher also runs a contact
     * search on every edit.
     */
    @ViewById
    ClearableEditText searchInput;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    ImageView clearView;
    /**
     * Picks the search source in performSearch and decides which header, title, paging and footer
     * links appear; the values used are 0 to 4.
     */
    @Extra
    int mode;
    /**
     * Scopes mode 1 searches and the saved history key, and is passed to the adapter;
     * searchFromHistory can overwrite it with the value stored in a history entry.
     */
    @Extra
    String groupId;
    /**
     * When set, setupRecycler runs the search at once and loadHistory shows no history rows;
     * clearView then also returns a finish flag to the caller.
     */
    @Extra
    String initialKeyword;
    /**
     * Read only by loadLaterMessages, which mode 1 calls when the box and sender filter are empty
     * but a start time is set.
     */
    @Extra
    String startMessageId;

    /**
     * Keyword of the current search; it is copied into each new request, handed to the adapter,
     * and decides whether the footer search links are shown.
     */
    private String keyword = "";
    /**
     * Filter sent with message and group searches; onSwitchClick flips it and resetResults copies
     * it into the header row.
     */
    private boolean onlyTopicAndFile = false;
    /**
     * Date bounds from the date picker, where 0 means unset; a non-zero startTime lets mode 1
     * proceed with an empty keyword.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * In mode 1 a member figure id chosen in the member picker; in mode 0 one of the
     * MessageSearchType names, preset to ALL by loadHistory and mapped to a search type in
     * searchMessages.
     */
    private String fromFigureId = null;
    /**
     * Created in loadHistory and used to open a feed row when it is tapped.
     */
    private FeedsNavigator feedsHelper;


    // 返回的总数和从最后一位返回的位置
    private long totalCount;
    private int loadedOffset = 0;

    /**
     * Ordered oldest first, because saveHistory appends the newest entry at the end; the whole
     * list is written back as JSON after each change.
     */
    List<SearchHistory> searchHistories = new ArrayList<>();
    /**
     * Rows shown by the adapter, which receives this list in setupRecycler; code here edits it in
     * place and then calls a notify method.
     */
    private List<HohoSearchModel> models = new ArrayList<>();
    private SearchResultAdapter resultAdapter;
    /**
     * Created in loadHistory; setupRecycler and performSearch rely on it being set first.
     */
    private SearchHistoryDao historyManager;
    /**
     * Rows received since the last reset; onLoadMoreRequested compares it with totalCount to stop
     * paging.
     */
    private int loadedCount = 0;
    private List<Contact> contacts;
    /**
     * True for modes 0 and 1, which keep a SearchConfig header at index 0 that refreshFirstItem
     * replaces and the history title sits after.
     */
    private boolean hasHeader = false;
    private boolean hasMore = false; // 是否有更多,用户控制全部查看按钮状态
    /**
     * Footer views created on the first updateFooter call; they stay null until then.
     */
    private View moreView;
    private View contactSearchView;
    private View favoriteSearchView;
    private View taoSearchView;
    private LinearLayout noResultLayout;
    /**
     * Request objects are kept between pages and rebuilt only when a search starts from offset 0,
     * so filter changes apply from the next fresh search.
     */
    private GroupMessageSearchRequest groupRequest;
    private FeedsSearchRequest feedsRequest;
    private FavoriteSearchRequest favoriteRequest;
    private MessageSearchRequest messageRequest;
    private MessageSearchType searchType;
    /**
     * Last mode 0 result, passed to the see-more screen from the footer's more link.
     */
    private SearchResult<MessageSearchResult> messageResult;

    /**
     * Order matters: setupSearchBox sets hasHeader, which resetResults inside loadHistory reads,
     * and setupRecycler may run an initial search that needs historyManager and models from
     * loadHistory.
     */
    @AfterViews
    void init() {
        setupSearchBox();
        loadHistory();
        setupRecycler();
    }

    private void setupSearchBox() {
        // From API 23 up the layout extends under the status bar and requests dark status bar
        // icons.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // A screen opened with a keyword shows the close control at once.
        if (initialKeyword != null) {
            clearView.setVisibility(View.VISIBLE);
        }

        // Mode 1 gets its own hint; every other mode shares the general one.
        searchInput.setHint(mode == 1 ? R.string.str_search_group : R.string.str_search);
        // Only these two modes carry the filter header row, which resetResults rebuilds and
        // refreshFirstItem replaces.
        if (mode == 1 || mode == 0) {
            hasHeader = true;
        }
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Outside mode 1 an empty box only shows a hint. In mode 1 an empty box is
                // accepted when a sender is chosen; with neither keyword nor sender but a start
                // time set, it loads the messages after startTime instead of searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mode != 1) {
                        if (TextUtils.isEmpty(searchInput.getText().toString())) {
                            showToastRes(R.string.tip_input_keyword);
                            return true;
                        }
                    } else {
                        if (TextUtils.isEmpty(searchInput.getText().toString())
                                && TextUtils.isEmpty(fromFigureId)) {
                            if (startTime != 0) {
                                loadLaterMessages(startMessageId, groupId, startTime);
                                return true;
                            } else {
                                showToastRes(R.string.tip_input_keyword);
                                return true;
                            }
                        }
                    }
                    // Old rows and offsets are cleared before the new keyword is read, saved to
                    // history and sent, so the first page of the new search is treated as page
                    // one.
                    showLoading();
                    resetResults();
                    KeyboardUtils.hideKeyboard(searchInput);
                    keyword = searchInput.getText().toString();
                    saveHistory(keyword);
                    performSearch();
                }
                // Every editor action is reported as consumed, whether or not it was the search
                // action.
                return true;
            }
        });
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor comes back on a tap; performSearch hides it again.
                searchInput.setCursorVisible(true);
            }
        });
    }

    private void loadHistory() {
        // Mode 0 starts with the all-conversations filter so the header row built by resetResults
        // shows it.
        if (mode == 0)
            fromFigureId = MessageSearchType.ALL.name();
        historyManager = new SearchHistoryDao();
        // History is kept per mode and group, the same key saveHistory writes.
        searchHistories = historyManager.getSearchHistory(mode, groupId);
        // Clearing here also puts the header row at index 0 in header modes, before history rows
        // are added after it.
        resetResults();
        // History rows are shown only when the screen was not opened with a keyword, which instead
        // searches straight away in setupRecycler.
        if (initialKeyword == null) {
            for (SearchHistory history : searchHistories) {
                HohoSearchModel<SearchHistory> model = new HohoSearchModel<>();
                model.setResult(history);
                models.add(model);
            }
            // The title goes in only when at least one history row exists. With a header that
            // means size above 1 and the title is inserted at index 1; for example a header plus
            // three entries gives size 4, the title lands at 1 and the entries move to 2 through
            // 4.
            if (models.size() > (hasHeader ? 1 : 0)) {
                HohoSearchModel<String> model = new HohoSearchModel<>();
                model.setTitle(AppContextUtils.getString2(R.string.str_recent_search));
                models.add(hasHeader ? 1 : 0, model);
            }
        }
        feedsHelper = new FeedsNavigator(this);

        // Mode 4 takes the cached contact map once and filters it on each text change, with no
        // server call.
        if (mode == 4) {//本地搜索
            contacts = new ArrayList<>();
            contacts.addAll(ContactManager.getInstance().getContactMap().values());
            searchInput.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Clears rows and both counters, and in header modes rebuilds the SearchConfig row from the
     * current filter fields, so it must run after those fields change. It notifies the adapter
     * only in that branch and only once the adapter exists, because loadHistory calls it before
     * setupRecycler.
     */
    private void resetResults() {
        models.clear();
        loadedCount = 0;
        loadedOffset = 0;
        if (hasHeader) {
            HohoSearchModel<SearchConfig> model = new HohoSearchModel<>();
            SearchConfig config = new SearchConfig();
            config.onlyTopicAndFile = onlyTopicAndFile;
            config.startTime = startTime;
            config.endTime = endTime;
            config.from = fromFigureId;
            model.setResult(config);
            models.add(model);
            if (resultAdapter != null)
                resultAdapter.notifyDataSetChanged();
        }

    }

    private void setupRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter is built over the same models list the rest of the activity edits.
        resultAdapter = new SearchResultAdapter(models, mode);
        resultAdapter.setItemClickListener(itemClickListener);
        resultAdapter.setDeleteListener(this);
        resultAdapter.setConfigListener(this);
        resultAdapter.setGroupId(groupId);
        recyclerView.setAdapter(resultAdapter);
        // This path bypasses the editor action, so no history entry is saved for the initial
        // keyword and no loading indicator is shown.
        if (!TextUtils.isEmpty(initialKeyword)) {
            keyword = initialKeyword;
            searchInput.setText(initialKeyword);
            performSearch();
        }
    }

    /**
     * Restores every filter stored with the entry, groupId included, before resetResults so the
     * rebuilt header row shows them; the entry is not saved again.
     */
    private void searchFromHistory(SearchHistory history) {
        keyword = history.keyword;
        startTime = history.startTime;
        endTime = history.endTime;
        onlyTopicAndFile = history.onlyTopicAndFile;
        groupId = history.groupId;
        fromFigureId = history.fromFigureId;
        KeyboardUtils.hideKeyboard(searchInput);
        searchInput.setText(keyword);
        resetResults();
        performSearch();
    }

    /**
     * An empty keyword saves nothing. A repeat keyword moves to the end rather than appearing
     * twice, matched on keyword alone, so the stored filters of the older entry are replaced.
     */
    private void saveHistory(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            SearchHistory history = new SearchHistory(mode, groupId, keyword, startTime, endTime, fromFigureId, onlyTopicAndFile);
            // Only the first match is removed, and the break right after remove stops the for-each
            // before it can throw ConcurrentModificationException.
            for (SearchHistory h : searchHistories) {
                if (TextUtils.equals(history.keyword, h.keyword)) {
                    searchHistories.remove(h);
                    break;
                }
            }
            searchHistories.add(history);
            // The list is trimmed to its newest 10 entries before the store receives it.
            if (searchHistories.size() > 10) {
                // Example: with 11 entries subList(1, 11) drops the oldest at index 0; copying
                // into a new ArrayList detaches the result from the old list.
                searchHistories = new ArrayList<>(searchHistories.subList(searchHistories.size() - 10, searchHistories.size()));
            }
            // Written under mode and groupId, the key loadHistory reads on the next open.
            historyManager.saveSearchHistory(mode, groupId, GsonUtil.toJson(searchHistories));
        }
    }

    /**
     * The entry comes from a history row, which holds the same object loadHistory put into
     * searchHistories; onDeleteHistory removes the row itself.
     */
    private void removeHistory(SearchHistory history) {
        searchHistories.remove(history);
        historyManager.saveSearchHistory(mode, groupId, GsonUtil.toJson(searchHistories));
    }

    /**
     * Rewrites the history list, hands the keyword to the adapter and dispatches on mode; paged
     * searches begin at offset 0 and any other mode value does nothing.
     */
    private void performSearch() {
        searchInput.setCursorVisible(false); //隐藏光标
        historyManager.saveSearchHistory(mode, groupId, GsonUtil.toJson(searchHistories));
        resultAdapter.setKeyword(keyword);
        if (mode == 1) {
            searchGroupMessages(0);
        } else if (mode == 0) {
            searchMessages(0);
        } else if (mode == 2) {
            searchFeeds2(0);
        } else if (mode == 3) {
            searchFavorites(0);
        } else if (mode == 4) {
            searchContacts(keyword);
        }
    }

    /**
     * Attached only in mode 4; each edit reruns the local filter with the full current text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            searchContacts(s.toString());
        }
    };

    /**
     * Case-insensitive substring match on username or remark. An empty keyword matches nothing, so
     * clearing the box empties the list; for example "an" matches the username "Ann". No header,
     * title or footer is added in this mode.
     */
    private void searchContacts(String keyword) {
        models.clear();
        for (Contact contact : contacts) {
            if (!TextUtils.isEmpty(keyword) && (!TextUtils.isEmpty(contact.username) && contact.username.toLowerCase().contains(keyword.toLowerCase())
                    || !TextUtils.isEmpty(contact.hhReMarks) && contact.hhReMarks.toLowerCase().contains(keyword.toLowerCase()))) {
                HohoSearchModel<Contact> model = new HohoSearchModel<>();
                model.setResult(contact);
                models.add(model);
            }
        }

        resultAdapter.notifyDataSetChanged();
        hideLoading();
    }

    /**
     * Runs on a background thread. The from argument only decides whether the request is rebuilt
     * from the current fields. fromFigureId selects GROUP or P2P when it holds that name,
     * otherwise ALL, null included.
     */
    @Background
    void searchMessages(int from) {
        if (messageRequest == null || from == 0) {
            messageRequest = new MessageSearchRequest();
            messageRequest.setKeyword(keyword);
            messageRequest.setStartTime(startTime);
            messageRequest.setEndTime(endTime);
            messageRequest.setOnlyTopicAndFile(onlyTopicAndFile);
        }
        searchType = MessageSearchType.ALL;
        if (TextUtils.equals(fromFigureId, MessageSearchType.GROUP.name())) {
            searchType = MessageSearchType.GROUP;
        } else if (TextUtils.equals(fromFigureId, MessageSearchType.P2P.name())) {
            searchType = MessageSearchType.P2P;
        }
        // Both callbacks hide loading and then hand over to UI-thread methods that update the
        // rows.
        SyncApi.getInstance().searchMessage(searchType, messageRequest, this, new SyncApi.CallBack() {
                    @Override
                    public void success(Object object) {
                        handleResult((SearchResult<MessageSearchResult>) object);
                    }

                    public void handleResult(SearchResult<MessageSearchResult> searchResult) {
                        hideLoading();
                        showMessageResult(searchResult);
                    }

                    @Override
                    public void failed(String s, int code) {
                        showLoadFailed();
                    }
                }
        );

    }

    /**
     * The field totalCount keeps the server total, while the local totalCount sums this page: a
     * row carrying one message adds 1 and a row without one adds its count. hasMore drives the
     * footer's more link. Example: server total 30 and rows worth 1, 1 and 5 give 7, so hasMore is
     * true. Rows at indices 0 through 10 are displayed.
     */
    @UiThread
    void showMessageResult(SearchResult<MessageSearchResult> searchResult) {
        totalCount = searchResult.getTotal();
        messageResult = searchResult;
        List<MessageSearchResult> results = searchResult.getResultList();
        // An empty first page resets to the header and shows the no-result footer; appendResults
        // then returns early for the empty list.
        handleEmptyResult(results.size());
        List<HohoSearchModel> loadData = new ArrayList<>();
        int totalCount = 0;
        for (int i = 0; i < results.size(); i++) {
            MessageSearchResult result = results.get(i);
            if (i <= 10) {
                HohoSearchModel<MessageSearchResult> model = new HohoSearchModel<>();
                model.setResult(result);
                loadData.add(model);
            }
            if (result.getMessage() != null) {
                totalCount += 1;
            } else {
                totalCount += result.getCount();
            }
        }
        hasMore = this.totalCount > totalCount;
        appendResults(loadData);
    }


    /**
     * At most 10 messages are turned into MessageObj rows, and hasMore is set whenever the server
     * total exceeds 10, so the more link leads to the rest. Example: total 25 gives 10 rows with
     * the link shown.
     */
    @UiThread
    void showGroupMessages(SearchResult<MessageDTO> searchResult) {
        totalCount = searchResult.getTotal();
        List<MessageDTO> results = searchResult.getResultList();
        hasMore = totalCount > 10;
        handleEmptyResult(results.size());
        List<HohoSearchModel> loadData = new ArrayList<>();
        for (MessageDTO result : results) {
            MessageObj obj = MessageContentHelper.getInstance().prepareMessageObj(result, "");
            HohoSearchModel<MessageObj> model = new HohoSearchModel<>();
            model.setResult(obj);
            loadData.add(model);
            if (loadData.size() == 10) {
                break;
            }
        }
        appendResults(loadData);
    }

    /**
     * Only the first page can be empty in this sense: the footer switches to its no-result state
     * and the rows shrink to the header alone, or to nothing outside header modes.
     */
    private void handleEmptyResult(int dataSize) {
        if (loadedOffset == 0 && dataSize == 0) {
            updateFooter(-1);
            resetResults();
            resultAdapter.notifyDataSetChanged();
        }
    }

    /**
     * No hasMore is set here; later feed pages come from onLoadMoreRequested, which compares
     * totalCount with loadedCount.
     */
    @UiThread
    void showFeeds(SearchResult<FeedsDTO> searchResult) {
        totalCount = searchResult.getTotal();
        List<FeedsDTO> results = searchResult.getResultList();
        handleEmptyResult(results.size());
        List<HohoSearchModel> loadData = new ArrayList<>();
        for (FeedsDTO result : results) {
            HohoSearchModel<FeedsDTO> model = new HohoSearchModel<>();
            model.setResult(result);
            loadData.add(model);
        }
        appendResults(loadData);
    }

    /**
     * Each server favorite is wrapped in a LocalFavoriteDTO, the type the item click handler
     * checks for.
     */
    @UiThread
    void showFavorites(SearchResult<FavoriteMessageDTO> searchResult) {
        totalCount = searchResult.getTotal();
        List<FavoriteMessageDTO> results = searchResult.getResultList();
        handleEmptyResult(results.size());
        List<HohoSearchModel> loadData = new ArrayList<>();
        for (FavoriteMessageDTO result : results) {
            HohoSearchModel<LocalFavoriteDTO> model = new HohoSearchModel<>();
            LocalFavoriteDTO localFavoriteDTO = new LocalFavoriteDTO(result);
            model.setResult(localFavoriteDTO);
            loadData.add(model);
        }
        appendResults(loadData);
    }

    /**
     * A null or empty page returns at once and leaves the counters unchanged. On the first page,
     * modes other than 0 and 1 get load-more paging, header modes get the title row, and the
     * footer is built or refreshed; later pages go through the adapter's addData and
     * loadMoreComplete.
     */
    void appendResults(List<HohoSearchModel> results) {

        if (results == null || results.size() == 0)
            return;
        KeyboardUtils.hideKeyboard(searchInput);

        loadedCount += results.size();

        if (loadedOffset == 0) {
            if (mode != 1 && mode != 0)
                resultAdapter.setOnLoadMoreListener(this);
            addResultTitle();
            models.addAll(results);
            resultAdapter.notifyDataSetChanged();
            if (mode == 0) {
                updateFooter(results.size());
            } else {
                // updateFooter only checks for -1, which shows the no-result layout, so 11 and the
                // page size both hide it.
                updateFooter(totalCount > 10 ? 11 : results.size());
            }
        } else {
            if (results == null) {
                resultAdapter.loadMoreFail();
                return;
            } else if (results.size() == 0) {
                resultAdapter.loadMoreEnd();
            } else {
                resultAdapter.addData(results);
                resultAdapter.loadMoreComplete();
            }
        }

        // loadedOffset counts rows appended since resetResults. It is also the "first page" flag
        // used by handleEmptyResult, appendResults and showLoadFailed.
        loadedOffset += results.size();
    }

    /**
     * Called from search callbacks; on a later page it also puts the adapter's load-more into its
     * failed state.
     */
    void showLoadFailed() {
        hideLoading();
        showToast(getString(R.string.tip_load_fail_try_again));
        if (loadedOffset != 0) {
            resultAdapter.loadMoreFail();
        }
    }

    /**
     * A size of -1 shows the no-result layout and any other value hides it. The footer is inflated
     * and its listeners bound on the first call, after which the same views are only toggled. Mode
     * decides which of the contact, favorite and keyword links appear, and each needs a non-empty
     * keyword.
     */
    private void updateFooter(int size) {
        if (resultAdapter.getFooterLayout() != null) {
            if (mode == 1 || mode == 0) {
                moreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
            }
            noResultLayout.setVisibility(size == -1 ? View.VISIBLE : View.GONE);
            moreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
            if (mode == 1) {
                taoSearchView.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
            } else if (mode == 0) {
                contactSearchView.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                favoriteSearchView.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                taoSearchView.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
            } else {
                taoSearchView.setVisibility(View.GONE);
                contactSearchView.setVisibility(View.GONE);
                favoriteSearchView.setVisibility(View.GONE);
            }
        } else {
            // In modes other than 0 and 1 this first-call branch leaves the more view and links at
            // the visibility the layout gives them.
            View view = View.inflate(this, R.layout.footer_search, null);
            moreView = view.findViewById(R.id.rl_more);
            noResultLayout = (LinearLayout) view.findViewById(R.id.ll_search_no_result);
            contactSearchView = view.findViewById(R.id.rl_contact_search);
            favoriteSearchView = view.findViewById(R.id.rl_favorite_search);
            taoSearchView = view.findViewById(R.id.rl_tao_search);
            moreView.setOnClickListener(this);
            contactSearchView.setOnClickListener(this);
            favoriteSearchView.setOnClickListener(this);
            taoSearchView.setOnClickListener(this);
            noResultLayout.setVisibility(size == -1 ? View.VISIBLE : View.GONE);
            if (mode == 1) {
                taoSearchView.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                moreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
            } else if (mode == 0) {
                contactSearchView.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                favoriteSearchView.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                taoSearchView.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
                moreView.setVisibility(hasMore ? View.VISIBLE : View.GONE);
            }
            resultAdapter.addFooterView(view);
        }
    }

    /**
     * Goes after the header and before the results, and shows the server total saved by the show
     * method that called appendResults.
     */
    private void addResultTitle() {
        if (mode == 1 || mode == 0) {
            HohoSearchModel<String> model = new HohoSearchModel<>();
            model.setTitle(getString(R.string.str_group_search_result, "" + totalCount));
            models.add(model);
        }
    }

    // 从其他搜索页进入时, 通知上一页一并关闭
    @Click
    void clearView() {
        // The finish extra is what the caller's REQUEST_CODE_FINISH branch reads before closing
        // itself.
        if (initialKeyword != null) {
            Intent intent = new Intent();
            intent.putExtra("finish", true);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Click
    void back() {
        finish();
    }

    /**
     * Request 100 comes from onDateClick, 101 from the mode 1 member picker, and
     * REQUEST_CODE_FINISH from the contact and favorite links. The first two only update filters
     * and the header row; the search is not rerun until the user submits again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KeyboardUtils.showKeyboard(searchInput);
        if (requestCode == 100 && data != null) {
            startTime = data.getLongExtra("start_time", 0);
            endTime = data.getLongExtra("end_time", 0);
            refreshFirstItem();
        } else if (requestCode == 101 && data != null) {
            Bundle bundle = data.getBundleExtra("select_member");
            // The member sits inside a bundle stored under the same key; a null member keeps the
            // current filter and shows a hint.
            LocalGroupMemberDTO member = (LocalGroupMemberDTO) bundle.getSerializable("select_member");
            if (member == null) {
                showToast(getString(R.string.tip_select_fail_try_again));
            } else {
                fromFigureId = member.getFigureId();
                refreshFirstItem();
            }
        } else if (requestCode == REQUEST_CODE_FINISH && data != null) {
            Bundle bundle = data.getExtras();
            boolean isFinish = bundle.getBoolean("finish");
            if (isFinish) {
                finish();
            }
        }
    }

    /**
     * The checks run through recyclerView.post on the UI thread. Modes 0 and 1 stop here, because
     * their further results come from the more link; feeds and favorites ask for the next page at
     * loadedOffset. Example: total 45 with 20 loaded requests offset 20, and at 45 loaded paging
     * ends.
     */
    @Override
    public void onLoadMoreRequested() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (totalCount == 0) {//没有结果
                    resultAdapter.loadMoreComplete();
                } else if (loadedCount >= totalCount) {
                    resultAdapter.loadMoreEnd(true);
                } else if (mode == 1 || mode == 0) {
                    resultAdapter.loadMoreEnd(true);
                } else if (mode == 2) {
                    searchFeeds2(loadedOffset);
                } else if (mode == 3) {
                    searchFavorites(loadedOffset);
                }
            }
        });
    }

    /**
     * position indexes models, so header and title rows come before history rows; notifying the
     * whole range rebinds the rows whose positions shifted.
     */
    @Override
    public void onDeleteHistory(int position) {
        removeHistory((SearchHistory) models.get(position).getResult());
        models.remove(position);
        resultAdapter.notifyItemRemoved(position);
        resultAdapter.notifyItemRangeChanged(0, models.size());
    }

    /**
     * Dispatches on the runtime type of the row's result; title and header rows match no branch
     * and do nothing. A message is first looked up locally by id in the dialog or group store; if
     * it is absent, locateMessage fetches it with its context first, otherwise the chat opens at
     * once.
     */
    SearchResultAdapter.SearchItemClickListener itemClickListener = new SearchResultAdapter.SearchItemClickListener() {
        @Override
        public void onItemClick(int position) {
            final HohoSearchModel item = models.get(position);
            if (item.getResult() instanceof SearchHistory) {
                searchFromHistory((SearchHistory) item.getResult());
            } else if (item.getResult() instanceof MessageObj
                    || (item.getResult() instanceof MessageSearchResult
                    && ((MessageSearchResult) item.getResult()).getMessage() != null)) {
                MessageObj messageObj;
                if (item.getResult() instanceof MessageSearchResult) {
                    messageObj = MessageContentHelper.getInstance().prepareMessageObj(((MessageSearchResult) item.getResult()).getMessage(), "");
                } else {
                    messageObj = (MessageObj) item.getResult();
                }
                MessageObj anchorMessage;
                if (TextUtils.isEmpty(messageObj.getGroupId())) {
                    DialogMessageDao dialogDb = new DialogMessageDao();
                    anchorMessage = dialogDb.loadMessage(messageObj.getMsgId());
                } else {
                    GroupMessageDao groupDb = new GroupMessageDao();
                    anchorMessage = groupDb.loadMessage(messageObj.getMsgId());
                }
                if (anchorMessage == null) {
                    locateMessage(messageObj);
                } else {
                    openChat(messageObj);
                }

            } else if (item.getResult() instanceof FeedsDTO) {
                // openFeeds runs on a pooled thread, off the UI thread.
                ThreadPools.getCachedPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        feedsHelper.openFeeds((FeedsDTO) item.getResult());
                    }
                });
            } else if (item.getResult() instanceof LocalFavoriteDTO) {
                final LocalFavoriteDTO localFavoriteDTO = (LocalFavoriteDTO) item.getResult();
                // Type "10" content is decoded as a Topic and type "7" as a WebPage, both shown in
                // the feeds detail screen; any other type opens the favorites detail screen.
                if (localFavoriteDTO.getContentType().equals("10")) {
                    Protocol.Topic topic = MessageContentHelper.getInstance().decodeTopic(localFavoriteDTO.getMessageContent());
                    LocalFeedsDTO localFeedsDTO = new LocalFeedsDTO();
                    localFeedsDTO.setTopicId(topic.getTopicId());
                    localFeedsDTO.setSource(topic.getSourceId());
                    localFeedsDTO.setContentUrl(topic.getUrl());
                    localFeedsDTO.setImageUrl(topic.getImgUrl());
                    localFeedsDTO.setBrief(topic.getSummary());
                    localFeedsDTO.setTitle(topic.getTitle());
                    localFeedsDTO.setContentUUID(topic.getUniqueId());
                    localFeedsDTO.setMessageId(localFavoriteDTO.getMessageId());
                    FeedsDetailActivity_.intent(context).localFeedsDTO(localFeedsDTO).start();
                } else if (localFavoriteDTO.getContentType().equals("7")) {
                    Protocol.WebPage webPage = MessageContentHelper.getInstance().decodeWebPage(localFavoriteDTO.getMessageContent());
                    LocalFeedsDTO localFeedsDTO = new LocalFeedsDTO();
                    localFeedsDTO.setContentUrl(webPage.getUrl());
                    localFeedsDTO.setImageUrl(webPage.getImgUrl());
                    localFeedsDTO.setBrief(webPage.getSummary());
                    localFeedsDTO.setTitle(webPage.getTitle());
                    localFeedsDTO.setSource(webPage.getSourceId());
                    localFeedsDTO.setContentUUID(webPage.getUniqueId());
                    localFeedsDTO.setMessageId(localFavoriteDTO.getMessageId());
                    FeedsDetailActivity_.intent(context).localFeedsDTO(localFeedsDTO).start();
                } else {
                    FavoritesDetailActivity_.intent(HohoSearchActivity.this).localFavoriteDTO((LocalFavoriteDTO) item.getResult()).start();
                }
            } else if (item.getResult() instanceof MessageSearchResult && ((MessageSearchResult) item.getResult()).getMessage() == null) {
                MessageSearchResult result = (MessageSearchResult) item.getResult();
                MessageSearchByDialogRequest searchRequest = new MessageSearchByDialogRequest();
                searchRequest.setKeyword(keyword);
                searchRequest.setStartTime(startTime);
                searchRequest.setEndTime(endTime);
                searchRequest.setOnlyTopicAndFile(onlyTopicAndFile);
                searchRequest.setGroupId(result.getGroupId());
                searchRequest.setContactsFigureId(result.getContactsFigureId());
                HohoSearchSeeMoreActivity_.intent(activity).mode(0).messageRequest(searchRequest)
                        .targetTitle(resolveGroupName(result)).start();
            } else if (item.getResult() instanceof Contact) {
                Contact contact = (Contact) item.getResult();
                ContactDetailActivity_.intent(activity).contactUserId(contact.contactFigureId).start();
            }
        }
    };


    /**
     * Uses the cached group name for a group result, otherwise the cached contact's display name,
     * or an empty string when the contact is not cached.
     */
    private String resolveGroupName(MessageSearchResult result) {
        String groupName;
        if (!TextUtils.isEmpty(result.getGroupId())) {
            groupName = GroupCache.getInstance().getGroup(result.getGroupId()).getGroupName();
        } else {
            Contact contact = ContactManager.getInstance().getContactByFigureId(result.getContactsFigureId());
            groupName = contact == null ? "" : contact.getUIName();
        }
        return groupName;
    }

    /**
     * Used for the nested contact and favorite searches, whose clearView returns finish=true so
     * this screen closes with them.
     */
    private static final int REQUEST_CODE_FINISH = 102;

    /**
     * Fetches the message with surrounding messages by id. A non-empty reply is saved locally and
     * the chat opened; an empty reply or a failure only shows a hint.
     */
    @Background
    void locateMessage(final MessageObj messageObj) {
        SyncApi.getInstance().getMessagesByIdWithContext(messageObj.getMsgId(), this, new SyncApi.CallBack() {
            @Override
            public void success(Object object) {
                handleResult((List<MessageDTO>) object);
            }

            public void handleResult(List<MessageDTO> messageDTOs) {
                if (messageDTOs.size() > 0) {
                    saveMessagesAndOpen(messageDTOs, messageObj);
                } else {
                    showToast(getString(R.string.tip_cannot_get_this_message));
                }
            }

            @Override
            public void failed(String s, int code) {
                showToast(getString(R.string.tip_cannot_get_this_message));
            }
        });

    }


    /**
     * Both ids are required, otherwise it returns silently. An empty reply shows the no-result
     * footer; otherwise the first returned message becomes the anchor the chat opens at.
     */
    @Background
    void loadLaterMessages(String startMessageId, String groupId, long startTime) {
        // 获取定位之后的消息
        if (TextUtils.isEmpty(startMessageId) || TextUtils.isEmpty(groupId)) {
            return;
        }

        SyncApi.getInstance().getLaterMessage(startMessageId, "", groupId, startTime, activity,
                new SyncApi.CallBack() {

                    @Override
                    public void success(Object object) {
                        handleResult((List<MessageDTO>) object);
                    }

                    public void handleResult(List<MessageDTO> messageDTOs) {
                        if (messageDTOs == null || messageDTOs.size() <= 0) {
                            updateFooter(-1);
                        } else {
                            MessageObj startAnchor = MessageContentHelper.getInstance().prepareMessageObj(messageDTOs.get(0), "");
                            saveMessagesAndOpen(messageDTOs, startAnchor);
                        }
                    }

                    @Override
                    public void failed(String s, int code) {
                        showToast(getString(R.string.tip_search_fail));
                    }

                }
        );
    }

    /**
     * 保存消息及孤立锚点通知后打开会话
     */
    private void saveMessagesAndOpen(List<MessageDTO> messageDTOs, MessageObj messageObj) {
        // The group store is opened for every call: it stores group messages and also serves the
        // loadMessageAt lookup below, which uses the groupId field.
        GroupMessageDao groupDb = new GroupMessageDao(this);
        // A one-to-one message and its context go to the private message table the chat reads.
        DialogMessageDao dialogDb = TextUtils.isEmpty(messageObj.getGroupId()) ? new DialogMessageDao(this) : null;
        //region save the data
        List<MessageObj> messageObjs = new ArrayList<>();
        // Every fetched message is converted first, so the checks below and the final save work on
        // the same MessageObj list.
        for (MessageDTO dto : messageDTOs) {
            MessageObj obj = MessageContentHelper.getInstance().prepareMessageObj(dto, "");
            messageObjs.add(obj);
        }
        // When the last fetched message is not yet stored locally, a notice built from it by
        // createIsolatedAnchorNotice is appended to the batch.
        String lastId = messageObjs.get(messageObjs.size() - 1).getMsgId();
        MessageObj nextMessage = dialogDb != null ? dialogDb.loadMessage(lastId) : groupDb.loadMessage(lastId);
        if (nextMessage == null) {
            NoticeMessageObj allIsolateNotice = MessageContentHelper.getInstance().createIsolatedAnchorNotice(messageObjs.get(messageObjs.size() - 1));
            messageObjs.add(new MessageObj.Builder().messageType(Protocol.MessageType.NOTICE_MSG)
                    .noticeMessageObj(allIsolateNotice).build());
        }
        // When the first fetched message is already stored and a message exists at its serve time
        // for this group and local figure id, a notice is added for that message unless it already
        // carries an ISOLATED_ANCHOR notice, which keeps such notices from being added twice.
        MessageObj preMessage = dialogDb != null ? dialogDb.loadMessage(messageObjs.get(0).getMsgId()) : groupDb.loadMessage(messageObjs.get(0).getMsgId());
        MessageObj preAnchor = groupDb.loadMessageAt(groupId, messageObj.getLocalFigureId(), messageObjs.get(0).getServeTime());
        if (preMessage != null && preAnchor != null) {
            if (preAnchor.noticeMessageObj == null || !TextUtils.equals(preAnchor.noticeMessageObj.noticeType, "ISOLATED_ANCHOR")) {
                NoticeMessageObj preIsolateNotice = MessageContentHelper.getInstance().createIsolatedAnchorNotice(preAnchor);
                messageObjs.add(new MessageObj.Builder().messageType(Protocol.MessageType.NOTICE_MSG)
                        .noticeMessageObj(preIsolateNotice).build());
            }
        }
        // One-to-one messages go to the dialog store and the chat cache; group messages only to
        // the group store.
        if (dialogDb != null) {
            dialogDb.saveMessages(messageObjs);
            // The chat reads its conversation from the cache, so they go there too, as its own
            // history fetch puts them.
            for (MessageObj obj : messageObjs) {
                ChatCache.getInstance().addMessage(obj);
            }
        } else {
            groupDb.saveMessages(messageObjs);
        }
        //endregion

        openChat(messageObj);

    }

    /**
     * Only modes 0 and 1 open a chat. Group messages open the group chat positioned by serve time;
     * a one-to-one message in mode 0 finds the contact by the message's figure id and local figure
     * id, opens the chat anchored on it, and does nothing when the contact is not cached.
     */
    private void openChat(MessageObj messageObj) {
        if (mode == 1) {
            GroupChatActivity_.intent(this).groupId(messageObj.getGroupId()).messageServeTime(messageObj.getServeTime()).start();
        } else if (mode == 0) {
            if (!TextUtils.isEmpty(messageObj.getGroupId())) {
                GroupChatActivity_.intent(this).groupId(messageObj.getGroupId()).messageServeTime(messageObj.getServeTime()).start();
            } else {
                Contact userObj = ContactManager.getInstance().getContact(messageObj.dialogMessageObj.messageEntity().getFigureId(), messageObj.getLocalFigureId());

                if (userObj != null) {
                    String name = userObj.getUIName();

                    ChatChatActivity_.intent(HohoSearchActivity.this.activity)
                            .contactFigureId(userObj.contactFigureId)
                            .contactUserId(userObj.contactUserId)
                            .contactName(name)
                            .userFigureId(messageObj.getLocalFigureId())
                            .headIcon(userObj.getAvatar())
                            .anchorMessage(messageObj)
                            .relationShip(userObj.getRelationShip())
                            .start();
                }
            }
        }
    }


    /**
     * A fresh search rebuilds the request with every filter, the sender included; later calls only
     * move the offset.
     */
    @Background
    void searchGroupMessages(final int from) {

        if (groupRequest == null || from == 0) {
            groupRequest = new GroupMessageSearchRequest();
            groupRequest.setKeyword(keyword);
            groupRequest.setStartTime(startTime);
            groupRequest.setEndTime(endTime);
            groupRequest.setOnlyTopicAndFile(onlyTopicAndFile);
            groupRequest.setGroupId(groupId);
            groupRequest.setFromFigureId(fromFigureId);
        }
        groupRequest.setFrom(from);

        SyncApi.getInstance().searchGroupMessage(groupRequest, this, new SyncApi.CallBack() {
                    @Override
                    public void success(Object object) {
                        handleResult((SearchResult<MessageDTO>) object);
                    }

                    public void handleResult(SearchResult<MessageDTO> searchResult) {
                        hideLoading();
                        showGroupMessages(searchResult);
                    }

                    @Override
                    public void failed(String s, int code) {
                        showLoadFailed();
                    }
                }
        );

    }

    /**
     * Only the keyword and offset are sent; date, sender and topic filters do not apply to feeds.
     */
    @Background
    void searchFeeds2(final int from) {
        if (feedsRequest == null || from == 0) {
            feedsRequest = new FeedsSearchRequest();
            feedsRequest.setKeyword(keyword);
        }
        feedsRequest.setFrom(from);
        SyncApi.getInstance().searchFeeds(feedsRequest, this, new SyncApi.CallBack() {
                    @Override
                    public void success(Object object) {
                        handleResult((SearchResult<FeedsDTO>) object);
                    }

                    public void handleResult(SearchResult<FeedsDTO> searchResult) {
                        hideLoading();
                        showFeeds(searchResult);
                    }

                    @Override
                    public void failed(String s, int code) {
                        showLoadFailed();
                    }
                }
        );

    }

    /**
     * Like the feeds search: keyword and offset only, with the request reused between pages.
     */
    @Background
    void searchFavorites(final int from) {
        if (favoriteRequest == null || from == 0) {
            favoriteRequest = new FavoriteSearchRequest();
            favoriteRequest.setKeyword(keyword);
        }
        favoriteRequest.setFrom(from);

        SyncApi.getInstance().searchFavorite(favoriteRequest, this, new SyncApi.CallBack() {
                    @Override
                    public void success(Object object) {
                        handleResult((SearchResult<FavoriteMessageDTO>) object);
                    }

                    public void handleResult(SearchResult<FavoriteMessageDTO> searchResult) {
                        hideLoading();
                        showFavorites(searchResult);
                    }

                    @Override
                    public void failed(String s, int code) {
                        showLoadFailed();
                    }
                }
        );
    }

    /**
     * Only flips the flag and the switch image; the new value reaches the server on the next
     * search and reaches the header row when resetResults next runs.
     */
    @Override
    public void onSwitchClick(ImageView button) {
        onlyTopicAndFile = !onlyTopicAndFile;
        button.setBackgroundResource(onlyTopicAndFile ? R.drawable.switch_on : R.drawable.switch_off);
        KeyboardUtils.showKeyboard(searchInput);
    }

    /**
     * The picked range comes back in onActivityResult as request 100.
     */
    @Override
    public void onDateClick(final TextView dateView) {
        DateSelectActivity_.intent(this).withStartTime(startTime).withEndTime(endTime).startForResult(100);
    }

    /**
     * Mode 1 opens the member picker, answered as request 101. Mode 0 offers three choices in a
     * popup; other modes do nothing.
     */
    @Override
    public void onFromClick(final TextView fromView) {
        if (mode == 1) {
            MemberSelectActivity_.intent(this).setGroupId(groupId).startForResult(101);
        } else if (mode == 0) {
            final BottomMenuPopup popup = new BottomMenuPopup(this,
                    new String[]{getString(R.string.str_contact_all), getString(R.string.str_only_search_contact), getString(R.string.str_only_search_group)});
            popup.setItemClickListener(new BottomMenuPopup.MenuItemListener() {
                @Override
                public void onItemSelected(View view, int position, String s) {
                    // The choice is matched by its shown label, so the three labels must differ
                    // for the right search type to be set.
                    if (s.equals(getString(R.string.str_contact_all))) {
                        fromFigureId = MessageSearchType.ALL.name();
                    } else if (s.equals(getString(R.string.str_only_search_contact))) {
                        fromFigureId = MessageSearchType.P2P.name();
                    } else if (s.equals(getString(R.string.str_only_search_group))) {
                        fromFigureId = MessageSearchType.GROUP.name();
                    }
                    popup.dismiss();
                    fromView.setText(s);
                }

            });

            popup.setDismissCallback(new BasePopup.DismissCallback() {
                @Override
                public void onDismissed() {
                    KeyboardUtils.showKeyboard(searchInput);
                }
            });
            // The keyboard is hidden while the popup shows and returned by the dismiss callback.
            KeyboardUtils.hideKeyboard(searchInput);
            popup.show(anchorLayout);
        }
    }

    /**
     * Rebuilds the SearchConfig row from the current filters and puts it at index 0, where
     * resetResults keeps the header in modes 0 and 1. The keyboard returns after 100 ms.
     */
    private void refreshFirstItem() {
        HohoSearchModel<SearchConfig> model = new HohoSearchModel<>();
        SearchConfig config = new SearchConfig();
        config.onlyTopicAndFile = onlyTopicAndFile;
        config.startTime = startTime;
        config.endTime = endTime;
        config.from = fromFigureId;
        model.setResult(config);
        models.remove(0);
        models.add(0, model);
        resultAdapter.notifyItemChanged(0);
        AppContextUtils.postDelayed2(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(searchInput);
            }
        }, 100);
    }

    /**
     * The more link opens the see-more screen with the current group request and mode 0 result.
     * The contact and favorite links reopen this screen in mode 4 or 3 with the keyword, for a
     * result that can close this one. The last link passes the keyword to SearchActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_more:
                HohoSearchSeeMoreActivity_.intent(this).mode(mode)
                        .groupRequest(groupRequest).groupId(groupId).searchResult(messageResult)
                        .keyword(keyword).start();
                break;
            case R.id.rl_contact_search:
                HohoSearchActivity_.intent(this).mode(4).initialKeyword(keyword).startForResult(REQUEST_CODE_FINISH);
                break;
            case R.id.rl_favorite_search:
                HohoSearchActivity_.intent(this).mode(3).initialKeyword(keyword).startForResult(REQUEST_CODE_FINISH);
                break;
            case R.id.rl_tao_search:
                SearchActivity_.intent(activity).keyword(keyword).start();
                break;
        }
    }
}
