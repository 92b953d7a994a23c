/*
 * Holds three consecutive integer constants as public static fields.
 */
package app.res;

public final class DimenIds {
    public static final int firstDimen = 2131165987;
    public static final int secondDimen = 2131165988;
    public static final int thirdDimen = 2131165989;
}
