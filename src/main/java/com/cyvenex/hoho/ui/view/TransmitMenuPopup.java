/*
 * Popup for forwarding a message, with a row of message-type options and a row of destination
 * groups. The chosen item is reported to an OnTransmitListener. The constructor loads the current
 * account's concern groups, inflates the layout and builds the window, in that order. refreshMenu
 * then attaches the adapters and click handling. show displays the window and dims the activity,
 * and the dismiss listener undoes the dim. The context is cast to Activity on show and dismiss.
 */
package com.cyvenex.hoho.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.core.cache.ContactManager;
import com.cyvenex.hoho.core.cache.GroupCache;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.model.MessageMenuOption;
import com.cyvenex.hoho.model.TransmitGroupOption;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.ui.activity.SendToActivity;
import com.cyvenex.hoho.ui.adapter.MessageMenuAdapter;
import com.cyvenex.hoho.ui.adapter.TransmitGroupAdapter;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.group.GroupListHelper;

import java.util.ArrayList;
import java.util.List;

public class TransmitMenuPopup implements AdapterView.OnItemClickListener {

    private Context context;
    private MessageMenuAdapter messageAdapter;
    private TransmitGroupAdapter groupAdapter;
    private List<MessageMenuOption> messageOptions = new ArrayList<>();
    /**
     * Sorted concern groups followed by two fixed entries, ordinary then seldom; onItemClick
     * relies on those two being last.
     */
    private List<TransmitGroupOption> groupOptions = new ArrayList<>();
    private HorizontalListView messageListView;
    private HorizontalListView groupListView;
    private TextView sourceText;
    private LinearLayout emojiLayout;
    /**
     * When false, createPopup and show use a full-width window anchored at the bottom; when true,
     * a 360dp-wide window anchored at the right.
     */
    private boolean landscape = false;
    public PopupWindow popupWindow;


    private OnTransmitListener listener;

    public TransmitMenuPopup(Context context, OnTransmitListener listener) {
        this.context = context;
        this.listener = listener;
        // Groups are loaded before the view is built, but nothing is bound to the lists until
        // refreshMenu runs.
        loadGroups();
        View contentView = createView();
        this.popupWindow = createPopup(contentView);
    }

    public interface OnTransmitListener {
        void onMessageTypeSelected(int type);

        void onGroupSelected(String sendType, LocalGroupDTO groupDTO);
    }

    private View createView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.transmit_menu, null);
        TextView cancelView = (TextView) contentView.findViewById(R.id.tv_menu_cancel);
        messageListView = (HorizontalListView) contentView.findViewById(R.id.hlv_menu_message);//消息的转发类型
        groupListView = (HorizontalListView) contentView.findViewById(R.id.hlv_group); //会话列表 （群组）
        sourceText = (TextView)contentView.findViewById(R.id.tv_forward_source);
        emojiLayout = (LinearLayout)contentView.findViewById(R.id.ll_all_emoji);
        sourceText.setVisibility(View.GONE);
        // Both rows use an 11dp gap between items.
        messageListView.setDividerWidth(DeviceInfoUtil.dp2px(11));
        groupListView.setDividerWidth(DeviceInfoUtil.dp2px(11));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopup();
            }
        });
        messageAdapter = new MessageMenuAdapter(context);
        groupAdapter = new TransmitGroupAdapter(context);
        return contentView;
    }

    public void refreshMenu() {
        messageOptions.clear();
        // Clearing first keeps repeated refreshMenu calls from piling up options; the row is
        // rebuilt with a single option of type 24.
        messageOptions.add(new MessageMenuOption(24));
        if(messageOptions.size() > 0) {
            messageAdapter.setOptions(messageOptions);
            messageListView.setAdapter(messageAdapter);
            // Both lists share this object as their click listener, and onItemClick tells them
            // apart by the parent's id.
            messageListView.setOnItemClickListener(this);
        } else {
            messageListView.setVisibility(View.GONE);
        }

        // The group row is not reloaded here; it reuses the options loaded once in the
        // constructor.
        groupAdapter.setOptions(groupOptions);
        groupListView.setAdapter(groupAdapter);
        messageAdapter.notifyDataSetChanged();
        groupListView.setOnItemClickListener(this);
        groupAdapter.notifyDataSetChanged();
    }

    private void loadGroups() {
        String accountId = ContactManager.getInstance().getCurrentFigureId();
        // The result is used with no null check, so getConcernGroups must return a list.
        List<LocalGroupDTO> groups = GroupCache.getInstance().getConcernGroups(accountId);
        if(groups.size() > 0) {
            new GroupListHelper().sort(groups);
        }
        for(LocalGroupDTO group : groups) {
            TransmitGroupOption transmitGroup = new TransmitGroupOption(group, group.getGroupName(), group.getAvatarUrl());
            groupOptions.add(transmitGroup);
        }
        // The two fixed entries have no group; the catalog values serve as their names, and
        // "lastItem" takes the place of an avatar URL.
        TransmitGroupOption ordinary = new TransmitGroupOption(null, GroupCatalog.NORMARL.getValue(), "lastItem");
        groupOptions.add(ordinary);
        TransmitGroupOption seldom = new TransmitGroupOption(null, GroupCatalog.IGNORE.getValue(), "lastItem");
        groupOptions.add(seldom);
    }

    private void dismissPopup() {
        if(popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void show(View parent) {
        messageAdapter.notifyDataSetChanged();
        if (!landscape) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            popupWindow.showAtLocation(parent, Gravity.RIGHT, 0, 0);
        }
        // Dims the activity to 0.7 alpha; the dismiss listener set in createPopup restores it to
        // 1.
        setWindowAlpha((Activity)context, 0.7f);
    }

    private PopupWindow createPopup(View contentView) {
        if (!landscape) {
            // The window is created non-focusable and then made focusable below.
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        } else {
            popupWindow = new PopupWindow(contentView, KeyboardUtils.dp2px(context, 360), ViewGroup.LayoutParams.MATCH_PARENT, false);
        }
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        // With a background drawable set, an outside-touchable popup closes on touches outside it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.bottom_in_bottom_out);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity)context,1f);
            }
        } );
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Each layout pass of the content view asks for focus again.
                v.setFocusable(true);
                v.requestFocus();
            }
        });
        return popupWindow;
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // Only exactly 1f clears FLAG_DIM_BEHIND; show passes 0.7f, which adds the flag, and
        // dismiss passes 1f, which clears it.
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // The popup is closed first, whichever row was tapped.
        dismissPopup();
        if(parent.getId() == R.id.hlv_menu_message) {
            MessageMenuOption option = (MessageMenuOption)parent.getAdapter().getItem(position);
            listener.onMessageTypeSelected(option.getType());
        }
        if(parent.getId() == R.id.hlv_group) {
            String type = "GROUP";
            // With three concern groups the size is 5: positions 0 to 2 send "GROUP", 3 sends
            // TYPE_ORDINARY and 4 sends TYPE_SELDOM.
            if(position == groupOptions.size() - 2) {
                type = SendToActivity.TYPE_ORDINARY;
            }
            else if(position  == groupOptions.size() - 1) {
                type = SendToActivity.TYPE_SELDOM;
            }
            TransmitGroupOption option = (TransmitGroupOption)parent.getAdapter().getItem(position);
            // For the two fixed entries, the option was built with a null group.
            listener.onGroupSelected(type, option.getGroupDTO());
        }
    }

}
