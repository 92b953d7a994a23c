/*
 * Builds the list-style presenters of a page, such as rows, grids and carousels. Most methods
 * parse the entry's template into a RowType and pass it through resolveListType, so a movie search
 * row can take the tile shape set in the app config. That type and the row style go to
 * ListConfigFactory to produce the list config. The presenter then gets the shared ContentActions
 * and, for playable rows, a new playback helper whose flag is true unless the configured default
 * platform equals the one Platform constant compared here. The filtered and paginated methods also
 * adjust the config before building their presenter.
 */
package app.presenter.factory;

import android.content.Context;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;

import app.config.Platform;
import app.config.PlatformConfig;
import app.download3.DownloadActions;
import app.linear.pages.ChannelListPage;
import app.linear.pages.LinearEpgPage;
import app.linear.pages.LinearListPage;
import app.linear.pages.OngoingEpgListPage;
import app.list.ContentListPresenter;
import app.list.PlayableListPage;
import app.listing2.ListConfigFactory;
import app.listpage.ListPageLayout;
import app.listpage.ListPageModel;
import app.listpage.ThumbnailPageList;
import app.model3.AppConfigGeneral;
import app.model3.ItemSummary;
import app.model3.Page;
import app.model3.PageEntry;
import app.pageentry.RowStyle;
import app.pageentry.RowType;
import app.pageentry2.PageAnalyticsTracker;
import app.playback.PlaybackHelperFactory;
import app.sortfilter.SortFilterPageEntry;
import app.ui2.ViewUtils;

