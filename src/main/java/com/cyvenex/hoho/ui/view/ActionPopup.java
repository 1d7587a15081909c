/*
 * Builds a popup for forwarding content: one horizontal row of message-type options picked from
 * the tab type, and one horizontal row of target groups, reporting each tap through Callback. The
 * constructor loads the groups and builds the window. populateMenu must run next to attach
 * adapters and click listeners, and show then places the window and dims the host activity until
 * it is dismissed. This object is the click listener for both rows, tells them apart by view id,
 * and dismisses the popup before calling back. The context must be an Activity, because show and
 * the dismiss listener cast it to one.
 */
package com.cyvenex.hoho.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.cyvenex.hoho.utils.KeyboardUtils;
import com.cyvenex.hoho.utils.DeviceInfoUtil;
import com.cyvenex.hoho.utils.group.GroupListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发菜单弹框:消息类型与群组选择
 */

public class ActionPopup implements AdapterView.OnItemClickListener {

    /**
     * Receives the user's choice; exactly one method fires per tap, after the popup has already
     * been dismissed.
     */
    public interface Callback {
        void onMessageTypeSelected(int type);

        void onGroupSelected(String type, LocalGroupDTO dto);
    }

    private Context context;
    private Callback listener;
    public PopupWindow popupWindow;
    private HorizontalListView messageList;
    private HorizontalListView groupList;
    private TextView sourceText;
    private LinearLayout emojiLayout;
    /**
     * Tab key read by the switch in populateMenu; it must be non-null, since a switch on a null
     * String throws NullPointerException.
     */
    private String tabType;

    private MessageMenuAdapter messageAdapter;
    private TransmitGroupAdapter groupAdapter;
    private List<MessageMenuOption> messageOptions = new ArrayList<>();
    /**
     * Filled once by loadGroups in the constructor; its order matters, because onItemClick maps
     * the last two positions to the fixed catalog entries.
     */
    private List<TransmitGroupOption> groupOptions = new ArrayList<>();
    /**
     * False docks a full-width window of content height at the bottom; true docks a 360dp-wide,
     * full-height window at the right. It is read when the constructor builds the window and again
     * in show.
     */
    private boolean landscape = false;

    public ActionPopup(Context context, String type, Callback listener) {
        this.context = context;
        this.listener = listener;
        this.tabType = type;
        // Groups load before the view is built, so groupOptions is complete by the time
        // populateMenu hands it to the adapter.
        loadGroups();
        createPopupWindow(createView());
    }

