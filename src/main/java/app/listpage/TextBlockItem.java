/*
 * Reads display settings for a text block entry from the entry's custom properties. These are the
 * background and text colours, a sub heading and the horizontal text alignment. The title is not a
 * stored property: it is the page id converted to title case.
 */
package app.listpage;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.ui.pageentry.PropertyValue;

import app.pageentry.ContentRowModel;

import app.util.StringUtils;

import app.model3.Page;
import app.model3.PageEntry;

/**
 * Page entry model for a text block with sub heading, colours and alignment
 */
public class TextBlockItem extends ContentRowModel {
    public TextBlockItem(Page page, PageEntry pe, ContentActions actions) {
        super(page, pe, actions);
    }

    public ColorProperty getBackgroundColor() {
        return getCustomProperties2().getColorProperty(PropertyKey.BACKGROUND_COLOR);
    }

    public String getTitle5() {
        // The title comes from the page id, so two entries on the same page return the same title.
        return StringUtils.toTitleCase(getPageId());
    }

    public String getSubHeading() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.SUB_HEADING);
    }

    public ColorProperty getTextColor() {
        return getCustomProperties2().getColorProperty(PropertyKey.TEXT_COLOR);
    }

    public PropertyValue getTextHorizontalAlignment() {
        // PropertyValue.LEFT is passed along with the key as the second argument.
        return getCustomProperties2().getCustomPropertyValue(PropertyKey.TEXT_HORIZONTAL_ALIGNMENT, PropertyValue.LEFT);
    }
}
