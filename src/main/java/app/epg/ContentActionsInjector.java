/*
 * Assigns a given ContentActions directly to the contentActions field of an EpgFragment instance.
 */
package app.epg;

import axis.android.sdk.client.content.ContentActions;

public final class ContentActionsInjector {

    public static void injectContentActions(EpgFragment instance, ContentActions contentActions) {
        instance.contentActions = contentActions;
    }
}
