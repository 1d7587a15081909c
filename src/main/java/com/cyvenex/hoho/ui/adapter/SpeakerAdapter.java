/*
 * Shows group members as speaker rows with a nickname and an avatar. In mode 0 each row also shows
 * a delete button that removes that member from the adapter's data and animates the row out. Any
 * other mode hides the button.
 */
package com.cyvenex.hoho.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupMemberDTO;
import com.cyvenex.hoho.utils.ImageUtils;

public class SpeakerAdapter extends BaseQuickAdapter<LocalGroupMemberDTO, BaseViewHolder> {

    /**
     * Mode 0 is the default. setMode does not refresh rows that are already bound, so a notify
     * call is needed for the change to show.
     */
    private int mode = 0;

    @Override
    protected void convert(BaseViewHolder helper, LocalGroupMemberDTO item) {
        convertSpeaker(helper, item);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public SpeakerAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void convertSpeaker(final BaseViewHolder holder, final LocalGroupMemberDTO member) {
        // A member with an empty nickname gets neither a name nor an avatar set.
        if (!TextUtils.isEmpty(member.getNickName())) {
            holder.setText(R.id.tv_item_lecture_speaker_name, member.getNickName());
            ImageUtils.loadDraweeWithPlaceholder((Activity) mContext, (SimpleDraweeView) holder.getView(R.id.sdv_item_lecture_speaker_avatar), member.getAvatarUrl(), R.drawable.default_avatar);
        }

        // the delete button is only shown in mode 0
        if (mode == 0) {
            holder.getView(R.id.iv_lecture_speaker_delete).setVisibility(View.VISIBLE);
        }else {
            holder.getView(R.id.iv_lecture_speaker_delete).setVisibility(View.GONE);
        }

        holder.getView(R.id.iv_lecture_speaker_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member is removed by object equality, and the holder's current adapter
                // position is reported. That position stays correct after earlier removals have
                // shifted the rows.
                getData().remove(member);
                notifyItemRemoved(holder.getAdapterPosition());
            }
        });

    }
}
