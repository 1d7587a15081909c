/*
 * Binds sectioned rows for a swipeable list, where headers show a catalog name and each data row
 * shows a subject, a create-subject placeholder or a dataset summary. The base class calls
 * convert, convertSection and convertHead. Each casts to SubjectSection and routes to bindItem or
 * bindHeader. bindItem picks the subject or dataset binder by which field is non-null, then
 * attaches the touch, click and long-click handlers. Subject rows register with the base class's
 * item manager and forward their two swipe buttons to SwipeActionListener. Both listeners are
 * called directly by the handlers, so setListeners has to run before users can tap rows.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.ui.adapter.entity.SubjectSection;
import com.cyvenex.hoho.ui.view.swipeLayout.BaseSwipeAdapter2;
import com.cyvenex.hoho.ui.view.swipeLayout.SwipeLayout;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.SubjectDTO;

import java.util.List;

public class SubjectSectionAdapter extends BaseSwipeAdapter2 {
    private ItemClickListener itemListener;
    private SwipeActionListener actionListener;

    /**
     * Receives taps on the two buttons revealed by swiping a subject row, with the tapped section.
     */
    public interface SwipeActionListener{
        void onFirstAction(SubjectSection t);
        void onSecondAction(SubjectSection t);
    }

    /**
     * Receives clicks from any of the three row variants and long clicks on the subject row area.
     */
    public interface ItemClickListener{
        void onItemClick(BaseViewHolder helper,SubjectSection t);
        void onItemLongClick(BaseViewHolder helper,SubjectSection t);
    }

    public void setListeners(SwipeActionListener actionListener,ItemClickListener itemListener){
        this.actionListener = actionListener;
        this.itemListener = itemListener;
    }

    /**
     * Every element of data must be a SubjectSection, since each bind method casts to it.
     */
    public SubjectSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertSection(BaseViewHolder helper, SectionEntity item) {
        bindItem(helper, (SubjectSection)item);
    }


    @Override
    protected void convert(BaseViewHolder helper, final Object tSubject) {
        bindItem(helper, (SubjectSection)tSubject);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        bindHeader(helper, (SubjectSection)item);
    }

    protected void bindHeader(BaseViewHolder helper, SubjectSection item) {
        helper.setText(R.id.tv_catalog_name, item.header);
    }

    protected void bindItem(BaseViewHolder helper, SubjectSection tSubject){
        // A section with neither t nor datasetMetaDTO binds no content and leaves the recycled
        // row's visibility as it was, but listeners are still attached.
        if (tSubject.t != null){
            bindSubject(helper, tSubject);
        }else if (tSubject.datasetMetaDTO != null){
            bindDataset(helper, tSubject);
        }

        bindItemListeners(helper, tSubject);
    }

    private void bindSubject(final BaseViewHolder helper,final SubjectSection subjectSection){
        helper.getView(R.id.rl_dataset).setVisibility(View.GONE);

        final SubjectDTO subject = subjectSection.t;
        // The literal "00000000" subject id selects the create-subject placeholder instead of the
        // swipeable subject row.
        if (TextUtils.equals(subject.getSubjectId(), "00000000")) {
            helper.getView(R.id.sl_subject).setVisibility(View.GONE);
            helper.getView(R.id.rl_create_subject).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.rl_create_subject).setVisibility(View.GONE);
            helper.getView(R.id.sl_subject).setVisibility(View.VISIBLE);

            ImageUtils.loadDraweeImage((Activity)mContext, (SimpleDraweeView) helper.getView(R.id.iv_subject_image), FileUtils2.worldDir,
                    subject.getImageUrl(), R.drawable.default_image);

            TextView tvSubjectTitle = (TextView) helper.getView(R.id.tv_subject_title);
            tvSubjectTitle.setText(subject.getTitle());

            String strLabel = subject.getSubject();                
            // A positive count is appended to the label with the discussion_count text. For
            // example, a count of 5 adds "5" plus that string. A count of zero or less shows the
            // label alone.
            if (subject.getCount() > 0) {
                strLabel += subject.getCount() + AppContextUtils.getString2(R.string.discussion_count);
            }
            TextView tvSubjectLabel = (TextView) helper.getView(R.id.tv_subject_label);
            tvSubjectLabel.setText(strLabel);

            TextView tvSubjectAuthorName = (TextView) helper.getView(R.id.tv_subject_author_name);

            // The author name is resolved from GroupCache by group id and figure id rather than
            // read from the DTO.
            tvSubjectAuthorName.setText(GroupCache.getInstance().getMemberNickName(subject.getGroupId(), subject.getFigureId()));

            TextView tvSubjectCreateTime = (TextView) helper.getView(R.id.tv_subject_create_time);
            tvSubjectCreateTime.setText(DateUtils.formatTime(subject.getCreateTime()) + " " + AppContextUtils.getString2(R.string.str_publish));

            int resId = R.drawable.subject_on;
            // A state of "1" shows the off icon on the first swipe button and anything else shows
            // the on icon. equals is called on the value, so it must be non-null.
            if (subject.getStateVaild().equals("1")){
                resId = R.drawable.subject_off;
            }

            ((ImageView)helper.getView(R.id.iv_subject_swipe1)).setImageResource(resId);

            bindSwipeActions(helper, subjectSection);

        }
    }

    private void bindSwipeActions(final BaseViewHolder helper, final SubjectSection subjectSection){
        helper.getView(R.id.iv_subject_swipe1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onFirstAction(subjectSection);
            }
        });

        helper.getView(R.id.iv_subject_swipe2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onSecondAction(subjectSection);
            }
        });

        SwipeLayout swipeLayout = (SwipeLayout)helper.getView(R.id.sl_subject);
        swipeLayout.setVisibility(View.VISIBLE);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Registers this row's view with the base class's item manager under its current adapter
        // position.
        this.mItemManger.bindView(helper.getConvertView(), helper.getAdapterPosition());

    }

    private void bindDataset(final BaseViewHolder helper, SubjectSection tSubject){
        helper.getView(R.id.sl_subject).setVisibility(View.GONE);
        helper.getView(R.id.rl_create_subject).setVisibility(View.GONE);
        helper.getView(R.id.rl_dataset).setVisibility(View.VISIBLE);

        helper.setText(R.id.tv_dataset_title, tSubject.datasetMetaDTO.getTitle());
        // Row and column counts are turned into strings before being passed as format arguments.
        helper.setText(R.id.tv_dataset_rows, HHApplication.appContext.getString(R.string.str_data_set_row,
                tSubject.datasetMetaDTO.getRowCount()+""));
        helper.setText(R.id.tv_dataset_columns, HHApplication.appContext.getString(R.string.str_data_set_column,
                tSubject.datasetMetaDTO.getColumnCount()+""));
        helper.setText(R.id.tv_dataset_time, DateUtils.formatTime(tSubject.datasetMetaDTO.getCreateTime()));

    }

    private void bindItemListeners(final BaseViewHolder helper, final SubjectSection tSubject){
        helper.getView(R.id.rl_subject_item).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch while an item is swiped open only closes that item
                List<Integer> openSwipeItems = getOpenItems();
                // Returning true consumes the touch so no click follows. Only the first open
                // position is closed per touch, and when nothing is open, false lets normal click
                // handling run.
                if(openSwipeItems != null && openSwipeItems.size()>0){
                    int position = openSwipeItems.get(0);
                    if(position>=0) {
                        closeItem(position);
                        return true;
                    }

                }
                return false;
            }
        });

        helper.getView(R.id.rl_subject_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItemClick(helper,tSubject);
            }
        });

        helper.getView(R.id.rl_create_subject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItemClick(helper,tSubject);
            }
        });

        helper.getView(R.id.rl_dataset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemListener.onItemClick(helper,tSubject);
            }
        });

        helper.getView(R.id.rl_subject_item).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itemListener.onItemLongClick(helper,tSubject);
                // Returning false leaves the long click unconsumed, so the view may also deliver a
                // regular click on release.
                return false;
            }
        });
    }

    @Override
    public int getSwipeLayoutId(int position) {
        // Every position uses the same swipe layout id, which must match the sl_subject view in
        // the row layout.
        return R.id.sl_subject;
    }
}
