package com.cyvenex.hoho.fresco;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;

/**
 * The drawee controller builder supplier over the pipeline HohoImagePipelineFactory set up.
 */
public class HohoPipelineDraweeControllerBuilderSupplier extends PipelineDraweeControllerBuilderSupplier {

    public HohoPipelineDraweeControllerBuilderSupplier(Context context, DraweeConfig draweeConfig) {
        // Only passes its arguments on to PipelineDraweeControllerBuilderSupplier.
        super(context, draweeConfig);
    }
}
