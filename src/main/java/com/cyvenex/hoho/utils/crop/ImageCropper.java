/*
 * Builds a crop request: of fixes the uris, the square and size setters (each with an alias) set
 * options and return this for chaining, getIntent packs everything into extras, and start launches
 * CropActivity for a result. The extra keys are the contract with CropActivity, which reads them
 * back. getOutput and getError unpack the reply intent on the caller's side.
 */
package com.cyvenex.hoho.utils.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Crops a picture: of(source, output) with asSquare()/square() and withMaxSize()/size(), then
 * start() opens CropActivity, which writes the cropped image to output and answers
 * onActivityResult with REQUEST_CROP (or the given code): RESULT_OK with getOutput(data), or
 * RESULT_ERROR with getError(data).
 */
public final class ImageCropper {

    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;

    /**
     * These keys are package-private and shared with CropActivity; renaming one on one side alone
     * breaks the exchange.
     */
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_OUTPUT = "crop_output";
    static final String EXTRA_SQUARE = "crop_square";
    static final String EXTRA_MAX_WIDTH = "crop_max_width";
    static final String EXTRA_MAX_HEIGHT = "crop_max_height";
    static final String EXTRA_ERROR = "crop_error";

    private final Uri source;
    private final Uri output;
    /**
     * Defaults are false and 0 by 0; a 0 max size means CropActivity does no scaling.
     */
    private boolean square;
    private int maxWidth;
    private int maxHeight;

    private ImageCropper(Uri source, Uri output) {
        this.source = source;
        this.output = output;
    }

    public static ImageCropper of(Uri source, Uri output) {
        return new ImageCropper(source, output);
    }

    public ImageCropper asSquare() {
        square = true;
        return this;
    }

    public ImageCropper square() {
        return asSquare();
    }

    /**
     * The values are not checked: either one at 0 or below turns scaling off.
     */
    public ImageCropper withMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
        return this;
    }

    public ImageCropper size(int width, int height) {
        return withMaxSize(width, height);
    }

    public Intent getIntent(Activity activity) {
        return new Intent(activity, CropActivity.class)
                .putExtra(EXTRA_SOURCE, source)
                .putExtra(EXTRA_OUTPUT, output)
                .putExtra(EXTRA_SQUARE, square)
                .putExtra(EXTRA_MAX_WIDTH, maxWidth)
                .putExtra(EXTRA_MAX_HEIGHT, maxHeight);
    }

    public void start(Activity activity) {
        start(activity, REQUEST_CROP);
    }

    /**
     * The caller's onActivityResult must compare against this same requestCode.
     */
    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(getIntent(activity), requestCode);
    }

    public static Uri getOutput(Intent result) {
        // Null when data is null or carries no output uri.
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        // A null result intent or a missing extra still gives a non-null Throwable, so callers can
        // log or show it without a null check.
        Throwable error = result == null ? null : (Throwable) result.getSerializableExtra(EXTRA_ERROR);
        return error != null ? error : new IllegalStateException("crop failed");
    }
}
