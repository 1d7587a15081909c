/*
 * Shows the user's favorites in a list, loads one page of them through SyncApi, and opens a detail
 * screen when an item is tapped. initViews sets up the title bar, builds the adapter around the
 * favorites list and requests page pageIndex. The success callback turns each FavoriteMessageDTO
 * into a LocalFavoriteDTO and passes the batch to addFavorites, which appends it and notifies the
 * adapter. topView and listView must be assigned before initViews runs, because it uses both
 * straight away.
 */
package com.cyvenex.hoho.ui.activity.me;

import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.interaction.MessageContentHelper;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalFavoriteDTO;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.FeedsDetailActivity_;
import com.cyvenex.hoho.ui.activity.search.HohoSearchActivity_;
import com.cyvenex.hoho.ui.adapter.FavoriteAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.FavoriteMessageDTO;
import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏列表
 */
public class FavoritesListActivity extends BaseActivity implements FavoriteAdapter.OnFavoriteClickListener {

    TopView topView;

    ListView listView;

    private FavoriteAdapter adapter;

    /**
     * Rows in adapter order; onFavoriteClick reads this list by row position, so it must stay in
     * step with what the adapter shows.
     */
    private List<LocalFavoriteDTO> favorites;

    /**
     * Page number requested on the first load, starting at 0.
     */
    private int pageIndex = 0;

    void initViews() {
        topView.setAppTitle(R.string.str_favorite);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setRightImgResource(R.drawable.search_black);
        topView.setLeftBackListener();

        // The adapter and list must exist before loadPage, because its callback appends to
        // favorites through addFavorites.
        initAdapter();

        loadPage(pageIndex);
    }

    void openSearch() {
        HohoSearchActivity_.builder(this).searchType(3).start();
    }

    private void initAdapter() {
        favorites = new ArrayList<>();
        adapter = new FavoriteAdapter(context);
        // addFavorites appends to this same list instance before notifying the adapter.
        adapter.setFavorites(favorites);
        adapter.setOnFavoriteClickListener(this);

        listView.setAdapter(adapter);
    }

    /**
     * Adds a converted batch to the end of the list and keeps earlier items, so each page extends
     * the rows rather than replacing them.
     */
    void addFavorites(List<LocalFavoriteDTO> tempFavorites) {
        favorites.addAll(tempFavorites);
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests page pageIndex with a page size of 100. The callback casts the entity to a list of
     * FavoriteMessageDTO, so this request must return that type.
     */
    void loadPage(final int pageIndex) {
        SyncApi.getInstance().getByPage(pageIndex, 100, this, new SyncApi.CallBack() {

            @Override
            public void success(Object entity) {
                List<FavoriteMessageDTO> list = (List<FavoriteMessageDTO>) entity;
                // A null or empty page leaves the list and adapter untouched.
                if (list != null && list.size() != 0) {
                    List<LocalFavoriteDTO> tempFavorites = new ArrayList<>();
                    for (FavoriteMessageDTO favoriteMessageDTO : list) {
                        LocalFavoriteDTO localFavoriteDTO = new LocalFavoriteDTO(favoriteMessageDTO);
                        tempFavorites.add(localFavoriteDTO);
                    }

                    addFavorites(tempFavorites);
                }
            }

            @Override
            public void failed(String errMsg, int code) {

            }
        });
    }

    /**
     * Routes a tap by the content type string. "10" is decoded as a topic and "7" as a web page,
     * and each is copied into a LocalFeedsDTO for the feeds detail screen. Any other type opens
     * the favorite detail screen instead.
     */
    @Override
    public void onFavoriteClick(int position, LocalFavoriteDTO favoriteDTO) {
        if (favoriteDTO.getContentType().equals("10")) {
            Protocol.Topic topic = MessageContentHelper.getInstance().decodeTopic(favoriteDTO.getMessageContent());
            LocalFeedsDTO topicDto = new LocalFeedsDTO();
            topicDto.setTopicId(topic.getTopicId());
            topicDto.setSource(topic.getSourceId());
            topicDto.setContentUrl(topic.getUrl());
            topicDto.setImageUrl(topic.getImgUrl());
            topicDto.setBrief(topic.getSummary());
            topicDto.setTitle(topic.getTitle());
            topicDto.setContentUUID(topic.getUniqueId());
            // The message id comes from the favorite itself, not from the decoded content.
            topicDto.setMessageId(favoriteDTO.getMessageId());
            FeedsDetailActivity_.builder(context).feedsDto(topicDto).start();
        } else if (favoriteDTO.getContentType().equals("7")) {
            Protocol.WebPage webPage = MessageContentHelper.getInstance().decodeWebPage(favoriteDTO.getMessageContent());
            LocalFeedsDTO topicDto = new LocalFeedsDTO();

            topicDto.setContentUrl(webPage.getUrl());
            topicDto.setImageUrl(webPage.getImgUrl());
            topicDto.setBrief(webPage.getSummary());
            topicDto.setTitle(webPage.getTitle());
            topicDto.setSource(webPage.getSourceId());
            topicDto.setContentUUID(webPage.getUniqueId());
            topicDto.setMessageId(favoriteDTO.getMessageId());
            FeedsDetailActivity_.builder(context).feedsDto(topicDto).start();
        } else {
            // Passes the stored list entry at position, not the favoriteDTO argument.
            FavoritesDetailActivity_.builder(this).favorite(favorites.get(position)).start();
        }
    }
}
