/*
 * Looks up colors in a list of themes. getThemeColors picks the color list of the first theme with
 * a matching type, and the other getters narrow that list to the entry named by one of the key
 * constants or to its first entry. A missing theme type yields an empty list and a missing name
 * yields null, so callers must null-check single colors.
 */
package axis.android.sdk.client.util;

import app.util.StringUtils;

import java.util.Collections;
import java.util.List;

import app.model3.Theme;
import app.model3.ThemeColor;

/**
 * Utility to provide general-purpose theme specific methods
 */
public class ThemeUtils {
    /**
     * Names matched against ThemeColor.getName() through StringUtils.contentEquals in
     * getThemeColor.
     */
    public static final String KEY_COLOR_PRIMARY = "Primary";
    public static final String KEY_COLOR_SECONDARY = "Secondary";
    public static final String KEY_COLOR_TERTIARY = "Tertiary";

    private ThemeUtils() {
    }

    public static List<ThemeColor> getBackgroundThemeColors(List<Theme> themes) {
        return getThemeColors(themes, Theme.ThemeType.BACKGROUND);
    }

    public static List<ThemeColor> getCustomThemeColors(List<Theme> themes) {
        return getThemeColors(themes, Theme.ThemeType.CUSTOM);
    }

    public static ThemeColor getOtherColor(List<Theme> themes, Theme.ThemeType themeType) {
        return getThemeColorFirstOrNull(getThemeColors(themes, themeType));
    }

    public static ThemeColor getPrimaryColor(List<Theme> themes, Theme.ThemeType themeType) {
        return getThemeColor(getThemeColors(themes, themeType), KEY_COLOR_PRIMARY);
    }

    public static ThemeColor getSecondaryColor(List<Theme> themes, Theme.ThemeType themeType) {
        return getThemeColor(getThemeColors(themes, themeType), KEY_COLOR_SECONDARY);
    }

    public static ThemeColor getTertiaryColor(List<Theme> themes, Theme.ThemeType themeType) {
        return getThemeColor(getThemeColors(themes, themeType), KEY_COLOR_TERTIARY);
    }

    public static List<ThemeColor> getTextThemeColors(List<Theme> themes) {
        return getThemeColors(themes, Theme.ThemeType.TEXT);
    }

    /**
     * Linear search returning the first color whose name matches key; a null list or no match
     * gives null. If several colors share a name, only the first is ever returned.
     */
    public static ThemeColor getThemeColor(List<ThemeColor> themeColors, String key) {
        if (themeColors != null) {
            for (ThemeColor themeColor: themeColors) {
                if (StringUtils.contentEquals(themeColor.getName(), key)) {
                    return themeColor;
                }
            }
        }
        return null;
    }

    public static ThemeColor getThemeColorFirstOrNull(List<ThemeColor> themeColors) {
        if (themeColors != null && !themeColors.isEmpty()) {
            return themeColors.get(0);
        }
        return null;
    }

    /**
     * Returns the colors of the first theme whose type equals themeType, ignoring later themes of
     * the same type. themes must not be null, since the loop would throw, and whatever the
     * matching theme returns, null included, is passed through as is.
     */
    public static List<ThemeColor> getThemeColors(List<Theme> themes, Theme.ThemeType themeType) {
        for (Theme theme: themes) {
            if (theme.getType() == themeType) {
                return theme.getColors();
            }
        }
        // Collections.emptyList is immutable, so callers must not add to this result.
        return Collections.emptyList();
    }
}
