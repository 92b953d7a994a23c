/*
 * Holds two fixed integer resource ids for strings.
 */
package app.resources3;

public final class StringIds {
    public static final int firstStringId = 2131624036;
    public static final int secondStringId = 2131624037;
}
