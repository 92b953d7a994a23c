/*
 * Maps a branded page entry's template to one of four holder and presenter pairings, with cases
 * grouped by the number in the template name. Variant 1 gets a tab presenter in a list entry
 * holder, 2 a swimlane presenter in a title holder, 3 a grid presenter in a background holder and
 * 4 a carousel presenter in an image holder. Every presenter is built from the view's context with
 * RowStyle.BRANDED, and the private helpers fix each holder's layout resource. Any other template
 * throws IllegalStateException.
 */
package pageentry.viewholders;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.branded.viewholder.BrandedBackgroundVh;
import axis.android.sdk.app.templates.pageentry.branded.viewholder.BrandedImageVh;
import axis.android.sdk.app.templates.pageentry.branded.viewholder.BrandedTitleVh;

import app.pageentry.RowStyle;
import app.pageentry.RowType;

import app.model3.Page;
import app.model3.PageEntry;

import app.presenter.factory.ListPresenterFactory;

import com.todtv.tod.R;

import pageentry.base.BaseViewHolder;

import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder;

import listing.BrandListViewModel;
import listing.BreakoutListViewModel;
import listing.StandardHeaderListViewModel;
import listing.TileListViewModel;

import java.text.MessageFormat;

public class BrandedEntryFactory {
    /**
     * Builds every presenter used here; set once in the constructor.
     */
    private final ListPresenterFactory brandedProvider;

    public BrandedEntryFactory(ListPresenterFactory brandedEntryPresenterProvider) {
        this.brandedProvider = brandedEntryPresenterProvider;
    }

	public BaseViewHolder createViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        final RowType templateType = RowType.fromString(pageEntry.getTemplate());

        switch (templateType) {
            case PB_1:
            case TB_1:
            case SB_1:
                return createListEntryHolder(view, fragment, brandedProvider.createTabPresenter(view.getContext(), page, pageEntry, RowStyle.BRANDED));
            // BEINTB_2 and BEINTB_4 are the only BEINTB templates handled here, and each shares
            // its group's presenter method and holder.
            case BEINTB_2:
            case PB_2:
            case TB_2:
            case SB_2:
                return createBrandedTitleHolder(view, fragment, brandedProvider.createSwimlanePresenter(view.getContext(), page, pageEntry, RowStyle.BRANDED));
            case PB_3:
            case TB_3:
            case SB_3:
                return createBrandedBackgroundHolder(view, fragment, brandedProvider.createGridPresenter(view.getContext(), page, pageEntry, RowStyle.BRANDED));
            case BEINTB_4:
            case PB_4:
            case TB_4:
            case SB_4:
                return createBrandedImageHolder(view, fragment, brandedProvider.createCarouselPresenter(view.getContext(), page, pageEntry, RowStyle.BRANDED));
            default:
                // Reached by any template not listed; no presenter is built before this throw.
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a branded entry template", templateType));
        }
	}

    /**
     * Each helper pins one holder class to its layout resource, so a variant's layout is changed
     * in one place.
     */
    private BaseViewHolder createBrandedTitleHolder(View view, Fragment fragment, BrandListViewModel brandListViewModel) {
        return new BrandedTitleVh(view, fragment, brandListViewModel, R.layout.branded_title_view_holder);
    }

    private BaseViewHolder createBrandedImageHolder(View view, Fragment fragment, BreakoutListViewModel brandListViewModel) {
        return new BrandedImageVh(view, fragment, brandListViewModel, R.layout.branded_image_view_holder);
    }

    private BaseViewHolder createBrandedBackgroundHolder(View view, Fragment fragment, TileListViewModel tileListViewModel) {
        // The diamond lets the compiler infer the holder's type argument from the tile list view
        // model.
        return new BrandedBackgroundVh<>(view, fragment, tileListViewModel, R.layout.branded_background_view_holder);
    }

    private BaseViewHolder createListEntryHolder(View view, Fragment fragment, StandardHeaderListViewModel headerListViewModel) {
        return new ListEntryViewHolder(view, fragment, headerListViewModel, R.layout.list_entry_view_holder);
    }
}
