/*
 * Lists a group's votes and reloads them each time the screen resumes. onAuthStarted creates the
 * adapter once the views are bound. onResume calls fetchVotes, and a successful fetch replaces the
 * adapter's votes on the UI thread. VoteDetailActivity also uses the Status enum declared here to
 * turn the server's status text into a label.
 */
package com.cyvenex.hoho.ui.activity.vote;

import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.VoteListAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.VoteDTO;

import java.util.List;

/**
 * 群组的投票列表
 */
public class VoteListActivity extends BaseActivity {

    /**
     * 投票状态，名称与服务端 status 大写后一致
     */
    public enum Status {
        VOTING(R.string.str_vote_status_voting),
        END(R.string.str_vote_status_end),
        PUBLISHED(R.string.str_vote_status_published),
        REVOKE(R.string.str_vote_status_revoke);

        /**
         * String resource id for the label. getLabel resolves it through the application context,
         * so it works without an activity.
         */
        private final int labelRes;

        Status(int labelRes) {
            this.labelRes = labelRes;
        }

        public String getLabel() {
            return HHApplication.getContext().getString(labelRes);
        }
    }

    TopView topView;
    ListView voteList;

    String groupId;
    String groupName;
    String currFigureId;

    private VoteListAdapter adapter;

    void onAuthStarted() {
        topView.setAppTitle(R.string.str_vote);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        adapter = new VoteListAdapter(this);
        voteList.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen shows current votes. The
        // adapter it fills already exists, because onAuthStarted ran during onCreate.
        fetchVotes();
    }

    void fetchVotes() {
        SyncApi.getInstance().groupVoteList(groupId, currFigureId, this, new SyncApi.CallBack<List<VoteDTO>>() {
            @Override
            public void success(final List<VoteDTO> votes) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setVotes(votes);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void failed(String message, int errorCode) {
                // On failure the current list stays unchanged.
                showToast(message);
            }
        });
    }
}
