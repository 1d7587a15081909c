/*
 * Shows product search results for a keyword search or an image search, picked by whether a
 * keyword list was passed in. A search first asks SyncApi for a result link (searchTaobao), then
 * fetches that link over OkHttp (requestSearch), parses the JSON and hands the items to
 * showResult. showResult either builds, replaces or appends to the shared items list. Sort tabs,
 * keyword chips, category chips and scrolling to the end start new requests, and each sets
 * sortOrder, page and the flags that tell showResult which branch to take. Views and thread
 * switching come from the subclass ShoppingFragment_, which calls loadArguments only after the
 * views are bound.
 */
package com.cyvenex.hoho.ui.activity.search;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.Contact;
import com.cyvenex.hoho.model.TBSearchImgResult;
import com.cyvenex.hoho.model.TBSearchResult;
import com.cyvenex.hoho.ui.activity.GoodsDetailActivity_;
import com.cyvenex.hoho.ui.adapter.SearchResultAdapter2;
import com.cyvenex.hoho.ui.fragment.BaseFragment;
import com.cyvenex.hoho.utils.GsonUtil;
import com.cyvenex.mobile.common.log.Logger2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import hoho.appserv.common.service.facade.model.AnsjSearchResultDTO;
import hoho.appserv.common.service.facade.model.GroupDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShoppingFragment extends BaseFragment implements SearchResultAdapter2.OnItemClickListener3 {

    /**
     * Bound by the subclass in onViewChanged and set to null in its onDestroyView, so code that
     * can run after the view is gone checks goodsList, keywordsLayout or categoryLayout first.
     */
    TextView soldTab;
    TextView lowTab;
    TextView highTab;
    RecyclerView goodsList;
    LinearLayout textLayout;
    HorizontalScrollView imageScroll;
    LinearLayout categoryLayout;
    LinearLayout keywordsLayout;

    /**
     * Related keywords shown as chips; null marks an image search, and handleSearchResult refills
     * it in place from each search response.
     */
    private List<String> keywords = new ArrayList<>();
    private String keyword;
    private GroupDTO group;
    private Contact contact;

    /**
     * The same list object is handed to the adapter on first load; later branches of showResult
     * clear and refill it rather than reassigning it, so the adapter keeps seeing the current
     * data.
     */
    private List<TBSearchResult.ListItemBean> items = new ArrayList<>();
    private SearchResultAdapter2 adapter;

    /**
     * Sort code passed to searchTaobao; the tabs pair 5 with "SOLD", 3 with "LOW" and 2 with
     * "HIGH", and a keyword chip maps it back to the matching sortOrder.
     */
    private int sortType = 5;
    /**
     * One-based page number; raised before each paging request and lowered again when that request
     * fails.
     */
    private int page = 1;
    /**
     * Tells showResult which branch to take: "SOLD", "LOW" and "HIGH" replace the list, "MORE"
     * appends a page.
     */
    private String sortOrder = "SOLD";
    /**
     * True until the first result creates the adapter.
     */
    private boolean firstLoad = true;
    /**
     * Starts true so scrolling cannot request page 2 before the first response arrives; each
     * response and failure path clears it.
     */
    private boolean loading = true;
    private boolean imageSearch = false;
    /**
     * Set by a keyword chip click so handleSearchResult redraws the chips once with the new
     * keywords, then cleared.
     */
    private boolean keywordSearch = false;
    /**
     * Set by a category click so the next image-search result replaces the list contents.
     */
    private boolean categoryChanged = false;
    LinearLayoutManager layoutManager;
    /**
     * Index of the highlighted category chip, reset to the normal color when another chip is
     * clicked.
     */
    int selectedCategory;

    private TextView searchBox;

    /**
     * Returns the generated subclass so view binding and the thread wrappers apply. A null
     * keywords list makes the fragment run an image search against url.
     */
    public static ShoppingFragment_ newInstance(String url, ArrayList<String> keywords, String keyword, GroupDTO group, Contact contact) {
        ShoppingFragment_ fragment = new ShoppingFragment_();
        Bundle args = new Bundle();
        args.putString("param1", url);
        args.putString("param3", keyword);
        args.putStringArrayList("param2", keywords);
        args.putSerializable("param4", group);
        args.putSerializable("param5", contact);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * initViews must run first because it wires the list and the search box used by the later
     * steps.
     */
    void loadArguments() {
        initViews();
        if (getArguments() != null) {
            String url = getArguments().getString("param1");
            keyword = getArguments().getString("param3");
            keywords = getArguments().getStringArrayList("param2");
            group = (GroupDTO) getArguments().getSerializable("param4");
            contact = (Contact) getArguments().getSerializable("param5");
            // No keyword list means the url is an image search, which gets the category strip;
            // text searches get sort tabs and keyword chips.
            imageSearch = keywords == null;
            if (imageSearch) {
                imageScroll.setVisibility(View.VISIBLE);
                showCategories();
            } else {
                textLayout.setVisibility(View.VISIBLE);
                keywordsLayout.setVisibility(View.VISIBLE);
                initSortTabs();
                showKeywords();
            }
            // The initial url is fetched directly, without going through searchTaobao.
            requestSearch(url);
        }
    }

    private void initViews() {
        // Requires the host activity to be SearchActivity; the cast fails otherwise.
        searchBox = ((SearchActivity) activity).getSearchInput();
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        goodsList.setLayoutManager(layoutManager);
        goodsList.setItemAnimator(new DefaultItemAnimator());
        goodsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This holds the number of attached child views, not a position. Adding the first
                // fully visible position gives roughly the last visible index; for example 5
                // children, first full position 15 and 20 items give 20 >= 20, so the next page
                // loads.
                int firstVisibleItem = layoutManager.getChildCount();
                int lastItem = layoutManager.getItemCount();
                // load the next page once the end of the list is reached
                if (!loading && firstVisibleItem + layoutManager.findFirstCompletelyVisibleItemPosition() >= lastItem) {
                    // page is raised before loadMore runs and is only rolled back if the request
                    // fails.
                    page += 1;
                    loadMore();
                }
            }
        });
        ((SearchActivity) activity).getSearchIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps the items currently shown in a new result and passes it, with group and
                // contact, to the share screen.
                TBSearchResult result = new TBSearchResult();
                result.listItem = items;
                ShareSearchActivity_.intentBuilder(activity).searchResult(result).group(group).contact(contact).start();
            }
        });
    }

    private void loadMore() {
        if (!loading) {
            // Set before the request so further scroll events do not start a second page.
            loading = true;
            // From here on, sortOrder stays "MORE" until a sort tab or keyword chip resets it.
            sortOrder = "MORE";
            // Page size is fixed at 20 and the current sortType is kept.
            searchTaobao(keyword, page, 20, sortType, 1);
        }
    }

    private void showCategories() {
        List<String> categroy = new ArrayList<>();
        // Each category in the string array becomes one chip, in array order; bindCategoryBanner
        // later finds chips by the same index.
        categroy.addAll(Arrays.asList(getResources().getStringArray(R.array.shopping_category)));
        categoryLayout.removeAllViews();
        for (int i = 0; i < categroy.size(); i++) {
            View view = View.inflate(activity, R.layout.layout_img_search_category, null);
            final TextView categoryView = (TextView) view.findViewById(R.id.tv_category);
            categoryView.setText(categroy.get(i));
            categoryLayout.addView(view);
        }
    }

    private void requestSearch(String url) {
        // OkHttp runs both callbacks on a background thread; the subclass posts showResult and
        // bindCategoryBanner to the main thread.
        Request request = new Request.Builder().url(url).build();
        HHApplication.getHttpClient()
                .newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        showToast(getString(R.string.tip_load_fail));
                        // Only a paging request undoes its page increment; sort and chip requests
                        // set page to 1 themselves.
                        if (sortOrder.equals("MORE")) {
                            page -= 1;
                        }
                        loading = false;
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        loading = false;
                        TBSearchResult tbSearchResult = null;
                        if (!imageSearch) {
                            // The body is read once, in whichever branch matches the search mode.
                            tbSearchResult = (TBSearchResult) GsonUtil.fromJsonAuto(response.body().string(), TBSearchResult.class);
                        } else {
                            TBSearchImgResult tbSearchImgResult = (TBSearchImgResult) GsonUtil.fromJsonAuto(response.body().string(), TBSearchImgResult.class);
                            // Only the first image-search response binds the category banner;
                            // after that the click handlers manage highlighting.
                            if (firstLoad) {
                                bindCategoryBanner(tbSearchImgResult.mods.banner.data.cats);
                            }
                            tbSearchResult = convertImgResult(tbSearchImgResult);
                        }
                        // Results whose result field is not "true" are dropped without a message.
                        if (tbSearchResult != null && TextUtils.equals(tbSearchResult.result, "true")) {
                            showResult(tbSearchResult);
                        }
                    }
                });
    }

    /**
     * Maps image-search auctions onto the text-search item type so showResult handles both modes
     * the same way. Only the first collection is read; with no collections the result is an empty
     * list still marked "true". pic_url fills both pic_path and img2.
     */
    private TBSearchResult convertImgResult(TBSearchImgResult tbSearchImgResult) {
        TBSearchResult tbSearchResult = new TBSearchResult();
        tbSearchResult.result = "true";
        List<TBSearchImgResult.ModsBean.ItemlistBean.DataBean.CollectionsBean.AuctionsBean> auctionsBeen = new ArrayList<>();
        if (tbSearchImgResult.mods.itemlist.data.collections != null && !tbSearchImgResult.mods.itemlist.data.collections.isEmpty()) {
            auctionsBeen = tbSearchImgResult.mods.itemlist.data.collections.get(0).auctions;
        }
        List<TBSearchResult.ListItemBean> listItemBeen = new ArrayList<>();
        for (int i = 0; i < auctionsBeen.size(); i++) {
            TBSearchResult.ListItemBean itemBean = new TBSearchResult.ListItemBean();
            itemBean.title = auctionsBeen.get(i).title;
            itemBean.sold = auctionsBeen.get(i).view_sales;
            itemBean.pic_path = auctionsBeen.get(i).pic_url;
            itemBean.priceWap = auctionsBeen.get(i).view_price;
            itemBean.url = auctionsBeen.get(i).detail_url;
            itemBean.item_id = auctionsBeen.get(i).nid;
            itemBean.img2 = auctionsBeen.get(i).pic_url;
            listItemBeen.add(itemBean);
        }
        tbSearchResult.listItem = new ArrayList<>();
        tbSearchResult.listItem.addAll(listItemBeen);
        return tbSearchResult;
    }

    /**
     * Must run on the main thread; the subclass posts it there.
     */
    void showResult(final TBSearchResult result) {
        if (goodsList != null) {
            // sortOrder starts as "SOLD", so the first text result normally takes this branch and
            // creates the adapter around items.
            if ((imageSearch || sortOrder.equals("SOLD")) && firstLoad) {
                firstLoad = false;
                items = result.listItem;
                adapter = new SearchResultAdapter2(items);
                goodsList.setAdapter(adapter);
            } else if (!imageSearch && (sortOrder.equals("HIGH") || sortOrder.equals("LOW") || sortOrder.equals("SOLD"))) {
                items.clear();
                items.addAll(result.listItem);
                adapter.notifyDataSetChanged();
            } else if (categoryChanged) {
                categoryChanged = false;
                items.clear();
                items.addAll(result.listItem);
                adapter.notifyDataSetChanged();
            } else if (sortOrder.equals("MORE")) {
                // Inserted positions start at size(), the first new item. For
                // example, 20 existing items and 20 new ones notify positions 20 to 39.
                int itemCount = items.size();
                if (result.listItem != null) {
                    items.addAll(result.listItem);
                    adapter.notifyItemRangeInserted(itemCount, result.listItem.size());
                }
            }
            // Set on every result so a newly created adapter also gets the listener.
            adapter.setOnItemClickListener(this);
        }
    }

    /**
     * Rebuilds one chip per keyword. Clicking a chip copies it into the search box and searches it
     * from page 1 with the current sortType.
     */
    void showKeywords() {
        if (keywordsLayout != null) {
            keywordsLayout.removeAllViews();
            for (final String keywordItem : keywords) {
                View view = View.inflate(activity, R.layout.layout_search_keywords, null);
                TextView keywordView = (TextView) view.findViewById(R.id.tv_keyword);
                keywordView.setText(keywordItem);
                keywordsLayout.addView(view);
                keywordView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        keywordSearch = true;
                        keyword = keywordItem;
                        searchBox.setText(keyword);
                        // Maps sortType back to its sort name so showResult replaces the list
                        // instead of appending; for example sortType 3 gives "LOW", and anything
                        // other than 3 or 2 gives "SOLD".
                        sortOrder = sortType == 3 ? "LOW" : sortType == 2 ? "HIGH" : "SOLD";
                        page = 1;
                        searchTaobao(keyword, page, 20, sortType, 1);
                    }
                });
            }
        }
    }

    /**
     * Expects categoryLayout to already hold a chip at each index in cats, as built by
     * showCategories.
     */
    void bindCategoryBanner(final List<TBSearchImgResult.ModsBean.BannerBean.DataBean.CatsBean> cats) {
        for (int i = 0; i < cats.size(); i++) {
            if (categoryLayout != null) {
                final int index = i;
                final TextView categoryView = (TextView) categoryLayout.getChildAt(i).findViewById(R.id.tv_category);
                // The chip the response marks as selected is highlighted and remembered as
                // selectedCategory.
                if (cats.get(i).selected) {
                    selectedCategory = i;
                    categoryView.setTextColor(ContextCompat.getColor(context, R.color.bg_tb_press));
                }
                categoryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        categoryChanged = true;
                        categoryView.setTextColor(ContextCompat.getColor(context, R.color.bg_tb_press));
                        ((TextView) categoryLayout.getChildAt(selectedCategory).findViewById(R.id.tv_category)).setTextColor(ContextCompat.getColor(context, R.color.bg_tb_normal));
                        selectedCategory = index;
                        // The clicked category value and the current keyword go into the search
                        // URL, which is fetched directly through requestSearch rather than
                        // searchTaobao.
                        String url = "https://s.taobao.com/search?data-key=cat&data-value=" + cats.get(index).value
                                + "&data-action=add&ajax=true&stats_click=search_radio_all%253A1&ie=utf8&tfsid=" + keyword + "&app=imgsearch";
                        requestSearch(url);
                    }
                });
            }
        }
    }

    /**
     * Runs on a background thread in the subclass. Success fetches the returned link through
     * requestSearch and replaces the keyword list. Failure clears loading and, for a paging
     * request, rolls the page back.
     */
    void searchTaobao(String keyword, int page, int pageSize, int sortType, int searchType) {
        SyncApi.getInstance().getTaobaoSearchLink(keyword, page, pageSize, sortType, searchType, activity, new SyncApi.CallBack() {
            @Override
            public void success(Object obj) {
                handleSearchResult((AnsjSearchResultDTO) obj);
            }

            @Override
            public void failed(String err, int errCode) {
                if (sortOrder.equals("MORE")) {
                    ShoppingFragment.this.page -= 1;
                }
                loading = false;
            }

            // The link is fetched first; then the keyword list is refilled in place, a step
            // skipped in image search where the list is null.
            public void handleSearchResult(AnsjSearchResultDTO object) {
                Logger2.error("lgx11111", object.getLink());
                requestSearch(object.getLink());
                if (keywords != null) {
                    keywords.clear();
                    keywords.addAll(object.getKeywords());
                }
                // Only a keyword chip click redraws the chips.
                if (keywordSearch) {
                    showKeywords();
                    keywordSearch = false;
                }
            }
        });
    }

    /**
     * Each tab recolors all three tabs right away, then searches from page 1 only when its order
     * is not already active and no request is running, so a click during loading changes the
     * colors but not the results.
     */
    private void initSortTabs() {
        soldTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soldTab.setTextColor(ContextCompat.getColor(context, R.color.bg_tb_press));
                lowTab.setTextColor(ContextCompat.getColor(context, R.color.bg_tb_normal));
                highTab.setTextColor(ContextCompat.getColor(context, R.color.bg_tb_normal));
                if (!sortOrder.equals("SOLD") && !loading) {
                    sortOrder = "SOLD";
                    sortType = 5;
                    page = 1;
                    searchTaobao(keyword, page, 20, sortType, 1);
                }
            }
        });
        lowTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soldTab.setTextColor(ContextCompat.getColor(context, R.color.bg_tb_normal));
                lowTab.setTextColor(ContextCompat.getColor(context, R.color.bg_tb_press));
                highTab.setTextColor(ContextCompat.getColor(context, R.color.bg_tb_normal));
                if (!sortOrder.equals("LOW") && !loading) {
                    sortOrder = "LOW";
                    sortType = 3;
                    page = 1;
                    // Passes 3 directly, the same value just stored in sortType.
                    searchTaobao(keyword, page, 20, 3, 1);
                }
            }
        });
        highTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soldTab.setTextColor(ContextCompat.getColor(context, R.color.bg_tb_normal));
                lowTab.setTextColor(ContextCompat.getColor(context, R.color.bg_tb_normal));
                highTab.setTextColor(ContextCompat.getColor(context, R.color.bg_tb_press));
                if (!sortOrder.equals("HIGH") && !loading) {
                    sortOrder = "HIGH";
                    sortType = 2;
                    page = 1;
                    searchTaobao(keyword, page, 20, sortType, 1);
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        GoodsDetailActivity_
                .createIntentBuilder(activity)
                .goods(items.get(position))
                .group(group)
                .contact(contact)
                .start();
    }
}
