package playback;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.BiFunction;
import app.segment.ContentSegment;
import app.download.DownloadItem;
import app.network.NetworkStatusStore;
import app.playback.params.DivaViewModel;
import app.util.TimeUtils;

import axis.log.LogManager;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * ViewModel that prepares the current and upcoming playback items, publishes the preparation
 * and loading state and forwards ratings and playback positions to the item repository.
 */

public class PlaybackViewModel extends ViewModel {

    /**
     * Offsets within 5 seconds of the item duration are saved as the item end.
     */
    public static final Long SEEK_TOLERANCE_MS = 5_000l;
    protected final CompositeDisposable disposables = new CompositeDisposable();
    private final com.jakewharton.rxrelay2.PublishRelay<PreparationState> stateRelay;
    private final com.jakewharton.rxrelay2.PublishRelay<Boolean> loadingRelay;
    private final PlaybackEventListener logger;
    private final DivaViewModel itemRepository;

    private final NetworkStatusStore sourceProvider;
    private final long startTime;
    protected int refreshIntervalMs;
    protected int idleTimeoutMs;
    protected int prefetchOffset;
    private PreparationState state;
    private DownloadItem currentItem;
    /**
     * Starts at construction time, so isIdle counts from creation until refreshInteractionTime is
     * first called.
     */
    private long lastInteractionTime = Calendar.getInstance().getTimeInMillis();
    private boolean preparingNext;
    private final boolean featureEnabled;
    /**
     * Set only by prepareAutoPlayItem and never cleared here. It switches positions to seconds and
     * next items to autoplay loading.
     */
    private boolean nextItemMode;

    public PlaybackViewModel(DivaViewModel itemRepository,
                             NetworkStatusStore sourceProvider) {
        this.itemRepository = itemRepository;
        logger = itemRepository.getLogger();
        stateRelay = com.jakewharton.rxrelay2.PublishRelay.create();
        loadingRelay = com.jakewharton.rxrelay2.PublishRelay.create();
        // Interval, timeout and prefetch offset are read once here and are treated as
        // milliseconds.
        refreshIntervalMs = itemRepository.getRefreshInterval();
        idleTimeoutMs = itemRepository.getIdleTimeout();
        prefetchOffset = itemRepository.getPrefetchOffset();
        featureEnabled = itemRepository.isFeatureEnabled();
        startTime = itemRepository.getStartTime();
        this.sourceProvider = sourceProvider;
    }

    private void setState(PreparationState state) {
        this.state = state;
        stateRelay.accept(state);
    }

    private void onLoadStarted(io.reactivex.disposables.Disposable ignored) throws Exception {
        loadingRelay.accept(true);
    }

    private void onLoadFinished(DownloadItem ignored) throws Exception {
        loadingRelay.accept(false);
    }

    private void onLoadError(Throwable error) throws Exception {
        loadingRelay.accept(false);
        logger.logError(error);
        setState(PreparationState.ERROR);
    }

    /**
     * Autoplay loads publish no loading state, so only ERROR is published.
     */
    private void onPrepareError(Throwable error) throws Exception {
        logger.logError(error);
        setState(PreparationState.ERROR);
    }

    /**
     * The error itself is not logged, only a fixed message.
     */
    private static void logRateItemError(Throwable error) throws Exception {
        LogManager.getDefaultLogger().error("Error in rate item");
    }

