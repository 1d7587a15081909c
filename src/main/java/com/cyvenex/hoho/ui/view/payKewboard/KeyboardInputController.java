/*
 * Feeds presses from the on-screen number pad into an EditText and keeps an amount to one decimal
 * point with at most two digits after it. initKeyboard wires the field and pad given to the
 * constructor. attach can later retarget the pad to another field and listener, because every
 * press reads the fields current at the time of the click.
 */
package com.cyvenex.hoho.ui.view.payKewboard;

import android.app.Activity;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * 把 VirtualKeyboardView 的按键写入金额或数量输入框，并通知 KeyInputListener；金额最多两位小数
 */
public class KeyboardInputController {

    public interface KeyInputListener {
        void onKeyInputChanged();

        void afterTextChanged2(Editable s);
    }

    private final Activity activity;
    private EditText input;
    private KeyInputListener listener;
    private VirtualKeyboardView keyboard;

    public KeyboardInputController(Activity activity, EditText input, VirtualKeyboardView keyboard) {
        this(activity, input, keyboard, null);
    }

    public KeyboardInputController(Activity activity, EditText input, VirtualKeyboardView keyboard, KeyInputListener listener) {
        this.activity = activity;
        this.input = input;
        this.keyboard = keyboard;
        this.listener = listener;
    }

    /**
     * 输入框不弹系统键盘，点击时显示数字键盘
     */
    public void initKeyboard() {
        input.setShowSoftInputOnFocus(false);
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboard.setVisibility(View.VISIBLE);
            }
        });
        attach(input, listener, keyboard);
    }

    /**
     * 让键盘此后写入 input
     */
    public void attach(EditText input, KeyInputListener listener, VirtualKeyboardView keyboard) {
        // Setting the grid's item listener replaces the previous one, so only the last attached
        // field receives this pad's presses.
        this.input = input;
        this.listener = listener;
        this.keyboard = keyboard;
        input.setShowSoftInputOnFocus(false);
        keyboard.getGridView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onKey(position);
            }
        });
    }

    void onKey(int position) {
        Editable text = input.getText();
        String current = text.toString();
        // Backspace is matched by position before its label is read, because its label is empty
        // and would otherwise be dropped as a blank key.
        if (position == VirtualKeyboardView.KEY_DELETE) {
            if (current.length() == 0) {
                return;
            }
            text.delete(current.length() - 1, current.length());
        } else {
            String key = keyboard.getKey(position);
            // An empty label here is the blank key that replaces the dot on the integer pad.
            if (key.length() == 0) {
                return;
            }
            // A dot is accepted once, and only on the decimal pad. A digit is refused once two
            // digits follow the dot: for "12.3", length 4 minus dot index 2 is 2, so "4" is
            // appended; for "12.34" the result is 3 and the press is ignored.
            if (key.equals(".")) {
                if (!keyboard.isDecimal() || current.contains(".")) {
                    return;
                }
            } else if (keyboard.isDecimal() && current.contains(".")
                    && current.length() - current.indexOf('.') > 2) {
                return;
            }
            text.append(key);
        }
        // Keeps the cursor at the end, since every edit appends or deletes at the end.
        input.setSelection(input.getText().length());
        // Both callbacks run after each accepted key or deletion; refused keys return earlier and
        // notify nothing.
        if (listener != null) {
            listener.onKeyInputChanged();
            listener.afterTextChanged2(input.getText());
        }
    }
}
