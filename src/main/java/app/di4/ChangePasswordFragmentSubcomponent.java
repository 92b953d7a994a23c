/*
 * Injector type for ChangePasswordFragment; its nested Builder is the factory that creates the
 * injector from a given fragment instance.
 */
package app.di4;

import axis.android.sdk.app.templates.page.account.ui.ChangePasswordFragment;
import dagger.android.AndroidInjector;

public interface ChangePasswordFragmentSubcomponent extends AndroidInjector<ChangePasswordFragment> {

    interface Builder extends AndroidInjector.Factory<ChangePasswordFragment> {}
}
