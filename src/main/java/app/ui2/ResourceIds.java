/*
 * Holds one fixed integer identifier constant for use elsewhere.
 */
package app.ui2;

public final class ResourceIds {
    public static final int id = 2131296294;
}
