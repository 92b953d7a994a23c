package axis.android.sdk.chromecast;

import androidx.core.util.Pair;

import com.jakewharton.rxrelay2.PublishRelay;

import app.download.DownloadItem;

/**
 * What a cast session asks of the chain-play presenter: keep the cast item's resume point, and
 * find the item to cast after it, published on the chain-play subject once it can be streamed.
 */
public interface ChainPlayContract extends CastManager {

    enum Event {
        CHAINPLAY_ITEM_READY
    }

    void saveResumePoint(String itemId, int position);

    void fetchNextPlaybackItem(String itemId);

    /** Seconds before the end of the cast item at which the next one is looked up. */
    int getChainPlayThreshold();

    PublishRelay<Pair<Event, DownloadItem>> getChainPlaySubject();
}
