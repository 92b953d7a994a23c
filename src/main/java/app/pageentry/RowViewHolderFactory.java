/*
 * Chooses and builds the view holder for each row of a page from the row's template string.
 * createViewHolder maps the template to a RowType, then a switch either picks an entry factory
 * paired with a presenter factory, or constructs a holder directly with a view model and a layout
 * resource. The ContentActions and DownloadActions given at construction are shared by all the
 * holders this instance creates, while the factories are made anew on each call. Templates with no
 * matching case, unknown ones included, end in a logged error and a FallbackViewHolder.
 */
package app.pageentry;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.CompetitionViewPagerVh;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewholder.ShowViewPagerVh;
import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.content.ContentActions;

import com.todtv.tod.R;

import app.account.pin.SubscriptionEmptyHolder;
import app.detail2.ContentItemViewModel;
import app.detail2.ItemRelatedViewModel;
import app.download3.DownloadActions;
import app.epg.filter.EmptyFilterViewHolder;
import app.epg.filter.EpgFilterViewHolder;
import app.epg.filter.EpgFilterViewModel;
import app.fragment.binders.FragmentViewBinder;
import app.herobanner.ShowViewPagerHolder;
import axis.log.LogManager;
import app.model3.Page;
import app.model3.PageEntry;
import app.presenter.factory.AccountListPresenterFactory;
import app.presenter.factory.AccountPresenterFactory;
import app.presenter.factory.CollectionPresenterFactory;
import app.presenter.factory.DetailHeroPresenterFactory;
import app.presenter.factory.DetailPresenterFactory;
import app.presenter.factory.ListPresenterFactory;
import app.presenter.factory.PeoplePresenterFactory;
import app.presenter.factory.PlaybackPresenterFactory;
import app.presenter.factory.ShowPresenterFactory;
import app.presenter.factory.WatchlistPresenterFactory;

import pageentry.base.BaseViewHolder;
import pageentry.viewholders.AccountEntryFactory;
import pageentry.viewholders.AccountListEntryFactory;
import pageentry.viewholders.BrandedEntryFactory;
import pageentry.viewholders.EditorialEntryFactory;
import pageentry.viewholders.HeroEntryFactory;
import pageentry.viewholders.ItemDetailEntryFactory;
import pageentry.viewholders.ItemEntryFactory;
import pageentry.viewholders.LinearEntryFactory;
import pageentry.viewholders.ListHeaderEntryFactory;
import pageentry.viewholders.PeopleEntryFactory;
import pageentry.viewholders.TextEntryFactory;
import pageentry.viewholders.WebViewEntryFactory;

public class RowViewHolderFactory extends FragmentViewBinder {
    /**
     * Passed into the presenter factories and view models that take it, and used directly for the
     * AH_3 account helper.
     */
    private final ContentActions contentActions;
    /**
     * Only the list and detail-hero presenter factories receive this; the others are built without
     * it.
     */
    private final DownloadActions provider;

    public RowViewHolderFactory(Fragment fragment, ContentActions contentActions, DownloadActions provider) {
        super(fragment);
        this.contentActions = contentActions;
        this.provider = provider;
    }


