/*
 * Sends images and web links to a WeChat chat session through the WeChat SDK. Each share builds a
 * WXMediaMessage with JPEG thumbnail bytes from bitmapToBytes and a unique transaction id from
 * buildTransaction. It then hands the request to the IWXAPI that was passed in or created by the
 * constructor.
 */
package com.cyvenex.hoho.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.cyvenex.hoho.R;
import com.cyvenex.hoho.app.HHApplication;
import com.cyvenex.hoho.config.AppConfig;
import com.cyvenex.mobile.common.log.Logger2;

import java.io.ByteArrayOutputStream;

public class WeChatShare {

    private IWXAPI                   api = null;
    private Activity activity = null;

    public WeChatShare(Activity activity, IWXAPI api) {
        this.activity = activity;
        this.api = api;
    }

    /**
     * Creates the API object and registers the configured app id before any share is sent.
     */
    public WeChatShare(Context context) {
        api = WXAPIFactory.createWXAPI(context, AppConfig.WECHAT_APP_ID, false);
        api.registerApp(AppConfig.WECHAT_APP_ID);
    }

    /**
     * 分享图片
     */
    public void shareImage(Bitmap bmp) {
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // The thumbnail is one sixth per side, e.g. 1200x900 gives 200x150; the caller's bitmap is
        // recycled right after, so it must not be used again.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 6, bmp.getHeight() / 6, true);
        bmp.recycle();
        msg.thumbData = bitmapToBytes(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    /**
     * 分享链接
     */
    public void shareWebpage(String url, String title, String desc, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        if (thumb == null) {
            // 保底，用默认图哈
            Drawable defaultWebpage = HHApplication.appContext.getResources().getDrawable(R.drawable.webpage_default);
            Bitmap defaultBitmap = ImageUtils.drawableToBitmap(defaultWebpage);
            // Thumbnails are forced to 120x120 whatever the aspect ratio. createScaledBitmap
            // returns the source itself when it is already 120x120, and bitmapToBytes then
            // recycles the caller's bitmap.
            thumb = Bitmap.createScaledBitmap(defaultBitmap, 120, 120, true);
        } else {
            thumb = Bitmap.createScaledBitmap(thumb, 120, 120, true);
        }
        msg.thumbData = bitmapToBytes(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }


    private String buildTransaction(final String type) {
        // Parsed as (type == null) ? millis : type + millis, e.g. "img" followed by the current
        // milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }


    /***
     * 图片转成字节数组
     */
    private byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // A null or recycled bitmap writes nothing and yields an empty array; quality 100 keeps
        // the JPEG at full quality.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        }
        if (needRecycle && bitmap != null) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            Logger2.errorWithStack("weChatUtils", "bmpToByteArray error!", e);
        }
        return result;
    }

}
