/*
 * Holds one fixed integer resource id for a color.
 */
package app.resources3;

public final class ColorIds {
    public static final int colorId = 2130837504;
}
