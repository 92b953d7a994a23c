/*
 * Registers the app's page-level fragments in the class-keyed injector map and holds the helpers
 * those entries chain together. The helpers form layers. injectPage sets analytics, navigation and
 * cast. injectBrowse and injectCategory add a page view-model factory on top of it, and
 * injectDetail adds a detail view-model factory. injectGroup and injectHeroItem set their fields
 * directly without injectPage. injectCategory is package-visible, and EpgBillingInjectors calls it
 * for its category pages. Each call to pageViewModelFactory builds a fresh PageViewModel, so no
 * two fragments share one.
 */
package di;

import java.util.Map;

import javax.inject.Provider;

import androidx.lifecycle.ViewModelProvider;

import dagger.android.AndroidInjector;

import app.detail.BeinListFragment;
import app.detail.GridDetailFragment;
import app.detail.HorizontalDetailFragment;
import app.detail.ListDetailFragment;
import app.detail2.GroupDetailModel;
import app.detail3.BaseDetailFragment;
import app.detail3.BeinItemDetailFragment;
import app.detail3.ItemDetailFragment;
import app.detail3.ItemDetailFragmentMembersInjector;
import app.detail3.PageDetailViewModel;
import app.di.viewmodel.ListViewModelFactory;
import app.di.viewmodel.PageViewModelFactory;
import app.di4.BaseDetailFragmentSubcomponent;
import app.di4.TabbedCategoryFragmentSubcomponent;
import app.di4.BeinH5FragmentSubcomponent;
import app.di4.H5HeroFragmentSubcomponent;
import app.di4.WebPageFragmentSubcomponent;
import app.di4.GridDetailFragmentSubcomponent;
import app.di4.EpisodeInfoDialogFragmentSubcomponent;
import app.di4.H1FragmentSubcomponent;
import app.di4.H5FragmentSubcomponent;
import app.di4.PersonalizationCompetitionFragmentSubcomponent;
import app.di4.PersonalizationSportsFragmentSubcomponent;
import app.di4.PlaceHolderPageFragmentSubcomponent;
import app.di4.BeinListFragmentSubcomponent;
import app.di4.HorizontalDetailFragmentSubcomponent;
import app.di4.BeinItemDetailFragmentSubcomponent;
import app.di4.ScreenSubcomponent;
import app.di4.SearchFragmentSubcomponent;
import app.di4.ListDetailFragmentSubcomponent;
import app.di4.ScrollableCategoryFragmentSubcomponent;
import app.di4.ListCategoryFragmentSubcomponent;
import app.editorial.EditorialFragment;
import app.hero.H5HeroFragment;
import app.page.PageFragment;
import app.page.PageFragmentInjector;
import app.page.PageViewModel;
import app.page.category.ListCategoryFragment;
import app.personalization.injection.PersonalizationCompetitionFragmentInjector;
import app.personalization.injection.PersonalizationSportsFragmentInjector;
import app.presenter.factory.PlaybackPresenterFactory;
import app.search.SearchPresenter;
import app.webpage.WebPageFragment;
import app.webpage.WebPageFragmentInjector;

import axis.android.sdk.app.templates.page.PlaceHolderPageFragment;
import axis.android.sdk.app.templates.page.category.CategoryFragment;
import axis.android.sdk.app.templates.page.category.CategoryFragment_MembersInjector;
import axis.android.sdk.app.templates.page.personalization.ui.PersonalizationCompetitionFragment;
import axis.android.sdk.app.templates.page.personalization.ui.PersonalizationSportsFragment;
import axis.android.sdk.app.templates.page.search.SearchFragment;
import axis.android.sdk.app.templates.page.search.SearchFragmentMembersInjector;
import axis.android.sdk.app.templates.pageentry.base.fragment.BaseGroupItemFragment;
import axis.android.sdk.app.templates.pageentry.base.fragment.BaseGroupItemFragmentInjector;
import axis.android.sdk.app.templates.pageentry.hero.fragment.BeinH5Fragment;
import axis.android.sdk.app.templates.pageentry.hero.fragment.H1Fragment;
import axis.android.sdk.app.templates.pageentry.hero.fragment.H5Fragment;
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.EpisodeInfoDialogFragment;
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.EpisodeInfoDialogFragmentMembersInjector;

import browse.BaseBrowseFragment;
import browse.FragmentInjector;

import category.ScrollableCategoryFragment;
import category.TabbedCategoryFragment;

