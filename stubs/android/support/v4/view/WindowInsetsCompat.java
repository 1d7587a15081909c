// Stand-in for the support-v4 WindowInsetsCompat: wraps the platform WindowInsets.
package android.support.v4.view;

import android.view.WindowInsets;

public class WindowInsetsCompat {

    private final WindowInsets mInsets;

    WindowInsetsCompat(WindowInsets insets) {
        mInsets = insets;
    }

    WindowInsets unwrap() {
        return mInsets;
    }

    public WindowInsetsCompat consumeSystemWindowInsets() {
        return new WindowInsetsCompat(mInsets.consumeSystemWindowInsets());
    }

    public int getSystemWindowInsetTop() {
        return mInsets.getSystemWindowInsetTop();
    }

    public int getSystemWindowInsetBottom() {
        return mInsets.getSystemWindowInsetBottom();
    }

    public boolean isConsumed() {
        return mInsets.isConsumed();
    }
}
