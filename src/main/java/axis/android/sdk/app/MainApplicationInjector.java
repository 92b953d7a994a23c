/*
 * Assigns ContentActions directly to MainApplication's package-visible field, which
 * updateConvivaSessionId later reads.
 */
package axis.android.sdk.app;

import axis.android.sdk.client.content.ContentActions;

import dagger.MembersInjector;

public final class MainApplicationInjector {
  public static void injectContentActions(MainApplication instance, ContentActions contentActions) {
    instance.contentActions = contentActions;
  }
}
