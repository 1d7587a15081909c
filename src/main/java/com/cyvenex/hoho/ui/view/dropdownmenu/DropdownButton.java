/*
 * A tab-style button for a dropdown menu that inflates a text view and an optional bottom line
 * into itself. It switches background, text color and right-hand icon between a checked state and
 * a normal state. All resources come from the dropdown styleable attributes, read once in the
 * constructor before the views are inflated. A separate choiced flag makes setChecked use the
 * choiced icon set and text color instead. setChoiced alone does not repaint; it takes effect on
 * the next setChecked call.
 */
package com.cyvenex.hoho.ui.view.dropdownmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenex.hoho.R;

public class DropdownButton extends RelativeLayout {

    TextView textView;
    View bottomLine;

    /**
     * R.drawable
     */
    protected int normalBackground, checkedBackground;
    protected int normalIcon, checkedIcon;

    /**
     * R.drawable
     */
    protected int choicedNormalIcon, choicedCheckedIcon;

    /**
     * R.color
     */
    protected int normalTextColor, checkedTextColor;

    /**
     * R.color
     */
    protected int choicedTextColor;

    /**
     * R.drawable
     */
    protected int bottomLineBackground;
    protected boolean showBottomLine = false;

    protected float textSize;

    /**
     * Read only by setChecked, where it selects the choiced icon pair and choicedTextColor.
     */
    protected boolean choiced = false;

    public DropdownButton(Context context) {
        this(context, null);
    }

    public DropdownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read first, because initViews applies bottomLineBackground,
        // showBottomLine, normalBackground and textSize.
        readAttributes(context, attrs);
        initViews();
    }

    protected void initViews() {
        // attachToRoot is true, so the layout is added to this RelativeLayout and rootView is this
        // button itself.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dropdown_tab_button, this, true);
        textView = (TextView) rootView.findViewById(R.id.textView);
        bottomLine = rootView.findViewById(R.id.bottomLine);

        bottomLine.setBackgroundResource(bottomLineBackground);
        bottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);

        setBackgroundResource(normalBackground);
        // textSize is already in pixels from getDimension, so COMPLEX_UNIT_PX avoids scaling it
        // twice; for example, 16sp at density 3 arrives as 48 and is set as 48px.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.dropdown);
        // Missing resource attributes become -1; only the bottom line gets a real fallback, a
        // transparent color.
        normalBackground = typedArray.getResourceId(R.styleable.dropdown_dropdownNormalBackground, -1);
        checkedBackground = typedArray.getResourceId(R.styleable.dropdown_dropdownCheckedBackground, -1);
        normalIcon = typedArray.getResourceId(R.styleable.dropdown_dropdownNormalIcon, -1);
        checkedIcon = typedArray.getResourceId(R.styleable.dropdown_dropdownCheckedIcon, -1);

        choicedNormalIcon = typedArray.getResourceId(R.styleable.dropdown_dropdownChoicedNormalIcon, -1);
        choicedCheckedIcon = typedArray.getResourceId(R.styleable.dropdown_dropdownChoicedCheckedIcon, -1);


        normalTextColor = typedArray.getResourceId(R.styleable.dropdown_dropdownNormalTextColor, -1);
        choicedTextColor = typedArray.getResourceId(R.styleable.dropdown_dropdownChoicedTextColor, -1);

        checkedTextColor = typedArray.getResourceId(R.styleable.dropdown_dropdownCheckedTextColor, -1);

        bottomLineBackground = typedArray.getResourceId(R.styleable.dropdown_dropdownBottomLineBackground, R.color.transparent);
        // The fallback 16 is returned unchanged, so with no attribute the text is 16 pixels, not
        // 16sp.
        textSize = typedArray.getDimension(R.styleable.dropdown_dropdownTextSize, 16);
        showBottomLine = typedArray.getBoolean(R.styleable.dropdown_dropdownShowBottomLine, false);

        // Values are copied into fields before the TypedArray is returned to the pool.
        typedArray.recycle();
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setChoiced(boolean choiced) {
        this.choiced = choiced;
    }

    /**
     * Checked uses the checked icon and background, and unchecked uses the normal ones. While
     * choiced, the text color is choicedTextColor in both states. For example, choiced and checked
     * gives choicedCheckedIcon, choicedTextColor and checkedBackground.
     */
    public void setChecked(boolean checked) {
        Drawable icon;
        if (checked) {
            icon = getResources().getDrawable(choiced ? choicedCheckedIcon : checkedIcon);
            textView.setTextColor(getResources().getColor(choiced ? choicedTextColor : checkedTextColor));
            setBackgroundResource(checkedBackground);
        } else {
            icon = getResources().getDrawable(choiced ? choicedNormalIcon : normalIcon);
            textView.setTextColor(getResources().getColor(choiced ? choicedTextColor : normalTextColor));
            setBackgroundResource(normalBackground);
        }
        // The icon goes to the right of the text at its intrinsic size, replacing any earlier
        // icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(
                null, null, icon, null);
    }
}
