/*
 * Loads the public feed list from the server and shows it in a RecyclerView; tapping a feed opens
 * it in FeedsDetailActivity_. The feeds list is shared with WorldListAdapter: showFeeds replaces
 * its contents and notifies the adapter, and onItemClick reads it by position. loadFeeds wraps
 * each FeedsDTO in a LocalFeedsDTO before passing the batch to showFeeds. A failed load passes an
 * empty list instead, so both outcomes reach showFeeds, which hides the loading spinner.
 */
package com.cyvenex.hoho.ui.activity.world;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.activity.FeedsDetailActivity_;
import com.cyvenex.hoho.ui.adapter.WorldListAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.FeedsDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The public topic square ("everyone"): the feeds the server offers, newest first; a feed opens in
 * the feed detail screen.
 */
public class WorldActivity extends BaseActivity implements WorldListAdapter.OnItemClickListener2 {

    TopView topView;
    RecyclerView worldList;
    TextView emptyText;

    /**
     * The list is final and handed to the adapter when the adapter is built, so it is changed in
     * place and never replaced.
     */
    private final List<LocalFeedsDTO> feeds = new ArrayList<>();
    private WorldListAdapter adapter;

    void onAuthStarted() {
        topView.setAppTitle(R.string.world_title);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        adapter = new WorldListAdapter(feeds, this);
        adapter.setCompactMode(true);
        adapter.setOnItemClickListener(this);
        worldList.setLayoutManager(new LinearLayoutManager(this));
        worldList.setAdapter(adapter);
        showLoading();
        loadFeeds();
    }

    /**
     * Runs in the background (see the subclass).
     */
    void loadFeeds() {
        SyncApi.getInstance().getFeeds(this, new SyncApi.CallBack<List<FeedsDTO>>() {
            @Override
            public void success(List<FeedsDTO> result) {
                List<LocalFeedsDTO> loaded = new ArrayList<>();
                for (FeedsDTO dto : result) {
                    loaded.add(new LocalFeedsDTO(dto));
                }
                showFeeds(loaded);
            }

            @Override
            public void failed(String message, int code) {
                showToast(message);
                // The empty list still goes through showFeeds, which hides the spinner, clears old
                // items and shows the empty text.
                showFeeds(new ArrayList<LocalFeedsDTO>());
            }
        });
    }

    /**
     * Runs on the UI thread (see the subclass).
     */
    void showFeeds(List<LocalFeedsDTO> loaded) {
        hideLoading();
        feeds.clear();
        feeds.addAll(loaded);
        adapter.notifyDataSetChanged();
        // The empty hint appears whenever no feeds are held, after either a failed load or an
        // empty successful one.
        emptyText.setVisibility(feeds.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View v, int position) {
        // position indexes feeds, the list the adapter was built with.
        FeedsDetailActivity_.createBuilder(this).withFeedsDTO(feeds.get(position)).start();
    }
}
