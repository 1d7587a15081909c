// Stand-in for Fresco's PipelineDraweeControllerBuilderSupplier: a new controller builder on each get().
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.common.internal.Supplier;

public class PipelineDraweeControllerBuilderSupplier implements Supplier<PipelineDraweeControllerBuilder> {

    public PipelineDraweeControllerBuilderSupplier(Context context) {
        this(context, null);
    }

    /**
     * Both arguments are ignored here, unlike Fresco, which configures its builders from them.
     */
    public PipelineDraweeControllerBuilderSupplier(Context context, DraweeConfig draweeConfig) {
    }

    @Override
    public PipelineDraweeControllerBuilder get() {
        return new PipelineDraweeControllerBuilder();
    }
}
