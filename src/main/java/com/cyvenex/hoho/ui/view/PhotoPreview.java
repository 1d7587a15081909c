package com.cyvenex.hoho.ui.view;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import com.cyvenex.hoho.model.PhotoModel;
import com.cyvenex.hoho.ui.view.zoomable.ZoomableDraweeView;
import com.cyvenex.hoho.ui.view.zoomable.ZoomableTapListener;

/**
 * One page of the photo preview pager: the photo's original file in a zoomable view; a single tap
 * counts as a click on this view.
 */
public class PhotoPreview extends FrameLayout {

    private final ZoomableDraweeView photoView;

    public PhotoPreview(Context context) {
        super(context);
        photoView = new ZoomableDraweeView(context);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A single tap is passed on as a click on this page, so an OnClickListener set on it
        // fires.
        photoView.setTapListener(new ZoomableTapListener(photoView) {
            @Override
            public void onTap() {
                performClick();
            }
        });
    }

    public void setPhoto(PhotoModel photo) {
        photoView.setImageURI(Uri.parse("file://" + photo.getOriginalPath()));
    }
}
