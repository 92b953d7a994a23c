/*
 * Pairs each abstract operation with a default method that only forwards to it. An implementation
 * therefore supplies just the abstract set, and callers can use either name. Arguments keep their
 * order even where the names differ. Most forwards pass values through unchanged;
 * getRefreshInterval narrows a long to an int and getStartTime widens an int to a long. The
 * interface holds no state, so what the Single and Completable results do is decided entirely by
 * the implementation.
 */
package app.playback.params;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.BiFunction;
import app.download.DownloadItem;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import pageentry.base.BaseViewHolder;
import playback.PlaybackEventListener;

/**
 * What the player screen asks of the app about the item it plays (app.playback2.PlaybackPresenter):
 * its metadata and streams, resume points, ratings, chain-play timings and the analytics listener.
 * The player's view model (playback.PlaybackViewModel) reads the same under its own names, given
 * below as default methods.
 */
public interface DivaViewModel {

    Single<DownloadItem> getPlaybackMeta(String itemId);

    Single<DownloadItem> getPlaybackMetaRx(String itemId);

    boolean isProgressMissing(String itemId);

    long getResumePoint(String itemId);

    int getRating2(String itemId);

    Completable rateItem2(String itemId, int rating);

    void saveResumePoint(String itemId, long progress, boolean isEngaged);

    void saveProgress(String contentId, long progress);

    Completable saveProgressCompletable(String contentId, long progress);

    long getResumeFrequencyMs();

    int getChainPlayTimeout();

    int getChainPlaySqueezeBack();

    int getChainPlayCountdown();

    boolean isAuthorized2();

    PlaybackEventListener getAnalytics();

    RecyclerView.Adapter<BaseViewHolder> createAdapter(Context context, CompositeDisposable disposables, String templateTitle,
                                                       boolean isContinueWatching, BiFunction<String, Class, Void> biFunction);

    default Single<DownloadItem> loadItem(String itemId) {
        return getPlaybackMeta(itemId);
    }

    default Single<DownloadItem> loadAutoPlayItem(String itemId) {
        return getPlaybackMetaRx(itemId);
    }

    /**
     * Returns true exactly when isProgressMissing returns false for the same id.
     */
    default boolean hasCachedItem(String itemId) {
        return !isProgressMissing(itemId);
    }

    default long getBytes(String itemId) {
        return getResumePoint(itemId);
    }

    default int getLocalStatus(String itemId) {
        return getRating2(itemId);
    }

    default Completable rateItem(String itemId, int rating) {
        return rateItem2(itemId, rating);
    }

    /**
     * offsetMs is passed as the progress and isLive in the isEngaged position, so the
     * implementation receives the live flag under that name.
     */
    default void savePlaybackPosition(String itemId, long offsetMs, boolean isLive) {
        saveResumePoint(itemId, offsetMs, isLive);
    }

    default void saveAutoPlayPosition(String itemId, long position) {
        saveProgress(itemId, position);
    }

    default Completable savePrefetchTime(String itemId, long time) {
        return saveProgressCompletable(itemId, time);
    }

    /**
     * The cast keeps only the low 32 bits. For example, 30000 ms comes back as 30000, but values
     * above Integer.MAX_VALUE come back changed.
     */
    default int getRefreshInterval() {
        return (int) getResumeFrequencyMs();
    }

    default int getIdleTimeout() {
        return getChainPlayTimeout();
    }

    default int getPrefetchOffset() {
        return getChainPlaySqueezeBack();
    }

    /**
     * The int countdown widens to a long without change; for example, 10 stays 10.
     */
    default long getStartTime() {
        return getChainPlayCountdown();
    }

    default boolean isFeatureEnabled() {
        return isAuthorized2();
    }

    default PlaybackEventListener getLogger() {
        return getAnalytics();
    }

    /**
     * itemId goes in as templateTitle and playable as isContinueWatching. The BaseViewHolder
     * adapter is returned under the wider wildcard type.
     */
    default RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createSegmentAdapter(Context context,
            CompositeDisposable disposables, String itemId, boolean playable, BiFunction<String, Class, Void> onSegmentClicked) {
        return createAdapter(context, disposables, itemId, playable, onSegmentClicked);
    }
}
