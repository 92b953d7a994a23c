/*
 * A list row whose items can be narrowed by a maximum-rating spinner and reordered by a sort
 * spinner, with the list reloaded when either choice changes. prepareViews binds the views, shows
 * or hides the filter bar, raises the page entry's first-load and refreshing flags and then fills
 * both spinners, so the first selection callback from each spinner does not start a load. Later
 * selections call loadItems, which builds list params, subscribes to the item request and routes
 * the result to onItemsLoaded or onError. createAdapter then switches between the list and the
 * no-results view. The chosen rating and sort order live in this holder and are shared by both
 * spinner handlers and resetFilters.
 */
package axis.android.sdk.app.templates.pageentry.continuous.viewholder;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder;
import axis.android.sdk.client.content.listentry.ListParams;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.todtv.tod.R;

import java.util.List;

import app.ui.entries.BaseEntry;

import app.sortfilter.SortFilterPageEntry;

import app.model3.ItemList;

import app.page.category.SortOrder;

public class CsViewHolder extends ListEntryViewHolder {
    @BindView(R.id.spn_sort_filter)
    AppCompatSpinner spnFilterSort;
    @BindView(R.id.spn_max_rating_filter)
    AppCompatSpinner spnFilterMaxRating;
    @BindView(R.id.no_results_found_layout)
    View noResultsLayout;
    @BindView(R.id.filter_options_layout)
    View listFilterOptionsLayout;
    @BindView(R.id.pb_list_load)
    ProgressBar progressBar;

    /**
     * Rating chosen in the rating spinner; null means no rating filter, which is what position 0
     * and resetFilters produce.
     */
    private String maxRatingFilter;

    /**
     * Sort chosen in the sort spinner; DEFAULT for position 0 and after a reset.
     */
    private SortOrder sortOrder;

    /**
     * Typed view of the bound entry, assigned in setEntry; every spinner handler and loadItems
     * reads it, so it must be set before any of them run.
     */
    private SortFilterPageEntry pageEntry;

    public CsViewHolder(View rootView, Fragment rootFragment, SortFilterPageEntry pageEntry, int rowPosition) {
        super(rootView, rootFragment, pageEntry, rowPosition);
    }

    /**
     * Clears both filters, moves both spinners back to their first option and reloads with no
     * rating filter and the default order.
     */
    private void resetFilters() {
        noResultsLayout.setVisibility(View.INVISIBLE);
        maxRatingFilter = null;
        sortOrder = SortOrder.DEFAULT;
        spnFilterMaxRating.setSelection(0);
        spnFilterSort.setSelection(0);
        listEntryView.setVisibility(View.VISIBLE);
        loadItems(maxRatingFilter, sortOrder);
    }

    /**
     * Shows the progress bar, then stores the params on the entry's list config and requests items
     * using those stored params. Each request asks for a page size of 100. The subscription goes
     * into disposables so it is released together with the holder's other subscriptions.
     */
    private void loadItems(String maxRating, SortOrder sort) {
        progressBar.setVisibility(View.VISIBLE);

        ListParams listParams = pageEntry.createListParams(maxRating, sort);
        listParams.setParam(pageEntry.getFilterKey());
        listParams.setPageSize(100);
        pageEntry.getListItemConfig().setListParams(listParams);
        disposables.add(pageEntry.getListActions()
                .getItemList(pageEntry.getListItemConfig().getListParams())
                .subscribe(this::onItemsLoaded, this::onError));
    }

    /**
     * The list must be stored on the entry before createAdapter runs, because updateVisibility
     * reads getItemCount from the entry.
     */
    private void onItemsLoaded(ItemList items) {
        pageEntry.setItemList(items);
        createAdapter();
    }

    /**
     * The adapter keeps the order of optionsList, so spinner position n maps to index n of the
     * list the handlers read (getRatings or getSortTypes). The label lists must line up with those
     * lists, with index 0 as the default choice.
     */
    private void populateSpinner(Spinner spinner,
                                 List<String> optionsList) {
        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<>(
                itemView.getContext(),
                R.layout.group_spinner_item,
                optionsList);
        optionsAdapter.setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        spinner.setAdapter(optionsAdapter);
    }

