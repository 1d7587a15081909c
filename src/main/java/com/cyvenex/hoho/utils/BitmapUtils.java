/*
 * Resizes bitmaps, either to a longest side through ImageUtils or to a pixel-memory budget or
 * plain factor through Bitmap.createScaledBitmap, and draws rounded-corner copies. Null input
 * returns null, and a bitmap that needs no change comes back as the same object.
 */
package com.cyvenex.hoho.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap scaling and corner rounding.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** Scaled so the longer side is at most maxSide px. */
    public static Bitmap compressToThumb(Bitmap bitmap, float maxSide) {
        return ImageUtils.compressToThumb(bitmap, Math.round(maxSide));
    }

    /** Scaled down to roughly maxKb kilobytes of pixels. */
    public static Bitmap compressToSize(Bitmap bitmap, float maxKb) {
        if (bitmap == null) {
            return null;
        }
        float kb = bitmap.getByteCount() / 1024f;
        if (kb <= maxKb) {
            return bitmap;
        }
        // Memory grows with area, so each side is scaled by the square root of the ratio; a 1000 x
        // 1000 ARGB_8888 bitmap is about 3906 KB, and a budget of 977 KB gives scale 0.5, so 500 x
        // 500 at about 977 KB.
        float scale = (float) Math.sqrt(maxKb / kb);
        // At least 1 px per side, since createScaledBitmap rejects zero sizes.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 keeps the area outside the rounded rectangle transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }

    /** The bitmap scaled by the factor. */
    public static Bitmap transformBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null || scale == 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
