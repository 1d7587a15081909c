/*
 * Fills a lecture list row for a ContinuityDTO with the cover image, the title, a line with the
 * expected time and duration, and a speaker line. Speaker ids are resolved through GroupCache for
 * the group set by setGroupId, which must be called before binding. The speaker line names at most
 * two resolved speakers, and when there are more it adds the total id count.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.BitmapUtils;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.ContinuityDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LectureListAdapter extends BaseQuickAdapter<ContinuityDTO, BaseViewHolder> {

    private String groupId;

    @Override
    protected void convert(BaseViewHolder holder, ContinuityDTO item) {
        convertLecture(holder, item);
    }


    public LectureListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    protected void convertLecture(BaseViewHolder holder, final ContinuityDTO dto) {
        // The image is cached under the images directory, and bg_lecture_1 is the fallback
        // resource.
        ImageUtils.loadImage((Activity) mContext, (ImageView) holder.getView(R.id.iv_item_lecture_image), FileUtils2.imagesDir,
                dto.getImgUrl(), R.drawable.bg_lecture_1);
        // The drawable is read straight after loadImage. If a bitmap is already present at that
        // moment, it is passed through transformBitmap with 1.0F and set back on the view.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) ((ImageView) holder.getView(R.id.iv_item_lecture_image)).getDrawable();
        if (bitmapDrawable != null) {
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null) {
                bitmap = BitmapUtils.transformBitmap(bitmap, 1.0F);
                ((ImageView) holder.getView(R.id.iv_item_lecture_image)).setImageBitmap(bitmap);
            }
        }
        holder.setText(R.id.tv_item_lecture_title, dto.getTitle());

        String time = DateUtils.formatDuration(dto.getDuration());
        // The expected time is read as epoch milliseconds in the default locale, followed by a
        // space and the formatted duration.
        holder.setText(R.id.tv_item_lecture_time, String.format(Locale.getDefault(), "%s %s", new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.getDefault()).format(new Date(dto.getExpectTime())), time));

        List<LocalGroupMemberDTO> speakerList = new ArrayList<>();
        // Ids with no cached member are skipped, so the names can cover fewer speakers than the id
        // list.
        for (String id : dto.getSpeakerIdList()) {
            LocalGroupMemberDTO groupMemberDTO = GroupCache.getInstance().getMember(groupId, id);
            if (groupMemberDTO != null) {
                speakerList.add(groupMemberDTO);
            }
        }

        // show at most two speaker names, followed by the total count
        StringBuilder speakerBuilder = new StringBuilder();
        // For example, with 4 ids of which 3 resolve, the line reads "A、B" followed by the etc
        // word, 4 and the count word; the count comes from the id list, not from the resolved
        // list. With no resolved speakers the text is set empty, which also clears a recycled row.
        if (speakerList.size() == 1) {
            speakerBuilder.append(speakerList.get(0).getNickName());
        } else if (speakerList.size() == 2) {
            speakerBuilder.append(speakerList.get(0).getNickName()).append("、").append(speakerList.get(1).getNickName());
        } else if (speakerList.size() > 2) {
            speakerBuilder.append(speakerList.get(0).getNickName())
                    .append("、")
                    .append(speakerList.get(1).getNickName())
                    .append(AppContextUtils.getString2(R.string.str_etc))
                    .append(dto.getSpeakerIdList().size())
                    .append(AppContextUtils.getString2(R.string.spokesman_count));
        } else {
            speakerBuilder.append("");
        }
        holder.setText(R.id.tv_item_lecture_speaker_name, speakerBuilder.toString());
    }
}
