package app.epg;

import axis.android.sdk.client.content.ContentActions;

import cj.b_2;

public final class SecondaryContentActionsInjector implements b_2<EpgDialogFragment> {

    /**
     * Writes the field directly, so EpgDialogFragment.contentActions needs at least package
     * access.
     */
    public static void injectContentActions(EpgDialogFragment instance, ContentActions contentActions) {
        instance.contentActions = contentActions;
    }
}