import dialog.MessageDialogFragment;

/**
 * The pages part's entries in the application's DispatchingAndroidInjector map (see AppComponent):
 * one per fragment, keyed by its class, injecting through the screen's app.di4 subcomponent and
 * its existing members injector with what the component provides. Each page gets its own view
 * model, made here with the component's shared actions.
 */
final class PagesInjectors {

    /**
     * Private, so the class is used only through its static methods.
     */
    private PagesInjectors() {
    }

    /**
     * Adds 21 entries; as with Map.put, a later registration for the same class elsewhere would
     * replace one of these.
     */
    static void register(AppComponent component, Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map) {
        map.put(ScrollableCategoryFragment.class, AppComponent.injector((ScrollableCategoryFragmentSubcomponent) f -> injectCategory(component, f)));
        map.put(TabbedCategoryFragment.class, AppComponent.injector((TabbedCategoryFragmentSubcomponent) f -> injectCategory(component, f)));
        map.put(ListCategoryFragment.class, AppComponent.injector((ListCategoryFragmentSubcomponent) f -> injectCategory(component, f)));
        // EditorialFragment has no app.di4 subcomponent type here, so its lambda is cast to
        // AndroidInjector<EditorialFragment> directly.
        map.put(EditorialFragment.class, AppComponent.injector((AndroidInjector<EditorialFragment>) f -> injectCategory(component, f)));
        map.put(WebPageFragment.class, AppComponent.injector((WebPageFragmentSubcomponent) f -> {
            injectCategory(component, f);
            // On top of the category members it gets a new PlaybackPresenterFactory over
            // contentActions through its own injector.
            WebPageFragmentInjector.injectViewModelFactory(f, new PlaybackPresenterFactory(component.contentActions()));
        }));
        // The placeholder page gets only the browse layer: the three page members plus the page
        // view-model factory.
        map.put(PlaceHolderPageFragment.class, AppComponent.injector((PlaceHolderPageFragmentSubcomponent) f -> injectBrowse(component, f)));
        map.put(PersonalizationSportsFragment.class, AppComponent.injector((PersonalizationSportsFragmentSubcomponent) f -> {
            injectBrowse(component, f);
            // The preferences slot receives networkStatusStore, the same as the competition entry
            // below.
            PersonalizationSportsFragmentInjector.injectPreferences(f, component.networkStatusStore());
            PersonalizationSportsFragmentInjector.injectContentActions(f, component.contentActions());
        }));
        map.put(PersonalizationCompetitionFragment.class, AppComponent.injector((PersonalizationCompetitionFragmentSubcomponent) f -> {
            injectBrowse(component, f);
            PersonalizationCompetitionFragmentInjector.injectPreferences(f, component.networkStatusStore());
            PersonalizationCompetitionFragmentInjector.injectContentActions(f, component.contentActions());
        }));
        // Search gets injectPage rather than injectBrowse. It still receives a page factory
        // through its own members injector, plus a new SearchPresenter over search and content
        // actions.
        map.put(SearchFragment.class, AppComponent.injector((SearchFragmentSubcomponent) f -> {
            injectPage(component, f);
            SearchFragmentMembersInjector.injectViewModelFactory(f, pageViewModelFactory(component));
            SearchFragmentMembersInjector.injectSearchController(f,
                    new SearchPresenter(component.searchActions(), component.contentActions()));
        }));
        // Both detail fragment types share injectDetail, which takes any ItemDetailFragment.
        map.put(BaseDetailFragment.class, AppComponent.injector((BaseDetailFragmentSubcomponent) f -> injectDetail(component, f)));
        map.put(BeinItemDetailFragment.class, AppComponent.injector((BeinItemDetailFragmentSubcomponent) f -> injectDetail(component, f)));
        // The four group-detail screens skip injectPage entirely; injectGroup only sets their
        // presenter.
        map.put(GridDetailFragment.class, AppComponent.injector((GridDetailFragmentSubcomponent) f -> injectGroup(component, f)));
        map.put(ListDetailFragment.class, AppComponent.injector((ListDetailFragmentSubcomponent) f -> injectGroup(component, f)));
        map.put(HorizontalDetailFragment.class, AppComponent.injector((HorizontalDetailFragmentSubcomponent) f -> injectGroup(component, f)));
        map.put(BeinListFragment.class, AppComponent.injector((BeinListFragmentSubcomponent) f -> injectGroup(component, f)));
        // The episode info dialog gets only itemActions, with no page members.
        map.put(EpisodeInfoDialogFragment.class, AppComponent.injector((EpisodeInfoDialogFragmentSubcomponent) f ->
                EpisodeInfoDialogFragmentMembersInjector.injectItemActions(f, component.itemActions())));
        // The four hero fragments get three plain fields assigned through injectHeroItem.
        map.put(H1Fragment.class, AppComponent.injector((H1FragmentSubcomponent) f -> injectHeroItem(component, f)));
        map.put(H5Fragment.class, AppComponent.injector((H5FragmentSubcomponent) f -> injectHeroItem(component, f)));
        map.put(H5HeroFragment.class, AppComponent.injector((H5HeroFragmentSubcomponent) f -> injectHeroItem(component, f)));
        map.put(BeinH5Fragment.class, AppComponent.injector((BeinH5FragmentSubcomponent) f -> injectHeroItem(component, f)));
        // MessageDialogFragment goes through the generic ScreenSubcomponent. The lambda writes
        // only contentActions, the single @Inject field the dialog declares.
        map.put(MessageDialogFragment.class, AppComponent.injector((ScreenSubcomponent) f -> f.contentActions = component.contentActions()));
    }

