/*
 * Injects the ContentActions dependency into AppClosedEventService by assigning its field from a
 * provider.
 */
package axis.android.sdk.client.app;

import axis.android.sdk.client.content.ContentActions;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppClosedEventService_MembersInjector implements MembersInjector<AppClosedEventService> {
  private final Provider<ContentActions> contentActionsProvider;

  public AppClosedEventService_MembersInjector(
      Provider<ContentActions> contentActionsProvider) {
    this.contentActionsProvider = contentActionsProvider;
  }

  public static MembersInjector<AppClosedEventService> create(
      Provider<ContentActions> contentActionsProvider) {
    return new AppClosedEventService_MembersInjector(contentActionsProvider);
  }

  @Override
  public void injectMembers(AppClosedEventService instance) {
    injectContentActions(instance, contentActionsProvider.get());
  }

  public static void injectContentActions(AppClosedEventService instance,
      ContentActions contentActions) {
    // Direct assignment needs the field to be non-private and in this package, as contentActions
    // is.
    instance.contentActions = contentActions;
  }
}
