/*
 * Wires the account screens. register puts one entry per screen class into the shared injector
 * map; each entry is a lambda that, when its screen is injected, takes objects from AppComponent
 * and hands them to the screen's existing members injectors. Nine entries first get the common
 * page injections through injectBrowse. Presenters and view models made here with new are created
 * at each injection, while the component accessors used here return the same held instance every
 * time. The private helpers hold the recipe for the PinHelper and the profile-switch view model
 * that several entries use.
 */
package di;

import java.util.Map;

import javax.inject.Provider;

import account.fragments.AccountDeleteFragmentInjector;
import account.fragments.AccountFragment;
import account.fragments.AccountFragmentInjector;
import account.fragments.SuccessfulDeleteAccountFragmentInjector;
import app.account2.LoginPresenter;
import app.account2.PinPresenter;
import app.account2.ProfileEditPresenter;
import app.content.ContentHelper;
import app.devices.ContentActionsInjector;
import app.devices.DeviceManagementFragment;
import app.di4.AccountDeleteFragmentSubcomponent;
import app.di4.ChangePasswordFragmentSubcomponent;
import app.di4.DownloadSettingsFragmentSubcomponent;
import app.di4.ForgotPasswordFragmentSubcomponent;
import app.di4.DeviceManagementFragmentSubcomponent;
import app.di4.GeolocationFragmentSubcomponent;
import app.di4.ManagePinFragmentSubcomponent;
import app.di4.ManageProfileFragmentSubcomponent;
import app.di4.MvpdActivitySubcomponent;
import app.di4.PartnerSignInFragmentSubcomponent;
import app.di4.EnvSwitcherDialogFragmentSubcomponent;
import app.di4.SignInFragmentSubcomponent;
import app.di4.DeregisterDeviceDialogSubcomponent;
import app.di4.SuccessfulDeleteAccountFragmentSubcomponent;
import app.di4.SwitchProfileActivitySubcomponent;
import app.di4.SwitchProfileFragmentSubcomponent;
import app.di4.AccountFragmentSubcomponent;
import app.factory.PresenterFactory;
import app.factory.PresenterModule;
import app.injection.MvpdActivityInjector;
import app.injection.PartnerSignInFragment;
import app.page.PageFragmentInjector;
import app.page.PageViewModel;
import app.profile.ProfileSwitchViewModel;
import app.ui.device.DeregisterDeviceDialog;
import app.ui.device.ProfileInjector;
import app.ui4.EnvSwitcherDialogFragment;
import axis.android.sdk.app.common.auth.ui.MvpdActivity;
import axis.android.sdk.app.profile.ui.SwitchProfileActivity;
import axis.android.sdk.app.profile.ui.SwitchProfileActivity_MembersInjector;
import axis.android.sdk.app.profile.ui.SwitchProfileFragment;
import axis.android.sdk.app.profile.ui.SwitchProfileFragment_MembersInjector;
import axis.android.sdk.app.templates.page.account.ui.AccountDeleteFragment;
import axis.android.sdk.app.templates.page.account.ui.ChangePasswordFragment;
import axis.android.sdk.app.templates.page.account.ui.ChangePasswordFragmentMembersInjector;
import axis.android.sdk.app.templates.page.account.ui.DownloadSettingsFragment;
import axis.android.sdk.app.templates.page.account.ui.DownloadSettingsFragmentMembersInjector;
import axis.android.sdk.app.templates.page.account.ui.ManagePinFragment;
import axis.android.sdk.app.templates.page.account.ui.ManagePinFragmentMembersInjector;
import axis.android.sdk.app.templates.page.account.ui.ManageProfileFragment;
import axis.android.sdk.app.templates.page.account.ui.ManageProfileFragmentMembersInjector;
import axis.android.sdk.app.templates.page.account.ui.SuccessfulDeleteAccountFragment;
import axis.android.sdk.app.templates.page.forgotpassword.ForgotPasswordFragment;
import axis.android.sdk.app.templates.page.forgotpassword.ForgotPasswordFragment_MembersInjector;
import axis.android.sdk.app.templates.page.forgotpassword.ForgotPasswordViewModel;
import axis.android.sdk.app.templates.page.geolocation.GeolocationFragmentBein;
import axis.android.sdk.app.templates.page.signin.SignInFragment;
import axis.android.sdk.app.templates.page.signin.SignInFragmentMembersInjector;
import axis.android.sdk.app.templates.page.signin.SignInPresenter;
import axis.android.sdk.client.account.PinHelper;
import browse.BaseBrowseFragment;
import browse.FragmentInjector;
import dagger.android.AndroidInjector;

