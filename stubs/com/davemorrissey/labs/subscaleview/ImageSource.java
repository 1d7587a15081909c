// Stand-in for subsampling-scale-image-view's ImageSource: where the image comes from.
package com.davemorrissey.labs.subscaleview;

import android.net.Uri;

/**
 * Only Uri sources here; the library also takes assets, resources and bitmaps.
 */
public final class ImageSource {

    private final Uri mUri;

    private ImageSource(Uri uri) {
        mUri = uri;
    }

    public static ImageSource uri(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        return new ImageSource(uri);
    }

    public static ImageSource uri(String uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        if (!uri.contains("://")) {
            uri = "file:///" + (uri.startsWith("/") ? uri.substring(1) : uri);
        }
        return new ImageSource(Uri.parse(uri));
    }

    public Uri getUri() {
        return mUri;
    }
}
