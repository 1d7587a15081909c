/*
 * Sheet for one MessageObj with a horizontal row of message actions and a horizontal row of target
 * groups. The constructor loads the current figure's concern groups plus two fixed catalog
 * entries, then inflates the view and builds the PopupWindow. bindMessage picks the action options
 * from mode and attaches both adapters, so it must run before show. show dims the hosting Activity
 * to 0.7 and dismissal restores it. onItemClick closes the sheet and reports either the chosen
 * action or the chosen group through TransmitMenuListener.
 */
package com.cyvenex.hoho.ui.view.popup;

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
import com.cyvenex.hoho.model.MessageObj;
import com.cyvenex.hoho.model.TransmitGroupOption;
import com.cyvenex.hoho.model.enums.GroupCatalog;
import com.cyvenex.hoho.ui.activity.SendToActivity;
import com.cyvenex.hoho.ui.adapter.MessageMenuAdapter;
import com.cyvenex.hoho.ui.adapter.TransmitGroupAdapter;
import com.cyvenex.hoho.ui.view.HorizontalListView;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.group.GroupListHelper;

import hoho.message.Protocol;

import java.util.ArrayList;
import java.util.List;

public class TransmitMenuPopup implements AdapterView.OnItemClickListener {

    private Context context;

    /**
     * Read by createContentView for the source label and by bindMessage for the option list;
     * setMode after construction therefore only changes what bindMessage offers.
     */
    private int mode;

    private HorizontalListView menuList;

    private HorizontalListView groupList;

    private TextView sourceText;

    public PopupWindow popupWindow;

    private MessageMenuAdapter menuAdapter;
    private TransmitGroupAdapter groupAdapter;

    private MessageObj message;

    private TransmitMenuListener listener;

    /**
     * Rebuilt on each bindMessage call; groupOptions is filled once in the constructor and never
     * cleared.
     */
    private List<MessageMenuOption> menuOptions = new ArrayList<>();
    private List<TransmitGroupOption> groupOptions = new ArrayList<>();

    /**
     * When true, the sheet is 360 converted by KeyboardUtils.toPixels wide, full height, and shown
     * at the right edge; otherwise it is full width, wraps its height and is shown at the bottom.
     */
    private boolean fixedWidth = false;
/**
 * Read only by bindMessage in modes 6, 7 and 10, so it must be set before bindMessage to take
 * effect.
 */
private boolean showExtraOption = true;
    private LinearLayout emojiLayout;

    public TransmitMenuPopup(Context context, int mode, TransmitMenuListener listener) {
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        // Runs before createContentView only to fill groupOptions; the group adapter receives the
        // list in bindMessage.
        loadGroups();

        initPopup(createContentView());
    }

    public TransmitMenuPopup(Context context, int mode, TransmitMenuListener listener, boolean fixedWidth) {
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        this.fixedWidth = fixedWidth;
        loadGroups();

        initPopup(createContentView());
    }

    public void setShowExtraOption(boolean showExtraOption) {
        this.showExtraOption = showExtraOption;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.transmit_menu, null);
        TextView menuCancel = (TextView) view.findViewById(R.id.tv_menu_cancel);
        menuList = (HorizontalListView) view.findViewById(R.id.hlv_menu_message);
        groupList = (HorizontalListView) view.findViewById(R.id.hlv_group);
        sourceText = (TextView) view.findViewById(R.id.tv_forward_source);
        emojiLayout = (LinearLayout) view.findViewById(R.id.ll_all_emoji);

        // Mode 2 shows a fixed source label and other modes hide it; setSourceText can show a
        // custom label later in any mode.
        switch (mode) {
            case 2:
                sourceText.setVisibility(View.VISIBLE);
                sourceText.setText(R.string.supplied_by_hoho);
                break;
            default:
                sourceText.setVisibility(View.GONE);
        }