/**
 * The account part's entries in the application's DispatchingAndroidInjector map (see AppComponent):
 * one per activity, fragment or service, keyed by its class, injecting through the screen's
 * app.di4 subcomponent and its existing members injector with what the component provides, e.g.
 * map.put(SomeFragment.class, AppComponent.injector((SomeFragmentSubcomponent) fragment ->
 *         SomeFragmentMembersInjector.injectViewModel(fragment, component.someViewModel())));
 */
final class AccountInjectors {

    /**
     * The class has only static methods; the private constructor keeps it from being instantiated.
     */
    private AccountInjectors() {
    }

    /**
     * Keys are the classes the dispatching injector looks up. A second put for the same class,
     * from here or from another part, replaces the first entry.
     */
    static void register(AppComponent component, Map<Class<?>, Provider<AndroidInjector.Factory<?>>> map) {
        // The account page gets the category injections through PagesInjectors rather than
        // injectBrowse, and then the account content helper.
        map.put(AccountFragment.class, AppComponent.injector((AccountFragmentSubcomponent) f -> {
            PagesInjectors.injectCategory(component, f);
            AccountFragmentInjector.injectAccountContentHelper(f, component.accountContentHelper());
        }));
        map.put(ChangePasswordFragment.class, AppComponent.injector((ChangePasswordFragmentSubcomponent) f -> {
            injectBrowse(component, f);
            // Builds a new LoginPresenter at each injection from the shared content actions, the
            // auth actions taken from the account actions at that moment, and the network status
            // store.
            ChangePasswordFragmentMembersInjector.injectViewModel(f, new LoginPresenter(component.contentActions(),
                    component.accountActions().getAuthActions(), component.networkStatusStore()));
        }));
        map.put(ManagePinFragment.class, AppComponent.injector((ManagePinFragmentSubcomponent) f -> {
            injectBrowse(component, f);
            // Both the PinPresenter and the PinHelper inside it are new at each injection; the
            // PinHelper wraps the shared account actions.
            ManagePinFragmentMembersInjector.injectPresenter(f, new PinPresenter(component.accountContentHelper(),
                    pinHelper(component), component.contentActions(), component.networkStatusStore()));
        }));
        map.put(ManageProfileFragment.class, AppComponent.injector((ManageProfileFragmentSubcomponent) f -> {
            injectBrowse(component, f);
            // The manager is a new ProfileEditPresenter with its own new PinHelper, so it shares
            // no PinHelper instance with ManagePinFragment's presenter.
            ManageProfileFragmentMembersInjector.injectManager(f, new ProfileEditPresenter(component.contentActions(),
                    pinHelper(component), component.accountContentHelper(), component.networkStatusStore(),
                    component.downloadActions()));
        }));
        map.put(AccountDeleteFragment.class, AppComponent.injector((AccountDeleteFragmentSubcomponent) f -> {
            injectBrowse(component, f);
            AccountDeleteFragmentInjector.injectContentActions(f, component.contentActions());
            // The account delete helper slot is filled with the language manager.
            AccountDeleteFragmentInjector.injectAccountDeleteHelper(f, component.languageManager());
        }));
        map.put(SuccessfulDeleteAccountFragment.class, AppComponent.injector((SuccessfulDeleteAccountFragmentSubcomponent) f -> {
            injectBrowse(component, f);
            SuccessfulDeleteAccountFragmentInjector.injectContentActions(f, component.contentActions());
        }));
        map.put(DownloadSettingsFragment.class, AppComponent.injector((DownloadSettingsFragmentSubcomponent) f -> {
            injectBrowse(component, f);
            DownloadSettingsFragmentMembersInjector.injectConnectionState(f, component.networkStatusStore());
            // The view model slot takes the profile settings store; both it and the network status
            // store are the component's single instances.
            DownloadSettingsFragmentMembersInjector.injectViewModel(f, component.profileSettingsStore());
        }));
        // The geolocation screen takes only the common page injections.
        map.put(GeolocationFragmentBein.class, AppComponent.injector((GeolocationFragmentSubcomponent) f -> injectBrowse(component, f)));
        // The environment switcher is set through its own setter and gets none of the page
        // injections.
        map.put(EnvSwitcherDialogFragment.class, AppComponent.injector((EnvSwitcherDialogFragmentSubcomponent) f ->
                f.setContentActions(component.contentActions())));
        map.put(DeviceManagementFragment.class, AppComponent.injector((DeviceManagementFragmentSubcomponent) f -> {
            injectBrowse(component, f);
            ContentActionsInjector.injectContentActions(f, component.contentActions());
        }));
        map.put(PartnerSignInFragment.class, AppComponent.injector((PartnerSignInFragmentSubcomponent) f -> {
            injectBrowse(component, f);
            // This ContentActionsInjector comes from app.injection, not from app.devices as in the
            // entry above, and it receives the partners view model.
            app.injection.ContentActionsInjector.injectContentActions(f, component.partnersViewModel());
        }));
        // SignInFragment and ForgotPasswordFragment get no page injections. Each gets only a
        // presenter or view model, made new at each injection from the content actions and the
        // network status store.
        map.put(SignInFragment.class, AppComponent.injector((SignInFragmentSubcomponent) f ->
                SignInFragmentMembersInjector.injectSignInPresenter(f,
                        new SignInPresenter(component.contentActions(), component.networkStatusStore()))));
        map.put(ForgotPasswordFragment.class, AppComponent.injector((ForgotPasswordFragmentSubcomponent) f ->
                ForgotPasswordFragment_MembersInjector.injectViewModel(f,
                        new ForgotPasswordViewModel(component.contentActions(), component.networkStatusStore()))));
        // Each of these two entries calls profileSwitchViewModel separately, so the activity and
        // the fragment trigger separate builds with separate PresenterFactory and PinHelper
        // objects.
        map.put(SwitchProfileActivity.class, AppComponent.injector((SwitchProfileActivitySubcomponent) a ->
                SwitchProfileActivity_MembersInjector.injectViewModel(a, profileSwitchViewModel(component))));
        map.put(SwitchProfileFragment.class, AppComponent.injector((SwitchProfileFragmentSubcomponent) f -> {
            SwitchProfileFragment_MembersInjector.injectViewModel(f, profileSwitchViewModel(component));
            SwitchProfileFragment_MembersInjector.injectChromecastManager(f, component.chromecastManager());
            // azureAuthenticationHelper() returns a Lazy, and get() resolves it at injection time.
            // The helper is built then if nothing has asked for it yet, and every Lazy from the
            // component yields this same instance.
            SwitchProfileFragment_MembersInjector.injectActivityRequests(f, component.azureAuthenticationHelper().get());
        }));
        map.put(MvpdActivity.class, AppComponent.injector((MvpdActivitySubcomponent) a -> {
            // The auth presenter is a new ContentHelper over the content actions and the account
            // content helper, while the dependency is the component's single sign-in presenter.
            MvpdActivityInjector.injectAuthPresenter(a, new ContentHelper(component.contentActions(), component.accountContentHelper()));
            MvpdActivityInjector.injectDependency(a, component.signInPresenter());
        }));
        // The profile model is read from the profile actions when the dialog is injected.
        map.put(DeregisterDeviceDialog.class, AppComponent.injector((DeregisterDeviceDialogSubcomponent) d ->
                ProfileInjector.injectProfile(d, component.profileActions().getProfileModel())));
    }

