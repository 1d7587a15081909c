// Stand-in for the support-v4 ViewCompat: hands each call on to the platform View.
package android.support.v4.view;

import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {

    public static boolean canScrollVertically(View v, int direction) {
        return v.canScrollVertically(direction);
    }

    public static void setOnApplyWindowInsetsListener(View v, final OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            v.setOnApplyWindowInsetsListener(null);
            return;
        }
        v.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                WindowInsetsCompat result = listener.onApplyWindowInsets(view, new WindowInsetsCompat(insets));
                return result == null ? null : result.unwrap();
            }
        });
    }
}
