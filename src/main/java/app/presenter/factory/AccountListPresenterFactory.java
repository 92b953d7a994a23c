/*
 * Builds the presenter for a profile list row on the account page. Each call makes a new
 * AccountContentHelper from the account and profile actions of the shared ContentActions. It also
 * makes a list config in the user row style, with the row type taken from the entry's template.
 * Finally it makes a new playback helper whose flag is true unless the configured default platform
 * equals the one Platform constant compared here.
 */
package app.presenter.factory;

import android.content.Context;

import axis.android.sdk.client.account.AccountContentHelper;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;

import app.config.Platform;
import app.config.PlatformConfig;
import app.model3.Page;
import app.model3.PageEntry;
import app.pageentry.RowStyle;
import app.pageentry.RowType;
import app.listing2.ListConfigFactory;
import app.playback.PlaybackHelperFactory;
import app.account.ProfileItemsPresenter;

public class AccountListPresenterFactory {

    private final ContentActions contentActions;


    public AccountListPresenterFactory(ContentActions contentActions) {
        this.contentActions = contentActions;
    }

    public ProfileItemsPresenter createAccountListPresenter(Context context, Page page, PageEntry entry) {
        AccountContentHelper contentHelper = new AccountContentHelper(contentActions.getAccountActions(), contentActions.getProfileActions());
        ListConfigHelper listConfig = ListConfigFactory.createConfig(context, RowStyle.USER, RowType.fromString(entry.getTemplate()));
        return new ProfileItemsPresenter(page, entry, listConfig, contentActions,
                PlaybackHelperFactory.create(context, contentActions,
                        PlatformConfig.defaultPlatform != Platform.HUAWEI),
                contentHelper);
    }
}
