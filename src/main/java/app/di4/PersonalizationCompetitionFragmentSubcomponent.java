/*
 * Injector type for PersonalizationCompetitionFragment; its nested Builder is the factory that
 * creates the injector from a given fragment instance it is handed.
 */
package app.di4;

import axis.android.sdk.app.templates.page.personalization.ui.PersonalizationCompetitionFragment;
import dagger.android.AndroidInjector;

public interface PersonalizationCompetitionFragmentSubcomponent extends AndroidInjector<PersonalizationCompetitionFragment> {

    interface Builder extends AndroidInjector.Factory<PersonalizationCompetitionFragment> {}
}
