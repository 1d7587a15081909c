/*
 * Shows a group's function settings as read-only text, using values from groupDTO. The settings
 * are the home page, member visibility, to-do, and the message sending level. initViews sets up
 * the title bar with a back action, caches the message level and fills the right-hand labels
 * through refreshViews. The view fields and groupDTO must be assigned before initViews runs, which
 * GroupCustomActivity_ does. The four click handlers are empty.
 */
package com.cyvenex.hoho.ui.activity.group;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.LocalGroupDTO;
import com.cyvenex.hoho.ui.activity.BaseActivity;
import com.cyvenex.hoho.ui.view.SettingItemLayout;
import com.cyvenex.hoho.ui.view.TopView;

import hoho.appserv.common.service.facade.model.enums.GroupFigureMsgLevel;
import hoho.appserv.common.service.facade.model.enums.GroupHomePageType;
import hoho.appserv.common.service.facade.model.enums.YesNoEnum;

public class GroupCustomActivity extends BaseActivity {

    LinearLayout rootLayout;
    TopView topView;
    SettingItemLayout groupHomeItem;
    SettingItemLayout memberShowItem;
    SettingItemLayout todoItem;
    LinearLayout sendMsgLevelLayout;
    TextView msgLevelText;
    LocalGroupDTO groupDTO;

    private String messageLevel;

    /**
     * Requires topView, the three setting items, msgLevelText and groupDTO to be non-null; the
     * level is copied into messageLevel so refreshViews reads this field rather than the DTO.
     */
    void initViews(){
        topView.setLeftImgResource(R.drawable.icon_back);
        topView.setLeftBackListener();
        topView.setAppTitle(R.string.str_function_setting);
        messageLevel = groupDTO.getMessageLevel();
        refreshViews();
    }

    private void refreshViews(){
        //群首页
        groupHomeItem.setRightText(groupDTO.getHomePage().equals(GroupHomePageType.CHAT.toString())?getString(R.string.str_message):getString(R.string.str_topic));
        //成员显示
        memberShowItem.setRightText(groupDTO.getMemberVisible().equals(YesNoEnum.YES.toString())?getString(R.string.str_visible):getString(R.string.str_invisible));
        //待办
        todoItem.setRightText(groupDTO.getTodoVisible().equals(YesNoEnum.YES.toString())?getString(R.string.str_enable):getString(R.string.str_disable));
        //发送信息
        String[] sendMsgLevels = getResources().getStringArray(R.array.send_message_level);
        // The send_message_level array is read by position in the order ETVITV, ETVIT, ETVI, ETV,
        // ET, E, so it needs at least six entries; a level matching none of these leaves
        // msgLevelText unchanged.
        if (messageLevel.equals(GroupFigureMsgLevel.ETVITV.toString())) {
            msgLevelText.setText(sendMsgLevels[0]);
        } else if (messageLevel.equals(GroupFigureMsgLevel.ETVIT.toString())) {
            msgLevelText.setText(sendMsgLevels[1]);
        } else if (messageLevel.equals(GroupFigureMsgLevel.ETVI.toString())) {
            msgLevelText.setText(sendMsgLevels[2]);
        } else if (messageLevel.equals(GroupFigureMsgLevel.ETV.toString())) {
            msgLevelText.setText(sendMsgLevels[3]);
        } else if (messageLevel.equals(GroupFigureMsgLevel.ET.toString())) {
            msgLevelText.setText(sendMsgLevels[4]);
        } else if (messageLevel.equals(GroupFigureMsgLevel.E.toString())) {
            msgLevelText.setText(sendMsgLevels[5]);
        }
    }

    /**
     * The click handlers are empty, so tapping any of the rows has no effect.
     */
    void onGroupHomeClick(){

    }

    void onMemberShowClick(){

    }

    void onTodoClick(){

    }

    void onSendMsgLevelClick(){

    }

}
