/*
 * Offers a radio list of six message levels for a group chat, with the caller's current level
 * checked first. Picking any button maps its id back to the level's string form, passes it to the
 * listener if one is set, and closes the menu. The cancel button only closes the menu.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;

import hoho.appserv.common.service.facade.model.enums.GroupFigureMsgLevel;

/**
 * 群聊控制发言人
 */

public class GroupMsgLevelMenu extends BasePopup implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup levelGroup;
    private RadioButton rbEtvitv;
    private RadioButton rbEtvit;
    private RadioButton rbEtvi;
    private RadioButton rbEtv;
    private RadioButton rbEt;
    private RadioButton rbE;
    /**
     * Holds the level's string form; the constructor gives it, and each pick replaces it.
     */
    private String level;
    private OnLevelSelectedListener levelListener;

    public GroupMsgLevelMenu(BaseActivity activity, String level) {
        super(activity);
        this.level = level;
        // Needs the radio buttons that createContentView found to exist by now, and a level that
        // is not null, or equals throws. The check-change listener is attached only afterwards, so
        // checking the current level does not count as a pick and close the menu.
        selectCurrentLevel();
        levelGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public View createContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.menu_group_send_msg_level, null);
        levelGroup = (RadioGroup) view.findViewById(R.id.rg_level);
        rbEtvitv = (RadioButton) view.findViewById(R.id.rb_etvitv);
        rbEtvit = (RadioButton) view.findViewById(R.id.rb_etvit);
        rbEtvi = (RadioButton) view.findViewById(R.id.rb_etvi);
        rbEtv = (RadioButton) view.findViewById(R.id.rb_etv);
        rbEt = (RadioButton) view.findViewById(R.id.rb_et);
        rbE = (RadioButton) view.findViewById(R.id.rb_e);
        TextView cancel = (TextView) view.findViewById(R.id.btn_bottom_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * 默认选中原等级
     */
    private void selectCurrentLevel() {
        // A level that matches none of the six strings leaves no button checked.
        if (level.equals(GroupFigureMsgLevel.ETVITV.toString()))
            rbEtvitv.setChecked(true);
        else if (level.equals(GroupFigureMsgLevel.ETVIT.toString()))
            rbEtvit.setChecked(true);
        else if (level.equals(GroupFigureMsgLevel.ETVI.toString()))
            rbEtvi.setChecked(true);
        else if (level.equals(GroupFigureMsgLevel.ETV.toString()))
            rbEtv.setChecked(true);
        else if (level.equals(GroupFigureMsgLevel.ET.toString()))
            rbEt.setChecked(true);
        else if (level.equals(GroupFigureMsgLevel.E.toString()))
            rbE.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Reads the group's checked id instead of the checkedId argument; an id outside these six
        // cases leaves the level as it was.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_etvitv:
                level = GroupFigureMsgLevel.ETVITV.toString();
                break;
            case R.id.rb_etvit:
                level = GroupFigureMsgLevel.ETVIT.toString();
                break;
            case R.id.rb_etvi:
                level = GroupFigureMsgLevel.ETVI.toString();
                break;
            case R.id.rb_etv:
                level = GroupFigureMsgLevel.ETV.toString();
                break;
            case R.id.rb_et:
                level = GroupFigureMsgLevel.ET.toString();
                break;
            case R.id.rb_e:
                level = GroupFigureMsgLevel.E.toString();
                break;
        }
        // The new level is reported only when a listener is set, yet the menu closes either way.
        if (levelListener != null)
            levelListener.onLevelSelected(level);
        dismiss();
    }

    public void setOnLevelSelectedListener(OnLevelSelectedListener listener) {
        this.levelListener = listener;
    }

    /**
     * 等级选择监听
     */
    public interface OnLevelSelectedListener {

        /**
         * Receives the string form of the chosen level, in the same form the constructor accepts.
         */
        void onLevelSelected(String level);
    }

}
