/*
 * Initializes Fresco's global ImagePipelineFactory with a config whose network fetcher is a
 * HohoNetworkFetcher built from the given fetcher config. The overload that takes an existing
 * config carries over only its context and downsample flag. The Context overload starts from a
 * default config.
 */
package com.cyvenex.hoho.fresco;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

/**
 * Sets up Fresco's image pipeline with HohoNetworkFetcher, so hoho:// images come from the file server.
 */
public class HohoImagePipelineFactory {

    private HohoImagePipelineFactory() {
    }

    public static void initialize(Context context, HohoNetworkFetcher.HohoNetworkFetcherConfig fetcherConfig) {
        initialize(ImagePipelineConfig.newBuilder(context).build(), fetcherConfig);
    }

    public static void initialize(ImagePipelineConfig config, HohoNetworkFetcher.HohoNetworkFetcherConfig fetcherConfig) {
        ImagePipelineFactory.initialize(ImagePipelineConfig.newBuilder(config.getContext())
                .setDownsampleEnabled(config.isDownsampleEnabled())
                .setNetworkFetcher(new HohoNetworkFetcher(fetcherConfig))
                .build());
    }
}
