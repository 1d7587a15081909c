/*
 * Shows one group vote and lets the user cast a ballot or, as its creator, publish the result.
 * fetchVote, sendVote and publishResult each send a request through SyncApi. The fetch and the
 * ballot share voteCallBack, so whatever VoteDTO the server returns is drawn by showVote on the UI
 * thread and stored in the vote field. onVoteClicked and publishResult read that stored vote, so
 * they depend on showVote having run. After a publish succeeds, the vote is fetched again.
 */
package com.cyvenex.hoho.ui.activity.vote;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.VoteResultAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.OptionDTO;
import hoho.appserv.common.service.facade.model.VoteDTO;
import hoho.appserv.common.service.facade.model.VoteResultDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 投票详情：未投票时选择一项投票，已投票或投票结束后显示结果；发起人可公布结果
 */
public class VoteDetailActivity extends BaseActivity {

    TopView topView;
    TextView titleText;
    TextView statusText;
    ListView optionList;
    Button voteButton;

    String figureId;
    String groupId;
    String voteId;
    String peerId;

    VoteDTO vote;

    void onAuthStarted() {
        topView.setAppTitle(R.string.str_vote);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        fetchVote();
    }

    void fetchVote() {
        SyncApi.getInstance().voteDetail(groupId, voteId, figureId, this, voteCallBack);
    }

    /**
     * Shared by fetchVote and sendVote. A failure only hides the spinner and toasts the message,
     * leaving the previous display as it was.
     */
    private final SyncApi.CallBack<VoteDTO> voteCallBack = new SyncApi.CallBack<VoteDTO>() {
        @Override
        public void success(final VoteDTO voteDTO) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showVote(voteDTO);
                }
            });
        }

        @Override
        public void failed(String message, int errorCode) {
            hideLoading();
            showToast(message);
        }
    };

    void showVote(VoteDTO voteDTO) {
        hideLoading();
        vote = voteDTO;
        if (vote.getOptionList() == null) {
            vote.setOptionList(new ArrayList<OptionDTO>());
        }
        titleText.setText(vote.getTitle());
        // The server status is upper-cased with Locale.ROOT and must name a Status constant, so
        // "voting" maps to VOTING; any other text makes valueOf throw IllegalArgumentException.
        VoteListActivity.Status status = VoteListActivity.Status.valueOf(vote.getStatus().toUpperCase(Locale.ROOT));
        statusText.setText(getString(R.string.type_vote) + status.getLabel());
        // A ballot is offered only while the vote is VOTING and the user has no recorded option;
        // otherwise the result adapter is shown instead.
        boolean canVote = status == VoteListActivity.Status.VOTING && TextUtils.isEmpty(vote.getUserVoteOptionId());
        if (canVote) {
            // Names follow the order of getOptionList, so a checked row's position indexes the
            // same OptionDTO in onVoteClicked.
            List<String> names = new ArrayList<>();
            for (OptionDTO option : vote.getOptionList()) {
                names.add(option.getOptionName());
            }
            optionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            optionList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
            voteButton.setVisibility(View.VISIBLE);
        } else {
            optionList.setChoiceMode(ListView.CHOICE_MODE_NONE);
            optionList.setAdapter(new VoteResultAdapter(this, vote));
            voteButton.setVisibility(View.GONE);
        }
        // A null figureId never counts as the creator. The publish action appears only for the
        // creator of a vote that is still VOTING; in every other case the right side of the title
        // bar is hidden.
        boolean isCreator = figureId != null && figureId.equals(vote.getCreatorFigureId());
        if (isCreator && status == VoteListActivity.Status.VOTING) {
            topView.setRightText(R.string.str_vote_publish);
            topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    publishResult();
                }
            });
        } else {
            topView.setRightLayoutVisibility(View.GONE);
            topView.getRightText().setVisibility(View.GONE);
        }
    }

    void onVoteClicked() {
        int position = optionList.getCheckedItemPosition();
        // INVALID_POSITION means no row is checked; a null vote means nothing has loaded yet.
        if (vote == null || position == ListView.INVALID_POSITION) {
            showToastResId(R.string.str_vote_choose_option);
            return;
        }
        showLoading();
        sendVote(vote.getOptionList().get(position));
    }

    void sendVote(OptionDTO option) {
        SyncApi.getInstance().vote(groupId, voteId, figureId, Collections.singletonList(option), this, voteCallBack);
    }

    /**
     * 以票数最多的选项作为结果公布
     */
    void publishResult() {
        // Strict greater-than keeps the first of equal counts: counts 3, 5, 5 pick the second
        // option. With no options, the result is sent without an option id or description.
        OptionDTO top = null;
        for (OptionDTO option : vote.getOptionList()) {
            if (top == null || option.getCount() > top.getCount()) {
                top = option;
            }
        }
        VoteResultDTO result = new VoteResultDTO();
        if (top != null) {
            result.setResultOptionId(top.getOptionId());
            result.setResultDescription(top.getOptionName());
        }
        SyncApi.getInstance().publishResult(groupId, voteId, figureId, result, this, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean ok) {
                // Success fetches the vote again whatever the Boolean value, and showVote then
                // clears the spinner started by the publish click.
                fetchVote();
            }

            @Override
            public void failed(String message, int errorCode) {
                hideLoading();
                showToast(message);
            }
        });
    }
}
