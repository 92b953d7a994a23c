package cast;

import com.todtv.tod.R;

/**
 * Layout of the expanded cast controls.
 */
public final class Layouts {

    public static final int customExpandedController = R.layout.custom_expanded_controller;

    private Layouts() {
    }
}
