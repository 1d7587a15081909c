/*
 * Builds a group vote from a title and the option rows the user fills in, then sends it to the
 * server. The activity keeps one options list that OptionEditAdapter edits. addOption and
 * onDeleteClick change that list and refresh the adapter. submit reads it back, keeps the rows
 * with text and passes a VoteDTO to createVote. onAuthStarted must run after the views are bound,
 * since it wires the title bar and attaches the adapter; a TRUE reply closes the screen with
 * RESULT_OK.
 */
package com.cyvenex.hoho.ui.activity.vote;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.OptionEditAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.OptionDTO;
import hoho.appserv.common.service.facade.model.VoteDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 在群组中发起投票：标题和至少两个选项
 */
public class CreateVoteActivity extends BaseActivity implements OptionEditAdapter.OnOptionActionListener {

    TopView topView;
    EditText titleEdit;
    ListView optionList;

    String groupId;
    String groupName;
    String figureId;

    private OptionEditAdapter adapter;
    // 第 0 行不显示（见 OptionEditAdapter），从第 1 行起是选项
    private List<OptionDTO> options = new ArrayList<>();

    void onAuthStarted() {
        topView.setAppTitle(R.string.str_vote);
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setRightText(R.string.tip_finish);
        topView.getRightTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Seeds three empty rows, which leaves two editable option fields at first, matching the
        // two-option minimum that submit enforces.
        for (int i = 0; i < 3; i++) {
            options.add(new OptionDTO());
        }
        adapter = new OptionEditAdapter(this);
        adapter.setOptions(options);
        adapter.setOnOptionActionListener(this);
        optionList.setAdapter(adapter);
    }

    void addOption() {
        options.add(new OptionDTO());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleteClick(View v, int position) {
        options.remove(position);
        adapter.notifyDataSetChanged();
    }

    void submit() {
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToastResId(R.string.str_vote_title_empty);
            return;
        }
        List<OptionDTO> chosen = new ArrayList<>();
        // Starts at 1 to skip row 0. Names that are empty or only whitespace are dropped, and each
        // kept option gets optionIndex renumbered from 0 in order: rows "A", "  ", "B" give A="0"
        // and B="1". The name itself is sent untrimmed.
        for (int i = 1; i < options.size(); i++) {
            OptionDTO option = options.get(i);
            if (!TextUtils.isEmpty(option.getOptionName()) && !TextUtils.isEmpty(option.getOptionName().trim())) {
                option.setOptionIndex(String.valueOf(chosen.size()));
                chosen.add(option);
            }
        }
        // Fewer than two usable options stops the request here, so any vote sent to the server
        // carries at least two.
        if (chosen.size() < 2) {
            showToastResId(R.string.str_vote_option_empty);
            return;
        }
        VoteDTO vote = new VoteDTO();
        vote.setTitle(title);
        vote.setGroupId(groupId);
        vote.setCreatorFigureId(figureId);
        vote.setOptionList(chosen);
        showLoading();
        createVote(vote);
    }

    void createVote(VoteDTO vote) {
        SyncApi.getInstance().createVote(figureId, groupId, vote, this, new SyncApi.CallBack() {
            @Override
            public void success(final Object o) {
                hideLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a Boolean TRUE result counts as success; null or any other value
                        // shows the failure toast and keeps the screen open.
                        if (Boolean.TRUE.equals(o)) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showToastResId(R.string.str_vote_create_fail);
                        }
                    }
                });
            }

            @Override
            public void failed(String message, int errorCode) {
                hideLoading();
                showToast(message);
            }
        });
    }
}
