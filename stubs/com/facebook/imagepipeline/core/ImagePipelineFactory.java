// Stand-in for Fresco's ImagePipelineFactory: holds the one configured ImagePipeline.
package com.facebook.imagepipeline.core;

import android.content.Context;

public class ImagePipelineFactory {

    private static ImagePipelineFactory sInstance;

    private final ImagePipelineConfig mConfig;
    private ImagePipeline mImagePipeline;

    public ImagePipelineFactory(ImagePipelineConfig config) {
        mConfig = config;
    }

    public static ImagePipelineFactory getInstance() {
        if (sInstance == null) {
            throw new NullPointerException("ImagePipelineFactory was not initialized!");
        }
        return sInstance;
    }

    public static synchronized void initialize(Context context) {
        initialize(ImagePipelineConfig.newBuilder(context).build());
    }

    public static synchronized void initialize(ImagePipelineConfig imagePipelineConfig) {
        sInstance = new ImagePipelineFactory(imagePipelineConfig);
    }

    public static synchronized void shutDown() {
        if (sInstance != null && sInstance.mImagePipeline != null) {
            sInstance.mImagePipeline.shutDown();
        }
        sInstance = null;
    }

    public ImagePipeline getImagePipeline() {
        if (mImagePipeline == null) {
            mImagePipeline = new ImagePipeline(mConfig);
        }
        return mImagePipeline;
    }
}
