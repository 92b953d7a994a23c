package di;

import java.util.Map;

import javax.inject.Provider;

import dagger.android.AndroidInjector;

import app.di4.BeinSubscribePromoFragmentSubcomponent;
import app.di4.EpgFragmentSubcomponent;
import app.di4.EpgDialogFragmentSubcomponent;
import app.epg.ContentActionsInjector;
import app.epg.EpgDialogFragment;
import app.epg.EpgFragment;
import app.epg.SecondaryContentActionsInjector;

import axis.android.sdk.app.templates.page.promo.BeinSubscribePromoFragment;

/**
 * The epg-billing part's entries in the application's DispatchingAndroidInjector map (see AppComponent):
 * the TV guide page and its picker dialog, and the promo page, each through its app.di4 subcomponent
 * and its members injector; both pages are category pages and get what every category page gets.
 */
final class EpgBillingInjectors {

    private EpgBillingInjectors() {
    }

    static void register(AppComponent component, Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map) {
        map.put(EpgFragment.class, AppComponent.injector((EpgFragmentSubcomponent) f -> {
            PagesInjectors.injectCategory(component, f);
            ContentActionsInjector.injectContentActions(f, component.contentActions());
        }));
        map.put(EpgDialogFragment.class, AppComponent.injector((EpgDialogFragmentSubcomponent) f ->
                SecondaryContentActionsInjector.injectContentActions(f, component.contentActions())));
        map.put(BeinSubscribePromoFragment.class, AppComponent.injector((BeinSubscribePromoFragmentSubcomponent) f -> {
            PagesInjectors.injectCategory(component, f);
            f.navigationManager = component.navigationManager();
        }));
    }
}
