/*
 * Writes bitmaps to files for upload, choosing the encoder from the target name: a ".webp" name,
 * in any letter case, goes through WebpConverter and any other name is written as JPEG. The
 * file-to-file methods decode or scale the source into a Bitmap and then take the same path.
 * Parent folders are created before each write.
 */
package com.cyvenex.hoho.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Saves pictures for upload: a ".webp" target is encoded as WebP (WebpConverter), anything else
 * as JPEG; image files can be re-encoded into WebP targets.
 */
public class BitmapSaver {

    private final Context context;

    private BitmapSaver(Context context) {
        this.context = context;
    }

    public static BitmapSaver getInstance(Context context) {
        // Each call returns a new instance; the other factory methods all delegate here.
        return new BitmapSaver(context);
    }

    public static BitmapSaver create(Context context) {
        return getInstance(context);
    }

    public static BitmapSaver forContext(Context context) {
        return getInstance(context);
    }

    public static BitmapSaver with(Context context) {
        return getInstance(context);
    }

    public static BitmapSaver getSaver(Context context) {
        return getInstance(context);
    }

    /** Whether the file holds a WebP image (RIFF....WEBP), or is named .webp when absent. */
    public static boolean isWebpFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.isFile()) {
            // A path with no file behind it is judged by its extension alone.
            return path.toLowerCase().endsWith(".webp");
        }
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(file)) {
            // A WebP file starts with "RIFF", four size bytes that are not checked, then "WEBP";
            // if the first read returns fewer than 12 bytes, the file counts as not WebP.
            return in.read(head) == 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F'
                    && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P';
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isWebp(String path) {
        return isWebpFile(path);
    }

    private static void ensureParent(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    public boolean save(Bitmap bitmap, File target) {
        // A null bitmap or target returns false without touching the disk.
        if (bitmap == null || target == null) {
            return false;
        }
        ensureParent(target);
        if (target.getName().toLowerCase().endsWith(".webp")) {
            WebpConverter converter = new WebpConverter();
            byte[] bytes = converter.bitmapToWebp(bitmap);
            // False when encoding produced no bytes or the write failed.
            return bytes != null && converter.writeBytesToFile(target.getAbsolutePath(), bytes);
        }
        return WebpConverter.saveBitmapAsJpeg(bitmap, target.getAbsolutePath());
    }

    public boolean saveBitmap(Bitmap bitmap, File target) {
        return save(bitmap, target);
    }

    public boolean saveToFile(Bitmap bitmap, File target) {
        return save(bitmap, target);
    }

    /** Re-encodes the image file at source into target (WebP or JPEG by its name). */
    public boolean save(String source, String target) {
        Bitmap bitmap = BitmapFactory.decodeFile(source);
        // A source that cannot be decoded yields false, and no target file is written.
        return bitmap != null && save(bitmap, new File(target));
    }

    public boolean saveAsWebp(String source, String target) {
        ensureParent(new File(target));
        // Converts file to file inside WebpConverter without passing through save, so the target's
        // extension does not choose the format here.
        return new WebpConverter().imageFileToWebpFile(source, target);
    }

    /** Re-encodes the image scaled to at most 1080 x 1920. */
    public boolean compress(String source, String target) {
        // The decoded size comes from ImageUtils.decodeSampledFileSize with the bounds 1080 and
        // 1920; the format still follows the target's name.
        Bitmap bitmap = ImageUtils.decodeSampledFileSize(source, 1080, 1920);
        return bitmap != null && save(bitmap, new File(target));
    }

    public boolean copyTo(String source, String target) {
        return FileUtils2.getInstance().copyFile(source, target);
    }

    public Context getContext() {
        return context;
    }
}
