package app.res.ids;

import com.todtv.tod.R;

/**
 * A static class to keep layouts ids as constants for corresponding `R` fields.
 */
public final class LayoutIds {
    /**
     * Layout ids for row and grid presentations, read from the generated R class.
     */
    public static final int layoutRow = R.layout.row;
    public static final int layoutGrid = R.layout.grid;
}
