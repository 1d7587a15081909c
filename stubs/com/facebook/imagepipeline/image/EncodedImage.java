// Stand-in for Fresco's EncodedImage: the still-encoded bytes of a fetched image.
package com.facebook.imagepipeline.image;

public class EncodedImage {

    private final byte[] mBytes;

    /**
     * Fresco's EncodedImage holds a pooled buffer reference; this stub keeps the array as given,
     * so a null one makes getSize throw.
     */
    public EncodedImage(byte[] bytes) {
        mBytes = bytes;
    }

    public byte[] getBytes() {
        return mBytes;
    }

    public int getSize() {
        return mBytes.length;
    }
}
