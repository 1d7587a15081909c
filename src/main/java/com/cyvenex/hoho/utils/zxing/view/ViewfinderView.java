/*
 * Draws the scanner overlay: a translucent dark band around CameraManager's framing square and a
 * green outline on its edge; drawViewfinder() only requests a redraw.
 */
package com.cyvenex.hoho.utils.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cyvenex.hoho.utils.zxing.camera.CameraManager;

/**
 * The scanner overlay: dims the screen outside the framing square and outlines it.
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.getInstance();
        // Before CameraManager.init() there is no framing square, so nothing is drawn.
        if (manager == null) {
            return;
        }
        // The square is in screen pixels, while the bands reach to the view's own width and
        // height.
        Rect frame = manager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // The four bands (top and bottom across the full width, left and right between them) cover
        // everything outside the frame without overlapping.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        // The 4-pixel stroke is centred on the frame edge.
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(frame, paint);
    }
}
