/*
 * Sets two dependencies on a PersonalizationCompetitionFragment by writing its fields directly, so
 * the fragment uses whichever values these two static setters last assigned.
 */
package app.personalization.injection;

import axis.android.sdk.app.templates.page.personalization.ui.PersonalizationCompetitionFragment;
import axis.android.sdk.client.content.ContentActions;


import app.network.NetworkStatusStore;

public final class PersonalizationCompetitionFragmentInjector {

    /**
     * Puts the network status store into the fragment's connectivityModel field, replacing any
     * earlier value.
     */
    public static void injectPreferences(PersonalizationCompetitionFragment personalizationCompetitionFragment, NetworkStatusStore networkStatusStore) {
        personalizationCompetitionFragment.connectivityModel = networkStatusStore;
    }

    public static void injectContentActions(PersonalizationCompetitionFragment personalizationCompetitionFragment, ContentActions contentActions) {
        personalizationCompetitionFragment.contentActions = contentActions;
    }
}
