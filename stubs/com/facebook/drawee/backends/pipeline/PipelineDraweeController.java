// Stand-in for Fresco's PipelineDraweeController.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController extends AbstractDraweeController {

    PipelineDraweeController(ImageRequest request, boolean autoPlayAnimations) {
        super(request, autoPlayAnimations);
    }
}
