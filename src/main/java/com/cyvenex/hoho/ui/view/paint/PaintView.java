/*
 * Lets the user draw freehand red strokes in content coordinates, which are the pixel space of the
 * background picture or of a blank board. Touch positions are mapped from screen to content with
 * the current translation and scale. Each stroke is a Path kept in a list, and onDraw replays the
 * background and every Path under the same transform. save renders the same content without the
 * transform into a bitmap of content size and writes it as PNG.
 */
package com.cyvenex.hoho.ui.view.paint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.cyvenex.hoho.utils.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws strokes over a picture (or a blank board). Strokes are kept in content coordinates, so
 * the picture can be panned (setTranslation) and zoomed (setScale) while drawing; save writes the
 * picture with its strokes to a PNG file and returns its path.
 */
@SuppressLint("ViewConstructor")
public class PaintView extends View {

    private final Bitmap background;
    private final String imagePath;
    private final String saveDir;
    private final int contentWidth;
    private final int contentHeight;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds finished strokes and the one being drawn, oldest first. undo drops the last entry, and
     * isModified reports whether any entry remains.
     */
    private final List<Path> strokes = new ArrayList<>();
    /**
     * This is the Path that ACTION_MOVE extends. It is already in strokes, and it is null outside
     * a gesture and after clear.
     */
    private Path current;
    private boolean drawableOutside;
    /**
     * These form the view transform: a content point (x, y) is drawn at (x * scale + transX, y *
     * scale + transY), matching onDraw and toContentX.
     */
    private float scale = 1f;
    private float transX;
    private float transY;

    /**
     * background may be null (blank board of width x height); imagePath names the picture drawn on;
     * saveDir is where save writes ("" for the app's image folder); withStroke selects a solid pen.
     */
    public PaintView(Context context, Bitmap background, String imagePath, String saveDir, boolean withStroke, int width, int height) {
        super(context);
        this.background = background;
        this.imagePath = imagePath;
        this.saveDir = TextUtils.isEmpty(saveDir) ? FileUtils2.imagesDir : saveDir;
        this.contentWidth = background != null ? background.getWidth() : width;
        this.contentHeight = background != null ? background.getHeight() : height;
        strokePaint.setColor(Color.RED);
        // STROKE draws only the line of each path, while FILL_AND_STROKE also fills the area each
        // path encloses.
        strokePaint.setStyle(withStroke ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(6f);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setIsDrawableOutside(boolean drawableOutside) {
        this.drawableOutside = drawableOutside;
    }

    public boolean isModified() {
        return !strokes.isEmpty();
    }

    public void clear() {
        strokes.clear();
        current = null;
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    public void refresh() {
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public float getTransX() {
        return transX;
    }

    public float getTransY() {
        return transY;
    }

    public void setTranslation(float transX, float transY) {
        this.transX = transX;
        this.transY = transY;
        invalidate();
    }

    /** Screen x to content x. */
    public float toContentX(float screenX) {
        // This inverts the onDraw transform: with transX 100 and scale 2, screen x 300 maps to
        // content x 100.
        return (screenX - transX) / scale;
    }

    public float toContentY(float screenY) {
        return (screenY - transY) / scale;
    }

    /** The translation that keeps content x under screen x at the current scale. */
    public float toTransX(float screenX, float contentX) {
        // Use this to zoom about a point. If content x 100 sits under screen x 300 and scale
        // becomes 3, the translation 300 - 100 * 3 = 0 keeps it there.
        return screenX - contentX * scale;
    }

    public float toTransY(float screenY, float contentY) {
        return screenY - contentY * scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-finger events are not consumed and leave the current stroke untouched, so another
        // handler can take them for pan or zoom.
        if (event.getPointerCount() > 1) {
            return false;
        }
        float x = toContentX(event.getX());
        float y = toContentY(event.getY());
        // The bounds are inclusive, so a point exactly on the right or bottom edge of the content
        // still counts as inside.
        boolean inside = x >= 0 && y >= 0 && x <= contentWidth && y <= contentHeight;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Declining ACTION_DOWN means this view gets no further events of that gesture. No
                // stroke can start outside the content unless drawing outside is enabled.
                if (!inside && !drawableOutside) {
                    return false;
                }
                current = new Path();
                current.moveTo(x, y);
                // The Path is listed at once so it is drawn while it grows. A tap with no movement
                // still adds an entry and makes isModified true.
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                current = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Translating before scaling keeps transX and transY in screen pixels, the same units that
        // toContentX subtracts.
        canvas.save();
        canvas.translate(transX, transY);
        canvas.scale(scale, scale);
        drawContent(canvas);
        canvas.restore();
    }

    private void drawContent(Canvas canvas) {
        if (background != null) {
            canvas.drawBitmap(background, 0, 0, null);
        }
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, strokePaint);
        }
    }

    /**
     * Writes the picture with its strokes as PNG; returns the file's path, or null when it could
     * not be written.
     */
    public String save() {
        // The size is the content size, not the view size, so pan and zoom do not affect the file.
        // It is kept at least 1 x 1 because createBitmap rejects a zero size.
        Bitmap result = Bitmap.createBitmap(Math.max(1, contentWidth), Math.max(1, contentHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (background == null) {
            // A new ARGB_8888 bitmap starts transparent, so a blank board is filled white first.
            canvas.drawColor(Color.WHITE);
        }
        drawContent(canvas);
        File dir = new File(saveDir);
        dir.mkdirs();
        // This drops only the last extension of the picture's name: "/x/photo.jpg" gives "photo"
        // and "archive.tar.gz" gives "archive.tar". A millisecond timestamp is then appended, as
        // in photo_<millis>.png.
        String base = TextUtils.isEmpty(imagePath) ? "paint" : new File(imagePath).getName().replaceAll("\\.[^.]*$", "");
        File file = new File(dir, base + "_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
