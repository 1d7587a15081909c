/*
 * Shows the user's recently viewed topics as a list, or, when createTopic is true, lets the user
 * pick one and return it to the caller. onAuthStarted sets up the top bar for the chosen mode,
 * installs a linear layout and starts loadHistory. Its callback hands the list to showFeeds, which
 * builds the adapter. A click either returns the picked feed as a result or opens it in a video or
 * detail screen.
 */
package com.cyvenex.hoho.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.LocalFeedsDTO;
import com.cyvenex.hoho.ui.activity.video.VideoWithRecommendActivity_;
import com.cyvenex.hoho.ui.adapter.TopicAdapter;
import com.cyvenex.hoho.ui.view.TopView;
import com.cyvenex.hoho.video.videoplayer.model.VideoModel;
import com.cyvenex.mobile.common.log.Logger2;

import hoho.appserv.common.service.facade.model.FeedsDTO;

import java.util.ArrayList;
import java.util.List;

public class RecentViewedTopicActivity extends BaseActivity implements TopicAdapter.OnItemClickListener2 {

    TopView topView;

    RecyclerView historyList;
    /**
     * Null and false both select history mode; only true selects picker mode.
     */
    Boolean createTopic;

    /**
     * Starts empty and is replaced by showFeeds. onItemClick indexes into it, and positions match
     * because the adapter is built on this same list.
     */
    List<FeedsDTO> feeds;

    public void onAuthStarted() {
        // Example: launched without the extra, createTopic is null, so the title reads
        // history_topic and the back icon is shown.
        if (createTopic!=null&&createTopic){
            topView.setAppTitle(R.string.str_topic);
            topView.setLeftText(R.string.cancel);
            topView.getLeftTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }else{
            topView.setAppTitle(getString(R.string.history_topic));
            topView.setLeftImgResource(R.drawable.icon_back);
            topView.setLeftBackListener();
        }


        historyList.setLayoutManager(new LinearLayoutManager(this));
        feeds = new ArrayList<>();
        loadData();
    }

    private void loadData(){
        loadHistory();
    }

    /**
     * On success the Object is cast to a list of FeedsDTO and shown. On failure nothing happens,
     * so the list stays without an adapter.
     */
    void loadHistory(){
        // first page only, at most 100 entries
        SyncApi.getInstance().getFeedsHistory(0, 100, this, new SyncApi.CallBack(){

            @Override
            public void success(Object feeds) {
                List<FeedsDTO> feedsList = (List<FeedsDTO>) feeds;
                handleFeeds(feedsList);
            }

            @Override
            public void failed(String reason, int resId) {

            }

            public void handleFeeds(List<FeedsDTO> feedsList) {
                showFeeds(feedsList);
                for (FeedsDTO dto:feedsList){
                    Logger2.debug("world",dto.getTitle());
                }
                Logger2.debug("world",feedsList.size()+"");
            }
        });
    }

    void showFeeds(List<FeedsDTO> feeds) {
        this.feeds = feeds;
        TopicAdapter topicAdapter = new TopicAdapter(this.feeds, this);
        historyList.setAdapter(topicAdapter);
        topicAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Picker mode returns the wrapped feed under feedsDTO with RESULT_FIRST_USER, so a caller
        // must check for that code, not RESULT_OK.
        LocalFeedsDTO feedsDTO = new LocalFeedsDTO(feeds.get(position));
        if (this.createTopic!=null&&this.createTopic){
            Intent intent = new Intent();
            intent.putExtra("feedsDTO",feedsDTO);
            setResult(RESULT_FIRST_USER, intent);
            finish();
        }else{
            if (feedsDTO.isContainsVideo()){
                VideoModel videoModel = new VideoModel(null, feedsDTO);
                VideoWithRecommendActivity_.intent(activity).setVideoModel(videoModel).start();
            }else{
                FeedsDetailActivity_.intentBuilder(activity).setFeedsDTO(feedsDTO).start();
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }

}
