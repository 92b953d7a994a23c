/*
 * An immutable holder of five values of independent types. The constructor is private, so
 * instances come only from of, which keeps the argument order: getFirst returns the first argument
 * and getFifth the fifth. The fields are final, but only references are stored; the values are not
 * copied.
 */
package app.functional;

/**
 * Five values that travel together, such as a watch route's item and its four playback extras.
 */
public final class Quintet<A, B, C, D, E> {

    private final A first;
    private final B second;
    private final C third;
    private final D fourth;
    private final E fifth;

    private Quintet(A first, B second, C third, D fourth, E fifth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    public static <A, B, C, D, E> Quintet<A, B, C, D, E> of(A first, B second, C third, D fourth, E fifth) {
        return new Quintet<>(first, second, third, fourth, fifth);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    public C getThird() {
        return third;
    }

    public D getFourth() {
        return fourth;
    }

    public E getFifth() {
        return fifth;
    }
}
