/*
 * Gathers one factory method per linear, listing and detail-row template, each pairing a presenter
 * from the list presenter factory with a holder class and a layout resource. There is no template
 * switch: the caller picks the method. Several methods take the RowStyle from the caller, while
 * others fix it (STANDARD for the standard and D4 entries, CUSTOM for TX1). The D8 and D4 methods
 * build their models directly from the page, the entry and the factory's content actions instead
 * of a factory presenter method. Nothing here throws for an unknown template.
 */
package pageentry.viewholders;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.continuous.viewholder.CsViewHolder;
import axis.android.sdk.app.templates.pageentry.linear.ui.entry.Ch2ScheduleEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.linear.ui.entry.Epg1ChannelEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.linear.ui.entry.Epg3EntryViewHolder;
import axis.android.sdk.app.templates.pageentry.linear.ui.entry.OngoingEpgEntryViewHolder;

import com.todtv.tod.R;

import app.detail2.BaseItemDetailPresenter;
import app.detail2.ItemDetailViewModel;

import app.herobanner.CardListEntryViewHolder;
import app.herobanner.ListEntryClickHandler;
import app.herobanner.ListRowProgressViewHolder;

import app.linear.pages.ChannelListPage;
import app.linear.pages.LinearEpgPage;
import app.linear.pages.LinearListPage;
import app.linear.pages.OngoingEpgListPage;

import app.list.ContentListPresenter;
import app.list.PlayableListPage;

import app.model3.Page;
import app.model3.PageEntry;

import app.pageentry2.PageAnalyticsTracker;

import app.pageentry.RowStyle;

import app.presenter.factory.ListPresenterFactory;

import app.sortfilter.SortFilterPageEntry;

import app.subscription.SubscriptionPlanViewHolder;

import app.ui.EntryListViewHolder;
import app.ui.ListEntryLifecycleViewHolder;

import app.ui3.TileGridHolder;

import epg.EmptyEntryViewHolder;
import epg.Epg1EntryViewHolder;

import pageentry.base.BaseViewHolder;

public class LinearEntryFactory {
    /**
     * Supplies presenters and content actions for every method; set once at construction.
     */
    private final ListPresenterFactory linearProvider;

    public LinearEntryFactory(ListPresenterFactory linearEntryPresenterProvider) {
        this.linearProvider = linearEntryPresenterProvider;
    }

    public BaseViewHolder createLinearEntryHolder(View view, Fragment fragment, Page page, PageEntry pageEntry, RowStyle rowStyle) {
        OngoingEpgListPage ongoingEpgListPage = linearProvider.createListPresenter(view.getContext(), page, pageEntry, rowStyle);
        // The ongoing EPG, EPG1 channel and EPG1 entry holders also receive the page entry itself
        // besides their presenter.
        return new OngoingEpgEntryViewHolder(view, fragment, ongoingEpgListPage, R.layout.list_entry_view_holder,pageEntry);
    }

    public BaseViewHolder createGridEntryHolder(View view, Fragment fragment, Page page, PageEntry pageEntry, RowStyle rowStyle) {
        PlayableListPage listEntryPresenter = linearProvider.createPaginatedPresenter(view.getContext(),page, pageEntry, rowStyle);
        // Grid entries get a paginated presenter, unlike the standard list, which uses
        // createSeasonPresenter on the same list_entry_view_holder layout.
        return new ListEntryLifecycleViewHolder(view, fragment, listEntryPresenter, R.layout.list_entry_view_holder);
    }

