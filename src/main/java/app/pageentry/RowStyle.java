/*
 * Lists the row styles with their string forms and maps a string back to a style through a static
 * lookup, falling back to STANDARD for anything unknown.
 */
package app.pageentry;

import java.util.HashMap;
import java.util.Map;

public enum RowStyle {
    STANDARD("Standard"),
    STANDARD_WITH_HEADER("StandardWithHeader"),
    CONTINUOUS("Continuous"),
    DOUBLE("Double"),
    DOUBLE_WITH_HEADER("DoubleWithHeader"),
    BRANDED("Branded"),
    EDITORIAL_TEXT("EditorialText"),
    EDITORIAL_IMAGE("EditorialImage"),
    EDITORIAL_BUTTON("EditorialButton"),
    HERO_IMAGE("HeroImage"),
    HERO_CAROUSAL("HeroCarousal"),
    USER("User"),
    CUSTOM("Custom");

    private static final Map<String, RowStyle> lookup = new HashMap<>();

    static {
        for (RowStyle s : RowStyle.values()) {
            lookup.put(s.getRowTypeValue(), s);
        }
    }

    private String value;

    RowStyle(String value) {
        this.value = value;
    }

    public static RowStyle fromString(String input) {
        // A null or unmatched string, including a different letter case such as "double", gives
        // STANDARD rather than null.
        if (lookup.get(input) != null) {
            return lookup.get(input);
        }
        return RowStyle.STANDARD;
    }

    public String getRowTypeValue() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
