/*
 * Injector type for PersonalizationSportsFragment; its nested Builder is the factory that creates
 * the injector from a given fragment instance it receives.
 */
package app.di4;

import axis.android.sdk.app.templates.page.personalization.ui.PersonalizationSportsFragment;
import dagger.android.AndroidInjector;

public interface PersonalizationSportsFragmentSubcomponent extends AndroidInjector<PersonalizationSportsFragment> {

    interface Builder extends AndroidInjector.Factory<PersonalizationSportsFragment> {}
}
