/*
 * Row model for an image entry. On construction it takes the entry's image map, reads one entry
 * from it as the image type and URL, and builds the Image that the layout step measures.
 * Construction fails fast when there is no image map or no type can be taken from it. Page changes
 * go through the PageActions taken from the content actions.
 */
package app.pageentry;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.util.image.Image;
import axis.android.sdk.client.util.image.ImageType;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;

import app.model3.Page;
import app.model3.PageEntry;
import app.ui.entries.AbstractImageEntry;

public class ImageRow extends AbstractImageEntry {

    private static final String tag = "b";
    private final PageActions pageActions;
    private Map<String, String> images;
    private ImageType imageType;
    private String imageUrl;
    private Image image;

    public ImageRow(Page page, PageEntry entry, ContentActions contentActions) {

        super(page, entry, contentActions);

        pageActions = contentActions.getPageActions();

        images = entry.getImages();

        // A null map stops construction here; an empty map passes this check but fails the type
        // check in initImage.
        if (images == null)
            throw new IllegalStateException("Images should not be null");

        initImage();
    }

    private int calculateImageHeight(int spacing) {
        return getImage().calculateHeight(spacing);
    }

    public Image getImage() {
        return image;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public Map<String, String> getImages() {
        return images;
    }


    /**
     * update layout: width and height
     */
    public void updateLayout() {
        // Order matters: the image width is stored as spacing first, and calculateImageHeight then
        // reads that stored spacing to get the height, which is stored as margin.
        setSpacing(getImageWidth());

        setMargin(calculateImageHeight(getSpacing()));
    }

    /**
     * Calls a page in Page Entry fragment
     * @param linkedPageId - the page id to be called
     */
    public void openPage(String linkedPageId) {
        pageActions.changePage(linkedPageId, false);
    }

    /**
     * initial image, taken from the first entry of the images map
     */
    protected void initImage() {

        if (getImages() != null) {

            Iterator<Map.Entry<String, String>> iterator = getImages().entrySet().iterator();
            // Only the first entry the iterator yields is used, so with several images the choice
            // follows the map's iteration order.
            if (iterator.hasNext()) {
                Map.Entry<String, String> entryObject = iterator.next();
                imageType = ImageType.fromString(entryObject.getKey());
                imageUrl = entryObject.getValue();
            }
        }

        // A null type is reached when the map is empty, or if ImageType.fromString gives null for
        // the key.
        if (imageType == null)
            throw new IllegalStateException(MessageFormat.format("{0} : Could not retrieve image type", tag));

        image = new Image(imageType, imageUrl);
    }
}
