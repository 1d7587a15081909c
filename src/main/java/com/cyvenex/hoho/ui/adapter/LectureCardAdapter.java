/*
 * Fills a lecture card for a ContinuityDTO. The card holds the cover image, the title, a summary
 * that is hidden when empty, a status derived from the start and end times, and a line with the
 * expected time and duration. Speaker ids are resolved to members through GroupCache using the
 * group id, so setGroupId must be called before rows bind. Up to three avatars are shown, and the
 * speaker names are trimmed to a length limit that depends on how many avatars are visible, with a
 * total-count suffix added when names are dropped.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.utils.AppContextUtils;
import com.cyvenex.hoho.utils.DateUtils;
import com.cyvenex.hoho.utils.ImageUtils;

import hoho.appserv.common.service.facade.model.ContinuityDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LectureCardAdapter extends BaseQuickAdapter<ContinuityDTO, BaseViewHolder> {

    /**
     * This is the group in which each speaker id is looked up; ids with no cached member are
     * skipped.
     */
    private String groupId;

    @Override
    protected void convert(BaseViewHolder holder, ContinuityDTO item) {
        convertLectureCard(holder, item);
    }


    public LectureCardAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    protected void convertLectureCard(BaseViewHolder holder, final ContinuityDTO dto) {
        ImageUtils.loadProcessedImage((ImageView) holder.getView(R.id.iv_item_lecture_image),dto.getImgUrl(), 10.0F);
        holder.setText(R.id.tv_item_lecture_title, dto.getTitle());
        holder.setText(R.id.tv_item_lecture_summary, dto.getSummary());
        holder.getView(R.id.tv_item_lecture_summary).setVisibility(TextUtils.isEmpty(dto.getSummary())?View.GONE:View.VISIBLE);

        // A start time of 0 means not started. A non-zero start with an end of 0 means in
        // progress, and anything else means ended; for example, start 1000 and end 0 shows "in
        // progress".
        if (dto.getStartTime() == 0) {
            holder.setText(R.id.tv_item_lecture_status, AppContextUtils.getString2(R.string.str_status_unstarted));
        }else if (dto.getEndTime() == 0) {
            holder.setText(R.id.tv_item_lecture_status, AppContextUtils.getString2(R.string.str_status_ing));
        }else {
            holder.setText(R.id.tv_item_lecture_status, AppContextUtils.getString2(R.string.str_status_end));
        }

        String time = DateUtils.formatDuration(dto.getDuration());
        // The expected time is treated as epoch milliseconds and formatted with the default
        // locale, followed by a space and the formatted duration.
        holder.setText(R.id.tv_item_lecture_time, String.format(Locale.getDefault(), "%s %s", new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.getDefault()).format(new Date(dto.getExpectTime())), time));

        List<LocalGroupMemberDTO> speakerList = new ArrayList<>();
        // Unresolved ids are dropped, so speakerList can be shorter than the id list; the count
        // suffix further down uses the id-list size.
        for (String id : dto.getSpeakerIdList()) {
            LocalGroupMemberDTO groupMemberDTO = GroupCache.getInstance().getMember(groupId, id);
            if (groupMemberDTO != null) {
                speakerList.add(groupMemberDTO);
            }
        }

        // These blocks build on each other. With 2 speakers, the first block shows avatar 1 and
        // hides avatars 2 and 3, and the second block then shows avatar 2. With 0 speakers, all
        // three avatars are hidden.
        if (speakerList.size() >= 1) {
            holder.getView(R.id.sdv_item_lecture_speaker_avatar).setVisibility(View.VISIBLE);
            holder.getView(R.id.sdv_item_lecture_speaker_avatar2).setVisibility(View.GONE);
            holder.getView(R.id.sdv_item_lecture_speaker_avatar3).setVisibility(View.GONE);
            LocalGroupMemberDTO member = speakerList.get(0);
            ImageUtils.loadDraweeWithPlaceholder((Activity) mContext, (SimpleDraweeView) holder.getView(R.id.sdv_item_lecture_speaker_avatar), member.getAvatarUrl(), R.drawable.default_avatar);
        } else {
            holder.getView(R.id.sdv_item_lecture_speaker_avatar).setVisibility(View.GONE);
            holder.getView(R.id.sdv_item_lecture_speaker_avatar2).setVisibility(View.GONE);
            holder.getView(R.id.sdv_item_lecture_speaker_avatar3).setVisibility(View.GONE);
        }

        if (speakerList.size() >= 2) {
            holder.getView(R.id.sdv_item_lecture_speaker_avatar2).setVisibility(View.VISIBLE);
            holder.getView(R.id.sdv_item_lecture_speaker_avatar3).setVisibility(View.GONE);
            LocalGroupMemberDTO member = speakerList.get(1);
            ImageUtils.loadDraweeWithPlaceholder((Activity) mContext, (SimpleDraweeView) holder.getView(R.id.sdv_item_lecture_speaker_avatar2), member.getAvatarUrl(), R.drawable.default_avatar);
        }

        if (speakerList.size() >= 3) {
            holder.getView(R.id.sdv_item_lecture_speaker_avatar2).setVisibility(View.VISIBLE);
            holder.getView(R.id.sdv_item_lecture_speaker_avatar3).setVisibility(View.VISIBLE);
            LocalGroupMemberDTO member = speakerList.get(2);
            ImageUtils.loadDraweeWithPlaceholder((Activity) mContext, (SimpleDraweeView) holder.getView(R.id.sdv_item_lecture_speaker_avatar3), member.getAvatarUrl(), R.drawable.default_avatar);
        }

        StringBuilder speakerBuilder = new StringBuilder();
        for (LocalGroupMemberDTO member : speakerList) {
            speakerBuilder.append(member.getNickName());
            speakerBuilder.append("、");
        }
        // This removes the trailing separator: "A、B、" becomes "A、B".
        if (speakerBuilder.length() > 0) {
            speakerBuilder.deleteCharAt(speakerBuilder.length() - 1);
        }

        // maximum name length depends on how many avatars are shown
        int length = 14;
        // The limit is 18 characters for one speaker and 16 for two. With zero or three or more
        // speakers it stays 14.
        if (speakerList.size() == 1) {
            length = 18;
        }else if (speakerList.size() == 2) {
            length = 16;
        }

        if (speakerBuilder.length() <= length) {
            holder.setText(R.id.tv_item_lecture_speaker_name, speakerBuilder.toString());
        }else {
            // drop trailing names until the text fits, leaving room for the count suffix
            int index = speakerBuilder.lastIndexOf("、");
            // Six characters are reserved for the count suffix. For example, with limit 14,
            // "abcdef、ghijkl、mnop" (19 characters) first drops "、mnop" to leave 13, then drops
            // "、ghijkl" to leave 6. At 6 it is within 8, so the loop stops.
            while (index != -1 && speakerBuilder.length() > length - 6) {
                speakerBuilder.delete(index, speakerBuilder.length());
                index = speakerBuilder.lastIndexOf("、");
            }
            // Only one name is left and it is still too long. A single speaker is cut to the full
            // limit with no suffix; for example, a 20-character name keeps its first 18
            // characters. With several speakers the name is cut to limit - 7 characters, followed
            // by "..." and the count.
            if (speakerBuilder.length() > length -6) {
                if (speakerList.size() == 1) {
                    speakerBuilder.delete(length, speakerBuilder.length());
                }else {
                    speakerBuilder.delete(length - 7, speakerBuilder.length());
                    speakerBuilder.append("...");
                    speakerBuilder.append(AppContextUtils.getString2(R.string.str_etc));
                    speakerBuilder.append(dto.getSpeakerIdList().size());
                    speakerBuilder.append(AppContextUtils.getString2(R.string.spokesman_count));
                }
                holder.setText(R.id.tv_item_lecture_speaker_name, speakerBuilder.toString());
            }else {
                // The remaining names fit within limit - 6, so the total id count and its label
                // are appended.
                holder.setText(R.id.tv_item_lecture_speaker_name, speakerBuilder.append(AppContextUtils.getString2(R.string.str_etc)).append(dto.getSpeakerIdList().size()).append(AppContextUtils.getString2(R.string.spokesman_count)).toString());
            }
        }
    }
}
