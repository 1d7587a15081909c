/*
 * Edits or displays a topic item's charge, using two radio buttons (paid or tip) and a text field
 * for the amount. bindItem loads the item's values for editing and attaches a
 * KeyboardInputController that takes input from the VirtualKeyboardView. After that, the
 * controller's listener callback afterTextChanged2 keeps the external confirm button clickable
 * only while the amount is above zero. setItem instead shows the values read-only, and getData
 * writes the current choices back into the same TopicItem object. setConfirmButton has to be
 * called before bindItem for the first check to reach the button.
 */
package com.cyvenex.hoho.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.TopicItem;
import com.cyvenex.hoho.ui.view.payKewboard.KeyboardInputController;
import com.cyvenex.hoho.ui.view.payKewboard.VirtualKeyboardView;

/**
 * 话题中的收费项编辑：收费方式（付费/打赏）和金额，金额由 VirtualKeyboardView 输入，大于 0 时确认按钮可点
 */
public class PayMoneyView extends LinearLayout implements KeyboardInputController.KeyInputListener {

    private final RadioButton payType;
    private final RadioButton tipType;
    private final EditText amountInput;
    private Button confirmButton;
    private TopicItem item;

    public PayMoneyView(Context context) {
        this(context, null);
    }

    public PayMoneyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        RadioGroup typeGroup = new RadioGroup(context);
        typeGroup.setOrientation(HORIZONTAL);
        payType = new RadioButton(context);
        // The ids are generated at run time so the RadioGroup can keep only one of the two buttons
        // checked.
        payType.setId(generateViewId());
        payType.setText(R.string.str_charge_type_pay);
        tipType = new RadioButton(context);
        tipType.setId(generateViewId());
        tipType.setText(R.string.str_reward);
        typeGroup.addView(payType);
        typeGroup.addView(tipType);
        addView(typeGroup);
        amountInput = new EditText(context);
        amountInput.setHint("¥0.00");
        addView(amountInput);
    }

    public void setConfirmButton(Button confirmButton) {
        this.confirmButton = confirmButton;
    }

    public void bindItem(TopicItem item, VirtualKeyboardView keyboard) {
        this.item = item;
        // Any charge type other than tip, including an unset one, selects the paid button.
        if (item.chargeType == TopicItem.CHARGE_TYPE_TIP) {
            tipType.setChecked(true);
        } else {
            payType.setChecked(true);
        }
        // An amount of 0 or less leaves the field empty, so the hint shows.
        amountInput.setText(item.amountSize > 0 ? String.valueOf(item.amountSize) : "");
        // The view's context must be an Activity, or this cast fails.
        KeyboardInputController controller = new KeyboardInputController((Activity) getContext(), amountInput, keyboard, this);
        controller.initKeyboard();
        keyboard.showDecimalKeys();
        // Sets the confirm button's state for the loaded amount right away, before any key is
        // pressed.
        afterTextChanged2(amountInput.getText());
    }

    /**
     * 只显示收费项（话题条目列表中）
     */
    public void setItem(TopicItem item) {
        this.item = item;
        tipType.setChecked(item.chargeType == TopicItem.CHARGE_TYPE_TIP);
        payType.setChecked(item.chargeType != TopicItem.CHARGE_TYPE_TIP);
        // Shows the amount with the currency sign, so 5.0 appears as ¥5.0; disabling all three
        // controls makes the row read-only.
        amountInput.setText("¥" + item.amountSize);
        payType.setEnabled(false);
        tipType.setEnabled(false);
        amountInput.setEnabled(false);
    }

    public TopicItem getData() {
        // Writes into the bound item itself, so the caller's TopicItem changes too; bindItem or
        // setItem must have set it first.
        item.chargeType = tipType.isChecked() ? TopicItem.CHARGE_TYPE_TIP : TopicItem.CHARGE_TYPE_PAY;
        String amount = amountInput.getText().toString();
        // Empty text or a lone decimal point count as an amount of 0.
        item.amountSize = isAmount(amount) ? Double.parseDouble(amount) : 0;
        return item;
    }

    private static boolean isAmount(String s) {
        // Rejects the two partial inputs seen while typing starts: nothing yet, and just ".".
        return !TextUtils.isEmpty(s) && !s.equals(".");
    }

    @Override
    public void onKeyInputChanged() {
    }

    @Override
    public void afterTextChanged2(Editable s) {
        if (confirmButton != null) {
            // Clickable only for a positive amount: "0." or "0.00" leave the button not clickable,
            // while "0.5" makes it clickable.
            confirmButton.setClickable(isAmount(s.toString()) && Double.parseDouble(s.toString()) > 0);
        }
    }
}