import listing.BrandListViewModel;
import listing.BreakoutListViewModel;
import listing.StandardHeaderListViewModel;
import listing.TileListViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ListPresenterFactory {
    private final ContentActions contentActions;
    /**
     * Download actions, used only by the EPG presenter.
     */
    private final DownloadActions settings;

    public ListPresenterFactory(ContentActions contentActions, DownloadActions settings) {
        this.contentActions = contentActions;
        this.settings = settings;
    }

    /**
     * Returns the row type to lay a list out with. Only when the general app config is loaded is
     * SEARCH_MOVIES swapped for the tile type configured for movie images; for example, an image
     * type of "poster" gives P_1 and "wallpaper" gives T_1. The other three search types, and
     * every other type, map to themselves. If the config is absent or the movie image type matches
     * nothing, the original type is returned. A null listType throws NullPointerException on
     * either path.
     */
    private RowType resolveListType(RowType listType) {
        AppConfigGeneral generalConfig = contentActions.getConfigActions().getAppConfigGeneral();
        if (generalConfig != null) {
            RowType resolvedType;
            switch (listType) {
                case SEARCH_MOVIES:
                    resolvedType = tileTypeFor(generalConfig.getItemImageTypes().get(ItemSummary.ItemType.MOVIE.toString()));
                    break;
                case SEARCH_NEWS:
                    resolvedType = RowType.SEARCH_NEWS;
                    break;
                case SEARCH_TRAILERS:
                    resolvedType = RowType.SEARCH_TRAILERS;
                    break;
                case SEARCH_TV:
                    resolvedType = RowType.SEARCH_TV;
                    break;
                default:
                    resolvedType = listType;
                    break;
            }

            // A null here means tileTypeFor found no match, so the caller's type is kept; for
            // example, "banner" leaves SEARCH_MOVIES unchanged.
            if (resolvedType != null) {
                return resolvedType;
            }
        }
        Objects.requireNonNull(listType);
        return listType;
    }

    /**
     * Maps an image type name to a tile row type, or to null when the name matches no case;
     * "tile", "tall" and "wallpaper" all give T_1.
     */
    private RowType tileTypeFor(String tileType) {
        RowType listType = null;
        // A null name is switched as the empty string because a switch on a null String throws
        // NullPointerException; the empty string matches no case and yields null.
        switch (tileType == null ? "" : tileType) {
            case "square":
                listType = RowType.S_1;
                break;
            case "poster":
                listType = RowType.P_1;
                break;
            case "tile":
            case "tall":
            case "wallpaper":
                listType = RowType.T_1;
                break;
            case "block":
                listType = RowType.B_1;
                break;
        }
        return listType;
    }

    /**
     * Each call builds its own list config and playback helper; this presenter takes the helper
     * before the ContentActions, unlike most presenters here.
     */
    public OngoingEpgListPage createListPresenter(Context context, Page page, PageEntry entry, RowStyle rowStyle) {
        ListConfigHelper listConfig = ListConfigFactory.createConfig(context, rowStyle, resolveListType(RowType.fromString(entry.getTemplate())));
        return new OngoingEpgListPage(page,
                entry,
                listConfig,
                PlaybackHelperFactory.create(context, contentActions,
                        PlatformConfig.defaultPlatform != Platform.HUAWEI),
                contentActions);
    }

    /**
     * Ignores the entry's template and always uses one fixed row type; the presenter is also told
     * whether ViewUtils.isTablet considers the Context a tablet.
     */
    public ThumbnailPageList createBeinListPresenter(Context context, Page page, PageEntry entry, RowStyle rowStyle) {
        ListConfigHelper listConfig = ListConfigFactory.createConfig(context, rowStyle, RowType.BEIN_H_5);
        return new ThumbnailPageList(page,
                entry,
                listConfig,
                contentActions,
                PlaybackHelperFactory.create(context, contentActions,
                        PlatformConfig.defaultPlatform  != Platform.HUAWEI),
                ViewUtils.isTablet(context));
    }

    public TileListViewModel createGridPresenter(Context context, Page page, PageEntry entry, RowStyle rowStyle) {
        ListConfigHelper listConfig = ListConfigFactory.createConfig(context, rowStyle, resolveListType(RowType.fromString(entry.getTemplate())));
        return new TileListViewModel(page,
                entry,
                listConfig,
                contentActions,
                PlaybackHelperFactory.create(context, contentActions,
                        PlatformConfig.defaultPlatform != Platform.HUAWEI));
    }

    /**
     * Tab rows resolve their type like the others but get no playback helper.
     */
    public StandardHeaderListViewModel createTabPresenter(Context context, Page page, PageEntry entry, RowStyle rowStyle) {
        RowType entryTemplate = RowType.fromString(entry.getTemplate());
        ListConfigHelper listConfig = ListConfigFactory.createConfig(context, rowStyle, resolveListType(entryTemplate));
        return new StandardHeaderListViewModel(page, entry, listConfig, contentActions);
    }

    public BreakoutListViewModel createCarouselPresenter(Context context, Page page, PageEntry entry, RowStyle rowStyle) {
        ListConfigHelper listConfig = ListConfigFactory.createConfig(context, rowStyle, resolveListType(RowType.fromString(entry.getTemplate())));
        return new BreakoutListViewModel(page,
                entry,
                listConfig,
                contentActions,
                PlaybackHelperFactory.create(context, contentActions,
                        PlatformConfig.defaultPlatform != Platform.HUAWEI));
    }

    public BrandListViewModel createSwimlanePresenter(Context context, Page page, PageEntry entry, RowStyle rowStyle) {
        ListConfigHelper listConfig = ListConfigFactory.createConfig(context, rowStyle, resolveListType(RowType.fromString(entry.getTemplate())));
        return new BrandListViewModel(page,
                entry,
                listConfig,
                contentActions,
                PlaybackHelperFactory.create(context, contentActions,
                        PlatformConfig.defaultPlatform != Platform.HUAWEI));
    }

    public ChannelListPage createRailPresenter(Context context, Page page, PageEntry entry, RowStyle rowStyle) {
        ListConfigHelper listConfig = ListConfigFactory.createConfig(context, rowStyle, resolveListType(RowType.fromString(entry.getTemplate())));
        return new ChannelListPage(page,
                entry,
                listConfig,
                PlaybackHelperFactory.create(context, contentActions,
                        PlatformConfig.defaultPlatform != Platform.HUAWEI),
                contentActions);
    }

    /**
     * Exposes the same ContentActions instance this factory hands to its presenters.
     */
    public ContentActions getContentActions() {
        return contentActions;
    }

    /**
     * Uses the continuous config, built from the template, the entry and the config actions, in
     * place of a row style; this method takes no rowStyle.
     */
    public SortFilterPageEntry createFilteredPresenter(Context context, Page page, PageEntry entry) {
        ListConfigHelper listConfig = ListConfigFactory.createContinuousConfig(context, RowType.fromString(entry.getTemplate()), entry, contentActions.getConfigActions());
        // These four setters run after the config is built, so they override whatever
        // createContinuousConfig chose: the list scrolls vertically, does not snap, is not
        // retained and lets its adapter be updated.
        listConfig.setHorizontal(false);
        listConfig.setSnapped(false);
        listConfig.setRetained(false);
        listConfig.setAdapterUpdatable(true);
        return new SortFilterPageEntry(page, entry, listConfig, contentActions);
    }

    /**
     * Besides the playback helper, this is the only presenter here that receives the download
     * actions.
     */
    public LinearEpgPage createEpgPresenter(Context context, Page page, PageEntry entry, RowStyle rowStyle) {
        ListConfigHelper listConfig = ListConfigFactory.createConfig(context, rowStyle, resolveListType(RowType.fromString(entry.getTemplate())));
        return new LinearEpgPage(page,
                entry,
                listConfig,
                contentActions,
                PlaybackHelperFactory.create(context, contentActions,
                        PlatformConfig.defaultPlatform != Platform.HUAWEI),
                settings);
    }

    /**
     * Search rows go through resolveListType, which is where SEARCH_MOVIES can become a tile type
     * from the app config.
     */
    public LinearListPage createSearchPresenter(Context context, Page page, PageEntry entry, RowStyle rowStyle) {
        RowType entryTemplate = RowType.fromString(entry.getTemplate());
        ListConfigHelper listConfig = ListConfigFactory.createConfig(context, rowStyle, resolveListType(entryTemplate));
        return new LinearListPage(page, entry, listConfig, contentActions);
    }

    /**
     * Uses the fixed H_5 type whatever the entry's template is, and skips resolveListType.
     */
    public ListPageModel createHeroPresenter(Context context, Page page, PageEntry entry, RowStyle rowStyle) {
        ListConfigHelper listConfig = ListConfigFactory.createConfig(context, rowStyle, RowType.H_5);
        return new ListPageModel(page, entry, listConfig, contentActions);
    }

    /**
     * The caller supplies the row type directly and it is not resolved, so no app-config
     * substitution happens.
     */
    public ListPageLayout createCustomPresenter(Context context, Page page, PageEntry entry, RowStyle rowStyle, RowType defaultType) {
        ListConfigHelper listConfig = ListConfigFactory.createConfig(context, rowStyle, defaultType);
        return new ListPageLayout(page, entry, listConfig, contentActions);
    }

    public ContentListPresenter createSeasonPresenter(Context context, Page page, PageEntry entry, RowStyle rowStyle) {
        ListConfigHelper listConfig = ListConfigFactory.createConfig(context, rowStyle, resolveListType(RowType.fromString(entry.getTemplate())));
        return new ContentListPresenter(page,
                entry,
                listConfig,
                contentActions,
                PlaybackHelperFactory.create(context, contentActions,
                        PlatformConfig.defaultPlatform != Platform.HUAWEI));
    }

    /**
     * Marks the list as pre-paginated when this entry is the second entry on the page that has a
     * non-empty list.
     */
    public PlayableListPage createPaginatedPresenter(Context context, Page page, PageEntry entry, RowStyle rowStyle) {
        ListConfigHelper listConfig = ListConfigFactory.createConfig(context, rowStyle, resolveListType(RowType.fromString(entry.getTemplate())));

        // Keeps entries whose list exists and has a non-null size above zero; for entries A (size
        // 0), B (size 10) and C (size 5) this gives [B, C].
        List<PageEntry> paginatedPageEntries = new ArrayList<>();
        for (PageEntry pe : page.getEntries()) {
            if (pe.getList() != null && pe.getList().getSize() != null && pe.getList().getSize() > 0) {
                paginatedPageEntries.add(pe);
            }
        }

        // With [B, C], building for C sets pre-paginated because C sits at index 1 and matches the
        // entry. Building for B, or for a page with fewer than two such entries, leaves the config
        // as built.
        if (paginatedPageEntries.size() > 1 && paginatedPageEntries.get(1).getId() == entry.getId()) {
            listConfig.setPrePaginated(true);
        }

        return new PlayableListPage(page,
                entry,
                listConfig,
                contentActions,
                PlaybackHelperFactory.create(
                        context,
                        contentActions,
                        PlatformConfig.defaultPlatform != Platform.HUAWEI
                )
        );
    }

    /**
     * Related rows need neither a list config nor a playback helper.
     */
    public PageAnalyticsTracker createRelatedPresenter(Page page, PageEntry entry) {
        return new PageAnalyticsTracker(page, entry, contentActions);
    }
}
