/*
 * Tests PlaybackViewModel against Items, a recording DivaViewModel. Every id Items serves is a
 * 30-minute item whose next item is "e2". setUp runs io work on trampoline and prepares "e1", so
 * loads complete inside each call and every test starts from that item. The tests read back the
 * resume positions the view model saved and the preparation states it emitted while preparing the
 * next item.
 */
package playerapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.BiFunction;
import app.download.DownloadItem;
import app.download.DownloadItemBuilder;
import app.network.NetworkStatusStore;
import app.playback.params.DivaViewModel;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import pageentry.base.BaseViewHolder;
import playback.PlaybackEventListener;
import playback.PlaybackViewModel;

/** The player screen's view model: where a closed video resumes, and which item plays next. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerRulesTest {
    /** The item repository's side of the player (PlaybackPresenter in the program), recording what it is asked. */
    private static class Items implements DivaViewModel {
        /**
         * Every id asked for, in order; getPlaybackMetaRx delegates here, so its calls are
         * recorded too.
         */
        final List<String> loaded = new ArrayList<>();
        /**
         * saveResumePoint and saveProgress both append here, so a test sees every saved position
         * whichever path the view model takes.
         */
        final List<Long> resumePoints = new ArrayList<>();
        /**
         * isProgressMissing returns its negation. It is false by default, so progress counts as
         * missing unless a test sets it.
         */
        boolean stored;

        /**
         * Every id gets the same shape, so even "e2" would report "e2" as its next item.
         */
        @Override public Single<DownloadItem> getPlaybackMeta(String itemId) {
            loaded.add(itemId);
            // A 30-minute item (its sort order holds the duration in seconds) whose next item is "e2".
            return Single.just(new DownloadItemBuilder(itemId, "/episode/" + itemId, true)
                    .setSortOrder(1800).setGenre("e2").build());
        }
        @Override public Single<DownloadItem> getPlaybackMetaRx(String itemId) { return getPlaybackMeta(itemId); }
        @Override public boolean isProgressMissing(String itemId) { return !stored; }
        @Override public long getResumePoint(String itemId) { return 0; }
        @Override public int getRating2(String itemId) { return 0; }
        @Override public Completable rateItem2(String itemId, int rating) { return Completable.complete(); }
        /**
         * isEngaged is ignored; only the position is recorded.
         */
        @Override public void saveResumePoint(String itemId, long progress, boolean isEngaged) { resumePoints.add(progress); }
        @Override public void saveProgress(String contentId, long progress) { resumePoints.add(progress); }
        @Override public Completable saveProgressCompletable(String contentId, long progress) { return Completable.complete(); }
        /**
         * Thirty seconds between resume saves; the other numeric settings below return zero.
         */
        @Override public long getResumeFrequencyMs() { return 30_000; }
        @Override public int getChainPlayTimeout() { return 0; }
        @Override public int getChainPlaySqueezeBack() { return 0; }
        @Override public int getChainPlayCountdown() { return 0; }
        @Override public boolean isAuthorized2() { return true; }
        @Override public PlaybackEventListener getAnalytics() { return null; }
        @Override public RecyclerView.Adapter<BaseViewHolder> createAdapter(Context context, CompositeDisposable disposables,
                String templateTitle, boolean isContinueWatching, BiFunction<String, Class, Void> biFunction) { return null; }
    }

    /**
     * Shared with the view model, so the tests read its lists directly.
     */
    private final Items items = new Items();
    private PlaybackViewModel viewModel;

    @Before
    public void setUp() {
        // Makes the view model's io-scheduled loads finish within prepareItem and prepareNext.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        viewModel = new PlaybackViewModel(items, new NetworkStatusStore());
        // Puts "e1" into items.loaded before any test runs, which is why the next-item test
        // expects it first.
        viewModel.prepareItem("e1");
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void aPositionWithinFiveSecondsOfTheEndResumesAtTheEnd() {
        // 1,796,000 ms is 4 s before the 1,800,000 ms end, so it is saved as the end. 1,794,000 ms
        // is 6 s away and is saved unchanged.
        viewModel.savePlaybackPosition(1_796_000);
        viewModel.savePlaybackPosition(1_794_000);

        assertEquals(List.of(1_800_000L, 1_794_000L), items.resumePoints);
    }

    @Test
    public void anAutoplayPositionIsSavedInSecondsAlsoWhenItResumesAtTheEnd() {
        // After preparing for autoplay, positions are taken in seconds, and the five-second rule
        // applies on the 1,800 s duration.
        viewModel.prepareAutoPlayItem("e1");
        // 1,797 is 3 s from 1,800, so it is saved as 1,800; 1,794 is 6 s away and kept.
        viewModel.savePlaybackPosition(1_797);
        viewModel.savePlaybackPosition(1_794);

        assertEquals(List.of(1_800L, 1_794L), items.resumePoints);
    }

    @Test
    public void nextLoadsTheItemsNextAndReportsItAsTheNextItem() {
        List<PlaybackViewModel.PreparationState> states = new ArrayList<>();
        // Subscribed after setUp's prepareItem, so the list holds only the states prepareNext
        // emits, as the asserts expect.
        viewModel.observeState().subscribe(states::add);

        viewModel.prepareNext();

        // "e2" is the next item because Items puts it in the genre field.
        assertEquals(List.of("e1", "e2"), items.loaded);
        assertEquals(List.of(PlaybackViewModel.PreparationState.PREPARING_NEXT,
                PlaybackViewModel.PreparationState.NEXT_ITEM_PREPARED), states);
    }

    @Test
    public void anAutoplayNextItemAlreadyStoredIsStillReportedAsTheNextItem() {
        // Makes isProgressMissing false for every id, including the next item.
        items.stored = true;
        viewModel.prepareAutoPlayItem("e1");
        List<PlaybackViewModel.PreparationState> states = new ArrayList<>();
        viewModel.observeState().subscribe(states::add);

        viewModel.prepareNext();

        assertEquals(List.of(PlaybackViewModel.PreparationState.PREPARING_NEXT,
                PlaybackViewModel.PreparationState.NEXT_ITEM_PREPARED), states);
    }
}
