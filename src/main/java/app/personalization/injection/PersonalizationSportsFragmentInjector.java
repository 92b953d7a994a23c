/*
 * Writes dependencies straight into a PersonalizationSportsFragment's fields; the fragment then
 * uses whatever values these two static setters last assigned.
 */
package app.personalization.injection;

import axis.android.sdk.app.templates.page.personalization.ui.PersonalizationSportsFragment;
import axis.android.sdk.client.content.ContentActions;


import app.network.NetworkStatusStore;

public final class PersonalizationSportsFragmentInjector {

    /**
     * Puts the given store into connectivityModel; a later call overwrites an earlier one.
     */
    public static void injectPreferences(PersonalizationSportsFragment personalizationSportsFragment, NetworkStatusStore networkStatusStore) {
        personalizationSportsFragment.connectivityModel = networkStatusStore;
    }

    public static void injectContentActions(PersonalizationSportsFragment personalizationSportsFragment, ContentActions contentActions) {
        personalizationSportsFragment.contentActions = contentActions;
    }
}
