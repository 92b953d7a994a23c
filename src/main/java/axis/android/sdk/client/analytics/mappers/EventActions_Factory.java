/*
 * Provider that builds EventActions from two other providers, so the dependency graph can create
 * it on demand.
 */
package axis.android.sdk.client.analytics.mappers;

import axis.android.sdk.client.analytics.AnalyticsModel;

import javax.inject.Provider;

public final class EventActions_Factory implements Provider<EventActions> {
  private final Provider<AnalyticsModel> analyticsModelProvider;

  private final Provider<AnalyticsDataMapper> analyticsDataMapperProvider;

  public EventActions_Factory(
      Provider<AnalyticsModel> analyticsModelProvider,
      Provider<AnalyticsDataMapper> analyticsDataMapperProvider) {
    this.analyticsModelProvider = analyticsModelProvider;
    this.analyticsDataMapperProvider = analyticsDataMapperProvider;
  }

  @Override
  public EventActions get() {
    // Both dependencies are fetched at call time and a new EventActions is returned on every call;
    // no instance is cached here.
    return newInstance(analyticsModelProvider.get(), analyticsDataMapperProvider.get());
  }

  public static EventActions_Factory create(
      Provider<AnalyticsModel> analyticsModelProvider,
      Provider<AnalyticsDataMapper> analyticsDataMapperProvider) {
    return new EventActions_Factory(analyticsModelProvider, analyticsDataMapperProvider);
  }

  /**
   * Builds directly from given instances, bypassing the providers.
   */
  public static EventActions newInstance(AnalyticsModel analyticsModel,
      AnalyticsDataMapper analyticsDataMapper) {
    return new EventActions(analyticsModel, analyticsDataMapper);
  }
}
