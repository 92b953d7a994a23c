/*
 * Entry for a "more" link that reads a target URL, a title, colours and a text alignment from the
 * entry's custom properties and navigates through the page actions of the supplied ContentActions.
 * The colour getters fill a blank configured colour with the hex value of a caller-given colour
 * resource resolved through the application context. Text alignment defaults to CENTER, and the
 * link is followed only when its URL is not empty.
 */
package app.pageentry2;

import androidx.annotation.NonNull;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.ui.pageentry.PropertyValue;
import axis.android.sdk.client.ui.providers.ResourceProvider;

import app.ui.entries.BaseEntry;

import app.util.StringUtils;

import app.model3.Page;
import app.model3.PageEntry;

import app.ui2.ViewUtils;

public class MoreLinkEntry extends BaseEntry {

    private final ContentActions contentActions;

    public MoreLinkEntry(@NonNull Page page, @NonNull PageEntry pageEntry,
                         @NonNull ContentActions contentActions) {
        super(page, pageEntry);
        this.contentActions = contentActions;
    }

    private PageActions getPageActions() {
        return this.contentActions.getPageActions();
    }

    /**
     * A null or empty configured colour is replaced on the returned property by the hex of
     * defaultColorRes; a colour that is set is returned untouched.
     */
    public ColorProperty getBackgroundColor(int defaultColorRes) {
        ColorProperty colorProperty = getCustomProperties2().getColorProperty(PropertyKey.BACKGROUND_COLOR);
        if (StringUtils.isNullOrEmpty(colorProperty.getColor())) {
            colorProperty.setColor(ViewUtils.getColorHex(getResourceProvider().getApplicationContext(),
                    defaultColorRes));
        }
        return colorProperty;
    }

    public String getMoreLinkUrl() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.MORE_LINK_URL);
    }

    public String getCustomTitle() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.TITLE);
    }

    public ResourceProvider getResourceProvider() {
        return contentActions.getResourceProvider();
    }

    /**
     * Uses the same fallback rule as getBackgroundColor, applied to TEXT_COLOR.
     */
    public ColorProperty getTextColor(int defaultColorRes) {
        ColorProperty textColor = getCustomProperties2().getColorProperty(PropertyKey.TEXT_COLOR);
        if (StringUtils.isNullOrEmpty(textColor.getColor())) {
            textColor.setColor(ViewUtils.getColorHex(getResourceProvider().getApplicationContext(), defaultColorRes));
        }
        return textColor;
    }

    public PropertyValue getTextAlignment() {
        return getCustomProperties2().getCustomPropertyValue(PropertyKey.TEXT_HORIZONTAL_ALIGNMENT, PropertyValue.CENTER);
    }

    /**
     * A null or empty URL makes this do nothing; otherwise it changes page without the flag passed
     * as false.
     */
    public void openMoreLink() {
        if (!StringUtils.isNullOrEmpty(getMoreLinkUrl())) {
            getPageActions().changePage(getMoreLinkUrl(), false);
        }
    }
}
