/*
 * Draws a vertical column of single characters and turns touches on it into a selected character.
 * The array set with setAlpha drives measuring, drawing and touch mapping, and each character gets
 * a band itemHeight pixels tall. When a touch moves into a new band, the character goes to the
 * listener and is shown in the optional TextView. Lifting the finger clears the selection and
 * hides that TextView.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.utils.KeyboardUtils;

public class PinyinSideBar extends View {

    //触摸事件
    private OnTouchingLetterChangedListener listener;
    //字母
    char[] letters;

    /**
     * Pixel height of one character's band; onMeasure uses it for the wrap-content height and
     * onDraw uses it as the baseline step.
     */
    private int itemHeight = KeyboardUtils.dp2px(getContext(), 15);
    //选中
    private int currentIndex = -1;
    private Paint paint = new Paint();
    private TextView textView;
    private int textColor;

    public PinyinSideBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public PinyinSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public PinyinSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }


    public void setTextView(TextView mTextDialog) {
        textView = mTextDialog;
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PinyinSideBar);
        textColor = typedArray.getColor(R.styleable.PinyinSideBar_sideBarTextColor, getResources().getColor(R.color.app_text_color));
    }

    public void setAlpha(char[] strs) {
        letters = strs;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = getMeasuredWidth();
        int itemAmount = letters == null ? 0 : letters.length;
        // Unless the parent fixes the height, it is the padding plus one band per character. For
        // example, 26 characters at 15dp give 390dp plus padding, and with no array set only the
        // padding remains.
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : getPaddingTop() + itemAmount * itemHeight + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        paint = new Paint();
        paint.setColor(textColor);
        paint.setTextSize(KeyboardUtils.dp2px(getContext(), 11));
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        paint.setTextAlign(Paint.Align.CENTER);

        float widthCenter = getMeasuredWidth() / 2;
        for (int i = 0; letters != null && i < letters.length; i++) {
            // Baselines fall at itemHeight times (i + 1), so each character sits on the bottom of
            // its own band, centered across the width.
            canvas.drawText(String.valueOf(letters[i]), widthCenter, itemHeight + (i * itemHeight), paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        boolean isChanged;
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = currentIndex;
        OnTouchingLetterChangedListener listener = this.listener;
        // With no characters set the touch is not consumed, so the gesture goes to other views.
        if (letters == null) {
            return false;
        }
        // Scales y over the full height into the character count; y 100 in a 390px view with 26
        // characters gives 6.67, index 6. The cast truncates toward zero, so a point just above
        // the top still yields 0, and larger overshoots give indexes that are ignored below.
        final int idx = (int) (y / getHeight() * letters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                currentIndex = -1;
                invalidate();
                if (textView != null) {
                    textView.setVisibility(INVISIBLE);
                }
                break;

            // Down, move and every other non-up action land here; because currentIndex starts at
            // -1, the first touch inside the bar always reports a character.
            default:

                isChanged = oldIndex != idx;
                if (isChanged) {
                    if (idx >= 0 && idx < letters.length) {

                        if (listener != null) {
                            listener.onTouchingLetterChanged("" + letters[idx]);
                        }

                        if (textView != null) {
                            textView.setText("" + letters[idx]);
                            textView.setVisibility(VISIBLE);
                        }

                        currentIndex = idx;
                        invalidate();
                    }
                }
                break;
        }
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
