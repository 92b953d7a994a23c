/*
 * Injects BeinApplication by filling, in order, the DaggerApplication field, the four fields
 * inherited from AxisApplication and its own ContentActions field. The inherited fields go through
 * the static helpers of the base class injectors, so this injector sets only contentActions
 * itself. Each value is taken from its provider when injectMembers runs.
 */
package axis.android.sdk.client.app;

import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;

import app.network.NetworkMonitor;

import dagger.MembersInjector;

import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class BeinApplication_MembersInjector implements MembersInjector<BeinApplication> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<AppLifecycleObserver> appLifecycleObserverProvider;

  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  private final Provider<NetworkMonitor> connectivityManagerProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * The only dependency beyond those the base application needs.
   */
  private final Provider<ContentActions> contentActionsProvider;

  public BeinApplication_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppLifecycleObserver> appLifecycleObserverProvider,
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider,
      Provider<NetworkMonitor> connectivityManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<ContentActions> contentActionsProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.appLifecycleObserverProvider = appLifecycleObserverProvider;
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.contentActionsProvider = contentActionsProvider;
  }

  public static MembersInjector<BeinApplication> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AppLifecycleObserver> appLifecycleObserverProvider,
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider,
      Provider<NetworkMonitor> connectivityManagerProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<ContentActions> contentActionsProvider) {
    return new BeinApplication_MembersInjector(androidInjectorProvider, appLifecycleObserverProvider, dispatchingAndroidInjectorProvider, connectivityManagerProvider, analyticsServiceProvider, contentActionsProvider);
  }

  @Override
  public void injectMembers(BeinApplication instance) {
    // The order is superclass fields first: DaggerApplication, then AxisApplication, then
    // BeinApplication's own field.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // Passing a BeinApplication to the AxisApplication helpers compiles only because it is a
    // subtype of AxisApplication, so these calls fill the inherited fields.
    AxisApplication_MembersInjector.injectAppLifecycleObserver(instance, appLifecycleObserverProvider.get());
    AxisApplication_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
    AxisApplication_MembersInjector.injectConnectivityManager(instance, connectivityManagerProvider.get());
    AxisApplication_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectContentActions(instance, contentActionsProvider.get());
  }

  public static void injectContentActions(BeinApplication instance,
      ContentActions contentActions) {
    // The contentActions field must be non-private and in this package for this assignment to
    // compile.
    instance.contentActions = contentActions;
  }
}
