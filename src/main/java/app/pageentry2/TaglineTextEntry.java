/*
 * Content row model for a tagline that reads the tagline text and text colour from the entry's
 * custom properties. It resolves the horizontal text alignment with mirroring for right-to-left
 * layouts and keeps an expanded flag that callers toggle and read.
 */
package app.pageentry2;

import android.content.Context;
import android.util.Patterns;

import androidx.annotation.NonNull;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.ui.pageentry.PropertyValue;

import java.util.regex.Pattern;

import app.model3.Page;
import app.model3.PageEntry;

import app.pageentry.ContentRowModel;

import app.ui2.ViewUtils;

public class TaglineTextEntry extends ContentRowModel {

    private static final Pattern linkPattern = Pattern
            .compile("(\\[[^\\[\\]\\(\\)]*\\]\\(\\s*[^\\[\\]\\(\\)]*\\s*\\))"     // markdown link
                    + "|((?<=[^\\[])\\s*" + Patterns.WEB_URL.toString() + "\\s*(?=[^\\]]))" // web url not preceded by '['
                    + "|((?<=[^\\(])\\s*" + Patterns.WEB_URL.toString() + "\\s*(?=[^\\)]))"); // web url not preceded by '('

    /**
     * Defaults to false and is changed only through setExpanded.
     */
    private boolean expanded;

    public TaglineTextEntry(@NonNull Page page, @NonNull PageEntry pageEntry,
                            @NonNull ContentActions contentActions) {
        super(page, pageEntry, contentActions);
    }

    public String getCustomTagLine() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.CUSTOM_TAG_LINE);
    }

    /**
     * The fallback colour is the RGB hex of defaultColorRes at opacity 100 and is passed as the
     * default for TEXT_COLOR.
     */
    public ColorProperty getTextColor(int defaultColorRes) {
        ColorProperty defaultColorProperty = new ColorProperty(
                ViewUtils.getColorHexRgb(getResourceProvider().getApplicationContext(), defaultColorRes), 100D);
        return getCustomProperties2().getColorProperty(PropertyKey.TEXT_COLOR, defaultColorProperty);
    }

    /**
     * In a right-to-left context LEFT and RIGHT swap, and any other value is left as is. For
     * example, an unset property in RTL yields the LEFT default, which becomes RIGHT, while CENTER
     * stays CENTER.
     */
    public PropertyValue getTextAlignment(Context context) {
        PropertyValue defaultValue = PropertyValue.LEFT;
        PropertyValue textAlignment = getCustomProperties2().getCustomPropertyValue(PropertyKey.TEXT_HORIZONTAL_ALIGNMENT, defaultValue);
        if (ViewUtils.isRtl(context) && (defaultValue.equals(textAlignment) || PropertyValue.RIGHT.equals(textAlignment))) {
            return defaultValue.equals(textAlignment) ? PropertyValue.RIGHT : defaultValue;
        }
        return textAlignment;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
