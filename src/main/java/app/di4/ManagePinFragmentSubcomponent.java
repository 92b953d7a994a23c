/*
 * Dagger Android injector for ManagePinFragment; its nested Builder is the factory that creates
 * it.
 */
package app.di4;

import axis.android.sdk.app.templates.page.account.ui.ManagePinFragment;

import dagger.android.AndroidInjector;

public interface ManagePinFragmentSubcomponent extends AndroidInjector<ManagePinFragment> {

    public interface Builder extends AndroidInjector.Factory<ManagePinFragment> {}
}
