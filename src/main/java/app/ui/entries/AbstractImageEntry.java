/*
 * Base for image rows that work out their pixel width from the screen width and the entry's custom
 * properties. getImageWidth reads the IMAGE_WIDTH property, which defaults to CONTENT_WIDTH, and
 * subtracts padding on both sides, optionally scaling by a percentage. Alignment and vertical
 * spacing come from the same properties, with CENTER and DEFAULT as fallbacks. Margin, padding and
 * spacing are plain fields that start at 0; padding must be set before getImageWidth is called for
 * it to count.
 */
package app.ui.entries;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.pageentry.PropertyKey;
import axis.android.sdk.client.ui.pageentry.PropertyValue;
import axis.android.sdk.client.ui.providers.ResourceProvider;

import app.model3.Page;
import app.model3.PageEntry;

import app.ui2.ViewUtils;

public abstract class AbstractImageEntry extends BaseEntry {

    private final ContentActions contentActions;
    private int spacing;
    private int margin;
    private int padding;

    public AbstractImageEntry(Page page, PageEntry pageEntry, ContentActions contentActions) {
        super(page, pageEntry);
        this.contentActions = contentActions;
    }

    public int getImageWidth() {
        int screenWidth = ViewUtils.getScreenWidth(getResourceProvider().getApplicationContext());
        int imageWidth;

        // Example with a screen of 1080 and padding 20: CONTENT_WIDTH gives 1040, WIDTH_PERCENTAGE
        // at 50 gives 520, and any other value gives the full 1080.
        switch (getImageWidthValue()) {
            case CONTENT_WIDTH:
                imageWidth = screenWidth - (2 * padding);
                break;
            case WIDTH_PERCENTAGE:
                imageWidth = 0;
                double widthPercentage = getWidthPercentage();
                if (widthPercentage != 0) {
                    imageWidth = (int) ((screenWidth - (2 * padding)) * (widthPercentage / 100));
                }
                break;
            default:
                imageWidth = screenWidth;
                break;
        }
        return imageWidth;
    }

    public PropertyValue getHorizontalAlignment() {
        return getCustomProperties2().getCustomPropertyValue(PropertyKey.IMAGE_HORIZONTAL_ALIGNMENT,
                PropertyValue.CENTER);
    }

    public int getMargin() {
        return margin;
    }

    public int getPadding() {
        return padding;
    }

    /**
     * The ContentActions given to the constructor supplies these resources; its application
     * context gives the screen width used above.
     */
    public ResourceProvider getResourceProvider() {
        return contentActions.getResourceProvider();
    }

    public int getSpacing() {
        return spacing;
    }

    public PropertyValue getVerticalSpacing() {
        return getCustomProperties2().getCustomPropertyValue(PropertyKey.IMAGE_VERTICAL_SPACING,
                PropertyValue.DEFAULT);
    }

    public PropertyValue getImageWidthValue() {
        return getCustomProperties2().getCustomPropertyValue(PropertyKey.IMAGE_WIDTH,
                PropertyValue.CONTENT_WIDTH);
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    public double getWidthPercentage() {
        double widthPercentage = getCustomProperties2().getDoublePropertyValue(PropertyKey.WIDTH_PERCENTAGE);
        // An unset or zero percentage reads as 100, so WIDTH_PERCENTAGE then yields the same width
        // as CONTENT_WIDTH.
        return widthPercentage == 0 ? 100 : widthPercentage;
    }
}
