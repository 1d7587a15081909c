// Stand-in for libwebp's JNI wrapper (com.google.webp.libwebp), done with the platform's Bitmap WEBP encoder and decoder.
package com.google.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class libwebp {
    /** Encodes RGBA bytes (as Bitmap.copyPixelsToBuffer gives them) to WebP. */
    public static byte[] WebPEncodeRGBA(byte[] rgba, int width, int height, int stride, float quality) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteBuffer rows = ByteBuffer.allocate(width * height * 4);
        for (int y = 0; y < height; y++) {
            rows.put(rgba, y * stride, width * 4);
        }
        rows.rewind();
        bitmap.copyPixelsFromBuffer(rows);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This stub rounds quality to a whole number, unlike libwebp, which takes it as a float.
        bitmap.compress(Bitmap.CompressFormat.WEBP, Math.round(quality), out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** Decodes WebP to ARGB pixels, 4 bytes each in big-endian order; width[0] and height[0] receive the size. */
    public static byte[] WebPDecodeARGB(byte[] data, long size, int[] width, int[] height) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, (int) size);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        bitmap.recycle();
        width[0] = w;
        height[0] = h;
        ByteBuffer out = ByteBuffer.allocate(pixels.length * 4);
        out.asIntBuffer().put(pixels);
        return out.array();
    }
}
