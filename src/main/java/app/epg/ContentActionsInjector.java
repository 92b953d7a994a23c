package app.epg;

import axis.android.sdk.client.content.ContentActions;

import cj.b_2;

public final class ContentActionsInjector implements b_2<EpgFragment> {

    /**
     * Writes the field directly, so EpgFragment.contentActions needs at least package access.
     */
    public static void injectContentActions(EpgFragment instance, ContentActions contentActions) {
        instance.contentActions = contentActions;
    }
}
