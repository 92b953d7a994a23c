/*
 * Holds a single integer constant as a public static field.
 */
package app.res;

public final class LayoutIds {
    public static final int activity_main = 2130969652;
}
