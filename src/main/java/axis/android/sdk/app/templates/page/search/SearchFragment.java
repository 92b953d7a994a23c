/*
 * Runs the search screen on top of BrowsePageFragment. Text changes in the bound SearchView go
 * through SearchPresenter, whose relays for queries, results, loading, suggestions, emptiness,
 * connectivity and errors decide which of the results list, no-results layout, offline view and
 * recent-suggestions list is shown. Subscriptions live in the inherited disposables; refreshSearch
 * clears and recreates them, onPause clears them and onResume adds them again. Recent queries are
 * stored with SearchRecentSuggestions and read back through a loader the presenter supplies.
 * searchController must be set before onAttach, since initSuggestions uses it there.
 */
package axis.android.sdk.app.templates.page.search;

import com.jakewharton.rxbinding3.recyclerview.RxRecyclerView;
import com.jakewharton.rxbinding3.appcompat.RxSearchView;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.client.analytics.AnalyticsUiModel;
import axis.android.sdk.client.base.network.util.NetworkUtils;
import axis.android.sdk.client.util.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.timing.ErrorConsumerFactory;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.internal.LinkedTreeMap;
import com.todtv.tod.R;

import browse.BrowsePageFragment;

import java.util.List;
import java.util.Objects;

import app.model3.ServiceError;
import app.model3.PageEntry;
import app.model3.Pagination;
import app.model3.BeinSearchResults;
import app.model3.ItemList;

import app.search.RecentSearchAdapter;
import app.search.SearchPresenter;

import app.listing.PageEntryAdapter2;
import analytics.events2.BrowseEvent;
import axis.log.LogManager;
import app.config.Platform;
import app.config.PlatformConfig;
import app.functional.CursorResource;
import app.pageentry.RowViewHolderFactory;
import app.page.PageViewModel;

public class SearchFragment extends BrowsePageFragment {

    /**
     * Offline placeholder, returned by getPlaceholderView and toggled by setOfflineState.
     */
    @BindView(R.id.view_offline)
    View viewOffline;
    @BindView(R.id.txt_search_no_result_line_1)
    TextView searchNoResultTitle;
    @BindView(R.id.search_no_results_layout)
    RelativeLayout noResultsLayout;
    @BindView(R.id.suggestions_layout)
    RelativeLayout recentSearchMainLayout;
    @BindView(R.id.rv_search_results)
    RecyclerView searchResultsList;
    @BindView(R.id.rv_suggestions)
    RecyclerView recentSearchList;
    @BindView(R.id.sv_main)
    SearchView searchView;
    @BindView(R.id.toolbar)
    Toolbar fragmentToolbar;
    @BindView(R.id.btn_try_again)
    Button btnTryAgain;
    @BindView(R.id.btn_go_to_download)
    Button btnGoToDownload;

    @BindView(R.id.tv_clear_history)
    TextView clearSearchHistory;

    @BindView(R.id.ib_voice_search)
    ImageButton imgVoiceSearch;

    /**
     * Not assigned in this class; createViewModel passes it to ViewModelProviders, so it must be
     * set before the view model is created.
     */
    ViewModelProvider.Factory viewModelFactory;

    /**
     * Used from onAttach onward, both for the suggestion loader and for every relay subscribed to
     * in subscribeToViewModel.
     */
    SearchPresenter searchController;

    /**
     * Built in initSuggestions during onAttach and fed cursors by onCursorLoaded; clearing history
     * swaps in a null cursor.
     */
    private RecentSearchAdapter recentSearchAdapter;
    /**
     * Null until loadContent runs; onResume uses that to tell a returning screen from a fresh one.
     */
    private PageEntryAdapter2 searchResultsAdapter;
    private SearchRecentSuggestions recentSuggestions;

    /**
     * Set when the empty relay reports false and consumed by the next true, so onSearchToggled can
     * tell whether a search ran in between.
     */
    private boolean searchPending = false;

    @Nullable
    @Override
    public ProgressBar getProgressBar() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected PageViewModel createViewModel() {
        return ViewModelProviders.of(this, viewModelFactory).get(PageViewModel.class);
    }

    @Override
    protected void loadContent() {
        // Each loadContent builds a new adapter over the current page model and then restarts the
        // search pipeline through refreshSearch.
        searchResultsAdapter = new PageEntryAdapter2(viewModel.pageModel, new RowViewHolderFactory(this, viewModel.contentActions, viewModel.preferenceStore));
        // The list field is filled by ButterKnife in initViews, so it is checked here in case
        // content loads before binding.
        if (searchResultsList != null) {
            searchResultsList.setAdapter(searchResultsAdapter);
        }
        refreshSearch();
    }

