package resource;

import com.todtv.tod.R;

/**
 * Colours of the EPG picker's separator lines.
 */
public final class ColorResIds {

    public static final int SELECTED_DIVIDER = R.color.epg_picker_selected_divider;

    public static final int DIVIDER = R.color.epg_picker_divider;

}
