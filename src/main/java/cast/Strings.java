package cast;

import com.todtv.tod.R;

/**
 * Titles of the expanded cast controls: without a device name, and with one.
 */
public final class Strings {

    public static final int titleDefault = R.string.cast_title_default;

    public static final int titleFormat = R.string.cast_title_format;

    private Strings() {
    }
}
