package axis.android.sdk.client.app;

import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;

import app.network.NetworkMonitor;

import cj.b_2;

import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import zk.a_2;

/**
 * Repeats every AxisApplication_MembersInjector step through its static methods, then adds
 * contentActions. A field added to or removed from AxisApplication must be mirrored here, or it
 * stays unset for this application.
 */
public final class BeinApplication_MembersInjector implements b_2<BeinApplication> {
  private final a_2<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final a_2<AppLifecycleObserver> appLifecycleObserverProvider;

  private final a_2<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  private final a_2<NetworkMonitor> connectivityManagerProvider;

  private final a_2<AnalyticsService> analyticsServiceProvider;

  private final a_2<ContentActions> contentActionsProvider;

  public BeinApplication_MembersInjector(
      a_2<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      a_2<AppLifecycleObserver> appLifecycleObserverProvider,
      a_2<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider,
      a_2<NetworkMonitor> connectivityManagerProvider,
      a_2<AnalyticsService> analyticsServiceProvider,
      a_2<ContentActions> contentActionsProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.appLifecycleObserverProvider = appLifecycleObserverProvider;
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.contentActionsProvider = contentActionsProvider;
  }

  public static b_2<BeinApplication> create(
      a_2<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      a_2<AppLifecycleObserver> appLifecycleObserverProvider,
      a_2<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider,
      a_2<NetworkMonitor> connectivityManagerProvider,
      a_2<AnalyticsService> analyticsServiceProvider,
      a_2<ContentActions> contentActionsProvider) {
    return new BeinApplication_MembersInjector(androidInjectorProvider, appLifecycleObserverProvider, dispatchingAndroidInjectorProvider, connectivityManagerProvider, analyticsServiceProvider, contentActionsProvider);
  }

  @Override
  public void injectMembers(BeinApplication instance) {
    // Same order as the base injector, superclass fields first, with the subclass field last.
    DaggerApplication_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    AxisApplication_MembersInjector.injectAppLifecycleObserver(instance, appLifecycleObserverProvider.get());
    AxisApplication_MembersInjector.injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
    AxisApplication_MembersInjector.injectConnectivityManager(instance, connectivityManagerProvider.get());
    AxisApplication_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectContentActions(instance, contentActionsProvider.get());
  }

  /**
   * Assigns the field directly, so it must stay visible from this package.
   */
  public static void injectContentActions(BeinApplication instance,
      ContentActions contentActions) {
    instance.contentActions = contentActions;
  }
}
