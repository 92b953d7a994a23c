/*
 * Dagger Android injector for ManageProfileFragment; its nested Builder is the factory that
 * creates it.
 */
package app.di4;

import axis.android.sdk.app.templates.page.account.ui.ManageProfileFragment;

import dagger.android.AndroidInjector;

public interface ManageProfileFragmentSubcomponent
        extends AndroidInjector<ManageProfileFragment> {

    public interface Builder extends AndroidInjector.Factory<ManageProfileFragment> {}
}