    /**
     * Builds a new PageViewModel from five component getters and wraps it with
     * ListViewModelFactory.create. Each caller gets its own instance, so injectBrowse,
     * injectCategory and the search entry never share a view model between fragments.
     */
    private static ViewModelProvider.Factory pageViewModelFactory(AppComponent component) {
        return ListViewModelFactory.create(component.viewModelFactories(), new PageViewModel(component.contentActions(),
                component.resourceProvider(), component.networkStatusStore(), component.downloadActions(),
                component.sessionManager()));
    }

    /**
     * Base layer with the three PageFragment members. injectBrowse, injectCategory, injectDetail
     * and the search entry call it first, so these members are set before any factory.
     */
    private static void injectPage(AppComponent component, PageFragment fragment) {
        PageFragmentInjector.injectAnalyticsActions(fragment, component.analyticsActions());
        PageFragmentInjector.injectNavigationManager(fragment, component.navigationManager());
        PageFragmentInjector.injectCastHelper(fragment, component.chromecastHelper());
    }

    /**
     * Page members plus the page view-model factory, set through the browse FragmentInjector.
     */
    private static void injectBrowse(AppComponent component, BaseBrowseFragment fragment) {
        injectPage(component, fragment);
        FragmentInjector.injectFactory(fragment, pageViewModelFactory(component));
    }

    /**
     * Package-private, and EpgBillingInjectors calls it too. It matches injectBrowse but sets the
     * factory through CategoryFragment's members injector.
     */
    static void injectCategory(AppComponent component, CategoryFragment fragment) {
        injectPage(component, fragment);
        CategoryFragment_MembersInjector.injectViewModelFactory(fragment, pageViewModelFactory(component));
    }

    /**
     * Detail pages get a PageDetailViewModel built from the same five getters as PageViewModel,
     * wrapped by PageViewModelFactory rather than ListViewModelFactory.
     */
    private static void injectDetail(AppComponent component, ItemDetailFragment fragment) {
        injectPage(component, fragment);
        ItemDetailFragmentMembersInjector.injectViewModelFactory(fragment, PageViewModelFactory.create(component.viewModelFactories(),
                new PageDetailViewModel(component.contentActions(), component.resourceProvider(),
                        component.networkStatusStore(), component.downloadActions(), component.sessionManager())));
    }

    /**
     * Sets no page members: each fragment gets a fresh GroupDetailModel over content actions,
     * download actions and the playback helper.
     */
    private static void injectGroup(AppComponent component, BaseGroupItemFragment fragment) {
        BaseGroupItemFragmentInjector.injectPresenter(fragment, new GroupDetailModel(component.contentActions(),
                component.downloadActions(), component.playbackHelper()));
    }

    /**
     * Assigns three fields directly on base.BaseFragment rather than through a members injector;
     * it sets no page members and no view model.
     */
    private static void injectHeroItem(AppComponent component, base.BaseFragment fragment) {
        fragment.contentActions = component.contentActions();
        fragment.playbackHelper = component.playbackHelper();
        fragment.entitlementsService = component.beinEntitlementsService();
    }
}
