/*
 * Saves a screenshot of a WebView's full content as a JPEG. saveImage shows a loading message,
 * waits 300 ms on the calling thread's Handler and draws the WebView into a bitmap there. It then
 * saves the bitmap on a pooled worker and reports the path or a failure in a toast; context must
 * be a BaseActivity.
 */
package com.cyvenex.hoho.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.webkit.WebView;

import com.cyvenex.hoho.R;
import com.cyvenex.hoho.ui.activity.BaseActivity;

/**
 * WebView截屏
 */
public class WebViewImageSaver {
    /**
     * @description 保存图片至本地
     */
    public static void saveImage(final Context context, final WebView webView, final String fileName, final String dirPath) {
        ((BaseActivity) context).showLoadingWithText(context.getString(R.string.str_saving));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = captureWebView(webView);
                ThreadPools.getCachedPool().submit(
                        new Runnable() {
                            @Override
                            public void run() {
                                // A capture that ran out of memory leaves bitmap null, which is
                                // reported as a failure; the shown path is dirPath and fileName
                                // joined with no separator.
                                boolean saveResult = bitmap != null && ImageUtils.saveBitmapJpeg(bitmap, fileName, dirPath);
                                ((BaseActivity) context).hideLoading();
                                ((BaseActivity) context).showToast(
                                        saveResult ? String.format(context.getString(R.string.image_save_to), dirPath + fileName) : context.getString(R.string.save_fail));
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                System.gc();
                            }
                        }
                );
            }
        }, 300);
    }

    /**
     * @param webView
     * @description 将WebView截屏
     */
    private static Bitmap captureWebView(WebView webView) {
        // The height covers the whole scaled page, not just the visible area, e.g. content height
        // 2000 at scale 1.5 gives 3000 pixels; RGB_565 uses two bytes per pixel.
        int contentHeight = (int) (webView.getContentHeight() * webView.getScale());
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(webView.getWidth(), contentHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
