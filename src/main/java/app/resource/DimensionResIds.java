/*
 * Holds a single dimension resource id as an integer constant.
 */
package app.resource;

public final class DimensionResIds {

    public static final int DIMEN_VALUE = 2131165917;

}
