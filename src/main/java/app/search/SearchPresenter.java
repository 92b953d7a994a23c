/*
 * Holds search screen state and exposes PublishRelays that callers subscribe to for loading,
 * empty, results, error, connectivity and suggestions signals. createSuggestionStream turns
 * SearchView text events into searches. onSearchTextChanged filters the events, emits loading,
 * empty and query signals, and records lastQuery and searchStarted. switchMap then fetches results
 * through SearchActions and routes any error to the connectivity or error relay. Callers pass
 * fetched results to onSearchResults, which fills the page entries and reports through
 * resultsRelay only when the last filtered event started a search. initLoader must run before
 * getLoaderCallbacks returns anything but null. Its callbacks load recent suggestions and push a
 * copy of at most five rows through suggestionsRelay.
 */
package app.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.speech.RecognizerIntent;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.search.SearchActions;
import axis.android.sdk.client.search.SearchParams;
import axis.android.sdk.client.ui.pageentry.PropertyKey;

import app.pageentry.RowType;

import com.jakewharton.rxbinding3.appcompat.SearchViewQueryTextEvent;

import com.jakewharton.rxrelay2.PublishRelay;

import com.google.gson.internal.LinkedTreeMap;

import app.util.CustomFields;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.model3.BeinSearchResults;
import app.model3.PageEntry;

import app.network.NetworkStatusStore;

import app.functional.CursorResource;

