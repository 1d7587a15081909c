// Stand-in for Fresco's PipelineDraweeControllerBuilder: collects the request and builds a controller for it.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {

    private ImageRequest mImageRequest;
    private boolean mAutoPlayAnimations;
    private DraweeController mOldController;

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        mImageRequest = uri == null ? null : ImageRequest.fromUri(uri);
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(String uriString) {
        return setUri(uriString == null || uriString.isEmpty() ? null : Uri.parse(uriString));
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
        mImageRequest = imageRequest;
        return this;
    }

    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        mAutoPlayAnimations = autoPlayAnimations;
        return this;
    }

    /** The controller the view had; it is let go when the new one is attached. */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        mOldController = oldController;
        return this;
    }

    /**
     * This stub always builds a new controller and detaches the old one, whereas Fresco's builder
     * reuses an old PipelineDraweeController and reinitialises it with the new request.
     */
    public PipelineDraweeController build() {
        if (mOldController != null) {
            mOldController.onDetach();
        }
        return new PipelineDraweeController(mImageRequest, mAutoPlayAnimations);
    }
}
