/*
 * Builds the holder for a hero carousel page entry from its template. A season presenter with
 * RowStyle.HERO_CAROUSAL is made first on every call, though only H_1 uses it. H_2 and H_6 share a
 * custom presenter and holder, while H_5 and BEIN_H_5 share the h5 layout but take different
 * presenters and holders. Other templates throw IllegalStateException after that first presenter
 * exists.
 */
package pageentry.viewholders;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.hero.viewholder.H5ViewHolder;
import axis.android.sdk.app.templates.pageentry.hero.viewholder.HeroPageViewHolder;

import app.list.ContentListPresenter;
import app.listpage.ListPageLayout;

import app.ui3.HeroPagerHolder;
import app.ui3.HeroPagerSpacedHolder;

import app.model3.Page;
import app.model3.PageEntry;

import app.pageentry.RowStyle;
import app.pageentry.RowType;

import app.presenter.factory.ListPresenterFactory;

import com.todtv.tod.R;

import pageentry.base.BaseViewHolder;

import java.text.MessageFormat;

public class HeroEntryFactory {
    private final ListPresenterFactory heroProvider;

    public HeroEntryFactory(ListPresenterFactory baseEntryPresenterProvider) {
        this.heroProvider = baseEntryPresenterProvider;
    }

    public BaseViewHolder createViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry){
        final RowType templateType = RowType.fromString(pageEntry.getTemplate());
        ContentListPresenter presenter = createCarouselProvider(view.getContext(), page, pageEntry, RowStyle.HERO_CAROUSAL);

        switch (templateType) {
            case H_1: {
                // H_1 and the H_2/H_6 group share the hero_layout resource but differ in holder
                // class and presenter.
                return new HeroPagerHolder(view, fragment, presenter, R.layout.hero_layout);
            }
            case H_2:
            case H_6: {
                // Only this factory call receives the template itself, so H_2 and H_6 reach the
                // same method with different template values.
                ListPageLayout heroOverlayPresenter = heroProvider.createCustomPresenter(view.getContext(), page, pageEntry, RowStyle.HERO_CAROUSAL, templateType);
                return new HeroPagerSpacedHolder(view, fragment, heroOverlayPresenter, R.layout.hero_layout);
            }
            case H_5: {
                return new H5ViewHolder(view, fragment,heroProvider.createHeroPresenter(view.getContext(), page, pageEntry, RowStyle.HERO_CAROUSAL), R.layout.h5_view_holder);
            }
            case BEIN_H_5:{
                return new HeroPageViewHolder(view, fragment,heroProvider.createBeinListPresenter(view.getContext(), page, pageEntry, RowStyle.HERO_CAROUSAL), R.layout.h5_view_holder);
            }
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a hero entry template", templateType));
        }
    }

    /**
     * Wraps createSeasonPresenter so createViewHolder builds its H_1 presenter through one named
     * call.
     */
    private ContentListPresenter createCarouselProvider(Context context, Page page, PageEntry pageEntry, RowStyle rowStyle){
        return heroProvider.createSeasonPresenter(context, page, pageEntry, rowStyle);
    }


}
