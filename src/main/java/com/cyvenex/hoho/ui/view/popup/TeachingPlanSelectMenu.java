/*
 * Shows the plan rows of one course under a title made of the course name and a select-plan text,
 * and saves the tapped row's course against a topic id. The rows, topic id and title reach the
 * popup through the base class as extras 0, 1 and 2. A tap shows an immediate toast, then saves on
 * a pooled thread. The outcome is only reported by toast; the menu stays open after both success
 * and failure.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.K12BoardCourseBean;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.CourseAdapter;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.ToastUtils;

import hoho.appk12.common.service.facade.model.CourseDTO;

import java.util.List;

public class TeachingPlanSelectMenu extends BasePopup implements CourseAdapter.OnCourseClickListener {
    private TextView titleView;
    private RecyclerView planRecycler;

    private List<K12BoardCourseBean> plans;
    /**
     * The topic id to save against and the text put before the title's select-plan string.
     */
    private String topicId, planTitle;


    private CourseAdapter adapter;

    public TeachingPlanSelectMenu(BaseActivity activity, List<K12BoardCourseBean> data, String topicId, String planTitle) {
        // The order here fixes the extras indexes read in readArguments: rows at 0, topic id at 1,
        // title at 2.
        super(activity, data, topicId, planTitle);
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.menu_k12_board_course, null);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_bottom_cancel);
        titleView = (TextView) view.findViewById(R.id.tv_title);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        planRecycler = (RecyclerView) view.findViewById(R.id.rv_view);

        readArguments();

        setupViews();

        return view;
    }

    private void readArguments() {
        plans = (List<K12BoardCourseBean>) extras.get(0);
        topicId = (String) extras.get(1);
        // Unchecked casts: each index must hold the type given to the constructor in that
        // position.
        planTitle = (String) extras.get(2);
    }

    private void setupViews() {
        titleView.setText(planTitle + activity.getString(R.string.select_teaching_plan));

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        planRecycler.setLayoutManager(layoutManager);
        // The false flag sets this adapter apart from the course menu, which builds the same
        // adapter with true.
        adapter = new CourseAdapter(false, plans);
        adapter.setOnCourseClickListener(this);
        planRecycler.setAdapter(adapter);
    }


    @Override
    public void onCourseClick(final K12BoardCourseBean courseBean) {
        // This toast runs on the click's thread, before any network work, so it uses the plain
        // toast call rather than the on-UI-thread one.
        ToastUtils.showShortToast(activity, activity.getString(R.string.tip_click));
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // The row's courseDTO and this menu's topicId are what get saved; the row's
                // teachingPlanDTO is not passed.
                saveTeachingPlan(courseBean.courseDTO, topicId);
            }
        });


    }


    private void saveTeachingPlan(final CourseDTO courseDTO, String topicId) {
        SyncApi.getInstance().setTeachingPlan(courseDTO, topicId, activity, new SyncApi.CallBack<Boolean>() {
            @Override
            public void success(Boolean result) {
                handleResult(result);
            }

            @Override
            public void failed(String error, int errCode) {
                ToastUtils.showShortToastOnUiThread(activity, activity.getString(R.string.tip_set_fail));
            }

            public void handleResult(Boolean result) {
                // Unlike the course menu, success neither posts an event nor closes this menu.
                if (result) {
                    ToastUtils.showShortToastOnUiThread(activity, activity.getString(R.string.tip_set_success));
                } else {
                    ToastUtils.showShortToastOnUiThread(activity, activity.getString(R.string.tip_set_fail));
                }
            }
        });
    }
}