    /**
     * With 0 items the list is removed (GONE) and the no-results layout is shown; with 1 or more
     * items the list is visible. The progress bar is hidden in both cases.
     */
    private void updateVisibility() {
        if (pageEntry.getItemCount() > 0) {
            listEntryView.setVisibility(View.VISIBLE);
            noResultsLayout.setVisibility(View.INVISIBLE);
        } else {
            listEntryView.setVisibility(View.GONE);
            noResultsLayout.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Nothing to bind here, because loads are started by the spinner handlers and resetFilters.
     */
    @Override
    public void onBind() {
        //do nothing
    }

    /**
     * Requires the entry to be a SortFilterPageEntry; the cast throws ClassCastException
     * otherwise. onDataRefresh runs on every setEntry call.
     */
    @Override
    protected void setEntry(BaseEntry pageEntry) {
        super.setEntry(pageEntry);
        this.pageEntry = (SortFilterPageEntry) pageEntry;
        this.pageEntry.onDataRefresh();
    }

    @Override
    protected void createAdapter() {
        super.createAdapter();
        updateVisibility();
    }

    /**
     * Hides the progress bar so it stops after a failed load; the list and no-results views keep
     * their current visibility.
     */
    @Override
    protected void onError(Throwable error) {
        super.onError(error);
        progressBar.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_clear_filter)
    void onBtnClear() {
        resetFilters();
    }

    /**
     * Position 0 means no rating filter, and the shown label is replaced with the default text;
     * view can be null, hence the guard. Any other position indexes getRatings directly. No load
     * happens while the refreshing flag that prepareViews raises is still set. Because the flag is
     * cleared after every call, only the first selection is skipped.
     */
    @OnItemSelected(R.id.spn_max_rating_filter)
    void onSpnMaxRating(View view, int position) {
        if (position == 0) {
            if (view != null) {
                TextView textview = (TextView) view;
                textview.setText(R.string.txt_spn_max_rating_default);
            }
            maxRatingFilter = null;
        } else {
            maxRatingFilter = pageEntry.getRatings().get(position);
        }

        if (!pageEntry.isRefreshing()) {
            loadItems(maxRatingFilter, sortOrder);
        }
        pageEntry.setRefreshing(false);
    }

    /**
     * Same pattern as the rating handler, using the first-load flag. Position 0 gives DEFAULT, and
     * position n takes getSortTypes().get(n). The first call only records the order; every later
     * call reloads using the current rating.
     */
    @OnItemSelected(R.id.spn_sort_filter)
    void onSpnSortFilter(View view, int position) {
        if (position == 0) {
            if (view != null) {
                TextView textview = (TextView) view;
                textview.setText(R.string.txt_spn_sort_default);
            }
            sortOrder = SortOrder.DEFAULT;
        } else {
            sortOrder = pageEntry.getSortTypes().get(position);
        }

        if (!pageEntry.isFirstLoad()) {
            loadItems(maxRatingFilter, sortOrder);
        }
        pageEntry.setFirstLoad(false);
    }

    @Override
    protected void bindRowTitle() {
        //do nothing
    }

    @Override
    protected void bindCustomTagLine() {
        //do nothing
    }

    /**
     * ButterKnife.bind must run after super.prepareViews and before any bound field is used. The
     * two flags are raised before the spinners get adapters, so the initial selection events that
     * follow only record the default choices.
     */
    @Override
    protected void prepareViews() {
        super.prepareViews();
        ButterKnife.bind(this, itemView);
        listFilterOptionsLayout.setVisibility(pageEntry.isFilterDisplayed() ? View.VISIBLE : View.GONE);
        pageEntry.setFirstLoad(true);
        pageEntry.setRefreshing(true);
        populateSpinner(spnFilterSort, pageEntry.buildSortLabels(pageEntry.getSortTypes()));
        populateSpinner(spnFilterMaxRating, pageEntry.buildMaxRatingOptions(pageEntry
                .getRatings()));
    }
}
