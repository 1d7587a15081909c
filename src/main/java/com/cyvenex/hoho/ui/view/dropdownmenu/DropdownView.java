/*
 * A container that holds one dropdown panel and links it to its DropdownButton. Clicking the
 * button asks the Listener to dismiss when this panel is visible, and otherwise to show this
 * panel. The panel height is three fifths of the screen height read at construction.
 */
package com.cyvenex.hoho.ui.view.dropdownmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class DropdownView extends LinearLayout {

    private int screenWidth;
    private int screenHeight;
    public DropdownButton button;

    public DropdownView(Context context) {
        this(context, null);
    }

    public DropdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The screen size is read only on this path, which the one-argument constructor also
        // takes; calling the three-argument constructor directly leaves both sizes at 0.
        readScreenSize(context);
    }

    public DropdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void readScreenSize(Context context) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
    }

    /**
     * Called at the end of bindButton, after the popup view is added; it is empty here so
     * subclasses can override it.
     */
    public void onSetup() {
    }

    public void bindButton(DropdownButton button, final Listener listener, View popupView) {
        this.button = button;
        // For example, a 1920-pixel-high screen gives 1920*3/5 = 1152 pixels; integer division
        // drops any fraction.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight * 3 / 5);
        popupView.setLayoutParams(params);
        // Removes any earlier popup, so binding again replaces the content instead of stacking it.
        removeAllViews();
        addView(popupView);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getVisibility() == View.VISIBLE) {
                    listener.dismiss();
                } else {
                    listener.show(DropdownView.this);
                }
            }
        });
        onSetup();
    }

    public interface Listener {
        /**
         * 选中按钮
         */
        void show(DropdownView view);

        /**
         * 取消选中
         */
        void dismiss();
    }

}
