/*
 * Blurs by shrinking the bitmap, averaging each pixel with its neighbors in two box passes, and
 * returning the result at the reduced size. The radius grows with strength and applies to the
 * small copy, so a smaller scale gives a wider blur relative to the original.
 */
package com.cyvenex.hoho.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap (box blur on a scaled-down copy), for frosted backgrounds.
 */
public final class BlurUtils {

    private BlurUtils() {
    }

    /**
     * Blurs at scaleX x scaleY of the size with the given strength (0..1, the blur radius as a
     * share of 25 px).
     */
    public static Bitmap blurBitmap(Bitmap source, float scaleX, float scaleY, float strength) {
        if (source == null) {
            return null;
        }
        int w = Math.max(1, Math.round(source.getWidth() * scaleX));
        int h = Math.max(1, Math.round(source.getHeight() * scaleY));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        // Strength is clamped to 0..1 before scaling; 0.4 gives 10 px, and 0 still gives 1 px.
        int radius = Math.max(1, Math.round(25 * Math.min(1f, Math.max(0f, strength))));
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, radius);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    public static Bitmap blur(Bitmap source, float scaleX, float scaleY, float strength) {
        return blurBitmap(source, scaleX, scaleY, strength);
    }

    /**
     * A horizontal pass into tmp, then a vertical pass back into pixels, matches averaging over a
     * square window of side 2r+1.
     */
    private static void boxBlur(int[] pixels, int w, int h, int r) {
        int[] tmp = new int[pixels.length];
        pass(pixels, tmp, w, h, r, true);
        pass(tmp, pixels, w, h, r, false);
    }

    private static void pass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                long a = 0, rr = 0, g = 0, b = 0;
                int n = 0;
                // The window is cut at the image edge, and n counts only the pixels inside it, so
                // edge pixels average fewer neighbors.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0..255; each channel is averaged on its
                    // own and then repacked.
                    a += p >>> 24;
                    rr += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int value = (int) ((a / n) << 24 | (rr / n) << 16 | (g / n) << 8 | (b / n));
                if (horizontal) {
                    out[line * w + i] = value;
                } else {
                    out[i * w + line] = value;
                }
            }
        }
    }
}
