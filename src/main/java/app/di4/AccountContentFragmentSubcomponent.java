/*
 * Injector type for AccountContentFragment; its nested Builder is the factory that creates that
 * injector from a given fragment.
 */
package app.di4;

import axis.android.sdk.app.drawer.fragment.AccountContentFragment;
import dagger.android.AndroidInjector;

public interface AccountContentFragmentSubcomponent extends AndroidInjector<AccountContentFragment> {

    public interface Builder extends AndroidInjector.Factory<AccountContentFragment> {}
}
