package com.cyvenex.hoho.utils.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Keeps track of a bitmap and how it's been rotated.
 */
class RotatedBitmap {

    private Bitmap bitmap;
    private int rotation;

    /**
     * Constructor.
     *
     * @param bitmap The bitmap.
     * @param rotation The rotation to apply to the bitmap (in degrees).
     */
    public RotatedBitmap(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        // Only the constructor reduces modulo 360; for example, 450 becomes 90 and -450 becomes
        // -90. setRotation stores its value unchanged.
        this.rotation = rotation % 360;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Sets the rotation.
     * @param rotation Rotation to be applied to bitmap.
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix getRotationMatrix() {
        Matrix matrix = new Matrix();
        // A null bitmap or a zero rotation yields the identity matrix.
        if (bitmap != null && rotation != 0) {
            // Moves the bitmap centre to the origin, rotates, then moves it to the centre of the
            // rotated size. For example, a 200x100 bitmap at 90 degrees has its centre (100,50)
            // moved to the origin and ends at (50,100) inside a 100x200 result.
            matrix.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            matrix.postRotate(rotation);
            matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return matrix;
    }

    /**
     * Gets whether the rotation would be sideways (where top of image would become left side or
     * right side after applying rotation).
     */
    public boolean isSideways() {
        // Odd multiples of 90 count as sideways: 90 and 270 give true, and 180 gives false. 45
        // gives false because 45/90 is 0.
        return ((rotation / 90) % 2 != 0);
    }

    /**
     * Returns what the height of displayed bitmap would be if the rotation is
     * applied to it.
     */
    public int getDisplayHeight() {
        if (bitmap == null) {
            return 0;
        }
        return (isSideways() ? bitmap.getWidth() : bitmap.getHeight());
    }

    /**
     * Returns what the width of the displayed bitmap would be if the rotation is
     * applied to it.
     */
    public int getDisplayWidth() {
        if (bitmap == null) {
            return 0;
        }
        return (isSideways() ? bitmap.getHeight() : bitmap.getWidth());
    }

    /**
     * After this the bitmap is null, so both display sizes return 0.
     */
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