    /**
     * Loads the item and publishes the loading state while it is loading. When complete the
     * current item is set.
     *
     * @param itemId
     */
    public void prepareItem(String itemId) {
        // Adding the subscription to disposables lets onCleared end pending loads.
        disposables.add(itemRepository.loadItem(itemId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe(this::onLoadStarted)
                .doOnSuccess(this::onLoadFinished)
                .subscribe(this::onItemPrepared, this::onLoadError));
    }

    /**
     * Loads the item for autoplay. If the repository already has the item, the state is set to
     * ITEM_PREPARED before loading, unless the next item is being prepared.
     *
     * @param itemId
     */
    public void prepareAutoPlayItem(String itemId) {
        nextItemMode = true;
        // When called from prepareNext PREPARING_NEXT is kept, so the loaded item is then
        // published as NEXT_ITEM_PREPARED.
        if (itemRepository.hasCachedItem(itemId) && state != PreparationState.PREPARING_NEXT) {
            setState(PreparationState.ITEM_PREPARED);
        }
        disposables.add(itemRepository.loadAutoPlayItem(itemId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::onItemPrepared, this::onPrepareError));
    }

    /**
     * Loads the next item in the current mode. Sets state to PREPARING_NEXT, so that the
     * prepared item is published as NEXT_ITEM_PREPARED.
     */
    public void prepareNext() {
        // Reads currentItem, so an item must already be prepared. The next id is taken from its
        // genre.
        setPreparingNext(false);
        setState(PreparationState.PREPARING_NEXT);
        if (nextItemMode) {
            prepareAutoPlayItem(currentItem.getGenre());
        } else {
            prepareItem(currentItem.getGenre());
        }
    }

    /**
     * Sets the current item, and sets the playbackState to either ITEM_PREPARED
     * or NEXT_ITEM_PREPARED depending on the item state. In autoplay mode the prefetch
     * time is set to the host system time when the item has none, and is saved.
     *
     * @param downloadItem the prepared item, with all metadata and playable streams.
     */
    public void onItemPrepared(DownloadItem downloadItem) {
        currentItem = downloadItem;
        // Local bytes and status from the repository replace what the loaded item carried.
        currentItem.setBytes(itemRepository.getBytes(downloadItem.getKey()));
        currentItem.setLocalStatus(itemRepository.getLocalStatus(downloadItem.getKey()));
        if (nextItemMode) {
            // In autoplay the downloaded-bytes field holds the prefetch time. Zero means unset and
            // is replaced by the current time.
            long prefetchTime = downloadItem.getBytesDownloaded() != 0
                    ? downloadItem.getBytesDownloaded()
                    : TimeUtils.now();
            currentItem.setBytesDownloaded(prefetchTime);
            // Like the other calls, this result is added to disposables. Failures are only logged.
            disposables.add(itemRepository.savePrefetchTime(downloadItem.getKey(), currentItem.getBytesDownloaded())
                    .doOnError(error -> logger.logError(error))
                    .onErrorComplete()
                    .subscribe());
        }
        // Uses the state from before this call, which prepareNext sets to PREPARING_NEXT.
        if (state == PreparationState.PREPARING_NEXT) {
            setState(PreparationState.NEXT_ITEM_PREPARED);
        } else {
            setState(PreparationState.ITEM_PREPARED);
        }
    }

    public void rateItem(int rating) {
        // Requires a current item. Failures are only logged.
        disposables.add(itemRepository.rateItem(currentItem.getKey(), rating)
                .doOnError(PlaybackViewModel::logRateItemError)
                .onErrorComplete()
                .subscribe());
    }

    /**
     * Updates the time of the most recent input to the current time.
     *
     * @return the updated time
     */
    public long refreshInteractionTime() {
        return lastInteractionTime = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Handles saving of playback position. An offset within SEEK_TOLERANCE_MS of the
     * expected item duration is snapped to the item end.
     *
     * @param offsetMs the playback position when closing the player
     */
    public void savePlaybackPosition(long offsetMs) {
        // The duration comes from the sort order, in seconds. Example: 1800 becomes 1,800,000 ms.
        // An autoplay offset of 1797 s becomes 1,797,000 ms, within 5,000 ms, so it snaps to
        // 1,800,000.
        long itemDurationMs = TimeUnit.SECONDS.toMillis(currentItem.getSortOrder());
        if (nextItemMode) {
            // Autoplay offsets arrive in seconds and are converted for the comparison.
            offsetMs = TimeUnit.SECONDS.toMillis(offsetMs);
        }
        // A duration of zero or less disables snapping.
        if (itemDurationMs > 0l && Math.abs(itemDurationMs - offsetMs) <= SEEK_TOLERANCE_MS) {
            offsetMs = itemDurationMs;
        }
        if (nextItemMode) {
            // go back to seconds.
            itemRepository.saveAutoPlayPosition(currentItem.getKey(), TimeUnit.MILLISECONDS.toSeconds(offsetMs));
        } else {
            itemRepository.savePlaybackPosition(currentItem.getKey(), offsetMs, currentItem.isLive());
        }
    }

    public void setPreparingNext(boolean preparing) {
        preparingNext = preparing;
    }

    /**
     * Checks the current item and system state to determine whether it is valid to display the
     * next item. Checks that the item is ready, that it is playable, that a refresh interval is
     * set and that the user has not been idle too long.
     *
     * @return
     */
    public boolean canShowNextItem() {
        // A refresh interval of zero turns the next item off entirely. Throws if no item is
        // prepared.
        return isItemReady()
                && currentItem.isPlayable()
                && refreshIntervalMs != 0
                && !isIdle();
    }

    /**
     * Determines whether playback is close enough to the end that prefetching the next item
     * is justified. Always returns false for live items.
     *
     * @param positionMs current playback position
     * @param durationMs duration of the current item segment.
     * @return
     */
    public boolean isNearEnd(long positionMs, long durationMs) {
        // Example: duration 60,000 and prefetch offset 10,000 give true after 50,000 ms. An offset
        // of zero disables prefetching.
        return !currentItem.isLive()
                && prefetchOffset != 0
                && positionMs > durationMs - prefetchOffset;
    }

    /**
     * Refreshes the interaction time when more than the refresh interval lies between
     * the two times.
     *
     * @param lastRefreshMs arbitrary reference time
     * @param referenceMs   arbitrary reference time, compared to lastRefreshMs
     */
    public void refreshIfStale(long lastRefreshMs, long referenceMs) {
        // Strictly greater, so a gap equal to the interval does not refresh.
        if (referenceMs - lastRefreshMs > refreshIntervalMs) {
            refreshInteractionTime();
        }
    }

    public boolean isPreparingNext() {
        return preparingNext;
    }

    public boolean isItemReady() {
        // Autoplay items need the selected flag as well as a cover.
        return nextItemMode
                ? currentItem.getCover() != null && currentItem.isSelected()
                : currentItem.getCover() != null;
    }

    public boolean isIdle() {
        // Strictly greater than the timeout, measured from the last interaction or from
        // construction.
        return Calendar.getInstance().getTimeInMillis() - lastInteractionTime > idleTimeoutMs;
    }

    public int getRefreshIntervalSeconds() {
        // Truncates: 4,500 ms gives 4.
        return (int) TimeUnit.MILLISECONDS.toSeconds(refreshIntervalMs);
    }

    public com.jakewharton.rxrelay2.PublishRelay<NetworkStatusStore.ConnectivityState> getPlayerState() {
        return sourceProvider.getStateStream();
    }

    public com.jakewharton.rxrelay2.PublishRelay<Boolean> getLoadingObservable() {
        return loadingRelay;
    }

    public RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter(Context context, BiFunction<String, Class, Void> onSegmentClicked) {
        return itemRepository.createSegmentAdapter(context, disposables, currentItem.getKey(), currentItem.isPlayable(), onSegmentClicked);
    }

    public DownloadItem getCurrentItem() {
        return currentItem;
    }

    public PreparationState getState() {
        return state;
    }

    public com.jakewharton.rxrelay2.PublishRelay<PreparationState> observeState() {
        return stateRelay;
    }

    public PlaybackEventListener getLogger() {
        return logger;
    }

    @Override
    protected void onCleared() {
        disposables.dispose();
        super.onCleared();
    }

    public long getStartTime() {
        return startTime;
    }

    public List<ContentSegment> getItems() {
        return currentItem.getSegments();
    }

    public boolean hasNextItem() {
        // The genre doubles as the id that prepareNext loads.
        return currentItem.getGenre() != null;
    }

    public boolean isNextItemMode() {
        return nextItemMode;
    }

    public boolean hasCurrentItemMetadata() {
        // Null-checks currentItem, unlike the other getters, so it can be called before any item
        // is prepared.
        return currentItem != null && currentItem.getTitle() != null;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * ERROR is published for both manual and autoplay load failures.
     */
    public enum PreparationState {
        ITEM_PREPARED,
        PREPARING_NEXT,
        NEXT_ITEM_PREPARED,
        ERROR
    }
}