    private View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.transmit_menu, null);
        TextView cancel = view.findViewById(R.id.tv_menu_cancel);
        messageList = view.findViewById(R.id.hlv_menu_message);
        groupList = view.findViewById(R.id.hlv_group);
        sourceText = view.findViewById(R.id.tv_forward_source);
        emojiLayout = view.findViewById(R.id.ll_all_emoji);

        sourceText.setVisibility(View.GONE);
        // Both rows get an 11dp gap between items, converted to pixels for the current screen
        // density.
        messageList.setDividerWidth(DeviceInfoUtil.dp2px(11));
        groupList.setDividerWidth(DeviceInfoUtil.dp2px(11));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
            }
        });
        // The adapters are created here but not attached; populateMenu attaches them, so showing
        // without calling it first leaves both rows empty.
        messageAdapter = new MessageMenuAdapter(context);
        groupAdapter = new TransmitGroupAdapter(context);

        return view;
    }

    /**
     * 填充菜单,插入消息类型,插入群组
     */
    public void populateMenu() {
        // Clearing first lets populateMenu run again without duplicating entries; option 24 is
        // added after every clear, so the message row always holds at least this entry.
        messageOptions.clear();
        messageOptions.add(new MessageMenuOption(24));

        // Each known tab appends its own options after the common one; an unrecognised tab appends
        // nothing, leaving only option 24.
        switch (tabType) {
            case "tab_image":
                messageOptions.add(new MessageMenuOption(9));
                break;

            case "tab_video":
                messageOptions.add(new MessageMenuOption(12));
                break;
            case "tab_voice":
                messageOptions.add(new MessageMenuOption(9));
                break;
            case "tab_file":
                messageOptions.add(new MessageMenuOption(10));
                messageOptions.add(new MessageMenuOption(20));
                break;
        }

        if (messageOptions.size() > 0) {
            messageAdapter.setOptions(messageOptions);
            messageList.setAdapter(messageAdapter);
            messageList.setOnItemClickListener(this);

        } else {
            messageList.setVisibility(View.GONE);
        }
        groupAdapter.setOptions(groupOptions);
        groupList.setAdapter(groupAdapter);
        messageAdapter.notifyDataSetChanged();

        groupList.setOnItemClickListener(this);
        groupAdapter.notifyDataSetChanged();
    }

    /**
     * Takes the concern groups of the current account, sorts them with GroupListHelper, and turns
     * each into an option with its name and avatar URL before the two catalog entries are
     * appended. Example: 3 groups give 5 options, with positions 3 and 4 holding the catalog
     * entries.
     */
    private void loadGroups() {
        String accountId = ContactManager.getInstance().getCurrentFigureId();
        List<LocalGroupDTO> eList = GroupCache.getInstance().getConcernGroups(accountId);

        if (eList.size() > 0) {
            new GroupListHelper().sort(eList);
            for (LocalGroupDTO dto : eList) {
                TransmitGroupOption option = new TransmitGroupOption(dto, dto.getGroupName(), dto.getAvatarUrl());
                groupOptions.add(option);
            }
        }
        // The two catalog entries carry no group DTO, so onGroupSelected receives null for them;
        // onItemClick relies on their place at the end of the list.
        TransmitGroupOption ordinary = new TransmitGroupOption(null, GroupCatalog.NORMARL.getValue(), "lastItem");
        groupOptions.add(ordinary);
        TransmitGroupOption seldom = new TransmitGroupOption(null, GroupCatalog.IGNORE.getValue(), "lastItem");
        groupOptions.add(seldom);
    }

    /**
     * Dismissing triggers the OnDismissListener, which restores the activity's full opacity.
     */
    private void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void show(View anchor) {
        messageAdapter.notifyDataSetChanged();
        if (!landscape) {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        } else {
            popupWindow.showAtLocation(anchor, Gravity.RIGHT, 0, 0);
        }
        // Dims the host activity to 70% opacity; the dismiss listener set in createPopupWindow
        // undoes this.
        setWindowAlpha((Activity) context, 0.7F);
    }

    private PopupWindow createPopupWindow(View contentView) {
        if (!landscape) {
            popupWindow = new PopupWindow(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, false);
        } else {
            popupWindow = new PopupWindow(contentView, KeyboardUtils.dp2px(context, 360),
                    FrameLayout.LayoutParams.MATCH_PARENT, false);
        }
        // The background drawable, together with outside-touchable and focusable, lets a tap
        // outside the window or the back key dismiss it.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.bottom_in_bottom_out);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha((Activity) context, 1F);
            }
        });

        // After every layout pass the content view is made focusable and asked for focus again, so
        // it keeps input focus when its contents change size.
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.setFocusable(true);
                v.requestFocus();
            }
        });
        return popupWindow;
    }

    /**
     * The alpha and FLAG_DIM_BEHIND change together: exactly 1F clears the dim flag and any other
     * value sets it. setAttributes is needed for the edited params to take effect.
     */
    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        if (alpha == 1F) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(params);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The popup closes before the callback runs, whichever row was tapped.
        dismissPopup();
        if (adapterView.getId() == R.id.hlv_menu_message) {
            MessageMenuOption option = (MessageMenuOption) adapterView.getAdapter().getItem(i);
            listener.onMessageTypeSelected(option.getType());
        }
        if (adapterView.getId() == R.id.hlv_group) {
            String group = "GROUP";
            // The position sets the target type. The second-to-last entry is the ordinary catalog,
            // the last is the seldom catalog, and any other is a concrete group of type "GROUP".
            // With 5 options, position 3 gives TYPE_ORDINARY, 4 gives TYPE_SELDOM, and 0–2 give
            // "GROUP".
            if (i == groupOptions.size() - 2)
                group = SendToActivity.TYPE_ORDINARY;
            else if (i == groupOptions.size() - 1)
                group = SendToActivity.TYPE_SELDOM;
            TransmitGroupOption option = (TransmitGroupOption) adapterView.getAdapter().getItem(i);
            listener.onGroupSelected(group, option.getGroupDTO());
        }
    }

}
