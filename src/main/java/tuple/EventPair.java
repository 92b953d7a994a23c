package tuple;

/**
 * Two values carried together, read back as item1 and item2.
 */
public final class EventPair<A, B> {
    private final A item1;
    private final B item2;

    private EventPair(A item1, B item2) {
        this.item1 = item1;
        this.item2 = item2;
    }

    public static <A, B> EventPair<A, B> create(A item1, B item2) {
        return new EventPair<>(item1, item2);
    }

    public A getItem1() {
        return item1;
    }

    public B getItem2() {
        return item2;
    }
}
