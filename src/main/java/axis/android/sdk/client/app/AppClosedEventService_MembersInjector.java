package axis.android.sdk.client.app;

import axis.android.sdk.client.content.ContentActions;

import cj.b_2;

import zk.a_2;

/**
 * Assigns the package-private contentActions field directly. Each injectMembers call takes a fresh
 * value from the provider.
 */
public final class AppClosedEventService_MembersInjector implements b_2<AppClosedEventService> {
  private final a_2<ContentActions> contentActionsProvider;

  public AppClosedEventService_MembersInjector(
      a_2<ContentActions> contentActionsProvider) {
    this.contentActionsProvider = contentActionsProvider;
  }

  public static b_2<AppClosedEventService> create(
      a_2<ContentActions> contentActionsProvider) {
    return new AppClosedEventService_MembersInjector(contentActionsProvider);
  }

  @Override
  public void injectMembers(AppClosedEventService instance) {
    injectContentActions(instance, contentActionsProvider.get());
  }

  public static void injectContentActions(AppClosedEventService instance,
      ContentActions contentActions) {
    instance.contentActions = contentActions;
  }
}
