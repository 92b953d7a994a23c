/*
 * Builds the PR1 entry holder: the watchlist presenter factory supplies a click handler for the
 * page entry, which Pr1EntryViewHolder shows with the pr1 layout.
 */
package pageentry.viewholders;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.item.viewholder.Pr1EntryViewHolder;

import app.model3.Page;
import app.model3.PageEntry;

import app.pageitem.PageItemClickHandler;

import app.presenter.factory.WatchlistPresenterFactory;

import com.todtv.tod.R;

import pageentry.base.BaseViewHolder;

public class ItemEntryFactory {
    private final WatchlistPresenterFactory itemProvider;

    public ItemEntryFactory(WatchlistPresenterFactory itemPageEntryPresenterProvider) {
        this.itemProvider = itemPageEntryPresenterProvider;
    }


    public BaseViewHolder createPr1ViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry){
        // A new handler is created for each holder, and no template check happens here, so the
        // caller picks when this method applies.
        PageItemClickHandler pageItemClickHandler = itemProvider.createWatchlistPresenter(page, pageEntry);
        return new Pr1EntryViewHolder(view, fragment, pageItemClickHandler, R.layout.pr1_entry_view_holder);
    }
}
