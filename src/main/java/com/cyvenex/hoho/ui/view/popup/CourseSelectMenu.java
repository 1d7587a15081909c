/*
 * Shows a popup listing courses under a title of today's month and day in GMT+8, and acts on the
 * course the user taps. The course list and the topic id reach the popup through the base class
 * and are read back from `extras` while the content view is built. A tap is handled on a pooled
 * thread. A course with a topic id is saved against the attached topic, and success posts
 * `EVENT_TEACHING_PLAN_SET` and closes the menu. A course without a topic id has its teaching
 * plans fetched, and if any come back this menu is replaced by a `TeachingPlanSelectMenu` at the
 * same anchor.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.event.EventCenter;
import com.cyvenex.hoho.hhnet.rpc.api.SyncApi;
import com.cyvenex.hoho.model.K12BoardCourseBean;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.adapter.CourseAdapter;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.ThreadPools;
import com.cyvenex.hoho.utils.ToastUtils;

import hoho.appk12.common.service.facade.model.CourseDTO;
import hoho.appk12.common.service.facade.model.TeachingPlanDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CourseSelectMenu extends BasePopup implements CourseAdapter.OnCourseClickListener {
    private TextView titleView;
    private RecyclerView courseRecycler;

    /**
     * Course rows handed to the adapter; filled by readArguments, not by the constructor.
     */
    private List<K12BoardCourseBean> courses;
    /**
     * Topic id that a chosen course or plan is saved against; it is passed on unchanged to the
     * teaching plan menu.
     */
    private String attachTopicId;


    private CourseAdapter adapter;

    public CourseSelectMenu(BaseActivity activity, List<K12BoardCourseBean> courses, String attachTopicId) {
        // The course list and topic id are given to the base class in this order, and
        // readArguments reads them back by index 0 and 1.
        super(activity, courses, attachTopicId);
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

        courseRecycler = (RecyclerView) view.findViewById(R.id.rv_view);

        // Must run after the views are found and before setupViews, which uses both the title view
        // and the course list.
        readArguments();

        setupViews();

        return view;
    }

    private void readArguments() {
        // Unchecked cast: index 0 must hold the list given as the second constructor argument.
        courses = (List<K12BoardCourseBean>) extras.get(0);
        attachTopicId = (String) extras.get(1);
    }

    private void setupViews() {
        // Calendar.MONTH is zero-based, hence the +1 below: on 5 March in GMT+8 the title begins
        // "3-5 " followed by the select-course text.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        titleView.setText((calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH) + " "
                + AppContextUtils.getString2(R.string.str_select_course));

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        courseRecycler.setLayoutManager(layoutManager);
        // The true flag sets this adapter apart from the teaching plan menu, which builds the same
        // adapter with false over plan rows.
        adapter = new CourseAdapter(true, courses);
        adapter.setOnCourseClickListener(this);
        courseRecycler.setAdapter(adapter);
    }


    @Override
    public void onCourseClick(final K12BoardCourseBean courseBean) {
        // The network work runs on the cached pool, so every result below reaches the user through
        // the on-UI-thread toast helper or runOnUiThread.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // A course with an empty or null topic id gets its plans listed; any other course
                // is saved at once against attachTopicId, not against its own topic id.
                if (TextUtils.isEmpty(courseBean.courseDTO.getTopicId())) {
                    loadTeachingPlans(courseBean.courseDTO);
                } else {
                    saveTeachingPlan(courseBean.courseDTO, attachTopicId);
                }
            }
        });
    }


    /**
     * 保存课程信息
     */
    private void saveTeachingPlan(final CourseDTO courseDTO, String topicId) {
        SyncApi.getInstance().setTeachingPlan(courseDTO, topicId, activity, new SyncApi.CallBack<Boolean>() {
            // Success does not by itself mean the plan was set; the Boolean result decides.
            @Override
            public void success(Boolean result) {
                handleResult(result);
            }

            @Override
            public void failed(String error, int errCode) {
                ToastUtils.showShortToastOnUiThread(activity, activity.getString(R.string.tip_set_fail));
            }

            public void handleResult(Boolean result) {
                if (result) {
                    // Listeners get the chosen course before the toast shows and the menu closes.
                    EventCenter.getInstance().post(EventCenter.EVENT_TEACHING_PLAN_SET, courseDTO);
                    ToastUtils.showShortToastOnUiThread(activity, activity.getString(R.string.tip_set_success));
                    dismiss();
                } else {
                    ToastUtils.showShortToastOnUiThread(activity, activity.getString(R.string.tip_set_fail));
                }
            }
        });
    }

    /**
     * 加载该课程的教案信息
     */
    private void loadTeachingPlans(final CourseDTO courseDTO) {
        SyncApi.getInstance().
                getTeacherPlanList(courseDTO, 0, 20, activity, new SyncApi.CallBack<List<TeachingPlanDTO>>() {
                    @Override
                    public void success(List<TeachingPlanDTO> result) {
                        showPlans(result);
                    }

                    @Override
                    public void failed(String error, int errCode) {
                        ToastUtils.showShortToastOnUiThread(activity, activity.getString(R.string.get_teaching_plan_fail));
                    }

                    public void showPlans(List<TeachingPlanDTO> plans) {
                        // The toast shows the plan count after the teaching plan text, e.g. 3
                        // plans give that text plus "3"; null counts as 0.
                        ToastUtils.showShortToastOnUiThread(activity, activity.getString(R.string.teaching_plan) + (plans == null ? 0 : plans.size()));
                        // With no plans the menu stays open and no plan menu is shown.
                        if (plans == null || plans.size() == 0) {
                            return;
                        }
                        final List<K12BoardCourseBean> data = new ArrayList<>();
                        for (TeachingPlanDTO planDTO : plans) {

                            // Each plan row carries only its plan, so the list ends up with one
                            // row per plan plus the empty row added below, e.g. 4 rows for 3
                            // plans.
                            K12BoardCourseBean courseBean = new K12BoardCourseBean();
                            courseBean.teachingPlanDTO = planDTO;
                            data.add(courseBean);
                        }
                        K12BoardCourseBean courseBean = new K12BoardCourseBean();
                        data.add(courseBean);
                        // Dismissing this menu and showing the next one touch views, so both run
                        // on the UI thread, in that order, at this menu's anchor.
                        AppContextUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                BasePopup courseSelectMenu = new TeachingPlanSelectMenu(activity, data, attachTopicId,
                                        courseDTO.getCourseName());
                                courseSelectMenu.show(anchorView);
                            }
                        });

                    }
                });
    }
}
