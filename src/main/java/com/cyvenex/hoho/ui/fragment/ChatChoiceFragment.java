/*
 * Shows a three-cell grid of choices and reports the tapped one to an OnChoiceListener as "back",
 * "dare" or "truth". initView runs once the grid is bound. It copies ids from the arguments and
 * fills the grid through a SimpleAdapter built from parallel icon and text arrays.
 */
package com.cyvenex.hoho.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.cyvenex.hoho.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题选择界面
 */
public class ChatChoiceFragment extends BaseFragment {

    GridView choiceGrid;

    /**
     * May be null, in which case taps are ignored.
     */
    OnChoiceListener listener;

    private String currentFigureId;
    private String contactUserId;
    private String contactFigureId;
    private String groupId;


    void initView() {


        // The arguments must be set, or this dereferences null. Missing keys just give null ids.
        Bundle bundle = getArguments();
        currentFigureId = bundle.getString("currentFigureID");
        contactUserId = (String) bundle.get("contactUserID");
        contactFigureId = (String) bundle.get("contactFigureID");
        groupId = (String) bundle.get("groupID");

        SimpleAdapter simpleAdapter = createAdapter();
        choiceGrid.setAdapter(simpleAdapter);
        choiceGrid.setOnItemClickListener(itemClickListener);
    }


    /**
     * The icon and description arrays are parallel. The loop walks the description array, so the
     * icon array must be at least as long. The "name" and "icon" keys map to tv_description and
     * iv_pic in the item layout.
     */
    private SimpleAdapter createAdapter() {
        // 返回 图像ID, 描述文字
        final int[] icon = new int[]{
                R.drawable.keyboard_back,
                R.drawable.keyboard_knowme,
                R.drawable.keyboard_knowme,
        };

        final String[] description = new String[]{
                getString(R.string.back),
                getString(R.string.str_choice_dare),
                getString(R.string.str_choice_truth),
        };
        // 使用List 和Map实现数据放置
        List<Map<String, Object>> listItems = new ArrayList<>();
        for (int i = 0; i < description.length; i++) {
            Map<String, Object> listItem = new HashMap<>();
            listItem.put("name", description[i]);
            listItem.put("icon", icon[i]);
            listItems.add(listItem);
        }
        // 声明和实例SimpleAdapter
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, listItems, R.layout.item_select_choice,
                new String[]{"name", "icon"},
                new int[]{R.id.tv_description, R.id.iv_pic});
        return simpleAdapter;
    }

    /**
     * Positions follow the array order (0 back, 1 dare, 2 truth), so reordering the arrays means
     * changing this switch too. Any other position is ignored.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
            if (null != listener) {
                switch (postion) {
                    case 0:
                        listener.onChoiceSelected("back");
                        break;
                    case 1:
                        listener.onChoiceSelected("dare");
                        break;
                    case 2:
                        listener.onChoiceSelected("truth");
                        break;
                }
            }

        }
    };


    public interface OnChoiceListener {

        void onChoiceSelected(String actionType);
    }

    public void setListener(OnChoiceListener listener) {
        this.listener = listener;
    }
}
