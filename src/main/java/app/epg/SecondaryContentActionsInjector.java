/*
 * Does the same direct field assignment, but targets the contentActions field of an
 * EpgDialogFragment.
 */
package app.epg;

import axis.android.sdk.client.content.ContentActions;

public final class SecondaryContentActionsInjector {

    public static void injectContentActions(EpgDialogFragment instance, ContentActions contentActions) {
        instance.contentActions = contentActions;
    }
}
