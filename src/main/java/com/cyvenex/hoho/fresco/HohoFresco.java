/*
 * Sets up Fresco with an image pipeline whose network fetching is driven by a
 * HohoNetworkFetcherConfig, then installs a custom Drawee controller builder supplier into
 * SimpleDraweeView. The shorter initialize overloads pass null for the pipeline and Drawee configs
 * and end in the four-argument version, which picks a context-based or config-based pipeline
 * factory setup. The supplier is kept in a static field for newDraweeControllerBuilder, so
 * initialize must run before that call. shutDown clears it and shuts down the view and pipeline
 * factory.
 */
package com.cyvenex.hoho.fresco;

import android.content.Context;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public class HohoFresco {
    private static final Class<?> TAG = Fresco.class;

    private static volatile boolean sIsInitialized = false;
    private static PipelineDraweeControllerBuilderSupplier sDraweeControllerBuilderSupplier;

    private HohoFresco() {
    }

    public static void initialize(Context context, HohoNetworkFetcher.HohoNetworkFetcherConfig fetcherConfig) {
        initialize(context, null, null, fetcherConfig);
    }

    public static void initialize(
            Context context,
            ImagePipelineConfig imagePipelineConfig,
            HohoNetworkFetcher.HohoNetworkFetcherConfig fetcherConfig
    ) {
        initialize(context, imagePipelineConfig, null, fetcherConfig);
    }

    public static void initialize(
            Context context,
            ImagePipelineConfig imagePipelineConfig,
            DraweeConfig draweeConfig,
            HohoNetworkFetcher.HohoNetworkFetcherConfig fetcherConfig
    ) {
        // A repeat call is only logged; initialization still runs again and replaces the pipeline
        // and supplier.
        if (sIsInitialized) {
            FLog.d(
                    TAG, "Fresco has already been initialized! `Fresco.initialize(...)` should" +
                            " only be called 1 single time to avoid memory leaks!");
        } else {
            sIsInitialized = true;
        }
        // The application context is passed on, so the pipeline and supplier are not handed a
        // caller's activity.
        context = context.getApplicationContext();
        if (imagePipelineConfig == null) {
            HohoImagePipelineFactory.initialize(context, fetcherConfig);
        } else {
            HohoImagePipelineFactory.initialize(imagePipelineConfig, fetcherConfig);
        }
        initializeDrawee(context, draweeConfig);
    }

    private static void initializeDrawee(Context context, DraweeConfig draweeConfig) {
        sDraweeControllerBuilderSupplier = new HohoPipelineDraweeControllerBuilderSupplier(context, draweeConfig);
        SimpleDraweeView.initialize(sDraweeControllerBuilderSupplier);
    }

    public static PipelineDraweeControllerBuilderSupplier getDraweeControllerBuilderSupplier() {
        return sDraweeControllerBuilderSupplier;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        // Each call yields a builder from the stored supplier. Before initialize or after shutDown
        // the field is null, and this throws NullPointerException.
        return sDraweeControllerBuilderSupplier.get();
    }

    public static ImagePipelineFactory getImagePipelineFactory() {
        return ImagePipelineFactory.getInstance();
    }

    public static ImagePipeline getImagePipeline() {
        return getImagePipelineFactory().getImagePipeline();
    }

    public static void shutDown() {
        // sIsInitialized is not reset here, so hasBeenInitialized keeps returning true after
        // shutdown.
        sDraweeControllerBuilderSupplier = null;
        SimpleDraweeView.shutDown();
        ImagePipelineFactory.shutDown();
    }

    public static boolean hasBeenInitialized() {
        return sIsInitialized;
    }
}
