// Stand-in for the support-v4 OnApplyWindowInsetsListener.
package android.support.v4.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {

    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
