/*
 * Transition that does nothing, shared as one instance across all type parameters, with a factory
 * that always returns that instance.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

public class NoTransition<R> implements Transition<R> {
    static final NoTransition<?> instance = new NoTransition<>();

    private static final TransitionFactory<?> noAnimationFactory = new NoAnimationFactory<>();

    public static <R> Transition<R> getNoTransition() {
        // The unchecked cast holds up because apply never reads its data.
        return (Transition<R>) instance;
    }

    public static <R> TransitionFactory<R> getNoAnimationFactory() {
        return (TransitionFactory<R>) noAnimationFactory;
    }

    @Override
    public boolean apply(R data, TransitionCallback callback) {
        // False: the callback is never given a drawable.
        return false;
    }


    public static class NoAnimationFactory<R> implements TransitionFactory<R> {
        @Override
        public Transition<R> create(DataSource dataSource, boolean isFirstResource) {
            return (Transition<R>) instance;
        }
    }
}
