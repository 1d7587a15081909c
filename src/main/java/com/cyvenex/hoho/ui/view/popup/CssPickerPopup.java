/*
 * Shows a bottom sheet whose NumberPicker lists a fixed no-format label followed by every CodeType
 * value, and reports the chosen label to a ValueListener. The constructor inflates the view, fills
 * the picker and builds the PopupWindow. show dims the host activity; dismiss, or the window's own
 * dismiss callback, restores it. The position passed at construction comes back unchanged with the
 * value, so callers can tell which row opened the picker. The context must be an Activity, and a
 * BaseActivity for dismiss to work.
 */
package com.cyvenex.hoho.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.model.enums.CodeType;
import com.cyvenex.hoho.ui.activity.BaseActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：代码格式选择器
 */
public class CssPickerPopup implements PopupWindow.OnDismissListener {

    private Context context;

    private TextView cancelView;
    private TextView doneView;
    private NumberPicker picker;

    /**
     * Caller-supplied tag, returned untouched in onValueChosen.
     */
    private int position;
    private int selectedIndex;

    private ValueListener listener;

    public PopupWindow popupWindow;

    public CssPickerPopup(Context context, int position) {
        this.context = context;
        this.position = position;
        this.selectedIndex = 0;
        createPopupWindow(createContentView());
    }

    private View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_select_css, null);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        doneView = (TextView) contentView.findViewById(R.id.tv_done);
        picker = (NumberPicker) contentView.findViewById(R.id.np_css);

        populatePicker();

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the label, not the index: value 0 gives the no-format label and value k
                // gives the k-th CodeType value. For example, with three CodeTypes the picker
                // range is 0..3.
                String value = picker.getDisplayedValues()[picker.getValue()];
                if (listener != null) {
                    listener.onValueChosen(position, value);
                }
                dismiss();
            }
        });

        return contentView;
    }

    private PopupWindow createPopupWindow(View contentView) {
        // Full width and content height; focusable plus outside-touchable lets a tap outside close
        // it, which then runs onDismiss.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.bottom_in_bottom_out);
        popupWindow.setOnDismissListener(this);
        return popupWindow;
    }

    public void show(View anchor) {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        setWindowAlpha((Activity) context, 0.7f);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        ((BaseActivity)context).setWindowAlpha(1f);
    }


    private void populatePicker() {
        List<String> list = new ArrayList<>();
        list.add("无格式");
        CodeType[] csss = CodeType.values();
        for (CodeType css : csss) {
            list.add(css.getValue());
        }
        // The array has N+1 entries, matching the range 0..N set next, so every picker value maps
        // to a label.
        picker.setDisplayedValues(list.toArray(new String[list.size()]));
        picker.setMinValue(0);
        picker.setMaxValue(list.size() - 1);
        hideDivider(picker);
    }

    /**
     * Any factor other than exactly 1 sets FLAG_DIM_BEHIND with that alpha, such as 0.7 from show;
     * exactly 1 clears the flag and restores full opacity. It is public and static, so it works
     * with any Activity.
     */
    public static void setWindowAlpha(Activity activity, float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        if (f == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onDismiss() {
        setWindowAlpha((Activity) context, 1f);
    }

    /**
     * Uses reflection to replace NumberPicker's private selection-divider drawable with a
     * transparent one. If no field has that name, nothing changes, and a failed set is only
     * printed.
     */
    private void hideDivider(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(context.getResources().getColor(R.color.transparent)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public void setListener(ValueListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the position given at construction and the chosen label text.
     */
    public interface ValueListener {
        void onValueChosen(int position, String value);
    }
}
