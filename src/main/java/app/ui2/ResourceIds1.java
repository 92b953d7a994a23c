/*
 * Holds two fixed integer identifier constants with consecutive values.
 */
package app.ui2;

public final class ResourceIds1 {
    public static final int firstId = 2131099951;

    public static final int secondId = 2131099952;
}
