/*
 * Builds a three-column GridView of key labels and switches the dot key between decimal and
 * integer mode. KeyboardInputController listens on the grid from getGridView, reads labels through
 * getKey and reads the mode through isDecimal.
 */
package com.cyvenex.hoho.ui.view.payKewboard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.cyvenex.hoho.ui.view.passwordkeyboard.KeyboardAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 金额输入用的数字键盘：4x3 网格，1-9 在 0-8，位置 9 为小数点（整数键盘时为空），10 为 0，11 为退格
 */
public class VirtualKeyboardView extends RelativeLayout {

    static final int KEY_DOT = 9;
    static final int KEY_DELETE = 11;

    /**
     * Each grid position has one map, with its label under "name". The adapter shows this list, so
     * any label change needs notifyDataSetChanged.
     */
    private final ArrayList<Map<String, String>> keyList = new ArrayList<>();
    private final GridView gridView;
    private final KeyboardAdapter adapter;
    private boolean decimal = true;

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<>();
            // The position is i - 1. So i 10 puts the dot at position 9, i 11 puts "0" at position
            // 10, and i 12 leaves position 11 empty for backspace.
            map.put("name", i < 10 ? String.valueOf(i) : i == 10 ? "." : i == 11 ? "0" : "");
            keyList.add(map);
        }
        gridView = new GridView(context);
        gridView.setNumColumns(3);
        adapter = new KeyboardAdapter(context, keyList);
        gridView.setAdapter(adapter);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public GridView getGridView() {
        return gridView;
    }

    /** The label of the key at a grid position ("" for the blank key and backspace). */
    public String getKey(int position) {
        return keyList.get(position).get("name");
    }

    public boolean isDecimal() {
        return decimal;
    }

    public void showDecimalKeys() {
        setDecimal(true);
    }

    public void showIntegerKeys() {
        setDecimal(false);
    }

    /**
     * Switching to either mode also makes the keyboard visible.
     */
    private void setDecimal(boolean decimal) {
        this.decimal = decimal;
        keyList.get(KEY_DOT).put("name", decimal ? "." : "");
        adapter.notifyDataSetChanged();
        setVisibility(VISIBLE);
    }
}
