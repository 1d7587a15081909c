/*
 * Draws six password slots above a twelve-key digit grid and reports a full six-digit entry to one
 * listener. loadKeys builds the key list that both KeyboardAdapter and the click handler index by
 * position: 0 to 8 are digits 1 to 9, 9 is blank, 10 is 0 and 11 is delete. Clicks move
 * currentIndex through the slots, storing each digit in a hidden TextView and showing an image in
 * its place. The watcher added by setOnFinishInput fires when the sixth slot's text becomes one
 * character, and resetPassword empties the slots for the next entry.
 */
package com.cyvenex.hoho.ui.view.passwordkeyboard;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PasswordKeyboardView extends RelativeLayout {
    private ArrayList<Map<String, String>> keyList;

    private TextView passwordTip;
    private GridView gridView;
    private ImageView backImage;
    private TextView[] passwordTexts;
    private ImageView[] passwordImages;
    /**
     * Index of the last filled slot, from -1 when no digit is entered up to 5 when all six slots
     * are filled.
     */
    private int currentIndex = -1;

    Context context;

    public PasswordKeyboardView(Context context) {
        this(context, null);
    }

    public PasswordKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = View.inflate(context, R.layout.layout_password_keyboard, null);

        keyList = new ArrayList<>();

        backImage = (ImageView) view.findViewById(R.id.img_back);
        gridView = (GridView) view.findViewById(R.id.gv_keybord);
        passwordTip = (TextView) view.findViewById(R.id.tv_password_tip);

        loadKeys();

        bindPasswordViews(view);
        setupKeyboardGrid();
        addView(view);
    }

    public ImageView getBackImg() {
        return backImage;
    }

    public void setPasswordTip(String tip) {
        passwordTip.setText(tip);
    }

    public ArrayList<Map<String, String>> getValueList() {
        return keyList;
    }

    private void loadKeys() {
        // Example: i runs from 1 to 12, giving list indices 0 to 11; i=10 adds the blank key at
        // index 9, i=11 the zero key at index 10 and i=12 the delete key at index 11.
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", "");
            } else if (i == 11) {
                map.put("name", String.valueOf(0));
            } else if (i == 12) {
                map.put("name", "");
            }
            keyList.add(map);
        }
    }

    public GridView getGridView() {
        return gridView;
    }

    private void bindPasswordViews(View view) {
        // Six entries each, matching the six slots that resetPassword and setOnFinishInput loop
        // over.
        passwordTexts = new TextView[6];
        passwordImages = new ImageView[6];
        passwordTexts[0] = (TextView)view.findViewById(R.id.tv_pass1);
        passwordTexts[1] = (TextView)view.findViewById(R.id.tv_pass2);
        passwordTexts[2] = (TextView)view.findViewById(R.id.tv_pass3);
        passwordTexts[3] = (TextView)view.findViewById(R.id.tv_pass4);
        passwordTexts[4] = (TextView)view.findViewById(R.id.tv_pass5);
        passwordTexts[5] = (TextView)view.findViewById(R.id.tv_pass6);
        passwordImages[0] = (ImageView)view.findViewById(R.id.img_pass1);
        passwordImages[1] = (ImageView)view.findViewById(R.id.img_pass2);
        passwordImages[2] = (ImageView)view.findViewById(R.id.img_pass3);
        passwordImages[3] = (ImageView)view.findViewById(R.id.img_pass4);
        passwordImages[4] = (ImageView)view.findViewById(R.id.img_pass5);
        passwordImages[5] = (ImageView)view.findViewById(R.id.img_pass6);
    }

    private void setupKeyboardGrid(){
        KeyboardAdapter bankAdapter = new KeyboardAdapter(context, keyList);
        gridView.setAdapter(bankAdapter);
        gridView.setAdapter(bankAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 10 is the zero key, so it counts as a digit; index 9 is blank and falls
                // into the else branch, where it does nothing.
                if (position < 11 && position != 9) { //点击0~9按钮
                    // From -1 the first digit lands in slot 0; at 5 all slots are full and further
                    // digits are ignored.
                    if (currentIndex >= -1 && currentIndex < 5) {
                        currentIndex += 1;
                        passwordTexts[currentIndex].setVisibility(View.INVISIBLE);
                        passwordImages[currentIndex].setVisibility(View.VISIBLE);
                        // The text is set after the visibility change; setting the sixth slot's
                        // text runs the finish watcher at once, with currentIndex already at 5.
                        passwordTexts[currentIndex].setText(keyList.get(position).get("name"));
                    }

                } else { //点击退格键
                    if (position == 11) {
                        // The condition holds only when currentIndex is 0 or more, so delete on an
                        // empty entry does nothing; otherwise the current slot is cleared and the
                        // index steps back one.
                        if ((currentIndex - 1) >= -1) { //判断是否删除完毕
                            passwordTexts[currentIndex].setText("");
                            passwordTexts[currentIndex].setVisibility(View.VISIBLE);
                            passwordImages[currentIndex].setVisibility(View.INVISIBLE);
                            currentIndex -= 1;
                        }
                    }
                }
            }
        });
    }

    /**
     * Emptying the sixth slot leaves its text length at 0, so the finish watcher does not fire
     * during a reset.
     */
    public void resetPassword(String tip) {
        for (int i=0;i<6;i++) {
            passwordTexts[i].setText("");
            passwordImages[i].setVisibility(View.INVISIBLE);
        }
        setPasswordTip(tip);
        currentIndex = -1;
    }

    public void setOnFinishInput(OnPasswordEnteredListener listener) {
        // Watches only the sixth slot; deleting or resetting leaves it empty, so only a newly
        // entered sixth digit calls the listener.
        passwordTexts[5].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 1) {
                    // A new array for each completed entry, built from the first character of each
                    // trimmed slot text; slots fill in order, so every slot holds a digit once the
                    // sixth does.
                    char[] password = new char[6];
                    for (int i=0;i<6;i++) {
                        password[i] = passwordTexts[i].getText().toString().trim().charAt(0);
                    }
                    listener.onPasswordEntered(password);
                }
            }
        });
    }

    /**
     * Receives the six digit characters; PasswordInputPopup either keeps the array or zeroes it
     * after use.
     */
    public interface OnPasswordEnteredListener {
        void onPasswordEntered(char[] password);
    }
}
