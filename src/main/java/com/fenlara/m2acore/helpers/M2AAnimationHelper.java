package com.fenlara.m2acore.helpers;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * View animations.
 */
public class M2AAnimationHelper {

    /**
     * Scales the view up from nothing when showing it, or down to nothing when hiding it. The
     * visibility changes at once, so callers can read the new state straight after.
     */
    public static void showHideWithScaleAnimation(View view, long durationMs, boolean show) {
        float from = show ? 0f : 1f;
        float to = show ? 1f : 0f;
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(durationMs);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        view.startAnimation(animation);
    }
}
