package com.cyvenex.hoho.utils.crop;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvenex.hoho.client.common.file.task.FileTask;
import com.cyvenex.hoho.client.common.file.task.FileTaskListener;
import com.cyvenex.hoho.utils.BitmapSaver;
import com.cyvenex.hoho.utils.FileUtils2;
import com.cyvenex.hoho.utils.ImageUtils;

import java.io.File;

/**
 * Readies an edited picture for sending: decoded at most 1080 x 1920 with its EXIF rotation
 * applied, saved as JPEG in the image folder and uploaded; the callback gets the file id.
 */
public class ImageCropper2 {

    private final Context context;
    private final ImageUploadCallback callback;

    public ImageCropper2(Context context, ImageUploadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Processes the picture at path; target names the saved copy (null: a new name). */
    public void process(String path, String target) {
        // Decoding, rotation and saving run on the calling thread; only the upload finishes later.
        Bitmap bitmap = BitmapCropper.rotate(BitmapCropper.getRotation(new File(path)),
                ImageUtils.decodeSampledFileSize(path, 1080, 1920));
        if (bitmap == null) {
            callback.onFailed("cannot decode " + path);
            return;
        }
        final File out = new File(target != null ? target
                : FileUtils2.imagesDir + System.currentTimeMillis() + ".jpg");
        if (!BitmapSaver.getInstance(context).save(bitmap, out)) {
            callback.onFailed("cannot save " + out);
            return;
        }
        // The size is read after rotation, so it describes the saved picture.
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        FileUtils2.uploadFile(out.getAbsolutePath(), new FileTaskListener() {
            @Override
            public void onSuccess(FileTask task) {
                // The file id goes in the callback's url argument; the file length is read when
                // the upload succeeds.
                callback.onUploaded(task.getFileId(), out.getAbsolutePath(), width, height, out.length());
            }

            @Override
            public void onFail(FileTask task) {
                callback.onFailed("upload failed");
            }
        });
    }
}
