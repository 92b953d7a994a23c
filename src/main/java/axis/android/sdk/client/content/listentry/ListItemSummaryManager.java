package axis.android.sdk.client.content.listentry;

import android.util.Pair;

import androidx.lifecycle.LifecycleObserver;

import app.callbacks.BiAction;
import app.callbacks.Supplier;
import app.callbacks.UnaryAction;
import app.model3.ItemList;
import app.model3.ItemSummary;
import app.model3.Pagination;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.ui.providers.ResourceProvider;

import axis.log.LogManager;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The items of one row: a row element per position of the list, with the pages of the list that
 * are not loaded yet fetched when a position of theirs is asked for. The row's item holders bind
 * the elements; a holder asked for a position that is not loaded yet is bound empty and bound
 * again, through the update callback, once its page arrives. A row whose list turns out empty is
 * hidden.
 */
public class ListItemSummaryManager implements LifecycleObserver {

    /**
     * A holder that shows one row element.
     */
    public interface RowElementBindable {
        void bind(ListItemRowElement element, List<Object> payloads);

        boolean hasItem();
    }

    private static final String TAG = ListItemSummaryManager.class.getSimpleName();

    protected ItemList itemList;
    protected final ListItemConfigHelper listItemConfigHelper;
    protected final ListActions listActions;
    protected final ResourceProvider resourceProvider;
    protected final UnaryAction<Boolean> onViewHolderEmpty;
    protected List<ListItemRowElement> rowElementList = new ArrayList<>();
    private final AccountActions accountActions;
    private final BiAction<Integer, ListItemRowElement> onItemUpdated;
    private final Supplier<Pair<Integer, Integer>> visibleItems;
    private final Set<Integer> requestedPages = new HashSet<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ListItemSummaryManager(ItemList itemList,
                                  ListItemConfigHelper listItemConfigHelper,
                                  ContentActions contentActions,
                                  BiAction<Integer, ListItemRowElement> onItemUpdated,
                                  Supplier<Pair<Integer, Integer>> visibleItems,
                                  UnaryAction<Boolean> onViewHolderEmpty) {
        this.itemList = itemList;
        this.listItemConfigHelper = listItemConfigHelper;
        this.listActions = contentActions.getListActions();
        this.resourceProvider = contentActions.getResourceProvider();
        this.accountActions = contentActions.getAccountActions();
        this.onItemUpdated = onItemUpdated;
        this.visibleItems = visibleItems;
        this.onViewHolderEmpty = onViewHolderEmpty;
    }

    protected Pagination getPagination() {
        return itemList.getPaging();
    }

    /**
     * Shows the items the list came with, or loads its first page when it came without.
     */
    public void loadFirst() {
        if (itemList.getItems() == null || itemList.getItems().isEmpty()) {
            loadPage(0);
        } else {
            updateRowElements(itemList);
            updateWatchedForItems(itemList);
        }
    }

    /**
     * Loads the whole list again from its first page.
     */
    public void loadItemList() {
        requestedPages.clear();
        loadPage(0);
    }

    /**
     * Loads the page (counted from 0) of the list, once.
     */
    public void loadPage(int page) {
        if (!requestedPages.add(page)) {
            return;
        }
        ListParams params = listItemConfigHelper.getListParams() != null
                ? listItemConfigHelper.getListParams() : new ListParams(itemList.getItemId());
        params.setPage(page + 1);
        params.setPageSize(getPageSize());
        disposables.add(listActions.getItemList(params).subscribe(
                loaded -> onPageLoaded(page, loaded),
                error -> {
                    requestedPages.remove(page);
                    LogManager.getDefaultLogger().error(TAG, "The list page could not be loaded", error);
                }));
    }

    private int getPageSize() {
        Pagination paging = getPagination();
        if (paging != null && paging.getSize() != null && paging.getSize() > 0) {
            return paging.getSize();
        }
        return itemList.getItems() != null && !itemList.getItems().isEmpty() ? itemList.getItems().size() : 12;
    }

    private void onPageLoaded(int page, ItemList loaded) {
        List<ItemSummary> items = new ArrayList<>(itemList.getItems() != null ? itemList.getItems() : new ArrayList<>());
        int start = page * getPageSize();
        List<ItemSummary> pageItems = loaded.getItems() != null ? loaded.getItems() : new ArrayList<>();
        while (items.size() < start) {
            items.add(null);
        }
        for (int i = 0; i < pageItems.size(); i++) {
            if (start + i < items.size()) {
                items.set(start + i, pageItems.get(i));
            } else {
                items.add(pageItems.get(i));
            }
        }
        loaded.setItems(items);
        if (loaded.getSize() == null || loaded.getSize() < items.size()) {
            loaded.setSize(items.size());
        }
        updateItemList(loaded);
        updateWatchedForItems(loaded);
    }

    /**
     * Takes a newer copy of the list and binds again the holders on screen.
     */
    public void updateItemList(ItemList list) {
        itemList = list;
        updateRowElements(list);
        Pair<Integer, Integer> visible = visibleItems != null ? visibleItems.call() : null;
        if (visible != null) {
            for (int position = visible.first; position <= visible.second; position++) {
                ListItemRowElement element = getRowElementAt(position);
                if (element != null) {
                    onItemUpdated.call(position, element);
                }
            }
        }
    }

    public void refreshItemList(ItemList list) {
        requestedPages.clear();
        updateItemList(list);
    }

    /**
     * One row element per loaded item; the row is hidden while the list has none.
     */
    public void updateRowElements(ItemList list) {
        List<ListItemRowElement> elements = new ArrayList<>();
        if (list.getItems() != null) {
            for (ItemSummary item : list.getItems()) {
                elements.add(item != null ? createRowElement(item) : null);
            }
        }
        rowElementList = elements;
        onViewHolderEmpty.call(elements.isEmpty());
    }

    private ListItemRowElement createRowElement(ItemSummary item) {
        return new ListItemRowElement(item)
                .id(item.getItemId())
                .title(item.getTitle())
                .images(item.getImages())
                .type(item.getType())
                .themes(item.getThemes())
                .duration(item.getDuration() != null ? item.getDuration() : 0)
                .isHeaderAvailable(listItemConfigHelper.isHeaderItemAvailable());
    }

    /**
     * The watched state of each item, for a signed-in profile.
     */
    public void updateWatchedForItems(ItemList list) {
        if (accountActions == null || !accountActions.isAuthorized()) {
            return;
        }
        for (ListItemRowElement element : rowElementList) {
            if (element == null) {
                continue;
            }
            androidx.core.util.Pair<Boolean, Integer> status = accountActions.getResumePointService()
                    .getWatchedStatusForItem(element.getId(), element.getDuration());
            element.setWatchedStatus(status != null ? new Pair<>(status.first, status.second) : null);
        }
    }

    public ListItemRowElement getRowElementAt(int position) {
        return position >= 0 && position < rowElementList.size() ? rowElementList.get(position) : null;
    }

    /**
     * Binds the holder to the element at the position; a position whose page is not loaded yet is
     * bound empty and its page is loaded.
     */
    public void requestAt(int position, RowElementBindable holder) {
        ListItemRowElement element = getRowElementAt(position);
        holder.bind(element, new ArrayList<>());
        if (element == null) {
            loadPage(position / getPageSize());
        }
    }

    public void dispose() {
        disposables.clear();
    }
}
