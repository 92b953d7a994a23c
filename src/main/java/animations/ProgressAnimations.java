/*
 * Creates an unstarted 500 ms Animation that sets a ProgressBar's progress on every frame it is
 * applied.
 */
package animations;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Progress bar animations.
 */
public final class ProgressAnimations {
    private static final long DURATION_MS = 500;

    private ProgressAnimations() {
    }

    /**
     * Moves the bar's progress from one value to another.
     */
    public static Animation createProgressAnimation(ProgressBar progressBar, int from, int to) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Linear step cast to int: from 20 to 80 at time 0.5 gives 50, and at 0.99 gives
                // 79.4, truncated to 79.
                progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
            }
        };
        animation.setDuration(DURATION_MS);
        return animation;
    }
}
