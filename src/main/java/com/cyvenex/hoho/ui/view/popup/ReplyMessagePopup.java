/*
 * Shows a reply sheet for a chat message: a scrollable list of reply messages, a grid of emoji
 * reactions with counts, and a read-only input bar whose buttons are reported to a ReplyListener.
 * Construction builds the content view first and the window second, because the full-screen
 * variant resizes the scroll view before sizing the window. setItems must run before addMessage,
 * since it creates the message adapter and takes the list that addMessage appends to. Tapping a
 * countable emoji updates its count on screen and toggles the like through LikeHelper. The plus
 * tile and dismissal go to the listener, so setListener must be called before either can happen.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.interaction.LikeHelper;
import com.cyvenex.hoho.database.MessageInteractionDao;
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.ui.adapter.ExpressionAdapter2;
import com.cyvenex.hoho.ui.adapter.ReplyMessageAdapter;
import com.cyvenex.hoho.ui.view.PasteEditText;
import com.cyvenex.hoho.ui.view.RollGridView;
import com.cyvenex.hoho.ui.view.RollListView;
import com.cyvenex.hoho.ui.view.like.LikeItem;
import com.cyvenex.hoho.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：充实聊天菜单
 */
public class ReplyMessagePopup implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;

    private ScrollView scrollView;

    private RollListView replyList;
    private RollGridView emojiGrid;

    private ExpressionAdapter2 emojiAdapter;
    private ReplyMessageAdapter messageAdapter;

    private List<MessageObj> messages = new ArrayList<>();
    private List<LikeItem> emojiItems = new ArrayList<>();

    private ReplyListener listener;

    /**
     * Fixed at construction: true gives a right-anchored side panel 360dp wide and full height,
     * false gives a full-width bottom sheet.
     */
    private boolean fullScreen = false;

    /**
     * Held so that a message adapter built later by setItems also gets the text; setReferenceText
     * pushes it into an existing adapter too.
     */
    private String referenceText;

    public PopupWindow popupWindow;

    public ReplyMessagePopup(Context context) {
        this.context = context;
        createPopupWindow(createContentView());
    }

    public ReplyMessagePopup(Context context, boolean fullScreen) {
        this.context = context;
        this.fullScreen = fullScreen;
        createPopupWindow(createContentView());
    }

    public void setReferenceText(String text) {
        referenceText = text;
        if (messageAdapter != null) {
            messageAdapter.setFigureId(text);
        }
    }

    private View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_reply_message_list, null);
        scrollView = (ScrollView) contentView.findViewById(R.id.sv_reply);

        TextView cancelButton = (TextView) contentView.findViewById(R.id.tv_menu_cancel);
        emojiGrid = (RollGridView) contentView.findViewById(R.id.gv_reply_emoji);
        replyList = (RollListView) contentView.findViewById(R.id.lv_reply_list);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        PasteEditText inputText = (PasteEditText) contentView.findViewById(R.id.et_sendmessage);
        ImageView voiceBtn = (ImageView) contentView.findViewById(R.id.iv_voice_icon);
        ImageView emojiBtn = (ImageView) contentView.findViewById(R.id.iv_face_icon);
        ImageView paintBtn = (ImageView) contentView.findViewById(R.id.iv_paint_icon);
        ImageView picBtn = (ImageView) contentView.findViewById(R.id.iv_pic_icon);
        ImageView cardBtn = (ImageView) contentView.findViewById(R.id.iv_card_icon);
        // Not focusable, so tapping the field opens no keyboard here and instead reaches onClick
        // like the icon buttons.
        inputText.setFocusable(false);
        inputText.setOnClickListener(this);
        voiceBtn.setOnClickListener(this);
        emojiBtn.setOnClickListener(this);
        paintBtn.setOnClickListener(this);
        picBtn.setOnClickListener(this);
        cardBtn.setOnClickListener(this);
        return contentView;
    }


    public void setItems(List<MessageObj> messages, List<LikeItem> emojiItems) {
        bindEmojiGrid(emojiItems);
        bindMessageList(messages);
        onLayoutDone();
    }

    private void bindEmojiGrid(List<LikeItem> items) {
        this.emojiItems = items;
        // Each setItems call builds fresh adapters around the caller's lists, which this class
        // keeps by reference.
        emojiAdapter = new ExpressionAdapter2(context, 1, items);
        emojiAdapter.notifyDataSetChanged();
        emojiGrid.setAdapter(emojiAdapter);
        emojiGrid.setOnItemClickListener(this);
    }

    private void bindMessageList(List<MessageObj> messages) {
        this.messages = messages;
        messageAdapter = new ReplyMessageAdapter(context, 1, messages, referenceText);
        replyList.setAdapter(messageAdapter);
        replyList.setOnItemClickListener(this);
    }

    private void onLayoutDone() {
    }


    /**
     * Appends to the same list the adapter was built on, so notifyDataSetChanged shows the new
     * row, then scrolls to the bottom. A null message still refreshes and scrolls.
     */
    public void addMessage(MessageObj message) {
        if (message != null) {
            messages.add(message);
        }
        messageAdapter.notifyDataSetChanged();
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void show2(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The side panel is placed at the right edge and the bottom sheet at the bottom; both dim
        // the activity to 0.7.
        if (fullScreen) {
            popupWindow.showAtLocation(anchor, Gravity.RIGHT, 0, 0);
        } else {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpha((Activity) context, 0.7f);
    }

    private PopupWindow createPopupWindow(View contentView) {
        if (fullScreen) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The scroll view gets the screen height minus 84dp in pixels; for example, if 84dp
            // converts to 252px on a 1920px screen, it gets 1668px.
            int screenH = wm.getDefaultDisplay().getHeight();
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            layoutParams.height = screenH - KeyboardUtils.dip2px(context, 84);
            scrollView.setLayoutParams(layoutParams);
            popupWindow = new PopupWindow(contentView, KeyboardUtils.dip2px(context, 360),
                    ViewGroup.LayoutParams.MATCH_PARENT, false);
        } else {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
        }
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.bottom_in_bottom_out);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) context, 1f);
                listener.onDismissed();
            }
        });
        return popupWindow;
    }

    private static void setWindowAlpha(Activity activity, float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        if (f == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == emojiGrid) {
            Adapter adapter = parent.getAdapter();
            LikeItem item = (LikeItem) adapter.getItem(position);
            TextView tv = (TextView) view.findViewById(R.id.tv_count);
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.ll_reply_expression);
            // Only countable reactions change here; the reference, forward, favorite and plus
            // tiles are actions rather than counts.
            if (!item.type.equals("reference") && !item.type.equals("forward") &&
                    !item.type.equals("favorite") && !item.type.equals("plus")) {
                // The number shown is computed from item.time before toggleLike runs. A selected
                // item with time 5 shows 4 on the normal background; an unselected one shows 6 on
                // the clicked background.
                if (item.selected) {
                    rl.setBackgroundResource(R.drawable.bg_menu_reply_emoji);
                    tv.setTextColor(context.getResources().getColor(R.color.app_text_color6));
                    tv.setText(String.format("%d", item.time - 1));
                } else {
                    rl.setBackgroundResource(R.drawable.bg_menu_reply_emoji_clicked);
                    tv.setTextColor(context.getResources().getColor(R.color.bg_like_item_stroke_click));
                    tv.setText(String.format("%d", item.time + 1));
                }
                MessageInteractionDao messageInteractionDao = new MessageInteractionDao(context);
                LikeHelper.getInstance().toggleLike(context, item, messageInteractionDao);
            }
            if (item.type.equals("plus")) {
                listener.onPlusClicked();
            }
        } else {
            // Taps on message rows only show a toast with the tapped position.
            Toast.makeText(context, "消息列表--" + position + "--点击", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Forwards the view id, so the listener tells the input field and the five icons apart
            // by id.
            listener.onButtonClicked(v.getId());
        }
    }

    public void setListener(ReplyListener listener) {
        this.listener = listener;
    }


    public interface ReplyListener {
        void onButtonClicked(int id);

        void onPlusClicked();

        void onDismissed();

    }
}
