package app.res.theme;

import com.todtv.tod.R;

/**
 * A static class to keep themes ids as constants for corresponding `R` fields.
 */
public final class ThemeIds {
    /**
     * Theme id taken from the generated R class when this class is first loaded.
     */
    public static final int dialogTheme = R.style.DialogTheme;
}