    /**
     * Each call makes a new PinHelper over the component's single account actions.
     */
    private static PinHelper pinHelper(AppComponent component) {
        return new PinHelper(component.accountActions());
    }

    /**
     * Each call hands PresenterModule.provide a new PresenterFactory and a new PinHelper, together
     * with the shared stores and helpers.
     */
    private static ProfileSwitchViewModel profileSwitchViewModel(AppComponent component) {
        return PresenterModule.provide(new PresenterFactory(), component.accountContentHelper(), component.contentActions(),
                component.languageManager(), pinHelper(component), component.networkStatusStore());
    }

    /** A page fragment of the browse kind: the page's own injections and its view model's factory. */
    static void injectBrowse(AppComponent component, BaseBrowseFragment fragment) {
        // The analytics, navigation and cast objects are single instances shared by every fragment
        // passed here.
        PageFragmentInjector.injectAnalyticsActions(fragment, component.analyticsActions());
        PageFragmentInjector.injectNavigationManager(fragment, component.navigationManager());
        PageFragmentInjector.injectCastHelper(fragment, component.chromecastHelper());
        // Each call builds a new PageViewModel and passes it to viewModelFactories().forViewModel;
        // the fragment receives whatever that returns for the new instance.
        FragmentInjector.injectFactory(fragment, component.viewModelFactories().forViewModel(new PageViewModel(
                component.contentActions(), component.resourceProvider(), component.networkStatusStore(),
                component.downloadActions(), component.sessionManager())));
    }
}
