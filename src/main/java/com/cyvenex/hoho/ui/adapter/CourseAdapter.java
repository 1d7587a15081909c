/*
 * Binds a list of course entries in one of two modes, and the last row is always the "nothing
 * selected" entry. In course mode a row shows the course name, plus a course label when the course
 * has a topic id. Otherwise the teaching-plan layout shows the plan summary and creation time.
 * Each row, the last one included, reports its bound item to the optional click listener.
 */
package com.cyvenex.hoho.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.K12BoardCourseBean;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.DateUtils;

import java.util.List;

public class CourseAdapter extends BaseQuickAdapter<K12BoardCourseBean, BaseViewHolder> {

    /**
     * Chooses which of the two layouts the ordinary rows show, and which placeholder text the last
     * row shows.
     */
    private boolean isCourseMode;
    /**
     * Holds the list size at construction and is only set there, so adding or removing data later
     * does not move the "nothing selected" row. A null list leaves it 0, so no position matches
     * count - 1.
     */
    private int count;
    private OnCourseClickListener listener;

    @Override
    protected void convert(BaseViewHolder helper, K12BoardCourseBean item) {
        convertCourse(helper, item);
    }

    public CourseAdapter(boolean isCourseMode, List<K12BoardCourseBean> list) {
        super(R.layout.item_k12_board_course, list);
        this.isCourseMode = isCourseMode;
        if (list != null) {
            count = list.size();
        }
    }

    protected void convertCourse(BaseViewHolder holder, final K12BoardCourseBean item) {
        CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_box);
        // the last item is the "nothing selected" entry
        if (holder.getLayoutPosition() == count - 1) {
            // The last row uses the course layout in either mode and clears the label text, so a
            // recycled course row does not keep its label.
            holder.getView(R.id.rl_course).setVisibility(View.VISIBLE);
            holder.getView(R.id.rl_teaching_plan).setVisibility(View.GONE);
            holder.setText(R.id.tv_class, isCourseMode ? AppContextUtils.getString2(R.string.not_select_course) : AppContextUtils.getString2(R.string.not_select_teaching_plan));
            holder.setText(R.id.tv_class_course, "");
        } else if (isCourseMode) {
            holder.getView(R.id.rl_course).setVisibility(View.VISIBLE);
            holder.getView(R.id.rl_teaching_plan).setVisibility(View.GONE);
            holder.setText(R.id.tv_class, item.courseDTO.getCourseName());
            // The course label appears only when the topic id is non-empty; otherwise the text is
            // set to "" so a recycled row is cleared.
            holder.setText(R.id.tv_class_course, TextUtils.isEmpty(item.courseDTO.getTopicId()) ? "" : AppContextUtils.getString2(R.string.str_course));
        } else {
            holder.getView(R.id.rl_course).setVisibility(View.GONE);
            holder.getView(R.id.rl_teaching_plan).setVisibility(View.VISIBLE);

            holder.setText(R.id.tv_teaching_plan, item.teachingPlanDTO.getSummary());
            // A null creation time gives empty text rather than a formatted time.
            holder.setText(R.id.tv_teaching_plan_time, item.teachingPlanDTO.getCreateTime() == null ? "" : DateUtils.formatTime(item.teachingPlanDTO.getCreateTime().getTime()));
        }
        // The listener is read when the click happens, so a listener set after rows are bound
        // still receives clicks.
        holder.getView(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCourseClick(item);
                }
            }
        });
    }

    public void setOnCourseClickListener(OnCourseClickListener listener) {
        this.listener = listener;
    }

    public interface OnCourseClickListener {
        void onCourseClick(K12BoardCourseBean item);
    }
}
