/*
 * Exposes custom properties an image row entry uses for text drawn with its image: the text
 * itself, its colour, and horizontal and vertical alignment. LEFT and BOTTOM are passed alongside
 * the two alignment keys.
 */
package app.listpage;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.ui.pageentry.PropertyValue;

import app.pageentry.ImageRow;

import app.model3.Page;
import app.model3.PageEntry;

/**
 * View model for image items with text
 */
public class TextItemModel extends ImageRow {

    public TextItemModel(Page page, PageEntry pageEntry, ContentActions contentActions) {
        super(page, pageEntry, contentActions);
    }

    public String getImageText() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.IMAGE_TEXT);
    }

    public ColorProperty getTextColor() {
        return getCustomProperties2().getColorProperty(PropertyKey.TEXT_COLOR);
    }

    public PropertyValue getTextHorizontalAlignment() {
        return getCustomProperties2().getCustomPropertyValue(PropertyKey.TEXT_HORIZONTAL_ALIGNMENT, PropertyValue.LEFT);
    }

    public PropertyValue getTextVerticalAlignment() {
        // The vertical alignment passes BOTTOM, while the horizontal one passes LEFT.
        return getCustomProperties2().getCustomPropertyValue(PropertyKey.TEXT_VERTICAL_ALIGNMENT, PropertyValue.BOTTOM);
    }
}
