/*
 * An immutable triple, built only through create because the constructor is private. Three sets of
 * accessors read the same fields: first(), getItem() and getItem1() all return the first value,
 * and the same holds for the second and third. Callers may use whichever naming fits their use.
 */
package app.functional;

/**
 * Three values carried together: a log call's tag, message and throwable, or a page route's
 * item and its two extras.
 */
public class PlaybackRequestFactory<A, B, C> {
    private final A first;
    private final B second;
    private final C third;

    private PlaybackRequestFactory(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static <A, B, C> PlaybackRequestFactory<A, B, C> create(A first, B second, C third) {
        return new PlaybackRequestFactory<>(first, second, third);
    }

    public A first() {
        return first;
    }

    public B second() {
        return second;
    }

    public C third() {
        return third;
    }

    public A getItem() {
        return first;
    }

    public B getFirstExtra() {
        return second;
    }

    public C getSecondExtra() {
        return third;
    }

    public A getItem1() {
        return first;
    }

    public B getItem2() {
        return second;
    }

    public C getItem3() {
        return third;
    }
}
