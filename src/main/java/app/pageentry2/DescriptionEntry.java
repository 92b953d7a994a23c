/*
 * Image row entry for a description block that reads its title, description, text colour, text
 * alignment and image alignment from the entry's custom properties. Both alignments fall back to
 * LEFT when the property is not set, and the strings and colour come back exactly as the
 * properties return them.
 */
package app.pageentry2;

import androidx.annotation.NonNull;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.ui.pageentry.PropertyValue;

import app.model3.Page;
import app.model3.PageEntry;

import app.pageentry.ImageRow;

public class DescriptionEntry extends ImageRow {

    public DescriptionEntry(@NonNull Page page, @NonNull PageEntry pageEntry, @NonNull ContentActions contentActions) {
        super(page, pageEntry, contentActions);
    }

    public String getCustomDescription() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.DESCRIPTION);
    }

    public PropertyValue getImageAlignment() {
        PropertyValue defaultValue = PropertyValue.LEFT;
        return getCustomProperties2().getCustomPropertyValue(PropertyKey.IMAGE_HORIZONTAL_ALIGNMENT, defaultValue);
    }

    public ColorProperty getTextColor() {
        return getCustomProperties2().getColorProperty(PropertyKey.TEXT_COLOR);
    }

    public PropertyValue getTextAlignment() {
        PropertyValue defaultValue = PropertyValue.LEFT;
        return getCustomProperties2().getCustomPropertyValue(PropertyKey.TEXT_HORIZONTAL_ALIGNMENT, defaultValue);
    }

    public String getCustomTitle() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.TITLE);
    }
}
