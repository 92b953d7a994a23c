package app.transition;

import da.a_2;

public interface TransitionFactory<R> {

    /**
     * Chooses a transition per load. dataSource lets it skip animation, as
     * DrawableCrossFadeFactory does for memory-cache hits.
     */
    Transition2<R> create(a_2 dataSource, boolean isFirstResource);
}
