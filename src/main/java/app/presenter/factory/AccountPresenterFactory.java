/*
 * Creates the account page's presenters from one ContentActions passed in at construction. Every
 * method except createFavouritesPresenter first builds its own AccountContentHelper from the
 * account and profile actions, so no helper instance is shared between presenters. Each presenter
 * also receives the ContentActions itself. The factory holds no other state, and its methods can
 * be called in any order.
 */
package app.presenter.factory;

import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.account.PinHelper;
import axis.android.sdk.client.content.ContentActions;

import app.account.AccountInfoPage;
import app.account.AccountSettingsPage;
import app.account.BaseAccountPresenter;
import app.account.DeviceListPage;
import app.account.ParentalControlPresenter;
import app.account.PersonalizationPage;
import app.account.ProfileManagePresenter;
import app.account.SubscriptionsPage;
import app.model3.Page;
import app.model3.PageEntry;

/**
 * Builds the presenters of the account page's rows, one kind per method.
 */
public class AccountPresenterFactory {

    /**
     * Shared by every presenter this factory makes; it is set once and never replaced.
     */
    private final ContentActions contentActions;

    public AccountPresenterFactory(ContentActions contentActions) {
        this.contentActions = contentActions;
    }

    /**
     * The device list gets the same helper pair as the generic account presenter, and nothing here
     * depends on the entry's template.
     */
    public DeviceListPage createDeviceListPage(Page page, PageEntry entry) {
        AccountContentHelper contentHelper = new AccountContentHelper(contentActions.getAccountActions(), contentActions.getProfileActions());
        return new DeviceListPage(page, entry, contentActions, contentHelper);
    }

    /**
     * A fresh helper is built per call, so two presenters made by this factory never share a
     * helper instance.
     */
    public ProfileManagePresenter createProfileManagePresenter(Page page, PageEntry entry) {
        AccountContentHelper contentHelper = new AccountContentHelper(contentActions.getAccountActions(), contentActions.getProfileActions());
        return new ProfileManagePresenter(page, entry, contentActions, contentHelper);
    }

    /**
     * Only this method and createAccountSettingsPage also get a PinHelper, built from the account
     * actions alone.
     */
    public ParentalControlPresenter createParentalControlPresenter(Page page, PageEntry entry) {
        AccountContentHelper contentHelper = new AccountContentHelper(contentActions.getAccountActions(), contentActions.getProfileActions());
        PinHelper pinHelper = new PinHelper(contentActions.getAccountActions());
        return new ParentalControlPresenter(page, entry, contentActions, contentHelper, pinHelper);
    }

    /**
     * Builds the generic BaseAccountPresenter; the caller, not this method, chooses which rows use
     * it.
     */
    public BaseAccountPresenter createAccountPresenter(Page page, PageEntry entry) {
        AccountContentHelper contentHelper = new AccountContentHelper(contentActions.getAccountActions(), contentActions.getProfileActions());
        return new BaseAccountPresenter(page, entry, contentActions, contentHelper);
    }

    /**
     * Builds the content helper and the PinHelper in the same way as the parental control method,
     * both reading the same account actions.
     */
    public AccountSettingsPage createAccountSettingsPage(Page page, PageEntry entry) {
        AccountContentHelper contentHelper = new AccountContentHelper(contentActions.getAccountActions(), contentActions.getProfileActions());
        PinHelper pinHelper = new PinHelper(contentActions.getAccountActions());
        return new AccountSettingsPage(page, entry, contentActions, contentHelper, pinHelper);
    }

    public SubscriptionsPage createSubscriptionPresenter(Page page, PageEntry entry) {
        AccountContentHelper contentHelper = new AccountContentHelper(contentActions.getAccountActions(), contentActions.getProfileActions());
        return new SubscriptionsPage(page, entry, contentActions, contentHelper);
    }

    public AccountInfoPage createPreferencesPresenter(Page page, PageEntry entry) {
        AccountContentHelper contentHelper = new AccountContentHelper(contentActions.getAccountActions(), contentActions.getProfileActions());
        return new AccountInfoPage(page, entry, contentActions, contentHelper);
    }

    /**
     * The only method that builds no AccountContentHelper; the page receives just the
     * ContentActions.
     */
    public PersonalizationPage createFavouritesPresenter(Page page, PageEntry entry) {
        return new PersonalizationPage(page, entry, contentActions);
    }
}
