/*
 * Makes an Activity draw under a translucent status bar and records the bar's pixel height in the
 * shared static statusBarHeight. fitStatusBar is the entry point: it marks the first content child
 * to fit system windows, then on KitKat and later sets the translucent flag and measures the bar.
 * Instances come from a lazily created, synchronized singleton.
 */
package com.cyvenex.hoho.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class StatusBarHelper {
    private static StatusBarHelper helper;

    private StatusBarHelper(){
        init();
    }

    public static synchronized StatusBarHelper getInstance(Context context){
        if (helper == null){
            helper = new StatusBarHelper();
        }
        return helper;
    }

    private void init(){

    }

    /**
     * Zero means not yet measured; once fitStatusBar stores a positive height, getStatusBarHeight
     * returns it without measuring again.
     */
    public static int statusBarHeight=0;

private static int getStatusBarHeight(Context cxt) {
	if(statusBarHeight>0){
		return statusBarHeight;
	}
    int status;
    Class<?> c = null;
    Object obj = null;
    Field field = null;
    int resId = 0;
    // Read the system status bar height through the internal dimen resource, falling back to 25dp
    try {
        // The platform's internal dimen class is read by reflection to get the resource id of
        // status_bar_height. If any step throws, or the resolved size is not positive, 25dp
        // converted to pixels is used instead.
        c = Class.forName("com.android.internal.R$dimen");
        obj =c.newInstance();
        field = c.getField("status_bar_height");
        resId = Integer.parseInt(field.get(obj).toString());
        status = cxt.getResources().getDimensionPixelSize(resId);
        if (status>0){
        	return  status;
        }
        status = DeviceInfoUtil.dp2px(25.0F);
    } catch (Exception e) {
        e.printStackTrace();
        status = DeviceInfoUtil.dp2px(25.0F);
    }
    return status;
}


    @TargetApi(Build.VERSION_CODES.KITKAT)
	public void fitStatusBar(Activity activity){
        View viewContent = activity.findViewById(Window.ID_ANDROID_CONTENT);
        if(viewContent!=null){
            // fitsSystemWindows on the root content child pads it by the system bars, so with a
            // translucent status bar its content starts below the bar.
            View v = ((ViewGroup)viewContent).getChildAt(0);
            if (v!=null)
                v.setFitsSystemWindows(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            setTranslucentFlag(true,activity);
            statusBarHeight= getStatusBarHeight(activity);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentFlag(boolean on,Activity aty) {
        Window win = aty.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
}