        // Both rows use the same 11 dp gap between items.
        menuList.setDividerWidth(DeviceInfoUtil.dp2px(11.0F));
        groupList.setDividerWidth(DeviceInfoUtil.dp2px(11.0F));

        menuCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Adapters are created empty here; options, adapters and click listeners are attached in
        // bindMessage.
        menuAdapter = new MessageMenuAdapter(context);
        groupAdapter = new TransmitGroupAdapter(context);

        return view;
    }

    public void bindMessage(MessageObj message) {
        this.message = message;
        // Cleared up front so rebinding the same popup does not keep options from an earlier call,
        // which is why mode 9 can append without its own clear.
        menuOptions.clear();

        switch (mode) {
            case 1:
            case 8:
                menuOptions.clear();
                menuOptions.add(new MessageMenuOption(24));
                // With a null message, or one whose content type is CONTINUITY, only option 24 is
                // offered in modes 1 and 8.
                if (message != null && !message.dialogMessageObj.contentType.equals(Protocol.ContentType.CONTINUITY)) {
                    menuOptions.add(new MessageMenuOption(20));
                    menuOptions.add(new MessageMenuOption(7));
                }
                break;
            case 2:
            case 3:
                menuOptions.clear();
                menuOptions.add(new MessageMenuOption(24));
                menuOptions.add(new MessageMenuOption(25));
                menuOptions.add(new MessageMenuOption(16));
                menuOptions.add(new MessageMenuOption(17));
                menuOptions.add(new MessageMenuOption(7));
                break;
            case 4:
                menuOptions.clear();
                menuOptions.add(new MessageMenuOption(24));
                menuOptions.add(new MessageMenuOption(25));
                menuOptions.add(new MessageMenuOption(23));
                break;
            case 5:
                menuOptions.clear();
                menuOptions.add(new MessageMenuOption(24));
                break;
            case 6:
            case 7:
            case 10:
                menuOptions.clear();
                menuOptions.add(new MessageMenuOption(24));
                // Without the extra flag, modes 6, 7 and 10 offer only option 24.
                if (showExtraOption)
                    menuOptions.add(new MessageMenuOption(25));
                break;
            case 9:
                menuOptions.add(new MessageMenuOption(24));
                menuOptions.add(new MessageMenuOption(25));
                menuOptions.add(new MessageMenuOption(7));
                break;
            case 11:
                menuOptions.clear();
                menuOptions.add(new MessageMenuOption(24));
                menuOptions.add(new MessageMenuOption(25));
                break;
            case 12:
                menuOptions.clear();
                menuOptions.add(new MessageMenuOption(24));
                menuOptions.add(new MessageMenuOption(25));
                menuOptions.add(new MessageMenuOption(16));
                menuOptions.add(new MessageMenuOption(17));
                break;
        }

        // A mode with no case leaves the list empty and hides the menu row. Nothing in this class
        // sets the row visible again, so later binds keep it hidden.
        if (menuOptions.size() > 0) {
            menuAdapter.setOptions(menuOptions);
            menuList.setAdapter(menuAdapter);
            menuList.setOnItemClickListener(this);
        } else {
            menuList.setVisibility(View.GONE);
        }


        // The group row is rebound on every call with the same groupOptions built in the
        // constructor.
        groupAdapter.setOptions(groupOptions);
        groupList.setAdapter(groupAdapter);
        menuAdapter.notifyDataSetChanged();
        groupList.setOnItemClickListener(this);
        groupAdapter.notifyDataSetChanged();
    }

    private void loadGroups() {
        String userId = ContactManager.getInstance().getCurrentFigureId();

        List<LocalGroupDTO> groups = GroupCache.getInstance().getConcernGroups(userId);
        // prepareGroups gets the list before it is copied into options and is skipped for an empty
        // list.
        if (groups.size() > 0) {
            new GroupListHelper().prepareGroups(groups);
        }
        for (LocalGroupDTO group : groups) {
            TransmitGroupOption option = new TransmitGroupOption(group, group.getGroupName(), group.getAvatarUrl());
            groupOptions.add(option);
        }
        // The two catalog entries are always appended last with a null group; onItemClick depends
        // on that order to tell them apart.
        TransmitGroupOption ordinary = new TransmitGroupOption(null, GroupCatalog.NORMARL.getValue(), "lastItem");
        groupOptions.add(ordinary);
        TransmitGroupOption seldom = new TransmitGroupOption(null, GroupCatalog.IGNORE.getValue(), "lastItem");
        groupOptions.add(seldom);
    }


    private void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void show(View anchor) {
        // Refreshes the action row in case options changed since bindMessage.
        menuAdapter.notifyDataSetChanged();
        if (!fixedWidth) {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        } else {
            popupWindow.showAtLocation(anchor, Gravity.RIGHT, 0, 0);
        }
        // context must be an Activity, because both this call and the dismiss listener cast it.
        setWindowAlpha((Activity) context, 0.7f);
    }

    private PopupWindow initPopup(View contentView) {
        if (!fixedWidth) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        } else {
            popupWindow = new PopupWindow(contentView, KeyboardUtils.toPixels(context, 360), ViewGroup.LayoutParams.MATCH_PARENT, false);
        }

