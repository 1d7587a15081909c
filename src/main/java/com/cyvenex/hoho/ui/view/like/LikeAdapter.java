/*
 * Feeds like cells to a message's grid and sizes that grid. The types reference, forward, favorite
 * and plus get fixed drawables, and a tap passes their type string to OnLikeActionListener. Any
 * other type is read as a drawable name and gets a LikeClickListener, which updates the count in
 * place. The constructor and notifyDataSetChanged both call updateGridSize, which writes to
 * viewHolder.gvLike, so that grid must already be bound in the MessageViewHolder before the
 * adapter is built. The context must be an Activity, because it is cast when emoji and plus images
 * load.
 */
package com.cyvenex.hoho.ui.view.like;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.adapter.viewholder.MessageViewHolder;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.ImageUtils;

import java.util.List;

//点赞功能的适配器
class LikeAdapter extends BaseAdapter {
    private Context context;
    private List<LikeItem> likes;

    /**
     * These start values are in dp. updateGridSize overwrites all four with pixel values before
     * any of them is used.
     */
    private int gridWidth = 264; //单位dp
    private int gridHeight = 27; //单位dp  仅做初始值
    private int cellWidth = 264; //单位dp  仅做初始值
    private int cellHeight = 27; //单位dp  仅做初始值

    private String sourceId;
    public String messageId;
    public String senderId;
    private OnLikeActionListener clickListener;
    private View.OnTouchListener touchListener;
    private MessageViewHolder viewHolder;

    LikeAdapter(Context contextIn,
                String sourceIdIn,
                List<LikeItem> likesIn,
                String messageIdIn, String senderIdIn,
                MessageViewHolder viewHolderIn, OnLikeActionListener clickListenerIn, View.OnTouchListener touchListenerIn) {
        this.context = contextIn;
        this.likes = likesIn;
        this.sourceId = sourceIdIn;
        this.messageId = messageIdIn;
        this.senderId = senderIdIn;
        this.viewHolder = viewHolderIn;
        this.clickListener = clickListenerIn;
        this.touchListener = touchListenerIn;

        updateGridSize(this.likes.size());
    }

    /**
     * Cached on each recycled cell view through setTag, and handed to LikeClickListener so it can
     * restyle the same cell.
     */
    public static class LikeViewHolder {
        LinearLayout layout;
        SimpleDraweeView image;
        TextView countView;
    }

    @Override
    public int getCount() {
        return likes.size();
    }

