/*
 * Shows a bitmap stretched into a rectangle the user can drag or resize, and reports that
 * rectangle in source-image units. setSourceSize must come before loadImage, which scales the
 * source to a display height, centers it horizontally through offsetX, and maps the adjustable's
 * region into cropRect in view pixels. A touch then scales from a corner, drags the rectangle, or
 * cancels through the listener. On release, onTouchEvent inverts the same mapping and hands the
 * region to onCropChanged.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cyvenex.hoho.ui.activity.k12.webrtc.model.Adjustable;
import com.cyvenex.hoho.utils.DeviceInfoUtil;

public class ScaleView extends ImageView {

    private static final int TOUCH_MODE_NONE = 0;
    private static final int TOUCH_MODE_MOVE = 1;
    private static final int TOUCH_MODE_SCALE = 2;

    public int touchMode = TOUCH_MODE_NONE;
    public boolean smallMode = true;
    /**
     * Bitmap placement in view pixels, read by every draw and touch helper; it stays null until
     * loadImage gets past its size arithmetic.
     */
    RectF cropRect;
    private float lastX = 0.0f;
    private float lastY = 0.0f;
    private Bitmap bitmap = null;
    private int sourceWidth;//原图的宽高
    private int sourceHeight;
    /**
     * Pixel gap from the view's left edge to the display area; it is added when mapping into view
     * pixels and subtracted when mapping back.
     */
    private int offsetX = 0;
    private int displayWidth;//显示区域的宽高
    private int displayHeight;
    private OnScaleViewListener listener;
    public ScaleView(Context context) {
        super(context);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScaleViewListener(OnScaleViewListener listener) {
        this.listener = listener;
    }

    public void setSmallMode(boolean smallMode) {
        this.smallMode = smallMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.save();
            // The whole bitmap is stretched into cropRect, so its shape follows the rectangle, and
            // the ImageView's own drawing is skipped while a bitmap is set.
            canvas.drawBitmap(bitmap, null, cropRect, null);
            drawCropHandles(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    private Paint getRectPaint() {
        Paint rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(Color.WHITE);
        rectPaint.setStrokeWidth(5);
        return rectPaint;
    }

    private void drawCropHandles(Canvas canvas) {
        Paint paint = getRectPaint();
        //左上
        canvas.drawRect(cropRect.left - 5, cropRect.top - 5, cropRect.left + 5, cropRect.top + 5, paint);
        //右上
        canvas.drawRect(cropRect.right - 5, cropRect.top - 5, cropRect.right + 5, cropRect.top + 5, paint);
        //左下
        canvas.drawRect(cropRect.left - 5, cropRect.bottom - 5, cropRect.left + 5, cropRect.bottom + 5, paint);
        //右下
        canvas.drawRect(cropRect.right - 5, cropRect.bottom - 5, cropRect.right + 5, cropRect.bottom + 5, paint);
    }

    public void setSourceSize(int width, int height) {
        sourceWidth = width;
        sourceHeight = height;
    }

    /**
     * The locals sourceWidth and sourceHeight are the adjustable's region size and hide the
     * fields, which are read through this.; the locals width and height hold the rectangle's left
     * and top edges.
     */
    public void loadImage(String path, Adjustable adjustable) {
        try {
            float sourceX = adjustable.x;
            float sourceY = adjustable.y;
            float sourceWidth = adjustable.width;
            float sourceHeight = adjustable.height;
            this.bitmap = BitmapFactory.decodeFile(path);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float width;
            float height;
            if (smallMode) {
                // Example: a 1920x1080 source with a 540px display height gives a width of 1920 *
                // 540 / 1080 = 960. This integer division throws if no nonzero source height was
                // set, and the catch only prints it.
                displayHeight = DeviceInfoUtil.dp2px(186);
                displayWidth = this.sourceWidth * displayHeight / this.sourceHeight;
                offsetX = (dm.widthPixels - DeviceInfoUtil.dp2px(28) - displayWidth) / 2;
                // In both modes the rectangle left edge includes offsetX, as do the touch bounds.
                width = displayWidth * sourceX / this.sourceWidth + offsetX;
                height = displayHeight * sourceY / this.sourceHeight;
            } else {
                displayHeight = dm.heightPixels;
                displayWidth = this.sourceWidth * displayHeight / this.sourceHeight;
                offsetX = (dm.widthPixels - displayWidth) / 2;
                width = displayWidth * sourceX / this.sourceWidth + offsetX;
                height = displayHeight * sourceY / this.sourceHeight;
            }
            // Continuing the example, a region starting at x 480 and 480 wide becomes left 240 +
            // offsetX and right 480 + offsetX, since both scale by 960 / 1920.
            float right = displayWidth * sourceWidth / this.sourceWidth + width;
            float bottom = displayHeight * sourceHeight / this.sourceHeight + height;
            cropRect = new RectF(width, height, right, bottom);
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Without a bitmap every touch event is consumed and reported as a cancel.
        if (bitmap == null) {
            if (listener != null) {
                listener.onCropCanceled();
            }
            touchMode = TOUCH_MODE_NONE;
            return true;
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
            // A second finger going down re-runs this choice with getX and getY, which give the
            // first pointer's position.
            case MotionEvent.ACTION_POINTER_DOWN: {

                lastX = event.getX();
                lastY = event.getY();
                // Corner zones are tested first, so a touch up to 40px outside a corner starts
                // scaling instead of cancelling.
                if (isNearCorner(lastX, lastY)) {
                    touchMode = TOUCH_MODE_SCALE;
                } else if (isOutsideCrop(lastX, lastY)) {
                    if (listener != null) {
                        listener.onCropCanceled();
                    }
                    touchMode = TOUCH_MODE_NONE;
                } else {
                    touchMode = TOUCH_MODE_MOVE;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                // Any gesture that began as a move or scale reports, even when the rectangle did
                // not change. The top converts without an offset because loadImage adds none
                // vertically.
                if (listener != null && touchMode != TOUCH_MODE_NONE) {
                    float x = sourceWidth * (cropRect.left - offsetX) / displayWidth;
                    float y = sourceHeight * cropRect.top / displayHeight;
                    float width = sourceWidth * cropRect.width() / displayWidth;
                    float height = sourceHeight * cropRect.height() / displayHeight;
                    listener.onCropChanged(x, y, width, height);
                }

                touchMode = TOUCH_MODE_NONE;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                switch (touchMode) {
                    // Moves apply the change since the previous event, so lastX and lastY must be
                    // refreshed after each step.
                    case TOUCH_MODE_MOVE: {
                        float dx = event.getX() - lastX;
                        float dy = event.getY() - lastY;
                        moveCropRect(dx, dy);
                        invalidate();
                        lastX = event.getX();
                        lastY = event.getY();
                        break;
                    }
                    case TOUCH_MODE_SCALE: {
                        scaleCropRect(event.getX(), event.getY());
                        invalidate();
                        break;
                    }
                    default:
                        break;
                }

                break;
            }
            default:
                break;
        }

        return true;
    }

    /**
     * Checks an 80x80 box centered on each corner, shifting one box from top-left to top-right,
     * bottom-right and bottom-left.
     */
    public boolean isNearCorner(float x, float y) {

        RectF cropCorner = new RectF(cropRect.left - 40, cropRect.top - 40, cropRect.left + 40, cropRect.top + 40);

        if (cropCorner.contains(x, y)) {
            return true;
        }

        cropCorner.offset(cropRect.width(), 0);
        if (cropCorner.contains(x, y)) {
            return true;
        }

        cropCorner.offset(0, cropRect.height());
        if (cropCorner.contains(x, y)) {
            return true;
        }

        cropCorner.offset(-cropRect.width(), 0);
        return cropCorner.contains(x, y);
    }

    public boolean isOutsideCrop(float x, float y) {
        return !((cropRect.left <= x && x <= cropRect.right) && (cropRect.top <= y && y <= cropRect.bottom));
    }

    /**
     * Finger positions outside the display area's horizontal span are ignored, with no vertical
     * bound. The corner opposite the finger's quadrant around the center stays fixed, and a finger
     * exactly on a center line counts as left or top.
     */
    public void scaleCropRect(float dX, float dY) {

        float minX = offsetX, maxX = (displayWidth + offsetX);
        if (dX < minX || dX > maxX) {
            return;
        }

        // Width and height are multiplied by one factor, so the rectangle keeps its aspect ratio.
        float scaling = computeScale(dX, dY);

        float newWidth = cropRect.width() * scaling;
        float newHeight = cropRect.height() * scaling;
        float newLeft, newTop;

        float relativeDownX = dX - cropRect.centerX();
        float relativeDownY = dY - cropRect.centerY();

        boolean isNegativeX = relativeDownX <= 0;
        boolean isNegativeY = relativeDownY <= 0;

        if (isNegativeX && isNegativeY) {
            newLeft = cropRect.right - newWidth;
            newTop = cropRect.bottom - newHeight;
        } else if (isNegativeX && !isNegativeY) {
            newLeft = cropRect.right - newWidth;
            newTop = cropRect.top;
        } else if (!isNegativeX && isNegativeY) {
            newLeft = cropRect.left;
            newTop = cropRect.bottom - newHeight;
        } else {
            newLeft = cropRect.left;
            newTop = cropRect.top;
        }

        cropRect.left = newLeft;
        cropRect.top = newTop;
        cropRect.right = cropRect.left + newWidth;
        cropRect.bottom = cropRect.top + newHeight;
    }

    /**
     * Distance to the farther edge over the size, per axis, taking the larger. For a rectangle
     * spanning x 100 to 300 and y 100 to 200, a finger at (350, 210) gives 250 / 200 = 1.25 and
     * 110 / 100 = 1.1. The rectangle becomes 250x125, anchored at its top-left.
     */
    private float computeScale(float dX, float dY) {

        float deltaSizeX = Math.max(Math.abs(cropRect.left - dX), Math.abs(cropRect.right - dX));
        float deltaSizeY = Math.max(Math.abs(cropRect.top - dY), Math.abs(cropRect.bottom - dY));
        float scaleX = deltaSizeX / cropRect.width();
        float scaleY = deltaSizeY / cropRect.height();

        return Math.max(scaleX, scaleY);
    }

    /**
     * Only the horizontal position is clamped to the display area, left edge first, so a rectangle
     * wider than the area aligns to its left; vertical moves are unbounded.
     */
    public void moveCropRect(float deltaX, float deltaY) {

        cropRect.offset(deltaX, deltaY);

        float minX = offsetX, maxX = (displayWidth + offsetX);
        if (cropRect.left < minX) {
            cropRect.offsetTo(minX, cropRect.top);
        } else if (cropRect.right > maxX) {
            cropRect.offsetTo(maxX - cropRect.width(), cropRect.top);
        }
    }

    public interface OnScaleViewListener {

        void onCropCanceled();

        void onCropChanged(float x, float y, float width, float height);
    }
}
