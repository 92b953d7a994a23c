/*
 * Builds the view holder for one account page entry by reading the entry's template as a RowType
 * and pairing a holder class with a presenter and a layout resource. Each call first asks the
 * presenter factory for four presenters (account, settings page, profile manage and parental
 * control) before the switch. The matched case then uses one of those four or asks the factory for
 * another. Templates outside the listed cases end in an IllegalStateException, after those four
 * presenters have already been created.
 */
package pageentry.viewholders;

import android.view.View;

import androidx.fragment.app.Fragment;

import axis.android.sdk.app.templates.pageentry.account.viewholder.A3ViewHolder;
import axis.android.sdk.app.templates.pageentry.account.viewholder.A4ViewHolder;
import axis.android.sdk.app.templates.pageentry.account.viewholder.A5ViewHolder;
import axis.android.sdk.app.templates.pageentry.account.viewholder.AccountManageViewHolder;
import axis.android.sdk.app.templates.pageentry.account.viewholder.BeinDeleteViewHolder;

import app.account.AccountSettingsPage;
import app.account.BaseAccountPresenter;
import app.account.DeviceListPage;
import app.account.ParentalControlPresenter;
import app.account.ProfileManagePresenter;
import app.account.pin.FavouritesHolder;
import app.account.pin.PinSettingsViewHolder;
import app.account.pin.SettingsSwitchHolder;
import app.account.pin.SubscriptionHolder;

import app.model3.Page;
import app.model3.PageEntry;

import app.pageentry.RowType;

import app.presenter.factory.AccountPresenterFactory;

import com.todtv.tod.R;

import pageentry.base.BaseViewHolder;

import java.text.MessageFormat;

public class AccountEntryFactory {
    /**
     * Source of every presenter handed to the holders here; fixed at construction and reused
     * across calls.
     */
    private final AccountPresenterFactory accountProvider;

    public AccountEntryFactory(AccountPresenterFactory accountEntryPresenterProvider) {
        this.accountProvider = accountEntryPresenterProvider;
    }

	public BaseViewHolder createViewHolder(View view, Fragment fragment, Page page, PageEntry pageEntry) {
        final RowType templateType = RowType.fromString(pageEntry.getTemplate());

        // These four are built for every template, including ones whose case uses a different
        // presenter or that fall to the default branch, so any side effect of these factory calls
        // happens on each call.
        BaseAccountPresenter accountPresenter = accountProvider.createAccountPresenter(page, pageEntry);
        AccountSettingsPage accountSettingsPage = accountProvider.createAccountSettingsPage(page, pageEntry);
        ProfileManagePresenter profileManagePresenter = accountProvider.createProfileManagePresenter(page, pageEntry);
        ParentalControlPresenter parentalControlPresenter = accountProvider.createParentalControlPresenter(page, pageEntry);

        switch (templateType) {
            // MANAGE_MY_ACCOUNT and SETTINGS get the same holder, presenter and layout, so the two
            // templates render alike.
            case MANAGE_MY_ACCOUNT: {
                return new AccountManageViewHolder(view, fragment, accountPresenter, R.layout.account_manage_view_holder);
            }
            case SETTINGS: {
                return new AccountManageViewHolder(view, fragment, accountPresenter, R.layout.account_manage_view_holder);
            }
            case A_1: {
                return new PinSettingsViewHolder(view, fragment, accountSettingsPage, R.layout.bein_a1_view_holder);
            }
            case A_3: {
                // The device list page is created only in this case, so other templates never
                // trigger this factory call.
                DeviceListPage deviceListPage = accountProvider.createDeviceListPage(page, pageEntry);
                return new A3ViewHolder(view, fragment, deviceListPage, R.layout.a3_view_holder);
            }
            case A_4: {
                return new A4ViewHolder(view, fragment, profileManagePresenter, R.layout.a4_view_holder);
            }
            case A_5: {
                return new A5ViewHolder(view, fragment, parentalControlPresenter, R.layout.a5_view_holder);
            }
            case BEIN_A2: {
                // BEIN_A2 and BEINDEL each get their own subscription presenter from the same
                // factory method but differ in holder class and layout.
                return new SubscriptionHolder(view, fragment, accountProvider.createSubscriptionPresenter(page, pageEntry), R.layout.account_subscription_view_holder);
            }
            case BEINDEL: {
                return new BeinDeleteViewHolder(view, fragment, accountProvider.createSubscriptionPresenter(page, pageEntry), R.layout.bein_del_view_holder);
            }
            case BEIN_A99: {
                return new FavouritesHolder(view, fragment, accountProvider.createFavouritesPresenter(page, pageEntry), R.layout.account_favourites_view_holder);
            }
            case A_6: {
                return new SettingsSwitchHolder(view, fragment, accountProvider.createPreferencesPresenter(page, pageEntry), R.layout.account_preferences_view_holder);
            }
            default:
                // The message puts the template's string form before the fixed text, so the
                // failing template shows at the start of the error.
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a account entry template", templateType));
        }
    }
}
