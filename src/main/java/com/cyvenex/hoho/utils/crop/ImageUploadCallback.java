package com.cyvenex.hoho.utils.crop;

/**
 * Result of ImageCropper2: the uploaded image's file-server id, its local path, size in pixels
 * and bytes; or a failure.
 */
public abstract class ImageUploadCallback {

    /**
     * Both methods do nothing by default; subclasses override only those they need.
     */
    public void onUploaded(String url, String path, int width, int height, long fileLength) {
    }

    public void onFailed(String reason) {
    }
}
