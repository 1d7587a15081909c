// Stand-in for Fresco's FetchState: one network fetch, its consumer and its request.
package com.facebook.imagepipeline.producers;

import android.net.Uri;

import com.facebook.imagepipeline.image.EncodedImage;

public class FetchState {

    private final Consumer<EncodedImage> mConsumer;
    private final ProducerContext mContext;

    public FetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        mConsumer = consumer;
        mContext = context;
    }

    public Consumer<EncodedImage> getConsumer() {
        return mConsumer;
    }

    public ProducerContext getContext() {
        return mContext;
    }

    public String getId() {
        return mContext.getId();
    }

    public Uri getUri() {
        return mContext.getImageRequest().getSourceUri();
    }
}