    @Override
    public Object getItem(int position) {
        return likes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LikeViewHolder viewHolder;
        // Reuses convertView's LikeViewHolder from its tag. An item with an empty type returns the
        // view without rebinding anything.
        if (convertView == null) {
            viewHolder = new LikeViewHolder();
            convertView = View.inflate(context, R.layout.like_item_layout, null);
            viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_like_layout);
            viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_like_image);
            viewHolder.countView = (TextView) convertView.findViewById(R.id.item_like_text_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LikeViewHolder) convertView.getTag();
        }

        LikeItem item = likes.get(position);
        String type = item.type;
        if (TextUtils.isEmpty(type)) {
            return convertView;
        }
        // The number shown is the item's time field, not count.
        viewHolder.countView.setText(item.time + "");

        // 设置图标
        if (!type.equals("reference") && !type.equals("forward") && !type.equals("favorite") && !type.equals("plus")) {
            viewHolder.countView.setVisibility(View.VISIBLE);
            // Looks the type up as a drawable of that name, so praise_em_03 loads
            // R.drawable.praise_em_03. getIdentifier returns 0 when no such drawable exists.
            int id = context.getResources().getIdentifier(type, "drawable",
                    context.getPackageName());

            ImageUtils.loadDraweeResource((Activity) context, viewHolder.image, id);
            // Taps on emoji cells are handled locally, with this cell's holder, item and position.
            viewHolder.layout.setOnClickListener(new LikeClickListener(viewHolder, sourceId, messageId, senderId, context, type, item, this, position));
        } else {
            viewHolder.countView.setVisibility(View.VISIBLE);
            if (type.equals("reference")) {
                if (item.selected) {
                    viewHolder.image.setImageResource(R.drawable.like_reply_click);
                } else {
                    viewHolder.image.setImageResource(R.drawable.like_reply);
                }

                // Fixed buttons only report their type; this adapter does not change their count
                // or selection.
                viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onLikeAction("reference");
                    }
                });

            }


            if (type.equals("forward")) {
                if (item.selected) {
                    viewHolder.image.setImageResource(R.drawable.like_share_click);
                } else {
                    viewHolder.image.setImageResource(R.drawable.like_share);
                }

                viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onLikeAction("forward");
                    }
                });
            }

            if (type.equals("favorite")) {
                if (item.selected) {
                    viewHolder.image.setImageResource(R.drawable.like_collect_click);
                } else {
                    viewHolder.image.setImageResource(R.drawable.like_collect);

                }

                viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onLikeAction("favorite");
                    }
                });

            }

            //增加一个按钮“更多表情”
            if (type.equals("plus")) {
                viewHolder.countView.setVisibility(View.GONE);
                // The plus cell is narrowed to 39dp wide with its height kept, gets 2.5dp of left
                // padding and shows no count.
                viewHolder.layout.setLayoutParams(new LinearLayout.LayoutParams(DeviceInfoUtil.dp2px(39.0f), viewHolder.layout.getLayoutParams().height));
                viewHolder.layout.setPadding(DeviceInfoUtil.dp2px(2.5f), 0, 0, 0);
                ImageUtils.loadDraweeResource((Activity) context, viewHolder.image, R.drawable.like_add);
                viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onLikeAction("plus");
                    }
                });

            }
        }

        //刷新点赞按钮颜色状态
        if (item.selected) {
            // Background and count colour follow item.selected for every type, after the
            // type-specific binding. LikeClickListener applies the same pair of styles when it
            // toggles a cell.
            viewHolder.layout.setBackgroundResource(R.drawable.bg_menu_reply_emoji_clicked);
            viewHolder.countView.setTextColor(context.getResources().getColor(R.color.bg_like_item_stroke_click));
        } else {
            viewHolder.layout.setBackgroundResource(R.drawable.bg_menu_reply_emoji);
            viewHolder.countView.setTextColor(context.getResources().getColor(R.color.app_text_color6));
        }

        if (null != touchListener) {
            viewHolder.layout.setOnTouchListener(touchListener);
        }

        viewHolder.countView.setTag(false);

        return convertView;
    }

    // 动态设置GridView大小
    private void updateGridSize(int likeCount) {
        // 计算高度
        gridHeight = DeviceInfoUtil.dp2px(27);
        // Sizes start at one 27dp row by 264dp. cellWidth stays the full 264dp row, so cellWidth /
        // 5 is one column's width.
        gridWidth = DeviceInfoUtil.dp2px(264);
        cellHeight = DeviceInfoUtil.dp2px(27);
        cellWidth = DeviceInfoUtil.dp2px(264);
        // With no likes, the grid collapses to 0 by 0 with no columns.
        if (likeCount == 0) {
            gridWidth = 0;
            gridHeight = 0;
            viewHolder.gvLike.setNumColumns(0);
        } else {
            // 行数
            int line = 0;
            // Rows are counted only past five items. For 7 items, line is 1 with remainder 2,
            // giving two rows of 27dp; for 10 items, line is 2 and the height is 54dp. With five
            // or fewer items, line stays 0 and one row is kept.
            if (likeCount > 5) {
                line = likeCount / 5;
                if (likeCount % 5 != 0) {
                    gridHeight = gridHeight * (line + 1);
                } else {
                    gridHeight = gridHeight * line;
                }
            }

            // Under five items, the width shrinks to that many columns. The division happens
            // first: if 264dp is 792px, three items get 792 / 5 * 3 = 474px.
            if (likeCount < 5) {
                gridWidth = cellWidth / 5 * likeCount;
                viewHolder.gvLike.setNumColumns(likeCount);
            } else {
                viewHolder.gvLike.setNumColumns(5);
            }
            // Adds 6dp per counted line, so seven items end at 27 * 2 + 6 = 60dp.
            gridHeight += DeviceInfoUtil.dp2px(6.0f) * line;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, gridHeight);
        viewHolder.gvLike.setLayoutParams(params);
        viewHolder.gvLike.postInvalidate();
    }

    /**
     * Recomputes the grid size from the current list size before the base adapter redraws, so rows
     * and columns follow items added to or removed from the shared list.
     */
    @Override
    public void notifyDataSetChanged() {
        updateGridSize(likes.size());
        super.notifyDataSetChanged();
    }

    /**
     * Receives reference, forward, favorite or plus when one of those cells is tapped.
     */
    interface OnLikeActionListener {
        void onLikeAction(String type);
    }
}
