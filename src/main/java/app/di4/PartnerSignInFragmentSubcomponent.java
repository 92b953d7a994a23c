/*
 * Injector type for PartnerSignInFragment, with a nested Builder factory that creates it from a
 * fragment instance.
 */
package app.di4;

import app.injection.PartnerSignInFragment;
import dagger.android.AndroidInjector;

public interface PartnerSignInFragmentSubcomponent extends AndroidInjector<PartnerSignInFragment> {
    interface Builder extends AndroidInjector.Factory<PartnerSignInFragment> {}
}
