/*
 * Adds a header ItemSummary at the front of the list's items, marked by an item id equal to the
 * string of the STANDARD_WITH_HEADER row style. addHeaderIfMissing looks only at the first item's
 * id, so repeat calls add no duplicate header.
 */
package listing;

import androidx.annotation.NonNull;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;

import app.list.ContentListPresenter;
import app.model3.ItemSummary;
import app.model3.Page;
import app.model3.PageEntry;
import app.pageentry.RowStyle;
import app.util.StringUtils;

public class StandardHeaderListViewModel extends ContentListPresenter {
    private static final RowStyle HEADER_TYPE = RowStyle.STANDARD_WITH_HEADER;

    public StandardHeaderListViewModel(@NonNull Page page, @NonNull PageEntry pageEntry, @NonNull ListConfigHelper listConfigHelper,
                                       @NonNull ContentActions contentActions) {
        super(page, pageEntry, listConfigHelper, contentActions);
    }

    public void addHeaderIfMissing() {
        // Compares only index 0. A header already sitting anywhere else would not be found.
        if (!StringUtils.contentEquals(((ItemSummary) getItems().get(0)).getItemId(), HEADER_TYPE.toString())) {
            getItems().add(0, createHeaderEntry());
        }
    }

    @NonNull
     protected ItemSummary createHeaderEntry() {
        // The header's path holds the more-link URL when one is set, otherwise the list title.
        String title = StringUtils.isNullOrEmpty(getMoreLinkUrl()) ? getListTitle() : getMoreLinkUrl();

        ItemSummary item = new ItemSummary();
        item.setPath(title);
        // The header takes the entry's custom values as its images, and its type is fixed to
        // MOVIE.
        item.setImages(getCustomValues());
        item.setItemId(HEADER_TYPE.toString());
        item.setType(ItemSummary.ItemType.MOVIE);

        return item;
    }
}
