// Stand-in for Fresco's ProducerContext: the request a fetch works for.
package com.facebook.imagepipeline.producers;

import com.facebook.imagepipeline.request.ImageRequest;

public class ProducerContext {

    private final String mId;
    private final ImageRequest mImageRequest;

    public ProducerContext(String id, ImageRequest imageRequest) {
        mId = id;
        mImageRequest = imageRequest;
    }

    public String getId() {
        return mId;
    }

    public ImageRequest getImageRequest() {
        return mImageRequest;
    }
}
