/*
 * Image row entry that reads a caption and a link from the entry's custom properties and opens the
 * link through the inherited openPage. It also holds a position that callers set and read.
 */
package app.pageentry2;

import androidx.annotation.NonNull;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.pageentry.PropertyKey;

import app.model3.Page;
import app.model3.PageEntry;

import app.pageentry.ImageRow;

public class CaptionLinkEntry extends ImageRow {

    private int position;

    public CaptionLinkEntry(@NonNull Page page, @NonNull PageEntry pageEntry, @NonNull ContentActions contentActions) {
        super(page, pageEntry, contentActions);
    }

    public String getCaption() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.CAPTION);
    }

    public String getLink() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.LINK);
    }

    public int getPosition() {
        return position;
    }

    /**
     * The link is read again from the properties on each call rather than cached.
     */
    public void openLink() {
        openPage(getLink());
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