    @Override
    protected void initViews() {
        // Fails fast with a NullPointerException rather than binding against a missing root view;
        // the unbinder goes to the inherited field.
        Objects.requireNonNull(rootView);
        unbinder = ButterKnife.bind(this, rootView);
        searchResultsList.setNestedScrollingEnabled(false);
        searchResultsList.setHasFixedSize(true);
        // The results list starts hidden and is shown later by result, suggestion or close events.
        searchResultsList.setVisibility(View.GONE);
        searchResultsList.setLayoutManager(new LinearLayoutManager(getContext()));
        recentSearchList.setAdapter(recentSearchAdapter);
        recentSearchList.setLayoutManager(new LinearLayoutManager(getContext()));
        setupSearchView();
        setupSearchViewListener();
    }

    @Nullable
    @Override
    public Toolbar getToolbar() {
        return fragmentToolbar;
    }

    @Override
    protected View getPlaceholderView() {
        return viewOffline;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return searchResultsList;
    }

    @Nullable
    @Override
    public AppBarLayout getAppBarLayout() {
        return null;
    }

    @Nullable
    @Override
    public ImageView getLogoView() {
        return null;
    }

    @OnClick(R.id.tv_clear_history)
    public void clearRecentSearchResults() {
        // Removes stored queries from the provider, empties the adapter and hides the whole
        // suggestions block.
        recentSuggestions.clearHistory();
        recentSearchAdapter.swapCursor(null);
        recentSearchMainLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.ib_voice_search)
    public void requestVoiceSearch() {
        Intent voiceIntent = searchController.createVoiceIntent();
        try {
            // Request code 3 is the one onActivityResult checks for.
            startActivityForResult(voiceIntent, 3);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLongToast(requireContext(), R.string.txt_no_voice_search);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful voice result that carries data is handled; the superclass still sees
        // every result.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            handleVoiceResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showResults(List<PageEntry> searchResults, boolean resultsFound) {
        viewOffline.setVisibility(View.GONE);
        searchResultsList.setVisibility(View.VISIBLE);
        // With resultsFound false the no-results text is formatted with the current query; for
        // example, a query of abc fills the string's argument with abc.
        if (resultsFound) {
            noResultsLayout.setVisibility(View.GONE);
        } else {
            noResultsLayout.setVisibility(View.VISIBLE);
            searchNoResultTitle.setText(searchNoResultTitle.getContext().getString(
                    R.string.txt_no_search_results, searchView.getQuery().toString()));
        }
        setSearchResults(searchResults);
        // Suggestions are hidden whenever results are shown.
        recentSearchMainLayout.setVisibility(View.GONE);
    }

    private void showError(Throwable throwable) {
        // Logs and toasts the raw message of errors that carry no ServiceError.
        LogManager.getDefaultLogger().error(throwable.getMessage());
        ToastUtils.showLongToast(requireContext(), throwable.getMessage());
    }

    private void showServiceError(ServiceError serviceError) {
        showErrorMessage(serviceError.getMessage());
    }

    private void setSearchResults(List<PageEntry> results) {
        searchResultsAdapter.setEntries(results);
        // Reattaching the adapter after setEntries makes the list drop its current views and bind
        // the new entries.
        searchResultsList.setAdapter(searchResultsAdapter);
    }

    private void refreshSearch() {
        // Resets the presenter and clears old subscriptions before adding new ones, so each relay
        // has only one subscriber from this fragment; without the clear, every event would be
        // handled twice.
        searchController.reset();
        disposeSubscriptions();
        subscribeToViewModel();
    }

    private void setupSearchViewListener() {
        // onSearchClosed returns false, so the SearchView keeps its default close behaviour after
        // the list is shown.
        searchView.setOnCloseListener(this::onSearchClosed);
    }

    private void setupSearchView() {
        final SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
        // Uses the hosting activity's searchable configuration for this SearchView.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
        // Expands the field straight away instead of showing only the search icon.
        searchView.setIconified(false);
        final SearchView.SearchAutoComplete searchAutoComplete = this.searchView.findViewById(R.id.search_src_text);
        // Keeps query text aligned to the start of the view, which follows the layout direction.
        searchAutoComplete.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
    }

    private void initSuggestions() {
        // The authority and mode 1 must match how the suggestions provider is declared, or saved
        // queries would go to a different store.
        recentSuggestions = new SearchRecentSuggestions(getActivity(),
                "com.todtv.tod.templates.page.search.SearchSuggestionsProvider",
                1);
        recentSearchAdapter = new RecentSearchAdapter(this::onSuggestionSelected);
        searchController.initLoader(requireContext());
        // Loader id 1 is the same one onSearchEmptyChanged restarts to refresh suggestions.
        getLoaderManager().initLoader(1, null, searchController.getLoaderCallbacks());
    }

    private void trackSearchResults(BeinSearchResults results) {
        // Re-enables scrolling and records a SEARCHED browse event for the page and these results.
        // It then removes the layout listener before adding it, so only one is attached.
        viewModel.setCanScroll(true);

        analyticsActions.createBrowseEvent(
                BrowseEvent.BrowseEventType.SEARCHED,
                new AnalyticsUiModel()
                        .page(viewModel.pageModel)
                        .searchResults(results));

        removeLayoutListener();
        addLayoutListener();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before the view exists, so recentSearchAdapter is ready when initViews gives it to
        // the suggestions list.
        initSuggestions();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with disposeSubscriptions in onPause, so relays are observed only while the
        // screen is resumed.
        subscribeToViewModel();

        // A non-null results adapter means content has already loaded, so on return the search
        // field loses focus and suggestions are hidden.
        if (searchResultsAdapter != null) {
            searchView.clearFocus();
            recentSearchMainLayout.setVisibility(View.GONE);
        }
    }

    private void subscribeToViewModel() {
        disposables.add(searchController.getQueryRelay()
                .subscribe(this::saveRecentQuery, error -> {
                    logCommonError(error);
                }));

        // Any scroll-state change in the results list clears focus from the search field.
        disposables.add(searchController.observeOnMain(RxRecyclerView.scrollStateChanges(searchResultsList))
                .doOnNext(pos -> searchView.clearFocus()).subscribeWith(ErrorConsumerFactory.create()));

        disposables.add(searchController.getResultsRelay()
                .subscribe(this::onResultsLoaded, error -> {
                    logCommonError(error);
                }));

        disposables.add(searchController.getLoadingRelay()
                .subscribe(this::onSearchEmptyChanged, error -> {
                    logCommonError(error);
                }));

        disposables.add(searchController.getSuggestionsRelay()
                .subscribe(this::onCursorLoaded, error -> {
                    logCommonError(error);
                }));

        // Query text change events go through the presenter's suggestion stream; results are
        // reported and tracked, and errors are shown as toasts.
        disposables.add(searchController.createSuggestionStream(RxSearchView.queryTextChangeEvents(searchView))
                .subscribe(this::handleSearchResults, this::handleError));

        disposables.add(searchController.getEmptyRelay()
                .subscribe(this::onSearchToggled, error -> {
                    logCommonError(error);
                }));

        disposables.add(searchController.getConnectedRelay()
                .subscribe(this::setOfflineState, error -> {
                    logCommonError(error);
                }));

        disposables.add(searchController.getErrorRelay()
                .subscribe(this::handleError, error -> {
                    logCommonError(error);
                }));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Focus is cleared, the presenter is reset and subscriptions are cleared before the
        // current query is possibly saved.
        searchView.clearFocus();
        searchController.reset();
        disposeSubscriptions();
        if (searchController.isSuggestionsShown()) {
            // Saved only while suggestions are shown, trimmed and lowercased; for example, '
            // Football ' is stored as 'football'.
            recentSuggestions.saveRecentQuery(searchView.getQuery().toString().trim().toLowerCase(), null);
        }
    }

    private void disposeSubscriptions() {
        // Clears the container rather than replacing it, so subscribeToViewModel can add to it
        // again.
        disposables.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every item, so this screen's toolbar shows no options menu.
        menu.clear();
    }

    @OnClick(R.id.btn_try_again)
    void onTryAgain() {
        // With no cached page while offline, the whole page is populated again; otherwise only the
        // search pipeline restarts.
        if (viewModel.getData() == PageViewModel.ViewState.OFFLINE_NO_CACHE) {
            viewModel.populate();
        } else {
            refreshSearch();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears analytics' cached search data once the screen is stopped.
        analyticsActions.resetSearchCache();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Voice search is hidden on the HUAWEI platform and shown on all others.
        imgVoiceSearch.setVisibility(PlatformConfig.defaultPlatform != Platform.HUAWEI ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void navigateUp() {
        // Reports an empty result set (total 0, empty term) with the current items before leaving
        // the screen.
        final BeinSearchResults results = buildSearchRequest();
        searchController.onSearchResults(results, viewModel.getItems());
        requireActivity().onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // The layout listener is removed before the superclass tears the view down.
        removeLayoutListener();
        super.onDestroyView();
    }

    private void onSuggestionSelected(String query) {
        searchView.clearFocus();
        // false sets the text without submitting it; the change still reaches
        // queryTextChangeEvents.
        searchView.setQuery(query, false);
    }

    private boolean onSearchClosed() {
        // Returning false lets the SearchView handle closing itself.
        searchResultsList.setVisibility(View.VISIBLE);
        return false;
    }

    private void saveRecentQuery(String query) throws Exception {
        // Every query emitted by the presenter is stored as a recent suggestion, and the search
        // field then loses focus.
        recentSuggestions.saveRecentQuery(query, null);
        searchView.clearFocus();
    }

    private void onResultsLoaded(Boolean isEmpty) throws Exception {
        showResults(viewModel.getItems(), isEmpty);
    }

    private void onSearchEmptyChanged(boolean isEmpty) {
        // false shows the results list, hides the no-results layout and restarts loader 1 so
        // suggestions follow the new query; true only hides suggestions.
        if (!isEmpty) {
            noResultsLayout.setVisibility(View.GONE);
            searchResultsList.setVisibility(View.VISIBLE);
            getLoaderManager().restartLoader(1, null, searchController.getLoaderCallbacks());
        } else {
            recentSearchMainLayout.setVisibility(View.GONE);
        }
    }

    private void setOfflineState(boolean isEmpty) {
        // true hides the offline placeholder and false shows it; the results list is hidden in
        // both cases.
        viewOffline.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        searchResultsList.setVisibility(View.GONE);
    }

    private void handleError(Throwable error) {
        // A ServiceError extracted from the throwable takes the service message path; null falls
        // back to the throwable's own message.
        final ServiceError serviceError = NetworkUtils.getServiceError(error);
        if (serviceError != null) {
            showServiceError(serviceError);
        } else {
            showError(error);
        }
    }

    private void onCursorLoaded(CursorResource<MatrixCursor> resource) {
        // There are three cases. A cursor with rows is shown, subject to isSuggestionsShown; a
        // cursor with zero rows hides suggestions; an empty resource clears the adapter and focus.
        if (!resource.isEmpty()) {
            if (resource.get().getCount() > 0) {
                recentSearchAdapter.swapCursor(resource.get());
                recentSearchMainLayout.setVisibility(searchController.isSuggestionsShown() ? View.VISIBLE : View.GONE);
            } else {
                recentSearchMainLayout.setVisibility(View.GONE);
            }
            searchResultsList.setVisibility(View.VISIBLE);
        } else {
            recentSearchAdapter.swapCursor(null);
            if (searchView != null) {
                searchView.clearFocus();
            }
        }
    }

    private void onSearchToggled(Boolean isEmpty) {
        // A true after a false (searchPending set) reports empty results with the current items,
        // clears the last item's custom fields and rebinds the list. A true with no pending search
        // only reports empty results with an empty term. For example, the sequence false, true
        // takes the first branch, while true, true takes the second branch both times.
        if (isEmpty) {
            BeinSearchResults results = buildSearchRequest();
            if (searchPending) {
                searchController.onSearchResults(results, viewModel.getItems());
                // The last item's custom fields are cleared only when there is an item.
                if (!viewModel.getItems().isEmpty()) {
                    viewModel.getItems().get(viewModel.getItems().size() - 1).withCustomFields(new LinkedTreeMap<>());
                }
                setSearchResults(viewModel.getItems());
            } else {
                results.setTerm("");
                searchController.onSearchResults(results, viewModel.getItems());
            }

            searchPending = false;
        } else {
            searchPending = true;
        }
    }

    private void handleSearchResults(BeinSearchResults results) throws Exception {
        // Hands fresh results and the current items to the presenter before recording analytics.
        searchController.onSearchResults(results, viewModel.getItems());
        trackSearchResults(results);
    }

    /**
     * Every section, its size (0) and its paging are present, with total 0 and an empty term, so
     * consumers can read any section without null checks.
     */
    private BeinSearchResults buildSearchRequest() {
        final BeinSearchResults results = new BeinSearchResults();
        results.setTotal(0);
        // Each section gets an empty list before its paging and size are set, since the getters
        // below return these new lists.
        results.setMatches(new ItemList());
        results.setTv(new ItemList());
        results.setNews(new ItemList());
        results.setCompetitions(new ItemList());
        results.setTrailers(new ItemList());
        results.getTrailers().setPaging(new Pagination());
        results.getCompetitions().setPaging(new Pagination());
        results.getNews().setPaging(new Pagination());
        results.getTv().setPaging(new Pagination());
        results.getMatches().setPaging(new Pagination());
        results.getTrailers().setSize(0);
        results.getCompetitions().setSize(0);
        results.getNews().setSize(0);
        results.getTv().setSize(0);
        results.getMatches().setSize(0);
        results.setTerm("");
        return results;
    }

    private void showErrorMessage(String message) {
        // TextUtils.isEmpty treats null and empty alike, so both show the generic service error
        // text; the results list is then hidden.
        final String displayMessage = TextUtils.isEmpty(message)
                ? requireContext().getString(R.string.dlg_message_unknown_service_error)
                : message;

        ToastUtils.showLongToast(requireContext(), displayMessage);
        searchResultsList.setVisibility(View.GONE);
    }

    private void handleVoiceResult(@NonNull Intent data) {
        // The presenter extracts the recognised text, which is put in the field without
        // submitting.
        String query = searchController.extractVoiceResult(data);
        searchView.setQuery(query, false);
    }
}
