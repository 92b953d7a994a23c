/*
 * Chooses the holder for an editorial page entry from its template and asks the detail presenter
 * factory for the presenter type that holder takes. Four templates (ED_1 and BEINP_ED_1, 2 and 4)
 * share the caption link presenter from createDetailPresenter. BEINP_ED_3, H_9 and ED_4 each use
 * their own factory method and presenter type. Each case builds only its own presenter, and a
 * private helper then binds it to a holder class and a layout resource. Unmatched templates throw
 * IllegalStateException.
 */
package pageentry.viewholders;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.editorial.viewholder.BeinPEd1ViewHolder;
import axis.android.sdk.app.templates.pageentry.editorial.viewholder.BeinPEd3ViewHolder;
import axis.android.sdk.app.templates.pageentry.editorial.viewholder.BeinPEdViewHolder;
import axis.android.sdk.app.templates.pageentry.editorial.viewholder.PEd2ViewHolder;
import axis.android.sdk.app.templates.pageentry.editorial.viewholder.Ed1ViewHolder;
import axis.android.sdk.app.templates.pageentry.editorial.viewholder.Ed4ViewHolder;
import axis.android.sdk.app.templates.pageentry.hero.viewholder.H9ViewHolder;

import app.model3.Page;
import app.model3.PageEntry;

import app.pageentry2.CaptionLinkEntry;
import app.pageentry2.DescriptionEntry;
import app.pageentry2.HighlightsLiveReplaysEntry;

import app.listpage.TextItemModel;

import app.pageentry.RowType;

import app.presenter.factory.DetailPresenterFactory;

import com.todtv.tod.R;

import pageentry.base.BaseViewHolder;

import java.text.MessageFormat;

public class EditorialEntryFactory {
    /**
     * Sole source of the presenters built here; assigned once in the constructor.
     */
    private final DetailPresenterFactory editorialProvider;

    public EditorialEntryFactory(DetailPresenterFactory editorialEntryPresenterProvider) {
        this.editorialProvider = editorialEntryPresenterProvider;
    }

	public BaseViewHolder createViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        final RowType templateType = RowType.fromString(pageEntry.getTemplate());

        switch (templateType) {
            // The braces give each case its own scope, which lets every case declare a local named
            // presenter with a different type.
            case ED_1: {
                CaptionLinkEntry presenter = editorialProvider.createDetailPresenter(page, pageEntry);
                return createEd1ViewHolder(view, fragment, presenter);
            }
            // BEINP_ED_1 differs from ED_1 only in holder class and layout; both get a fresh
            // presenter from createDetailPresenter.
            case BEINP_ED_1: {
                CaptionLinkEntry presenter = editorialProvider.createDetailPresenter(page, pageEntry);
                return createPEd1ViewHolder(view, fragment, presenter);
            }
            case BEINP_ED_2: {
                CaptionLinkEntry presenter = editorialProvider.createDetailPresenter(page, pageEntry);
                return createPEd2ViewHolder(view, fragment, presenter);
            }
            // The highlights presenter comes from createMoviePresenter, unlike the caption link
            // cases around it, and pairs with BeinPEd3ViewHolder.
            case BEINP_ED_3: {
                HighlightsLiveReplaysEntry presenter  = editorialProvider.createMoviePresenter(page, pageEntry);
                return createPEd3ViewHolder(view, fragment, presenter);
            }
            case BEINP_ED_4: {
                CaptionLinkEntry presenter = editorialProvider.createDetailPresenter(page, pageEntry);
                return createPEd4ViewHolder(view, fragment, presenter);
            }
            // H_9 is handled here although its holder class comes from the hero package; it takes
            // a text item model from createEpisodePresenter.
            case H_9: {
                TextItemModel presenter = editorialProvider.createEpisodePresenter(page, pageEntry);
                return createH9ViewHolder(view, fragment, presenter);
            }
            case ED_4: {
                DescriptionEntry presenter = editorialProvider.createSeriesPresenter(page, pageEntry);
                return createEd4ViewHolder(view, fragment, presenter);
            }
            default:
                // No presenter is created before this throw, so an unmatched template costs no
                // factory calls.
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a image entry template", templateType));
        }
	}

    /**
     * The helpers only fix the layout for each holder; each takes exactly the presenter type its
     * switch case produced.
     */
    private Ed1ViewHolder createEd1ViewHolder(View view, Fragment fragment, CaptionLinkEntry linkPresenter) {
        return new Ed1ViewHolder(view, fragment, linkPresenter, R.layout.ed1_view_holder);
    }
    private H9ViewHolder createH9ViewHolder(View view, Fragment fragment, TextItemModel linkPresenter) {
        return new H9ViewHolder(view, fragment, linkPresenter, R.layout.h9_viewholder_layout);
    }

    private BeinPEd1ViewHolder createPEd1ViewHolder(View view, Fragment fragment, CaptionLinkEntry linkPresenter) {
        return new BeinPEd1ViewHolder(view, fragment, linkPresenter, R.layout.ped1_view_holder_bein);
    }

    private PEd2ViewHolder createPEd2ViewHolder(View view, Fragment fragment, CaptionLinkEntry linkPresenter) {
        return new PEd2ViewHolder(view, fragment, linkPresenter, R.layout.ped2_view_holder_bein);
    }

    private BeinPEd3ViewHolder createPEd3ViewHolder(View view, Fragment fragment, HighlightsLiveReplaysEntry linkPresenter) {
        return new BeinPEd3ViewHolder(view, fragment, linkPresenter, R.layout.ped3_view_holder_bein);
    }

    /**
     * BEINP_ED_4 uses BeinPEdViewHolder with the ped4_view_holder_bein layout, and its caption
     * link presenter type is shared with ED_1, BEINP_ED_1 and BEINP_ED_2.
     */
    private BeinPEdViewHolder createPEd4ViewHolder(View view, Fragment fragment, CaptionLinkEntry linkPresenter) {
        return new BeinPEdViewHolder(view, fragment, linkPresenter, R.layout.ped4_view_holder_bein);
    }

    private Ed4ViewHolder createEd4ViewHolder(View view, Fragment fragment, DescriptionEntry descriptionEntry) {
        return new Ed4ViewHolder(view, fragment, descriptionEntry, R.layout.ed4_view_holder);
    }
}
