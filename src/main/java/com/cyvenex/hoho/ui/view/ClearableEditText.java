/*
 * Adds a tap-to-clear icon at the right end of a text field. The icon is shown only while the
 * field has focus and holds text. Focus and text-change callbacks keep it in sync and pass focus
 * changes on to an optional FocusListener. A release of a touch inside the icon's horizontal span
 * empties the text.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cyvenex.hoho.R;

public class ClearableEditText extends EditText implements  TextWatcher, View.OnFocusChangeListener{
  
    
    
    private Drawable clearDrawable;
    private FocusListener focusListener;
    /**
     * Focus state copied from the last onFocusChange, so onTextChanged can tell whether the icon
     * may be shown.
     */
    private boolean hasFocus;
    
    public ClearableEditText(Context context) {  
        this(context, null);  
    }  
  
    public ClearableEditText(Context context, AttributeSet attrs) {  
        this(context, attrs, android.R.attr.editTextStyle);  
    }  
  
    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        init();  
    }  
    
    
  
    private void init() {  
    	
        //获取EditText的DrawableTextRight,如果没有设置我们就使用默认的图片  
        clearDrawable = getCompoundDrawables()[2];  
        if (clearDrawable == null) {  
        	clearDrawable = getResources().getDrawable(R.drawable.replyto_delete);
        }  
        // Fixed 110x110 pixel bounds, independent of screen density.
        clearDrawable.setBounds(0, 0, 110, 110);  
        //默认设置隐藏图标  
        setClearIconVisible(false);  
        //设置焦点改变的监听  
        setOnFocusChangeListener(this);  
        //设置输入框里面内容发生改变的监听  
        addTextChangedListener(this);  
       
    }  
  
  
    /** 
     *  因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件 
     *  当我们按下的位置 在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距之间(图标的范围)。 
     *  我们就去设置EditText的内容为空 
     * @param event 
     * @return 
     */  
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right drawable is only present while the icon is visible, so taps do nothing
            // while it is hidden.
            if (getCompoundDrawables()[2] != null) {  
            	
                // The span runs from the left edge of the right compound area, width minus total
                // right padding, to the inner right padding, which is where the icon is drawn.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) &&  
                        (event.getX() < ((getWidth() - getPaddingRight())));                          
                if(isInnerWidth){  
                    this.setText("");  
                }  
            }  
        }
      
        // The event is still passed on, so normal cursor and keyboard handling continue after
        // clearing.
        return super.onTouchEvent(event);  
    }  
    
    public void setMyFocusListener(FocusListener focusListener){
    	this.focusListener = focusListener;
    }
  
    /** 
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏 
     * @param v 
     * @param hasFocus 
     */  
    @Override
    public void onFocusChange(View v, boolean hasFocus) {  
    	this.hasFocus = hasFocus;
        if (hasFocus) {  
            setClearIconVisible(getText().length() > 0);  
        } else {  
            setClearIconVisible(false);  
        }  
        if(focusListener != null ){
        	focusListener.onFocusChanged(hasFocus);
        }
    }  
  
  
    /** 
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去 
     * @param visible 
     */  
    protected void setClearIconVisible(boolean visible) {  
        Drawable right = visible ? clearDrawable : null;  
        setCompoundDrawables(getCompoundDrawables()[0],  
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);  
    }  
  
  
  
  
    /** 
     * 当输入框里面内容发生变化的时候回调的方法 
     * @param s 
     * @param start 
     * @param count 
     * @param after 
     */  
    @Override  
    public void onTextChanged(CharSequence s, int start, int count, int after) { 
    	
    	// Text changes while unfocused, such as setText from code, leave the icon hidden.
    	if(this.hasFocus){
    		setClearIconVisible(s.length() > 0);
    	}

    }  
  
    @Override  
    public void beforeTextChanged(CharSequence s, int start, int count,  
            int after) {  
          
    }  
  
    @Override  
    public void afterTextChanged(Editable s) {  
  
    }  
    
    /**
     * Receives every focus change after the icon has been updated.
     */
    public interface FocusListener {
  	  public void onFocusChanged(boolean isFocus);
    }
}
