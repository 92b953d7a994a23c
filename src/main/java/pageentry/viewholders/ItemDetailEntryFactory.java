/*
 * Offers one public method per detail template instead of a template switch, so the caller decides
 * which holder to build and no unknown-template error arises here. Each method asks the hero
 * presenter factory for a presenter and binds it to a fixed holder class and layout. The three
 * hero methods (Dh1, Dh2, DhHero) share createHeroEntryWithPlaybackPresenter, the only call that
 * also receives the view's context, and differ only in holder and layout.
 */
package pageentry.viewholders;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.D10ViewHolder;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.D9ViewHolder;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.DH2BeinViewHolder;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.DhHeroViewHolder;

import app.detail2.ItemClickViewModel;
import app.detail2.BaseItemDetailPresenter;
import app.detail2.ListEntryPresenter;

import app.herobanner.HeroViewHolder;

import app.model3.Page;
import app.model3.PageEntry;

import app.presenter.factory.DetailHeroPresenterFactory;

import com.todtv.tod.R;

import pageentry.base.BaseViewHolder;

public class ItemDetailEntryFactory {
    /**
     * Builds every presenter here; set in the constructor and never replaced.
     */
    private final DetailHeroPresenterFactory itemDetailProvider;

    public ItemDetailEntryFactory(DetailHeroPresenterFactory itemDetailPresenterProvider) {
        this.itemDetailProvider = itemDetailPresenterProvider;
    }

    public BaseViewHolder createD10ViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry){
        // D10 and D9 use different presenter methods (entry versus detail), and neither needs the
        // view's context.
        BaseItemDetailPresenter  itemDetailPresenter = itemDetailProvider.createHeroEntryPresenter(page, pageEntry);
        return new D10ViewHolder(view, fragment, itemDetailPresenter, R.layout.d10_row_layout);
    }
    public BaseViewHolder createD9ViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry){
        ItemClickViewModel clickViewModel = itemDetailProvider.createHeroDetailPresenter(page, pageEntry);
        return new D9ViewHolder(view, fragment, clickViewModel, R.layout.d9_row_layout);
    }

    public BaseViewHolder createDh1ViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry){
        // Each call creates a new playback presenter; Dh1 uses HeroViewHolder from the herobanner
        // package with the dh1 bein layout.
        ListEntryPresenter presenter = itemDetailProvider.createHeroEntryWithPlaybackPresenter(page, pageEntry,view.getContext());
        return new HeroViewHolder(view, fragment, presenter, R.layout.dh1_bein_hero_layout);
    }
    public BaseViewHolder createDh2ViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry){
        ListEntryPresenter presenter = itemDetailProvider.createHeroEntryWithPlaybackPresenter(page, pageEntry, view.getContext());
        return new DH2BeinViewHolder(view, fragment, presenter, R.layout.dh2_bein_hero_layout);
    }
    public BaseViewHolder createDhHeroViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry){
        ListEntryPresenter listEntryPresenter = itemDetailProvider.createHeroEntryWithPlaybackPresenter(page, pageEntry, view.getContext());
        return new DhHeroViewHolder(view, fragment, listEntryPresenter, R.layout.dh_16_9_hero_layout);
    }
}
