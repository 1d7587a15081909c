// Stand-in for Fresco's SimpleDraweeView: an ImageView that loads an image by uri through the stand-in pipeline.
package com.facebook.drawee.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.imagepipeline.request.ImageRequest;

public class SimpleDraweeView extends DraweeView<GenericDraweeHierarchy> {

    private static Supplier<? extends PipelineDraweeControllerBuilder> sDraweeControllerBuilderSupplier;

    public static void initialize(Supplier<? extends PipelineDraweeControllerBuilder> draweeControllerBuilderSupplier) {
        sDraweeControllerBuilderSupplier = draweeControllerBuilderSupplier;
    }

    public static void shutDown() {
        sDraweeControllerBuilderSupplier = null;
    }

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context);
        setHierarchy(hierarchy);
    }

    /**
     * This stub checks for initialization only when an image is set, unlike Fresco, whose
     * constructors already throw this NullPointerException.
     */
    private PipelineDraweeControllerBuilder builder() {
        if (sDraweeControllerBuilderSupplier == null) {
            throw new NullPointerException("SimpleDraweeView was not initialized!");
        }
        return sDraweeControllerBuilderSupplier.get();
    }

    @Override
    public void setImageURI(Uri uri) {
        setController(builder().setUri(uri).setOldController(getController()).build());
    }

    /**
     * callerContext is ignored in this stub, unlike Fresco, which hands it to the controller
     * builder.
     */
    public void setImageURI(Uri uri, Object callerContext) {
        setImageURI(uri);
    }

    public void setImageURI(String uriString) {
        setController(builder().setUri(uriString).setOldController(getController()).build());
    }

    public void setImageRequest(ImageRequest request) {
        setController(builder().setImageRequest(request).setOldController(getController()).build());
    }

    @Override
    public void setImageResource(int resId) {
        if (getController() != null) {
            setController(null);
        }
        super.setImageResource(resId);
    }
}
