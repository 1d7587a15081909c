/*
 * Handles a tap on the emoji cells LikeAdapter attaches it to. It reads the number currently shown
 * in the cell, steps it down if the item is selected or up if not, and restyles the cell to match.
 * It then hands the item to LikeHelper.toggleLike with a new MessageInteractionDao. The display is
 * updated before the toggle, and from the text on screen rather than from the item.
 */
package com.cyvenex.hoho.ui.view.like;

import android.content.Context;
import android.view.View;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.interaction.LikeHelper;
import com.cyvenex.hoho.database.MessageInteractionDao;
import com.cyvenex.mobile.common.log.Logger2;

class LikeClickListener implements View.OnClickListener {

    /**
     * Uses LikeAdapter's name as the tag, so reports appear under that adapter.
     */
    private static final String TAG = LikeAdapter.class.getSimpleName();

    private LikeAdapter.LikeViewHolder viewHolder;

    private String sourceId;
    private LikeItem likeItem;
    private LikeAdapter adapter;
    private int position;
    public String messageId;
    public String senderId;
    public Context context;
    public String likeType;


    LikeClickListener(LikeAdapter.LikeViewHolder viewHolderIn, String sourceIdIn, String messageIdIn, String senderIdIn, Context contextIn,
                      String likeTypeIn, LikeItem likeItemIn, LikeAdapter adapterIn, int positionIn) {
        this.viewHolder = viewHolderIn;
        this.sourceId = sourceIdIn;
        this.senderId = senderIdIn;
        this.messageId = messageIdIn;
        this.context = contextIn;
        this.likeType = likeTypeIn;
        this.likeItem = likeItemIn;
        this.adapter = adapterIn;
        this.position = positionIn;

    }

    @Override
    public void onClick(View view) {
        if (!likeType.equals("reference") || likeType.equals("forward") || likeType.equals("favorite") || likeType.equals("plus")) {
            String countStr = viewHolder.countView.getText().toString();
            int count = 0;
            // If the text does not parse, the failure is reported and count stays 0, so the cell
            // then shows 1 or -1.
            try {
                count = Integer.parseInt(countStr);
            } catch (Exception e) {
                Logger2.reportException(TAG, e);
            }

            //刷新选定状态
            if (likeItem.selected) {
                // For shown text '3', a selected item becomes '2' with the plain background, and
                // an unselected item becomes '4' with the clicked style.
                count = count - 1;
                viewHolder.layout.setBackgroundResource(R.drawable.bg_menu_reply_emoji);
                viewHolder.countView.setTextColor(context.getResources().getColor(R.color.app_text_color6));
            } else {
                count = count + 1;
                viewHolder.layout.setBackgroundResource(R.drawable.bg_menu_reply_emoji_clicked);
                viewHolder.countView.setTextColor(context.getResources().getColor(R.color.bg_like_item_stroke_click));
            }
            viewHolder.countView.setText(count + "");

            //进行点赞动作
            MessageInteractionDao messageInteractionDao = new MessageInteractionDao(context);
            LikeHelper.getInstance().toggleLike(context, likeItem, messageInteractionDao);
        }
    }
}
