/*
 * Caption-link entry that adds three labelled sections (highlights, live and replays), each with a
 * subtitle and a text read from its own custom property key. It inherits the caption, the link,
 * the position and link opening unchanged, and each getter reads its property again on every call.
 */
package app.pageentry2;

import androidx.annotation.NonNull;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.pageentry.PropertyKey;

import app.model3.Page;
import app.model3.PageEntry;

public class HighlightsLiveReplaysEntry extends CaptionLinkEntry {

    public HighlightsLiveReplaysEntry(@NonNull Page page, @NonNull PageEntry pageEntry,
                                      @NonNull ContentActions contentActions) {
        super(page, pageEntry, contentActions);
    }

    public String getHighlightsSubtitle() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.HIGHLIGHTS_SUBTITLE);
    }

    public String getHighlightsText() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.HIGHLIGHTS_TEXT);
    }

    public String getLiveSubtitle() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.LIVE_SUBTITLE);
    }

    public String getLiveText() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.LIVE_TEXT);
    }

    public String getReplaysSubtitle() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.REPLAYS_SUBTITLE);
    }

    public String getReplaysText() {
        return getCustomProperties2().getStringPropertyValue(PropertyKey.REPLAYS_TEXT);
    }
}
