/*
 * Injector type for AccountFragment, paired with a nested Builder factory that produces it from a
 * fragment.
 */
package app.di4;

import account.fragments.AccountFragment;
import dagger.android.AndroidInjector;

public interface AccountFragmentSubcomponent extends AndroidInjector<AccountFragment> {
    interface Builder extends AndroidInjector.Factory<AccountFragment> {
    }
}
