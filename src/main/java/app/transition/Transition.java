/*
 * Applies a value change through a callback that reads and replaces the displayed drawable.
 */
package app.transition;

import android.graphics.drawable.Drawable;

public interface Transition<R> {
    boolean apply(R current, TransitionCallback callback);

    interface TransitionCallback {
        /**
         * May return null. CrossFadeTransition substitutes a transparent drawable in that case.
         */
        Drawable getCurrentDrawable();

        void setDrawable(Drawable drawable);
    }
}
