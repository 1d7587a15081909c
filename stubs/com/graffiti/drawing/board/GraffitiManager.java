// Stand-in for the graffiti drawing-board library's GraffitiManager: a board view over the background image that
// keeps the paths drawn by touch, with undo, clear and save to a PNG file.
package com.graffiti.drawing.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GraffitiManager {
    /** The paths drawn on the board so far, oldest first. */
    public static List<Path> paths = new ArrayList<>();

    private static GraffitiManager instance;

    private ImageView background;
    private String saveDir;
    private int height;
    private int width;
    private ViewGroup container;
    private BoardView board;
    private boolean singleMode;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GraffitiManager() {
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public static synchronized GraffitiManager getInstance() {
        if (instance == null) {
            instance = new GraffitiManager();
        }
        return instance;
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    public GraffitiManager init(Context context, ImageView background, String saveDir, int height, int width, ViewGroup container) {
        this.background = background;
        this.saveDir = saveDir;
        this.height = height;
        this.width = width;
        this.container = container;
        if (board != null && board.getParent() instanceof ViewGroup) {
            ((ViewGroup) board.getParent()).removeView(board);
        }
        board = new BoardView(context);
        return this;
    }

    /** Puts the board over the container, sized as given to init. */
    public void show() {
        if (container != null && board != null && board.getParent() == null) {
            container.addView(board, new ViewGroup.LayoutParams(width, height));
        }
    }

    public void undo() {
        if (!paths.isEmpty()) {
            paths.remove(paths.size() - 1);
            invalidate();
        }
    }

    public void clear() {
        paths.clear();
        invalidate();
    }

    /** Draws the background and the paths into a PNG in the save folder; returns its path, or null on failure. */
    public String save() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Drawable drawable = background == null ? null : background.getDrawable();
        if (drawable != null) {
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);
        }
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
        File dir = new File(saveDir == null ? "." : saveDir);
        dir.mkdirs();
        File file = new File(dir, "graffiti_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }

    private void invalidate() {
        if (board != null) {
            board.invalidate();
        }
    }

    private class BoardView extends View {
        private Path current;

        BoardView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    current = new Path();
                    current.moveTo(event.getX(), event.getY());
                    paths.add(current);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (current != null) {
                        current.lineTo(event.getX(), event.getY());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (current != null) {
                        current.lineTo(event.getX(), event.getY());
                    }
                    current = null;
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Path path : paths) {
                canvas.drawPath(path, paint);
            }
        }
    }
}
