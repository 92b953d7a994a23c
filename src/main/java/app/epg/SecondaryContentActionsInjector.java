package app.epg;

import axis.android.sdk.client.content.ContentActions;

import dagger.MembersInjector;

public final class SecondaryContentActionsInjector implements MembersInjector<EpgDialogFragment> {

    /**
     * Writes the field directly, so EpgDialogFragment.contentActions needs at least package
     * access.
     */
    public static void injectContentActions(EpgDialogFragment instance, ContentActions contentActions) {
        instance.contentActions = contentActions;
    }
}
