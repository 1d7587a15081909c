/*
 * Action menu for one item of a topic list, with move-up, move-down, delete, edit and style rows.
 * The constructor records the holder's adapter position and a mode that decides which rows are
 * visible. show places the menu above the anchor when it fits, or drops it below. Each click
 * dismisses the menu and reports the recorded position to TopicActionListener, with the callback
 * chosen by row and mode.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.adapter.viewholder.TopicItemHolder;

public class TopicActionPopup implements View.OnClickListener {

    private Context context;

    private TopicItemHolder holder;

    /**
     * Used twice: createView reads it to pick visible rows, and onClick reads it to pick the edit
     * and delete callbacks.
     */
    private int mode;

    public PopupWindow popupWindow;

    private TopicActionListener listener;

    /**
     * Captured once in the constructor rather than at click time.
     */
    private int position;

    private ImageView upArrow;
    private ImageView downArrow;

    public TopicActionPopup(Context context, TopicItemHolder holder, int mode) {
        this.context = context;
        this.mode = mode;
        this.holder = holder;
        // Callbacks report the index the holder had when the popup was built, even if the list
        // changes before the click.
        this.position = holder.getAdapterPosition();
        initPopup(createView());
    }

    private View createView() {
        View v = View.inflate(context, R.layout.pop_create_topic_item, null);

        TextView upward = (TextView) v.findViewById(R.id.tv_up);
        TextView downward = (TextView) v.findViewById(R.id.tv_down);

        TextView del = (TextView) v.findViewById(R.id.tv_del);
        LinearLayout editLayout = (LinearLayout) v.findViewById(R.id.ll_edit);
        LinearLayout cssLayout = (LinearLayout) v.findViewById(R.id.ll_css);

        upArrow = (ImageView) v.findViewById(R.id.iv_up);
        downArrow = (ImageView) v.findViewById(R.id.iv_down);

        upward.setOnClickListener(this);
        downward.setOnClickListener(this);
        del.setOnClickListener(this);
        editLayout.setOnClickListener(this);
        cssLayout.setOnClickListener(this);
        // Mode 1 shows the style row; mode 7 hides edit and style, leaving move and delete; every
        // other mode hides only the style row.
        if (mode == 1) {
            cssLayout.setVisibility(View.VISIBLE);
        } else if (mode == 7) {
            editLayout.setVisibility(View.GONE);
            cssLayout.setVisibility(View.GONE);
        } else {
            cssLayout.setVisibility(View.GONE);
        }
        return v;
    }

    private PopupWindow initPopup(View contentView) {
        // Full width, not focusable at construction; focus and outside touch are enabled just
        // below.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);

//        要为popupWindow设置一个背景才有效
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent));
//        设置可以点击
        popupWindow.setOutsideTouchable(true);
//        设置能否获取焦点
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    public void show(View anchor) {
        final int[] points = new int[2];
        anchor.getLocationOnScreen(points);

        // Measured unconstrained because the window has not been laid out yet, so the height is
        // the content's natural height.
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentHeight = popupWindow.getContentView().getMeasuredHeight();

        // deltaY is the anchor's top on screen minus the menu height. An anchor at y=800 with a
        // 300 px menu gives 500, so the menu sits above the anchor with the down arrow. An anchor
        // at y=200 gives -100, so the menu drops below the anchor with the up arrow.
        int deltaY = points[1] - contentHeight;
        //显示PopupWindow
        if (deltaY > 0) {
            upArrow.setVisibility(View.GONE);
            downArrow.setVisibility(View.VISIBLE);
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, deltaY);
        } else {
            upArrow.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.GONE);
            popupWindow.showAsDropDown(anchor);
        }
    }

    private void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        // Dismisses before dispatching, so the listener runs with the menu already closed;
        // setListener must have been called before any row can be clicked.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_up:
                listener.onMoveUp(position);
                break;
            case R.id.tv_down:
                listener.onMoveDown(position);
                break;
            case R.id.ll_edit:
                // Modes 3 and 4 share one callback; a mode with no case, such as 7 whose edit row
                // is hidden, does nothing here.
                switch (mode) {
                    case 1:
                        listener.onEditMode1(position);
                        break;
                    case 2:
                        listener.onEditMode2(position);
                        break;
                    case 3:
                    case 4:
                        listener.onEditMode3Or4(position);
                        break;
                    case 5:
                        listener.onEditMode5(position);
                        break;
                    case 6:
                        listener.onEditMode6(position);
                        break;
                    case 8:
                        listener.onEditMode8(position);
                        break;
                    case 9:
                        listener.onEditMode9(position);
                        break;
                    // Mode 10 runs the prepare step first, then the onHolderEdit shared with mode
                    // 11, both with the holder given at construction.
                    case 10:
                        listener.onPrepareHolderEdit(position, holder);
                        // falls through
                    case 11:
                        listener.onHolderEdit(position, holder);
                        break;
                }
                break;
            case R.id.ll_css:
                listener.onEditStyle(position);
                break;
            case R.id.tv_del:
                // Only mode 7 has its own delete callback; all other modes use onDelete.
                if (mode == 7) {
                    listener.onDeleteMode7(position);
                } else {
                    listener.onDelete(position);
                }
                break;
        }
    }

    public void setListener(TopicActionListener listener) {
        this.listener = listener;
    }

    public interface TopicActionListener {
        void onDelete(int pos);
        void onPrepareHolderEdit(int pos, TopicItemHolder holder);
        void onMoveUp(int pos);
        void onHolderEdit(int pos, TopicItemHolder holder);
        void onMoveDown(int pos);
        void onEditMode1(int pos);
        void onEditMode2(int pos);
        void onEditMode3Or4(int pos);
        void onEditMode5(int pos);
        void onEditMode6(int pos);
        void onEditMode9(int pos);
        void onEditStyle(int pos);
        void onDeleteMode7(int pos);
        void onEditMode8(int pos);
    }
}
