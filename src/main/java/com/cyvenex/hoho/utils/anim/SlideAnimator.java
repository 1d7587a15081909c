/*
 * Animates a view's translationY from one value to another over a given duration; a null view is
 * ignored.
 */
package com.cyvenex.hoho.utils.anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Slides a view vertically.
 */
public final class SlideAnimator {

    private SlideAnimator() {
    }

    public static void translateY(View view, long duration, float from, float to) {
        if (view == null) {
            return;
        }
        // The property name is resolved to the view's setTranslationY.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
        animator.setDuration(duration);
        animator.start();
    }
}
