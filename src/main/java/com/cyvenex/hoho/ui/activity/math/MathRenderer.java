package com.cyvenex.hoho.ui.activity.math;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Turns a formula message's LaTeX source into a bitmap for rows, previews and saving. No TeX
 * layout engine is bundled, so the source text itself is drawn, one line per source line.
 */
public class MathRenderer {

    private static final float TEXT_SIZE = 36f;
    private static final int PADDING = 12;

    public static Bitmap renderLatex(String latex) {
        // Null is drawn as one empty line. String.split drops trailing empty strings, so "a\n"
        // yields a single line.
        String[] lines = (latex == null ? "" : latex).split("\n");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TEXT_SIZE);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        // Starting at 1 keeps the bitmap width positive when every line is empty.
        int width = 1;
        for (String line : lines) {
            width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
        }
        Bitmap bitmap = Bitmap.createBitmap(width + 2 * PADDING, lineHeight * lines.length + 2 * PADDING, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Ascent is negative, so the first baseline sits one ascent below the top padding.
        float y = PADDING - metrics.ascent;
        for (String line : lines) {
            canvas.drawText(line, PADDING, y, paint);
            y += lineHeight;
        }
        return bitmap;
    }
}
