/*
 * Page entry whose image height follows an aspect-ratio property, with an optional fixed height
 * and link URL read from the entry's custom properties. applyDimensions passes the image width to
 * setSpacing and the height derived from it to setMargin. The initialized flag and stored height
 * are plain state that callers set and read.
 */
package app.pageentry3;

import android.webkit.URLUtil;

import androidx.annotation.Nullable;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.ui.pageentry.PropertyValue;

import app.model3.Page;
import app.model3.PageEntry;
import app.ui.entries.AbstractImageEntry;

public class AspectRatioPageEntry extends AbstractImageEntry {

    private boolean mInitialized;
    private int     mHeight;

    public AspectRatioPageEntry(Page page, PageEntry pageEntry, ContentActions contentActions) {
        super(page, pageEntry, contentActions);
    }

    public float getAspectRatio() {
        PropertyValue property = getAspectRatioProperty();
        // FIXED_HEIGHT yields 0, which heightForWidth treats as the cue to use the HEIGHT
        // property. Any unlisted value falls back to 16:9.
        switch (property) {
            case ONE_X_ONE:
                return 1.f;
            case TWO_X_ONE:
                return 2.f;
            case THREE_X_ONE:
                return 3.f;
            case SEVEN_X_ONE:
                return 7.f;
            case FIXED_HEIGHT:
                return 0.f;
            case SIXTEEN_X_NINE:
            default:
                return 16.f / 9.f;
        }
    }

    public PropertyValue getAspectRatioProperty() {
        // An unset ASPECT_RATIO property defaults to SIXTEEN_X_NINE.
        return getCustomProperties2().getCustomPropertyValue(PropertyKey.ASPECT_RATIO, PropertyValue.SIXTEEN_X_NINE);
    }

    public @Nullable String getLinkUrl() {
        PageEntryProperties properties = getCustomProperties2();

        String linkUrl = properties.getStringPropertyValue(PropertyKey.LINK);
        if (linkUrl != null && !URLUtil.isHttpUrl(linkUrl) && !URLUtil.isHttpsUrl(linkUrl)) {
            linkUrl = "http://" + getCustomProperties2().getStringPropertyValue(PropertyKey.LINK);
        }

        return !URLUtil.isValidUrl(linkUrl) ? null : linkUrl;
    }

    public int getHeight() {
        return mHeight;
    }

    public void applyDimensions() {
        setSpacing(getImageWidth());
        // Spacing is read back after being set, so the height is derived from the width that was
        // just stored.
        setMargin(heightForWidth(getSpacing()));
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    public void setInitialized(boolean initialized) {
        mInitialized = initialized;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    // A zero ratio means the height comes from the HEIGHT property instead.
    private int heightForWidth(int width) {
        // At 16:9 a width of 320 gives 320 / 1.777 = 180. Casting truncates toward zero, so 2:1 at
        // a width of 301 gives 150, and a fixed HEIGHT of 99.9 gives 99.
        return (getAspectRatio() == 0) ?
               (int) getCustomProperties2().getDoublePropertyValue(PropertyKey.HEIGHT) :
               (int) (width / getAspectRatio());
    }
}
