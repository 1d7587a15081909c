/*
 * Lets the user pick one continuity entry from a list, or the header option, and returns the
 * choice to the caller. The result starts as RESULT_CANCELED, so cancel and back report a
 * cancellation. The header sets result code 2, and an item sets code 1 with the chosen
 * ContinuityDTO under "continuityDTO". Every exit goes through finishWithResult.
 */
package com.cyvenex.hoho.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.adapter.LectureListAdapter;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.ContinuityDTO;

import java.util.ArrayList;

public class LectureChooseActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    TopView topview;

    RecyclerView rv_lecture_list;

    LocalGroupDTO group;

    String currentFigureId;

    ArrayList<ContinuityDTO> dataList;

    void onAuthStarted() {
        topview.setAppTitle(R.string.str_lecture_choose);
        topview.setLeftText(R.string.cancel);
        setupRecyclerView();
        // Any exit before a pick therefore returns canceled.
        setResult(Activity.RESULT_CANCELED);
    }

    private void setupRecyclerView() {
        rv_lecture_list.setLayoutManager(new LinearLayoutManager(this));
        LectureListAdapter adapter = new LectureListAdapter(R.layout.item_lecture_choose);
        adapter.setGroupId(group.getGroupId());
        adapter.addHeaderView(createHeaderView(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(2);
                finishWithResult();
            }
        }));
        adapter.setNewData(dataList);
        rv_lecture_list.setAdapter(adapter);
        // The empty view is placed in the list's parent, and setHeaderAndEmpty keeps the header
        // visible next to it, so the header option stays reachable when dataList is empty.
        adapter.setEmptyView(R.layout.item_lecture_list_empty, (ViewGroup) rv_lecture_list.getParent());
        adapter.setHeaderAndEmpty(true);
        adapter.setOnItemClickListener(this);
    }

    private View createHeaderView(View.OnClickListener listener) {
        View headerView = getLayoutInflater().inflate(R.layout.item_lecture_choose_head, (ViewGroup) rv_lecture_list.getParent(), false);
        headerView.setOnClickListener(listener);
        return headerView;
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The picked entry is stamped with the current time in milliseconds before it is returned;
        // this changes the object held in dataList too.
        ContinuityDTO itemDTO = dataList.get(position);
        itemDTO.setStartTime(System.currentTimeMillis());
        Intent intent = new Intent();
        intent.putExtra("continuityDTO", itemDTO);
        setResult(1, intent);
        finishWithResult();
    }

    void txt_left() {
        finishWithResult();
    }

    /**
     * Back press leaves through finishWithResult with whatever result is set, normally
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {
        finish();
        slideOutDown();
    }
}