    public BaseViewHolder createStandardEntryHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        ContentListPresenter listEntryPresenter = linearProvider.createSeasonPresenter(view.getContext(),page, pageEntry, RowStyle.STANDARD);
        // TileGridHolder is the one holder here built without a layout resource id.
        return new TileGridHolder(view, fragment, listEntryPresenter);
    }

    public BaseViewHolder createLoaderHolder(View view, Fragment fragment) {
        // Needs no page or entry and makes no presenter; it only shows the list_item_loader
        // layout.
        return new EmptyEntryViewHolder(view, fragment, R.layout.list_item_loader);
    }

    public BaseViewHolder createStandardListHolder(View view, Fragment fragment, Page page, PageEntry pageEntry, RowStyle rowStyle) {
        ContentListPresenter listEntryPresenter = linearProvider.createSeasonPresenter(view.getContext(),page, pageEntry, rowStyle);
        return new ListEntryClickHandler(view, fragment, listEntryPresenter, R.layout.list_entry_view_holder);
    }

    public BaseViewHolder createLinearListHolder(View view, Fragment fragment, Page page, PageEntry pageEntry, RowStyle rowStyle) {
        LinearListPage listEntryPresenter = linearProvider.createSearchPresenter(view.getContext(),page, pageEntry, rowStyle);
        return new Epg3EntryViewHolder(view, fragment, listEntryPresenter, R.layout.list_entry_view_holder);
    }

    public BaseViewHolder createCsViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        // The filtered presenter is built from the context, page and entry only; no row style
        // applies.
        SortFilterPageEntry presenter = linearProvider.createFilteredPresenter(view.getContext(), page, pageEntry);
        return new CsViewHolder(view, fragment, presenter, R.layout.cs_entry_view_holder);
    }
    public BaseViewHolder createD8ViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        // The view model is constructed directly and takes the factory's content actions rather
        // than a factory-built presenter.
        ItemDetailViewModel presenter = new ItemDetailViewModel(page, pageEntry, linearProvider.getContentActions());
        // CardListEntryViewHolder here and ListRowProgressViewHolder below each take two layout
        // resources: the entry layout and d8_list_item or d4_list_item.
        return new CardListEntryViewHolder(view, fragment, presenter, R.layout.list_entry_view_holder,R.layout.d8_list_item);
    }


    public BaseViewHolder createD4ViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        BaseItemDetailPresenter itemDetailPresenter = new BaseItemDetailPresenter(page, pageEntry, linearProvider.getContentActions());
        itemDetailPresenter.updateTrailers();
        // The D4 holder receives this season presenter with RowStyle.STANDARD, built after the
        // item detail presenter above has had updateTrailers called.
        ContentListPresenter listEntryPresenter = linearProvider.createSeasonPresenter(view.getContext(),page, pageEntry, RowStyle.STANDARD);
        return new ListRowProgressViewHolder(view, fragment, listEntryPresenter, R.layout.d4_entry_view_holder,R.layout.d4_list_item);
    }
    public BaseViewHolder createEpg1ChannelHolder(View view, Fragment fragment, Page page, PageEntry pageEntry, RowStyle rowStyle) {
        LinearEpgPage listEntryPresenter = linearProvider.createEpgPresenter(view.getContext(), page, pageEntry, rowStyle);
        // The channel and entry EPG1 holders get presenters from the same createEpgPresenter call
        // with identical arguments and differ in holder class and layout.
        return new Epg1ChannelEntryViewHolder(view, fragment, listEntryPresenter, R.layout.epg1_channel_entry_view_holder,pageEntry);
    }
    public BaseViewHolder createEpg1EntryHolder(View view, Fragment fragment, Page page, PageEntry pageEntry, RowStyle rowStyle) {
        LinearEpgPage listEntryPresenter = linearProvider.createEpgPresenter(view.getContext(), page, pageEntry, rowStyle);
        return new Epg1EntryViewHolder(view, fragment, listEntryPresenter, R.layout.epg1_bein_entry_viewholder, pageEntry);
    }

    public BaseViewHolder createPs1ViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry){
        // The PS1 presenter is made from the page and entry alone, without the view's context.
        PageAnalyticsTracker presenter = linearProvider.createRelatedPresenter(page, pageEntry);
        return new SubscriptionPlanViewHolder(view, fragment, presenter, R.layout.ps1_view_holder_bein);
    }
    public BaseViewHolder createCh2ViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry, RowStyle rowStyle) {
        // createRailPresenter supplies the channel list for the CH2 schedule holder and uses the
        // caller's row style.
        ChannelListPage listEntryPresenter = linearProvider.createRailPresenter(view.getContext(), page, pageEntry, rowStyle);
        return new Ch2ScheduleEntryViewHolder(view, fragment, listEntryPresenter, R.layout.ch2_entry_view_holder);
    }
    public BaseViewHolder createTx1ViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        // TX1 fixes RowStyle.CUSTOM, while the standard list method lets the caller pick the style
        // for the same presenter method.
        ContentListPresenter presenter = linearProvider.createSeasonPresenter(view.getContext(), page, pageEntry, RowStyle.CUSTOM);
        return new EntryListViewHolder(view, fragment, presenter, R.layout.tx1_view_holder);
    }

}
