/*
 * Injector type for AccountDeleteFragment, whose nested public Builder is the factory that creates
 * the injector from the fragment instance it receives.
 */
package app.di4;

import axis.android.sdk.app.templates.page.account.ui.AccountDeleteFragment;
import dagger.android.AndroidInjector;

public interface AccountDeleteFragmentSubcomponent extends AndroidInjector<AccountDeleteFragment> {

    public interface Builder extends AndroidInjector.Factory<AccountDeleteFragment> {}
}
