// Stand-in for Fresco's AbstractDraweeController: loads one ImageRequest through the ImagePipeline into the view it is attached to.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

public abstract class AbstractDraweeController implements DraweeController {

    private final ImageRequest mRequest;
    private final boolean mAutoPlayAnimations;
    private ImageView mView;
    private ImagePipeline.Job mJob;

    protected AbstractDraweeController(ImageRequest request, boolean autoPlayAnimations) {
        mRequest = request;
        mAutoPlayAnimations = autoPlayAnimations;
    }

    public ImageRequest getImageRequest() {
        return mRequest;
    }

    @Override
    public void onAttach(ImageView view) {
        mView = view;
        if (mRequest == null) {
            view.setImageDrawable(null);
            return;
        }
        mJob = ImagePipelineFactory.getInstance().getImagePipeline().load(mRequest, new ImagePipeline.Target() {
            @Override
            public void onResult(Drawable drawable) {
                if (mView == null) {
                    return;
                }
                mView.setImageDrawable(drawable);
                if (mAutoPlayAnimations && drawable instanceof Animatable) {
                    ((Animatable) drawable).start();
                }
            }

            // A failed load does nothing here, whereas Fresco's controller passes the failure to
            // its hierarchy, which shows a failure image if one is set.
            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    @Override
    public void onDetach() {
        if (mJob != null) {
            mJob.cancel();
            mJob = null;
        }
        mView = null;
    }
}
