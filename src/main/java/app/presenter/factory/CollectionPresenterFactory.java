/*
 * Wraps a page and one of its entries in a new ItemListViewModel, with no other dependencies.
 */
package app.presenter.factory;

import app.model3.Page;
import app.model3.PageEntry;

import itemlist.ItemListViewModel;

public class CollectionPresenterFactory {
    public ItemListViewModel createCollectionPresenter(Page page, PageEntry entry) {
        return new ItemListViewModel(page, entry);
    }
}
