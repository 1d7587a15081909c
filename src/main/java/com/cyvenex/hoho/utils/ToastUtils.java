/*
 * Shows toasts through cached static Toast instances, so a new message replaces the visible text
 * instead of queuing another toast. It also offers a one-off custom payment-result toast and a
 * click-interval check. showShortToast, showShortToastOnUiThread and showShortToastRes share the
 * toast field, while showToast uses a separate centered instance.
 */
package com.cyvenex.hoho.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvenex.hoho.R;

public class ToastUtils {

    private static Toast centerToast;

    /**
     * Time in milliseconds of the last click isFastClick let through; it starts at 0, so the first
     * call is never blocked.
     */
    private static long lastClickTime;

    private static Toast toast;

    //点击的时间间隔
    public static boolean isFastClick(final int timeBlock) {
        final boolean[] block = {true};
        long currentTime = System.currentTimeMillis();
        // With timeBlock 500 and lastClickTime 1000, a click at 1300 gives 300, so it is blocked
        // and lastClickTime stays 1000. One at 1600 gives 600, passes and becomes the new
        // lastClickTime. A gap of 0 ms also passes.
        block[0] = 0 < currentTime - lastClickTime && currentTime - lastClickTime < timeBlock;
        if (!block[0]) {
            lastClickTime = currentTime;
        }
        return block[0];
    }

    public static void showToast(final String msg,final Context context) {

        showCenterToast(msg, context,Toast.LENGTH_SHORT);
    }

    //居中显示Toast
    private static void showCenterToast(final String msg, final Context context, int duration) {
        // The first call fixes the Toast's context and duration; later calls only change the text,
        // and gravity is set again each time.
        if (centerToast == null) {
            centerToast = Toast.makeText(context, msg, duration);
        }else{
            centerToast.setText(msg);
        }
        centerToast.setGravity(Gravity.CENTER, 0, 0);
        centerToast.show();
    }

    public static void showShortToast(Context context, String text) {
        // A null context or empty text shows nothing.
        if(context == null || TextUtils.isEmpty(text)){
            return;
        }else if(toast == null){
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        }else{
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void showShortToastOnUiThread(final Context context, final String text) {
        // Wrapping the show in runOnUiThread lets background threads call this; the null and empty
        // checks also run on the main thread.
        AppContextUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(context == null || TextUtils.isEmpty(text)){
                    return;
                }else if(toast == null){
                    toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                }else{
                    toast.setText(text);
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }

    public static void showShortToastRes(Context context, int textId) {
        // A zero id is treated as no text; context must be non-null because it resolves the
        // string.
        if(textId == 0){
            return;
        }
        String text = context.getResources().getString(textId);
        if(toast == null){
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }else{
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**支付结果的自定义Toast<br/> */
    public static void showPayResultToast(Context cxt, boolean isSuccess,String tips){
        LayoutInflater inflater = LayoutInflater.from(cxt);
        View layout = inflater.inflate(R.layout.toast_layout, null);
        TextView toastTV = (TextView) layout.findViewById(R.id.tv_state);
        toastTV.setText(tips);
        Drawable drawable = ImageUtils.getDrawableById(cxt, isSuccess ? R.drawable.pay_success : R.drawable.pay_error);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
        // size first; otherwise it would draw at zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        toastTV.setCompoundDrawables(null, drawable, null, null);
        // A new Toast is built for each call, so the shared cached instances are left untouched.
        Toast toast = new Toast(cxt);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
