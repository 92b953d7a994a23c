/*
 * Builds the list header holder for LH and LFH templates. One collection presenter is made for the
 * entry before the switch, and every accepted template binds it to LhViewHolder on the
 * lh_view_holder layout. Any other template throws IllegalStateException after that presenter
 * exists.
 */
package pageentry.viewholders;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.listdetail.viewholder.LhViewHolder;

import app.model3.Page;
import app.model3.PageEntry;

import app.pageentry.RowType;

import app.presenter.factory.CollectionPresenterFactory;

import com.todtv.tod.R;

import pageentry.base.BaseViewHolder;

import itemlist.ItemListViewModel;

import java.text.MessageFormat;


public class ListHeaderEntryFactory {
    /**
     * Source of the collection presenter; set once in the constructor.
     */
    private final CollectionPresenterFactory listHeaderProvider;

    public ListHeaderEntryFactory(CollectionPresenterFactory listHeaderEntryPresenterProvider) {
        this.listHeaderProvider = listHeaderEntryPresenterProvider;
    }

    public BaseViewHolder createViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        final RowType templateType = RowType.fromString(pageEntry.getTemplate());

        // Created once per call and shared by whichever case matches, so it is built even when the
        // default branch throws.
        ItemListViewModel headerWrapper = listHeaderProvider.createCollectionPresenter(page,pageEntry);
        switch (templateType) {
            // Each LFH template shares its holder with the matching LH template. Variants 1 and 2
            // both build an LhViewHolder on the lh_view_holder layout.
            case LFH_1:
            case LH_1: {
                return new LhViewHolder(view, fragment, headerWrapper, R.layout.lh_view_holder);
            }
            case LFH_2:
            case LH_2: {
                return new LhViewHolder(view, fragment, headerWrapper, R.layout.lh_view_holder);
            }
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a List header template", templateType));
        }
    }

}
