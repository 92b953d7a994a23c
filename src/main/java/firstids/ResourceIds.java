/*
 * Holds a single integer resource id, assigned once in a static initializer.
 */
package firstids;

public final class ResourceIds {
    public static final int resourceId;

    static {
        resourceId = 2131427807;
    }
}
