/*
 * Carries four values of independent types in one object whose fields are final, so each getter
 * returns exactly what was passed in that position to create.
 */
package tuple;

/**
 * Four values carried together, read back as item1 to item4.
 */
public final class ItemDetail<A, B, C, D> {
    private final A item1;
    private final B item2;
    private final C item3;
    private final D item4;

    private ItemDetail(A item1, B item2, C item3, D item4) {
        this.item1 = item1;
        this.item2 = item2;
        this.item3 = item3;
        this.item4 = item4;
    }

    /**
     * The only way to build one, since the constructor is private; any of the four values may be
     * null, as nothing checks them.
     */
    public static <A, B, C, D> ItemDetail<A, B, C, D> create(A item1, B item2, C item3, D item4) {
        return new ItemDetail<>(item1, item2, item3, item4);
    }

    public A getItem1() {
        return item1;
    }

    public B getItem2() {
        return item2;
    }

    public C getItem3() {
        return item3;
    }

    public D getItem4() {
        return item4;
    }
}
