/*
 * Injector type for PlaceHolderPageFragment; its nested Builder is the factory that creates the
 * injector from a fragment instance.
 */
package app.di4;

import axis.android.sdk.app.templates.page.PlaceHolderPageFragment;
import dagger.android.AndroidInjector;

public interface PlaceHolderPageFragmentSubcomponent extends AndroidInjector<PlaceHolderPageFragment> {

    interface Builder extends AndroidInjector.Factory<PlaceHolderPageFragment> {}
}