    @Override
    protected BaseViewHolder createViewHolder(View view, PageEntry pageEntry, Page page) {
        // A null entry keeps DEFAULT, which has no case below, so it reaches the default branch
        // and gets a FallbackViewHolder instead of failing.
        RowType rowType = RowType.DEFAULT;
        if (pageEntry != null) {
            // Unknown, null or empty templates become CUSTOM, which also has no case, so they fall
            // back too; since the lookup is exact, a template of "t1" does not reach the T_1 case.
            rowType = RowType.fromString(pageEntry.getTemplate());
        }
        // Each branch returns, so no group runs into the next; stacked labels share one builder.
        switch (rowType) {
            case H_1:
            case H_2:
            case H_5:
            case BEIN_H_5:
            case H_6: {
                // Each call builds a new presenter factory and entry factory; nothing is kept
                // between rows.
                return new HeroEntryFactory(new ListPresenterFactory(contentActions, provider)).createViewHolder(view, fragment, page, pageEntry);
            }
            case H_9:
            case ED_1:
            case ED_4:
            case BEINP_ED_1:
            case BEINP_ED_2:
            case BEINP_ED_3:
            case BEINP_ED_4:
                // These editorial templates use the detail presenter, which is built without the
                // download provider.
                return new EditorialEntryFactory(new DetailPresenterFactory(contentActions)).createViewHolder(view, fragment, page, pageEntry);
            case H_10:
            case H_11:
            case ED_2:
            case BEIN_ED_2:
            case ED_3:
            case BEIN_ED_3: {
                return new TextEntryFactory(new ShowPresenterFactory(contentActions)).createViewHolder(view, fragment, page, pageEntry);
            }
            case ED_5:
                // ED_5 and the X2/XH1 group use the same factory type but different builder
                // methods, so moving ED_5 into that group would change its holder.
                return new WebViewEntryFactory(new PlaybackPresenterFactory(contentActions)).createEd5ViewHolder(view, fragment, page, pageEntry);
            case X2:
            case XH1:
                return new WebViewEntryFactory(new PlaybackPresenterFactory(contentActions)).createViewHolder(view, fragment, page, pageEntry);
            case SEARCH_MOVIES:
            case SEARCH_TV:
            case P_1:
            case P_2:
            case T_1:
            case T_2:
            case B_1:
            case B_2:
            case S_1:
            case S_2:
            case TL_1:
            case TL_2:
            case D_5:
            case D_6:
            case D_7:
            case BEIN_T1:
            case BEIN_T2:
            case SEARCH_MATCHES:
            case SEARCH_COMPETITIONS:
                return new LinearEntryFactory(new ListPresenterFactory(contentActions, provider)).createGridEntryHolder(view, fragment, page, pageEntry, RowStyle.STANDARD);
            case SEARCH_NEWS:
            case SEARCH_TRAILERS:
                // Of the search results, only news and trailers use the list holder; movies, TV,
                // matches and competitions use the grid above, and people uses its own factory
                // below.
                return new LinearEntryFactory(new ListPresenterFactory(contentActions, provider)).createStandardListHolder(view, fragment, page, pageEntry, RowStyle.STANDARD);
            case BEINP_S1:
                // This builder takes no RowStyle, unlike the grid and list builders around it.
                return new LinearEntryFactory(new ListPresenterFactory(contentActions, provider)).createPs1ViewHolder(view, fragment, page, pageEntry);
            case T_3:
            case B_3:
            case S_3:
                // Same grid builder as above with a different style: template "T1" becomes T_1 and
                // a STANDARD grid, while "T3" becomes T_3 and a DOUBLE grid.
                return new LinearEntryFactory(new ListPresenterFactory(contentActions, provider)).createGridEntryHolder(view, fragment, page, pageEntry, RowStyle.DOUBLE);
            case D_8:
                return new LinearEntryFactory(new ListPresenterFactory(contentActions, provider)).createD8ViewHolder(view, fragment, page, pageEntry);
            case D_4:
                return new LinearEntryFactory(new ListPresenterFactory(contentActions, provider)).createD4ViewHolder(view, fragment, page, pageEntry);
            case CS_1:
            case CS_2:
            case CS_3:
            case CS_4:
            case CS_5:
                return new LinearEntryFactory(new ListPresenterFactory(contentActions, provider)).createCsViewHolder(view, fragment, page, pageEntry);
            case H_7:
                return new LinearEntryFactory(new ListPresenterFactory(contentActions, provider)).createStandardEntryHolder(view, fragment, page, pageEntry);
            case TX_1:
                return new LinearEntryFactory(new ListPresenterFactory(contentActions, provider)).createTx1ViewHolder(view, fragment, page, pageEntry);
            case DH_1:
            case DH_2:
                // DH_1 and DH_2 share one hero builder, while their BEIN-prefixed counterparts
                // each get a separate builder; all of them use the detail-hero presenter with the
                // download provider.
                return new ItemDetailEntryFactory(new DetailHeroPresenterFactory(contentActions, provider)).createDhHeroViewHolder(view, fragment, page, pageEntry);
            case BEIN_DH_1:
                return new ItemDetailEntryFactory(new DetailHeroPresenterFactory(contentActions, provider)).createDh1ViewHolder(view, fragment, page, pageEntry);
            case BEIN_DH_2:
                return new ItemDetailEntryFactory(new DetailHeroPresenterFactory(contentActions, provider)).createDh2ViewHolder(view, fragment, page, pageEntry);
            case D_10:
                return new ItemDetailEntryFactory(new DetailHeroPresenterFactory(contentActions, provider)).createD10ViewHolder(view, fragment, page, pageEntry);
            case D_9:
                return new ItemDetailEntryFactory(new DetailHeroPresenterFactory(contentActions, provider)).createD9ViewHolder(view, fragment, page, pageEntry);
            case SEARCH_PEOPLE:
                return new PeopleEntryFactory(new PeoplePresenterFactory(contentActions)).createViewHolder(view, fragment, page, pageEntry);
            case U_1:
            case U_2:
            case U_3:
            case U_4:
                // All four U templates share one builder; AH_1 and AH_2 use a different method of
                // the same factory.
                return new AccountListEntryFactory(new AccountListPresenterFactory(contentActions))
                        .createUserViewHolder(view, fragment, page, pageEntry);
            case AH_1:
            case AH_2:
                return new AccountListEntryFactory(new AccountListPresenterFactory(contentActions))
                        .createAccountHeaderViewHolder(view, fragment, page, pageEntry);
            case PB_1:
            case PB_2:
            case PB_3:
            case PB_4:
            case SB_1:
            case SB_2:
            case SB_3:
            case SB_4:
            case TB_2:
            case TB_3:
            case TB_4:
            case TB_1:
            case BEINTB_2:
            case BEINTB_4:
                // All the PB, SB and TB templates plus BEINTB_2 and BEINTB_4 share the branded
                // holder.
                return new BrandedEntryFactory(new ListPresenterFactory(contentActions, provider))
                        .createViewHolder(view, fragment, page, pageEntry);
            case D_2:
                // These holders are built directly rather than through an entry factory, each
                // given a view model over the page and entry plus a layout resource; D_2 and the
                // D_1/D_3 pair share a layout but differ in holder class.
                return new ShowViewPagerHolder(view, fragment, new ItemRelatedViewModel(page, pageEntry, contentActions),R.layout.episodes_list_entry_view_holder);
            case D_1:
            case D_3:
                return new ShowViewPagerVh(view, fragment, new ItemRelatedViewModel(page, pageEntry, contentActions),R.layout.episodes_list_entry_view_holder);
            case BEIN_D_3:
                // Unlike the episode holders above, this one takes a ContentItemViewModel and its
                // own matches layout.
                return new CompetitionViewPagerVh(view, fragment, new ContentItemViewModel(page, pageEntry, contentActions),R.layout.matches_list_entry_view_holder);
            case LH_1:
            case LH_2:
            case LFH_1:
            case LFH_2:
                // The collection presenter factory takes no arguments, so list-header holders get
                // neither contentActions nor the download provider through it.
                return new ListHeaderEntryFactory(new CollectionPresenterFactory())
                        .createViewHolder(view, fragment, page, pageEntry);
            case AH_3:
                // A new helper is built from the account and profile actions of contentActions
                // each time an AH_3 row is created.
                AccountContentHelper contentHelper = new AccountContentHelper(contentActions.getAccountActions(), contentActions.getProfileActions());
                return new SubscriptionEmptyHolder(view, fragment, contentHelper, R.layout.bein_ah3_view_holder);
            case A_1:
            case A_3:
            case A_4:
            case A_5:
            case A_6:
            case SETTINGS:
            case MANAGE_MY_ACCOUNT:
            case BEIN_A2:
            case BEIN_A99:
            case BEINDEL:
                // Only BEIN_A2 is listed here, not A_2, and SIGN_OUT has no case, so both of those
                // reach the default branch.
                return new AccountEntryFactory(new AccountPresenterFactory(contentActions))
                        .createViewHolder(view, fragment, page, pageEntry);
            case PR_1:
                return new ItemEntryFactory(new WatchlistPresenterFactory(contentActions))
                        .createPr1ViewHolder(view, fragment, page, pageEntry);
            case EPG3:
                return new LinearEntryFactory(new ListPresenterFactory(contentActions, provider))
                        .createLinearListHolder(view, fragment, page, pageEntry, RowStyle.STANDARD);
            case BEINEPG3:
                return new LinearEntryFactory(new ListPresenterFactory(contentActions, provider))
                        .createLinearEntryHolder(view, fragment, page, pageEntry, RowStyle.STANDARD);
            case CH2:
            case CHD2:
                return new LinearEntryFactory(new ListPresenterFactory(contentActions, provider))
                        .createCh2ViewHolder(view, fragment, page, pageEntry, RowStyle.STANDARD);
            case BEINEPG1:
                return new LinearEntryFactory(new ListPresenterFactory(contentActions, provider))
                        .createEpg1EntryHolder(view, fragment, page, pageEntry, RowStyle.STANDARD);
            case BEINEPG1_SINGLE_CHANNEL:
                return new LinearEntryFactory(new ListPresenterFactory(contentActions, provider))
                        .createEpg1ChannelHolder(view, fragment, page, pageEntry, RowStyle.STANDARD);
            case LOADER:
                return new LinearEntryFactory(new ListPresenterFactory(contentActions, provider))
                        .createLoaderHolder(view, fragment);
            case EPG_FILTER:
                // The filter view model takes page and entry but no actions; the empty-filter
                // holder below takes neither.
                return new EpgFilterViewHolder(view, fragment, new EpgFilterViewModel(page, pageEntry), R.layout.epg_filter_layout);
            case EPG_FILTER_EMPTY:
                return new EmptyFilterViewHolder(view, fragment, R.layout.epg_empty_layout);
            default:
                // rowType.toString() gives the constant's template string, not the raw input: an
                // unknown template logs as "Custom is not supported", and a null entry as "DEFAULT
                // is not supported".
                LogManager.getDefaultLogger().error(rowType.toString() + " is not supported");
                // The fallback holder's bind and release steps do nothing, so the row shows its
                // view without data.
                return new FallbackViewHolder(view, fragment);
        }
    }
}
