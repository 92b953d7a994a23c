/*
 * Chooses a transition for each image load: none for memory-cache hits, and one shared cross-fade
 * for every other data source.
 */
package app.transition;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

public class DrawableCrossFadeFactory implements TransitionFactory<Drawable> {
    private final int duration;
    private final boolean crossFade;

    /**
     * Created on the first non-cache request and then reused, since it holds only the duration and
     * the flag.
     */
    private CrossFadeTransition transition;

    protected DrawableCrossFadeFactory(
            int duration,
            boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    private Transition<Drawable> getOrCreateTransition() {
        if (transition == null) {
            transition = new CrossFadeTransition(duration, crossFade);
        }
        return transition;
    }

    @Override
    public Transition<Drawable> create(DataSource dataSource, boolean isFirstResource) {
        // For example, MEMORY_CACHE gives NoTransition, while DISK_CACHE or REMOTE gives the
        // cross-fade. isFirstResource is not consulted.
        return dataSource == DataSource.MEMORY_CACHE ? NoTransition.getNoTransition() : getOrCreateTransition();
    }

    public static class Builder {
        private final int duration;
        private boolean crossFade;

        public Builder(int duration) {
            this.duration = duration;
        }

        /**
         * Nothing in this builder assigns crossFade, so it passes false.
         */
        public DrawableCrossFadeFactory build() {
            return new DrawableCrossFadeFactory(duration, crossFade);
        }
    }
}
