/*
 * Shows an image cropped to fill the view and, when a mask resource is configured, cut to the
 * mask's shape. Any image passed to setImageBitmap, setImageResource or setImageDrawable becomes
 * the source bitmap. composeImage scales that source to cover the view, centres it, draws it into
 * a bitmap the size of the view and applies the mask with DST_IN. The result is then shown through
 * the superclass. Nothing is composed until the view has a nonzero size and a source, so
 * onSizeChanged reruns the composition whenever the size changes.
 */
package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyvenex.hoho.R;

public class ChatImageView extends ImageView {

    /**
     * Set only when the mask decodes with a valid nine-patch chunk; when present it is used
     * instead of maskBitmap and stretched to the view bounds.
     */
    private NinePatchDrawable maskDrawable;

    private Matrix matrix;

    private Paint paint;

    private Bitmap maskBitmap;

    /**
     * View-sized ARGB_8888 output that is reused while the size stays the same. setImageDrawable
     * compares against this object to recognise the composed image coming back in.
     */
    private Bitmap resultBitmap;

    /**
     * Last image given to the view, before scaling and masking.
     */
    private Bitmap sourceBitmap;

    private Paint maskPaint;

    /**
     * When greater than zero, the setters compose instead of showing the image directly.
     */
    private int resourceId;

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The mask resource; 0 means no mask.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChatImageView, 0, 0);
        if (a != null) {
            resourceId = a.getResourceId(R.styleable.ChatImageView_chatImageMask, 0);
            a.recycle();
        }

        init();

    }

    private void init() {
        matrix = new Matrix();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (resourceId > 0) {
            maskBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
            if (maskBitmap != null) {
                byte[] chunk = maskBitmap.getNinePatchChunk();
                // A mask without a valid chunk stays a plain bitmap, which is later drawn at its
                // natural size.
                if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
                    maskDrawable = new NinePatchDrawable(getResources(), maskBitmap, chunk,
                            new Rect(), null);
                }
                // Returns early here if no source is set yet or the view has no size;
                // onSizeChanged composes later.
                composeImage();
            }
        }
    }

    private void composeImage() {
        if (resourceId <= 0 || sourceBitmap == null) {
            return;
        }

        final int width = getWidth();
        final int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }

        // A result bitmap whose size differs from the view's is replaced, not resized.
        boolean reUseResultBitmap = resultBitmap != null
                && resultBitmap.getWidth() == width && resultBitmap.getHeight() == height;
        if (!reUseResultBitmap) {
            resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(resultBitmap);
        if (reUseResultBitmap) {
            // Clearing is needed so pixels from the previous composition don't show through
            // transparent parts of the new source.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        matrix.reset();
        final int sourceWidth = sourceBitmap.getWidth();
        final int sourceHeight = sourceBitmap.getHeight();
        float dx, dy, scale;
        // Centre-crop: compares aspect ratios by cross-multiplying. For a 200x100 source in a
        // 100x100 view, 200*100 > 100*100, so scale = 100/100 = 1 and dx = (100-200)*0.5 = -50,
        // which trims the sides equally.
        if (sourceWidth * height > width * sourceHeight) {
            scale = (float) height / sourceHeight;
            dx = (width - sourceWidth * scale) * 0.5f;
            dy = 0;
        } else {
            scale = (float) width / sourceWidth;
            dy = (height - sourceHeight * scale) * 0.5f;
            dx = 0;
        }
        matrix.setScale(scale, scale);
        // The offsets are rounded to whole pixels before translating.
        matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        canvas.restore();

        if (maskDrawable != null) {
            // DST_IN keeps the drawn image only where the mask has alpha, so the mask's
            // transparent areas become transparent in the result.
            maskDrawable.getPaint().setXfermode(
                    new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            maskDrawable.setBounds(0, 0, width, height);
            maskDrawable.draw(canvas);
        } else if (maskBitmap != null) {
            if (maskPaint == null) {
                maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            }
            // The plain mask is drawn unscaled at the origin.
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        }

        // The superclass hands this bitmap back through setImageDrawable, where the identity check
        // shows it rather than composing it again.
        super.setImageBitmap(resultBitmap);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Stored even when not composed, so a later size change can use it.
        sourceBitmap = bm;

        if (resourceId > 0 && sourceBitmap != null) {
            composeImage();
        } else {
            super.setImageBitmap(bm);
        }
    }

    @Override
    public void setImageResource(int resId) {
        // Routed through setImageDrawable so images set by resource are masked as well.
        setImageDrawable(getResources().getDrawable(resId));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Bitmap bitmap = drawableToBitmap(drawable);
        // The composed result coming back from super.setImageBitmap is shown rather than composed
        // again.
        if (bitmap != null && bitmap == resultBitmap) {
            super.setImageDrawable(drawable);
        } else {
            // The bitmap is null for a null drawable or when rasterising runs out of memory; the
            // drawable is then shown as is.
            sourceBitmap = bitmap;
            if (resourceId > 0 && bitmap != null) {
                composeImage();
            } else {
                super.setImageDrawable(drawable);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Does nothing without a mask resource or a source.
        composeImage();
    }

    /**
     * For a BitmapDrawable, getBitmap returns the drawable's own bitmap, which is what makes the
     * resultBitmap identity check work. Other drawables are drawn into a new bitmap at their
     * intrinsic size. Returns null for null input or on OutOfMemoryError.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable.getBitmap();
            } else {
                try {
                    if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
                            || drawable.getIntrinsicHeight() <= 0) {
                        // A drawable with no intrinsic size, such as a ColorDrawable, is drawn
                        // into a 2x2 bitmap.
                        bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
                    } else {
                        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight(),
                                Bitmap.Config.ARGB_8888);
                    }

                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                } catch (OutOfMemoryError e) {
                    bitmap = null;
                }
            }
        }

        return bitmap;
    }
}
