// Stand-in for AndroidAnnotations 4.0.0 HasViews, with the generic findViewById that API 26+ Activity declares.
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {

    <T extends View> T findViewById(int id);
}
