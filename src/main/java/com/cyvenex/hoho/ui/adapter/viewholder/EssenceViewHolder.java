/*
 * Caches the views of one feed row whose layout holds several blocks: an essence article with
 * title, summary, time, two author texts and up to four like avatars with counts; a subject block
 * with image, refresh icon and two buttons; a video icon; and a lecture block. Every lookup runs
 * once in the constructor, so adapter code can show or hide blocks and fill fields without
 * searching the view tree again.
 */
package com.cyvenex.hoho.ui.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;

public class EssenceViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout rlEssence;
    public ImageView imageURL;
    public TextView essenceTitle;
    public TextView essenceSummary;
    public TextView publishTime;
    public TextView webAuthorName;
    public TextView topicAuthorName;
    public ImageView topicAllowSpread;


    /**
     * Parallel arrays: likeName[i] and likeCount[i] belong to the same like slot.
     */
    public SimpleDraweeView[] likeName;
    public TextView[] likeCount;

    public RelativeLayout rlSubject;
    public ImageView ivSubjectImage;
    public ImageView ivSubjectReload;
    public TextView tvSubjectTitle;
    public Button btnSubjectCreateTopic;
    public Button btnSubjectForward;

    /**
     * video
     */
    public ImageView ivVideoIcon;

    /**
     * speech
     */
    public RelativeLayout rlLecture;
    public ImageView ivLectureImage;
    public TextView tvLectureTitle;
    public TextView tvLectureSummary;
    public TextView tvLectureList;


    public EssenceViewHolder(View itemView) {
        super(itemView);
        // Both arrays are created with exactly four slots before the lookups below fill them; any
        // index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        likeName = new SimpleDraweeView[4];
        likeCount = new TextView[4];
        rlEssence = (RelativeLayout) itemView.findViewById(R.id.rl_essence);
        // imageURL is an ImageView bound to iv_essence_image, not a string.
        imageURL = (ImageView) itemView.findViewById(R.id.iv_essence_image);
        essenceTitle = (TextView) itemView.findViewById(R.id.tv_essence_title);
        essenceSummary = (TextView) itemView.findViewById(R.id.tv_essence_summary);
        publishTime = (TextView) itemView.findViewById(R.id.tv_time);
        webAuthorName = (TextView) itemView.findViewById(R.id.tv_web_author_name);
        topicAuthorName = (TextView) itemView.findViewById(R.id.tv_topic_author_name);
        topicAllowSpread = (ImageView) itemView.findViewById(R.id.iv_topic_allow_spread);
        // Slot i takes the ids ending in i + 1, e.g. slot 2 holds iv_like_name3 here and
        // tv_like_count3 below.
        likeName[0] = (SimpleDraweeView) itemView.findViewById(R.id.iv_like_name1);
        likeName[1] = (SimpleDraweeView) itemView.findViewById(R.id.iv_like_name2);
        likeName[2] = (SimpleDraweeView) itemView.findViewById(R.id.iv_like_name3);
        likeName[3] = (SimpleDraweeView) itemView.findViewById(R.id.iv_like_name4);
        likeCount[0] = (TextView) itemView.findViewById(R.id.tv_like_count1);
        likeCount[1] = (TextView) itemView.findViewById(R.id.tv_like_count2);
        likeCount[2] = (TextView) itemView.findViewById(R.id.tv_like_count3);
        likeCount[3] = (TextView) itemView.findViewById(R.id.tv_like_count4);

        rlSubject = (RelativeLayout) itemView.findViewById(R.id.rl_subject);
        ivSubjectImage = (ImageView) itemView.findViewById(R.id.iv_subject_image);
        // ivSubjectReload is bound to the iv_subject_refresh id.
        ivSubjectReload = (ImageView) itemView.findViewById(R.id.iv_subject_refresh);
        tvSubjectTitle = (TextView) itemView.findViewById(R.id.tv_subject_title);
        btnSubjectCreateTopic = (Button) itemView.findViewById(R.id.btn_subject_create_topic);
        btnSubjectForward = (Button) itemView.findViewById(R.id.btn_subject_forward);

        // Any id missing from the inflated layout leaves its field null, so a block absent from
        // the layout shows up as null fields.
        ivVideoIcon = (ImageView) itemView.findViewById(R.id.iv_video_icon);

        rlLecture = (RelativeLayout) itemView.findViewById(R.id.rl_lecture);
        ivLectureImage = (ImageView) itemView.findViewById(R.id.iv_lecture_image);
        tvLectureTitle = (TextView) itemView.findViewById(R.id.tv_lecture_title);
        tvLectureSummary = (TextView) itemView.findViewById(R.id.tv_lecture_summary);
        tvLectureList = (TextView) itemView.findViewById(R.id.tv_lecture_list);

    }
}
