/*
 * Reads a photo file's EXIF orientation as a clockwise angle, turns bitmaps by such an angle, and
 * cuts the centre of an image to another bitmap's aspect before scaling it to that bitmap's size.
 * The usual path is getRotation on the file, then rotate with that angle on the decoded bitmap.
 * The one-line methods forward to these and return the same results. Every method is static and
 * the class keeps no state.
 */
package com.cyvenex.hoho.utils.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.cyvenex.mobile.common.log.Logger2;

import java.io.File;
import java.io.IOException;

/**
 * Photo orientation (EXIF) and the rotate/fit helpers used before a picture is sent.
 */
public final class BitmapCropper {

    private BitmapCropper() {
    }

    /** The clockwise rotation in degrees the file's EXIF orientation asks for. */
    public static int getRotation(File file) {
        // A null, missing or non-regular file yields 0, so the result can go straight into rotate,
        // which then hands the bitmap back untouched.
        if (file == null || !file.isFile()) {
            return 0;
        }
        try {
            // A file without the tag reads as ORIENTATION_NORMAL and falls through to the default
            // case.
            int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // The flip and transpose orientations land here too and give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            Logger2.error("BitmapCropper", "exif read failed: " + e);
            return 0;
        }
    }

    public static int getOrientation(File file) {
        return getRotation(file);
    }

    public static int readRotation(File file) {
        return getRotation(file);
    }

    public static int readRotationDegree(File file) {
        return getRotation(file);
    }

    /** The bitmap turned clockwise by degrees. */
    public static Bitmap rotate(int degrees, Bitmap bitmap) {
        // Multiples of 360, including 0 and -360, return the same instance rather than a copy, so
        // the caller cannot assume a new bitmap came back.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The matrix with filtering on produces a new bitmap; for 90 or 270 degrees its width and
        // height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
        return rotate(degrees, bitmap);
    }

    public static Bitmap decodeFile(File file) {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** The centre of image cut to the aspect of frame and scaled to frame's size. */
    public static Bitmap cropToFit(Bitmap image, Bitmap frame) {
        if (image == null || frame == null) {
            return image;
        }
        int fw = frame.getWidth();
        int fh = frame.getHeight();
        // The larger ratio is the scale at which image covers frame on both axes. Example: frame
        // 100x100, image 400x200 gives scale max(0.25, 0.5) = 0.5, so cw = min(400, 200) = 200, ch
        // = min(200, 200) = 200, and the cut starts at x = (400 - 200) / 2 = 100, y = 0.
        float scale = Math.max((float) fw / image.getWidth(), (float) fh / image.getHeight());
        // The min clamps rounding so the cut never reaches past the image's edge.
        int cw = Math.min(image.getWidth(), Math.round(fw / scale));
        int ch = Math.min(image.getHeight(), Math.round(fh / scale));
        Bitmap cut = Bitmap.createBitmap(image, (image.getWidth() - cw) / 2, (image.getHeight() - ch) / 2, cw, ch);
        return Bitmap.createScaledBitmap(cut, fw, fh, true);
    }
}
