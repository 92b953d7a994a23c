/*
 * Routes text page entries to three holder kinds: ED_2 and ED_3 share Ed2ViewHolder, BEIN_ED_2 and
 * BEIN_ED_3 share BeinPEd2ViewHolder, and H_10 and H_11 share H10ViewHolder. The two ED pairs both
 * use createShowPresenter. The public method dispatches on the template, and the H10 helper parses
 * the template again to pick the list or detail presenter. Unmatched templates throw
 * IllegalStateException before any presenter is made.
 */
package pageentry.viewholders;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.editorial.viewholder.BeinPEd2ViewHolder;
import axis.android.sdk.app.templates.pageentry.editorial.viewholder.Ed2ViewHolder;
import axis.android.sdk.app.templates.pageentry.hero.viewholder.H10ViewHolder;

import com.todtv.tod.R;

import java.text.MessageFormat;

import app.model3.Page;
import app.model3.PageEntry;

import app.pageentry.RowType;

import app.presenter.factory.ShowPresenterFactory;

import app.listpage.TextBlockItem;
import app.pageentry2.TaglineTextEntry;

import pageentry.base.BaseViewHolder;

public class TextEntryFactory {
    /**
     * Supplies every presenter in this class; set once in the constructor.
     */
    private final ShowPresenterFactory textProvider;

    public TextEntryFactory(ShowPresenterFactory textEntryPresenterProvider) {
        this.textProvider = textEntryPresenterProvider;
    }

	public BaseViewHolder createViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        final RowType templateType = RowType.fromString(pageEntry.getTemplate());

        switch (templateType) {
            case ED_2:
            case ED_3:
                return createEd2ViewHolder(view, fragment,page, pageEntry);
            case BEIN_ED_2:
            case BEIN_ED_3:
                return createEd2VariantViewHolder(view, fragment,page, pageEntry);
            case H_10:
            case H_11:
                return createH10ViewHolder(view, fragment, page, pageEntry);
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a text entry template", templateType));
        }
	}

    private BaseViewHolder createH10ViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        // The template is read a second time here because only the entry is passed in; for
        // example, an H_11 entry passes the outer switch and lands on createShowDetailPresenter.
        final RowType templateType = RowType.fromString(pageEntry.getTemplate());
        TextBlockItem presenter;
        switch (templateType) {
            case H_10:
                presenter = textProvider.createShowListPresenter(page, pageEntry);
                break;
            case H_11:
                presenter = textProvider.createShowDetailPresenter(page, pageEntry);
                break;
            // Reachable only if this helper is called with a template other than H_10 or H_11,
            // since createViewHolder sends nothing else here.
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a text entry template", templateType));
        }
        return new H10ViewHolder(view, fragment, presenter, R.layout.h10_viewholder_layout);
    }

    private BaseViewHolder createEd2VariantViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        TaglineTextEntry presenter = textProvider.createShowPresenter(page, pageEntry);
        return new BeinPEd2ViewHolder(view, fragment, presenter, R.layout.ed2_view_holder_bein);
    }

    /**
     * Differs from the variant helper only in holder class and layout; both call the same
     * presenter method.
     */
    private BaseViewHolder createEd2ViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        TaglineTextEntry presenter = textProvider.createShowPresenter(page, pageEntry);
        return new Ed2ViewHolder(view, fragment, presenter, R.layout.ed2_view_holder);
    }
}
