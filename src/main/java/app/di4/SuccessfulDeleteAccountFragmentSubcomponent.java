/*
 * Injector type for SuccessfulDeleteAccountFragment; its nested public Builder is the factory that
 * creates the injector from a given fragment instance.
 */
package app.di4;

import axis.android.sdk.app.templates.page.account.ui.SuccessfulDeleteAccountFragment;
import dagger.android.AndroidInjector;

public interface SuccessfulDeleteAccountFragmentSubcomponent extends AndroidInjector<SuccessfulDeleteAccountFragment> {

    public interface Builder extends AndroidInjector.Factory<SuccessfulDeleteAccountFragment> {}
}
