// Stand-in for Fresco's DraweeController: what a DraweeView asks to load and show its image.
package com.facebook.drawee.interfaces;

import android.widget.ImageView;

/**
 * Unlike Fresco's, onAttach here takes the view.
 */
public interface DraweeController {

    /** Called by the view when the controller is set on it: loads the image into that view. */
    void onAttach(ImageView view);

    void onDetach();
}