//        要为popupWindow设置一个背景才有效
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
//        设置可以点击
        popupWindow.setOutsideTouchable(true);
//        设置能否获取焦点
        popupWindow.setFocusable(true);
//        进入退出的动画
        popupWindow.setAnimationStyle(R.style.bottom_in_bottom_out);
//       设置软键盘的模式
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on every dismissal, including outside touches and the
                // cancel button.
                setWindowAlpha((Activity) context, 1.0f);
            }
        });

        // On every layout pass the content view is made focusable and asked to take focus.
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                v.setFocusable(true);
                v.requestFocus();
            }
        });

        return popupWindow;
    }

    public void setSourceText(String from) {
        sourceText.setVisibility(View.VISIBLE);
        sourceText.setText(from);
    }

    /**
     * 设置窗口的透明度
     *
     * @param activity 窗口
     * @param factor   （0.0-1.0）
     */
    private static void setWindowAlpha(Activity activity, float factor) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = factor;
        // A factor of exactly 1.0 clears FLAG_DIM_BEHIND and any other factor adds it, so 0.7 from
        // show both sets alpha and turns dimming on.
        if (params.alpha == 1.0) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(params);
    }

    public void hideEmojiLayout() {
        emojiLayout.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        //如果点击了菜单的按钮
        if (parent.getId() == R.id.hlv_menu_message && message != null) {
            MessageMenuOption option = (MessageMenuOption) parent.getAdapter().getItem(position);
            listener.onMenuItemSelected(option.getType(), message);
        }
        //如果点击了分组的按钮
        if (parent.getId() == R.id.hlv_group) {
            String channelId;

            // The last two positions are the fixed catalog entries. With 3 concern groups the size
            // is 5, so position 3 gives TYPE_ORDINARY, 4 gives TYPE_SELDOM, and 0 to 2 give GROUP
            // with that group's DTO.
            if (position == groupOptions.size() - 2) {
                channelId = SendToActivity.TYPE_ORDINARY;
            } else if (position == groupOptions.size() - 1) {
                channelId = SendToActivity.TYPE_SELDOM;
            } else {
                channelId = "GROUP";
            }

            // For the two catalog entries the option was built with a null group, which is what
            // reaches onGroupSelected.
            TransmitGroupOption adapterItem = (TransmitGroupOption) parent.getAdapter().getItem(position);
            listener.onGroupSelected(channelId, adapterItem.getGroupDTO(), message);
        }
    }

    public interface TransmitMenuListener {
        void onMenuItemSelected(int action, MessageObj message);

        void onGroupSelected(String channelId, LocalGroupDTO groupDTO, MessageObj message);
    }

}
