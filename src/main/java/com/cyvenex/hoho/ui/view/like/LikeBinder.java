/*
 * Connects a message row's like area to its data. bindViews stores the like layout and grid view
 * in the MessageViewHolder, and setupAdapter must come after it, because the adapter it creates
 * sizes that grid at once. setupAdapter also reads likes, so it needs the longer constructor.
 * Fixed-button taps arrive through onLikeAction and go straight to OnLikeClickListener.
 */
package com.cyvenex.hoho.ui.view.like;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.adapter.viewholder.MessageViewHolder;
import com.cyvenex.hoho.ui.view.ExpandGridView;

import java.util.List;

public class LikeBinder extends LikeViewBase implements LikeAdapter.OnLikeActionListener {
    private MessageViewHolder viewHolder;
    private Context context;
    private String sourceId;
    private List<LikeItem> likes;
    public String messageId;
    public String senderId;
    private OnLikeClickListener clickListener;
    private View.OnTouchListener touchListener;

    public LikeBinder(Context contextIn, MessageViewHolder viewHolderIn) {
        this.context = contextIn;
        this.viewHolder = viewHolderIn;
    }

    public LikeBinder(Context contextIn,
                      MessageViewHolder viewHolderIn,
                      String sourceIdIn,
                      List<LikeItem> likesIn,
                      String messageIdIn,
                      String senderIdIn,
                      OnLikeClickListener clickListenerIn, View.OnTouchListener touchListenerIn) {
        this.context = contextIn;
        this.viewHolder = viewHolderIn;
        this.sourceId = sourceIdIn;
        this.likes = likesIn;
        this.messageId = messageIdIn;
        this.senderId = senderIdIn;
        this.clickListener = clickListenerIn;
        this.touchListener = touchListenerIn;
    }

    public void bindViews() {
        this.viewHolder.llLike = (LinearLayout) viewHolder.getView(R.id.like_layout_id);
        this.viewHolder.gvLike = (ExpandGridView) viewHolder.getView(R.id.like_gridview);
    }

    /**
     * Each pass moves the first item of one type to index 0. The passes run favorite, forward,
     * reference, so those three end up first in the order reference, forward, favorite, with the
     * rest kept in their relative order. For example, [e1, favorite, e2, reference, forward]
     * becomes [reference, forward, favorite, e1, e2]. The caller's list is changed in place and
     * then shared with the adapter.
     */
    public void setupAdapter() {

        //循环改变位置
        for (int i = 0; i < likes.size(); i++) {
            if (likes.get(i).type.equals("favorite")) {
                LikeItem likeItem = likes.get(i);
                likes.remove(i);
                likes.add(0, likeItem);
                break;
            }
        }

        for (int i = 0; i < likes.size(); i++) {
            if (likes.get(i).type.equals("forward")) {
                LikeItem likeItem = likes.get(i);
                likes.remove(i);
                likes.add(0, likeItem);
                break;
            }
        }

        for (int i = 0; i < likes.size(); i++) {
            if (likes.get(i).type.equals("reference")) {
                LikeItem likeItem = likes.get(i);
                likes.remove(i);
                likes.add(0, likeItem);
                break;
            }
        }

        LikeAdapter likeAdapter = new LikeAdapter(context, sourceId, likes, messageId, senderId, viewHolder, this, touchListener);

        viewHolder.gvLike.setAdapter(likeAdapter);
    }

    /**
     * clickListener must be set, and only the longer constructor sets it.
     */
    @Override
    public void onLikeAction(String type) {
        clickListener.onLikeClick(type);
    }

    public interface OnLikeClickListener {
        void onLikeClick(String type);
    }
}
