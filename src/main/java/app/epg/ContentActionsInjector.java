package app.epg;

import axis.android.sdk.client.content.ContentActions;

import dagger.MembersInjector;

public final class ContentActionsInjector implements MembersInjector<EpgFragment> {

    /**
     * Writes the field directly, so EpgFragment.contentActions needs at least package access.
     */
    public static void injectContentActions(EpgFragment instance, ContentActions contentActions) {
        instance.contentActions = contentActions;
    }
}
