/*
 * Tests SearchPresenter against a local Backend under Robolectric. Text events are pushed through
 * the typed relay into the presenter's suggestion stream, and results records every result set
 * that stream emits. Main-thread and io work runs on the trampoline, while computation work runs
 * on the TestScheduler clock, so time-based steps fire only when type() advances it. The tests
 * cover how grouped results fill the rows, how adapter row ids hold steady, which text triggers a
 * search, an offline failure, and how recent suggestions are loaded through the platform's
 * suggestions provider.
 */
package pages;

import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchRecentSuggestions;
import android.view.ContextThemeWrapper;

import androidx.appcompat.widget.SearchView;
import androidx.loader.content.CursorLoader;
import androidx.test.core.app.ApplicationProvider;

import com.jakewharton.rxbinding3.appcompat.SearchViewQueryTextEvent;
import com.jakewharton.rxrelay2.PublishRelay;
import com.todtv.tod.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.functional.CursorResource;
import app.listing.PageEntryAdapter2;
import app.model3.BeinSearchResults;
import app.model3.ItemSummary;
import app.model3.Page;
import app.model3.PageEntry;
import app.network.NetworkStatusStore;
import app.search.SearchPresenter;
import app.util.CustomFields;
import axis.android.sdk.app.templates.page.search.SearchSuggestionsProvider;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.client.base.network.AxisRetrofit;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.search.SearchActions;
import axis.android.sdk.client.util.EnvironmentUtils;
import backend.Backend;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** What the search page asks for as the text changes, and how the grouped results fill its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchRulesTest {
    /**
     * The provider authority; setupContentProvider and SearchRecentSuggestions must use the same
     * string for the saved queries to land where the presenter reads them.
     */
    private static final String SUGGESTIONS = "com.todtv.tod.templates.page.search.SearchSuggestionsProvider";
    /**
     * Virtual time: nothing scheduled on it runs until advanceTimeBy is called.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * The test pushes search view text events into this relay; setUp hands it to
     * createSuggestionStream.
     */
    private final PublishRelay<SearchViewQueryTextEvent> typed = PublishRelay.create();
    private Backend backend;
    private SearchView view;
    private SearchPresenter presenter;
    /**
     * Created in setUp before any text is typed, so it sees every emission.
     */
    private TestObserver<BeinSearchResults> results;

    @Before
    public void setUp() throws Exception {
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Every computation scheduler request gets the same TestScheduler instance.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        EnvironmentUtils.registerDeviceType("phone_android");
        backend = Backend.start();
        Application app = ApplicationProvider.getApplicationContext();
        SessionManager session = new SessionManager(app);
        ApiHandler api = new ApiHandler(new AxisHttpClient(app), new AxisRetrofit(backend.apiUrl(), backend.apiUrl()), session);
        ProfileModel profileModel = new ProfileModel();
        SearchActions searchActions = new SearchActions(api, session, new AccountModel(profileModel, new ConfigModel(session), session));
        // The ContentActions are built with null arguments; the presenter takes only their
        // connectivity model, which sits on a new NetworkStatusStore.
        presenter = new SearchPresenter(searchActions, new ContentActions(null, null, null).connectivityModel(new NetworkStatusStore()));
        // The view only serves as the source of the query events; it is built with the app theme
        // wrapped around the application context.
        view = new SearchView(new ContextThemeWrapper(app, R.style.AppTheme));
        // Subscribed here so that results also captures the first search.
        results = presenter.createSuggestionStream(typed).test();
    }

    @After
    public void tearDown() {
        backend.stop();
        RxAndroidPlugins.reset();
        RxJavaPlugins.reset();
    }

    /** The text as the search view reports it, then the debounce's second. */
    private void type(String text, boolean submitted) {
        typed.accept(new SearchViewQueryTextEvent(view, text, submitted));
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
    }

    /**
     * Builds an entry with only a template set; onSearchResults matches result groups to rows by
     * that template.
     */
    private static PageEntry row(String template) {
        return new PageEntry().withTemplate(template);
    }

    /**
     * Reads the list that onSearchResults put into the entry; a row with no list would throw here.
     */
    private static List<String> ids(PageEntry entry) {
        List<String> ids = new ArrayList<>();
        for (ItemSummary item : entry.getList().getItems()) {
            ids.add(item.getItemId());
        }
        return ids;
    }

    @Test
    public void theGroupedResultsFillTheRowOfTheirKind() {
        // Subscribed before typing so the found signal for this search is captured.
        TestObserver<Boolean> found = presenter.getResultsRelay().test();
        type("final", false);
        results.assertValueCount(1);

        PageEntry matches = row("results-matches");
        PageEntry tv = row("results-tv");
        PageEntry competitions = row("results-competitions");
        PageEntry trailers = row("results-trailers");
        // Passes the first result set and four rows. With the backend's data, matches gets p2, tv
        // gets m5 then s1, and competitions and trailers each get an empty list.
        presenter.onSearchResults(results.values().get(0), Arrays.asList(matches, tv, competitions, trailers));

        assertEquals(Arrays.asList("p2"), ids(matches));
        assertEquals(Arrays.asList("m5", "s1"), ids(tv));
        assertTrue(ids(competitions).isEmpty());
        assertTrue(ids(trailers).isEmpty());
        // The searched text is also stored in the row's custom fields.
        assertEquals("final", CustomFields.getCustomString(tv.getCustomFields(), "searchKeyword"));
        found.assertValues(true);
        assertTrue(presenter.isSuggestionsShown());
    }

    @Test
    public void aResultRowKeepsItsIdWhenARowBeforeItGoes() {
        Page page = new Page();
        page.setEntries(new ArrayList<>(Arrays.asList(row("results-matches"), row("results-tv"))));
        // The second constructor argument is null here, since only ids are read.
        PageEntryAdapter2 adapter = new PageEntryAdapter2(page, null);
        long tv = adapter.getItemId(1);

        adapter.removeEntry(page.getEntries().get(0));
        // After row 0 is removed, the tv row moves to position 0 and keeps the id it had at
        // position 1, so ids follow entries, not positions.
        assertEquals(tv, adapter.getItemId(0));
    }

    @Test
    public void shortOrRepeatedTextIsNotSearchedUnlessSubmitted() {
        TestObserver<Boolean> empty = presenter.getEmptyRelay().test();
        TestObserver<String> submitted = presenter.getQueryRelay().test();

        // "a " is not searched: no result set arrives, and the empty relay reports true.
        type("a ", false);
        results.assertValueCount(0);
        empty.assertValues(true);

        // "Cup" is searched once; "Cup " counts as the same text and adds no second search.
        // Neither is submitted, so the query relay stays silent.
        type("Cup", false);
        type("Cup ", false);
        results.assertValueCount(1);
        submitted.assertNoValues();

        // Submitting the same word searches again, and the query relay emits it trimmed and
        // lower-cased as "cup".
        type(" Cup", true);
        results.assertValueCount(2);
        submitted.assertValues("cup");
        // The empty relay shows true for "a ", then false for each of the two searches.
        empty.assertValues(true, false, false);
    }

    @Test
    public void aFailedSearchWhileOfflineReportsTheConnectionNotAnError() {
        TestObserver<Boolean> connected = presenter.getConnectedRelay().test();
        TestObserver<Throwable> errors = presenter.getErrorRelay().test();
        // Stopping the server before typing makes the search request fail.
        backend.stop();

        type("cup", false);

        // The failure does not end the stream, emits no result, and is reported as lost connection
        // rather than on the error relay.
        results.assertNoErrors();
        results.assertValueCount(0);
        connected.assertValues(false);
        errors.assertNoValues();
    }

    /**
     * Counts the saved queries visible through the presenter's suggestion URI; try-with-resources
     * closes the cursor.
     */
    private static int savedQueries(Application app) {
        try (Cursor all = app.getContentResolver().query(SearchPresenter.SEARCH_SUGGEST_URI, null, null, new String[]{""}, null)) {
            return all.getCount();
        }
    }

    @Test
    public void recentSuggestionsAreTheLastFiveQueriesNewestFirst() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Registers the provider so content-resolver calls to the authority reach it.
        Robolectric.setupContentProvider(SearchSuggestionsProvider.class, SUGGESTIONS);
        SearchRecentSuggestions recent = new SearchRecentSuggestions(app, SUGGESTIONS, SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
        // Seven queries are saved one shadow-clock second apart, so each gets a later timestamp
        // than the one before and "query 7" is the newest.
        for (int i = 1; i <= 7; i++) {
            recent.saveRecentQuery("query " + i, null);
            // the platform writes on a thread of its own, stamped with the clock
            while (savedQueries(app) < i) {
                Thread.sleep(10);
            }
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        }
        // Subscribed before the load so the delivered cursor is captured.
        TestObserver<CursorResource<MatrixCursor>> suggestions = presenter.getSuggestionsRelay().test();

        // The loader callbacks are driven by hand: create loader 1, run its query synchronously on
        // the test thread, then deliver the cursor.
        presenter.initLoader(app);
        CursorLoader loader = (CursorLoader) presenter.getLoaderCallbacks().onCreateLoader(1, null);
        loader.registerListener(1, (done, data) -> { }); // the id the loader manager gives it
        presenter.getLoaderCallbacks().onLoadFinished(loader, loader.loadInBackground());

        MatrixCursor shown = suggestions.values().get(0).get();
        // Seven were saved but five are shown; the first row, column 1, holds the newest query,
        // "query 7".
        assertEquals(5, shown.getCount());
        shown.moveToFirst();
        assertEquals("query 7", shown.getString(1));
    }
}
