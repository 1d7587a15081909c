/*
 * Runs with no layout: onCreate reads the extras ImageCropper put on the intent, decodes the
 * source, applies its EXIF rotation, squares it if asked, shrinks it to fit the max box, writes
 * JPEG to the output uri, sets a result and finishes, all in that one call. Any IOException or
 * RuntimeException along the way becomes RESULT_ERROR with the exception in EXTRA_ERROR, which
 * ImageCropper.getError reads back.
 */
package com.cyvenex.hoho.utils.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.cyvenex.hoho.utils.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Does the crop ImageCropper asks for without a screen of its own: the centred square (when
 * square), scaled to at most the max size, written as JPEG to the output uri.
 */
public class CropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri source = request.getParcelableExtra(ImageCropper.EXTRA_SOURCE);
        Uri output = request.getParcelableExtra(ImageCropper.EXTRA_OUTPUT);
        try {
            Bitmap bitmap;
            // try-with-resources closes the source stream before any of the processing below.
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("not an image: " + source);
            }
            // EXIF is only read for file uris; for content or other schemes getRotation gets null
            // and returns 0, so those images are not turned.
            bitmap = BitmapCropper.rotate(BitmapCropper.getRotation(
                    "file".equals(source.getScheme()) ? new java.io.File(source.getPath()) : null), bitmap);
            if (request.getBooleanExtra(ImageCropper.EXTRA_SQUARE, false)) {
                bitmap = ImageUtils.cropToSquare(bitmap);
            }
            // Either bound at 0 or below, which is the default when withMaxSize was never called,
            // skips scaling entirely.
            int maxWidth = request.getIntExtra(ImageCropper.EXTRA_MAX_WIDTH, 0);
            int maxHeight = request.getIntExtra(ImageCropper.EXTRA_MAX_HEIGHT, 0);
            if (maxWidth > 0 && maxHeight > 0 && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
                // The smaller ratio keeps the aspect and fits both bounds. Example: 4000x3000 into
                // 1000x1000 gives scale min(0.25, 0.333) = 0.25, so the result is 1000x750.
                float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
                // max(1, ...) keeps a very thin image from rounding a side down to 0 pixels.
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            // Parent directories of a file output are created first so the file can be opened for
            // writing; a failure here shows up when the stream is opened.
            if ("file".equals(output.getScheme()) && output.getPath() != null) {
                java.io.File parent = new java.io.File(output.getPath()).getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
            }
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                // Written at JPEG quality 90 whatever the source format was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(ImageCropper.EXTRA_OUTPUT, output));
        } catch (IOException | RuntimeException e) {
            // Catching RuntimeException as well means a failure in decoding, rotating or scaling
            // still ends with a result for the caller.
            setResult(ImageCropper.RESULT_ERROR, new Intent().putExtra(ImageCropper.EXTRA_ERROR, e));
        }
        // finish runs on both branches, so the caller always gets its result.
        finish();
    }
}
