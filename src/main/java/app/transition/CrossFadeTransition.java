/*
 * Cross-fades from the callback's current drawable to a new one by wrapping both in a
 * TransitionDrawable that animates for the given duration.
 */
package app.transition;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition implements Transition<Drawable> {
    private final int duration;
    private final boolean crossFade;

    public CrossFadeTransition(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    @Override
    public boolean apply(Drawable current, TransitionCallback callback) {
        Drawable previous = callback.getCurrentDrawable();
        if (previous == null) {
            // With no drawable shown yet, the new one fades in from transparent.
            previous = new ColorDrawable(Color.TRANSPARENT);
        }

        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{previous, current});
        // When false, the first layer stays opaque and the second fades in over it.
        transitionDrawable.setCrossFadeEnabled(crossFade);
        transitionDrawable.startTransition(duration);
        callback.setDrawable(transitionDrawable);
        // True signals that the callback has already received the animated drawable.
        return true;
    }
}