import axis.log.LogManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class SearchPresenter {

    /**
     * Base URI of the suggestions provider; the loader appends a "limit" query parameter to it.
     */
    public static final Uri SEARCH_SUGGEST_URI = Uri.parse("content://com.todtv.tod.templates.page.search.SearchSuggestionsProvider/search_suggest_query");
    /**
     * Used both as the loader projection and as the MatrixCursor columns, so copied rows hold the
     * id first and the text second.
     */
    private static final String[] PROJECTION = {
            BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1
    };
    private static final String[] SELECTION_ARGS = {""};

    private final ContentActions contentActions;
    private final NetworkStatusStore connectivityModel;
    private final SearchActions searchActions;

    /**
     * Receives a query only when the text was submitted, because normalizeQuery returns null for
     * typed text.
     */
    private final PublishRelay<String> queryRelay = PublishRelay.create();
    private final PublishRelay<Boolean> resultsRelay = PublishRelay.create();
    private final PublishRelay<Boolean> loadingRelay = PublishRelay.create();
    private final PublishRelay<CursorResource<MatrixCursor>> suggestionsRelay = PublishRelay.create();
    private final PublishRelay<Boolean> connectedRelay = PublishRelay.create();
    private final PublishRelay<Throwable> errorRelay = PublishRelay.create();
    private final PublishRelay<Boolean> emptyRelay = PublishRelay.create();
    /**
     * Trimmed text of the previous event. It is null at the start and after reset, so the next
     * query always counts as new.
     */
    private String lastQuery = null;
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks;
    private boolean suggestionsShown;
    private boolean searchStarted;

    public SearchPresenter(SearchActions searchActions, ContentActions contentActions) {
        this.searchActions = searchActions;
        this.contentActions = contentActions;
        connectivityModel = contentActions.getConnectivityModel();
    }

    /**
     * @param rawString raw user string
     * @return the trimmed, lower-cased string, or null when the text was not submitted
     */
    private String normalizeQuery(String rawString, boolean wasTextEntered) {
        // Example: a submitted " Goal " becomes "goal".
        if (wasTextEntered) {
            return rawString.trim().toLowerCase();
        }
        return null;
    }

    private boolean onSearchTextChanged(SearchViewQueryTextEvent queryChangeEvent) {
        String queryString = queryChangeEvent.getQueryText().toString().trim();
        boolean wasTextEntered = queryChangeEvent.isSubmitted();

        // Cleared on every event, so a short or repeated query leaves it false and onSearchResults
        // then ignores its results.
        searchStarted = false;

        // At least two characters are needed after trimming. For "a", loading is turned off, empty
        // is signalled, and the event is filtered out.
        if (!StringUtils.isNullOrEmpty(queryString) && queryString.length() >= 2) {
            // Text equal to the previous event passes only when submitted. If lastQuery is "foot"
            // and "foot" arrives unsubmitted, no search starts.
            if (!StringUtils.contentEquals(lastQuery, queryString) || wasTextEntered) {
                searchStarted = true;
                loadingRelay.accept(true);
                emptyRelay.accept(false);

                String query = normalizeQuery(queryString, wasTextEntered);
                if (!StringUtils.isNullOrEmpty(query)) {
                    queryRelay.accept(query);
                }
            }
        } else {
            loadingRelay.accept(false);
            emptyRelay.accept(true);
        }
        // Updated on every event, short ones included, so going "ab" → "a" → "ab" treats the
        // second "ab" as new.
        lastQuery = queryString;
        return searchStarted;
    }

    private Observable<BeinSearchResults> fetchResults(String query) {
        return searchActions.getSearchResults(buildParams(query));
    }

    private void handleError(Throwable throwable) {
        // When offline, failures are reported as lost connectivity instead of as an error.
        if (connectivityModel.getConnectivity() == NetworkStatusStore.ConnectivityState.DISCONNECTED) {
            connectedRelay.accept(false);
        } else {
            errorRelay.accept(throwable);
        }
    }

    /**
     * Keeps only the latest event and waits until the text has been quiet for 1000 ms. It switches
     * to the main thread before filtering, since the filter updates fields and relays. switchMap
     * drops any earlier in-flight search once a newer event passes.
     */
    public Observable<BeinSearchResults> createSuggestionStream(Observable<SearchViewQueryTextEvent> queryStream) {
        return queryStream
                .toFlowable(io.reactivex.BackpressureStrategy.LATEST) // Apply backpressure
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .filter(this::onSearchTextChanged)
                .toObservable()
                .switchMap(this::searchFor);
    }

    private ObservableSource searchFor(SearchViewQueryTextEvent queryChangeEvent) throws Exception {
        // Searches with the trimmed text as typed, not the lower-cased form sent to queryRelay.
        String query = queryChangeEvent.getQueryText().toString().trim();
        // The error is reported and then replaced by completion, so a failed search ends only its
        // inner stream and later queries still run.
        return fetchResults(query)
                .doOnError(this::handleError)
                .onErrorResumeNext(Observable.empty());
    }

    private void bindRows(BeinSearchResults searchResults, List<PageEntry> pageEntries) {
        // Each entry receives the result list that matches its template. Entries with an
        // unsupported template are logged but still get the search keyword below.
        for (PageEntry pageEntry : pageEntries) {
            RowType rowType = RowType.fromString(pageEntry.getTemplate());
            switch (rowType) {
                case SEARCH_MATCHES:
                    pageEntry.setList(searchResults.getMatches());
                    break;
                case SEARCH_NEWS:
                    pageEntry.setList(searchResults.getNews());
                    break;
                case SEARCH_COMPETITIONS:
                    pageEntry.setList(searchResults.getCompetitions());
                    break;
                case SEARCH_TRAILERS:
                    pageEntry.setList(searchResults.getTrailers());
                    break;
                case SEARCH_TV:
                    pageEntry.setList(searchResults.getTv());
                    break;
                default:
                    LogManager.getDefaultLogger().error("Search page entry row template not supported : " + rowType);
            }
            // A map is created when missing so that setCustomField always has one to write into.
            if (pageEntry.getCustomFields() == null) {
                pageEntry.withCustomFields(new LinkedTreeMap<>());
            }
            CustomFields.setCustomField(pageEntry.getCustomFields(), PropertyKey.SEARCH_KEYWORD.getPropertyKey(), searchResults.getTerm());
        }
    }

    public PublishRelay<Boolean> getConnectedRelay() {
        return connectedRelay;
    }

    public LoaderManager.LoaderCallbacks<Cursor> getLoaderCallbacks() {
        return loaderCallbacks;
    }

    public PublishRelay<CursorResource<MatrixCursor>> getSuggestionsRelay() {
        return suggestionsRelay;
    }

    public PublishRelay<String> getQueryRelay() {
        return queryRelay;
    }

    /**
     * Only turns an error into plain completion; no scheduler is applied here.
     */
    public Observable<Integer> observeOnMain(Observable<Integer> countObservable) {
        return countObservable.onErrorResumeNext(Observable.empty());
    }

    public PublishRelay<Boolean> getEmptyRelay() {
        return emptyRelay;
    }

    /**
     * Every search asks for grouped results.
     */
    public SearchParams buildParams(String query) {
        SearchParams params = new SearchParams(query);
        params.setGroup(true);
        return params;
    }

    public PublishRelay<Boolean> getLoadingRelay() {
        return loadingRelay;
    }

    public PublishRelay<Throwable> getErrorRelay() {
        return errorRelay;
    }

    public PublishRelay<Boolean> getResultsRelay() {
        return resultsRelay;
    }

    public Intent createVoiceIntent() {
        // Free-form speech recognition with a fixed prompt text.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice Search");

        return intent;
    }

    /**
     * Returns the first recognition result, or null when the extra is missing, the list is empty,
     * or the first entry is empty.
     */
    public String extractVoiceResult(Intent intent) {
        ArrayList<String> voiceResults = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (voiceResults != null && !voiceResults.isEmpty()) {
            String query = voiceResults.get(0);
            if (!StringUtils.isNullOrEmpty(query)) {
                return query;
            }
        }
        return null;
    }

    public boolean isSuggestionsShown() {
        return suggestionsShown;
    }

    public void onSearchResults(BeinSearchResults searchResults, List<PageEntry> pageEntries) {
        bindRows(searchResults, pageEntries);
        // Results are reported only after a started search. A total of 0 sends false; if no search
        // started, neither the relay nor suggestionsShown changes.
        if (searchResults.getTotal() != 0 && searchStarted) {
            resultsRelay.accept(true);
            suggestionsShown = true;
        } else if (searchStarted) {
            resultsRelay.accept(false);
            suggestionsShown = false;
        }
    }

    /**
     * After this, the same text passes the filter again even when unsubmitted.
     */
    public void reset() {
        lastQuery = null;
    }

    /**
     * The context is captured by the callbacks and used to build each loader.
     */
    public void initLoader(Context context) {
        loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

            // LIMIT caps the rows twice: as the provider's "limit" parameter and again while
            // copying.
            private static final int LOADER_ID_QUERY = 1;
            private static final int LIMIT = 5;

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                switch (id) {
                    case LOADER_ID_QUERY:
                        // Instead of default query provided by the framework we provide the customized version
                        return new CursorLoader(context,
                                SEARCH_SUGGEST_URI.buildUpon()
                                        .appendQueryParameter("limit", String.valueOf(LIMIT))
                                        .build(),
                                PROJECTION,
                                null, SELECTION_ARGS, null);
                    default:
                        // Unknown ids get a loader with no query set.
                        return new CursorLoader(context);
                }

            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                // Only the query loader produces suggestions; other ids are ignored.
                switch (loader.getId()) {
                    case LOADER_ID_QUERY: {
                        // Create a new cursor
                        MatrixCursor cursor = new MatrixCursor(PROJECTION);
                        // Copy only up to LIMIT number of items
                        copySuggestions(data, cursor);
                        suggestionsRelay.accept(new CursorResource<>(cursor));
                        break;
                    }
                    default:
                        break;
                }
            }

            /**
             * Copies up to LIMIT number of elements from source cursor to specified destination cursor
             */
            private void copySuggestions(Cursor sourceCursor, MatrixCursor destCursor) {
                int count = 0;
                // Rewinds to before the first row, so copying starts at row 0 wherever the cursor
                // was left.
                sourceCursor.moveToPosition(-1);
                // With 8 source rows, 5 are copied; with 3, all 3 are copied.
                while (count < LIMIT && sourceCursor.moveToNext()) {
                    int idIndex = sourceCursor.getColumnIndex(BaseColumns._ID);
                    int textIndex = sourceCursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
                    // A row without both columns is logged and skipped, but it still counts toward
                    // LIMIT.
                    if (idIndex >= 0 && textIndex >= 0) {
                        destCursor.addRow(new String[]{sourceCursor.getString(idIndex), sourceCursor.getString(textIndex)});
                    } else {
                        LogManager.getDefaultLogger().error("Error finding Search column indexes");
                    }
                    count++;
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                switch (loader.getId()) {
                    case LOADER_ID_QUERY:
                        // A resource wrapping null tells subscribers that the previous suggestions
                        // cursor is no longer available.
                        suggestionsRelay.accept(new CursorResource<>(null));
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
