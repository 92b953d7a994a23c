/*
 * Holds one fixed integer resource id for an attribute.
 */
package app.resources3;

public final class AttrIds {
    public static final int attrId = 2130771998;
}
