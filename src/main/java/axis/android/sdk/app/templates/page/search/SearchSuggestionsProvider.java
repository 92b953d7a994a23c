/*
 * Serves the platform's recent search suggestions under a fixed authority; every query, matched or
 * not, goes to the base provider.
 */
package axis.android.sdk.app.templates.page.search;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.text.MessageFormat;

public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {

    private final static String AUTHORITY = "com.todtv.tod.templates.page.search.SearchSuggestionsProvider";
    /**
     * DATABASE_MODE_QUERIES stores only the query text, with no second display line.
     */
    private final static int MODE = DATABASE_MODE_QUERIES;

    protected final static String[] PROJECTION = {
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1
    };
    private final UriMatcher uriMatcher = buildUriMatcher(AUTHORITY);


    public SearchSuggestionsProvider() {
        // Runs in the constructor so the base provider has its authority and mode before the first
        // query arrives.
        setupSuggestions(AUTHORITY, MODE);
    }

    private UriMatcher buildUriMatcher(String authority) {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Both patterns map to code 0: the bare suggest path and that path followed by one segment
        // holding the typed text.
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, 0);
        matcher.addURI(authority, MessageFormat.format("{0}/*", SearchManager.SUGGEST_URI_PATH_QUERY), 0);
        return matcher;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The match code is not used: the lone default branch sends every URI, including NO_MATCH
        // ones, to the base query.
        switch (uriMatcher.match(uri)) {
            default:
                    return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }
}
