/*
 * Supplies AnalyticsContextMapper instances through the javax.inject Provider interface, handing
 * an AnalyticsModel from the wrapped provider to the constructor through newInstance.
 */
package axis.android.sdk.client.analytics.mappers;

import axis.android.sdk.client.analytics.AnalyticsModel;

import javax.inject.Provider;

public final class AnalyticsContextMapper_Factory implements Provider<AnalyticsContextMapper> {
  private final Provider<AnalyticsModel> analyticsModelProvider;

  public AnalyticsContextMapper_Factory(Provider<AnalyticsModel> analyticsModelProvider) {
    this.analyticsModelProvider = analyticsModelProvider;
  }

  @Override
  public AnalyticsContextMapper get() {
    // The model provider is queried on each call, so every mapper gets whatever instance that
    // provider returns at that moment.
    return newInstance(analyticsModelProvider.get());
  }

  public static AnalyticsContextMapper_Factory create(Provider<AnalyticsModel> analyticsModelProvider) {
    return new AnalyticsContextMapper_Factory(analyticsModelProvider);
  }

  public static AnalyticsContextMapper newInstance(AnalyticsModel analyticsModel) {
    return new AnalyticsContextMapper(analyticsModel);
  }
}
