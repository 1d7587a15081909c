// Stand-in for Fresco's ImagePipelineConfig: the pipeline's context, network fetcher and downsampling switch.
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.imagepipeline.producers.NetworkFetcher;

public class ImagePipelineConfig {

    private final Context mContext;
    private final NetworkFetcher mNetworkFetcher;
    private final boolean mDownsampleEnabled;

    private ImagePipelineConfig(Builder builder) {
        mContext = builder.mContext;
        // An unset fetcher stays null in this stub, and ImagePipeline then downloads by itself;
        // Fresco puts in its HttpUrlConnectionNetworkFetcher instead.
        mNetworkFetcher = builder.mNetworkFetcher;
        mDownsampleEnabled = builder.mDownsampleEnabled;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return mContext;
    }

    public NetworkFetcher getNetworkFetcher() {
        return mNetworkFetcher;
    }

    public boolean isDownsampleEnabled() {
        return mDownsampleEnabled;
    }

    public static class Builder {
        private final Context mContext;
        private NetworkFetcher mNetworkFetcher;
        private boolean mDownsampleEnabled;

        private Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setDownsampleEnabled(boolean downsampleEnabled) {
            mDownsampleEnabled = downsampleEnabled;
            return this;
        }

        public Builder setNetworkFetcher(NetworkFetcher networkFetcher) {
            mNetworkFetcher = networkFetcher;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
